/*
 * Base for the wrappers around Content Engine persistables: it holds the wrapped object and its
 * id, and carries out delete and save either as an immediate save or as an entry on an updating
 * batch. Subclasses supply savePending, which runs just before the object is queued.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;

public abstract class CmAbstractPersistableBase 
{
	protected CmAbstractPersistable cmAbstractPersistableRef;
	protected Id refId;
	
	public CmAbstractPersistable getBaseObjectReference()
	{
		return cmAbstractPersistableRef; 
	}
	
	public Id getId() {
		return refId;
	}
	
	public void setId(Id id)
	{
		refId = id;
	}
	
	/**
	 * Marks the object for deletion and commits it at once with the given refresh mode.
	 */
	public void delete(RefreshMode refreshMode) {
		deletePending();
		getBaseObjectReference().save(refreshMode);
	}
	
	/**
	 * With a null batch the object is only marked deleted, and nothing is sent to the server here.
	 */
	public void delete(UpdatingBatch batch) {
		deletePending();
		if(batch != null) {
			batch.add(getBaseObjectReference(), null);
		}
	}
	
	private void deletePending() {
		CmAbstractPersistable assignToDeleteRef = getBaseObjectReference();
		assignToDeleteRef.delete();
	}
	
	/**
	 * Unlike delete, this runs savePending even with a null batch, but then queues nothing; no
	 * property filter is passed to the batch.
	 */
	void save( UpdatingBatch batch ) throws Exception {
		savePending();
		if(batch != null) {
			batch.add(this.getBaseObjectReference(), null);
		}
	}
	
	protected abstract void savePending();

}
