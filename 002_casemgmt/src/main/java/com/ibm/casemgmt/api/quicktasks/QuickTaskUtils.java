/*
 * Helpers shared by the quick task classes. A fixed table of property names for each object class
 * feeds property filters. SQL strings are built to fetch task objects, which come back wrapped as
 * QuickTask lists sorted by state and name. A save path queues assignments, attachment collections
 * and the task into one updating batch on the task's domain. Property reads go through
 * getOrFetchJaceProperty, which fetches only when a value is absent or a fetch is forced, and the
 * task class's property descriptions are cached after the first fetch.
 */
package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ErrorRecord;
import com.filenet.api.exception.ErrorStack;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.property.PropertyIndependentObjectSet;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class QuickTaskUtils {
	
	/**
	 * Fixed map from class symbolic name to the property names fetched for that class, wrapped
	 * unmodifiable so it stays as built. It also serves as the lock object for the cached
	 * description list.
	 */
	private static Map<String, String[]> ClassPropertiesMap = 
			Collections.unmodifiableMap(new HashMap<String, String[]>() {
		{ /* This initializer is used to populate the static map. */
			put("IcnQuickTask", 
				new String[] { "Id", "IcnLabel", "IcnDescription",
								"IcnRequiredState",	"IcnOriginator",
								"IcnDeadlineDate", "IcnAssignments",
								"IcnAttachmentCollections", "ClassDefinition",
								"Creator", "LastModifier", "DateCreated",	
								"DateLastModified", "Coordinator", "TaskState", 
								"LastFailureReason", "DateStarted", 
								"DateCompleted"});
			
			put("IcnQuickTaskAssignment", 
				new String[] { "Id", "IcnQuickTask", "IcnAssigner",
								"IcnAssignee", "IcnLabel", "IcnFolderCoordinator",
								"IcnAssignmentState", "ClassDefinition",
								"Creator", "LastModifier", "DateCreated",
								"DateLastModified", "Name"});
			
			put("User", 
				new String[] { "Id", "Name", "DistinguishedName",
								"ShortName", "DisplayName", "Email" });
			
			put("IcnQuickTaskAttachmentCollection",
				new String[] { "Id", "IcnQuickTask", "IcnLabel",
								"IcnDescription", "ClassDefinition", 
								"Creator", "LastModifier", "DateCreated",	
								"DateLastModified", "IcnAttachments" });
			
			put("IcnVersionSeriesAttachment",
				new String[] { "Id", "ClassDefinition", "Creator", 
								"LastModifier", "DateCreated",
								"DateLastModified", "IcnVersionSeries" });
			
			put("VersionSeries", 
				new String[] { "Id", "CurrentVersion", "IsReserved", 
								"Reservation" });
		}
	});
	
	/**
	 * Cached property descriptions of the task class. It is volatile so the unlocked null test in
	 * getQuickTaskPropertyDescriptionList sees a value written inside the lock.
	 */
	private static volatile PropertyDescriptionList objPropDescs = null;
	
	/**
	 * Returns the set of properties defined for each class
	 */
	static String[] getPropertySet(String className) {
		// Yields null for any class name that is not a key of the table.
		return ClassPropertiesMap.get(className);
	}
	
	/**
	 * Returns PropertyDescriptionList for IcnQuickTask class.
	 */
	static PropertyDescriptionList getQuickTaskPropertyDescriptionList(ObjectStore os) {
		// Fetched once and cached for later calls.
		if (objPropDescs == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// fetching twice. Whichever object store is passed first decides the list that every
			// later call returns.
			synchronized (ClassPropertiesMap) {
				if (objPropDescs == null) {
					ClassDescription objClassDesc = Factory.ClassDescription.fetchInstance(os, 
							"IcnQuickTask", null);
					objPropDescs = objClassDesc.get_PropertyDescriptions();
				}
			} // end of SYNCHRONIZED block
		}
		return objPropDescs;
	} // END OF METHOD
	
	/**
	 * Returns a List containing FilterElement for each property defined for the class.  
	 */
	static List<FilterElement> getFilterElements(String className) {
		// Create the array with filter elements for the given class.
		String mandatoryNames = createSpaceSeparatedString(ClassPropertiesMap.get(className));
		// One element carries every name of the class, joined by spaces; for example, the User
		// entry becomes "Id Name DistinguishedName ShortName DisplayName Email". The class name
		// must be in the table, because createSpaceSeparatedString iterates the array it is given.
		List<FilterElement> tempList = new ArrayList<FilterElement>(1);
		// Only the property-name argument is set; recursion depth and the other FilterElement
		// settings stay null.
		tempList.add(new FilterElement(null, null, null, mandatoryNames, null));
		// Wrap the list so that callers cannot modify it.
		List<FilterElement> MandatoryJaceFEs = Collections.unmodifiableList(tempList);
		return MandatoryJaceFEs;
	} // END OF METHOD 
	
	/**
	 * Returns the given strings, trimmed and separated by single spaces; empty strings are skipped.
	 */
	static String createSpaceSeparatedString(String[] propNames) {
		StringBuilder sb = new StringBuilder("");
		String currentStr = null;
		// atLeastOne puts a separator before every kept name except the first, so the result has
		// no leading or trailing space; for example, {" Id", "", "Name "} gives "Id Name".
		boolean atLeastOne = false;
		for (String propName : propNames) {
			// Elements must be non-null. A whitespace-only name trims to nothing and is dropped.
			currentStr = propName.trim();
			if (currentStr.length() > 0) {
				if (atLeastOne) sb.append(" ");
				sb.append(currentStr);
				atLeastOne = true;
			}
		}
		// When no name is kept, the builder is still empty and an empty string is returned.
		String result = sb.toString();
		return result;
	}

	/**
	 * Utility method to get set of EngineObject corresponding to multi valued property
	 */
	static List<EngineObject> getOrFetchMVObjPropValueAsList(IndependentObject jaceObj, 
			PropertyFilter pf, String propSymName, boolean bForceFetch) {
		// Starts empty and stays empty when the property is absent, is not an object-set property,
		// or holds no objects, so callers get a list rather than null.
		List<EngineObject> resultList = new ArrayList<EngineObject>(0);
		Property jaceProp = getOrFetchJaceProperty(jaceObj, propSymName, pf, bForceFetch);
		if ( (jaceProp != null) && (jaceProp instanceof PropertyIndependentObjectSet ) ) {
			IndependentObjectSet jaceObjSet = jaceProp.getIndependentObjectSetValue();
			if ( (jaceObjSet != null) && (! jaceObjSet.isEmpty()) ) {
				EngineObject jaceObjBase = null;
				// Copies each member of the set into the list in the set's iteration order.
				Iterator it = jaceObjSet.iterator();
				while (it.hasNext()) {
					jaceObjBase = (EngineObject) it.next();
					resultList.add(jaceObjBase);
				}
			}
		}
		return resultList;
	}

	/**
	 * Utility method to get a given property from the object. 
	 */
	static Property getOrFetchJaceProperty(IndependentObject jaceObj, 
			String symbolicName, PropertyFilter fetchFilter, boolean bForceFetch) {
		Property result = null;

		try {
			// Check if the object has the property fetched already, and not forced to fetch again
			Properties jaceProps = jaceObj.getProperties();
			// A fetch is tried only when forced or when the property is not yet loaded. With a
			// null filter nothing is fetched, and the method just rereads what the object already
			// holds.
			if ( bForceFetch || (! jaceProps.isPropertyPresent(symbolicName)) ) {
				if (fetchFilter != null) {
					// Fetch the property with PropertyFilter
					jaceObj.fetchProperty(symbolicName, fetchFilter);
				}
				// Reread the properties after the fetch so the lookup below sees the fetched
				// value.
				jaceProps = jaceObj.getProperties();
			}
			if (jaceProps.isPropertyPresent(symbolicName)) {
				result = jaceProps.get(symbolicName);
			}
		} catch (EngineRuntimeException e) {
			// Engine errors are rethrown unchanged, so only exceptions of other kinds reach the
			// catch below.
			throw e;
		} catch (Exception e) {
			/* Ignore it here; null is returned. */
		}
		return result;
	} // END OF METHOD

	/**
	 * Returns null when the task or its CmTask is missing. Otherwise it reads the Domain property
	 * of the task's object store, fetching only that property when it is not already loaded.
	 */
	Domain getQuickTaskCEDomain(QuickTask qt) {
		if (qt != null && qt.getCmTask() != null) {
			ObjectStore os = qt.getCmTask().getObjectStore();
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty(new FilterElement(null, null, null, "Domain", null));
			Property prop = getOrFetchJaceProperty(os, "Domain", pf, false);
			Domain domain = (Domain) prop.getObjectValue();
			return domain;
		}
		return null;
	}

	/**
	 * Reads the task's Coordinator property as a folder, fetching just that property at recursion
	 * depth 1 when it is not present. Returns null for a missing task or CmTask.
	 */
	Folder getCoordinator(QuickTask qt) {
		if (qt != null && qt.getCmTask() != null) {
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, null, 
					"Coordinator", null));
			Property prop = getOrFetchJaceProperty(qt.getCmTask(), "Coordinator", pf, false);
			Folder coordinator = (Folder) prop.getObjectValue();
			return coordinator;
		}
		return null;
	}
	
	/*
	 * Escapes single quotes of a value placed inside a quoted SQL literal
	 */
	private static String escapeSQLString(String value) {
		// Doubles each single quote so a quote inside the value stays part of the literal; O'Neil
		// becomes O''Neil, and null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/*
	 * to build task select SQL
	 */
	private String getSQLSelect(List<String> additionalProps) {
		// Always selects the same fourteen task columns under the alias t.
		StringBuffer sb = new StringBuffer(256);
		sb.append("SELECT ")
		  .append("t.[").append("Id").append("], ")
		  .append("t.[").append("Coordinator").append("], ")
		  .append("t.[").append("TaskState").append("], ")
		  .append("t.[").append("IcnLabel").append("], ")
		  .append("t.[").append("IcnRequiredState").append("], ")
		  .append("t.[").append("IcnDescription").append("], ")
		  .append("t.[").append("ClassDescription").append("], ")
		  .append("t.[").append("IcnDeadlineDate").append("], ")
		  .append("t.[").append("DateCreated").append("], ")
		  .append("t.[").append("Creator").append("], ")
		  .append("t.[").append("DateLastModified").append("], ")
		  .append("t.[").append("DateStarted").append("], ")
		  .append("t.[").append("DateCompleted").append("], ")
		  .append("t.[").append("LastFailureReason").append("]");
		
		// The last fixed column has no trailing comma, so each extra name brings its own leading
		// comma and is appended as t.[name] verbatim. A null list adds nothing.
		if (additionalProps != null) {
			for (String additionalProp : additionalProps) {
				sb.append(", t.[").append(additionalProp).append("]");
			}
		}
		return sb.toString();
	}

	/*
	 * to build task select SQL by case ID
	 */
	private String getSearchByCaseSQL(String caseId, List<String> additionalProps) {
		String select = getSQLSelect(additionalProps);

		String fromStatement = new StringBuffer().append(" FROM ").append("IcnQuickTask")
				.append(" t ").toString();

		// Keeps tasks whose Coordinator is the case object. For a caseId of {A} the clause reads
		// WHERE ( ([Coordinator] = Object('{A}')) ).
		String whereClause = new StringBuffer(
				).append(" WHERE ").append("( (").append("[").append("Coordinator").append("]")
				.append(" = Object('").append(escapeSQLString(caseId)).append("')) )").toString();

		String queryString = new StringBuffer(select).append(fromStatement).append(whereClause).toString();

		return queryString;
	}
	
	/*
	 * to build the assignment sub query matching the given assignee
	 */
	private String getSearchQuickTaskAssignmentSQL(String assigneeId) {
		// Correlated subquery: t is the task alias of the outer query, so this text only works
		// embedded in getSearchByAssigneeSQL's EXISTS clause.
		StringBuffer sb = new StringBuffer(128);
		sb.append(" SELECT a.This ");
		sb.append(" FROM ").append("IcnQuickTaskAssignment").append(" a ");
		sb.append(" WHERE t.This = a.").append("IcnQuickTask").append(" AND ");
		sb.append(" a.").append("IcnAssignee").append(" = ").append("SecurityPrincipal")
			.append("('").append(escapeSQLString(assigneeId)).append("')");
		return sb.toString();
	}
	
	/*
	 * to build task select SQL by assignee ID
	 */
	private String getSearchByAssigneeSQL(String assigneeId, String solutionId) {
		// Joins each task to its case folder through Coordinator and keeps folders whose parent
		// solution is the given one. It also requires at least one assignment of that task to the
		// assignee.
		String select = getSQLSelect(null);
		
		StringBuffer fromStatement = new StringBuffer(" FROM ")
				.append("IcnQuickTask").append(" t ");
		
		StringBuffer joinStatement = new StringBuffer(" INNER JOIN ")
				.append("CmAcmCaseFolder")
		        .append(" f ON t.[").append("Coordinator").append("] = f.This ");
		
		// The trailing AND is completed by the EXISTS clause built below, so the two parts must be
		// appended together and in this order.
		StringBuffer whereClause = new StringBuffer(" WHERE ")
				.append("(f.[").append("CmAcmParentSolution")
		 		.append("] = Object('").append(escapeSQLString(solutionId))
		 		.append("')) AND ");
		
		String existClause = " (EXISTS( " + getSearchQuickTaskAssignmentSQL(assigneeId) + " ))";
		
		StringBuffer queryString = new StringBuffer();
		queryString.append(select).append(fromStatement)
				.append(joinStatement).append(whereClause).append(existClause);
		
		return queryString.toString();
	}

    /**
     * Method to execute search for Tasks with given assignee (returns list of quick tasks)
     */
	List<QuickTask> searchQuickTasksByAssignee(String assigneeId, String solutionId, ObjectStore targetOS) {
		//get query string
		String queryString = getSearchByAssigneeSQL(assigneeId, solutionId);
		
		//execute query
		List<QuickTask> quickTaskList = searchQuickTasks(queryString, targetOS, null);
		return quickTaskList;
	}

    /**
     * Method to execute search for Tasks of corresponding case object
     */
	List<QuickTask> searchQuickTasksByCase(String caseId, ObjectStore targetOS) {
		//get query string
		List<String> additionalProps = Arrays.asList(new String[] { "IcnAssignments" });
		// IcnAssignments is both selected and handed to searchQuickTasks, which then builds a
		// filter for it. The assignee search passes null, so no filter is built there.
		String queryString = getSearchByCaseSQL(caseId, additionalProps);
		
		//execute query
		List<QuickTask> quickTaskList = searchQuickTasks(queryString, targetOS, additionalProps);
		return quickTaskList;
	}

	/**
	 * This method is used to execute the search query and return results in list object
	 */
	private List<QuickTask> searchQuickTasks(String queryString, ObjectStore targetOS, List<String> additionalProps) {
		SearchScope ss = new SearchScope(targetOS);
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
		try {
			PropertyFilter pf = null;
			// A filter is built only for a nonempty list of extra properties; otherwise
			// fetchObjects gets a null filter.
			if(additionalProps != null && !additionalProps.isEmpty()) {
				pf = configurePropertyFilter(additionalProps);
			}
			// The arguments are the query, a null page size, the filter, and false for
			// continuable.
			ios = ss.fetchObjects(sql, null, pf, false);
		} catch (EngineRuntimeException e) {
			// Maps engine errors to case exceptions. A tokenizer error record under
			// E_UNEXPECTED_EXCEPTION, or RETRIEVE_SQL_SYNTAX_ERROR, gives A0752E. Three codes
			// about undefined properties, cardinality and type comparison give A0750E with a
			// trimmed message, and any other code gives A0750E with the full message.
			boolean syntaxError = false;
	        if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION) 
	        {       	            
	            ErrorStack es = e.getAsErrorStack();
	            if (es != null)
	            {
	                ErrorRecord[] ers = es.getErrorRecords();
	                if (ers != null)
	                {
	                    for (ErrorRecord er : ers)
	                    {
	                        if (er.getSource() != null && er.getSource().equalsIgnoreCase("com.filenet.engine.retrieve.parser.TokenMgrError"))
	                        {
	                           syntaxError = true;
	                           break;
	                        }
	                    }
	                }
	            }
	        }
	        else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR)
	        {
	            syntaxError = true;
	        }
	        else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED || 
	        			e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY ||
	        				e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES)
	        {
	        	String message = e.getLocalizedMessage();
	        	// Cuts the message before the first "ObjectStore". The > 0 test leaves the message
	        	// whole when the word is absent (-1) or opens the message (0).
	        	if (message.indexOf("ObjectStore") > 0)
	        		message = message.substring(0, message.indexOf("ObjectStore"));
	        	// Thrown here, so these three codes never reach the syntax check below.
	        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0750E.SEARCH_TASKS_ERROR", message);
	        }
	        if (syntaxError)
	        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR");
	        else
	        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
	                    "A0750E.SEARCH_TASKS_ERROR", e.getLocalizedMessage());
		}
		// Each returned object is cast to CmTask and wrapped in a new QuickTask before sorting.
		ArrayList<QuickTask> tasks = new ArrayList<QuickTask>();
		Iterator listIt = ios.iterator();
		while (listIt.hasNext()){
	      CmTask aTask = (CmTask)listIt.next();
	      QuickTask task = new QuickTask(aTask);
	      tasks.add(task);
		}
		
		// Sort by state, then by task name
		Collections.sort(tasks, new QuickTaskComparator());
		return tasks;
	}
	
    /**
     * Includes each named property at depth 1 with level dependents set to false. For
     * IcnAssignments, AssignmentUtils also adds its own elements to the same filter, passing 2.
     */
    private PropertyFilter configurePropertyFilter(List<String> properties){
    	PropertyFilter filter = new PropertyFilter();
    	if(properties != null) {
    		for(String propertyName: properties) {
    			filter.addIncludeProperty(1,null,new Boolean(false),propertyName,null);
    			if(propertyName.equals("IcnAssignments")) {
    				AssignmentUtils assignUtil = new AssignmentUtils();
    				assignUtil.addAssignmentsPropertyFilter(filter, 2);
    			}
    		}
    	}
    	return filter;
	}

	void doBatchSave(QuickTask quickTask, RefreshMode refreshMode) throws Exception {
		// Only engine errors are wrapped, as A0830E carrying the engine message; any other
		// exception leaves unchanged through the throws clause.
		try {
			Domain domain = this.getQuickTaskCEDomain(quickTask);
			// The domain comes from getQuickTaskCEDomain, which yields null when the task has no
			// CmTask.
			UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, refreshMode);
			// Add Assignments and Attachments to UpdatingBatch
			AssignmentUtils assignUtil = new AssignmentUtils();
			// Assignments, then attachment collections, are queued before the task itself, all in
			// the same batch.
			assignUtil.doBatchSave(ub, quickTask);
			AttachmentUtils attachUtil = new AttachmentUtils();
			attachUtil.doBatchSaveAttachmentCollections(ub, quickTask);
			// Add the QuickTask
			ub.add(quickTask.getCmTask(), null);
			// updateBatch is called only when something queued has pending actions, so a task with
			// no changes makes no server call.
			if (ub.hasPendingExecute()) {
				ub.updateBatch();
			}
		} 
		catch (EngineRuntimeException ex) {
			// Exception from the server. Wrap it and throw it again.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
	    			"A0830E.SAVE_QUICKTASK_FAILURE", ex, new Object[] {ex.getLocalizedMessage()});
		} 
	} // END OF METHOD
	
	/**
	 * Returns, in newList order, the entries whose id is null or whose id string is not among
	 * baseList's ids. For base ids {A, B}, new entries A, C and one with no id give C and the
	 * id-less entry. A null or empty newList gives an empty list.
	 */
	static List<? extends CmAbstractPersistableBase> diffCmAbstractPersistableListsById(
			List <? extends CmAbstractPersistableBase> newList, 
			List <? extends CmAbstractPersistableBase> baseList) 
	{
		List<CmAbstractPersistableBase> ret = new ArrayList<CmAbstractPersistableBase>();
		
		if (newList == null || newList.isEmpty())
			return ret;
		
		Map<String, CmAbstractPersistableBase> baseAssignMap = new HashMap<String, CmAbstractPersistableBase>();
		if (baseList != null && !baseList.isEmpty()) 
		{
			for(CmAbstractPersistableBase assgn: baseList)
			{
				// Base entries without an id cannot be matched, so they are left out of the map.
				if (assgn.getId() != null)
					baseAssignMap.put(assgn.getId().toString(), assgn);
			}
		}

		for(CmAbstractPersistableBase newAssgn: newList)
		{
			Id newId = newAssgn.getId();
			// An entry with no id is treated as new and is always returned.
			if (newId == null)
				ret.add(newAssgn);
			else
			{
				if (!baseAssignMap.containsKey(newId.toString()))
				{
					ret.add(newAssgn);
				}
			}
		}
		
		return ret;
	}

	/**
	 * Comparator class for sorting QuickTask list.
	 */
	static private class QuickTaskComparator implements Comparator<QuickTask>, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Orders by the numeric state value ascending, then by task name ignoring case. For
		 * example, tasks in states 1 and 2 put the state-1 task first whatever their names. Names
		 * must be non-null when states are equal.
		 */
		public int compare(QuickTask task1, QuickTask task2) {
			int task1State = task1.getState().getValue();
			int task2State = task2.getState().getValue();
			if (task1State < task2State) {
				return -1;
			} else if (task1State > task2State) {
				return 1;
			} else if (task1State == task2State) {
				// sort by task name
				return task1.getTaskName().compareToIgnoreCase(task2.getTaskName());    
			}
			return 0;
		}
	
	}

} // END OF CLASS
