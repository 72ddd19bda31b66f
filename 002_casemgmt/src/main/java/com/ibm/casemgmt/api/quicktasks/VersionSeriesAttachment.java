/*
 * A quick task attachment whose content is a version series. It wraps an engine object of class
 * IcnVersionSeriesAttachment and, when saved as pending, writes the series and the owning
 * collection's engine object into that object's properties.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

public final class VersionSeriesAttachment extends AttachmentBase {

	protected VersionSeries vs; // This is the content of the attachment.
	
	public VersionSeries getVersionSeries() {
		return vs;
	}

	public void setVersionSeries(VersionSeries vs) {
		this.vs = vs;
	}

	protected VersionSeriesAttachment(CmAbstractPersistable ceObjReference, 
					   AttachmentCollectionBase attachmentCollection) {
		super(ceObjReference, attachmentCollection);
	}
	
	/*
	 * Create pending CE instance of VersionSeriesAttachment
	 */
	public static VersionSeriesAttachment createPendingInstance(
			ObjectStoreReference osref, AttachmentCollectionBase attachmentCollection) {
		// Creates a new, unsaved engine object in the referenced object store.
		CmAbstractPersistable vsAttach = (CmAbstractPersistable) Factory.CmAbstractPersistable.createInstance(
				osref.getFetchlessCEObject(), "IcnVersionSeriesAttachment");
		return new VersionSeriesAttachment(vsAttach, attachmentCollection);
	} // END OF METHOD
	
	@Override
	protected void savePending() {
		// Only sets values on the engine object's local properties; nothing is sent to the server
		// here.
		CmAbstractPersistable ceObjRef = getBaseObjectReference();
		Properties props = ceObjRef.getProperties();
		props.putObjectValue("IcnVersionSeries", getVersionSeries());
		props.putObjectValue("IcnAttachmentCollection", getAttachmentCollection().getBaseObjectReference());
	}


}
