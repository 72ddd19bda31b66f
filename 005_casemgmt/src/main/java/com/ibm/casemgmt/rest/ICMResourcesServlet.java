/*
 * Serves read-only resource requests over HTTP. init reads ACMRESTConfig.xml from the folder named
 * by the icm.config.folder system property. doGet sends each request to handleGet, which builds a
 * case management context and picks one of four handlers by the request URI; generateResponse then
 * copies the handler's status, headers and body to the servlet response. When anything fails, a
 * BaseHandler turns the exception into an error response, and a ServletException is thrown only if
 * that also fails. POST, PUT and DELETE throw a not-allowed exception, and OPTIONS writes nothing.
 */
package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.exception.NotAllowedException;
import com.ibm.casemgmt.rest.handlers.BaseHandler;
import com.ibm.casemgmt.rest.handlers.ExtensionsResourceHandler;
import com.ibm.casemgmt.rest.handlers.PageResourceHandler;
import com.ibm.casemgmt.rest.handlers.ViewResourceHandler;
import com.ibm.casemgmt.rest.handlers.WidgetsResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class ICMResourcesServlet extends HttpServlet
{
  private static final long serialVersionUID = 256L; 

  /**
   * Parsed once in init and passed to every ACMResourceRequest; it may still be null if
   * Configuration.parse returns null, which init tolerates.
   */
  private transient Configuration m_configuration; 
  private transient ServletContext servletContext;
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.servlet");
  private static final Log responseLogger = LogFactory.getLog("com.ibm.casemgmt.rest.response");

  private static final String m_className = "ICMResourcesServlet";

  /**
   * Set by handleGet to the chosen handler's class name and read in doGet's finally block; this
   * one field is shared by every request this servlet instance serves and is never reset.
   */
  private String className = null;

  public ICMResourcesServlet()
  {
    super();
    CaseMgmtLogger.trace(logger, "ICMResourcesServlet() called.");

  }

  @Override
  public void init() throws ServletException
  {
    CaseMgmtLogger.trace(logger, "ICMResourcesServlet.init() called.");
    final String m_method = "init";
    ServletConfig config = getServletConfig();
    this.servletContext = config.getServletContext();
    InputStream configStream=null;
    try
    {
      CaseMgmtLogger.entering(logger, m_className, m_method);
      // Without the property, configStream stays null and the check below throws; that
      // ServletException is itself caught by the catch block and rewrapped as A0240E, as is a
      // FileNotFoundException for a missing file.
      String icmConfigFolderPath = System.getProperty("icm.config.folder");
      if (icmConfigFolderPath != null)
      {
        configStream = new FileInputStream(icmConfigFolderPath + File.separator + "ACMRESTConfig.xml");
      }
      if(null == configStream)    
      { 
        throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0239E.RESOURCE_NOT_FOUND", new Object[]{"ACMRESTConfig.xml"}));
      }
      CaseMgmtLogger.trace(logger, "Parsing config file.");
      CaseMgmtLogger.trace(logger, m_className, m_method, "got WEB-INF file.");
      this.m_configuration = Configuration.parse(configStream);
      CaseMgmtLogger.trace(logger, "Parsed configuration file."); 
      if(this.m_configuration!=null){
      String ceURI = this.m_configuration.getCeURI();
      CaseMgmtLogger.trace(logger, "CE URI: "+ceURI);
      }    

    }
    catch (Exception exc)
    {
      CaseMgmtLogger.error(logger, m_className+":init", exc);

      throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", exc, new Object[]{exc.getLocalizedMessage()}));
    }
    
    finally
    {
      // Runs after both success and failure, so the file handle is released even when parsing
      // throws.
      safeClose(configStream);
      CaseMgmtLogger.exiting(logger,m_className, m_method);
    }  
  }

  /**
   * Accepts null so the finally block in init can call it before the stream is known to exist; a
   * failing close is logged as a warning and not rethrown, so it cannot hide the exception that
   * init is already throwing.
   */
  private void safeClose(InputStream is) 
  {
    if (is != null)
    {
      try
      {
        is.close();
      }
      catch (Throwable exc)
      {
        CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(exc), exc);
      }
    }    
  }


  /**
   * @param request
   * @param response
   * @throws IOException
   * @throws ServletException
   * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    // Always throws, so a POST never reaches handleGet; PUT and DELETE below use the same call.
    throw NotAllowedException.createNotAllowedException("GET", "A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED", request.getPathInfo());
  }

  /**
   * @param request
   * @param response
   * @throws IOException
   * @throws ServletException
   * @see javax.servlet.http.HttpServlet#doPut(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void doPut(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    throw NotAllowedException.createNotAllowedException("GET", "A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED", request.getPathInfo());
  }

  /**
   * @param request
   * @param response
   * @throws IOException
   * @throws ServletException
   * @see javax.servlet.http.HttpServlet#doDelete(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    throw NotAllowedException.createNotAllowedException("GET", "A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED", request.getPathInfo());
  }

  /**
   * @param request
   * @param response
   * @throws IOException
   * @throws ServletException
   * @see javax.servlet.http.HttpServlet#doOptions(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void doOptions(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    // Accepted without writing anything to the response.
  }

  /**
   * @param request
   * @param response
   * @throws IOException
   * @throws ServletException
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    boolean success = true;
    CaseMgmtLogger.trace(logger, "ICMResourcesServlet.doGet()");

    String pathInfo = request.getPathInfo();
    CaseMgmtLogger.trace(logger, "pathInfo=" + pathInfo);
    
    // A request to the servlet root gets a bare 200: no audit entry, no context and no handler.
    if (pathInfo == null) { // no resource path: answer with the status only
       response.setStatus(HttpServletResponse.SC_OK);
       return;
    }

    // Must run before finalTracing, which prints the audit line for this request.
    AuditTrail.init(request.getMethod());
    // The random id is appended to the method name, so the entering and exiting traces and the
    // response trace of one request share it.
    String requestId = UUID.randomUUID().toString();
    final String m_method = "doMethod" + ":" + requestId;
    CaseMgmtLogger.entering(logger, m_className, m_method);

    int status = HttpServletResponse.SC_OK;;
    String msg = "OK";
    StringBuffer responseBuf = new StringBuffer();

    try
    {

      // The header of the trace buffer depends on the servlet logger, while the buffer is printed
      // only when the response logger traces; with only one of them enabled, the output is
      // partial.
      if (logger.isTraceEnabled()) {
        CaseMgmtLogger.trace(logger, m_className, m_method, className );
        responseBuf.append("\n------------------------------------------------------" )
        .append( "\nResponse to Request ID=" ).append( requestId )
        .append( "\n" ).append( request.getMethod() )
        .append( " " ).append( request.getRequestURI() );
      }
      IACMResourceResponse resourceResponse = handleGet(request, requestId);
      generateResponse(request, response, resourceResponse, responseBuf, requestId, m_method, msg);


    }
    catch (Exception exc)
    {
      // Makes the performance records in the finally block count this request as failed.
      success = false;
      CaseMgmtLogger.trace(logger, "ICMResourcesServlet.doMethod(), exception received");
      CaseMgmtLogger.error(logger, exc.getLocalizedMessage(), exc);
      status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
      msg = exc.getLocalizedMessage();
      boolean handledResponse = false;

      // The handler maps the exception to a response with its own status, which replaces the 500
      // set above; msg keeps the exception's message for the audit line.
      BaseHandler bh = new BaseHandler();
      try
      {
        IACMResourceResponse resourceResponse = bh.handleErrorResponse(exc);
        status = resourceResponse.getStatus();
        generateResponse(request, response, resourceResponse, responseBuf, requestId, m_method, msg);
        handledResponse = true;
      }
      catch (Throwable exc2)
      {
        CaseMgmtLogger.error(logger, exc2.getLocalizedMessage(), exc2);
      }

      // Reached when building or writing the error response failed; the audit line then carries
      // whatever status was last set, which is 500 unless handleErrorResponse had already returned
      // one.
      if (!handledResponse)
      {
        CaseMgmtLogger.error(logger, m_className+":"+m_method, exc);

        if (responseLogger.isTraceEnabled())
          responseBuf.append("\nStatus=")
          .append(status)
          .append("\n")
          .append(msg);

        finalTracing(responseBuf, m_method, pathInfo, status, msg);

        throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0084E.INTERNAL_ERROR_REST_METHOD", exc, new Object[]{}));
      }


    }
    finally
    {
      CaseMgmtLogger.exiting(logger, m_className, m_method);
      // null only until some request has picked a handler. For
      // com.ibm.casemgmt.rest.handlers.PageResourceHandler the usage type becomes
      // PageResourceHandler:GET.
      if (className != null) {
        String usageType = className.replaceFirst("com.ibm.casemgmt.rest.handlers.", "")+":GET";
        perfLogger.log(ICMPerformanceLogger.LOGGING_HANDLER, usageType, success);
        perfLogger.logCPU(usageType, success);
       }
    }
  }

  /**
   * @param request
   * @param response
   * @param resourceResponse
   * @param responseBuf
   * @param requestId
   * @param m_method
   * @param msg
   * @throws Exception
   */
  private void generateResponse(HttpServletRequest request, HttpServletResponse response, IACMResourceResponse resourceResponse, StringBuffer responseBuf,
      String requestId, String m_method, String msg) throws Exception
  {
    // Status, locale and headers are all set before the body is written, because the container
    // cannot change them once the output stream has committed the response.
    String pathInfo = request.getPathInfo();
    int status = resourceResponse.getStatus();
    if (responseLogger.isTraceEnabled()) {
      responseBuf.append( "\nStatus = " ).append( status );
    }
    response.setStatus(status);
    response.setLocale( request.getLocale() );
    writeResponseHeader(resourceResponse, response, responseBuf, requestId);
    if (responseLogger.isTraceEnabled()){
      StringBuffer buf = new StringBuffer();
      String responseBody=buf.toString();    
      responseBuf.append("\nRESPONSE BODY=")
      .append(responseBody);

      // Tracing and the audit line come before the body is written, so an audit line exists even
      // when writing fails; if that failure reaches doGet's catch block, a second audit line
      // follows.
      finalTracing(responseBuf, m_method, pathInfo, status, msg);
      resourceResponse.write( response.getOutputStream() );

    } else {
      finalTracing(responseBuf, m_method, pathInfo, status, msg);
      resourceResponse.write( response.getOutputStream() );

    }

  }

  /**
   * @param resourceResponse
   * @param response
   * @param responseBuf
   * @param requestId
   */
  private void writeResponseHeader(IACMResourceResponse resourceResponse, HttpServletResponse response,
      StringBuffer responseBuf, String requestId)
  {


    // Header lines are added to the buffer whether or not tracing is on; doGet always passes a
    // buffer.
    if (responseBuf != null)
    {
      responseBuf.append("\nRESPONSE HEADERS:");
    }
    // A key whose value list is empty sets no header at all.
    HashMap<String, List<String>> mm = resourceResponse.getResponseHeaders();
    for (Map.Entry<String, List<String>> me: mm.entrySet())
    {
      List<String> vals = me.getValue();
      Iterator<String> iter = vals.iterator();
      boolean first = true;
      while (iter.hasNext())
      {
        String val = iter.next();
        if (responseBuf != null)
        {
          responseBuf.append("\n")
          .append(me.getKey())
          .append("=")
          .append(val);

        }
        // The first value replaces what the container set for the key (e.g. the Expires that
        // comes with a session cookie); addHeader keeps the earlier values, so when a key has
        // several values all of them reach the client.
        if (first)
          response.setHeader(me.getKey(), val);
        else
          response.addHeader(me.getKey(), val);
        first = false;
      }
    }

  }

  /**
   * @param responseBuf
   * @param m_method
   * @param pathInfo
   * @param status
   * @param msg
   */
  private void finalTracing(StringBuffer responseBuf, String m_method, 
      String pathInfo, int status, String msg)
  {

    // The audit line is written on every call, while the collected trace buffer is logged only
    // when the response logger traces.
    if (responseLogger.isTraceEnabled()){
      responseBuf.append( "\n------------------------------------------------------" );
      CaseMgmtLogger.trace(responseLogger, m_className, m_method, responseBuf.toString());
    }
    // pathInfo is never null here because doGet returns early on null, and StringBuffer would
    // throw a NullPointerException for a null string. For /v1/pages/x, status 200 and OK, the line
    // reads /v1/pages/x, two tabs, 200, a tab, OK.
    StringBuffer buf = new StringBuffer( pathInfo );
    buf.append("\t").append( "\t" ).append( status ).append( "\t" ).append( msg );

    AuditTrail.print( buf.toString() );

  }


  private IACMResourceResponse handleGet(HttpServletRequest request, String requestId) throws Exception
  {

    // A new context is built for every request from the HTTP request and a fresh connection cache,
    // and is installed through CaseMgmtContext.set before any handler is created.
    HttpVWSessionCache vwSessCache = new HttpVWSessionCache(request);
    HttpRequestAuthenticationContext authCtx = new HttpRequestAuthenticationContext(request);
    SimpleP8ConnectionCache p8ConnCache = new SimpleP8ConnectionCache();
    CaseMgmtContext cmgmtContext = ApiBridge.getCaseMgmtContextClassBridge().newInstance(vwSessCache, p8ConnCache, authCtx);
    CaseMgmtContext.set(cmgmtContext);

    ACMResourceRequest acmResourceRequest = new ACMResourceRequest(request, this.servletContext, this.m_configuration, requestId, true);
    IACMResourceResponse response = null;
    String requestURI = request.getRequestURI();
    // Each check looks for the text anywhere in the full URI and the first match wins, so a URI
    // containing both v1/pages and v1/views goes to the page handler.
    if(requestURI.indexOf("v1/pages")>=0){
      PageResourceHandler prh = new PageResourceHandler();
      className = prh.getClass().getName();
      response = prh.onGet(acmResourceRequest);
    }else if(requestURI.indexOf("v1/views")>=0){
      ViewResourceHandler vrh = new ViewResourceHandler();
      className = vrh.getClass().getName();
      response = vrh.onGet(acmResourceRequest);
    }else if(requestURI.indexOf("v1/widgets")>=0){
      WidgetsResourceHandler wrh = new WidgetsResourceHandler();
      className = wrh.getClass().getName();
      response = wrh.onGet(acmResourceRequest);
    }else if(requestURI.indexOf("v1/extensions")>=0){
      ExtensionsResourceHandler erh = new ExtensionsResourceHandler();
      className = erh.getClass().getName();
      response = erh.onGet(acmResourceRequest);
    }else{
      // An unmatched URI throws here; doGet catches it and answers with BaseHandler's error
      // response, while className keeps the value of an earlier request.
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0042E.INVALID_RESOURCE_PATH", new Object[]{request.getPathInfo()});
    }
    return response;
  }
}
