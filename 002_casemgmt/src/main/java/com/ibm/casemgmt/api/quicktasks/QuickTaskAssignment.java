package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.ICNConstants;

/**
 * Represents an assignment of a QuickTask, backed by an "IcnQuickTaskAssignment" persistable object.
 */
public final class QuickTaskAssignment extends AssignmentBase {

	protected int assignmentState;

	// The task this assignment belongs to.
	protected QuickTask associatedTask;

	/**
	 * Creates a QuickTaskAssignment based on an existing persistable object.
	 * 
	 * @param abstrPersistable
	 *            (in) the persistable object to use as the data source.
	 * @param associatedTask
	 *            (in) the underlying quick task.
	 */
	protected QuickTaskAssignment(CmAbstractPersistable abstrPersistable, QuickTask associatedTask) {
		super(abstrPersistable);
		this.associatedTask = associatedTask;

		init();
	}

	/**
	 * Creates a QuickTaskAssignment from a Jace base object reference, without an associated task.
	 * 
	 * @param abstrPersistable
	 *            (in) the persistable object to use as the data source.
	 */
	protected QuickTaskAssignment(CmAbstractPersistable abstrPersistable) {
		super(abstrPersistable);
		init();
	}

	/**
	 * Creates a pending QuickTaskAssignment using a CmAbstractPersistable instance of type "IcnQuickTaskAssignment".
	 * 
	 * @param osref
	 *            (in) the object store where the assignment is created.
	 * @param quickTask
	 *            (in) the task the assignment belongs to.
	 */
	public static QuickTaskAssignment createPendingInstance(ObjectStoreReference osref, QuickTask quickTask) {
		CmAbstractPersistable assign = Factory.CmAbstractPersistable.createInstance(osref.getFetchlessCEObject(),
				"IcnQuickTaskAssignment");

		return new QuickTaskAssignment(assign, quickTask);
	}

	// Called in CTOR.
	// Reads only the properties already in the local property cache of the
	// Jace object; nothing is fetched from the server, so properties that are
	// not cached stay unset.
	private void init() throws EngineRuntimeException {
		try {
			if (cmAbstractPersistableRef != null) {
				Properties props = cmAbstractPersistableRef.getProperties();
				if (props.isPropertyPresent("Id")) {
					this.refId = cmAbstractPersistableRef.get_Id();
				}
				if (props.isPropertyPresent("IcnAssignmentState")) {
					this.assignmentState = props.getInteger32Value("IcnAssignmentState");
				}
			}
		} catch (EngineRuntimeException ex) {
			throw ex;
		}
	}

	/**
	 * Gets the state of the assignment.
	 * 
	 * @return the integer identifier for the state.
	 */
	public int getAssignmentState() {
		return assignmentState;
	}

	public QuickTask getAssociatedTask() {
		return associatedTask;
	}

	@Override
	protected void savePending() {
		CmAbstractPersistable assignToAddsRef = getBaseObjectReference();
		Properties props = assignToAddsRef.getProperties();

		if (!props.isPropertyPresent("IcnAssignmentState")) {
			// New assignments default to state 1. A state that is already present is kept.
			props.putValue("IcnAssignmentState", ICNConstants.ICN_ASSIGNMENT_STATE_DEFAULT_VALUE);
		}
		// Set associated task
		props.putObjectValue("IcnQuickTask", associatedTask.getCmTask());

		// This requires an associated task. An instance built with the one-argument constructor
		// has none and throws NullPointerException here. The coordinator is read through the task,
		// which may fetch it.
		props.putObjectValue("IcnFolderCoordinator", associatedTask.getCaseFolderReference().getFetchlessCEObject());
	}

	/**
	 * The assignment object is unlinked from its task rather than deleted. With a null batch the
	 * change stays local and is never sent.
	 */
	protected void pseudoDelete(UpdatingBatch batch) {
		CmAbstractPersistable assignToAddsRef = getBaseObjectReference();
		Properties props = assignToAddsRef.getProperties();

		// break the link with tasks
		props.putObjectValue("IcnQuickTask", null);

		if (batch != null) {
			batch.add(assignToAddsRef, null);
		}
	}

}
