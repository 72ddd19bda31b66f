/*
 * Deploys the task definitions of one case type from the solution definition's tasks element.
 * prePEDeploy first builds three lookup maps: group id to group mode, parent task to child task
 * ids, and group id to its tasks. It then creates a SingleTaskTypeHandler for each task inside its
 * own DeploymentStep and records every handler whose step finished. The later phases
 * (processBatchItemPrePEDeploy, postPEDeploy, processBatchItemPostPEDeploy) walk that recorded
 * list in order, so prePEDeploy must run first or they do nothing. The inner context class gives
 * the per-task handlers read access to the maps and to lazily fetched target object store lookups.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.events.EventAction;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentStep;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.SolutionDeploymentHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandler;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.onebpm.ProcessServer;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumTaskGroupMode;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskGroupType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Manages deployment of task types.
 */
public final class TaskTypesHandler extends CEDeploymentHandler
{
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

  /**
   * One context object is shared by all per-task handlers; it reads this outer instance's maps and
   * caches, so every handler sees the same state.
   */
  private final SubTaskTypeHandlerContext subTaskTypeHandlerContext = new SubTaskTypeHandlerContext();
  /**
   * May be null; each loader and prePEDeploy check it before reading tasks or groups.
   */
  private final TasksType sdfTasksType;
  /**
   * Maps a group id to CEConstants.GROUP_MODE_EXCLUSIVE or GROUP_MODE_INCLUSIVE; filled by
   * loadGroupIdToModeMap and read through the context's doesGroupExist and getGroupMode.
   */
  private final Map<Integer, Integer> groupIdToModeMap = new HashMap<Integer, Integer>();
  /**
   * Holds, in solution order, only the handlers whose prePEDeploy step returned normally; the
   * three later phases iterate this list.
   */
  private final List<SingleTaskTypeHandler> taskTypeHandlers = new ArrayList<SingleTaskTypeHandler>();
  /**
   * Null until the first successful findInitiallyAndGetPEConnectionPoint; a failed lookup leaves
   * it null so the next call tries again.
   */
  private PEConnectionPoint peConnectionPoint;
  /**
   * Lazily fetched on the first request from a task handler, then reused for every later task.
   */
  private PropertyDefinitionList caseTypePropDefsForValidation;
  /**
   * Lazily fetched once per handler instance, like the property definitions above.
   */
  private List<ProcessServer.Process> exposedOneBPMProcesses;
  /**
   * Keyed by the parent task string exactly as written in the solution, so keys that differ only
   * in case are separate entries; values list child task ids in solution order.
   */
  private final Map<String, List<Id>> parentTaskIdToChildMap = new HashMap<String, List<Id>>();
  /**
   * Tasks without a group id are absent; a task naming a group id that no task group declares
   * still gets an entry here.
   */
  private final Map<Integer, List<TaskType>> groupIdToTaskTypeMap = new HashMap<Integer, List<TaskType>>();

  /**
   * Only stores the tasks element; the maps stay empty until prePEDeploy loads them.
   */
  public TaskTypesHandler(CaseDeploymentHandlerContext handlerCtx, TasksType tasksType)
  {
    super(handlerCtx);
    this.sdfTasksType = tasksType;
  }

  private CaseDeploymentHandlerContext getCaseDeploymentHandlerContext()
  {
    // Assumes the context passed to the constructor is a CaseDeploymentHandlerContext; any other
    // type fails here with a ClassCastException.
    return (CaseDeploymentHandlerContext)handlerCtx;
  }

  /**
   * Task types keep no versioned documents of their own, so there is nothing to label.
   */
  public void labelVersions()
  {
  }

  public void preProcessSDF()
  {
  }

  public void prePEDeploy(UpdatingBatch updatingBatch)
  {
    ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    DepLog.detail(logger, handlerCtx, "A0125I.DEPLOY_TASK_CLASSES", getCaseDeploymentHandlerContext().getCaseTypeName());

    // Load the group and parent/child maps before processing the task types.
    loadGroupIdToModeMap();
    // A duplicate task group id is thrown from loadGroupIdToModeMap, outside any per-task step, so
    // it leaves prePEDeploy before any task is processed.
    loadParentTaskIdToChildMap();
    loadGroupIdToTaskTypeMap();

    // Insertion order is kept so the referenced task class list later written to the case
    // configuration follows the order of the solution.
    final LinkedHashSet<Id> visitedAssociatedTaskClassIdSet = new LinkedHashSet<Id>();
    List<TaskType> taskTypeList = null;
    if(sdfTasksType != null)
    {
      taskTypeList = sdfTasksType.getTask();
    }
    if (taskTypeList != null) {
      final Iterator<TaskType> ttIt = taskTypeList.iterator();
      final UpdatingBatch finalbatch = updatingBatch;

      while (ttIt.hasNext()) {
        final TaskType tt = ttIt.next();
        // Each task runs as its own step at continuation level NEXT_TASK, the same level used by
        // the missing-id and duplicate-task exceptions thrown inside it.
        DeploymentStep step = new DeploymentStep(handlerCtx, new DeploymentContinuationLevel[] {DeploymentContinuationLevel.NEXT_TASK})
        {
          @Override
          protected void doStepWork()
          {
            Id taskId = validateSDFId(tt);
            // The check runs before the add, and child tasks are never added. Two top-level tasks
            // with id A make the second throw A0152E, but two child tasks with the same id both
            // pass.
            verifyNonDuplicateAssociatedTask(visitedAssociatedTaskClassIdSet, taskId);

            // add the taskId to the list except for child tasks
            if(tt.getParentTask() == null || tt.getParentTask().equalsIgnoreCase("")) {
              visitedAssociatedTaskClassIdSet.add(taskId);
            }

            SingleTaskTypeHandler taskTypeHandler =
              new SingleTaskTypeHandler(subTaskTypeHandlerContext, tt);
            // The handler is recorded only after its prePEDeploy returns, so a task that failed
            // validation or this call is skipped by all later phases.
            taskTypeHandler.prePEDeploy(finalbatch);
            taskTypeHandlers.add(taskTypeHandler);
          }
        };
        step.carryOutStep();
      }

      // Update the referenced task classes in the solution with the visited IDs.
      replaceAssociatedTaskClassIdsWithVisited(visitedAssociatedTaskClassIdSet);
      String usageType = "TaskTypesHandler.prePEDeploy()";
      perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
      perfLogger.logCPU(usageType);
    }
  }

  public void processBatchItemPrePEDeploy()
  {
    // Processes the recorded handlers in the order they were created; if prePEDeploy has not run,
    // the list is empty and nothing happens.
    Iterator<SingleTaskTypeHandler> taskTypeHandlersIt = taskTypeHandlers.iterator();

    while (taskTypeHandlersIt.hasNext())
    {
        final SingleTaskTypeHandler taskTypeHandler = taskTypeHandlersIt.next();

        DeploymentStep step = new DeploymentStep(handlerCtx, new DeploymentContinuationLevel[] {DeploymentContinuationLevel.NEXT_TASK})
        {
          @Override
          protected void doStepWork()
          {
            taskTypeHandler.processBatchItemPrePEDeploy();
          }
        };
        step.carryOutStep();
    }
  }

  private Id validateSDFId(TaskType taskType)
  {
    // A task whose id cannot be read from the solution yields null here and is rejected with
    // A0148E at NEXT_TASK level.
    Id taskId = SingleTaskTypeHandler.getIdFromSDF(taskType);

    if (taskId == null)
    {
      throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0148E.NO_TASK_ID");
    }

    return taskId;
  }

  public void postPEDeploy(UpdatingBatch updatingBatch)
  {
    ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    DepLog.detail(logger, handlerCtx, "A0204I.DEPLOY_TASK_CLASSES_WORKFLOW", getCaseDeploymentHandlerContext().getCaseTypeName());

    Iterator<SingleTaskTypeHandler> taskTypeHandlersIt = taskTypeHandlers.iterator();

    while (taskTypeHandlersIt.hasNext())
    {
        final SingleTaskTypeHandler taskTypeHandler = taskTypeHandlersIt.next();

        DeploymentStep step = new DeploymentStep(handlerCtx, new DeploymentContinuationLevel[] {DeploymentContinuationLevel.NEXT_TASK})
        {
          @Override
          protected void doStepWork()
          {
            // Uses the batch passed to this call, not the one given to prePEDeploy.
            taskTypeHandler.postPEDeploy(updatingBatch);
          }
        };
        step.carryOutStep();
    }
    String usageType = "TaskTypesHandler.postPEDeploy()";
    perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
    perfLogger.logCPU(usageType);
  }

  public void processBatchItemPostPEDeploy()
  {
    // Mirrors processBatchItemPrePEDeploy, with each handler again wrapped in its own NEXT_TASK
    // step.
    Iterator<SingleTaskTypeHandler> taskTypeHandlersIt = taskTypeHandlers.iterator();

    while (taskTypeHandlersIt.hasNext())
    {
        final SingleTaskTypeHandler taskTypeHandler = taskTypeHandlersIt.next();

        DeploymentStep step = new DeploymentStep(handlerCtx, new DeploymentContinuationLevel[] {DeploymentContinuationLevel.NEXT_TASK})
        {
          @Override
          protected void doStepWork()
          {
            taskTypeHandler.processBatchItemPostPEDeploy();
          }
        };
        step.carryOutStep();
    }
  }

  /**
   * Copies the ordered set into a list and replaces the case configuration's referenced task
   * classes with it. For example, top-level tasks A and B plus a child C of A give the list [A,
   * B].
   */
  private void replaceAssociatedTaskClassIdsWithVisited(LinkedHashSet<Id> visitedAssociatedTaskClassIdSet) 
  {
    ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    List<Id> visitedTaskClassIds = new ArrayList<Id>();
    visitedTaskClassIds.addAll(visitedAssociatedTaskClassIdSet);
    // visitedTaskClassIds holds only the task class ids that are not child tasks
    getCaseDeploymentHandlerContext().getCaseConfiguration().replaceReferencedTaskClasses(visitedTaskClassIds);
    // Runs after the replacement so the deployed case type update sees the new referenced task
    // class list.
    getCaseDeploymentHandlerContext().updateDeployedCaseType();
    String usageType = "TaskTypesHandler.replaceAssociatedTaskClassIdsWithVisited()";
    perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
    perfLogger.logCPU(usageType);
  }

  /**
   *  This method creates a Map consisting of {group id, group mode} pairs. It serves the following purposes:
   *  1. Checks for duplicate group ids.
   *  2. Verify group ids are in the valid range.
   *
   */
  private void loadGroupIdToModeMap()
  {
    ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    List<TaskGroupType> taskGroupTypeList = null;
    if(sdfTasksType != null) {
      taskGroupTypeList = sdfTasksType.getTaskGroup();
    }
    if (taskGroupTypeList != null)
    {
      Iterator<TaskGroupType> taskGroupTypeIt = taskGroupTypeList.iterator();

      while (taskGroupTypeIt.hasNext())
      {
        TaskGroupType taskGroupType = taskGroupTypeIt.next();
        BigInteger sdfGroupId = taskGroupType.getId();
        // Group ids arrive as BigInteger from the solution and are narrowed to int by the
        // inherited range check before being used as map keys.
        int groupId = verifyRangeAndConvertBigInteger(sdfGroupId);
        Integer intGroupId = groupId;

        // Each group id must be unique.
        if (groupIdToModeMap.containsKey(intGroupId))
        {
          // Uses continuation level NEXT_ANY_STEP, unlike the per-task exceptions, because a bad
          // group id affects every task that uses it.
          throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0146E.DUPLICATE_TASK_GROUP_ID", intGroupId);
        }
        EnumTaskGroupMode mode = taskGroupType.getGroupMode();
        int ceGroupMode;
        // Any mode other than EXCLUSIVE, including a null mode, maps to the inclusive CE group
        // mode.
        if(mode == EnumTaskGroupMode.EXCLUSIVE) {
          ceGroupMode = CEConstants.GROUP_MODE_EXCLUSIVE;
        } else {
          ceGroupMode = CEConstants.GROUP_MODE_INCLUSIVE;
        }
        CaseMgmtLogger.trace(logger, "Task group "+ intGroupId +" has mode "+ ceGroupMode);
        groupIdToModeMap.put(intGroupId, ceGroupMode);
      }
    }
    String usageType = "TaskTypesHandler.loadGroupIdToModeMap()";
    perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
    perfLogger.logCPU(usageType);
  }

  /**
   * This method creates a Map consisting of {parent task id, list of child task ids} pairs.
   *
   */
  private void loadParentTaskIdToChildMap() {

    List<TaskType> taskTypeList = null;
    if(sdfTasksType != null) {
      taskTypeList = sdfTasksType.getTask();
    }
    if (taskTypeList != null)
    {
      Iterator<TaskType> ttIt = taskTypeList.iterator();
      while (ttIt.hasNext())
      {
        TaskType tt = ttIt.next();
        String parentTask = tt.getParentTask();
        // Treats an empty parent string like null: such tasks are top-level and get no entry.
        if(parentTask != null && !parentTask.equalsIgnoreCase("")) {
          // check if parentTask id already exists in the map first
          if (parentTaskIdToChildMap.containsKey(parentTask))
          {
            // This cast holds because this method only ever stores ArrayList values. For example,
            // tasks X and Y both naming parent P produce P mapped to [X, Y].
            ArrayList<Id> childTaskId = (ArrayList<Id>) parentTaskIdToChildMap.get(parentTask);
            childTaskId.add(new Id(tt.getId()));
          }else {
            ArrayList<Id> childTaskId = new ArrayList<Id>();
            childTaskId.add(new Id(tt.getId()));
            parentTaskIdToChildMap.put(parentTask, childTaskId);
          }
        }
      }
    }
  }

  /**
   * This method creates a Map consisting of {group id, list of task types} pairs.
   *
   */
  private void loadGroupIdToTaskTypeMap() {

    List<TaskType> taskTypeList = null;
    if(sdfTasksType != null) {
      taskTypeList = sdfTasksType.getTask();
    }
    if (taskTypeList != null)
    {
      Iterator<TaskType> ttIt = taskTypeList.iterator();
      while (ttIt.hasNext())
      {
        TaskType tt = ttIt.next();
        BigInteger sdfGroupId = tt.getGroupId();
        // Tasks without a group id are skipped and never range-checked.
        if(sdfGroupId != null) {
          int groupId = verifyRangeAndConvertBigInteger(sdfGroupId);
          // check if groupId id already exists in the map first
          if (groupIdToTaskTypeMap.containsKey(groupId))
          {
            ArrayList<TaskType> ttList = (ArrayList<TaskType>) groupIdToTaskTypeMap.get(groupId);
            ttList.add(tt);
          }else {
            ArrayList<TaskType> ttList = new ArrayList<TaskType>();
            ttList.add(tt);
            groupIdToTaskTypeMap.put(groupId, ttList);
          }
        }
      }
    }
  }

  private void verifyNonDuplicateAssociatedTask(Set<Id> visitedAssociatedTaskClassIdSet, Id taskId)
  {
    // Relies on Id equality, so two tasks whose ids parse to the same value count as duplicates.
    if (visitedAssociatedTaskClassIdSet.contains(taskId))
    {
      throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0152E.DUPLICATE_TASK", taskId);
    }
  }

  private PEConnectionPoint findInitiallyAndGetPEConnectionPoint()
  {
    // Resolves the connection point only once; later calls return the cached field.
    if (peConnectionPoint == null)
    {
      String cpName = handlerCtx.getUnmodifiableConnectionDefinition().getConnectionPoint();
      // A null or empty connection point name in the solution's connection definition is reported
      // as A0087E.UNEXPECTED_ERROR, with the reason written to the log.
      if( (cpName == null) || (cpName.length() == 0) )
      {
        CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        CaseMgmtLogger.throwing(logger, "Unexpected: no connection point specified in solution.", acme);
        throw acme;
      }
      TargetObjectStoreCallCache targetOsCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore());
      peConnectionPoint = targetOsCache.getPEConnectionPoint(cpName);

      // A name that the target object store cache cannot resolve is also reported as A0087E, with
      // the name included in the log text.
      if (peConnectionPoint == null)
      {
        CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        CaseMgmtLogger.throwing(logger, "Unexpected: [" + cpName + "] is not the name of a connection point", acme);
        throw acme;
      }
    }
    return peConnectionPoint;
  }

  private EventAction findInitiallyAndGetLaunchWorkflowEventHandler(String workflowEventActionName)
  {
    // No field caching here: each call goes through the object store call cache, and a missing
    // event action throws A0087E every time.
    TargetObjectStoreCallCache targetOsCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore());
    EventAction launchWorkflowEventAction = targetOsCache.getEventAction(workflowEventActionName);

    if (launchWorkflowEventAction == null)
    {
      CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
      CaseMgmtLogger.throwing(logger, "Event handler [" + workflowEventActionName + "] is not installed.  No launch workflow subscriptions will be installed for any " +
                                      "tasks.", acme);
      throw acme;
    }
    return launchWorkflowEventAction;
  }

  private void loadCaseTypePropertyDefinitionsForValidation()
  {
    if (caseTypePropDefsForValidation == null)
    {
      // The filter includes properties of any type so the class definition's property definitions
      // are returned with it.
      PropertyFilter pf = new PropertyFilter();
      pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
      // Fetches the class definition named by the case type name from the target object store.
      ClassDefinition caseClassDef =
        Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), getCaseDeploymentHandlerContext().getCaseTypeName(), pf);
      caseTypePropDefsForValidation = caseClassDef.get_PropertyDefinitions();
    }
  }

  private void loadExposedOneBPMProcesses()
  {
    if (exposedOneBPMProcesses == null)
    {
      ProcessServer processServer = ProcessServer.getFetchlessProcessServer(handlerCtx.getTargetObjectStore());
      // Uses the snapshot id from the OneBPM context and passes empty strings for the remaining
      // three arguments.
      exposedOneBPMProcesses = processServer.fetchExposedProcessesForSnapshotId(handlerCtx.getRequiredOneBPMContext().getSnapshotId(), "", "", "");
    }
  }

  /**
   * Adapter that gives SingleTaskTypeHandler access to the outer context's case type data and to
   * this handler's maps and lazily fetched lookups.
   */
  private class SubTaskTypeHandlerContext extends SolutionDeploymentHandler.SubHandlerContextImpl implements SingleTaskTypeHandler.Context
  {
    private SubTaskTypeHandlerContext()
    {
      super();
    }

    public String getCaseTypeName()
    {
      return getCaseDeploymentHandlerContext().getCaseTypeName();
    }

    public CaseConfiguration getCaseConfiguration()
    {
      return getCaseDeploymentHandlerContext().getCaseConfiguration();
    }

    public void updateDeployedCaseTypePeriodicallyIfExists()
    {
      getCaseDeploymentHandlerContext().updateDeployedCaseTypePeriodicallyIfExists();
    }

    public void updateDeployedCaseType()
    {
      getCaseDeploymentHandlerContext().updateDeployedCaseType();
    }

    public boolean doesGroupExist(int groupId)
    {
      Integer intGroupId = groupId;
      return groupIdToModeMap.containsKey(intGroupId);
    }

    /**
     * Throws A0087E for a group id that no task group declared; callers can check doesGroupExist
     * first.
     */
    public int getGroupMode(int groupId)
    {
      Integer intGroupId = groupId;
      Integer intGroupMode = groupIdToModeMap.get(intGroupId);
      if (intGroupMode == null)
      {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
      }
      return intGroupMode;
    }

    public EventAction findInitiallyAndGetLaunchWorkflowEventHandler()
    {
      // The standard task workflow launch uses this event action name; the OneBPM variant below
      // uses a separate one.
      return TaskTypesHandler.this.findInitiallyAndGetLaunchWorkflowEventHandler("CmAcmTaskWorkflowLaunchEventAction");
    }

    public EventAction findInitiallyAndGetLaunchOneBPMWorkflowEventHandler()
    {
      return TaskTypesHandler.this.findInitiallyAndGetLaunchWorkflowEventHandler("CmAcmOneBPMWorkflowLaunchEventAction");
    }

    public PEConnectionPoint findInitiallyAndGetPEConnectionPoint()
    {
      return TaskTypesHandler.this.findInitiallyAndGetPEConnectionPoint();
    }

    public PropertyDefinitionList getCaseTypePropertyDefinitionsForValidation()
    {
      // Triggers the one-time fetch, so the first task that asks pays the round trip.
      loadCaseTypePropertyDefinitionsForValidation();
      return caseTypePropDefsForValidation;
    }

    public List<ProcessServer.Process> getExposedOneBPMProcesses()
    {
      loadExposedOneBPMProcesses();
      return exposedOneBPMProcesses;
    }

    public FolderReference getCaseTypeFolderReference()
    {
      return getCaseDeploymentHandlerContext().getCaseTypeFolderReference();
    }

    /**
     * Returns null, not an empty list, when no task names this parent.
     */
    public List<Id> getChildTaskIdsList(String parentTask)
    {
      return parentTaskIdToChildMap.get(parentTask);
    }

    /**
     * Returns null when no task carries this group id.
     */
    public List<TaskType> getGroupIdTaskTypeList(int groupId)
    {
      return groupIdToTaskTypeMap.get(groupId);
    }	
    
    public String getSolutionPrefix()
    {
      return getCaseDeploymentHandlerContext().getSolutionPrefix();
    }

    public String getRulesPersistanceLocale()
    {
      return getCaseDeploymentHandlerContext().getRulesPersistanceLocale();
    }

    public CaseTypeFolder getCaseTypeFolder()
    {
      return getCaseDeploymentHandlerContext().getCaseTypeFolder();
    }

    public PropertyTemplateHandler findPropertyTemplateHandler(CmisPropertyDefinitionType cmisPdefType)
    {
      // Assumes the handler context also implements CEClassDefinitionHandlerContext; otherwise
      // this cast fails at run time.
      return ((CEClassDefinitionHandler.CEClassDefinitionHandlerContext) handlerCtx).findPropertyTemplateHandler(cmisPdefType);
    }

    public Id getBusinessObjectId(String objClassGuid)
    {
      // Same cast assumption as findPropertyTemplateHandler; the lookup is delegated unchanged.
      return ((CEClassDefinitionHandler.CEClassDefinitionHandlerContext) handlerCtx).getBusinessObjectId(objClassGuid);
    }
  }
}
