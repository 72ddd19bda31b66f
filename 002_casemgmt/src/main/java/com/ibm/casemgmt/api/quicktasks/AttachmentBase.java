/*
 * Wraps a persistable attachment together with the collection that owns it; removing an attachment
 * unlinks it from its collection rather than deleting the object.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.property.Properties;

public class AttachmentBase extends CmAbstractPersistableBase
{
	protected AttachmentCollectionBase attachmentCollection;
	
	
	/**
	 * The reference must be non-null, because its properties are read directly; the id is copied
	 * only when present.
	 */
	protected AttachmentBase(CmAbstractPersistable ceObjReference, AttachmentCollectionBase attachmentCollection) 
	{
		this.attachmentCollection = attachmentCollection;
		cmAbstractPersistableRef = ceObjReference;
		Properties props = cmAbstractPersistableRef.getProperties();
		if(props.isPropertyPresent("Id")) {
			refId = cmAbstractPersistableRef.get_Id();
		}
	}
	
	public AttachmentCollectionBase getAttachmentCollection() {
		return attachmentCollection;
	}

	// nothing to do
	@Override
	protected void savePending() {

	}
	
	/**
	 * Clears IcnAttachmentCollection and queues the object on the batch; with a null batch the
	 * change stays only in the local property cache.
	 */
	protected void pseudoDelete(UpdatingBatch batch) {
		CmAbstractPersistable ceObjRef = getBaseObjectReference();
		Properties props = ceObjRef.getProperties();
		props.putObjectValue("IcnAttachmentCollection", null);
		if(batch != null) {
			batch.add(ceObjRef, null);
		}
	}

}
