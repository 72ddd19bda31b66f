/*
 * Turns message keys into localized deployment log lines. Each detail, warn and err overload
 * builds a Message from a key and up to two arguments. It formats the message with its display key
 * in the locale of the thread's current FileNet UserContext, and passes the text and the caller's
 * commons-logging Log to the deployment logger held by the handler context. The class keeps no
 * state, so each call stands alone; the only precondition is that a UserContext is available on
 * the calling thread.
 */
package com.ibm.casemgmt.intgimpl.deploy;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.Message;

import org.apache.commons.logging.Log;

public final class DepLog
{
	// Cannot be instantiated
	private DepLog()  
	{}

	/**
	 * Each constant is a key given to the Message constructor below, and the key selects the text
	 * that getFormattedTextWithDisplayKey renders, so changing a value changes which message
	 * appears in the deployment log.
	 */
	public final static String DEPLOY_BEGIN = "A0107I.DEPLOY_BEGIN";
	public final static String DEPLOY_END = "A0108I.DEPLOY_END";

	public final static String DEPLOY_CHK_PROP = "A0109I.DEPLOY_CHK_PROP";
	public final static String DEPLOY_PROP = "A0110I.DEPLOY_PROP";
	public final static String DEPLOY_CHK_CHOICELIST = "A0291I.DEPLOY_CHK_CHOICELIST";
	public final static String DEPLOY_CHLICELIST = "A0292I.DEPLOY_CHLICELIST";
	public final static String DEPLOY_CHK_DOC_TYPE = "A0111I.DEPLOY_CHK_DOC_TYPE";
	public final static String DEPLOY_DOC_TYPE = "A0112I.DEPLOY_DOC_TYPE";
	public final static String DEPLOY_CHK_CASE_TYPE = "A0113I.DEPLOY_CHK_CASE_TYPE";
	public final static String DEPLOY_CASE_TYPE = "A0114I.DEPLOY_CASE_TYPE";
	public final static String DEPLOY_CHK_PE_CONFIG = "A0115I.DEPLOY_CHK_PE_CONFIG";	
	public final static String DEPLOY_PE_CONFIG = "A0116I.DEPLOY_CE_CONFIG";	
	public final static String DEPLOY_CHK_XPDL  = "A0117I.DEPLOY_CHK_XPDL";
	public final static String DEPLOY_XPDL  = "A0118I.DEPLOY_XPDL";
	public final static String DEPLOY_CHK_PAGES  = "A0119I.DEPLOY_CHK_PAGES";
	public final static String DEPLOY_PAGES  = "A0120I.DEPLOY_PAGES";
	public final static String DEPLOY_CHK_INIT_DT = "A0121I.DEPLOY_CHK_INIT_DT";
	public final static String DEPLOY_INIT_DT =  "A0122I.DEPLOY_INIT_DT";
	public final static String DEPLOY_CHK_CE_PROP_DEF =  "A0123I.DEPLOY_CHK_CE_PROP_DEF";
	public final static String DEPLOY_CHK_SINGLE_CE_PROP_DEF =  "A0124I.DEPLOY_CHK_SINGLE_CE_PROP_DEF";
	public final static String DEPLOY_TASK_CLASSES =  "A0125I.DEPLOY_TASK_CLASSES";
	public final static String DEPLOY_CHK_SDF = "A0126I.DEPLOY_CHK_SDF";
	public final static String DEPLOY_SDF = "A0127I.DEPLOY_SDF";
	public final static String DEPLOY_CHK_OBJECT_TYPE = "A0630I.DEPLOY_CHK_OBJECT_TYPE";
	public final static String DEPLOY_OBJECT_TYPE = "A0913I.DEPLOY_OBJECT_TYPE";

	/**
	 * These keys are used the same way as the step keys above and go through the same detail, warn
	 * and err methods.
	 */
	public final static String DEPLOY_SUBFOLDER_STRUCT = "A0041I.DEPLOY_SUBFOLDER_STRUCT";
	public final static String DELETE_SUBFOLDER_STRUCT = "A0190I.DELETE_SUBFOLDER_STRUCT";
	public final static String DELETE_SUBSCRIPTION = "A0191I.DELETE_SUBSCRIPTION";
	public final static String DEPLOY_SUBSCRIPTION = "A0192I.DEPLOY_SUBSCRIPTION";
	public final static String FOUND_SUBSCRIPTION = "A0193I.FOUND_SUBSCRIPTION";

	public final static String REUSE_DOCCLASS = "A0194I.REUSE_DOCCLASS";
	public final static String REDEPLOY_DOCCLASS = "A0195I.REDEPLOY_DOCCLASS";
	public final static String DEPLOY_CHOICELIST = "A0196I.DEPLOY_CHOICELIST";
    public final static String REDEPLOY_CHOICELIST = "A0197I.REDEPLOY_CHOICELIST";

    public final static String DEPLOY_TASK_CLASSES_WORKFLOW =  "A0204I.DEPLOY_TASK_CLASSES_WORKFLOW";
    public final static String DEPLOY_TASK_CLASS =  "A0205I.DEPLOY_TASK_CLASS";
    public final static String DEPLOY_TASK_CLASS_WORKFLOW =  "A0206I.DEPLOY_TASK_CLASS_WORKFLOW";
    public final static String VALIDATE_PE_CONFIG = "A0207I.VALIDATE_PE_CONFIG";

    public final static String NO_PE_CONFIG_SPECIFIED = "A0218I.NO_PE_CONFIG_SPECIFIED";	
    public final static String NO_XPDL_SPECIFIED = "A0220I.NO_XPDL_SPECIFIED";	
    public final static String WARN_REUSE_PROP_FROM_BASE_CLS = "A0230I.WARN_REUSE_PROP_FROM_BASE_CLS";
    public final static String ERROR_DELETE_CASE_STRUCTURE_FOLDER = "A0558E.CASE_STRUCTURE_FOLDER_DELETE_ERROR";
    public final static String DEPLOY_VIEWS  = "A0598I.DEPLOY_VIEWS";

    public final static String GENERATE_LOCALIZATION_RESOURCES_FILE = "A0620I.GENERATE_LOCALIZATION_RESOURCES_FILE";
    public final static String DEPLOY_RULES =  "A0625I.DEPLOY_RULES";

	/**
	 * Builds a message with no arguments and logs it at detail level. The locale is read at call
	 * time, so two users deploying at once each get text in their own language.
	 */
	public static void detail(Log logger, DeploymentHandlerContext handlerCtx, String key) 
	{
		Message msg = new Message(key);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().detail(logger, msgTxt);
	}
	
	/**
	 * A null value1 makes the method return before anything is built, so no line is written at all
	 * rather than a line with an empty placeholder. For example, detail(log, ctx, DEPLOY_PROP,
	 * null) logs nothing.
	 */
	public static void detail(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1) 
	{
		if (value1 == null) return;
		Message msg = new Message(key, value1);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().detail(logger, msgTxt);
	}
	
	/**
	 * Both values must be non-null. detail(log, ctx, DEPLOY_PROP, "Amount", null) returns at once
	 * and writes nothing, even though value1 is set.
	 */
	public static void detail(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1, Object value2) 
	{
		if (value1 == null || value2 == null) return;
		Message msg = new Message(key, value1, value2);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().detail(logger, msgTxt);
	}
		
	/**
	 * Works like the matching detail overload, but routes the text to the deployment logger's warn
	 * level.
	 */
	public static void warn(Log logger, DeploymentHandlerContext handlerCtx, String key) 
	{
		Message msg = new Message(key);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().warn(logger, msgTxt);
	}
	
	/**
	 * As with detail, a null value1 suppresses the warning entirely.
	 */
	public static void warn(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1) 
	{
		if (value1 == null) return;
		Message msg = new Message(key, value1);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().warn(logger, msgTxt);
	}


	/**
	 * Logs nothing unless both values are non-null.
	 */
	public static void warn(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1, Object value2) 
	{
		if (value1 == null || value2 == null) return;
		Message msg = new Message(key, value1, value2);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().warn(logger, msgTxt);
	}

	/**
	 * Only writes at error level; it does not throw, so the caller must decide itself whether the
	 * deployment step stops.
	 */
	public static void err(Log logger, DeploymentHandlerContext handlerCtx, String key) 
	{
		Message msg = new Message(key);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().error(logger, msgTxt);
	}
		
	/**
	 * A null value1 means the error is not recorded at all, so callers should pass a non-null
	 * argument when the error must be visible.
	 */
	public static void err(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1) 
	{
		if (value1 == null) return;
		Message msg = new Message(key, value1);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().error(logger, msgTxt);
	}


	/**
	 * The error is skipped when either value is null. For example, err(log, ctx, key, "Case1",
	 * null) writes nothing.
	 */
	public static void err(Log logger, DeploymentHandlerContext handlerCtx, String key, Object value1, Object value2) 
	{
		if (value1 == null || value2 == null) return;
		Message msg = new Message(key, value1, value2);
		String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()); 
		handlerCtx.getDeploymentLogger().error(logger, msgTxt);
	}
}
