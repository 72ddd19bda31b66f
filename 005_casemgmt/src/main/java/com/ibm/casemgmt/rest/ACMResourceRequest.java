package com.ibm.casemgmt.rest;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Wraps one HttpServletRequest. Path resolution, headers, parameters and the body are all captured
 * at construction, and the getters only return those snapshots.
 */
public class ACMResourceRequest {

    protected static final Log requestLogger = LogFactory.getLog("com.ibm.casemgmt.rest.request"); // $NON-NLS-0$

    private static final String CLASS_NAME = "ACMResourceRequest"; //$NON-NLS-0$

    private final ServletContext servletContext;
    private final String servletContextPath;
    private final Configuration configuration;
    private final PathHelper pathHelper;
    private final HashMap<String, List<String>> requestParams;
    private final Object requestBody;
    private final String requestBodyAsString;
    /**
     * Filled only while trace logging is enabled. It collects the trace text across the
     * constructor's steps.
     */
    private final StringBuffer requestBuf = new StringBuffer();
    private final String requestURI;
    private final String requestId;
    private final Locale requestLocale;
    private final HttpServletRequest currRequest;
    private final String requestAuthoHeader;
    private final Cookie[] cookies;
    /**
     * Cache for toString. It stays null until the first call.
     */
    private String m_desc = null;
    /**
     * Constructor that creates an ACMResourceRequest object. Part of object creation involves parsing the
     * HttpServletRequest's request parameters and body (if applicable).
     * 
     * @param request
     *            the HttpServletRequest containing the request path, parameters, and body.
     * @param servletContext
     *            the ServletContext
     * @param configuration
     *            the Configuration
     * @param requestId
     *            a String containing an ID to uniquely identify this request for logging and tracing purposes.
     * @param skipPathHelper
     *            a boolean telling whether not to use a path helper
     * @throws Exception
     *             any error that can occur during construction of this object.
     */
    public ACMResourceRequest(HttpServletRequest request, ServletContext servletContext, Configuration configuration, String requestId, boolean skipPathHelper) throws Exception {
        CaseMgmtLogger.trace(requestLogger, "ACMResourceRequest() called."); //$NON-NLS-0$

        this.servletContext = servletContext;
        this.requestURI = request.getRequestURI();
        this.requestId = requestId;
        this.configuration = configuration;
        if (skipPathHelper) {
            this.pathHelper = null;
        }
        else {
            // This needs this.configuration and this.requestId to be assigned already, because
            // formulatePathHelper reads both.
            this.pathHelper = formulatePathHelper(request.getPathInfo());
        }
        CaseMgmtLogger.trace(requestLogger, "Obtained path helper"); //$NON-NLS-0$
        // This step fills requestBuf with the request line, headers and parameters. The body read
        // on the next line appends after it, and the handler line is appended last. Reordering
        // these calls changes the trace text.
        this.requestParams = formulateRequestParams(request);
        // For form-encoded requests the container may already have consumed the body while
        // building the parameter map in the previous step. In that case the body string comes back
        // empty here. The reverse order could leave the parameters empty instead.
        this.requestBodyAsString = readRequestStream(request);
        this.requestBody = parse(this.requestBodyAsString);
        this.servletContextPath = formulateServletContextPath(request);
        this.currRequest = request;
        this.requestLocale = request.getLocale();
        // The same header also appears in the request params map under its header name.
        this.requestAuthoHeader = request.getHeader("Authorization"); //$NON-NLS-0$
        this.cookies = request.getCookies();

        if (requestLogger.isTraceEnabled()) {
            if (!skipPathHelper) {
                // pathHelper is null when skipPathHelper is true, so the handler line is only
                // traced when a helper exists.
                this.requestBuf.append("\nHandler=").append(this.pathHelper.getHandlerClass()) //$NON-NLS-0$
                        .append("\n------------------------------------------------------"); //$NON-NLS-0$
                CaseMgmtLogger.trace(requestLogger, CLASS_NAME, "ctor", this.requestBuf.toString());
            }
        }

    }


    /**
     * Constructor that creates an ACMResourceRequest object. Part of object creation involves parsing the
     * HttpServletRequest's request parameters and body (if applicable).
     * 
     * @param request
     *            the HttpServletRequest containing the request path, parameters, and body.
     * @param servletContext
     *            the ServletContext
     * @param configuration
     *            the Configuration
     * @param requestId
     *            a String containing an ID to uniquely identify this request for logging and tracing purposes.
     * @throws Exception
     *             any error that can occur during construction of this object.
     */
    public ACMResourceRequest(HttpServletRequest request, ServletContext servletContext, Configuration configuration, String requestId) throws Exception {
        CaseMgmtLogger.trace(requestLogger, "ACMResourceRequest() called."); //$NON-NLS-0$

        this.servletContext = servletContext;
        this.requestURI = request.getRequestURI();
        this.requestId = requestId;
        this.configuration = configuration;
        this.pathHelper = formulatePathHelper(request.getPathInfo());
        CaseMgmtLogger.trace(requestLogger, "Obtained path helper"); //$NON-NLS-0$
        this.requestParams = formulateRequestParams(request);
        this.requestBodyAsString = readRequestStream(request);
        this.requestBody = parse(this.requestBodyAsString);
        this.servletContextPath = formulateServletContextPath(request);
        this.currRequest = request;
        this.requestLocale = request.getLocale();
        this.requestAuthoHeader = request.getHeader("Authorization"); //$NON-NLS-0$
        this.cookies = request.getCookies();

        if (requestLogger.isTraceEnabled()) {

            // This assumes getPathHelper returned non-null whenever tracing is on.
            this.requestBuf.append("\nHandler=").append(this.pathHelper.getHandlerClass())//$NON-NLS-0$
                    .append("\n------------------------------------------------------");//$NON-NLS-0$
            CaseMgmtLogger.trace(requestLogger, CLASS_NAME, "ctor", this.requestBuf.toString());

        }

    }

    /**
     * Retrieves cookie value for a given cookie name
     * 
     * @param cookieName
     *            cookie name
     * @return the cookie value, or an empty string if no such cookie exists
     */
    public String getCookieValue(String cookieName) {
        String cookieValue = "";
        // getCookies returns null when the request has no cookies. In that case, and when no name
        // matches, "" is returned. Names compare case-sensitively, and the first match wins.
        // cookieName must be non-null.
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie cookie = cookies[i];
                if (cookieName.equals(cookie.getName())) {
                    cookieValue = cookie.getValue();
                    break;
                }
            }
        }
        return cookieValue;
    }

    /**
     * @return the requestURI of the current request
     */
    public String getRequestURI() {
        return this.requestURI;
    }

    /**
     * @return the authorization header
     */
    public String getAuthHeader() {
        return this.requestAuthoHeader;
    }

    /**
     * @return the Locale specified by the request (or Locale.getDefault() if not specified in the request)
     */
    public Locale getRequestLocale() {
        return this.requestLocale;
    }

    /**
     * @return the HttpServletRequest
     */
    public HttpServletRequest getHttpRequest() {
        return this.currRequest;
    }

    /**
     * @return the servletContext
     */
    public ServletContext getServletContext() {
        return this.servletContext;
    }

    /**
     * @return the CE URI from the configuration
     * @throws CaseMgmtException
     *             which has exception key A0040E.CEURI_NOT_FOUND if no CE URI is configured.
     */
    public final String getCEURI() {

        String ceURI = null;
        Configuration mConfig = getConfiguration();

        // A null Configuration is treated the same as a missing CE URI. This method never returns
        // null.
        if (mConfig != null) {
            ceURI = mConfig.getCeURI();
        }
        if (ceURI != null) {
            return ceURI;
        }

        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0040E.CEURI_NOT_FOUND");
    }

    /**
     * @return a string representation of this ResourceRequest.
     */
    @Override
    public String toString() {
        // The description is built once and cached. Concurrent first calls may each build it,
        // producing the same text.
        if (this.m_desc == null) { // Lazy init
            StringBuffer buf = new StringBuffer();
            buf.append(CLASS_NAME);
            buf.append(" \nRequestURI=").append(this.requestURI) //$NON-NLS-0$
                    .append(" \nContextPath=").append(this.servletContextPath) //$NON-NLS-0$
                    .append("\nPathHelper=").append(this.pathHelper); //$NON-NLS-0$

            Utils.mapToString("\nRequestParams", this.requestParams, buf); //$NON-NLS-0$

            buf.append("\nRequestBody=").append(this.requestBody); //$NON-NLS-0$
            this.m_desc = buf.toString();
        }
        return this.m_desc;
    }

    /**
     * @return the servlet context path (app context root + servlet mapping path), or a zero-length string if that
     *         information is not available
     */
    public String getServletContextPath() {
        return this.servletContextPath;
    }

    /**
     * @return a PathHelper to help in resolving the handler (resource) associated with this request
     */
    public PathHelper getPathHelper() {
        return this.pathHelper;
    }

    /**
     * @return the HashMap of the request headers and parameters for this request.
     */
    public HashMap<String, List<String>> getRequestParams() {
        return this.requestParams;
    }

    /**
     * @return the list of all values associated with the parameter, or null if the parameter could not be found
     *         in this request
     */

    public List<String> getRequestParamList(String name) {
        List<String> res;
        if (name != null && this.requestParams != null) {
            res = this.requestParams.get(name);
        } else {
            res = null;
        }
        return res;
    }

    /**
     * @param name
     *            the name of the request parameter
     * @param defaultParam
     *            the value to return if no parameter with the given name was found
     * @return the value associated with the parameter (or the first one, if there are multiple), or defaultParam if
     *         the parameter is not found
     */

    public String getRequestParamOne(String name, String defaultParam) {
        // Unlike getRequestParamOneIgnoreCase, this lookup is case-sensitive.
        final String m_method = "getRequestParamOne:" + this.requestId;
        String res = defaultParam;
        if (name != null && this.requestParams != null) {
            List<String> values = this.requestParams.get(name);
            if (values != null && values.size() > 0) {
                res = values.get(0);
            }
        }
        CaseMgmtLogger.trace(requestLogger, CLASS_NAME, m_method, res);
        return res;
    }

    /**
     * Obtains the specified request parameter. Throws a CaseMgmtException if the param is not found.
     * 
     * @param paramName
     *            the name of the param
     * @return a String containing the value of the parameter. If there are multiple values of the param, returns the
     *         first one.
     * @throws CaseMgmtException
     *             with ErrorCategory = BAD_REQUEST and key = "A0020E.MISSING_REQUEST_PARAM" if the param is missing or
     *             has a null value.
     */
    public String getRequiredRequestParameter(String paramName) {

        // The lookup ignores case and also sees headers. Both a missing name and a name with no
        // values raise A0020E.
        String paramVal = getRequestParamOneIgnoreCase(paramName, null);

        if (paramVal == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
                    paramName);
        }

        return paramVal;
    }

    /**
     * Obtains the specified request parameter. Throws a CaseMgmtException if the param is not found or its value is an
     * empty string.
     * 
     * @param paramName
     *            the name of the param
     * @return a String containing the value of the parameter. If there are multiple values of the param, returns the
     *         first one.
     * @throws CaseMgmtException
     *             with ErrorCategory = BAD_REQUEST and key = "A0020E.MISSING_REQUEST_PARAM" if the param is missing or
     *             has a null value, or key = "A0080E.INVALID_REQUEST_PARAM_VALUE" if the value is an empty string.
     */
    public String getRequiredRequestParameterNonEmptyValue(String paramName) {
        String paramVal = getRequiredRequestParameter(paramName);
        // Only the zero-length string is rejected. A value of spaces passes.
        if (paramVal.equalsIgnoreCase("")) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
                    paramName, paramVal);
        }
        return paramVal;
    }

    /**
     * Obtains the specified request parameter (ignoring case)
     * 
     * @param name
     *            the name of the request parameter
     * @param defaultParam
     *            the value to return if no parameter with the given name was found
     * @return the value associated with the parameter (or the first one, if there are multiple), or the value of
     *         defaultParam if not found
     */

    public String getRequestParamOneIgnoreCase(String name, String defaultParam) {
        // The exact-case key is tried first. Otherwise the first key that matches ignoring case is
        // used, in HashMap iteration order. If two keys differ only by case, which one wins is not
        // fixed. Header names are keys too, so a header satisfies this lookup.
        final String m_method = "getRequestParamOneIgnoreCase:" + this.requestId;
        String res = defaultParam;
        if (name != null && this.requestParams != null) {
            // An empty list counts as not found, and defaultParam is returned.
            List<String> values = this.requestParams.get(name);
            if (values == null) {
                // Try again, but ignore case
                Set<String> keys = this.requestParams.keySet();
                for (String k : keys) {
                    if (k.equalsIgnoreCase(name)) {
                        values = this.requestParams.get(k);
                        break;
                    }
                }
            }
            if (values != null && values.size() > 0) {
                res = values.get(0);
            }
        }
        CaseMgmtLogger.trace(requestLogger, CLASS_NAME, m_method, res);
        return res;
    }

    /**
     * 
     * @return the parsed request body as an object (could either be a String, a JSONObject, or a JSONArray)
     */
    public Object getRequestBody() {
        return this.requestBody;
    }

    /**
     * @return the unparsed request body as a String
     */
    public String getRequestBodyAsString() {
        return this.requestBodyAsString;
    }

    /**
     * @return the request ID as a String
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Retrieves a request body parameter of any JSON type (basic type, JSONObject, or JSONArray).
     * 
     * @param paramName
     *            the name of the parameter
     * @return an Object representing the parameter's value (for primitive types this will be an object wrapper for the
     *         corresponding primitive type. Will return null if the parameter with the given name could not be found.
     * @throws CaseMgmtException
     *             with exception A0086E.REQUEST_BODY_NOT_VALID_JSON if the request body is not valid JSON
     */
    public Object getRequestBodyParameterObject(String paramName) {
        return this.getRequestBodyParameterObject(paramName, true);
    }

    /**
     * Retrieves a request body parameter of any JSON type (basic type, JSONObject, or JSONArray).
     * 
     * @param paramName
     *            the name of the parameter
     * @return an Object representing the parameter's value (for primitive types this will be an object wrapper for the
     *         corresponding primitive type). Null is returned if the request body is not in JSON format or not parsed
     *         to a JSONObject or JSONArray.
     */
    public Object getRequestBodyParameterObjectNoError(String paramName) {
        return this.getRequestBodyParameterObject(paramName, false);
    }

    /**
     * Retrieves a request body parameter of any JSON type (basic type, JSONObject, or JSONArray).
     * 
     * @param paramName
     *            the name of the parameter
     * @param throwException
     *            true if an exception should be thrown if the request body is not valid JSON
     * @return an Object representing the parameter's value (for primitive types this will be an object wrapper for the
     *         corresponding primitive type). Null is returned if the parameter is not found, or if throwException is
     *         false and the request body is not in JSON format or not parsed to a JSONObject or JSONArray.
     * @throws CaseMgmtException
     *             with exception key A0086E.REQUEST_BODY_NOT_VALID_JSON if throwException is true and the request body
     *             is not valid JSON
     */
    private Object getRequestBodyParameterObject(String paramName, boolean throwException) {
        // The body is a JSONObject, a JSONArray, a non-JSON String, or null when the stream could
        // not be read. A String or null body throws A0086E only when throwException is true, and
        // otherwise yields null.
        Object body = this.getRequestBody();
        Object paramVal = null;
        if (body instanceof JSONObject) {
            JSONObject jo = (JSONObject) body;
            try {
                // A missing key throws JSONException here and leaves paramVal null.
                paramVal = jo.get(paramName);
            } catch (JSONException je) {
                // The specified param was not found in this JSON object.
                // Value of null will be returned.
            }
        } else if (body instanceof JSONArray) {
            JSONArray ja = (JSONArray) body;
            // Try each JSON object in the array until paramName is found
            for (Iterator<?> it = ja.iterator(); it.hasNext();) {
                Object elem = it.next();
                if (!(elem instanceof JSONObject)) {
                    continue;
                }
                JSONObject jo = (JSONObject) elem;
                try {
                    paramVal = jo.get(paramName);
                } catch (JSONException je) {
                    // The specified param was not found in this JSON array.
                    // Value of null will be returned.
                }
                if (paramVal != null) {
                    break;
                }
            }
        } else if (true == throwException) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0086E.REQUEST_BODY_NOT_VALID_JSON");
        }
        return paramVal;
    }

    /**
     * Retrieves a request body parameter.
     * 
     * @param paramName
     *            the name of the parameter
     * @return a String representation of the parameter. Returns null if not found.
     * @deprecated use {@link #getRequestBodyParameterString(String)} instead to clear up the differences
     *             between query parameters and request body parameters.
     */
    @Deprecated
    public String getRequestBodyParameter(String paramName) {
        Object paramVal = getRequestBodyParameterObject(paramName);
        return paramVal == null ? null : paramVal.toString();
    }

    /**
     * Retrieves a request body parameter.
     * 
     * @param paramName
     *            the name of the parameter
     * @return a String representation of the parameter. Returns null if not found.
     */
    public String getRequestBodyParameterString(String paramName) {
        Object paramVal = getRequestBodyParameterObject(paramName);
        return paramVal == null ? null : paramVal.toString();
    }

    /**
     * Retrieves a request body parameter that is expected to be a JSONObject.
     * 
     * @param paramName
     *            the name of the parameter
     * @return a JSONObject representing the parameter. Returns null if not found.
     */
    public JSONObject getRequestBodyParameterJSONObject(String paramName) {
        // The cast throws ClassCastException if the value exists but is not a JSONObject. A
        // missing value returns null.
        return (JSONObject) getRequestBodyParameterObject(paramName);
    }

    /**
     * Obtains the specified CEM request body parameter. Throws a CaseMgmtException if the param is not found.
     * 
     * @param paramName
     *            The name of the param
     * @return The value of the parameter as an Object (could be String, int, etc.)
     * @throws CaseMgmtException
     *             with ErrorCategory = BAD_REQUEST and key = A0020E.MISSING_REQUEST_PARAM if the param is missing
     * 
     * @NOTE: We don't know the type here - use overloaded getRequiredRequestBodyParameterX instead
     */
    public Object getRequiredRequestBodyParameterObject(String paramName) {
        Object paramVal = getRequestBodyParameterObject(paramName);
        if (paramVal == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
                    paramName);
        }
        return paramVal;
    }

    /**
     * Obtains the specified CEM request body parameter as a String. Throws a CaseMgmtException if the param is not
     * found. Calls #toString() on the underlying parameter type (int, etc.)
     * 
     * @param paramName
     *            The name of the param
     * @return The parameter as a String
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0020E.MISSING_REQUEST_PARAM if the param is missing
     */
    @Deprecated
    public String getRequiredRequestBodyParameter(String paramName) {
        return getRequiredRequestBodyParameterObject(paramName).toString();
    }

    /**
     * Obtains the specified CEM request body parameter as a String. Throws a CaseMgmtException if the param is not
     * found. Calls #toString() on the underlying parameter type (int, etc.)
     * 
     * @param paramName
     *            The name of the param
     * @return The parameter as a String
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0020E.MISSING_REQUEST_PARAM if the param is missing
     */
    public String getRequiredRequestBodyParameterString(String paramName) {
        return getRequiredRequestBodyParameterObject(paramName).toString();
    }

    /**
     * Obtains the specified CEM request body parameter expected to be an integer. Throws a CaseMgmtException if the
     * param is not found.
     * 
     * @param paramName
     *            The name of the param
     * @return The value of the parameter as an int
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0020E.MISSING_REQUEST_PARAM if the param is missing
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0080E.INVALID_REQUEST_PARAM_VALUE if the param is not an
     *             Integer
     */
    public int getRequiredRequestBodyParameterInt(String paramName) {
        Object paramVal = getRequiredRequestBodyParameterObject(paramName);
        // Only an Integer instance is accepted. Any other type, including other Number types such
        // as Long or Double, raises A0080E with its toString value.
        if (paramVal instanceof Integer) {
            return (Integer) paramVal;
        } else {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
                    ErrorCategory.BAD_REQUEST, paramName, paramVal.toString());
        }
    }

    /**
     * Obtains the specified CEM request body parameter as an Integer.
     * 
     * @param paramName
     *            The name of the param
     * @return The value of the parameter as an Integer, or null if the param is not found
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0080E.INVALID_REQUEST_PARAM_VALUE if the param is not an
     *             Integer
     */
    public Integer getRequestBodyParameterInt(String paramName) {
        Object paramVal = getRequestBodyParameterObject(paramName);
        Integer intParamVal;
        // A missing parameter returns null. A present value of any type other than Integer throws
        // rather than returning null.
        if (paramVal instanceof Integer) {
            intParamVal = (Integer) paramVal;
        } else if (paramVal != null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
                    ErrorCategory.BAD_REQUEST, paramName, paramVal.toString());
        } else {
            intParamVal = null;
        }
        return intParamVal;
    }

    /**
     * Obtains the specified CEM request body parameter as a boolean. Throws a CaseMgmtException if the param is not
     * found.
     * 
     * @param paramName
     *            The name of the param
     * @return The value of the parameter as a Boolean
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0020E.MISSING_REQUEST_PARAM if the param is missing
     * @throws CaseMgmtException
     *             with key A0179E.INVALID_REQUEST_BODY_TYPE if the param is not a boolean
     */
    public Boolean getRequiredRequestBodyParameterBoolean(String paramName) {
        Object paramObj = getRequiredRequestBodyParameterObject(paramName);
        return getBooleanValueFromExpectedLongObjectParameter(paramObj, paramName);
    }

    /**
     * Obtains the specified CEM request body parameter as a boolean.
     * 
     * @param paramName
     *            The name of the param
     * @return The value of the parameter as a Boolean, or null if the param is not found
     * @throws CaseMgmtException
     *             with key A0179E.INVALID_REQUEST_BODY_TYPE if the param is not a boolean
     */
    public Boolean getRequestBodyParameterBoolean(String paramName) {

        Object paramObj = getRequestBodyParameterObject(paramName);
        Boolean boolValue;
        if (paramObj != null) {
            boolValue = getBooleanValueFromExpectedLongObjectParameter(paramObj, paramName);
        } else {
            boolValue = null;
        }
        return boolValue;
    }

    private Boolean getBooleanValueFromExpectedLongObjectParameter(Object paramObj, String paramName) {
        // Only a Boolean instance is accepted. Numbers and the strings "true" and "false" are
        // rejected, and the error names the value's class. Callers must pass a non-null paramObj,
        // or getClass throws NullPointerException.
        if (paramObj instanceof Boolean) {
            return (Boolean) paramObj;
        } else {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0179E.INVALID_REQUEST_BODY_TYPE", paramName,
                    paramObj.getClass().getName());
        }
    }

    /**
     * Obtains the specified CEM request body parameter as a JSONObject. Throws a CaseMgmtException if the param is not
     * found.
     * 
     * @param paramName
     *            The name of the param
     * @return The parameter as a JSONObject
     * @throws CaseMgmtException
     *             with ErrorCategory.BAD_REQUEST and key A0020E.MISSING_REQUEST_PARAM if the param is missing
     */
    public JSONObject getRequiredRequestBodyParameterJSONObject(String paramName) {
        // Same cast rule as getRequestBodyParameterJSONObject, but a missing value raises A0020E
        // before the cast.
        return (JSONObject) getRequiredRequestBodyParameterObject(paramName);
    }

    /**
     * @return the Configuration configured for this request.
     */
    public Configuration getConfiguration() {
        return this.configuration;
    }

    private PathHelper formulatePathHelper(String pathInfo) {
        CaseMgmtLogger.trace(requestLogger, "ACMResourceRequest.formulatePathHelper() called.");
        final String m_method = "formulatePathHelper:" + this.requestId;
        CaseMgmtLogger.trace(requestLogger, CLASS_NAME, m_method, pathInfo);
        String path = pathInfo;
        String originalPathInfo = pathInfo;
        String versionPath = this.configuration.getVersionPath();
        CaseMgmtLogger.trace(requestLogger, "originalPath=" + path + "; versionPath=" + versionPath);
        // This is a plain string prefix test, not a path-segment match. A null pathInfo is
        // treated as an invalid path. The configured version path must be non-null, or
        // startsWith throws NullPointerException.
        if (path != null && path.startsWith(versionPath)) {
            // Strip off the version path
            path = path.substring(versionPath.length()).trim();

            // Also strip off trailing slash if present
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // Also strip off leading slash if present
            if (path.startsWith("/")) {
                path = path.substring(1, path.length());
            }
            CaseMgmtLogger.trace(requestLogger, "Resultant path: " + path);
            return this.configuration.getPathHelper(path, originalPathInfo);
        } else {
            CaseMgmtLogger.trace(requestLogger, "Invalid path");
            // The exception carries the unstripped pathInfo.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0042E.INVALID_RESOURCE_PATH", path);
        }
    }

    /**
     * Headers and query/form parameters go into one map keyed by name. A parameter whose name
     * equals a header name replaces that header's list, because put overwrites.
     */
    private HashMap<String, List<String>> formulateRequestParams(HttpServletRequest req) {
        final String m_method = "formulateRequestParams:" + this.requestId;
        try {
            // The encoding must be set before any parameter is read, otherwise the container
            // decodes with its own default. A failure is only logged and construction continues.
            req.setCharacterEncoding("UTF-8"); //$NON-NLS-0$
        } catch (Exception e) {
            CaseMgmtLogger.error(requestLogger, CLASS_NAME + ":" + m_method, e);
        }
        HashMap<String, List<String>> res = new HashMap<String, List<String>>(5);
        if (requestLogger.isTraceEnabled()) {
            this.requestBuf.append("\n------------------------------------------------------\nRequest ID=").append(this.requestId).append("\n") //$NON-NLS-0$
                    .append(req.getMethod()).append(" ").append(req.getRequestURI()).append("\nHEADERS:"); //$NON-NLS-0$
        }
        Enumeration<String> headerNamesEnum = req.getHeaderNames();
        while (headerNamesEnum.hasMoreElements()) {
            String headerName = headerNamesEnum.nextElement();
            Enumeration<String> valuesEnum = req.getHeaders(headerName);
            List<String> vValues = new ArrayList<String>(1);
            int count = 0;
            while (valuesEnum.hasMoreElements()) {
                vValues.add(valuesEnum.nextElement());
            }
            if (requestLogger.isTraceEnabled()) {
                this.requestBuf.append("\n").append(headerName).append("="); //$NON-NLS-0$ //$NON-NLS-1$
                // Header names match here regardless of case. Values of these two headers never
                // reach the trace text, although they stay unmasked in the returned map.
                if ("Authorization".equalsIgnoreCase(headerName) || "Cookie".equalsIgnoreCase(headerName)) {
                    // Credentials are kept out of the trace output
                    this.requestBuf.append("****");
                } else {
                    // Multiple values are appended with no separator, so "a" and "b" trace as
                    // "ab".
                    for (String val : vValues) {
                        this.requestBuf.append(val);
                    }
                }
            }
            res.put(headerName, vValues);

        }
        if (requestLogger.isTraceEnabled()) {
            this.requestBuf.append("\nPARAMETERS:"); //$NON-NLS-0$
        }

        Enumeration<String> paramNamesEnum = req.getParameterNames();
        while (paramNamesEnum.hasMoreElements()) {
            String paramName = paramNamesEnum.nextElement();
            String[] values = req.getParameterValues(paramName);
            // A null value array becomes an empty list. Later lookups then treat the name as
            // missing and fall back to the default.
            int nValues = values == null ? 0 : values.length;
            List<String> vValues = new ArrayList<String>(nValues);
            for (int i = 0; i < nValues; i++) {
                vValues.add(values[i]);
            }
            res.put(paramName, vValues);
            if (requestLogger.isTraceEnabled()) {
                this.requestBuf.append("\n").append(paramName).append("="); //$NON-NLS-0$ //$NON-NLS-1$
                for (String val : vValues) {
                    this.requestBuf.append(val);
                }
            }
        }
        return res;
    }

    /**
     * Reads the request body into a String (as a UTF-8-encoded string)
     * 
     * @param inStream
     *            the InputStream containing the request body.
     */
    private String getRequestBody(InputStream inStream) throws IOException {
        final String m_method = "getRequestBody:" + this.requestId;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8")); //$NON-NLS-0$
        StringBuffer buf = new StringBuffer();
        // The body is read in 8196-char chunks until end of stream, so the request input stream is
        // fully consumed by construction.
        char[] data = new char[8196];
        int amtRead = 0;
        amtRead = reader.read(data, 0, 8196);
        while (amtRead != -1) {
            buf.append(data, 0, amtRead);
            amtRead = reader.read(data, 0, 8196);
        }
        // Leading and trailing whitespace is removed, so a whitespace-only body becomes "".
        String s = buf.toString().trim();
        if (requestLogger.isTraceEnabled()) {
            /* Capture the request body for the trace output */
            this.requestBuf.append("\nREQUEST BODY=").append(s); //$NON-NLS-0$
        }
        return s;
    }

    /**
     * Given a request, reads the request body as a String, or returns null if it cannot be read
     * 
     * @param req
     *            - the HttpServletRequest to read
     */
    private String readRequestStream(HttpServletRequest req) {
        final String m_method = "readRequestStream:" + this.requestId;
        String s = null;
        String contentType = null;
        // Any failure, including from getInputStream, yields a null body and is visible only in
        // the trace. A null body string leads to a null parsed body.
        try {
            s = getRequestBody(req.getInputStream());
            contentType = req.getContentType();
        } catch (Exception e) {
            if (requestLogger.isTraceEnabled()) {
                CaseMgmtLogger.trace(requestLogger, CLASS_NAME, m_method, "Empty Body..");
            }
        }
        return s;
    }

    /**
     * Parses an input string as a JSON Object or JSON Array, falling back to the string itself if it is not JSON
     * 
     * @param s
     *            the String to parse
     */
    private Object parse(String s) {
        Object o;
        if (s == null) {
            o = null;
        } else {
            // s may not be JSON; the raw string is kept then
            Object res = JSONUtils.getJSONFromString(s);
            if (res == null) {
                o = s;
            } else {
                o = res;
            }
        }
        return o;
    }

    /**
     * Determines the servlet context root and servlet mapping path of the request. If this information is not
     * available then a zero-length string is returned.
     * 
     * @param req
     *            the HttpServletRequest
     * @return a String containing the request's context path followed by its servlet path
     */
    private String formulateServletContextPath(HttpServletRequest req) {
        String contextPath;
        if (req == null) {
            contextPath = ""; //$NON-NLS-0$
        } else {
            // This is the context root followed by the servlet mapping, for example "/app" +
            // "/rest" = "/app/rest". The null branch is never reached from the constructors, since
            // they dereference the request first.
            contextPath = req.getContextPath() + req.getServletPath();
        }
        return contextPath;
    }
}
