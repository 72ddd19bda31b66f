package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumWorkflowType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deployment handler for dynamic tasks.
 */
public final class DynamicTaskHandler extends CEDeploymentHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private CaseTypeType sdfCaseType;
    
    private boolean dynamicTaskSupport;
    
    private String dynamicTaskClassName;
    
    private BatchItemHandle dynamicTaskBatchItemHandle;

    private ClassDefinition dynamicTaskClassDefinition;

    private Id caseTypeClassId;
    

    
    public DynamicTaskHandler(final CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType) {
        super(handlerCtx);
        this.sdfCaseType = sdfCaseType;
    }

    /**
     * Reads the dynamic task settings of the case type and validates them.
     * Note that this can throw a <code>ContinuableStepException</code>.
     */
    public void preProcessSDF() {
        // Set value of the case type's dynamic task support flag.
        dynamicTaskSupport = (sdfCaseType.isAllowDynamicTasks() != null) ?
                                 sdfCaseType.isAllowDynamicTasks().booleanValue() : false;
        // The class name is derived from the case type's name and id, and is computed even when
        // dynamic tasks are off.
        dynamicTaskClassName = CEConstants.dynamicTaskClassSymbolicName(sdfCaseType.getName(), sdfCaseType.getId());
        // Names over 64 characters fail with NEXT_TASK before any dynamic task check.
        if (dynamicTaskClassName.length() > 64) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,
                "A0617E.DYNAMIC_TASK_CLASS_NAME_TOO_LONG", dynamicTaskClassName);
        }
        // Enabling dynamic tasks requires at least one task that is not a container, a to-do or a
        // ONE_BPM / ONE_BPM_LOCAL workflow. A missing or empty task list also fails.
        if (dynamicTaskSupport &&
            (sdfCaseType.getTasks()==null || 
             sdfCaseType.getTasks().getTask()==null ||
             sdfCaseType.getTasks().getTask().isEmpty() ||
             hasOnlyQuickTasksAndBPMActivities())) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,
                "A0727E.DYNAMIC_TASK_SUPPORT_REQUIREMENT_VIOLATION", sdfCaseType.getName());
        }
        // This is set last, so it exists only when both checks pass. The Coordinator property in
        // processDynamicTaskSupport depends on it.
        caseTypeClassId = new Id(sdfCaseType.getId());
    }
    
    
    /**
     * This returns true when every task is a container, a to-do or a BPM workflow, and also when
     * there are no tasks. A task that throws NullPointerException while being read counts as a
     * regular task, so the result is false.
     */
    private boolean hasOnlyQuickTasksAndBPMActivities() {
        TasksType tasks = sdfCaseType.getTasks();
        if(tasks!=null){
            List<TaskType> taskList = tasks.getTask();
            for(TaskType t:taskList){
                try{
                    if (t.isIsContainer()) {
                        continue;
                    }
                    if (t.isIsToDo()) {
                        continue;
                    }
                    if (isWorkflowOneBPMType(t)) {
                        continue;
                    }
                }catch (NullPointerException ex) {
                    return false;
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * @param task
     * @return True if the task's workflow type is ONE_BPM or ONE_BPM_LOCAL.
     */
    private boolean isWorkflowOneBPMType(TaskType task) {
        EnumWorkflowType workflowType = task.getWorkflowType();
        return (workflowType != null) && (workflowType.equals(EnumWorkflowType.ONE_BPM) || workflowType.equals(EnumWorkflowType.ONE_BPM_LOCAL));
    }

    /**
     * Adds the dynamic task class to the batch if dynamic task support is enabled.
     * Note that this can throw a <code>ContinuableStepException</code>.
     */
    public void prePEDeploy(UpdatingBatch ub) {
        final ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
 
        // This is logged whether or not dynamic tasks are enabled.
        DepLog.detail(logger, handlerCtx, "A0205I.DEPLOY_TASK_CLASS", dynamicTaskClassName);
        if (dynamicTaskSupport) {
            // This must run first, because it sets dynamicTaskClassDefinition, which the display
            // name step reads and changes.
            processDynamicTaskSupport(ub);
            configureTaskClassDisplayNameAndDescription();
        }
 
        String usageType = "DynamicTaskHandler.prePEDeploy()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }
    
    
    /**
     * Fetch the task class object for the case type.  If it does not exist, create a new
     * task class object, set its properties, and add it to the batch.  In both cases the
     * case configuration is updated with the dynamic task settings.
     */
    private void processDynamicTaskSupport(UpdatingBatch ub) {
        final ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

        try {
            // A bad class id or not-found error just leaves the field null, meaning the class must
            // be created. Any other engine error is wrapped as A0087E.
            dynamicTaskClassDefinition = Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), dynamicTaskClassName, null);
        } catch (EngineRuntimeException e) {
            if ((e.getExceptionCode() != ExceptionCode.E_BAD_CLASSID) &&
                (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[0]);
            }
        }

        
        if (dynamicTaskClassDefinition==null) {
                // Need to create a new task class to attach to the case type
                String superSymName = "CmAcmDynamicTask";
                ClassDefinition superClassDef;
                try {
                    superClassDef =
                        Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), superSymName, null);
                } catch (EngineRuntimeException e) {
                    CaseMgmtException acme =
                        ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[0]);
                    CaseMgmtLogger.throwing(logger, "Failed to fetch task parent class " + superSymName, acme);
                    throw acme;
                }
                dynamicTaskClassDefinition = superClassDef.createSubclass();
                dynamicTaskClassDefinition.set_SymbolicName(dynamicTaskClassName);
                PropertyDefinitionList pdl = dynamicTaskClassDefinition.get_PropertyDefinitions();
                PropertyDefinitionObject coordinatorPD = (PropertyDefinitionObject)findOptionalPropertyDefinition(pdl, "Coordinator");
                // The inherited Coordinator property is narrowed to the case type's class, using
                // the id from preProcessSDF.
                coordinatorPD.set_RequiredClassId(caseTypeClassId);
        }
        
        // A new or an existing class is added, so that its display name changes are saved too.
        // The handle is kept so that processBatchItemPrePEDeploy can check it once the batch has
        // run.
        dynamicTaskBatchItemHandle = ub.add(dynamicTaskClassDefinition, null);
        
        ((CaseDeploymentHandlerContext)handlerCtx).getCaseConfiguration().setDynamicTaskClassName(dynamicTaskClassName);
        ((CaseDeploymentHandlerContext)handlerCtx).getCaseConfiguration().setDynamicTaskSupport(true);
        
        String usageType = "DynamicTaskHandler.createNewTaskClass()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    
    /**
     * If the task class definition exists but the task display name does not match the case type's
     * display name, then change the task's display name to match it, and save the new display name.
     * The descriptive text is handled the same way.
     */
    @SuppressWarnings("unchecked") // To allow non-generics Filenet API methods that return collections
    private void configureTaskClassDisplayNameAndDescription() {
        // DISPLAY NAME
        LocalizedStringList lsl = null;
        try{
            // Any runtime failure while reading the names is treated as having none, and a fresh
            // list is built below.
            lsl = dynamicTaskClassDefinition.get_DisplayNames();
        }catch (RuntimeException e){}
        String taskDisplayName = CEConstants.dynamicTaskClassDisplayName(sdfCaseType.getDisplayName());
        if(lsl!=null){
            // This entry serves only as the reference locale and text for the comparison.
            LocalizedString lsFromSolution = buildLocalizedStringEntry(taskDisplayName);
            boolean foundExistingLocalizedString = false;
            for(Iterator<LocalizedString> it = lsl.iterator(); it.hasNext(); ){
                LocalizedString ls = it.next();
                String ln = ls.get_LocaleName();
                String lnFromSolution = lsFromSolution.get_LocaleName();
                // Only the entry whose locale matches (ignoring case) is considered, and entries
                // for other locales stay as they are.
                if(!lnFromSolution.equalsIgnoreCase(ln))
                    continue;

                    foundExistingLocalizedString = true;
                    String lt = ls.get_LocalizedText();
                    String ltFromSolution = lsFromSolution.get_LocalizedText();
                    // Identical text means the class needs no change.
                    if(ltFromSolution.equals(lt))
                        break;

                        // Leaving the loop right after changing the list means the iterator is
                        // never advanced again after the removal.
                        lsl.remove(ls);
                        lsl.add(buildLocalizedStringEntry(taskDisplayName));
                        dynamicTaskClassDefinition.set_DisplayNames(lsl);
                        break;
            }
    
            // When no entry exists for this locale, one is appended and the others are kept.
            if(!foundExistingLocalizedString){
                lsl.add(buildLocalizedStringEntry(taskDisplayName));
                dynamicTaskClassDefinition.set_DisplayNames(lsl);
            }
        }else{
            lsl = Factory.LocalizedString.createList();
            LocalizedString ls = buildLocalizedStringEntry(taskDisplayName);
            lsl.add(ls);
            dynamicTaskClassDefinition.set_DisplayNames(lsl);
        }
        
        // DESCRIPTIVE TEXT
        lsl = null;
        try{
            lsl= dynamicTaskClassDefinition.get_DescriptiveTexts();
        }catch (RuntimeException e){
        }
        // The description is always a single space. Any existing text for this locale is replaced
        // with it by the same matching rules as the display name.
        String taskDescText = " ";
        if(lsl!=null){
            LocalizedString lsFromSolution = buildLocalizedStringEntry(taskDescText);
            boolean foundExistingLocalizedString = false;
            for(Iterator<LocalizedString> it = lsl.iterator(); it.hasNext(); ){
                LocalizedString ls = it.next();
                String ln = ls.get_LocaleName();
                String lnFromSolution = lsFromSolution.get_LocaleName();
                if(!lnFromSolution.equalsIgnoreCase(ln))
                    continue;
                    
                    foundExistingLocalizedString = true;
                    String lt = ls.get_LocalizedText();
                    String ltFromSolution = lsFromSolution.get_LocalizedText();
                    if(ltFromSolution.equals(lt))
                        break;
                        
                        lsl.remove(ls);
                        lsl.add(buildLocalizedStringEntry(taskDescText));
                        dynamicTaskClassDefinition.set_DescriptiveTexts(lsl);
                        break;
            }
            
            if(!foundExistingLocalizedString){
                lsl.add(buildLocalizedStringEntry(taskDescText));
                dynamicTaskClassDefinition.set_DescriptiveTexts(lsl);
            }
        }else{
            lsl = Factory.LocalizedString.createList();
            LocalizedString ls = buildLocalizedStringEntry(taskDescText);
            lsl.add(ls);
            dynamicTaskClassDefinition.set_DescriptiveTexts(lsl);
        }
    }
    

    /**
     * Check for exceptions on the FileNet batch items.  If an exception occurred
     * throw an exception.
     */
    public void processBatchItemPrePEDeploy() {
        // A null handle means dynamic tasks are off, so there is nothing to check.
        if (dynamicTaskBatchItemHandle!=null && dynamicTaskBatchItemHandle.hasException()) {
            EngineRuntimeException e = dynamicTaskBatchItemHandle.getException();
            // A failed save becomes a NEXT_TASK continuable exception that carries the engine
            // exception as its cause.
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,
                "A0161E.SAVE_TASK_CLASS_FAILURE", e, new Object[0]);

        }
    }
}
