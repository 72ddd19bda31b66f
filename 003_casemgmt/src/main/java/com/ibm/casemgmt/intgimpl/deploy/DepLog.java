/*
 * Turns a message ID and up to two arguments into localized text and passes it to the deployment
 * logger held by a handler context. Each static method builds a Message and formats it with its
 * display key in the locale of the current UserContext. It then passes the text, together with the
 * caller's commons-logging Log, to the context's DeploymentLogger at detail, warn or error level.
 * The one- and two-argument forms drop the message silently when any argument is null, so
 * CasePagesHandler turns null names into empty strings before calling. The class keeps no state
 * between calls.
 */
package com.ibm.casemgmt.intgimpl.deploy;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.Message;

import org.apache.commons.logging.Log;

/**
 * Used for message logging during solution deployment.
 */
public final class DepLog {
   // Deployment log message IDs.  Protect our display key/message ID name space
    // by prefixing with "A0".
    public static final String DEPLOY_BEGIN = "A0107I.DEPLOY_BEGIN";
    /**
     * Message receives the whole string as its ID, the part before the dot as well as the name
     * after it, so changing either part changes which message text is used.
     */
    public static final String DEPLOY_END = "A0108I.DEPLOY_END";

    public static final String DEPLOY_CHK_PROP = "A0109I.DEPLOY_CHK_PROP";    
    public static final String DEPLOY_PROP = "A0110I.DEPLOY_PROP";
    public static final String DEPLOY_CHK_CHOICELIST = "A0291I.DEPLOY_CHK_CHOICELIST";    
    public static final String DEPLOY_CHLICELIST = "A0292I.DEPLOY_CHLICELIST";
    public static final String DEPLOY_CHK_DOC_TYPE = "A0111I.DEPLOY_CHK_DOC_TYPE";    
    public static final String DEPLOY_DOC_TYPE = "A0112I.DEPLOY_DOC_TYPE";
    public static final String DEPLOY_CHK_CASE_TYPE = "A0113I.DEPLOY_CHK_CASE_TYPE";    
    public static final String DEPLOY_CASE_TYPE = "A0114I.DEPLOY_CASE_TYPE";    
    public static final String DEPLOY_CHK_PE_CONFIG = "A0115I.DEPLOY_CHK_PE_CONFIG";    
    public static final String DEPLOY_PE_CONFIG = "A0116I.DEPLOY_CE_CONFIG";
    public static final String DEPLOY_CHK_XPDL = "A0117I.DEPLOY_CHK_XPDL";
    public static final String DEPLOY_XPDL = "A0118I.DEPLOY_XPDL";
    public static final String DEPLOY_CHK_PAGES = "A0119I.DEPLOY_CHK_PAGES";
    public static final String DEPLOY_PAGES = "A0120I.DEPLOY_PAGES";
    public static final String DEPLOY_CHK_INIT_DT = "A0121I.DEPLOY_CHK_INIT_DT";
    public static final String DEPLOY_INIT_DT = "A0122I.DEPLOY_INIT_DT";
    public static final String DEPLOY_CHK_CE_PROP_DEF = "A0123I.DEPLOY_CHK_CE_PROP_DEF";
    public static final String DEPLOY_CHK_SINGLE_CE_PROP_DEF = "A0124I.DEPLOY_CHK_SINGLE_CE_PROP_DEF";
    public static final String DEPLOY_TASK_CLASSES = "A0125I.DEPLOY_TASK_CLASSES";
    public static final String DEPLOY_CHK_SDF = "A0126I.DEPLOY_CHK_SDF";
    public static final String DEPLOY_SDF = "A0127I.DEPLOY_SDF";
    public static final String DEPLOY_SUBFOLDER_STRUCT = "A0041I.DEPLOY_SUBFOLDER_STRUCT";
    public static final String DELETE_SUBFOLDER_STRUCT = "A0190I.DELETE_SUBFOLDER_STRUCT";
    public static final String DELETE_SUBSCRIPTION = "A0191I.DELETE_SUBSCRIPTION";
    public static final String DEPLOY_SUBSCRIPTION = "A0192I.DEPLOY_SUBSCRIPTION";
    public static final String FOUND_SUBSCRIPTION = "A0193I.FOUND_SUBSCRIPTION";
    public static final String REUSE_DOCCLASS = "A0194I.REUSE_DOCCLASS";
    public static final String REDEPLOY_DOCCLASS = "A0195I.REDEPLOY_DOCCLASS";
    public static final String DEPLOY_CHOICELIST = "A0196I.DEPLOY_CHOICELIST";
    public static final String REDEPLOY_CHOICELIST = "A0197I.REDEPLOY_CHOICELIST";
    public static final String DEPLOY_TASK_CLASSES_WORKFLOW = "A0204I.DEPLOY_TASK_CLASSES_WORKFLOW";
    public static final String DEPLOY_TASK_CLASS = "A0205I.DEPLOY_TASK_CLASS";
    public static final String DEPLOY_TASK_CLASS_WORKFLOW = "A0206I.DEPLOY_TASK_CLASS_WORKFLOW";
    public static final String VALIDATE_PE_CONFIG = "A0207I.VALIDATE_PE_CONFIG";
    public static final String NO_PE_CONFIG_SPECIFIED = "A0218I.NO_PE_CONFIG_SPECIFIED";
    public static final String NO_XPDL_SPECIFIED = "A0220I.NO_XPDL_SPECIFIED";    
    public static final String WARN_REUSE_PROP_FROM_BASE_CLS = "A0230I.WARN_REUSE_PROP_FROM_BASE_CLS";
    public static final String ERROR_DELETE_CASE_STRUCTURE_FOLDER = "A0558E.CASE_STRUCTURE_FOLDER_DELETE_ERROR";
    public static final String DEPLOY_VIEWS = "A0598I.DEPLOY_VIEWS";
    public static final String GENERATE_LOCALIZATION_RESOURCES_FILE = "A0620I.GENERATE_LOCALIZATION_RESOURCES_FILE";
    public static final String DEPLOY_RULES = "A0625I.DEPLOY_RULES";
    public static final String DEPLOY_CHK_OBJECT_TYPE = "A0630I.DEPLOY_CHK_OBJECT_TYPE";
    public static final String DEPLOY_OBJECT_TYPE = "A0913I.DEPLOY_OBJECT_TYPE";
    public static final String DEPLOY_ESINDEXING_BEGIN = "A0947I.DEPLOYMENT_ELASTICSEARCHINDEXING_STARTED";
    public static final String DEPLOY_ESINDEXING_END = "A0948I.DEPLOYMENT_ELASTICSEARCHINDEXING_FINISHED";
    public static final String DEPLOY_ESINDEXING_ERROR = "A0949E.DEPLOYMENT_ELASTICSEARCHINDEXING_FAILED";

    /**
     * Private, so the class is never instantiated and every member is used statically.
     */
    private DepLog() {
        // static utility class, not instantiated
    }
    
    /**
     * Log a detail-level message with no arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     */
    public static void detail(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId) {
        // The no-argument form has no null check, so it is never skipped.
        Message msg = new Message(msgId);
        // getFormattedTextWithDisplayKey returns the text with its display key included; the
        // text's language follows the locale of the current UserContext, not anything on the Log.
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        // The text goes to the context's DeploymentLogger rather than straight to the Log; the Log
        // is passed along with it to DeploymentLogger.detail.
        handlerCtx.getDeploymentLogger().detail(slf4jLogger, msgTxt);
    }

    /**
     * Log a detail-level message with an argument.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     */
    public static void detail(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1){
        // A null argument makes the call a no-op: nothing is formatted or logged and no error is
        // raised. An empty string is not null, so it is still logged.
        if(o1 == null)
           return;
        
        // The argument is handed to Message along with the ID for formatting.
        Message msg = new Message(msgId, o1);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().detail(slf4jLogger, msgTxt);
    }
    
    /**
     * Log a detail-level message with two arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     * @param o2
     */
    public static void detail(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1, Object o2){
        // Both arguments must be non-null; if either is null the whole message is dropped rather
        // than written with a gap. For example, CasePagesHandler passes the case type name and the
        // creation page name under DEPLOY_CHK_PAGES. It first turns both from null into "", so the
        // line is still written when the SDF names no page.
        if(o1 == null || o2 == null)
            return;
        
        Message msg = new Message(msgId, o1, o2);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().detail(slf4jLogger, msgTxt);
    }

    
    /**
     * Log a warning-level message with no arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     */
    public static void warn(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId){
        // Built the same way as the no-argument detail, but the text goes to
        // DeploymentLogger.warn.
        Message msg = new Message(msgId);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().warn(slf4jLogger, msgTxt);
    }

    /**
     * Log a warning-level message with an argument.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     */
    public static void warn(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1) {
        // Same null rule as the detail forms: a null argument skips the warning entirely.
        if (o1 == null)
            return;
        Message msg = new Message(msgId, o1);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        handlerCtx.getDeploymentLogger().warn(slf4jLogger, msgTxt);
    }
    
    /**
     * Log a warning-level message with two arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     * @param o2
     */
    public static void warn(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1, Object o2) {
        // Either null argument skips the warning; otherwise both go to Message in the order they
        // were passed.
        if (o1 == null || o2 == null)
            return;
        Message msg = new Message(msgId, o1, o2);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        handlerCtx.getDeploymentLogger().warn(slf4jLogger, msgTxt);
    }

    /**
     * Log an error-level message with no arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     */
    public static void err(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId){
        // Error-level counterpart of the no-argument forms; the text goes to
        // DeploymentLogger.error and is never skipped.
        Message msg = new Message(msgId);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().error(slf4jLogger, msgTxt);
    }

    
    /**
     * Log a error-level message with an argument.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     */
    public static void err(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1){
        // A null argument drops the error message too, so an error reported with a null detail
        // leaves no entry in the deployment log.
        if(o1 == null)
            return;
        
        Message msg = new Message(msgId, o1);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().error(slf4jLogger, msgTxt);
    }

    
    /**
     * Log a error-level message with two arguments.
     * 
     * @param slf4jLogger
     * @param handlerCtx
     * @param msgId
     * @param o1
     * @param o2
     */
    public static void err(Log slf4jLogger, DeploymentHandlerContext handlerCtx, String msgId, Object o1, Object o2){
        // Either null argument drops the error; otherwise both go to Message in the order given.
        if(o1 == null || o2 == null)
            return;
        
        Message msg = new Message(msgId, o1, o2);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        
        handlerCtx.getDeploymentLogger().error(slf4jLogger, msgTxt);
    }
}
