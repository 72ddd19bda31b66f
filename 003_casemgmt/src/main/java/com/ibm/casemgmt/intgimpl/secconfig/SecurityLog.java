package com.ibm.casemgmt.intgimpl.secconfig;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.messages.Message;

import org.apache.commons.logging.Log;

/**
 * Utility class wraps logging via {@link org.apache.commons.logging.Log} in conjunction with
 * writing to the {@link com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger} of a security configuration.
 */
public class SecurityLog
{
    private SecurityLog() {}

    /**
     * Logs detail via the context's DeploymentLogger, with the text formatted for the locale of
     * the current UserContext.
     *
     * @param logger           Default log messages destination
     * @param handlerContext   {@link SecurityHandlerContext} instance
     * @param detailMessageKey A display resource key
     * @param args             The arguments inserted into the message
     */
    public static void detail(Log logger, SecurityHandlerContext handlerContext, String detailMessageKey, Object... args)
    {
        Message msg = new Message(detailMessageKey, args);
        String msgTxt = msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale());
        handlerContext.getSecurityConfigurationLogger().detail(logger, msgTxt);
    }
}
