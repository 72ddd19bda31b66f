/*
 * Reads and saves the attachment side of a quick task: the IcnAttachmentCollections list on the
 * task object and the IcnAttachments list inside each collection. Fetch methods build a property
 * filter, read the multi-valued property through QuickTaskUtils and wrap each persistable in a
 * QuickTaskAttachmentCollection or a VersionSeriesAttachment. The two batch-save methods compare
 * the in-memory list with the one read back from the server, then queue saves for additions and
 * pseudo-deletes for removals on a batch the caller commits. Collections are compared with the
 * shared id diff, attachments by the id of their version series.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

final class AttachmentUtils
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	// gets the QuickTaskAttachmentCollection List
	List<QuickTaskAttachmentCollection> getOrFetchAttachmentCollections(QuickTask quickTask) {
		return getOrFetchAttachmentCollections(quickTask, false);
	}
	
	List<QuickTaskAttachmentCollection> fetchAttachmentCollections(QuickTask quickTask) {
		return getOrFetchAttachmentCollections(quickTask, true);
	}
	
	// private utility used to get/fetch the QuickTaskAttachmentCollection List
	private List<QuickTaskAttachmentCollection> getOrFetchAttachmentCollections(QuickTask quickTask, boolean bForceFetch) {
		
		List<EngineObject> objectList = null;
		
		try
		{
			PropertyFilter pf = new PropertyFilter();
			// Depth 3, one more than the assignment and attachment filters use, lets the filter
			// follow a collection through its attachments to their version series, whose
			// properties the filter also lists.
			addAttachmentCollectionsPropertyFilter(pf, 3);
			objectList = QuickTaskUtils.getOrFetchMVObjPropValueAsList(
					quickTask.getCmTask(), pf, "IcnAttachmentCollections", bForceFetch);
			
		}
		catch(Exception ex)
		{
			// Any failure, not only engine errors, is logged and reported as A0833E naming the
			// property being read.
			CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0833E.FETCH_QUICKTASK_PROPERTIES_FAILURE", 
					ex, new Object[]{"IcnAttachmentCollections", ex.getLocalizedMessage()});
		}
		
		List<QuickTaskAttachmentCollection> result = new ArrayList<QuickTaskAttachmentCollection>();
		// A null list yields an empty result, and values that are not CmAbstractPersistable are
		// dropped.
		if(objectList != null)
		{
			for(EngineObject obj : objectList)
			{
				if(obj instanceof CmAbstractPersistable)
				{
					CmAbstractPersistable cmObj = (CmAbstractPersistable)obj;
					QuickTaskAttachmentCollection attachmentColl = new QuickTaskAttachmentCollection(cmObj, quickTask);
					result.add(attachmentColl);
				}
			}
		}
		return result;
	}

	List<AttachmentBase> getOrFetchAttachments(AttachmentCollectionBase attachmentCollection)
	{
		PropertyFilter pf = new PropertyFilter();
		List<EngineObject> engObjList = null;
		try
		{
			// only include the base class properties for the vs attachments
			String[] vsProps = QuickTaskUtils.getPropertySet("IcnVersionSeriesAttachment" );
			for(String prop : vsProps)
				pf.addIncludeProperty(2, null, null, prop, null);
			
			// Attachments are never force-fetched here: the flag is always false, unlike the
			// collection list, which has a forcing variant.
			engObjList = QuickTaskUtils.getOrFetchMVObjPropValueAsList(
					attachmentCollection.getBaseObjectReference(), pf, "IcnAttachments", false);
		}
		catch(Exception ex)
		{
			CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
								"A0833E.FETCH_QUICKTASK_PROPERTIES_FAILURE", 
								ex, new Object[]{"IcnAttachments", ex.getLocalizedMessage()});
		}
		List<AttachmentBase> result = new ArrayList<AttachmentBase>();
		if(engObjList != null)
		{
			for(EngineObject obj : engObjList)
			{
				// walk the attachment objects and fill in the corresponding derived class
				if(obj instanceof CmAbstractPersistable)
				{
					CmAbstractPersistable cmObj = (CmAbstractPersistable)obj;

					// Every persistable entry becomes a VersionSeriesAttachment. Its version
					// series is set only when IcnVersionSeries was returned, so it may stay null,
					// and the version-series diff then never selects that attachment.
					VersionSeriesAttachment attachment = new VersionSeriesAttachment(cmObj,attachmentCollection);
					Properties props = cmObj.getProperties();
					if(props.isPropertyPresent("IcnVersionSeries"))
					{
						VersionSeries vs = (VersionSeries) props.getObjectValue("IcnVersionSeries");
						attachment.setVersionSeries(vs);
					}
					result.add(attachment);
				}
			}
		}
		return result;
	}

	void addAttachmentCollectionsPropertyFilter(PropertyFilter pf, int maxRecurssion)
	{
		// Includes the list property itself plus the property names of the collection, attachment
		// and version series classes, all at the same depth.
		pf.addIncludeProperty(maxRecurssion, null, null, "IcnAttachmentCollections", null);
		String[] quickTaskAttachmentCollection = QuickTaskUtils.getPropertySet("IcnQuickTaskAttachmentCollection");
		String[] vsAttachProps = QuickTaskUtils.getPropertySet("IcnVersionSeriesAttachment");
		String[] vsProps = QuickTaskUtils.getPropertySet("VersionSeries");
		
		for(String prop : quickTaskAttachmentCollection)
			pf.addIncludeProperty(maxRecurssion, null, null, prop, null);
		
		for(String vsAttachProp : vsAttachProps)
			pf.addIncludeProperty(maxRecurssion, null, null, vsAttachProp, null);
		
		for(String vsProp : vsProps)
			pf.addIncludeProperty(maxRecurssion, null, null, vsProp, null);
	}

	/**
	 * Returns without doing anything when the batch is null. Saves are queued before
	 * pseudo-deletes; only EngineRuntimeException is converted to A0832E, and other exceptions
	 * escape as thrown.
	 */
	void doBatchSaveAttachmentCollections(UpdatingBatch ub, QuickTask quickTask) throws Exception {
			if(ub == null) {
				return;
			}
			List<QuickTaskAttachmentCollection> newAttachmentCollections = quickTask.getAttachmentCollections();
			List<QuickTaskAttachmentCollection> curAttachmentCollections = getOrFetchAttachmentCollections(quickTask);
			// The diff helper is called with the lists swapped: the first result is saved and the
			// second pseudo-deleted.
			List<QuickTaskAttachmentCollection> attachCollsToAdd = (List<QuickTaskAttachmentCollection>) QuickTaskUtils.diffCmAbstractPersistableListsById(newAttachmentCollections, curAttachmentCollections);
			List<QuickTaskAttachmentCollection> attachCollsToRem = (List<QuickTaskAttachmentCollection>) QuickTaskUtils.diffCmAbstractPersistableListsById(curAttachmentCollections, newAttachmentCollections);
		
			try{
				for(QuickTaskAttachmentCollection attachCollToAdd : attachCollsToAdd){
						attachCollToAdd.save(ub);
				}
				for(QuickTaskAttachmentCollection attachCollToRem : attachCollsToRem){
						attachCollToRem.pseudoDelete(ub);
				}
			}
			catch(EngineRuntimeException ex) {
				CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0832E.SAVE_QUICKTASK_ATTACHMENT_FAILURE", ex,
						new Object[]{ex.getLocalizedMessage()});
			}
	}
	
	// returns a list of version series attachments in 'newList' which are not in 'baseList'
	// this usage assumes that there is exactly one version series attachment per version series
	static List<VersionSeriesAttachment> diffVSAttachmentListsByVSId(List<AttachmentBase> newList, List<AttachmentBase> baseList)
	{
		// Builds a map keyed by version series id string from baseList, then returns each new
		// version series attachment whose id is absent from that map. Entries that are not
		// VersionSeriesAttachment, or that have a null series or id, are never returned. Example:
		// base holds attachments for series A and B and new holds A and C, so the result is [C];
		// with the lists swapped it is [B].
		List<VersionSeriesAttachment> ret = new ArrayList<VersionSeriesAttachment>();

		// A null or empty new list returns an empty list before the map is built; a null base list
		// just leaves the map empty, so every eligible new entry is returned.
		if ((newList == null) || (newList.isEmpty()))
			return ret;
		
		Map<String,VersionSeriesAttachment> vsAttachmentMap = new HashMap<String,VersionSeriesAttachment>();
		if(baseList != null && !baseList.isEmpty())
		{
			for (AttachmentBase attachment : baseList)
			{
				if(attachment instanceof VersionSeriesAttachment)
				{
					VersionSeriesAttachment oldAttachment  = (VersionSeriesAttachment)attachment;
					VersionSeries vs = oldAttachment.getVersionSeries();
					if(vs != null)
					{
						Id vsId = vs.get_Id();
						if(vsId != null)
						{
							vsAttachmentMap.put(vsId.toString(), oldAttachment);
						}
					}
				}
			}
		}
		for (AttachmentBase newAttachment : newList)
		{
			if(newAttachment instanceof VersionSeriesAttachment)
			{
				VersionSeriesAttachment newVSAttachment  = (VersionSeriesAttachment)newAttachment;
				VersionSeries vs = newVSAttachment.getVersionSeries();
				if(vs != null)
				{
					Id vsId = vs.get_Id();
					if(vsId != null && !vsAttachmentMap.containsKey(vsId.toString()))
					{
						ret.add(newVSAttachment);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same add-then-remove flow as for collections, but the diff matches by version series id. Two
	 * attachment objects pointing at the same series therefore count as one, and neither is
	 * re-saved or removed.
	 */
	void doBatchSaveAttachments(UpdatingBatch ub, QuickTaskAttachmentCollection collection) throws Exception {
		if(ub == null) {
			return;
		}
			List<AttachmentBase> newAttachmentCollections = collection.getAttachments();
			List<AttachmentBase> curAttachmentCollections = getOrFetchAttachments(collection);
			List<VersionSeriesAttachment> attachsToAdd = diffVSAttachmentListsByVSId(newAttachmentCollections, curAttachmentCollections);
			List<VersionSeriesAttachment> attachsToRem = diffVSAttachmentListsByVSId(curAttachmentCollections, newAttachmentCollections);

			try{
				for(AttachmentBase attachToAdd : attachsToAdd){
						attachToAdd.save(ub);
				}
				for(AttachmentBase attachToRem : attachsToRem){
						attachToRem.pseudoDelete(ub);
				}
			}
			catch(EngineRuntimeException ex) {
				CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0832E.SAVE_QUICKTASK_ATTACHMENT_FAILURE", ex,
						new Object[]{ex.getLocalizedMessage()});
			}
	}
}
