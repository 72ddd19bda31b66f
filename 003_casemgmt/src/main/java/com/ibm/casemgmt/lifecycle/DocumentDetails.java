package com.ibm.casemgmt.lifecycle;

import com.ibm.json.java.JSONObject;

import java.io.IOException;

/**
 * One released document of a solution or template: its name, version series id and the id of the
 * version that belongs to the solution. Export requests carry it as a JSON object.
 */
public class DocumentDetails {
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String ID = "id";
	private static final String VERSION = "version";

	private final String name;
	private final String description;
	private final String id;
	private final String version;

	/**
	 * @param name the document name
	 * @param description a description, may be null
	 * @param id the version series id
	 * @param version the id of the document version
	 */
	public DocumentDetails(String name, String description, String id, String version) {
		this.name = name;
		this.description = description;
		this.id = id;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the version series id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the id of the document version
	 */
	public String getVersion() {
		return version;
	}

	public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		jobj.put(NAME, name);
		jobj.put(DESCRIPTION, description);
		jobj.put(ID, id);
		jobj.put(VERSION, version);
		return jobj;
	}

	/**
	 * Reads the JSON text that {@link #toJsonObject()} writes.
	 */
	public static DocumentDetails getInstanceFromJSON(String json) throws IOException {
		JSONObject jobj = JSONObject.parse(json);
		return new DocumentDetails((String) jobj.get(NAME), (String) jobj.get(DESCRIPTION), (String) jobj.get(ID),
				(String) jobj.get(VERSION));
	}

	public String toString() {
		return "DocumentDetails[name=" + name + ", id=" + id + ", version=" + version + "]";
	}
}
