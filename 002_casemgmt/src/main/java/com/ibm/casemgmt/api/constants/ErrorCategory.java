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
	CASE_NOT_FOUND(NOT_FOUND),
	CASE_TYPE_NOT_FOUND(NOT_FOUND),
	TASK_NOT_FOUND(NOT_FOUND),
	TASK_TYPE_NOT_FOUND(NOT_FOUND),
	OBJECT_STORE_NOT_FOUND(NOT_FOUND),
	SOLUTION_FOLDER_NOT_FOUND(NOT_FOUND),
	REINIT_STATUS_NOT_FOUND(NOT_FOUND);

	/** The general category this one narrows (a missing case is a missing resource), or null. */
	private final ErrorCategory general;

	ErrorCategory()
	{
		this(null);
	}

	ErrorCategory(ErrorCategory general)
	{
		this.general = general;
	}

	/**
	 * @return true if this category is the given one or narrows it
	 */
	public boolean isA(ErrorCategory category)
	{
		return this == category || (general != null && general.isA(category));
	}
}
