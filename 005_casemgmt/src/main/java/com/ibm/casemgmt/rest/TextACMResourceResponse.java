package com.ibm.casemgmt.rest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class representing text mime type response.
 * 
 * 
 */
public class TextACMResourceResponse  extends ACMResourceResponse {

	private String text;
	private byte bText[];
	//default maxAge to 86400 seconds - one day
	private final long defaultMaxHttpCacheAge = 86400;

	/**
	 * Constructor to create response with text content. The mime type
	 * defaults to "text/plain" when none is given.
	 *  
	 * @param text Text that will be sent to client in response.
	 * @param contentType String representing mime type.
	 * @param setupCaching specify if set response http headers to make browser cache content.
	 * 
	 */
	public TextACMResourceResponse(String text, String contentType, boolean setupCaching){
		this.text = text;
		init(contentType, setupCaching);
	}
	public TextACMResourceResponse(String text, String contentType){
		this.text = text;
		init(contentType, false);
	}
	public void init(String contentType,boolean setupCaching){
		if(this.text!=null){
		    try {
				// Encoded once here so write(OutputStream) sends UTF-8 bytes; the fallback uses
				// the platform default charset.
				this.bText=text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				this.bText=text.getBytes();
			}
			putHeader("Content-Type", contentType==null?"text/plain":contentType, false);
			setStatus(200);
		}else{
			// Null text yields 204 No Content with no Content-Type, and both write methods then
			// output nothing.
			setStatus(204);
		}
		if(setupCaching){
			this.setupCaching();
		}
	}
	@Override
	public void write(StringBuffer buf) throws IOException{
		if(this.text!=null){
			buf.append(this.text);
		}
	}
	@Override
	public void write(OutputStream outStream) throws IOException {
		if(this.text!=null){
			// Sends the bytes encoded in init rather than re-encoding text.
			outStream.write(this.bText);
		}
	}

	public void setupCaching(){
		/*
		 *By default cache lifetime = 86400 sec.
		 *To change it add parameter -DmaxHttpCacheAge=[seconds] to jvm args.
		 */

		long maxAge=this.defaultMaxHttpCacheAge;
		String propertyMaxAge = System.getProperty("maxHttpCacheAge",null);
		if(propertyMaxAge!=null){
			// A non-numeric property throws NumberFormatException from here.
			maxAge = Long.parseLong(propertyMaxAge);
		}
		this.removeHeader("Pragma");//must be removed in order to make cache header working. 
		this.putHeader("Cache-control", "max-age="+maxAge+", public", false);

		// Expires holds an HTTP date in GMT; with the default 86400 s it is one day from now.
		long expires = System.currentTimeMillis()+(maxAge*1000);
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.putHeader("Expires", httpDate.format(new Date(expires)), false);
	}
}
