/*
 * Wraps a Content Engine persistable that holds a task assignment, copying its id, label,
 * assigner, assignee and coordinating folder into fields once, at construction. Each value is read
 * only when that property is present in the object's property cache, so fields for absent
 * properties stay null. Only the label has a setter, and savePending is empty, so saving adds
 * nothing beyond what the base class does.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.security.User;
import com.ibm.casemgmt.api.objectref.FolderReference;

public class AssignmentBase extends CmAbstractPersistableBase 
{
	protected String label;
	protected User assigner;
	protected User assignee;
	protected Folder coordinator;
	
	/**
	 * A null assignment is accepted: init then skips every read, and all fields, including the id,
	 * stay null.
	 */
	protected AssignmentBase(CmAbstractPersistable assignment) {
		this.cmAbstractPersistableRef = assignment;
		init();
	}
	
	private void init() throws EngineRuntimeException
	{
		try {
			if(cmAbstractPersistableRef != null)
			{
				Properties props = cmAbstractPersistableRef.getProperties();
				
				if(props.isPropertyPresent("Id")) {
					this.refId = cmAbstractPersistableRef.get_Id();
				}
				
				if(props.isPropertyPresent("IcnLabel")) {
					this.label = props.getStringValue("IcnLabel");
				}
				if(props.isPropertyPresent("IcnAssigner")) {
					this.assigner = (User)props.getEngineObjectValue("IcnAssigner");
				}	
				if(props.isPropertyPresent("IcnAssignee")) {
					this.assignee = (User)props.getEngineObjectValue("IcnAssignee");
				}
				if(props.isPropertyPresent("IcnFolderCoordinator")) {
					this.coordinator = (Folder)props.getEngineObjectValue( "IcnFolderCoordinator");
				}
			}
		}
		catch (EngineRuntimeException ex)
		{
			throw ex;
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public User getAssigner() {
		return assigner;
	}

	public User getAssignee() {
		return assignee;
	}

	/**
	 * Returns null when no coordinator folder was loaded; otherwise it builds a new reference from
	 * the cached folder on each call.
	 */
	public FolderReference getFolderCoordinatorReference() {
		FolderReference ref = null;
		if (this.coordinator != null){
			ref = new FolderReference(this.coordinator);
		}
		return ref;
	}

	// nothing to do
	@Override
	protected void savePending() {
	}

	
	
}
