package com.ibm.casemgmt.api.casepackage;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Creates a PDF stream from an XML by applying an XSLT
 * 
 */
public class CasePDFGenerator implements URIResolver 
{
	private int pdfStreamSize = -1;
	private boolean loadFromSharedFolder = true;
	private static final Log logger= LogFactory.getLog("com.ibm.casemgmt.api");	

	public void setLoadFromSharedFolder(boolean loadFromSharedFolder) {
		// retrieve include files from shared folder
		this.loadFromSharedFolder = loadFromSharedFolder;
	}
   
	public int getPdfStreamSize() {
		return pdfStreamSize;
	}

	/**
	 * Generates a PDF stream (using org.apache.fop) by applying a XSLT in String format 
	 * to an XML content (in String format)
	 * 
	 * @param xmlContent
	 * @param xslContentString
	 * @param userConfig
	 * @return pdfStream
	 * @throws Exception
     * 
	 */
	public byte[] generatePDF(String xmlContent, String xslContentString, String userConfig) throws Exception 
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try 
		{
			// Step 1: Construct FopFactory by specifying a reference to the configuration file
			FopFactory fopFactory = null;
			if (userConfig != null) {
				File userConfigFile = new File(userConfig);
				fopFactory = FopFactory.newInstance(userConfigFile);
			} else {
				InputStream is = this.getClass().getResourceAsStream("/userConfig.xml");
				fopFactory = FopFactory.newInstance(new File(".").toURI(), is);
				is.close();
			}
			// Step 2: Setup output stream.
            final Fop fop = fopFactory.newFop("application/pdf", out);

			// Step 3: Setup JAXP using the supplied XSLT
			TransformerFactory factory = TransformerFactory.newInstance();
			// set custom URI Resolver
			factory.setURIResolver(this);

			Transformer transformer = factory.newTransformer(createSource(new InputSource(new ByteArrayInputStream(
					xslContentString.getBytes("UTF-8")))));

			// Passes version info to the stylesheet
		    transformer.setParameter("versionParam", "2.0");

			// Step 4: Setup input and output for XSLT transformation
			// Setup input stream
			InputStream is = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));   
			Source src = createSource(new InputSource(is));
			

			// Resulting SAX events (the generated FO) must be piped through to FOP
			Result res = new SAXResult(fop.getDefaultHandler());
			  
			// Step 5: Start XSLT transformation and FOP processing	    	
			transformer.transform(src, res);
			
			pdfStreamSize = out.size();
			return out.toByteArray();	
		}
		catch (Exception e) 
		{
			e.printStackTrace(System.err);
			throw e;
		}
	}

	private static SAXSource createSource(InputSource input) throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		return new SAXSource(reader, input);
	}

	public Source resolve(String href, String base) throws TransformerException {        
		CaseMgmtLogger.trace(logger, "During XSL parsing resolving arg0:" + href 
				+ " and arg1:" + base);
		String xmlFilePath = null;  // fully qualified path to xml
		if (loadFromSharedFolder) {
			String sharedFolder = System.getProperty("icm.shared.folder");
			if (sharedFolder == null) {
		 		 throw ApiBridge.getCaseMgmtExceptionClassBridge()
		         .createException("A0593E.MISSING_JVM_SYSTEM_PROPERTY_EXCEPTION",  "icm.shared.folder");
			}
			String casePackageFolder = sharedFolder + File.separator + "AddOns" + File.separator + "casePackage";
			xmlFilePath = casePackageFolder + File.separator + href;
		}
		Source src = null;
	    try 
	    {
	    	if (xmlFilePath != null) {
	    		FileInputStream fis = new FileInputStream(xmlFilePath);
	    		try {
	    			src = new StreamSource(new ByteArrayInputStream(readFully(fis)));
	    		} finally {
	    			fis.close();
	    		}
	    		
	    	} else {
				CaseMgmtLogger.trace(logger, "loading xml  file from jar file" + href);	    		

		        src = new StreamSource(this.getClass().getResourceAsStream("/" + href));

	    	}
	    } catch (FileNotFoundException e) 
	    {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	throw new TransformerException(e);
	    }
		return src;
	}

	private static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
