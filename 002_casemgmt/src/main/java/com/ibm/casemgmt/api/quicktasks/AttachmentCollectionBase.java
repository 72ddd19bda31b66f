/*
 * Wraps a persistable attachment collection. At construction it copies the id, label and
 * description and loads the attachments, each only when that property is present. The setters
 * change only these local fields, and savePending is empty.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;

import java.util.List;

class AttachmentCollectionBase  extends CmAbstractPersistableBase 
{
	protected String label;
	protected String description;
	protected List<AttachmentBase> attachments;

	
	protected  AttachmentCollectionBase(CmAbstractPersistable ceObjReference) 
	{
		cmAbstractPersistableRef = ceObjReference;
		init();
	}
	
	private void init() throws EngineRuntimeException
	{
		try {
			if(cmAbstractPersistableRef != null)
			{
				Properties props = cmAbstractPersistableRef.getProperties();
				
				if(props.isPropertyPresent("Id")) {
					refId = cmAbstractPersistableRef.get_Id();
				}
				if(props.isPropertyPresent("IcnLabel")) {
					label = props.getStringValue("IcnLabel");
				}
				if(props.isPropertyPresent("IcnDescription")) {
					description = props.getStringValue("IcnDescription");
				}
				// The list is loaded through AttachmentUtils, which needs only the base reference
				// assigned just above. When IcnAttachments is absent, the list stays null rather
				// than empty.
				if(props.isPropertyPresent("IcnAttachments")) {
					AttachmentUtils utils = new AttachmentUtils();
					attachments = utils.getOrFetchAttachments(this);
				}
			}
		}
		catch (EngineRuntimeException ex)
		{
			throw ex;
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}
	
	public List<AttachmentBase> getAttachments() {
		return attachments;
	}

	// nothing to do
	@Override
	protected void savePending() {
	}

}
