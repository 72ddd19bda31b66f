/*
 * Serves REST requests by handing each one to a handler class chosen from the request path. init
 * reads ACMRESTConfig.xml and version.txt from the folder named by the icm.config.folder system
 * property into a Configuration, and optionally sets a CMC time-to-live. Each GET, POST, PUT or
 * DELETE goes through doMethod. It resolves the effective verb, builds an ACMResourceRequest,
 * creates the handler by reflection and runs it under a fresh CaseMgmtContext. It then writes the
 * status, headers and body of the handler's response. Failures become the handler's error response
 * or a ServletException, and requests with a path are recorded in the audit trail, the performance
 * log and, when an object store is named, PCH timings.
 */
package com.ibm.casemgmt.rest;

import com.filenet.api.constants.ConfigurationParameter;
import com.filenet.api.util.ConfigurationParameters;
import com.filenet.api.util.UserContext;
import com.filenet.ecm.wcm.utils.uAudit.UsageAuditor;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instance fields are written only in init and afterwards only read by request threads; all
 * per-request state lives in locals of doMethod.
 */
public class ACMRESTServlet extends HttpServlet {

    /**
     * Traced at the start of init, before any configuration is read.
     */
    public static final String MY_VERSION = "ACMRESTServlet P8-4.6-TBD";
    /**
     * Category com.ibm.casemgmt.rest.servlet, set in the static block; init tracing, handler
     * tracing and the request line of the response dump check this logger.
     */
    private static final Log logger;
    private static final long serialVersionUID = 256;
    private static final String m_className = "ACMRESTServlet";
    /**
     * Parsed from ACMRESTConfig.xml in init and handed to every ACMResourceRequest; transient, so
     * it is not serialized with the servlet and stays null until init has run.
     */
    private transient Configuration m_configuration;
    /**
     * Taken from the servlet config in init; used to open version.txt and passed to each
     * ACMResourceRequest.
     */
    private transient ServletContext servletContext;
    /**
     * Category com.ibm.casemgmt.rest.response; it gates the status, header and body dump and its
     * final log line, so response tracing can be switched on apart from general tracing.
     */
    private static final Log responseLogger;

    /**
     * Only traces; setup waits for init, because the servlet config is not available while the
     * servlet is being constructed.
     */
    public ACMRESTServlet() {
        CaseMgmtLogger.trace(logger, new String[]{"ACMRestServlet() called."});
    }

    /**
     * Runs once before any request is served. Without the icm.config.folder property, configStream
     * stays null and a RESOURCE_NOT_FOUND ServletException is thrown inside the try. The catch
     * rewraps it as INIT_SERVLET_EXCEPTION, so the servlet fails to start. A config file that is
     * absent from the folder ends the same way through FileNotFoundException.
     */
    @Override
    public void init() throws ServletException {
        CaseMgmtLogger.trace(logger, new String[]{"ACMRestServlet.init() called."});
        String m_method = "init";
        ServletConfig config = null;
        InputStream configStream = null;
        InputStream versionStream = null;
        config = getServletConfig();
        servletContext = config.getServletContext();
        try {
            CaseMgmtLogger.trace(logger, new String[]{MY_VERSION});
            CaseMgmtLogger.entering(logger, m_className, "init");
            String icmConfigFolderPath = System.getProperty("icm.config.folder");
            if (icmConfigFolderPath != null) {
                configStream = new FileInputStream(icmConfigFolderPath + File.separator + "ACMRESTConfig.xml");
            }
            if (configStream == null) {
                throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0239E.RESOURCE_NOT_FOUND", new Object[]{"ACMRESTConfig.xml"}));
            }
            CaseMgmtLogger.trace(logger, new String[]{"Parsing config file."});
            CaseMgmtLogger.trace(logger, new String[]{"ACMRESTServlet", "init", "got WEB-INF file."});
            // extractBuildInfo below is called on this parsed object, so it runs only when parse
            // returned non-null.
            this.m_configuration = Configuration.parse(configStream);
            CaseMgmtLogger.trace(logger, new String[]{"Parsed configuration file."});
            if (this.m_configuration != null) {
                String ceURI = this.m_configuration.getCeURI();
                CaseMgmtLogger.trace(logger, new String[]{"CE URI: " + ceURI});
                boolean isContentObjectSupport = this.m_configuration.isContentObjectSupported();
                CaseMgmtLogger.trace(logger, new String[]{"Content object supported: " + isContentObjectSupport});
                if (icmConfigFolderPath != null) {
                    versionStream = new FileInputStream(icmConfigFolderPath + File.separator + "version.txt");
                } else {
                    versionStream = this.servletContext.getResourceAsStream("/version.txt");
                }
                // Only a null stream is tolerated here, with a warning and no build info; a
                // FileInputStream for an absent file throws instead and fails init through the
                // catch.
                if (versionStream == null) {
                CaseMgmtLogger.warn(logger, new String[]{"Unable to load file: version.txt"});
                } else {
                    this.m_configuration.extractBuildInfo(versionStream);
                }
            }
            // Runs after the configuration is parsed; a TTL value that is not a number is only
            // logged and does not stop init.
            this.initCMCconfig();
            // The performance log file location is the JVM working directory taken from user.dir.
            UsageAuditor.Instance().setPerfLogFile(System.getProperty("user.dir"));
        } catch (Exception e) {
            CaseMgmtLogger.error(logger, "ACMRESTServlet:init", e);
            throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", e, new Object[]{e.getLocalizedMessage()}));
        } finally {
            this.safeClose(configStream);
            this.safeClose(versionStream);
            CaseMgmtLogger.exiting(logger, m_className, "init");
        }
    }

    /**
     * Swallows and logs any Throwable from close, so a failed close in init's finally cannot
     * replace the init outcome or stop the second stream from being closed.
     */
    private void safeClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Throwable t) {
                CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(t), t);
            }
        }
    }

    private void initSchemaValidation() {
        boolean succeeded = false;
        Exception failEx = null;

        try {
            InputStream cmisStream = this.servletContext.getResourceAsStream("/WEB-INF/CMIS-Core.xsd");
            InputStream sdfStream = this.servletContext.getResourceAsStream("/WEB-INF/SDF-Schema.xsd");

            if (cmisStream != null && sdfStream != null) {
                JAXBSingleton.initializeSingletonWithSchema(new InputStream[]{cmisStream, sdfStream});
                succeeded = true;
            } else if (logger.isTraceEnabled()) {
                if (cmisStream == null) {
                    CaseMgmtLogger.trace(logger, new String[]{"CMIS schema file could not be found."});
                }

                if (sdfStream == null) {
                    CaseMgmtLogger.trace(logger, new String[]{"SDF schema file could not be found."});
                }
            }
        } catch (Exception e) {
            failEx = e;
        }

        if (!succeeded) {
            Message msg = new Message("A0106E.FAILED_CONFIGURING_SCHEMA_VALIDATION");
            String fmt = msg.getFormattedTextWithDisplayKey();
            if (failEx != null) {
                CaseMgmtLogger.error(logger, fmt, failEx);
            } else {
                CaseMgmtLogger.error(logger, new String[]{fmt});
            }
        }

    }

    private void initPeSessionConfig() {
        String ceAppServerType = System.getProperty("com.filenet.AppServerType");
        if (ceAppServerType == null || !ceAppServerType.equals("liberty")) {
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    System.setProperty("filenet.vw.api.rpc.timeout", "5000");
                    return null;
                }
            });
        }

    }

    /**
     * Reads the TTL system property and, when it parses as a long, passes it in milliseconds as
     * CMC_TIME_TO_LIVE to the API Configuration.init. When the property is unset, nothing is
     * configured. A non-numeric value such as "10s" throws NumberFormatException, which is logged
     * as an error and also leaves nothing configured.
     */
    private void initCMCconfig() {
        String s_ttl = System.getProperty("com.ibm.casemgmt.config.cmc.ttl");
        if (s_ttl != null) {
            Long ttl = null;

            try {
                ttl = Long.valueOf(s_ttl);
            } catch (NumberFormatException e) {
                CaseMgmtLogger.error(logger, new String[]{e.getLocalizedMessage()});
            }

            if (ttl != null) {
                // property is given in seconds
                ttl = ttl * 1000L;
                ConfigurationParameters parameters = new ConfigurationParameters();
                parameters.setParameter(ConfigurationParameter.CMC_TIME_TO_LIVE, ttl);
                com.filenet.api.util.Configuration.init(parameters);
            }
        }

    }

    /**
     * Each verb method only tags the call with its enum constant; all real work is shared in
     * doMethod.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        this.doMethod(request, response, ACMRESTServlet.SERVLET_METHOD.METHOD_GET);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        this.doMethod(request, response, ACMRESTServlet.SERVLET_METHOD.METHOD_POST);
    }

    @Override
    public void doPut(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        this.doMethod(request, response, ACMRESTServlet.SERVLET_METHOD.METHOD_PUT);
    }

    @Override
    public void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        this.doMethod(request, response, ACMRESTServlet.SERVLET_METHOD.METHOD_DELETE);
    }

    /**
     * Replaces the default OPTIONS handling with one that writes nothing, so the reply carries
     * only what the container sets by itself.
     */
    @Override
    public void doOptions(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    }

    /**
     * Handles one request end to end. A null path info, as for a request to the servlet root, gets
     * status 200 with no body, no handler and no audit line. Otherwise the verb is resolved and
     * the handler named by the path is run. The response or error is then written, and timing and
     * performance data are recorded in the finally block.
     */
    private void doMethod(HttpServletRequest request, HttpServletResponse response, ACMRESTServlet.SERVLET_METHOD servletMethod) throws IOException, ServletException {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        boolean success = true;
        CaseMgmtLogger.trace(logger, new String[]{"ACMRESTServlet.doMethod(): servletMethod=" + servletMethod});
        // A fresh UserContext carrying the request locale is installed before any handler code
        // runs.
        UserContext userContext = new UserContext();
        userContext.setLocale(request.getLocale());
        UserContext.set(userContext);
        String pathInfo = request.getPathInfo();
        CaseMgmtLogger.trace(logger, new String[]{"pathInfo=" + pathInfo});
        if (pathInfo == null) {
            response.setStatus(200);
        } else {
            AuditTrail.init(request.getMethod());
            // A random UUID tags this request; it is part of the entering and exiting method name
            // and of the response dump, so log lines of concurrent requests can be told apart.
            String requestId = UUID.randomUUID().toString();
            String m_method = "doMethod:" + requestId;
            CaseMgmtLogger.entering(logger, m_className, m_method);
            int status = 200;
            String msg = "OK";
            // The verb passed in by doGet, doPost and the others is replaced here, so dispatch,
            // PCH and performance logging all use the effective verb; a form-encoded POST, for
            // instance, is handled and logged as METHOD_GET.
            servletMethod = getRealMethod(request, servletMethod);
            CaseMgmtLogger.trace(logger, new String[]{"Real method: " + servletMethod});
            StringBuffer responseBuf = new StringBuffer();
            IACMResourceHandler resourceHandler = null;
            String className = null;
            String pchName = null;
            String objectStoreName = null;
            com.ibm.casemgmt.intgimpl.logging.PCH.DurationRecorder recorder = null;
            ACMResourceRequest acmResourceRequest = null;

            try {
                acmResourceRequest = new ACMResourceRequest(request, this.servletContext, this.m_configuration, requestId);
                PathHelper pathHelper = acmResourceRequest.getPathHelper();
                className = pathHelper.getHandlerClass();
                pchName = pathHelper.getPCHName();
                // The object store is looked up in order: query parameter TargetObjectStore, then
                // DesignObjectStore, then the same two names in the request body, and the first
                // non-null value wins. Timing starts only when the path has a PCH name and the
                // store name is non-empty.
                if (pchName != null && acmResourceRequest != null) {
                    objectStoreName = acmResourceRequest.getRequestParamOneIgnoreCase("TargetObjectStore", (String)null);
                    if (objectStoreName == null) {
                        objectStoreName = acmResourceRequest.getRequestParamOneIgnoreCase("DesignObjectStore", (String)null);
                        if (objectStoreName == null) {
                            objectStoreName = (String)acmResourceRequest.getRequestBodyParameterObjectNoError("TargetObjectStore");
                            if (objectStoreName == null) {
                                objectStoreName = (String)acmResourceRequest.getRequestBodyParameterObjectNoError("DesignObjectStore");
                            }
                        }
                    }

                    if (objectStoreName != null && objectStoreName.length() > 0) {
                        recorder = com.ibm.casemgmt.intgimpl.logging.PCH.startRecordRPCDuration(objectStoreName, this.getPCHRPCMethod(servletMethod), pchName);
                    }
                }

                if (logger.isTraceEnabled()) {
                    CaseMgmtLogger.trace(logger, new String[]{m_className, m_method, className});
                }

                // A new handler is created by reflection on every request, so handler classes need
                // a public no-argument constructor. If the class cannot be loaded, resourceHandler
                // stays null and the catch ends in a ServletException.
                resourceHandler = (IACMResourceHandler)Class.forName(className).newInstance();
                IACMResourceResponse resourceResponse = null;
                // This request line is gated on the servlet logger, but the dump is only printed
                // when responseLogger traces, so it shows up only when both are enabled.
                if (logger.isTraceEnabled()) {
                    responseBuf.append("\n------------------------------------------------------\n").append("Response to Request ID=").append(requestId).append("\n").append(request.getMethod()).append(" ").append(request.getRequestURI());
                }

                CaseMgmtContext cmgmtContext = null;
                HttpVWSessionCache vwSessCache = new HttpVWSessionCache(request);
                HttpRequestAuthenticationContext authCtx = new HttpRequestAuthenticationContext(request);
                SimpleP8ConnectionCache p8ConnCache = new SimpleP8ConnectionCache();
                String acceptLangHeader = request.getHeader("Accept-Language");
                // The context is built from per-request pieces: a session cache and an
                // authentication context over this HTTP request, plus a new connection cache.
                cmgmtContext = ApiBridge.getCaseMgmtContextClassBridge().newInstance(vwSessCache, p8ConnCache, authCtx);

                if (acceptLangHeader != null && acceptLangHeader.length() > 0) {
                    ApiBridge.getCaseMgmtContextInstanceBridge(cmgmtContext).setAcceptLanguageHeader(acceptLangHeader);
                }


                // set returns the context it replaced; the finally puts it back even when the
                // handler throws, so this request's context is not left installed.
                CaseMgmtContext prevContext = CaseMgmtContext.set(cmgmtContext);

                try {
                    switch(servletMethod) {
                    case METHOD_GET:
                        resourceResponse = resourceHandler.onGet(acmResourceRequest);
                        break;
                    case METHOD_DELETE:
                        resourceResponse = resourceHandler.onDelete(acmResourceRequest);
                        break;
                    case METHOD_POST:
                        resourceResponse = resourceHandler.onPost(acmResourceRequest);
                        break;
                    case METHOD_PUT:
                        resourceResponse = resourceHandler.onPut(acmResourceRequest);
                    }
                } finally {
                    CaseMgmtContext.set(prevContext);
                }

                // Runs after the previous context has been restored, using the response the
                // handler returned.
                this.generateResponse(request, response, resourceResponse, responseBuf, requestId, m_method, msg);
            } catch (Exception ex) {
                // success turns false for any exception, even one the handler turns into an error
                // response, so the performance log counts it as a failure.
                success = false;
                CaseMgmtLogger.trace(logger, new String[]{"ACMRESTServlet.doMethod(), exception received"});
                CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), ex);
                status = 500;
                msg = ex.getLocalizedMessage();
                boolean handledResponse = false;

                // With a handler instance, handleErrorResponse decides the status and body, while
                // status and msg default to 500 and the exception message. If the handler is null
                // or building the error response fails, the audit line is written and the request
                // ends in a ServletException with INTERNAL_ERROR_REST_METHOD.
                if (resourceHandler != null) {
                    try {
                        IACMResourceResponse errorResponse = resourceHandler.handleErrorResponse(ex);
                        status = errorResponse.getStatus();
                        this.generateResponse(request, response, errorResponse, responseBuf, requestId, m_method, msg);
                        handledResponse = true;
                    } catch (Throwable t) {
                        CaseMgmtLogger.error(logger, t.getLocalizedMessage(), t);
                    }
                }

                if (!handledResponse) {
                    CaseMgmtLogger.error(logger, m_className + ":" + m_method, ex);
                    if (responseLogger.isTraceEnabled()) {
                        responseBuf.append("\nStatus=").append(status).append("\n").append(msg);
                    }

                    this.finalTracing(responseBuf, m_method, pathInfo, status, msg);
                    throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0084E.INTERNAL_ERROR_REST_METHOD", ex, new Object[0]));
                }
            } finally {
                CaseMgmtLogger.exiting(logger, m_className, m_method);
                if (className != null) {
                    // The handlers package prefix is stripped from the class name before the
                    // effective verb is appended; for a handler class Foo in that package on a GET
                    // this gives "Foo:METHOD_GET".
                    String usageType = className.replaceFirst("com.ibm.casemgmt.rest.handlers.", "") + ":" + servletMethod;
                    perfLogger.log(ICMPerformanceLogger.LOGGING_HANDLER, usageType, success);
                    perfLogger.logCPU(usageType, success);
                }

                // Mirrors the condition under which the recorder was started above, so the stop
                // call gets that same recorder.
                if (pchName != null && objectStoreName != null && objectStoreName.length() > 0) {
                    com.ibm.casemgmt.intgimpl.logging.PCH.stopRecordDuration(recorder);
                    com.ibm.casemgmt.intgimpl.logging.PCH.recordRPCEvent(objectStoreName, this.getPCHRPCMethod(servletMethod), pchName);
                }

            }
        }

    }

    /**
     * Maps the effective verb to the PCH RPC method name; for example METHOD_DELETE gives
     * "DELETE", while METHOD_PUT and any unmatched value give "PUT".
     */
    private String getPCHRPCMethod(ACMRESTServlet.SERVLET_METHOD servletMethod) {
        String name;
        switch(servletMethod) {
        case METHOD_GET:
            name = "GET";
            break;
        case METHOD_DELETE:
            name = "DELETE";
            break;
        case METHOD_POST:
            name = "POST";
            break;
        case METHOD_PUT:
        default:
            name = "PUT";
        }

        return name;
    }

    /**
     * Sets the status, locale and headers before the body, because headers can no longer change
     * once the response is committed. With response tracing on, the body is rendered into a
     * StringBuffer, added to the dump and then sent as UTF-8 bytes. Otherwise it is streamed
     * straight to the output. In both branches finalTracing runs before the body is sent.
     */
    private void generateResponse(HttpServletRequest request, HttpServletResponse response, IACMResourceResponse resourceResponse, StringBuffer responseBuf, String requestId, String m_method, String msg) throws Exception {
        String pathInfo = request.getPathInfo();
        int status = resourceResponse.getStatus();
        if (responseLogger.isTraceEnabled()) {
            responseBuf.append("\nStatus = ").append(status);
        }

        response.setStatus(status);
        response.setLocale(request.getLocale());
        this.writeResponseHeader(resourceResponse, response, responseBuf, requestId);
        String responseBody;
        if (responseLogger.isTraceEnabled()) {
            StringBuffer buf = new StringBuffer();
            resourceResponse.write(buf);
            responseBody = buf.toString();
            responseBuf.append("\nRESPONSE BODY=").append(responseBody);
            this.finalTracing(responseBuf, m_method, pathInfo, status, msg);
            response.getOutputStream().write(responseBody.getBytes("UTF-8"));
        } else {
            this.finalTracing(responseBuf, m_method, pathInfo, status, msg);
            resourceResponse.write(response.getOutputStream());
        }

    }

    // Honours the X-HTTP-Method-Override header; form-encoded POSTs are handled as GET.
    private static SERVLET_METHOD getRealMethod(HttpServletRequest request, ACMRESTServlet.SERVLET_METHOD initialMethod) {
        String m_method = "getRealMethod";
        CaseMgmtLogger.entering(logger, m_className, "getRealMethod");

        SERVLET_METHOD result;
        try {
            // The override header wins over the real verb and is checked before the form rule; a
            // POST with "X-HTTP-Method-Override: delete" becomes METHOD_DELETE, and values other
            // than PUT or DELETE are ignored.
            String overrideMethod = request.getHeader("X-HTTP-Method-Override");
            if (overrideMethod != null) {
                if (overrideMethod.equalsIgnoreCase("PUT")) {
                    result = ACMRESTServlet.SERVLET_METHOD.METHOD_PUT;
                    return result;
                }

                if (overrideMethod.equalsIgnoreCase("DELETE")) {
                    result = ACMRESTServlet.SERVLET_METHOD.METHOD_DELETE;
                    return result;
                }
            }

            if (initialMethod.equals(ACMRESTServlet.SERVLET_METHOD.METHOD_POST)) {
                String contentType = request.getHeader("Content-Type");
                // contains is used so that a type with parameters, such as
                // "application/x-www-form-urlencoded; charset=UTF-8", also matches.
                if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
                    result = ACMRESTServlet.SERVLET_METHOD.METHOD_GET;
                    return result;
                }
            }

            result = initialMethod;
        } finally {
            // Exiting is logged in finally so that the early returns above are traced too.
            CaseMgmtLogger.exiting(logger, m_className, "getRealMethod");
        }

        return result;
    }

    /**
     * Copies the handler's header map onto the servlet response and, when responseBuf is non-null,
     * lists each name=value pair in the dump. generateResponse always passes a buffer, so pairs
     * are collected even when response tracing is off, but they are only printed when it is on. A
     * name mapped to an empty list sets no header.
     */
    private void writeResponseHeader(IACMResourceResponse resourceResponse, HttpServletResponse response, StringBuffer responseBuf, String requestId) {
        if (responseBuf != null) {
            responseBuf.append("\nRESPONSE HEADERS:");
        }

        HashMap<String, List<String>> responseHeaders = resourceResponse.getResponseHeaders();
        Iterator entryIter = responseHeaders.entrySet().iterator();

        while(entryIter.hasNext()) {
            Map.Entry<String, List<String>> entry = (Map.Entry)entryIter.next();
            List<String> headerValues = (List)entry.getValue();
            Iterator iter = headerValues.iterator();
            boolean first = true;

            while(iter.hasNext()) {
                String headerValue = (String)iter.next();
                if (responseBuf != null) {
                    responseBuf.append("\n").append(entry.getKey()).append("=").append(headerValue);
                }

                // The first value replaces what the container set for the name; addHeader keeps
                // the earlier values, so when a header has several values all of them are sent.
                if (first) {
                    response.setHeader(entry.getKey(), headerValue);
                } else {
                    response.addHeader(entry.getKey(), headerValue);
                }
                first = false;
            }
        }

    }

    /**
     * Prints the response dump only when responseLogger traces, but always writes one audit line.
     */
    private void finalTracing(StringBuffer responseBuf, String m_method, String pathInfo, int status, String msg) {
        if (responseLogger.isTraceEnabled()) {
            responseBuf.append("\n------------------------------------------------------");
            CaseMgmtLogger.trace(responseLogger, new String[]{"ACMRESTServlet", m_method, responseBuf.toString()});
        }

        // The audit line is path info, two tabs, status, a tab and the message, for example
        // "/cases\t\t200\tOK"; pathInfo is non-null here because doMethod returns early on a null
        // path.
        StringBuffer buf = (new StringBuffer(pathInfo)).append("\t").append("\t").append(status).append("\t").append(msg);
        AuditTrail.print(buf.toString());
    }

    /**
     * Stops the PCH listener when the container takes the servlet out of service.
     */
    @Override
    public void destroy() {
        PCH.stopPchListener();
    }

    static {
        // Both loggers are static final, so they are assigned once here when the class loads.
        logger = LogFactory.getLog("com.ibm.casemgmt.rest.servlet");
        responseLogger = LogFactory.getLog("com.ibm.casemgmt.rest.response");
    }

    /**
     * The four verbs that reach handlers; OPTIONS has no constant because doOptions never calls
     * doMethod.
     */
    private static enum SERVLET_METHOD {
        METHOD_GET,
        METHOD_PUT,
        METHOD_POST,
        METHOD_DELETE;

        private SERVLET_METHOD() {
        }
    }
}
