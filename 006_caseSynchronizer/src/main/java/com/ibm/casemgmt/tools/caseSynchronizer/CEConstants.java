/*
 * Declares only static final constants: string names of classes, a folder and properties, each
 * property name followed by the integer codes its values take; being compile-time constants, they
 * are copied into any class that uses them.
 */
package com.ibm.casemgmt.tools.caseSynchronizer;

public class CEConstants {
	public static final String CASE_TASK_CLASS_NAME = "CmAcmCaseTask";
	public static final String CASE_STATE_PROPERTY_NAME = "CmAcmCaseState";
	/**
	 * Case state codes run 0 through 4, in the order declared.
	 */
	public static final int CASE_STATE_NEW = 0;
	public static final int CASE_STATE_INITIALIZING = 1;
	public static final int CASE_STATE_WORKING = 2;
	public static final int CASE_STATE_COMPLETE = 3;
	public static final int CASE_STATE_FAILED = 4;
	public static final String ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME = "CmAcmAssociatedTaskClassIdList";
	public static final String ASSOCIATED_TASK_TYPE_ID_PROPERTY_NAME = "CmAcmAssociatedTaskTypeId";
	public static final String DISABLED_STATE_PROPERTY_NAME = "CmAcmDisabledState";
	public static final String LAUNCH_MODE_PROPERTY_NAME = "CmAcmLaunchMode";
	/**
	 * Launch mode codes are 1, 2 and 4, distinct powers of two; no constant is declared for 3.
	 */
	public static final int TASK_LAUNCH_SYSTEM_AUTOMATIC = 1;
	public static final int TASK_LAUNCH_USER_AUTOMATIC = 2;
	public static final int TASK_LAUNCH_SYSTEM_AUTOMATIC_REPEATABLE = 4;
	public static final String TASK_NAME_PROPERTY_NAME = "CmAcmTaskName";
	public static final String TASK_TYPE_INFO_PROPERTY_NAME = "CmAcmTaskTypeInfo";
	public static final String TRIGGER_TYPE_PROPERTY_NAME = "CmAcmTriggerType";
	/**
	 * Same value, 0, as DISABLED_STATE_ENABLED below.
	 */
	public static final int TASK_ENABLED = 0;
	public static final String CASE_TYPE_PROPERTY_NAME = "CmAcmCaseTypeFolder";
	public static final String GROUP_MODE_PROPERTY_NAME = "CmAcmGroupMode";
	/**
	 * Group mode codes run 0 through 2.
	 */
	public static final int GROUP_MODE_NOT_GROUPED = 0;
	public static final int GROUP_MODE_EXCLUSIVE = 1;
	public static final int GROUP_MODE_INCLUSIVE = 2;
	/**
	 * Disabled state codes run 0 through 3; 0 matches TASK_ENABLED.
	 */
	public static final int DISABLED_STATE_ENABLED = 0;
	public static final int DISABLED_STATE_DISABLED_BY_USER = 1;
	public static final int DISABLED_STATE_DISABLED_BY_EXCLUSIVE = 2;
	public static final int DISABLED_STATE_DISABLED_ABORTED = 3;
	public static final String LAUNCH_GROUP_PROPERTY_NAME = "CmAcmLaunchGroup";
	public static final String REQUIRED_STATE_PROPERTY_NAME = "CmAcmRequiredState";
	/**
	 * Required state codes run 0 through 2.
	 */
	public static final int REQUIRED_STATE_OPTIONAL = 0;
	public static final int REQUIRED_STATE_REQUIRED_BY_USER = 1;
	public static final int REQUIRED_STATE_REQUIRED_BY_INCLUSIVE = 2;
	public static final String CASE_STRUCTURE_FOLDER_NAME = "CaseStructure";
	public static final String CASE_SUBFOLDER_CLASS_NAME = "CmAcmCaseSubfolder";
	public static final String PARENT_CASE_PROPERTY_NAME = "CmAcmParentCase";
	public static final String IS_CONTAINER_PROPERTY_NAME = "CmAcmIsContainer";
	/**
	 * Holds a property name like the others despite lacking the _PROPERTY_NAME suffix.
	 */
	public static final String SUBTASK_CLASS_ID_LIST = "CmAcmSubTaskClassIdList";
	public static final String PARENT_TASK_PROPERTY_NAME = "CmAcmParentTask";
	

}
