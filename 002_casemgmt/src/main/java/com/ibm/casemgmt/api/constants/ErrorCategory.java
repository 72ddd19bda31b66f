package com.ibm.casemgmt.api.constants;

/**
 * Categories an exception carries, so that callers can react to a kind of failure rather than
 * to a message key.
 */
public enum ErrorCategory
{
	GENERAL_ERROR,
	ILLEGAL_ARGUMENT,
	INCORRECT_STATE,
	BAD_REQUEST,
	NOT_FOUND,
	FORBIDDEN,
	PRECONDITION_FAILED,
	NOT_IMPLEMENTED,
	DUPLICATE_LAUNCH,
	CASE_NOT_FOUND,
	CASE_TYPE_NOT_FOUND,
	TASK_NOT_FOUND,
	TASK_TYPE_NOT_FOUND,
	OBJECT_STORE_NOT_FOUND,
	SOLUTION_FOLDER_NOT_FOUND,
	REINIT_STATUS_NOT_FOUND;

}
