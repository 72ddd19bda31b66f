package com.ibm.casemgmt.api.exception;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.exception.CaseMgmtExceptionClassBridge;
import com.ibm.casemgmt.intgimpl.messages.Message;

import java.util.Locale;

/**
 * <p>
 * The exception of the case API. It carries a message key (see {@link Message}), the message
 * formatted from the key and its arguments, and the error categories that tell callers, such as
 * the REST handlers, what kind of failure it is.
 * </p>
 * Instances are created through {@code ApiBridge.getCaseMgmtExceptionClassBridge().createException(...)}.
 */
public class CaseMgmtException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private static final BridgeExtractor extractorImpl = new BridgeExtractorImpl();

    private static final CaseMgmtExceptionClassBridge classBridgeImpl = new ClassBridgeImpl();

    static {
        BridgeRegistry.addExtractor(CaseMgmtException.class.getName(), extractorImpl);
    }

    private static final ErrorCategory[] NO_CATEGORIES = new ErrorCategory[0];

    private final MessagesHolder messages;

    private final String key;

    private final ErrorCategory[] categories;

    /**
     * The texts of one message key formatted with its arguments.
     */
    public static final class MessagesHolder {
        private final Message message;
        private final String text;
        private final String textNoKey;

        private MessagesHolder(Message message) {
            this.message = message;
            this.text = message.getFormattedTextWithDisplayKey();
            this.textNoKey = message.getFormattedText();
        }
    }

    /**
     * Formats the message of a key with its arguments, in the default locale.
     */
    public static MessagesHolder getErrorMsg(String key, Object... params) {
        return new MessagesHolder(new Message(key, params));
    }

    protected CaseMgmtException(MessagesHolder errMsgs, String key, ErrorCategory[] categories) {
        super(errMsgs.text);
        this.messages = errMsgs;
        this.key = key;
        this.categories = (categories == null) ? NO_CATEGORIES : categories.clone();
    }

    protected CaseMgmtException(MessagesHolder errMsgs, String key, ErrorCategory[] categories, Throwable cause) {
        this(errMsgs, key, categories);
        initCause(cause);
    }

    /**
     * @return the message key, e.g. A0087E.UNEXPECTED_ERROR
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the display key of the message, e.g. FNRPA0087E
     */
    public String getUniqueID() {
        return messages.message.getDisplayKey();
    }

    /**
     * @return ERROR, WARNING or INFORMATIONAL, from the type letter of the key
     */
    public String getSeverity() {
        return messages.message.getMessageType().name();
    }

    /**
     * @return the formatted message without its display key
     */
    public String getLocalizedMessageNoKey() {
        return messages.textNoKey;
    }

    /**
     * @return the explanation text of the key (key + ".explanation" in the bundle), or "" if none
     */
    public String getLocalizedExplanation() {
        return optionalText(".explanation");
    }

    /**
     * @return the user response text of the key (key + ".userresponse" in the bundle), or "" if none
     */
    public String getLocalizedUserResponse() {
        return optionalText(".userresponse");
    }

    private String optionalText(String suffix) {
        String text = Message.getText(key + suffix, Locale.getDefault());
        return (text == null) ? "" : text;
    }

    public boolean hasCategory(ErrorCategory category) {
        for (ErrorCategory own : categories) {
            if (own.isA(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the first of the given categories that this exception has, or null
     */
    public ErrorCategory findFirstCategory(ErrorCategory... candidates) {
        for (ErrorCategory candidate : candidates) {
            if (hasCategory(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * @return the localized message of the throwable, or its class name if it has no message
     */
    public static String getEffectiveExceptionMessage(Throwable t) {
        String msg = t.getLocalizedMessage();
        return (msg == null || msg.length() == 0) ? t.getClass().getName() : msg;
    }

    private static CaseMgmtException create(String key, Throwable cause, ErrorCategory category, Object[] args) {
        ErrorCategory[] cats = (category == null) ? NO_CATEGORIES : new ErrorCategory[] { category };
        return new CaseMgmtException(getErrorMsg(key, args), key, cats, cause);
    }

    private static class BridgeExtractorImpl implements BridgeExtractor {
        @Override
        public ClassBridge getClassBridge() {
            return classBridgeImpl;
        }

        @Override
        public InstanceBridge getInstanceBridge(Object instance) {
            throw new UnsupportedOperationException();
        }
    }

    private static class ClassBridgeImpl implements CaseMgmtExceptionClassBridge {
        @Override
        public CaseMgmtException createException(String key, Object... args) {
            return create(key, null, null, args);
        }

        @Override
        public CaseMgmtException createException(String key, Throwable cause, Object... args) {
            return create(key, cause, null, args);
        }

        @Override
        public CaseMgmtException createException(String key, ErrorCategory category, Object... args) {
            return create(key, null, category, args);
        }

        @Override
        public CaseMgmtException createException(String key, Throwable cause, ErrorCategory category, Object... args) {
            return create(key, cause, category, args);
        }
    }
}
