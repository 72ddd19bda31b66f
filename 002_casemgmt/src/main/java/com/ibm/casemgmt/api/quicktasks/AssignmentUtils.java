/*
 * Loads and saves the assignments held in the IcnAssignments multi-valued property of a quick
 * task's underlying task object. Every read goes through one private method. That method builds a
 * property filter covering the list, the assignment class properties and the user properties, then
 * wraps each returned persistable in a QuickTaskAssignment bound to the task. Saving compares the
 * task's in-memory list with the list read back from the server and queues additions and removals
 * on a batch supplied by the caller, who must commit it.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

final class AssignmentUtils
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	/**
	 * A null batch makes this a no-op, so nothing is read or compared. Engine errors raised while
	 * queueing are logged and rethrown as the A0831E save failure; other exceptions pass through
	 * unchanged.
	 */
	void doBatchSave(UpdatingBatch ub, QuickTask quickTask) throws Exception {
		if(ub == null) {
			return;
		}
		List<QuickTaskAssignment> newAssignList = quickTask.getAssignments();
		List<QuickTaskAssignment> currentAssignList = getOrFetchAssignments(quickTask);
		// The same diff helper is called twice with the lists swapped: the first result is saved
		// and the second is pseudo-deleted, so the argument order decides which side counts as
		// added and which as removed.
		List<QuickTaskAssignment> assignsToAdd = (List<QuickTaskAssignment>) QuickTaskUtils.diffCmAbstractPersistableListsById(newAssignList, currentAssignList);
		List<QuickTaskAssignment> assignsToRem = (List<QuickTaskAssignment>) QuickTaskUtils.diffCmAbstractPersistableListsById(currentAssignList, newAssignList);
		
		try{
			for(QuickTaskAssignment assign : assignsToAdd){
					assign.save(ub);
			}
			for(QuickTaskAssignment assignToRem : assignsToRem){
					assignToRem.pseudoDelete(ub);
			}
		}
		catch(EngineRuntimeException ex) {
			CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0831E.SAVE_QUICKTASK_ASSIGNMENT_FAILURE", ex,
					new Object[]{ex.getLocalizedMessage()});
		}
	}
	
	List<QuickTaskAssignment> getOrFetchAssignments(QuickTask quickTask) {
		return getOrFetchAssignments(quickTask, false);
	}
	
	List<QuickTaskAssignment> fetchAssignments(QuickTask quickTask) {
		return getOrFetchAssignments(quickTask, true);
	}
	
	/**
	 * Both package entry points land here and differ only in the force-fetch flag passed to the
	 * fetch helper. Any failure while fetching is logged and rethrown as A0833E naming
	 * IcnAssignments. A null value list gives an empty result, and entries that are not
	 * CmAbstractPersistable are skipped.
	 */
	private List<QuickTaskAssignment> getOrFetchAssignments(QuickTask quickTask, boolean bForceFetch) {
		PropertyFilter pf = new PropertyFilter();
		List<EngineObject> objectList = null;
		
		try
		{
			addAssignmentsPropertyFilter(pf, 2);
			objectList = QuickTaskUtils.getOrFetchMVObjPropValueAsList(
					quickTask.getCmTask(), pf, "IcnAssignments", bForceFetch);
		}
		catch(Exception ex)
		{
			CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0833E.FETCH_QUICKTASK_PROPERTIES_FAILURE", 
					ex, new Object[]{"IcnAssignments", ex.getLocalizedMessage()});
		}
		
		List<QuickTaskAssignment> result = new ArrayList<QuickTaskAssignment>();
		if(objectList != null)
		{
			for(EngineObject obj : objectList)
			{
				if(obj instanceof CmAbstractPersistable)
				{
					CmAbstractPersistable cmObj = (CmAbstractPersistable)obj;
					QuickTaskAssignment assignment = new QuickTaskAssignment(cmObj, quickTask);
					result.add(assignment);
				}
			}
		}
		return result;
	}

	void addAssignmentsPropertyFilter(PropertyFilter pf, int maxRecurssion)
	{
		pf.addIncludeProperty(maxRecurssion, null, null, "IcnAssignments", null);
		String[] assignProps = QuickTaskUtils.getPropertySet("IcnQuickTaskAssignment");
		String[] userProps = QuickTaskUtils.getPropertySet("User");
		for(String prop : assignProps)
			pf.addIncludeProperty(maxRecurssion, null, null, prop, null);
		for(String userProp : userProps)
			pf.addIncludeProperty(maxRecurssion, null, null, userProp, null);
	}
}
