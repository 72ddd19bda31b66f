package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.constants.TriggerType;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;

import java.util.List;

/**
 * Wraps one CmAcmDeployedTaskTypeInfo custom object, which deployment sets as the default of a task class's
 * CmAcmTaskTypeInfo property: the task type's triggers, sub task types and the workflow a user launches
 * it with. The object is either newly created and unsaved (createPendingInstance) or fetched by id.
 */
public final class DeployedTaskTypeInfo {

    /**
     * Read-only view handed out by the cache.
     */
    public static interface Unmodifiable
    {
        public String getUserLaunchedWorkflowName();

        /**
         * @return the type of the workflow a user launches the task with, or null where the task type has none
         */
        public WorkflowType getUserLaunchedWorkflowType();

        /**
         * @return the roster of the solution the task type was deployed with
         */
        public String getRosterName();
    }

    private final CustomObject infoObject;

    private final Unmodifiable unmodifiableImpl = new Unmodifiable()
    {
        public String getUserLaunchedWorkflowName()
        {
            return infoObject.getProperties().getStringValue(CEConstants.USER_LAUNCHED_TASK_WORKFLOW_NAME_PROPERTY_NAME);
        }

        public WorkflowType getUserLaunchedWorkflowType()
        {
            String type = infoObject.getProperties().getStringValue(CEConstants.USER_LAUNCHED_TASK_WORKFLOW_TYPE_PROPERTY_NAME);
            return type == null ? null : WorkflowType.fromStringValue(type);
        }

        public String getRosterName()
        {
            Folder caseTypeFolder = (Folder) infoObject.getProperties().getEngineObjectValue(CEConstants.PARENT_DEPLOYED_CASE_TYPE_PROPERTY_NAME);
            Folder solutionFolder = caseTypeFolder.get_Parent().get_Parent();
            return SolutionConfiguration.getUnmodifiableInstance(solutionFolder.getProperties()).getRosterName();
        }
    };

    private DeployedTaskTypeInfo(CustomObject infoObject)
    {
        this.infoObject = infoObject;
    }

    /**
     * The object exists in memory only until it is added to a batch that is saved.
     */
    public static DeployedTaskTypeInfo createPendingInstance(ObjectStoreReference targetOs, FolderReference caseTypeFolderRef, String taskTypeName)
    {
        CustomObject obj = Factory.CustomObject.createInstance(targetOs.getFetchlessCEObject(),
                CEConstants.DEPLOYED_TASK_TYPE_INFO_CLASS_NAME);
        obj.getProperties().putValue(CEConstants.TASK_TYPE_NAME_PROPERTY_NAME, taskTypeName);
        obj.getProperties().putValue(CEConstants.PARENT_DEPLOYED_CASE_TYPE_PROPERTY_NAME, caseTypeFolderRef.getFetchlessCEObject());
        return new DeployedTaskTypeInfo(obj);
    }

    public static DeployedTaskTypeInfo fetchInstance(ObjectStoreReference targetOs, Id infoId)
    {
        try
        {
            return new DeployedTaskTypeInfo(Factory.CustomObject.fetchInstance(targetOs.getFetchlessCEObject(), infoId, null));
        }
        catch (EngineRuntimeException ere)
        {
            if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ere, ErrorCategory.NOT_FOUND);
            }
            throw ere;
        }
    }

    public Unmodifiable getUnmodifiable()
    {
        return unmodifiableImpl;
    }

    public void setTriggerType(TriggerType triggerType)
    {
        infoObject.getProperties().putValue(CEConstants.TRIGGER_TYPE_PROPERTY_NAME, triggerType.intValue());
    }

    public void setTriggerNameList(List<String> names)
    {
        StringList list = Factory.StringList.createList();
        list.addAll(names);
        infoObject.getProperties().putValue(CEConstants.TRIGGER_NAME_LIST_PROPERTY_NAME, list);
    }

    public void setSubTaskClassIdList(List<Id> ids)
    {
        IdList list = Factory.IdList.createList();
        list.addAll(ids);
        infoObject.getProperties().putValue(CEConstants.SUB_TASK_CLASS_ID_LIST_PROPERTY_NAME, list);
    }

    public void setUserLaunchedWorkflowName(String name)
    {
        infoObject.getProperties().putValue(CEConstants.USER_LAUNCHED_TASK_WORKFLOW_NAME_PROPERTY_NAME, name);
    }

    public void setUserLaunchedWorkflowType(WorkflowType type)
    {
        infoObject.getProperties().putValue(CEConstants.USER_LAUNCHED_TASK_WORKFLOW_TYPE_PROPERTY_NAME, type.stringValue());
    }

    /**
     * The info object itself becomes the default value object of the property definition.
     */
    public void setAsPropertyDefaultValue(PropertyDefinitionObject pd)
    {
        pd.set_PropertyDefaultObject(infoObject);
    }

    public BatchItemHandle addToBatch(UpdatingBatch ub)
    {
        return ub.add(infoObject, null);
    }
}
