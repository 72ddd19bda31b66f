package com.ibm.casemgmt.intgimpl.externdata;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The external data service of a case type: a service at the URI the case type names that is sent
 * the case's property values and answers with values and overrides for its properties.
 * <p>
 * A request is an HTTP POST of a JSON object with repositoryId, objectType, objectId (for an
 * existing case), requestMode (see {@link ExternalRequestMode#stringValue()}),
 * externalDataIdentifier (what the service answered last time, or null) and properties, an array
 * of {symbolicName, value}. The answer is a JSON object with externalDataIdentifier and properties,
 * an array of objects as {@link ExternalProperty} reads them.
 */
public final class ExternalCaseType
{
    /**
     * System property that names an external data service for case types that name none.
     */
    private static final String TEST_DATA_URI_PROPERTY = "com.ibm.casemgmt.externaldata.testURI";

    private static final int TIMEOUT_MILLIS = 30000;

    private final String externalDataURI;

    /**
     * The answer of the service.
     */
    public static final class FetchExternalPropertiesData
    {
        private final List<ExternalProperty> externalProperties;
        private final String newOpaqueIdentifier;

        private FetchExternalPropertiesData(List<ExternalProperty> externalProperties, String newOpaqueIdentifier)
        {
            this.externalProperties = externalProperties;
            this.newOpaqueIdentifier = newOpaqueIdentifier;
        }

        public List<ExternalProperty> getExternalProperties()
        {
            return externalProperties;
        }

        /**
         * @return what the service wants back with the next request for the same case
         */
        public String getNewOpaqueIdentifier()
        {
            return newOpaqueIdentifier;
        }
    }

    public ExternalCaseType(String externalDataURI)
    {
        this.externalDataURI = externalDataURI;
    }

    /**
     * @return the service set by system property for case types that name none, or null
     */
    public static String getTestDataURI()
    {
        String uri = System.getProperty(TEST_DATA_URI_PROPERTY);
        return uri == null || uri.length() == 0 ? null : uri;
    }

    public FetchExternalPropertiesData fetchExternalProperties(ObjectStoreReference targetOS, String caseTypeName, Id caseId,
            ExternalRequestMode requestMode, List<InputProperty> inputProps, String opaqueIdentifier)
    {
        JSONObject request = new JSONObject();
        request.put("repositoryId", targetOS.getObjectStoreIdentity());
        request.put("objectType", caseTypeName);
        request.put("objectId", caseId == null ? null : caseId.toString());
        request.put("requestMode", requestMode.stringValue());
        request.put("externalDataIdentifier", opaqueIdentifier);
        JSONArray props = new JSONArray();
        for (InputProperty inputProp : inputProps)
        {
            JSONObject prop = new JSONObject();
            prop.put("symbolicName", inputProp.getSymbolicName());
            if (inputProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED)
            {
                prop.put("value", toJSONValue(inputProp.getValue()));
            }
            props.add(prop);
        }
        request.put("properties", props);
        try
        {
            JSONObject answer = JSONObject.parse(post(request.serialize()));
            List<ExternalProperty> externalProps = new ArrayList<ExternalProperty>();
            JSONArray answerProps = (JSONArray) answer.get("properties");
            for (Object o : answerProps == null ? Collections.emptyList() : answerProps)
            {
                externalProps.add(new ExternalProperty((JSONObject) o));
            }
            return new FetchExternalPropertiesData(externalProps, (String) answer.get("externalDataIdentifier"));
        }
        catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
                    externalDataURI + ": " + e.getLocalizedMessage());
        }
    }

    private static Object toJSONValue(Object value)
    {
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String)
        {
            return value;
        }
        if (value instanceof Date)
        {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso.format((Date) value);
        }
        if (value instanceof Collection<?>)
        {
            JSONArray list = new JSONArray();
            for (Object item : (Collection<?>) value)
            {
                list.add(toJSONValue(item));
            }
            return list;
        }
        return value.toString();
    }

    private String post(String body) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(externalDataURI).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK)
        {
            throw new java.io.IOException("HTTP status " + status);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
        {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
