/*
 * Builds an XML document as text in one growing buffer, through calls that each append a piece
 * such as a tag, an attribute, text or a processing instruction. Callers must call in document
 * order, for example openStartElement, then writeAttr, then closeTag, then content, then
 * endElement. The indent depth and the lastTagWasBeginElement flag are shared by the element
 * methods, and the optional pretty-printing depends on them. The static escape and unescape
 * helpers convert reserved and invalid characters to entity references and back; getXML returns
 * the text built so far.
 */
package com.ibm.casemgmt.tools.preconditionChecker.messages;

public class XMLTagger
{
	private final static int INITIAL_OUTPUTBUFFER_SIZE = 1000;
	private final static int XML_UNICODE_ENTITY_RADIX = 16;
	private final static String CONSTANT_STRING_OPEN_ANGLE = "<";
	private final static String CONSTANT_STRING_CLOSE_ANGLE = ">";
	private final static String CONSTANT_STRING_AMPERSAND = "&";
	private final static String CONSTANT_STRING_SINGLE_QUOTE = "'";
	private final static String CONSTANT_STRING_DOUBLE_QUOTE = "\"";
	private final static String CONSTANT_STRING_SPACE = " ";
	private final static String CONSTANT_STRING_EQUAL = "=";
	private final static char CONSTANT_CHAR_OPEN_ANGLE = '<';
	private final static char CONSTANT_CHAR_CLOSE_ANGLE = '>';
	private final static char CONSTANT_CHAR_AMPERSAND = '&';
	private final static char CONSTANT_CHAR_SINGLE_QUOTE = '\'';
	private final static char CONSTANT_CHAR_DOUBLE_QUOTE = '\"';
	private final static char CONSTANT_CHAR_SEMICOLON = ';';
	private final static char CONSTANT_CHAR_BACKSLASH = '\\';
	private final static String XML_OPEN_START_ELEMENT_TAG = "<";
	private final static String XML_OPEN_END_ELEMENT_TAG = "</";
	private final static String XML_OPEN_PI_TAG = "<?";
	private final static String XML_CLOSE_TAG = ">";
	private final static String XML_CLOSE_END_ELEMENT_TAG = "/>";
	private final static String XML_CLOSE_PI_TAG = "?>";
	private final static String XML_ESCAPED_OPEN_ANGLE = "&lt;";
	private final static String XML_ESCAPED_CLOSE_ANGLE = "&gt;";
	private final static String XML_ESCAPED_AMPERSAND = "&amp;";
	private final static String XML_ESCAPED_DOUBLE_QUOTE = "&quot;";
	private final static String XML_ESCAPED_SINGLE_QUOTE = "&apos;";
	private final static String XML_ESCAPED_BACKSLASH = "&#x5C;";
	private final static String XML_CDATA_START = "<![CDATA[";
	private final static String XML_CDATA_END = "]]>";
	private final static String XML_ENTITY_REFERENCE_START = "&#x";
	
	// Instance Properties
	private StringBuffer _output = null;
	/**
	 * Null unless the tagger is formatted; when null, no indentation is written.
	 */
	private String indentString = null;
	/**
	 * Null unless the tagger is formatted; when null, addFormatting and writeEndline write no line
	 * breaks.
	 */
	private String lineEnd = null;
	/**
	 * Element nesting depth: incremented on each element open and decremented on each close, so
	 * the root element is at depth 1 while its tag is written.
	 */
	private int indent = 0;
	/**
	 * True right after an element opens. endElement uses it to keep a close tag on the same line
	 * when no child element came in between.
	 */
	private boolean lastTagWasBeginElement = false;
	
	public XMLTagger()
	{
		this(false, INITIAL_OUTPUTBUFFER_SIZE);
	}

	public XMLTagger(boolean formatted)
	{
		this(formatted, INITIAL_OUTPUTBUFFER_SIZE);
	}
	
	/**
	 * An unformatted tagger writes everything on one line. A formatted one uses two spaces per
	 * level and the platform line separator.
	 */
	public XMLTagger(boolean formatted, int initialCapacity)
	{
		if(formatted)
		{
			this.indentString  = "  ";
			this.lineEnd = System.getProperty("line.separator");
	    }
		_output = new StringBuffer(initialCapacity);
	}
	
	/**
	 * The header goes through writeAttr, so each attribute gets its leading space. The declaration
	 * leaves indent unchanged.
	 */
	public XMLTagger(boolean formatted, boolean withHeader)
	{
		this(formatted, INITIAL_OUTPUTBUFFER_SIZE);
		if(withHeader)
	    {
	    	this.startPI("xml");
			this.writeAttr("version","1.0");
			this.writeAttr("encoding", "UTF-8");
			this.endPI();
	    }	
	}
	
	
	
	
	/**
	 * Only the buffer is emptied; indent and lastTagWasBeginElement keep their values.
	 */
	public void reset()
	{
		_output.setLength(0);
	}
	
	public String getXML()
	{
		return _output.toString();
	}

	public void startPI(String target)
	{
		this._output.append(XML_OPEN_PI_TAG);
		this._output.append(target);
		
	}
	
	public void endPI()
	{
		this._output.append(XML_CLOSE_PI_TAG);
	}
	
	
    /**
     * Leaves the tag open so that attributes can follow; closeTag or closeEndElementTag must
     * finish it.
     */
    public void openStartElement( String name )
	{
		indent++;
		addFormatting();
		this.lastTagWasBeginElement = true;
		_output.append( XML_OPEN_START_ELEMENT_TAG );
	    _output.append( name );
	}

	
	public void startElement( String name )
	{
		this.openStartElement(name);
		closeTag();
	}
	
	
	public void closeTag() 
	{
		_output.append( XML_CLOSE_TAG );
	}
	

	/**
	 * Ends an empty element such as <x a="1"/>, so it undoes the depth added by openStartElement.
	 */
	public void closeEndElementTag() 
	{
		 this.indent--; 
		 this.lastTagWasBeginElement = false;
		 _output.append( XML_CLOSE_END_ELEMENT_TAG );
	}
	
	
	/**
	 * Trace with formatting: start a, start b, text x, end b, end a gives a line break then <a>, a
	 * line break then two spaces and <b>x</b>, and a line break then </a>. Only the end of a is
	 * moved to its own line.
	 */
	public void endElement( String name )
	{
		if( !lastTagWasBeginElement )
		{
			addFormatting();
		}
		indent--;
		lastTagWasBeginElement = false;
		_output.append( XML_OPEN_END_ELEMENT_TAG );
	    _output.append( name );
	    closeTag();
	}
	
	
	
	public void writeAttr(String name, long value)
	{
		this.writeAttr(name, Long.toString(value));
	}
	
	public void writeAttr(String name, double value)
	{
		this.writeAttr(name, Double.toString(value));
	}
	
	/**
	 * Only the value is escaped; the name is appended as given. A null value is written as
	 * name="".
	 */
	public void writeAttr(String name, String value)
	{
		this._output.append( CONSTANT_STRING_SPACE );
		this._output.append(name);
		this._output.append(CONSTANT_STRING_EQUAL);
		this._output.append( CONSTANT_STRING_DOUBLE_QUOTE );
		if( null == value )
		{
			value = new String( "" );
		}
		this._output.append(escapeXMLValue(value));
		this._output.append( CONSTANT_STRING_DOUBLE_QUOTE );
	}
	
	public void writeText(String text)
	{
		writeText(text, true);
	}
	
	/**
	 * A null text writes nothing. Passing false appends the text verbatim, for example inside
	 * startCDATA and endCDATA.
	 */
	public void writeText(String text, boolean escape)
	{
		if( null == text )
		{
			return;
		}
		String escaped = text;
		if( true == escape )
		  		escaped = escapeXMLValue(text);
		this._output.append(escaped);
		
	}
	
	public void writeEndline()
	{
		if( lineEnd != null )
			this._output.append(lineEnd);
		
	}
	
	public void writeXMLFragment(String xml)
	{
		this._output.append(xml);
	}
	
	
	public void startCDATA()
	{
		this._output.append(XML_CDATA_START);
	}
	
	public void endCDATA()
	{
		this._output.append(XML_CDATA_END);
		
	}
	
	/**
	 * Accepts tab, line feed and carriage return, plus every char from 0x20 to 0xFFFD.
	 */
	public static boolean isValidXMLChar(char c)
	{
		return c == '\t' || c == '\n' || c == '\r' ||
		(c >= 0x20 && c <= 0xFFFD);
	}
	
	/**
	 * Calls value.length() directly, so a null value throws NullPointerException.
	 */
	public static boolean isValidXMLString(String value)
	{
		for (int i = 0; i < value.length(); i++)
			if(!isValidXMLChar(value.charAt(i)))
				return(false);
		return(true);
	}
	
	/**
	 * matches requires the whole string to fit the pattern: "&#x1f;" passes, "&#x1f;a" does not.
	 */
	public static boolean isEscapeInvalidChar(String value)
	{
		return value.matches("^&#x[0-9a-fA-F]+;");
	}
	
	/**
	 * Lowercase hex with no padding; for example char 0x1F gives "&#x1f;".
	 */
	public static String escapeInvalidChar(char c)
	{
		StringBuffer x = new StringBuffer();
		x.append("&#x");
		x.append(Integer.toString(c, 16));
		x.append(";");
		return x.toString();
		
	}
	/**
	 * Expects "&#x" plus hex digits plus one closing character; "&#x5c;" gives '\\'. Non-hex
	 * digits throw NumberFormatException.
	 */
	public static char unescapeInvalidChar(String ch)
	{
		return (char)Integer.parseInt(ch.substring("&#x".length(),(ch.length() - 1)), 16);
	}
	
	// -------------------------------------------------------------------
	// INSTANCE METHODS
	// -------------------------------------------------------------------
	
	/**
	 * Indents the using the the current value of the indentation
	 * properties.
	 */
	private void addFormatting()
	{
	    if( lineEnd != null )
	    	_output.append( lineEnd );
	    
	    if( indentString != null )
	    {
	    	// Starting at 1 writes indent minus 1 units: depth 1 gets none, and depth 3 gets four
	    	// spaces.
	    	for( int i = 1; i < indent; i++ )
	    		_output.append( indentString );
	    }
	}
	
	/**
	 * Iterates through string and escapes all characters that are
	 * reserved in XML.  The resulting string is safe for inserting
	 * into an XML element's value.
	 */ 
	public static String escapeXMLValue( String value )
	{
		String ret;
		// Null and empty strings are returned as they are.
		if (null!=value && value.length()>0) {
			StringBuffer sb = new StringBuffer( value.length()  );
			
			char c;
			for( int i = 0; i < value.length(); i++ )
			{
				c = value.charAt( i );
				// Backslash is tested first and becomes &#x5C;. Invalid chars come next, so 0x01
				// becomes "&#x1;", and then come the five reserved characters.
				if (c == CONSTANT_CHAR_BACKSLASH) sb.append( XML_ESCAPED_BACKSLASH );

				else if(!isValidXMLChar(c)) sb.append( XMLTagger.escapeInvalidChar(c));
				else if( c == CONSTANT_CHAR_OPEN_ANGLE ) sb.append( XML_ESCAPED_OPEN_ANGLE );
				else if( c == CONSTANT_CHAR_CLOSE_ANGLE ) sb.append( XML_ESCAPED_CLOSE_ANGLE );
				else if( c == CONSTANT_CHAR_AMPERSAND ) sb.append( XML_ESCAPED_AMPERSAND );
				else if( c == CONSTANT_CHAR_SINGLE_QUOTE ) sb.append( XML_ESCAPED_SINGLE_QUOTE );
				else if( c == CONSTANT_CHAR_DOUBLE_QUOTE ) sb.append( XML_ESCAPED_DOUBLE_QUOTE );
				else sb.append( c );
			}
			ret = sb.toString();
		}
		else
			ret = value;
		return ret;		
	}	
	
	public static String unescapeXMLValue( String value )
	{  
		String ret;
		// Calls value.length() first, so null input throws NullPointerException.
		if (value.length()>0){
			StringBuffer sb = new StringBuffer( value.length() );
			
			char c;
			int idx0, idx1;
			String escape;
			for( int i = 0; i < value.length(); i++ )
			{
				c = value.charAt( i );
				if( c != CONSTANT_CHAR_AMPERSAND )
				{
					sb.append( c );
				}
				else
				{
					
					idx0 = i;
					// Takes the first semicolon at or after the ampersand. For "a&lt;b" that gives
					// idx0 = 1 and idx1 = 4, so escape is "&lt;".
					idx1 = value.indexOf( CONSTANT_CHAR_SEMICOLON, idx0 );
					if( idx0 < idx1 )
					{
						escape = value.substring( idx0, idx1 + 1 );
						//we have an escape that represents a unicode character
						if(escape.startsWith(XML_ENTITY_REFERENCE_START) )
						{
							// Any escape starting with &#x, including &#x5C;, is decoded here from
							// hex. Non-hex digits throw NumberFormatException.
							sb.append(unescapeInvalidChar(escape));
							
						}
						else if (escape.equals(XML_ESCAPED_BACKSLASH)) sb.append(CONSTANT_CHAR_BACKSLASH);
						else if( escape.equals( XML_ESCAPED_OPEN_ANGLE ) ) sb.append( CONSTANT_STRING_OPEN_ANGLE );
						else if( escape.equals( XML_ESCAPED_CLOSE_ANGLE ) ) sb.append( CONSTANT_STRING_CLOSE_ANGLE );
						else if( escape.equals( XML_ESCAPED_AMPERSAND ) ) sb.append( CONSTANT_STRING_AMPERSAND );
						else if( escape.equals( XML_ESCAPED_SINGLE_QUOTE ) ) sb.append( CONSTANT_STRING_SINGLE_QUOTE );
						else if( escape.equals( XML_ESCAPED_DOUBLE_QUOTE ) ) sb.append( CONSTANT_STRING_DOUBLE_QUOTE );				
						
						else sb.append( escape );
					}
					else
					{
						// With no semicolon after it, the ampersand is kept as a literal and
						// scanning continues with the next char.
						idx1 = idx0;
						sb.append( c );
					}
					// Jumps to the semicolon; the loop's i++ then resumes just after the escape,
					// at 'b' in the "a&lt;b" example.
					i = idx1;
				}
			}
			ret = sb.toString();
		}
		else
			ret = value;
		return ret;
	}
	
}
