package com.ibm.casemgmt.lifecycle;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.json.java.JSONObject;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Names one released document of a solution: its name, its path (may be null), its version series id
 * and the id of the version that belongs to the solution. It travels as JSON between the servers.
 */
public class DocumentDetails
{
    private static final Log logger = LogFactory.getLog(DocumentDetails.class);

    private final String name;
    private final String path;
    private final String id;
    private final String version;

    /**
     * @param name    the document's name
     * @param path    the document's path, or null
     * @param id      the version series id
     * @param version the version id
     */
    public DocumentDetails(String name, String path, String id, String version)
    {
        this.name = name;
        this.path = path;
        this.id = id;
        this.version = version;
    }

    /**
     * @param json the JSON text that {@link #toJsonObject()} gives
     */
    public static DocumentDetails getInstanceFromJSON(String json) throws IOException
    {
        JSONObject obj = JSONObject.parse(json);
        return new DocumentDetails((String) obj.get("name"), (String) obj.get("path"), (String) obj.get("id"),
                (String) obj.get("version"));
    }

    public JSONObject toJsonObject()
    {
        JSONObject obj = new JSONObject();
        obj.put("name", name);
        obj.put("path", path);
        obj.put("id", id);
        obj.put("version", version);
        return obj;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    /** @return the version series id */
    public String getId()
    {
        return id;
    }

    /** @return the version id */
    public String getVersion()
    {
        return version;
    }

    @Override
    public String toString()
    {
        String text = "name = " + name + ", id = " + id + ", version = " + version;
        CaseMgmtLogger.trace(logger, "\t" + text);
        return text;
    }
}
