package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.AuditTrail;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Resource handler for GET /trace.
 * <p>
 * Provides a simple view of the audit buffer and internal config items/internal state about the
 * server.
 */
public class Tracer extends BaseHandler {

    protected final static String m_className = "Tracer";
    protected static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    // The ClientInfoUtilities.GetClientInfo method is looked up once by reflection and cached.
    // If the class or the method cannot be found, the client info is simply not dumped.
    private static Method clientInfoGetClientInfoMethod = null;
    static {
        try {
            Class c = Class.forName("filenet.pe.peorb.client.ClientInfoUtilities");
            if (c != null) {
                clientInfoGetClientInfoMethod = c.getMethod("GetClientInfo");
            }
        } catch (Throwable t) {
            // ignore it. not showing the client info will not stop us from using this.
        }
    }

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest resourceRequest) throws Exception {
        // GET /trace
        AuditTrail.cancel(); // avoid audit trail
        String m_method = "onGet:" + resourceRequest.getRequestId();
        StringBuffer rBuf = new StringBuffer();

        // If asking for help, show it
        boolean b = Boolean.parseBoolean(resourceRequest.getRequestParamOne("help", "false"));
        if (b) {
            rBuf.append("HELP:  GET /trace?config=true&viewaudit=true&auditsize=#&clearaudit=true\n");
        }

        // If asking for audit trail, show it
        b = Boolean.parseBoolean(resourceRequest.getRequestParamOne("viewaudit", "false"));
        if (b) {
            rBuf.append("\nAUDIT LOG:\n");
            AuditTrail.dumpBuffer(rBuf);
        }

        // If asking to adjust size of audit trail, do it
        String s = resourceRequest.getRequestParamOne("auditsize", null);
        if (s != null) {
            rBuf.append("\nAUDIT SIZE:\n").append(s);
            try {
                AuditTrail.setBufferSize(Integer.parseInt(s));
            } catch (Throwable t) {
                // ignore, don't care if nothing happens
            }
        }

        // If asking to clear audit trail, do it
        b = Boolean.parseBoolean(resourceRequest.getRequestParamOne("clearaudit", "false"));
        if (b) {
            rBuf.append("\nCLEAR AUDIT LOG:\n");
            AuditTrail.clearBuffer();
        }

        // If asking for config info, show it
        b = Boolean.parseBoolean(resourceRequest.getRequestParamOne("config", "false"));
        if (b) {
            s = resourceRequest.getConfiguration().toString();
            CaseMgmtLogger.trace(logger, new String[] { m_className, m_method, s });

            rBuf.append("\nCONFIG:\n").append(s);
            if (clientInfoGetClientInfoMethod != null) {
                // target object can be null because it is a static invocation
                s = (String) clientInfoGetClientInfoMethod.invoke(null, (Object[]) null);
                rBuf.append("-------------------------\n");
                rBuf.append("\nClientInfo:\n").append(s);
            }
        }

        TextACMResourceResponse res = new TextACMResourceResponse(rBuf.toString(), null);

        return res;
    }

}
