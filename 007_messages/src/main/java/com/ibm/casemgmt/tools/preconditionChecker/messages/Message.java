package com.ibm.casemgmt.tools.preconditionChecker.messages;

import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * A message is a formatted string that has a key and arguments that are used to fill in values of
 * the message textual representation.
 * <p>
 * Message:= XXXnnnnM.MESSAGE_IDENTIFIER<br>
 * XXX is a component that owns the message<br>
 * nnnn is a number of the message<br>
 * M is type of the message: E for error, W for warning, and I for information message<br>
 * <br>
 * Creation/usage scenarios:<br>
 * 1. Message message = new Message(XXXnnnnM.MESSAGE_IDENTIFIER); [String key value is taken from
 * constants from the Messages class]<br>
 * 2. Message message = new Message(XXXnnnnM.MESSAGE_IDENTIFIER, XXX.XXXnnnnM.MESSAGE_ARG1);<br>
 * 3. Message message = new Message(XXXnnnnM.MESSAGE_IDENTIFIER, XXXnnnnM.MESSAGE_ARG1, XXXnnnnM.MESSAGE_ARG2);<br>
 */
public class Message implements Serializable {

	public enum MessageType {
		INFORMATIONAL, WARNING, ERROR
	}

	private static final long serialVersionUID = 1L;

	private static final String STRING_URL_ENCODING = "UTF-8";

	private static final char SEPARATOR = ' ';

	private static final String SEPARATOR_FALLBACK_REPLACEMENT = "_";

	private static final char QUOTE = '"';

	private static final char NULL_REPLACMENT_CHAR = '*';
	private static final String NULL_REPLACEMENT_STRING = Character.toString(NULL_REPLACMENT_CHAR);

	private static final char PARAM_LONG = 'L';

	private static final char PARAM_DOUBLE = 'D';

	/**
	 * Regular expression describing the standard message identification convention, where the key
	 * denotes the component ID, message ID and the severity of the message
	 */
	private static final String MESSAGE_KEY_CONVENTION = "[a-zA-Z][0-9][0-9][0-9][0-9][EWI]\\..+";

	private static final Pattern MessageKeyPattern = Pattern.compile(MESSAGE_KEY_CONVENTION);

	private static final String MessageElement = "message";

	private static final String KeyElement = "key";

	private static final String ArgElement = "arg";

	public static final String PRODUCT_CODE = "FNRP";

	/**
	 * Prefix of the resource bundle names; the first character of the message key is appended to it.
	 */
	public static final String RESOURCE_BUNDLE_PREFIX = "com.ibm.casemgmt.tools.preconditionChecker.messages.text."
			+ PRODUCT_CODE;

	private static final String DEFAULT_MESSAGE = "C0001I.DEFAULT_MESSAGE";

	/**
	 * Try to keep entries in alphabetical order!
	 */
	public static final String TRACE_MESSAGE = "C0002I.TRACE_MESSAGE";
	public static final String EXTERNAL_INFO_MESSAGE = "C0005I.EXTERNAL_INFO_MESSAGE"; // {0}

	public static final String EXTERNAL_ERROR_MESSAGE = "C0006E.EXTERNAL_ERROR_MESSAGE"; // {0}

	/**
	 * Message key/identification
	 */
	private String msgKey = DEFAULT_MESSAGE;

	/**
	 * Message parameters/arguments used in the message formatting
	 */
	private ArrayList<Object> args = new ArrayList<Object>(4);

	/**
	 * Default empty message constructor
	 */
	public Message() {
		super();
	}

	/**
	 * Message constructor. A null or empty key falls back to the default message key.
	 * @param msgKey - message key (ID)
	 */
	public Message(String msgKey) {
		super();
		setKey(msgKey);
	}

	public Message(String key, Object... args) {
		// The key must be set before the arguments because setKey clears the argument list.
		setKey(key);
		addArguments(args);
	}

	/**
	 * Message constructor
	 * @param message
	 */
	public Message(Message message) {
		super();
		setMessage(message);
	}

	/**
	 * Constructor that creates message based on arbitrary exception
	 */
	public Message(Throwable e) {
		super();
		setKey(EXTERNAL_ERROR_MESSAGE);
		// A null throwable still yields one argument, the empty string.
		addArgument((null == e) ? "" : e.toString());
	}

	/**
	 * Validates the message key
	 * @return true if message key matches pattern, and false otherwise
	 */
	public boolean isValid() {
		return isValid(msgKey);
	}

	/**
	 * Validates the message key
	 * @return true if message key matches pattern, and false otherwise
	 */
	public static boolean isValid(String messageKey) {
		if (null == messageKey) {
			return false;
		}
		// The whole key must match: one letter, four digits, an upper case E, W or I, a dot and at
		// least one more character. C0001I.DEFAULT_MESSAGE matches and UNDEFINED_KEY does not.
		return (MessageKeyPattern.matcher(messageKey).matches());
	}

	/**
	 * Sets the message
	 * @param message
	 */
	public void setMessage(Message message) {
		if (null == message) {
			return;
		}
		// The key and the arguments are both replaced by those of the given message.
		msgKey = message.msgKey;
		args = new ArrayList<Object>(message.args);
	}

	/**
	 * Sets the message key<br>
	 * Note: this call will clear all non-commited arguments
	 * @param key
	 */
	public void setKey(String key) {
		if ((null != key) && (key.length() > 0)) {
			msgKey = key;
		} else {
			msgKey = DEFAULT_MESSAGE;
		}
		// Changing the key always discards arguments added so far.
		args.clear();
	}

	/**
	 * Returns the message key
	 * @return
	 */
	public String getKey() {
		return msgKey;
	}

	/**
	 * Gets the message type based on the message identification
	 * @return the message type
	 */
	public MessageType getMessageType() {
		int dot = msgKey.indexOf(".");
		if (dot < 0) {
			return MessageType.INFORMATIONAL;
		}
		if ((msgKey.charAt(dot - 1) == 'I') || (msgKey.charAt(dot - 1) == 'i')) {
			return MessageType.INFORMATIONAL;
		} else if ((msgKey.charAt(dot - 1) == 'W') || (msgKey.charAt(dot - 1) == 'w')) {
			return MessageType.WARNING;
		}
		return MessageType.ERROR;
	}

	/**
	 * Constructs a display key for this message.<br/>
	 * Example: FNRP0001
	 * @return a string representing display key for this message
	 */
	public String getDisplayKey() {
		StringBuilder buffer = new StringBuilder(200);
		buffer.append(PRODUCT_CODE);
		String key = getKey();
		// Example: C0006E.EXTERNAL_ERROR_MESSAGE -> FNRPC0006E.
		int dot = key.indexOf((int) '.');
		if (dot >= 0) {
			buffer.append(key.substring(0, dot));
		} else {
			buffer.append(key);
		}
		return buffer.toString();
	}

	/**
	 * Gets the resource bundle name corresponding to the message identifier
	 * @return resource bundle name
	 */
	public String getResourceBundleName() {
		// msgKey is never empty because setKey falls back to the default key. Example:
		// C0001I.DEFAULT_MESSAGE -> RESOURCE_BUNDLE_PREFIX + "C".
		return RESOURCE_BUNDLE_PREFIX + msgKey.charAt(0);
	}

	/**
	 * Gets the resource bundle from the resource bundle depository based on the message identifier
	 * @param locale - message target locale
	 * @return resource bundle if exist, or null otherwise
	 */
	public ResourceBundle getResourceBundle(Locale locale) {
		if (null == locale) {
			locale = Locale.getDefault();
		}
		ResourceBundleObjectCache.LookupKey resourceBundleCacheKey = new ResourceBundleObjectCache.LookupKey(
				getResourceBundleName(), locale);
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundleObjectCache.getObjectCache().get(
					resourceBundleCacheKey);
		} catch (CacheException e) {
			bundle = null;
		}
		return bundle;
	}

	/**
	 * Gets the message text from the resource bundle based on the message identifier
	 * @param locale - message target locale
	 * @return message text string if exist, and null otherwise
	 */
	public String getText(Locale locale) {
		String text = null;
		if (this.isValid()) {
			ResourceBundle bundle = getResourceBundle(locale);
			if (null != bundle) {
				try {
					text = bundle.getString(msgKey);
				} catch (MissingResourceException e) {
					text = null;
					// internal error
				}
			}
		}
		return text;
	}

	/**
	 * Transforms double quotes into double single quotes ("" transforms to "''")
	 * @param text - text containing double quotes
	 * @return text containing double single quotes instead of the double quotes
	 */
	private String escapeQuotes(String text) {

		// Order matters: existing doubled quotes are first collapsed, then every single quote is
		// doubled so MessageFormat prints it literally instead of treating it as a quoting
		// character that would hide {n} placeholders, and finally each double quote becomes a
		// literal single quote. Example: Can''t -> Can't -> Can''t, which prints as Can't.
		return text.replaceAll("''", "'").replaceAll("'", "''").replaceAll("\"", "''");
	}

	/**
	 * Gets the message text from the resource bundle based on the message identifier
	 * @param messageID - message key
	 * @param locale - target locale
	 * @return the message text from resource bundle corresponding to the key and target locale
	 */
	public static String getText(String messageID, Locale locale) {
		Message message = new Message(messageID);
		return message.getText(locale);
	}

	/**
	 * Gets the formatted message with the display key and the text, using the default locale
	 * @return the formatted message with the key and text
	 */
	public String getFormattedTextWithDisplayKey() {
		return getFormattedTextWithDisplayKey(Locale.getDefault());
	}

	/**
	 * Gets the pre-formatted message with the key and the text, using given locale
	 * @param locale - target locale
	 * @return the formatted message with the key and text for the target locale
	 */
	public String getFormattedTextWithDisplayKey(Locale locale) {
		StringBuilder keytext = new StringBuilder(200);
		keytext.append(this.getDisplayKey());
		keytext.append(" ");
		keytext.append(getFormattedText(locale));

		return keytext.toString();
	}

	/**
	 * Gets the formatted message using the default locale and the currently contained arguments
	 * @return the formatted message only with the text
	 */
	public String getFormattedText() {
		return getFormattedText(Locale.getDefault());
	}

	/**
	 * Gets the pre-formatted message using the locale as specified and MessageFormat lib with the
	 * currently contained arguments.<br/>
	 * Example:<br/>
	 * msgText:<br/>
	 * Can''t find {0} service. URL {1} mapping duplicated.<br/>
	 * becomes (after formatting- quotes are handled automatically by formatter):<br/>
	 * Can''t find ServiceXXX service. URL Service/URL mapping duplicated.
	 * @param locale - source locale to use when formatting
	 * @return the formatted message
	 */
	public String getFormattedText(Locale locale) {
		Message msg = this;
		String result = null;
		MessageFormat formatter = null;

		// an invalid key is reported wrapped in the external error message
		if (!isValid()) {
			// The replacement message carries this message's toString() as its only argument, so
			// the key and arguments still show in the output.
			msg = new Message(EXTERNAL_ERROR_MESSAGE);
			msg.addArgument(this.toString());
		}

		if (null == locale) {
			locale = Locale.getDefault();
		}
		String msgtext = msg.getText(locale);
		if (null != msgtext) {
			msgtext = escapeQuotes(msgtext);
			formatter = new MessageFormat(msgtext, locale);

			try {
				StringBuffer resultBuffer = new StringBuffer(msgtext.length());
				// Arguments are formatted from a copy of the list. A Long or Double argument keeps
				// its numeric type for {n,number} patterns.
				formatter.format(msg.getArguments(), resultBuffer, null);
				result = resultBuffer.toString();
			} catch (IllegalArgumentException iae) {
				// these arguments (values) can't be processed in this locale
				result = null;
			}
		}

		// If the text is missing or formatting fails, the raw key and bracketed arguments are
		// returned, so the result is never null.
		if (null == result) {
			result = msg.toString();
		}
		return result;
	}

	public void addArgument(long data) {
		args.add(data);
	}

	public void addArgument(Long data) {

		if (null == data) {
			data = 0L;
		}
		args.add(data);
	}

	public void addArgument(double data) {
		args.add(data);
	}

	public void addArgument(Double data) {

		if (null == data) {
			data = 0.0;
		}
		args.add(data);
	}

	public void addArgument(String data) {
		if (null == data) {
			data = "";
		}
		args.add(data);
	}

	/**
	 * Arguments are normalised so the list only ever holds non-null String, Long or Double values.
	 * Null becomes "", and any other type, such as Integer, is stored as its toString(). equalMsg,
	 * writeTo and toTextFormat depend on this.
	 */
	public void addArgument(Object parm) {
		if (parm == null) {
			addArgument("");
		} else if (parm instanceof Double) {
			addArgument((Double) parm);
		} else if (parm instanceof Long) {
			addArgument((Long) parm);
		} else if (parm instanceof String) {
			addArgument((String) parm);
		} else {
			addArgument(parm.toString());
		}
	}

	public void addArguments(Object[] args) {
		if (null == args) {
			return;
		}

		for (int i = 0; i < args.length; i++) {
			addArgument(args[i]);
		}
	}

	public Object[] getArguments() {
		// toArray returns a new array, so changes to it do not affect the message.
		return args.toArray();
	}

	public StringBuffer toString(StringBuffer buffer) {
		buffer.append(msgKey);

		Object[] tmpParms = this.getArguments();
		if (null != tmpParms) {
			for (int i = 0; i < tmpParms.length; ++i) {
				buffer.append(SEPARATOR);
				buffer.append('[');
				// Example output: C0005I.EXTERNAL_INFO_MESSAGE [x] [7].
				buffer.append((null == tmpParms[i]) ? "" : tmpParms[i].toString());
				buffer.append(']');
			}
		}
		return buffer;
	}

	@Override
	public String toString() {
		return toString(new StringBuffer()).toString();
	}

	public boolean equalMsg(Message message) {
		boolean result = false;
		if (message != null) {
			String str = message.getKey();
			if (msgKey != null && str != null && msgKey.equals(str)) {
				Object[] tmpParms = this.getArguments();
				Object[] tmpMessageParms = message.getArguments();
				if (tmpParms != null && tmpMessageParms != null
						&& tmpParms.length == tmpMessageParms.length) {
					result = true;
					for (int i = 0; i < tmpParms.length && result == true; ++i) {
						// Elements are compared with equals, so Long 1 and Double 1.0 count as
						// different.
						result = tmpParms[i].equals(tmpMessageParms[i]);
					}
				} else if (tmpParms == null && tmpMessageParms == null) {
					result = true;
				}
			}
		}
		return result;
	}

	public void writeTo(XMLTagger tagger) {

		tagger.startElement(MessageElement);

		tagger.startElement(KeyElement);
		tagger.writeText(getKey());
		tagger.endElement(KeyElement);

		if (args != null && args.size() > 0) {
			for (int i = 0; i < args.size(); ++i) {
				tagger.startElement(ArgElement);
				tagger.writeText(args.get(i).toString());
				tagger.endElement(ArgElement);
			}
		}

		tagger.endElement(MessageElement);
	}

	public void clearArguments() {
		args.clear();
	}

	/**
	 * Gets text representation of the message
	 * <br>
	 * The format fo the resulting text is:
	 * <br/>
	 * <MESSAGEKEY> <<NUMBER OF ARGUMENTS>> <ARGUMENT1> ... <ARGUMENTN>
	 * <br>
	 * where <i>ARGUMENTi</i> is enclosed in double quotes for string messages and suffixed by L or
	 * D for translating long and double messages respectively
	 * @return this messages string representation
	 */
	public String toTextFormat() {
		// Example: key C0005I.EXTERNAL_INFO_MESSAGE with arguments "x", 7L and 1.5 gives:
		// C0005I.EXTERNAL_INFO_MESSAGE 3 "x" 7L 1.5D (each element followed by a space).
		StringBuilder result = new StringBuilder(512);

		append(result, msgKey);

		int len = 0;
		if (null != args) {
			len = args.size();
		}
		append(result, len);

		Object argobj = null;
		for (int i = 0; i < len; i++) {
			argobj = args.get(i);
			if (null == argobj) {
				appendParam(result, (String) null);
			} else if (argobj instanceof String) {
				appendParam(result, (String) argobj);
			} else if (argobj instanceof Double) {
				appendParam(result, ((Double) argobj).doubleValue());
			} else if (argobj instanceof Long) {
				appendParam(result, ((Long) argobj).longValue());
			} else {
				appendParam(result, argobj.toString());
			}
		}

		return (result.toString());
	}

	/**
	 * Creates message from text formated input (read, probably) from the input stream.
	 * <br/>
	 * See <code>toTextFormat</code> for message specified format.
	 * @param inp - data stream
	 * @return stream read message
	 */
	public static Message fromTextFormat(InputStream inp) throws IOException {

		String msgkey = getNextElementFromStream(inp);

		// The stream must hold the key, the argument count, then exactly that many parameters. A
		// count that is not a number, including end of stream, makes parseInt throw
		// NumberFormatException.
		Object[] args = new Object[Integer.parseInt(getNextElementFromStream(inp))];
		for (int i = 0; i < args.length; i++) {
			args[i] = getNextParamFromStream(inp);
		}

		Message msg = new Message(msgkey);
		// Parameters read back as null are stored as "" by addArgument.
		msg.addArguments(args);
		return msg;
	}

	private void append(StringBuilder result, String data) {

		// A null or blank element is written as "*", which getNextElementFromStream turns back
		// into null.
		if ((null == data) || (0 == data.trim().length())) {
			data = NULL_REPLACEMENT_STRING;
		}

		try {
			// URL encoding turns spaces into '+', so the element cannot contain the separator. The
			// fallback replaces spaces with "_" for the same reason.
			result.append(URLEncoder.encode(data, STRING_URL_ENCODING));
		} catch (UnsupportedEncodingException uee) {
			result.append(data.replaceAll(Character.toString(SEPARATOR), SEPARATOR_FALLBACK_REPLACEMENT));
		}
		// Every element, including the last, ends with a separator because the reader returns null
		// when it hits end of stream before one.
		result.append(SEPARATOR);
	}

	private void append(StringBuilder result, long data) {
		result.append(data);
		result.append(SEPARATOR);
	}

	private void appendParam(StringBuilder result, String data) {
		if (null == data) {
			data = "";
		}
		result.append(QUOTE);

		result.append(XMLTagger.escapeXMLValue(data));

		result.append(QUOTE);
		result.append(SEPARATOR);
	}

	private void appendParam(StringBuilder result, long data) {
		result.append(data);
		result.append(PARAM_LONG);
		result.append(SEPARATOR);
	}

	private void appendParam(StringBuilder result, double data) {
		result.append(data);
		result.append(PARAM_DOUBLE);
		result.append(SEPARATOR);
	}

	/**
	 * Reads next text formated message element from the input stream
	 * <br/>
	 * See <code>toTextFormat</code> for message specified format.
	 * @param inp - data stream
	 * @return string value read
	 */
	private static String getNextElementFromStream(InputStream inp) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(100);
		out.reset();

		int b = inp.read();
		while ((b != -1) && (b != SEPARATOR)) {
			out.write(b);
			b = inp.read();
		}
		if (b == -1) {
			// EOF was reached
			return null;
		}

		String temp = out.toString(STRING_URL_ENCODING);
		if (temp.equals(NULL_REPLACEMENT_STRING)) {
			temp = null;
		}

		return temp;
	}

	/**
	 * Reads next text formated parameter from the message in the input stream
	 * <br/>
	 * See <code>toTextFormat</code> for message specified format.
	 * @param inp - data stream
	 * @return parameter value read
	 */
	private static Object getNextParamFromStream(InputStream inp) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(100);
		Object result = null;
		out.reset();
		int b = inp.read();
		if (b != QUOTE) {
			// fetch number qualified as long or double from stream
			while ((b != -1) && (b != SEPARATOR)) {
				out.write(b);
				b = inp.read();
			}
			String temp = out.toString(STRING_URL_ENCODING);
			// A trailing D means Double; any other last character is taken as the L suffix and
			// stripped. Example: "7L" -> 7 and "1.5D" -> 1.5.
			if (temp.charAt(temp.length() - 1) == PARAM_DOUBLE) {
				result = new Double(temp.substring(0, temp.length() - 1));
			} else {
				result = new Long(temp.substring(0, temp.length() - 1));
			}
		} else {
			// fetch a string from stream, enclosed by double quotes, and separated by single space
			b = inp.read();
			// Reading stops at the first quote byte, so a string holding a raw quote ends early
			// and the next byte then fails the separator check.
			while ((b != -1) && (b != QUOTE)) {
				out.write(b);
				b = inp.read();
			}
			if (b != QUOTE) {
				// did not reach the end of string
				return null;
			}
			b = inp.read();
			if (b != SEPARATOR) {
				// though, quote does not end the string
				return null;
			}
			// String parameters are not URL-encoded on write, only XML-escaped, so they are
			// decoded as UTF-8 and then XML-unescaped here.
			String temp = out.toString(STRING_URL_ENCODING);
			temp = XMLTagger.unescapeXMLValue(temp);
			// a single NUL character stands for a null value
			if ((temp.length() == 1) && (temp.charAt(0) == '\0')) {
				result = null;
			} else {
				result = temp;
			}
			temp = null;
		}
		return result;
	}

	public static void main(String[] args) {
		Message m = new Message();
		m.setKey(DEFAULT_MESSAGE);
		m.setKey(TRACE_MESSAGE);
		m.setKey("UNDEFINED_KEY");
	}

	public Object getArgument(int i) {
		return args.get(i);
	}

	public int getArgumentsCount() {
		return args.size();
	}

	public String getValue() {
		return msgKey;
	}

	/**
	 * This is an convenience method to fetch the message associated with a key.
	 * @param key
	 * @param args
	 * @return
	 */
	public static String getMessageFromKey(String key, Object... args) {
		Message msg = new Message(key, args);
		return msg.getFormattedTextWithDisplayKey();
	}
}
