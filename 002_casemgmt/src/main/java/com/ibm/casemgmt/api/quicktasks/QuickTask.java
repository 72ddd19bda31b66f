package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.ICNConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The QuickTask class represents a quick task on a case, backed by an "IcnQuickTask" CmTask whose coordinator is the case
 * folder.
 */
public final class QuickTask {
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	protected CmTask baseCmTask;

	protected Id taskId;

	// Property for task name. Corresponds to "IcnLabel" for the underlying target.
	protected String taskName;

	// Property for related assignments. Set during fetch. Corresponds to "IcnAssignments" for the underlying task.
	protected List<QuickTaskAssignment> assignments;

	// Property for related attachment collections. Set during fetch.
	// Corresponds to "IcnAttachmentCollections" for the underlying task.
	protected List<QuickTaskAttachmentCollection> attachmentColls;

	// Property for due date. Corresponds to "IcnDeadlineDate" for the underlying task.
	protected java.util.Date deadlineDate;

	// Property for task description. Corresponds to "IcnDescription" for the underlying task.
	protected String icnDesp;

	/**
	 * Constructs a new QuickTask class from the basic ICN CmTask persistable object.
	 * 
	 * @param cmTask
	 *            (in) the existing CmTask object reference to encapsulate.
	 * 
	 */
	protected QuickTask(CmTask cmTask) {
		this.baseCmTask = cmTask;

		// Pre-fetch the most important properties data,
		propertySyncup();
	}

	/**
	 * Creates a new quick task.
	 * 
	 * @param taskName
	 *            (in) the task name.
	 * @param caseInstanceId
	 *            (in) the case instance identifier.
	 * @param osref
	 *            (in) the ObjectStoreReference for the object store where the case belongs.
	 * @param additionalProperties
	 *            (in) optional required state, description, deadline date and originator; may be null.
	 * @return a new QuickTask object instance.
	 */
	public static QuickTask createInstance(String taskName, Id caseInstanceId, ObjectStoreReference osref,
			Map<String, Object> additionalProperties) {
		CaseMgmtLogger.entering(logger, QuickTask.class.getCanonicalName(), "createInstance");

		// get case folder here
		Folder caseFolder = null;
		try {
			caseFolder = QuickTask.getCaseFolder(caseInstanceId, osref);
		} catch (Exception ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			// Every failure is reported as TASK_NOT_FOUND here, including the CASE_NOT_FOUND
			// exception that getCaseFolder throws for a missing case.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", ex,
					ErrorCategory.TASK_NOT_FOUND, ex.getLocalizedMessage());
		}

		// create the new task.
		CaseMgmtLogger.trace(logger, "creating QuickTask");
		CmTask cmTask = null;
		try {
			ObjectStore os = osref.getFetchlessCEObject();
			cmTask = Factory.CmTask.createInstance(os, "IcnQuickTask");

			Properties taskProps = cmTask.getProperties();
			taskProps.putValue("IcnLabel", taskName);
			// The case folder becomes the task's coordinator. getCaseFolderReference reads this
			// link back.
			taskProps.putValue("Coordinator", caseFolder);

			// The current user is the default originator. It is also the grantee if owner
			// permissions are added below.
			User currentUser = Factory.User.fetchCurrent(os.getConnection(), null);
			taskProps.putObjectValue("IcnOriginator", currentUser);

			// Set whether task is required.

			if (additionalProperties != null && additionalProperties.containsKey("IcnRequiredState")) {

				// Any value is read through toString, so 1 or a case-insensitive "true" marks the
				// task required. For example, Integer 1, Boolean.TRUE or "TRUE" give 1, while "yes"
				// or 0 give 0. A key mapped to null throws NullPointerException here.
				String reqState = additionalProperties.get("IcnRequiredState").toString();

				taskProps.putValue("IcnRequiredState", ("1".equals(reqState) || Boolean.valueOf(reqState).booleanValue() ? 1 : 0));
			} else { // set to default true.
				// A null map or a missing key leaves the task required (1).
				taskProps.putValue("IcnRequiredState", ICNConstants.ICN_REQUIRED_STATE_DEFAULT_VALUE);
			}

			// Set other optional properties.

			if (additionalProperties != null) { // null check

				if (additionalProperties.containsKey("IcnDescription")) {
					// A non-String description, or a deadline that is not a java.util.Date, fails
					// its cast with ClassCastException. That exception propagates unwrapped.
					taskProps.putValue("IcnDescription", (String) additionalProperties.get("IcnDescription"));
				}

				if (additionalProperties.containsKey("IcnDeadlineDate")) {
					taskProps.putValue("IcnDeadlineDate", (java.util.Date) additionalProperties.get("IcnDeadlineDate"));
				}

				if (additionalProperties.containsKey("IcnOriginator")) {
					User originator = (User) additionalProperties.get("IcnOriginator");

					if (originator != null) {
						// The default originator is replaced only by a non-null User. A value of
						// another type fails the cast with ClassCastException, which the
						// EngineRuntimeException catch does not wrap.
						taskProps.putValue("IcnOriginator", originator);
					}
				}
			}

			// If the task class has no default instance permissions, add the current user as the owner.

			ClassDescription taskCD = Factory.MetadataCache.getDefaultInstance().getClassDescription(os, "IcnQuickTask");

			AccessPermissionList dips = taskCD.get_DefaultInstancePermissions();
			// Explicit permissions are set only when the class defines no default instance
			// permissions. Otherwise the task gets the class defaults.
			if (dips.size() == 0) {
				CaseMgmtLogger.trace(logger, "Adding current user as owner to task permissions on production store.");
				AccessPermissionList perms = Factory.AccessPermission.createList();
				AccessPermission perm = Factory.AccessPermission.createInstance();
				perm.set_AccessMask(Integer.valueOf(459795)); // owner rights
				perm.set_AccessType(AccessType.ALLOW);
				perm.set_GranteeName(currentUser.get_ShortName());
				// A depth of -1 lets the grant be inherited at every level below the task.
				perm.set_InheritableDepth(Integer.valueOf(-1));
				perms.add(perm);
				cmTask.set_Permissions(perms);
			}

			// Both promotions are applied to the pending object and sent with the single save
			// below. Removing one leaves the new task one lifecycle step earlier than callers of
			// this method currently see.
			cmTask.changeState(LifecycleChangeFlags.PROMOTE);
			cmTask.changeState(LifecycleChangeFlags.PROMOTE);
			// REFRESH brings back the server-assigned Id and properties. The constructor's
			// propertySyncup reads them only when they are present in the cache.
			cmTask.save(RefreshMode.REFRESH);
		} catch (EngineRuntimeException ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0237E.DISCRETIONARY_TASK_CREATION_EXCEPTION", ex,
					ex.getLocalizedMessage());
		}
		CaseMgmtLogger.trace(logger, "done - creating and saving QuickTask");

		CaseMgmtLogger.exiting(logger, QuickTask.class.getCanonicalName(), "createInstance");

		return new QuickTask(cmTask);

	}

	/**
	 * Retrieves the quick task for the base id and builds the local sub-objects.
	 * 
	 * @param taskId
	 *            (in)
	 * @param targetOSRef
	 *            (in)
	 * @return a QuickTask object instance.
	 */
	public static QuickTask fetchInstance(Id taskId, ObjectStoreReference targetOSRef) {
		CaseMgmtLogger.entering(logger, QuickTask.class.getCanonicalName(), "fetchInstance");

		CmTask task;
		try {
			PropertyFilter filter = new PropertyFilter();
			String propset[] = QuickTaskUtils.getPropertySet("IcnQuickTask");

			// Assignments and attachment collections are expanded to the same depth of 3 through
			// their helpers. Every other property in the set gets a plain include element.
			Integer maxRecursion = 3;
			for (String prop : propset) {
				if (prop.equals("IcnAssignments")) {
					AssignmentUtils util = new AssignmentUtils();
					util.addAssignmentsPropertyFilter(filter, maxRecursion);
				} else if (prop.equals("IcnAttachmentCollections")) {
					AttachmentUtils attachUtil = new AttachmentUtils();
					attachUtil.addAttachmentCollectionsPropertyFilter(filter, maxRecursion);
				} else {
					filter.addIncludeProperty(new FilterElement(maxRecursion, null, Boolean.valueOf(true), prop, null));
				}
			}

			// The filtered properties land in the property cache, so the constructor's
			// propertySyncup can read them without more round trips.
			task = (CmTask) targetOSRef.getFetchlessCEObject().fetchObject("IcnQuickTask", taskId, filter);
		} catch (EngineRuntimeException e) {
			CaseMgmtLogger.error(logger, e.getLocalizedMessage());
			// Only a not-found error is translated. Any other engine error is rethrown unchanged.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0181E.FAILED_TO_RETRIEVE_TASK", e, ErrorCategory.TASK_NOT_FOUND,
						e.getLocalizedMessage());
			}
			throw e;
		}

		CaseMgmtLogger.exiting(logger, QuickTask.class.getCanonicalName(), "fetchInstance");
		return new QuickTask(task);
	}

	/**
	 * Retrieve all quick tasks for a particular case instance.
	 * 
	 * @param caseId
	 *            (in)
	 * @param targetOSRef
	 *            (in)
	 * @return an array list of tasks if any.
	 */
	public static List<QuickTask> queryQuickTasksByCase(Id caseId, ObjectStoreReference targetOSRef) {
		CaseMgmtLogger.entering(logger, QuickTask.class.getCanonicalName(), "queryQuickTasksByCase");

		CaseMgmtLogger.trace(logger, "searching quick tasks by case id: " + caseId);
		List<QuickTask> tasks = null;
		try {
			QuickTaskUtils qtUtils = new QuickTaskUtils();
			tasks = qtUtils.searchQuickTasksByCase(caseId.toString(), targetOSRef.getFetchlessCEObject());
		} catch (Exception ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			// Any exception, including a NullPointerException from a null caseId, is rethrown as
			// SEARCH_TASKS_ERROR in the TASK_NOT_FOUND category.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", ex, ErrorCategory.TASK_NOT_FOUND,
					ex.getLocalizedMessage());
		}
		CaseMgmtLogger.exiting(logger, QuickTask.class.getName(), "queryQuickTasksByCase");
		return (tasks);
	}

	/**
	 * Retrieve all quick tasks assigned to a user in a target object store.
	 * 
	 * @param userId
	 *            (in)
	 * @param solutionId
	 *            (in)
	 * @param targetOSRef
	 *            (in)
	 * @return an array list of tasks if any.
	 */
	public static List<QuickTask> queryQuickTasksAssignedToUser(String userId, Id solutionId, ObjectStoreReference targetOSRef) {
		CaseMgmtLogger.entering(logger, QuickTask.class.getCanonicalName(), "queryQuickTasksAssignedToUser");

		CaseMgmtLogger.trace(logger, "searching quick tasks assigned to user id: " + userId);
		List<QuickTask> tasks = null;
		try {
			QuickTaskUtils qtUtils = new QuickTaskUtils();
			tasks = qtUtils.searchQuickTasksByAssignee(userId, solutionId.toString(),
					targetOSRef.getFetchlessCEObject());
		} catch (Exception ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			// A null solutionId fails inside the try and is reported as SEARCH_TASKS_ERROR like
			// any other search failure.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", ex, ErrorCategory.TASK_NOT_FOUND,
					ex.getLocalizedMessage());
		}
		CaseMgmtLogger.exiting(logger, QuickTask.class.getName(), "queryQuickTasksAssignedToUser");
		return (tasks);
	}

	/**
	 * Saves the current instance to the target object store. A completed task cannot be saved.
	 * 
	 * @param refreshMode
	 *            (in)
	 * 
	 * @throws Exception
	 */
	public void save(RefreshMode refreshMode) throws Exception {

		// Throw error if saving a completed task.
		TaskState qtstate = this.getState();
		// The state comes from the cached CmTask, so a completed task is refused before anything
		// is written.
		if (qtstate == TaskState.COMPLETE) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0835E.SAVE_COMPLETED_QUICKTASK_FAILURE");
		}

		try {
			new QuickTaskUtils().doBatchSave(this, refreshMode);
		} catch (Exception ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0830E.SAVE_QUICKTASK_FAILURE", ex, ex.getLocalizedMessage());
		}

		// After a refreshed save, the local fields are reloaded from the server copy. With
		// NO_REFRESH they keep the values that were set locally.
		if (refreshMode == RefreshMode.REFRESH) {
			propertySyncup();
		}
	}

	/**
	 * Deletes a quick task.
	 * 
	 * @param taskId
	 *            (in)
	 * @param targetOSRef
	 *            (in)
	 * 
	 * @throws CaseMgmtException
	 *             if the task cannot be found or if current user has inadequate pemissions.
	 */
	public static void deleteInstance(Id taskId, ObjectStoreReference targetOSRef) {

		try {
			// A null filter fetches the default properties. Only existence and rights matter
			// before the delete.
			CmTask task = (CmTask) targetOSRef.getFetchlessCEObject().fetchObject("IcnQuickTask", taskId, null);
			if (task != null) {
				task.delete();
				// NO_REFRESH is used because there is no object left to refresh after the delete.
				task.save(RefreshMode.NO_REFRESH);
			}

		} catch (EngineRuntimeException e) {
			// check various exceptions and reformat the thrown error
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0181E.FAILED_TO_RETRIEVE_TASK", e, ErrorCategory.TASK_NOT_FOUND,
						e.getLocalizedMessage());
			} else if (e.getExceptionCode() == ExceptionCode.E_ACCESS_DENIED) {
				// Missing rights surface as FORBIDDEN. Errors other than not-found and
				// access-denied are rethrown unchanged.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0834E.INSUFFICIENT_RIGHT_DELETE_QUICKTASK", e, ErrorCategory.FORBIDDEN,
						e.getLocalizedMessage());
			}
			throw e;
		}
	}

	/**
	 * Completes a quick task.
	 * 
	 * @precondition The task is in the working, ready or waiting-precondition state.
	 * @postcondition The task transitions to the complete state.
	 * 
	 * @throws CaseMgmtException
	 *             is the task is in an incorrect state.
	 */
	public void complete() throws Exception {
		TaskState qtstate = getState();
		// How many promotions are needed depends on the cached state. WAITING_PRECONDITION takes
		// three, READY takes two and WORKING takes one. All of them go to the server in the one
		// save at the end.
		if (qtstate != TaskState.WORKING && qtstate != TaskState.READY && qtstate != TaskState.WAITING_PRECONDITION) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0775E.TASK_STATE_INVALID_FOR_COMPLETE_ACTION", ErrorCategory.INCORRECT_STATE,
					new Object[0]);
		} else {
			if (qtstate == TaskState.WAITING_PRECONDITION) {
				baseCmTask.changeState(LifecycleChangeFlags.PROMOTE);
				baseCmTask.changeState(LifecycleChangeFlags.PROMOTE);
			} else if (qtstate == TaskState.READY) {
				baseCmTask.changeState(LifecycleChangeFlags.PROMOTE);
			}
		}
		baseCmTask.changeState(LifecycleChangeFlags.PROMOTE);
		baseCmTask.save(RefreshMode.REFRESH);
	}

	/**
	 * Restarts a completed quick task by demoting it.
	 * 
	 * @throws CaseMgmtException
	 *             if the task is not in a valid state for restart, such as not completed.
	 */
	public void restart() throws Exception {
		if (getState() != TaskState.COMPLETE) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0563E.TASK_STATE_INVALID_FOR_RESTART_ACTION",
					ErrorCategory.INCORRECT_STATE, new Object[0]);
		}
		// One demotion moves a COMPLETE task back a single lifecycle step. Any other starting
		// state is rejected above.
		baseCmTask.changeState(LifecycleChangeFlags.DEMOTE);
		baseCmTask.save(RefreshMode.REFRESH);
	}

	/**
	 * Gets the FileNet CmTask object that this class encapsulates.
	 * 
	 * @return the underlying CmTask object.
	 */
	public CmTask getCmTask() {
		return this.baseCmTask;
	}

	/**
	 * Gets the taskName for this task.
	 * 
	 * @return the task name.
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Sets the taskName for this task. This is a local setter method only. The actual target object is not updated until the
	 * quick task is saved.
	 * 
	 * @param taskName
	 *            (in) the task name.
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Gets the deadline date for this task.
	 * 
	 * @return the task deadline date.
	 */
	public java.util.Date getDeadlineDate() {
		return deadlineDate;
	}

	/**
	 * Sets the deadline date for this task. This is a local setter method only. The actual target object is not updated until
	 * the quick task is saved.
	 * 
	 * @param deadlineDate
	 *            (in)
	 */
	public void setDeadlineDate(java.util.Date deadlineDate) {
		this.deadlineDate = deadlineDate;
	}

	/**
	 * Gets the task description.
	 * 
	 * @return the task description.
	 */
	public String getDescription() {
		return icnDesp;
	}

	/**
	 * Sets the task description. This is a local setter. The actual target object is not updated until the quick task is saved.
	 * 
	 * @param icnDesp
	 *            (in)
	 */
	public void setDescription(String icnDesp) {
		this.icnDesp = icnDesp;
	}

	/**
	 * Integer that describes access that the current caller is allowed to the object. Bit values are defined in the
	 * AccessLevel constants. Check a particular value by using a bitwise AND (&) as in: (setting & AccessLevel.USE_INT) == 0
	 * where setting is the returned Integer value.
	 * 
	 * @return an integer mask of possible actions, or null if there is no underlying task.
	 */
	public Integer getAccessAllowed() {
		Integer result = null;
		// Returns null only when there is no underlying task.
		if (this.baseCmTask != null) {
			result = this.baseCmTask.getAccessAllowed();
		}
		return (result);
	}

	/**
	 * Gets the unique object ID of the object. This is the Id of the underlying ICN task.
	 * 
	 * @return the Id of the ICN task.
	 */
	public Id getId() {
		// Null if the Id was not in the property cache when the fields were last synced.
		return this.taskId;
	}

	/**
	 * Gets the date the underlying ICN task was created.
	 * 
	 * @return the date created.
	 */
	public java.util.Date getDateCreated() {
		return this.baseCmTask.get_DateCreated();
	}

	/**
	 * Gets the creator of the underlying task.
	 * 
	 * @return the name of the creator.
	 */
	public String getCreator() {
		return this.baseCmTask.get_Creator();
	}

	/**
	 * Gets the last date/time of modification to the underlying task.
	 * 
	 * @return the date last modified.
	 */
	public java.util.Date getDateLastModified() {
		return baseCmTask.get_DateLastModified();
	}

	/**
	 * Gets the time the underlying task was started.
	 * 
	 * @return the date the task was started.
	 */
	public java.util.Date getDateStarted() {
		return baseCmTask.get_DateStarted();
	}

	/**
	 * Gets the time the underlying task was completed.
	 * 
	 * @return the date the task was completed.
	 */
	public java.util.Date getDateCompleted() {
		return this.baseCmTask.get_DateCompleted();
	}

	/**
	 * Gets the last failure reason of the underlying task.
	 * 
	 * @return the last failure reason.
	 */
	public String getLastFailureReason() {
		return this.baseCmTask.get_LastFailureReason();
	}

	/**
	 * Gets the current state (TaskState enum constant) of this task.
	 * 
	 * @return the state of the task.
	 */
	public TaskState getState() {
		return this.baseCmTask.get_TaskState();
	}

	/**
	 * Gets the "IcnRequiredState" value from the task's property cache, or null if it is not present.
	 */
	public Integer getRequiredStateInteger() {
		Properties taskProps = baseCmTask.getProperties();

		Integer requiredState = null;
		if (taskProps.isPropertyPresent("IcnRequiredState")) {
			// createInstance writes 1 for a required task and 0 for an optional one.
			requiredState = taskProps.getInteger32Value("IcnRequiredState");
		}

		return requiredState;
	}

	/**
	 * Sets the in-memory assignments from freshly fetched data.
	 * 
	 * @return an in-memory list of assignments refreshed from the database.
	 */
	public List<QuickTaskAssignment> fetchAssignments() {

		assignments = (new AssignmentUtils()).fetchAssignments(this);
		return assignments;
	}

	/**
	 * Returns an in-memory copy of associated assignments.
	 * 
	 * @return A list of QuickTaskAssignment objects.
	 */
	public List<QuickTaskAssignment> getAssignments() {
		return this.assignments;
	}

	/**
	 * Replaces the in-memory list of assignments. The target object is not updated until the quick task is saved.
	 * 
	 * @param assignList
	 *            (in) (param == QuickTaskAssignment)
	 */
	public void setAssignments(List<QuickTaskAssignment> assignList) throws Exception {
		// The list is stored by reference, so later changes to the caller's list are seen by the
		// next save.
		this.assignments = assignList;
	}

	/**
	 * Sets the in-memory attachment collections from freshly fetched data.
	 * 
	 * @return An array list of attachment collections refreshed from the database.
	 */
	public List<QuickTaskAttachmentCollection> fetchAttachmentCollections() {
		this.attachmentColls = (new AttachmentUtils()).fetchAttachmentCollections(this);
		return attachmentColls;
	}

	/**
	 * Gets the task's current in-memory list of attachment collections.
	 * 
	 * @return An array list of attachment collections.
	 */
	public List<QuickTaskAttachmentCollection> getAttachmentCollections() {
		return this.attachmentColls;
	}

	/**
	 * Replaces the in-memory list of attachment collections. The target object is not updated until the quick task is saved.
	 * 
	 * @param assignList
	 *            (in) (param == QuickTaskAttachmentCollection)
	 */
	public void setAttachmentCollections(List<QuickTaskAttachmentCollection> assignList) throws Exception {
		// The list is stored by reference, not copied.
		this.attachmentColls = assignList;
	}

	/**
	 * Retrieves a reference to the coordinator folder for this task.
	 */
	public FolderReference getCaseFolderReference() {
		PropertyFilter pf = new PropertyFilter();
		// Only the Coordinator property is requested, at depth 1.
		pf.addIncludeProperty(new FilterElement(1, null, null, "Coordinator", null));

		Property prop = QuickTaskUtils.getOrFetchJaceProperty(getCmTask(), "Coordinator", pf, false);

		// The coordinator must be a Folder. createInstance always sets the case folder.
		Folder coordinator = (Folder) prop.getObjectValue();

		return new FolderReference(coordinator);
	}

	// Fetches the case folder with the given id.
	private static Folder getCaseFolder(Id caseInstanceId, ObjectStoreReference osref) {
		Folder caseFolder = null;
		try {
			caseFolder = (Folder) osref.getFetchlessCEObject().fetchObject("CmAcmCaseFolder", caseInstanceId, null);
			return caseFolder;
		} catch (EngineRuntimeException e) {
			// check various exceptions and reformat the thrown error

			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				// Only not-found is mapped, with the CASE_NOT_FOUND category. Other engine errors
				// are rethrown unchanged.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, ErrorCategory.CASE_NOT_FOUND,
						e.getLocalizedMessage());
			}
			throw e;
		}
	}

	// From the underlying CmTask instance, extract main properties from the
	// properties cache. Otherwise, it is likely that accessing the
	// properties will cause remote fetches of data that can be slow and impact
	// performance.
	private void propertySyncup() {

		// A task built without a CmTask keeps every field unset.
		if (this.baseCmTask == null) {
			return;
		}

		// Each field is overwritten only when its property is in the cache. A field whose property
		// is absent keeps its earlier value, including after a refreshed save.
		try {
			Properties taskProps = baseCmTask.getProperties();
			// Get the Id first.
			if (taskProps.isPropertyPresent("Id")) {
				this.taskId = baseCmTask.get_Id();
			}
			// Get the Task name.
			if (taskProps.isPropertyPresent("IcnLabel")) {
				this.taskName = baseCmTask.getProperties().getStringValue("IcnLabel");
			}
			// Get the assignments.
			if (taskProps.isPropertyPresent("IcnAssignments")) {
				// The task is passed while its fields are still being filled. The Id and name have
				// already been set at this point.
				this.assignments = (new AssignmentUtils()).getOrFetchAssignments(this);
			}
			// Get the attachment collections.
			if (taskProps.isPropertyPresent("IcnAttachmentCollections")) {
				this.attachmentColls = (new AttachmentUtils()).getOrFetchAttachmentCollections(this);
			}
			// Get the deadline date,
			if (taskProps.isPropertyPresent("IcnDeadlineDate")) {
				this.deadlineDate = taskProps.getDateTimeValue("IcnDeadlineDate");
			}
			// Get the description,
			if (taskProps.isPropertyPresent("IcnDescription")) {
				this.icnDesp = taskProps.getStringValue("IcnDescription");
			}
		} catch (EngineRuntimeException ex) {
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			throw ex;
		}
	}
}
