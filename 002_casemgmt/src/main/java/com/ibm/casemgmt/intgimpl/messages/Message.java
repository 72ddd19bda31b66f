package com.ibm.casemgmt.intgimpl.messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * A message is a formatted string that has a key and arguments that are used to fill in values of
 * the message textual representation.
 * <p>
 * Message:= XnnnnM.MESSAGE_IDENTIFIER<br>
 * X is the letter of the resource bundle that holds the text<br>
 * nnnn is a number of the message<br>
 * M is type of the message: E for error, W for warning, and I for information message<br>
 * <br>
 * Example: new Message("A0239E.RESOURCE_NOT_FOUND", "ACMRESTConfig.xml").getFormattedTextWithDisplayKey()
 * gives "FNRPA0239E " followed by the text of the key with {0} replaced by the argument.
 */
public class Message {

    public enum MessageType {
        INFORMATIONAL, WARNING, ERROR
    }

    /**
     * Regular expression describing the message identification convention, where the key denotes
     * the bundle letter, message number and the severity of the message
     */
    private static final Pattern MESSAGE_KEY_PATTERN = Pattern.compile("[a-zA-Z][0-9][0-9][0-9][0-9][EWI]\\..+");

    /** The product code is prefixed to the message number in the user-visible message ID. */
    public static final String PRODUCT_CODE = "FNRP";

    /**
     * Prefix of the resource bundle names; the first character of the message key is appended to it.
     */
    public static final String RESOURCE_BUNDLE_PREFIX = "com.ibm.casemgmt.intgimpl.messages.text." + PRODUCT_CODE;

    /** Reports a key that does not follow the convention; {0} is the key and its arguments. */
    public static final String EXTERNAL_ERROR_MESSAGE = "A0006E.EXTERNAL_ERROR_MESSAGE";

    private final String msgKey;

    private final List<Object> args = new ArrayList<Object>(4);

    /**
     * @param key the message key, e.g. "A0087E.UNEXPECTED_ERROR"
     */
    public Message(String key) {
        this.msgKey = (key == null) ? "" : key;
    }

    /**
     * @param key the message key
     * @param arguments the values of {0}, {1}, ... in the message text; null stands as ""
     */
    public Message(String key, Object... arguments) {
        this(key);
        if (arguments != null) {
            for (Object arg : arguments) {
                this.args.add(arg == null ? "" : arg);
            }
        }
    }

    /**
     * @return true if the key follows the message key convention
     */
    public boolean isValid() {
        return MESSAGE_KEY_PATTERN.matcher(msgKey).matches();
    }

    public String getKey() {
        return msgKey;
    }

    public Object[] getArguments() {
        return args.toArray();
    }

    /**
     * Gets the message type from the letter before the dot of the key.
     */
    public MessageType getMessageType() {
        int dot = msgKey.indexOf('.');
        char type = (dot > 0) ? Character.toUpperCase(msgKey.charAt(dot - 1)) : 'I';
        if (type == 'E') {
            return MessageType.ERROR;
        }
        return (type == 'W') ? MessageType.WARNING : MessageType.INFORMATIONAL;
    }

    /**
     * Constructs the display key of this message, e.g. FNRPA0087E for A0087E.UNEXPECTED_ERROR.
     */
    public String getDisplayKey() {
        int dot = msgKey.indexOf('.');
        return PRODUCT_CODE + ((dot >= 0) ? msgKey.substring(0, dot) : msgKey);
    }

    /**
     * Gets the unformatted message text of the key from the resource bundle.
     * @return the text, or null if the key is not valid or has no text
     */
    public String getText(Locale locale) {
        if (!isValid()) {
            return null;
        }
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_PREFIX + msgKey.charAt(0),
                    (locale == null) ? Locale.getDefault() : locale);
            return bundle.getString(msgKey);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Gets the unformatted message text of a key from the resource bundle, null if there is none.
     */
    public static String getText(String messageID, Locale locale) {
        return new Message(messageID).getText(locale);
    }

    public String getFormattedTextWithDisplayKey() {
        return getFormattedTextWithDisplayKey(Locale.getDefault());
    }

    /**
     * @return the display key, a space and the formatted text
     */
    public String getFormattedTextWithDisplayKey(Locale locale) {
        return getDisplayKey() + " " + getFormattedText(locale);
    }

    public String getFormattedText() {
        return getFormattedText(Locale.getDefault());
    }

    /**
     * Formats the text of the key with the arguments. A key that does not follow the convention
     * is reported through the external error message. Without a text, or if the arguments cannot
     * be formatted, the key and the bracketed arguments are returned, so the result is never null.
     */
    public String getFormattedText(Locale locale) {
        Message msg = isValid() ? this : new Message(EXTERNAL_ERROR_MESSAGE, this.toString());
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String text = msg.getText(locale);
        if (text != null) {
            // A single quote in the text prints as itself, never as MessageFormat's quoting.
            text = text.replace("''", "'").replace("'", "''");
            try {
                return new MessageFormat(text, locale).format(msg.getArguments());
            } catch (IllegalArgumentException e) {
                // the arguments can't be formatted with this text
            }
        }
        return msg.toString();
    }

    /**
     * @return the key and the arguments, e.g. A0087E.UNEXPECTED_ERROR [x] [7]
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(msgKey);
        for (Object arg : args) {
            sb.append(" [").append(arg).append(']');
        }
        return sb.toString();
    }

    /**
     * Convenience method to fetch the formatted message, with its display key, in the default locale.
     */
    public static String getMessageFromKey(String key, Object... arguments) {
        return new Message(key, arguments).getFormattedTextWithDisplayKey();
    }

    /**
     * Convenience method to fetch the formatted message, with its display key, in the given locale.
     */
    public static String getMessageFromKey(String key, Locale locale, Object... arguments) {
        return new Message(key, arguments).getFormattedTextWithDisplayKey(locale);
    }
}
