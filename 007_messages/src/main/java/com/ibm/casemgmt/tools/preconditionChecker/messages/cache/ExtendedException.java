package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

import com.ibm.casemgmt.tools.preconditionChecker.messages.Message;

import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Class that represents the exceptions thrown by the utilities, carrying a
 * non-localized message that is formatted on demand.
 */
public class ExtendedException extends Exception
{
	private static final long serialVersionUID = -7617243608521150152L;
	
	/** Constant string value of the System line separator, retrived from Java
	 * property.  This value is most likely different for each platform/OS
	 */
	private final static String EndLine = System.getProperty ( "line.separator" );
	
	/** Default indentation value to use on the display of the stack trace text
	 * (or any nested exceptions etc.).
	 */
	private final static String DefaultIndentation = "   ";
	
	/** Message key that represents the generic display of the indiciation that
	 * this error was caused by one or more other errors
	 */
	private final static Message CAUSES_OF_PROBLEM = 
		new Message ( "A0011I.nested.exceptions" );
	
	/**
	 * Used when the nested-exceptions message resolves to null.
	 */
	private final static String CAUSES_OF_PROBLEM_FALL_BACK = 
		"Causes of the problem:";
	
	// Instance variables
	protected Message message = null;
	
	/**
	 * Constructs an exception with the message specified in the key
	 */
	public ExtendedException ( Message msg )
	{
		// The Throwable message is the key, not formatted text, so getMessage() and toLogRecord
		// report the key. A null msg falls back to the external-error key.
		super ( msg==null ? "C0006E.EXTERNAL_ERROR_MESSAGE" : msg.getKey() );
    	message = new Message ( msg );
	}
	
	
	/**
	 * Constructs an exception with the message specified in the key and the
	 * wraps the given cause
	 */
	public ExtendedException ( Message msg, Throwable cause )
	{
		super ( msg==null ? "C0006E.EXTERNAL_ERROR_MESSAGE" : msg.getKey(),
				cause );
    	message = new Message ( msg );
	}
	
	/**
	 * Constructs an exception with the given externally generated message
	 */
	public ExtendedException ( String msg )
	{
		this( new Message ( "C0006E.EXTERNAL_ERROR_MESSAGE", msg ) );
	}

	/**
	 * Constructs an exception wrapping the given cause
	 */
	public ExtendedException ( Throwable cause )
	{
		// A null cause produces an empty external-error text.
		this( cause==null ? "" : cause.toString(), cause );
	}
	
	/**
	 * Constructs an exception with the given externally generated message
	 * and the wraps the given cause
	 */
	public ExtendedException ( String msg, Throwable cause )
	{
		this( new Message( "C0006E.EXTERNAL_ERROR_MESSAGE", msg), cause ); 
	}
	
	/**
	 * Gets the stored non-localized version of this exception 
	 * @return  A copy of the internally cached non-localized message.
	 *          The cached message will be updated if a new non-localized
	 *          message is set into this exception.   Changes to the 
	 *          the returned message do not affect the cached message.
	 */
	public Message getNonLocalizedMessage()
	{
		return new Message( message );	
	}
	
	/**
	 * Sets the non-localized message for this exception
	 * 
	 * @param msg the non-localized message to store 
	 */
	public void setNonLocalizedMessage( Message msg )
	{
		// Changes the stored message in place; getMessage() still returns the key given at
		// construction.
		this.message.setMessage(msg);
	}
	
	/**
	 * @return a localized version of this exception  with the message key and  
	 * arguments and nested exceptions (if any), without stack traces. 
	 * Uses the default Locale 
	 * 
	 * @see #getLocalizedMessage(Locale,boolean)
	 */
	@Override
	public String getLocalizedMessage(){
		// Omits stack traces but keeps the key prefix.
		return getLocalizedMessage(Locale.getDefault(), false);
	}
	
	
	/**
	 * @param locale the locale into which the messages should be localized
	 * @return a localized version of this exception  with the message key and  
	 * arguments and nested exceptions (if any). 
	 * Does not include any stack traces
	 * 
	 * @see #getLocalizedMessage(Locale,boolean)
	 */
	public String getLocalizedMessage( Locale locale ){
		return getLocalizedMessage(locale, false);
	}
	
	/**
	 * Provides the ability to control the output of the <code>getLocalizedMessage</code> method.
	 * This allows the ExtendedException class to follow the Throwable concept of providing toString(),
	 * getMessage() and getLocalizedMessage, but having the overridable toString method call getMessage
	 * By convention the ExtendedExceptions getLocalizedMessage and toString method do not include stack traces.
	 * However, the <code>getHTMLFormattedText</code> method does include the stack trace
	 * @param locale the locale into which the messages should be localized
	 * @param withStackTrace indicates if the text returned by this method should include stack traces of this exception and nested exceptions
	 * @return a localized version of this exception with the message key and arguments and nested exceptions (if any) and optionally stack traces
	 */
	public String getLocalizedMessage( Locale locale, boolean withStackTrace){
		return getLocalizedMessage(locale, withStackTrace, true);
	}
	
	/**
	 * Provides the ability to control the output of the <code>getLocalizedMessage</code> method.
	 * This allows the ExtendedException class to follow the Throwable concept of providing toString(),
	 * getMessage() and getLocalizedMessage, but having the overridable toString method call getMessage
	 * By convention the ExtendedExceptions getLocalizedMessage and toString method do not include stack traces.
	 * However, the <code>getHTMLFormattedText</code> method does include the stack trace
	 * @param locale the locale into which the messages should be localized
	 * @param withStackTrace indicates if the text returned by this method should include stack traces of this exception and nested exceptions
	 * @param withKeyPrefix indicates if the message for this exception should include the unique message key
	 * @return a localized version of this exception with the message key and arguments and nested exceptions (if any) and optionally stack traces
	 */
	public String getLocalizedMessage( Locale locale, boolean withStackTrace, boolean withKeyPrefix){

		StringBuilder buf = new StringBuilder();
		appendFormattedText( buf, this, locale, withStackTrace, withKeyPrefix );
		return buf.toString();
	}
	
	/**
	* @return a localized version of this exception formatted as html with the 
	* message key and arguments, nested exceptions and stack trace. 
	*/
	public String getHTMLFormattedText(Locale locale, boolean withUserFriendlyText){
		
		// withUserFriendlyText is what switches stack frames on; the key prefix is always
		// included.
		StringBuilder buf = new StringBuilder();
		appendFormattedText( buf, this, locale, withUserFriendlyText, true,
			IndentationType.Html );
		return buf.toString();
	}	
	/** 
	 * @param cls Throwable class to check
	 * @return true if this exception contains a Throwable cause from
	 * a chain of causes (wrapped exceptions) that matches the specified
	 * class. 
	 */
	public boolean isACause ( Class<?> cls )
	{
		boolean result = false;
		result = getCauseOfType (cls)!= null;		
		
		return result;
	}
	
	
	/** 
	 * @param cls Throwable class to check
	 * @return the first Throwable cause from
	 * a chain of causes (wrapped exceptions) that matches the specified
	 * class. 
	 */
	public Throwable getCauseOfType ( Class<?> cls )
	{
		Throwable ret = null;
		if ( null!=cls )
		{
			Throwable cause = this.getCause();
			while( null != cause )  // iterate through the chain of causes
			{
				// Matches the exact class only, so subclasses of cls are not found. This exception
				// itself is not checked, only its causes.
				if( cause.getClass().equals(cls)  )
				{
					ret = cause;
					break;
				}
				cause = cause.getCause();
			}
		}
		return ret;
	}
	
	/**
	 * @param key the message key to check against the keys of the chained exceptions
	 * @return true if this exception contains a cause (Throwable) 
	 * from a chain of causes (wrapped exceptions) that match the specified
	 * message key 
	 */
	public boolean isACause ( String key )
	{
		boolean ret = false;	
		
		if (key!=null){
			Throwable cause = this.getCause();
			while( null != cause )  // iterate through the chain of causes
			{
				// Only ExtendedException causes carry a key to compare; other Throwables in the
				// chain are skipped.
				if( cause instanceof ExtendedException && 
						((ExtendedException)cause).getNonLocalizedMessage().getKey().equals( key ) )
				{
					ret = true;
					break;
				}
				cause = cause.getCause();
			}	
		}	
		return ret;
		
	}
	
	/**
	 * The first entry is this exception's own message, followed by one per cause. Entries are the
	 * instances each exception holds.
	 */
	public ArrayList<Message> getChainedMessages()
	{
		ArrayList<Message> ret = new ArrayList<Message> ();
		
		ExtendedException current = this;
		ret.add( current.message );
		// iterate through the chain of causes and collect their messages
		Throwable cause = this.getCause();
		while( null != cause )  
		{
			ExtendedException currentCause = null;
			// for Exceptions that are not instances of ExtendedException wrap them so we can get the message		
			if (!(cause instanceof ExtendedException)){
				// The wrapper takes over the original's stack and cause so the walk continues
				// through the chain.
				currentCause = new ExtendedException( cause.toString() );
				currentCause.setStackTrace(cause.getStackTrace());
				currentCause.initCause(cause.getCause());				
			}
			else
				currentCause = (ExtendedException)cause;
							
			ret.add( currentCause.message );
			cause = currentCause.getCause();
		}	
		
		return ret;
	}
	
	/**
	 * Bridges StringBuffer callers to the StringBuilder overloads.
	 */
	public static void appendFormattedText( StringBuffer buf, Throwable e, Locale locale, boolean isDisplayStackTrace ){
		
		StringBuilder bBuf = new StringBuilder();
		appendFormattedText( bBuf, e, locale, isDisplayStackTrace );
		buf.append(bBuf);
	}

	public static void appendFormattedText( StringBuilder buf, Throwable e, Locale locale, boolean isDisplayStackTrace ){
		
		appendFormattedText( buf, e, locale, isDisplayStackTrace, true );
	}
	
	
		
	public static void appendFormattedText( StringBuilder buf, Throwable e, Locale locale, boolean isDisplayStackTrace, boolean withKeyPrefix){
		appendFormattedText( buf, e, locale, isDisplayStackTrace, withKeyPrefix, IndentationType.Console);
		
	}
	
	/** 
	 * Appends text, localized to the given locale, describing the given
	 * exception and its chain of causes to the buffer
	 */
	private static void appendFormattedText( StringBuilder buf, Throwable e, Locale locale, boolean isDisplayStackTrace, boolean withKeyPrefix, IndentationType indentationType ){
		
		// 0 for the top exception and 1 for every cause, so causes get exactly one extra indent
		// unit for their stack frames, not one per depth.
		int nestingLevel = 0;
		
		while( null != e ) 
		{
			ExtendedException currentEx = null;
			// for Exceptions that are not instances of ExtendedException wrap them so we can get the message		
			if (!(e instanceof ExtendedException)){
				currentEx = new ExtendedException( e.toString() );
				currentEx.setStackTrace(e.getStackTrace());
				currentEx.initCause(e.getCause());				
			}
			else
				currentEx = (ExtendedException)e;

			if (withKeyPrefix){
				buf.append ( currentEx.message.getFormattedTextWithDisplayKey( locale )  );}
			else
				buf.append ( currentEx.message.getFormattedText(locale)  );
			
			if(isDisplayStackTrace){
				StackTraceElement[] stackElements = currentEx.getStackTrace();					
				
				for(int i=0;i<stackElements.length; i++) {
					buf.append( indentationType.lineSeparator() );
					buf.append( indentationType.getIndentUnit() );
					if( 0 != nestingLevel ) buf.append( indentationType.getIndentUnit()  );
					buf.append(stackElements[i]);
				}
				
			}
			
			e = currentEx.getCause();
			if( null != e )
			{
				// The "causes" header is written once, before the first cause only.
				if (nestingLevel==0){
					nestingLevel = 1;
					String nestedExceptionMessage = CAUSES_OF_PROBLEM.getFormattedText( locale );
					
					if( null == nestedExceptionMessage )
						nestedExceptionMessage = CAUSES_OF_PROBLEM_FALL_BACK;
					buf.append( indentationType.lineSeparator() );
					buf.append( nestedExceptionMessage );
				}
				
				// Each cause starts on its own line, indented one unit.
				buf.append( indentationType.lineSeparator() );
				buf.append( indentationType.getIndentUnit()  );
			}
		}
	}
	
	public LogRecord toLogRecord()
	{
		// Level SEVERE, with the message key as text and this exception attached.
		LogRecord logRec =  new LogRecord ( Level.SEVERE, getMessage() );
		logRec.setThrown ( this );
		return logRec;
	}
	
	/**
	 * Returns a String object representing this object's value. 
	 * It intentionally does NOT include the Throwable stack trace information.
	 *
	 * @return a string representation of this Object
	 */
	@Override
	public String toString()
	{
		// Omits the stack trace and uses the stored message's formatted text, because getMessage()
		// holds only the key.
		return getClass().getSimpleName() + ": " + message.getFormattedText();
	}
	
	
	private enum IndentationType{
		
		/**
		 * Html puts <br> before the separator and uses non-breaking spaces, because HTML collapses
		 * plain whitespace and newlines.
		 */
		Console(EndLine, DefaultIndentation ), Html("<br>" + EndLine, "&nbsp;&nbsp;&nbsp;");
	
		private final String indentUnit;
		private final String lineSeparator;
		IndentationType(String lineSep, String indentUnit){
			this.lineSeparator = lineSep;
			this.indentUnit = indentUnit;
		}
		
		public String lineSeparator(){
			return lineSeparator;
		}
		
		public String getIndentUnit(){
			return indentUnit;
		}
	}
}
