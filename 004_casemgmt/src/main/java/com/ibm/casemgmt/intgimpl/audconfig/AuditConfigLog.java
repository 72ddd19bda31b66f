package com.ibm.casemgmt.intgimpl.audconfig;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.messages.Message;

import org.apache.commons.logging.Log;

/** 
 * Utility class wraps logging via {@link org.apache.commons.logging.Log} in conjunction with
 * writing to the {@link DeploymentLogger}.
 */
public class AuditConfigLog 
{
	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private AuditConfigLog() {}
	
	// Messages used in AuditManifest execution.
    /**
     * Only shows in the log, does not show on the console
     * Started Audit execution
     * ContextSolution = {0}
     */
    public static final String APPLY_AUDIT_BEGIN = "A0697I.CONFIGURE_AUDIT_BEGIN";
    /**
     * Only shows in the log, does not show on the console
     * Completed Audit execution
     * ContextSolution = {0}
     */
    public static final String APPLY_AUDIT_END = "A0698I.CONFIGURE_AUDIT_END";
    /**
     * Only shows in the log, does not show on the console
     * Updating eventlog table, Insert {0} record into eventlog table.
     */
    public static final String UPDATE_EVENT_TABLE = "A0699I.UPDATING_EVENT_TABLE";
    /**
     * Only shows in the log, does not show on the console
     * Load auditcfg.properties to compute audited properties.
     */
    public static final String LOADING_AUDITCONFIG_PROPS = "A0700I.LOADING_AUDITCONFIG_PROPS";
    /**
     * Only shows in the log, does not show on the console
     * Read OOTB Audit properties from {0} properties file.
     * {1}
     */
    public static final String OOTB_PROPERTIES_READ = "A0701I.OOTB_PROPERTIES_READ";
    /**
     * Only shows in the log, does not show on the console
     * AuditPE will be indicated for AuditEntry property, {0} 
     */
    public static final String SET_AUDITING_FOR_AUDIT_ENTRY_PROPS = "A0702I.SET_AUDITING_FOR_AUDIT_ENTRY_PROPS";
    /**
     * Only shows in the log, does not show on the console
     * Successful added audited property {0} into event log. 
     */
    public static final String FIELDS_ADDED_TO_PE_EVENTLOG = "A0703I.FIELDS_ADDED_TO_PE_EVENTLOG";
    /**
     * Only shows in the log, does not show on the console
     * Removing all Audited properties from being audited for {0}, count={1}
     */
    public static final String EXISTING_AUDITED_PROPS_REMOVED_FROM_BEING_AUDITED = "A0704I.EXISTING_AUDITED_PROPS_REMOVED_FROM_BEING_AUDITED";
    /**
     * Only shows in the log, does not show on the console
     * Completed setting AuditCE:{0}, AuditPE:{1} for {2}
     */
    public static final String COMPLETE_SET_AUDIT_FOR_TYPE = "A0705I.COMPLETE_SET_AUDIT_FOR_TYPE";
    /**
     * Only shows in the log, does not show on the console
     * Successful end for auditConfigurer to execute Single AuditManifest:{0}, ConnectionDefinition={1}
     * Result: Failed
     */
    public static final String EXECUTE_AUDIT_BATCH_COMPLETE = "A0706I.EXECUTE_AUDIT_BATCH_COMPLETE";
    /**
     * Shows in log, console and in the MessagePopUp
     * Unable to retrieve AuditManifest document from object {0}
     */
    public static final String FETCH_AUDIT_MANIFEST_DOC_FAILED = "A0707E.FETCH_AUDIT_MANIFEST_DOC_FAILED";
    /**
     * Shows in the log, console and the message Pop-up
     * Execute AuditCE setting for {1} ({0}) type={2}
     */
    public static final String EXECUTE_AUDIT_PE = "A0723I.EXECUTE_AUDIT_PE";
    /**
     * Toggle content elements auditing on property {0}
     */
    public static final String SET_AUDITAS = "A0724I.SET_AUDITAS";
    /**
     * Only shows in the log, does not show on the console
     * Add field {0}, type={1} to EventLogTable, success="{2}"
     */
    public static final String ADD_FIELD_TO_EVENTLOG = "A0725I.ADD_FIELD_TO_EVENTLOG";
    
    
	/**
	 * Logs detail via {@link DeploymentLogger}:detail().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param detailMessageKey                    A display resource key per {@link DeploymentLogger}:detail().
	 */
	static public void detail(Log logger, AuditHandlerContext handlerContext, String detailMessageKey )
	{
		// No arguments, so nothing is filtered: this overload always logs.
		Message confirmationMsg = new Message(detailMessageKey);
		// The text is formatted for the locale of the current UserContext, not a fixed locale.
		String msgTxt = confirmationMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		// The formatted text and the default Log go to the DeploymentLogger from the handler
		// context; in AuditConfigurer that is the logger of the current configure() call.
		handlerContext.getAuditConfigurationLogger().detail(logger, msgTxt);
	}

	/**
	 * Logs detail via {@link DeploymentLogger}:detail().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param detailMessageKey                    A display resource key per {@link DeploymentLogger}:detail().
	 * @param arg1                                An argument inserted into the confirmation message per {@link DeploymentLogger}:detail().
	 */
	static public void detail(Log logger, AuditHandlerContext handlerContext,
			String detailMessageKey, Object arg1 )
	{
		// A null argument drops the whole message: nothing is logged and no exception is raised,
		// so a caller logging a value that may be null gets no line at all.
		if (arg1==null)
			return;
		Message confirmationMsg = new Message(detailMessageKey, arg1);
		String msgTxt = confirmationMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		 handlerContext.getAuditConfigurationLogger().detail(logger, msgTxt);
		 
	}
	/**
     * Logs detail via {@link DeploymentLogger}:detail().
     * @param logger                              Default log messages destination
     * @param handlerContext                      {@link AuditHandlerContext} instance
     * @param detailMessageKey                    A display resource key per {@link DeploymentLogger}:detail().
     * @param arg1                                An argument inserted into the confirmation message per {@link DeploymentLogger}:detail().
     */
    static public void detail(Log logger, AuditHandlerContext handlerContext,
            String detailMessageKey, Object arg1, Object arg2)
    {
    	// Both arguments must be non-null; if either is null the message is skipped, e.g. a null
    	// ConnectionDefinition leaves EXECUTE_AUDIT_BATCH_COMPLETE unlogged.
    	if (arg1==null || arg2==null)
			return;
        Message confirmationMsg = new Message(detailMessageKey, arg1, arg2);
        String msgTxt = confirmationMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        handlerContext.getAuditConfigurationLogger().detail(logger, msgTxt);
    }
    /**
     * Logs detail via {@link DeploymentLogger}:detail().
     * @param logger                              Default log messages destination
     * @param handlerContext                      {@link AuditHandlerContext} instance
     * @param detailMessageKey                    A display resource key per {@link DeploymentLogger}:detail().
     * @param arg1                                An argument inserted into the confirmation message per {@link DeploymentLogger}:detail().
     */
    static public void detail(Log logger, AuditHandlerContext handlerContext,
            String detailMessageKey, Object arg1, Object arg2, Object arg3)
    {
        // All three arguments must be non-null; COMPLETE_SET_AUDIT_FOR_TYPE with a null type name,
        // for instance, logs nothing.
        if (arg1==null || arg2==null || arg3==null)
            return;
        Message confirmationMsg = new Message(detailMessageKey, arg1, arg2, arg3);
        String msgTxt = confirmationMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        handlerContext.getAuditConfigurationLogger().detail(logger, msgTxt);
    }
    
	/**
	 * Logs warning via {@link DeploymentLogger}:warn().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param warningMessageKey                   A display resource key per {@link DeploymentLogger}:warn().
	 */
	static public void warn(Log logger, AuditHandlerContext handlerContext, String warningMessageKey )
	{
		// Unconditional: with no arguments the warning always reaches the DeploymentLogger.
		Message warningMsg = new Message(warningMessageKey);
		String msgTxt = warningMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().warn(logger, msgTxt);
	}
	/**
	 * Logs a warning with one argument inserted into the message; skipped entirely when that
	 * argument is null.
	 */
	static public void warn(Log logger, AuditHandlerContext handlerContext,
			String warningMessageKey, Object arg1 )
	{
		// A skipped warning never reaches the DeploymentLogger, so it cannot count toward the
		// warnings AuditConfigurer checks when choosing the outcome.
		if (arg1==null)
			return;
		Message warningMsg = new Message(warningMessageKey, arg1);
		String msgTxt = warningMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().warn(logger, msgTxt);
	}
	/**
	 * Logs warning via {@link DeploymentLogger}:warn().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param warningMessageKey                   A display resource key per {@link DeploymentLogger}:warn().
	 * @param arg1                                An argument inserted into the warning message per {@link DeploymentLogger}:warn().
	 */
	static public void warn(Log logger, AuditHandlerContext handlerContext,
			String warningMessageKey, Object arg1, Object arg2)
	{
		// Either argument null suppresses the warning, with the same effect on the outcome as the
		// one-argument form.
		if (arg1==null || arg2==null)
			return;
		Message warningMsg = new Message(warningMessageKey, arg1, arg2);
		String msgTxt = warningMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().warn(logger, msgTxt);
	}

	/**
	 * Logs error via {@link DeploymentLogger}:error().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param errorMessageKey                     A display resource key per {@link DeploymentLogger}:error().
	 */
	static public void err(Log logger, AuditHandlerContext handlerContext, String errorMessageKey )
	{
		// Unconditional: with no arguments the error is always passed on.
		Message errorMsg = new Message(errorMessageKey);
		String msgTxt = errorMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().error(logger, msgTxt);
    }
	/**
	 * Logs error via {@link DeploymentLogger}:error().
	 * @param logger                              Default log messages destination
	 * @param handlerContext                      {@link AuditHandlerContext} instance
	 * @param errorMessageKey                     A display resource key per {@link DeploymentLogger}:error().
	 * @param arg1                                An argument inserted into the error message per {@link DeploymentLogger}:error().
	 */
	static public void err(Log logger, AuditHandlerContext handlerContext,
			String errorMessageKey, Object arg1 )
	{
		// A null argument logs the error without its argument, so it still counts toward
		// the errors AuditConfigurer checks before marking the configuration failed.
		if (arg1==null) {
			err(logger, handlerContext, errorMessageKey);
			return;
		}
		Message errorMsg = new Message(errorMessageKey, arg1);
		String msgTxt = errorMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().error(logger, msgTxt);
		
	}
	/**
	 * Logs an error with two arguments inserted into the message; a null argument stands as an
	 * empty text, so the error still counts.
	 */
	static public void err(Log logger, AuditHandlerContext handlerContext,
			String errorMessageKey, Object arg1, Object arg2)
	{
		Message errorMsg = new Message(errorMessageKey, arg1, arg2);
		String msgTxt = errorMsg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
		handlerContext.getAuditConfigurationLogger().error(logger, msgTxt);
		
	}
}
