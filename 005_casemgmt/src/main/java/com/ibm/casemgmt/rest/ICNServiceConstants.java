/*
 * Holds the fixed string keys for JSON fields and request parameters used by the REST services,
 * covering deadlines, states, assignments, attachments, version series, users and quick tasks.
 * Callers read these constants rather than repeating the literals, so a change here renames the
 * field everywhere it is used.
 */
package com.ibm.casemgmt.rest;

public final class ICNServiceConstants {
	// JSON keys
	public static final String JSON_KEY_DEADLINE_DATE = "deadlineDate";
	public static final String JSON_KEY_REQUIRED_STATE = "requiredState";	
	public static final String JSON_KEY_QUICK_TASKS = "quickTasks";
	public static final String JSON_KEY_STATE = "state";
	public static final String JSON_KEY_ASSIGNMENTS = "assignments";
	public static final String JSON_KEY_ATTACHMENTS = "attachments";
	public static final String JSON_KEY_VSAttachments = "versionSeriesAttachments";
	public static final String JSON_KEY_USERS = "users";
	/**
	 * The JSON value is the short form "vsid", not the constant name, so search by value when
	 * tracing this field.
	 */
	public static final String JSON_KEY_VERSION_SERIES_ID = "vsid";
	public static final String JSON_KEY_ATTACHMENT_COLLETIONS = "attachmentCollections";
	public static final String JSON_KEY_VS_COLLETION = "versionSeriesCollection";
	public static final String JSON_KEY_OBJECT_STORE_ID = "objectStoreId";
	
	public static final String JSON_KEY_ASSOCIATED_TASKID = "associatedTaskId"; 
	public static final String JSON_KEY_ASSIGNEE_USERID = "assigneeUserId";
	public static final String JSON_KEY_ASSIGNER_USERID = "assignerUserId";
	
	// user property related
	public static final String JSON_KEY_DISTINGUISHED_NAME = "distinguishedName";
	public static final String JSON_KEY_EMAILADDR = "emailAddress";
	
	// quick task related
	public static final String JSON_KEY_ACCESSMASK = "accessMask";
	public static final String JSON_KEY_DELETE_RIGHT = "deleteRight";
	public static final String JSON_KEY_TASK_DELETED = "taskDeleted";
	   
	/**
	 * The JSON value is "documentTitle", which differs from the constant name.
	 */
	public static final String JSON_KEY_ATTACHEDDOC_TITLE = "documentTitle";
	public static final String JSON_KEY_CURRENT_VERSION = "currentVersion";
	
	/**
	 * Parameters
	 */
	public static final String PARAM_USERID = "userId";
	public static final String PARAM_SOLUTION_ID = "solutionId";

	
	/**
	 * The private constructor blocks instances; the class only exposes static constants.
	 */
	private ICNServiceConstants() {}
}
