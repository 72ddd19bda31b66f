package com.ibm.casemgmt.intgimpl.deploy.handlers;

/**
 * How far processing may go on after a ContinuableStepException: from the next step, or from the
 * next item of the given kind.
 */
public enum DeploymentContinuationLevel
{
	// Any step can chose to continue on the next step. This is used by errors that stop step processing progress but do not
	// invalidate the deployment overall.
	NEXT_ANY_STEP,
	// Stop processing the current choicelist. A next choicelist (if available) can be processed next.
	NEXT_CHOICELIST,
	// Stop processing the current property. A next property (if available) can be processed next.
	NEXT_PROPERTY,
	// Stop processing the current case type. A next case type (if available) can be processed next.
	NEXT_CASE_TYPE,
	// Stop processing the current doc type. A next doc type (if available) can be processed next.
	NEXT_DOC_TYPE,
	// Stop processing the current object type. A next object type (if available) can be processed next.
	NEXT_OBJECT_TYPE,
	// Stop processing the current task. A next task (if available) can be processed next.	
	NEXT_TASK 
}
