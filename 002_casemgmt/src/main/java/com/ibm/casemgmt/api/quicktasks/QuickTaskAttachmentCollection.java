package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.util.List;

/**
 * Represents the attachment collections of a QuickTask.
 */
public final class QuickTaskAttachmentCollection extends AttachmentCollectionBase {
	protected QuickTask quickTask;

	/**
	 * Create a QuickTaskAttachmentCollection based on an existing persistable object.
	 * 
	 * @param attachmentCollectionBase
	 *            (in) the persistable object to use as the data source for the base attachment collection.
	 * @param qt
	 *            (in) the underlying quick task.
	 */
	protected QuickTaskAttachmentCollection(CmAbstractPersistable attachmentCollectionBase, QuickTask qt) {
		super(attachmentCollectionBase);
		quickTask = qt;
	}

	/**
	 * Gets the quick task associated with this attachment collection.
	 * 
	 * @return The associated task object.
	 */
	public QuickTask getQuickTask() {
		return quickTask;
	}

	/**
	 * Used to set the in-memory list of attachments in the attachment collection.
	 * 
	 * @param vsAttachmentList
	 */
	public void setAttachments(List<AttachmentBase> vsAttachmentList) {
		// The list is stored by reference, not copied.
		attachments = vsAttachmentList;
	}

	/**
	 * Creates a pending QuickTaskAttachmentCollection using a CmAbstractPersistable instance of type
	 * "IcnQuickTaskAttachmentCollection".
	 * 
	 * @param osref
	 *            (in) the object store where the collection is created.
	 * @param quickTask
	 *            (in) the task the collection belongs to.
	 */
	public static QuickTaskAttachmentCollection createPendingInstance(ObjectStoreReference osref, QuickTask quickTask) {
		CmAbstractPersistable assign = Factory.CmAbstractPersistable.createInstance(osref.getFetchlessCEObject(),
				"IcnQuickTaskAttachmentCollection");

		return new QuickTaskAttachmentCollection(assign, quickTask);
	}

	@Override
	protected void savePending() {
		CmAbstractPersistable ceObjRef = getBaseObjectReference();

		Properties props = ceObjRef.getProperties();
		// Label and description are written on every save, so the in-memory values overwrite the
		// stored ones.
		props.putObjectValue("IcnLabel", getLabel());
		props.putObjectValue("IcnDescription", getDescription());
		props.putObjectValue("IcnQuickTask", quickTask.getCmTask());
	}

	@Override
	void save(UpdatingBatch batch) throws Exception {
		try {
			// The base object is saved first, then the attachments are added to the same batch so
			// they commit together.
			super.save(batch);

			new AttachmentUtils().doBatchSaveAttachments(batch, this);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Attachments are unlinked before the collection itself. With a null batch none of the changes
	 * are sent.
	 */
	protected void pseudoDelete(UpdatingBatch batch) {
		pseudoDeleteAttachments(batch);

		CmAbstractPersistable ceObjRef = getBaseObjectReference();

		Properties props = ceObjRef.getProperties();
		props.putObjectValue("IcnQuickTask", null);

		if (batch != null) {
			batch.add(ceObjRef, null);
		}

	}

	protected void pseudoDeleteAttachments(UpdatingBatch batch) {
		List<AttachmentBase> attachments = getAttachments();
		// A null or empty attachment list is skipped.
		if (null != attachments && !attachments.isEmpty()) {
			for (AttachmentBase attachment : attachments) {
				attachment.pseudoDelete(batch);
			}
		}
	}

}
