/*
 * Wraps one solution-definition TaskType and hands back its values in a form ready for deployment.
 * Empty strings come back as null. Absent optional booleans come back as false. The launch mode
 * defaults to automatic, and numeric or id values are checked, with bad input raising a
 * ContinuableStepException at NEXT_ANY_STEP. Display name and description fall back along a chain
 * ending at the symbolic name. Workflow property maps are turned into PropertyInfo entries keyed
 * by workflow field name, either split by direction or as one name-only map.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldDirection;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumTaskLaunchMode;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumWorkflowType;
import com.ibm.xmlns.prod.ecm.acm.sdf.OneBPMIntegrationInfoType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyMapType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.WorkflowPropertyMapsType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;

public class SDFTaskTypeHelper
{
    /**
     * Set once by the constructor; getRawSdfTaskType returns this same reference.
     */
    private final TaskType taskType;
    /**
     * getOneBPMMappingInfo fills all four fields, while getMappingInfo fills only name and leaves
     * the rest null.
     */
    static class PropertyInfo {
        public String name;
        public EnumFieldType type;
        public EnumCardinality Cardinality;
        public EnumFieldDirection direction;
    }
    public TaskType getRawSdfTaskType()
    {
        return taskType;
    }

    public SDFTaskTypeHelper(final TaskType taskType)
    {
        this.taskType = taskType;
    }

    /**
     * Returns null when the id text is null, empty or parses to Id.ZERO_ID. Text that the Id
     * constructor rejects raises a continuable exception carrying the offending string.
     */
    public Id getId()
    {
        final String sdfTaskId = this.taskType.getId();
        
        Id taskType;
        if (sdfTaskId != null && sdfTaskId.isEmpty() == false)
        {
            try {
                taskType = new Id(sdfTaskId);
            } catch (Exception ex) {
                throw ContinuableStepException.createContinuableStepException(
                        DeploymentContinuationLevel.NEXT_ANY_STEP,
                        "A0069E.INVALID_ID_ELEMENT",
                        sdfTaskId);
            }

            // A zero id is treated the same as no id, so callers need to test only for null.
            if( Id.ZERO_ID.equals(taskType)) {
                taskType = null;
            }

        } else
        {
            taskType = null;
        }

        return taskType;
    }

    public String getSymbolicName()
    {
        String taskSymName = this.taskType.getName();
        taskSymName = nullOutEmptyString(taskSymName);
        return taskSymName;
    }
    /**
     * Falls back to the symbolic name when the display name is null or empty. For example, display
     * name "" and name "T1" gives "T1"; if both are empty the result is null.
     */
    public String getDisplayName()
    {
        String taskDisplayName = this.taskType.getDisplayName();
        taskDisplayName = nullOutEmptyString(taskDisplayName);
        if(taskDisplayName == null) {
            taskDisplayName = getSymbolicName();
        }
        return taskDisplayName;
    }
    /**
     * Chains through getDisplayName, so an empty description with an empty display name ends at
     * the symbolic name.
     */
    public String getDescription(){
        String taskDesc = this.taskType.getDescription();
        taskDesc = nullOutEmptyString(taskDesc);
        if(taskDesc == null) {
            taskDesc = getDisplayName();
        }
        return taskDesc;
    }
    public List<String> getFilingDocumentType()
    {
        return taskType.getFilingDocumentType();
    }
    public String getPropertyPrecondition()
    {
        String propPrecondition = taskType.getPropertyPrecondition();
        propPrecondition = nullOutEmptyString(propPrecondition);
        return propPrecondition;
    }
    /**
     * A missing launch mode counts as AUTOMATIC here and in getCELaunchMode.
     */
    public EnumTaskLaunchMode getLaunchMode()
    {
        EnumTaskLaunchMode sdfLaunchMode = this.taskType.getLaunchMode();
        if(sdfLaunchMode == null)
        {
            sdfLaunchMode = EnumTaskLaunchMode.AUTOMATIC;
        }
        return sdfLaunchMode;
    }

    /**
     * User-creatable tasks get 2 regardless of launch mode or repeatability. Otherwise an
     * automatic task gives 4 if repeatable and 1 if not, and any other mode gives 3 if repeatable
     * and 0 if not. For example, not user-creatable, no launch mode set and repeatable yields 4.
     */
    public int getCELaunchMode()
    {
        int ceLaunchMode;
        boolean userCreatable = this.taskType.isUserCreatable();
        if(userCreatable == true){
            ceLaunchMode = 2;
        }
        else
        {
            EnumTaskLaunchMode sdfLaunchMode = getLaunchMode();
            boolean repeatable = this.taskType.isRepeatable();
            if(sdfLaunchMode == EnumTaskLaunchMode.AUTOMATIC)
            {
                if(repeatable)
                {
                    ceLaunchMode = 4;
                }
                else
                {
                    ceLaunchMode = 1;
                }
            }
            else
            {
                if(repeatable)
                {
                    ceLaunchMode = 3;
                }
                else
                {
                    ceLaunchMode = 0;
                }
            }
        }

        return ceLaunchMode;
    }

    public String getWorkflowName()
    {
        String workflowName = this.taskType.getWorkflowName();
        workflowName = nullOutEmptyString(workflowName);
        return workflowName;
    }
    
    public EnumWorkflowType getWorkflowType()
    {
        return this.taskType.getWorkflowType();
    }
    
    public String getWorkflowId()
    {
        return this.taskType.getWorkflowId();
    }

    /**
     * Returns the page type only for ONE_BPM and ONE_BPM_LOCAL workflows; any other or absent type
     * yields null even when a page type is present.
     */
    public String getProcessPageType()
    {
        EnumWorkflowType workflowType = this.taskType.getWorkflowType();
        if ((workflowType != null) && (
                workflowType.equals(EnumWorkflowType.ONE_BPM) || workflowType.equals(EnumWorkflowType.ONE_BPM_LOCAL))) {
            return this.taskType.getProcessPageType();
        }
        return null;
    }
    
    public String getWorkflowReference()
    {
        return this.taskType.getWorkflowReference();
    }
    public WorkflowPropertyMapsType getWorkflowPropertyMaps()
    {
        return this.taskType.getWorkflowPropertyMaps();
    }

    /**
     * Returns -1 when no group id is given; otherwise returns the value after the range check.
     */
    public int getGroupId()
    {
        int groupId = -1;
        BigInteger sdfGroupId = this.taskType.getGroupId();
        if(sdfGroupId != null) {
            groupId = verifyRangeAndConvertBigInteger(sdfGroupId);
        }

        return groupId;
    }
    /**
     * Values above Integer.MAX_VALUE raise a continuable exception carrying the value. For
     * example, 2147483648 throws, while 5 returns 5.
     */
    private static int verifyRangeAndConvertBigInteger(BigInteger bigVal)
    {
        if(bigVal.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0145E.TOO_LARGE_BIG_INTEGER",
                    bigVal);
        }
        Long lVal = bigVal.longValue();
        return lVal.intValue();
    }

    /**
     * Turns the required flag into 1 or 0 for callers that need an integer form.
     */
    public int getCETaskRequired()
    {
        int requiredVal;
        boolean taskRequired = this.taskType.isRequired();
        if(taskRequired == true) {
            requiredVal = 1;
        }
        else
        {
            requiredVal = 0;
        }
        return requiredVal;
    }
    public boolean isRequired()
    {
        return this.taskType.isRequired();
    }

    public boolean isRepeatable()
    {
        return this.taskType.isRepeatable();
    }
    public boolean isUserCreatable()
    {
        return this.taskType.isUserCreatable();
    }

    /**
     * Matches ONE_BPM only, whereas getProcessPageType also accepts ONE_BPM_LOCAL.
     */
    public boolean isWorkflowOneBPMType() {
        EnumWorkflowType workflowType = this.taskType.getWorkflowType();
        return ((workflowType != null) && workflowType.equals(EnumWorkflowType.ONE_BPM));
    }

    /**
     * Fills the caller-supplied maps and returns nothing; with no property maps they are left
     * untouched. Entries are keyed by workflow field name, so a repeated field name replaces the
     * earlier entry in the same map.
     */
    public void getOneBPMMappingInfo(final Map<String, PropertyInfo> inputVariableMap, final Map<String, PropertyInfo> outputVariableMap)
    {
        WorkflowPropertyMapsType propMapType = this.taskType.getWorkflowPropertyMaps();
        if( propMapType != null ) {
            List<PropertyMapType> propMap = propMapType.getPropertyMap();
            for (int i=0; i<propMap.size(); i++)
            {
                PropertyMapType map = propMap.get(i);
                PropertyInfo propInfo = new PropertyInfo();
                propInfo.name = map.getPropertyName();
                propInfo.type = map.getWorkflowFieldType();
                propInfo.Cardinality = map.getWorkflowFieldCardinality();
                propInfo.direction = map.getWorkflowFieldDirection();
                // Each mapping must carry a direction, because equals is called on it. IN goes to
                // the input map and every other direction goes to the output map.
                if( propInfo.direction.equals(EnumFieldDirection.IN)) {
                    inputVariableMap.put(map.getWorkflowFieldName(), propInfo);
                }
                else
                {
                    outputVariableMap.put(map.getWorkflowFieldName(), propInfo);
                }

            }
        }
    }
    /**
     * Builds a new map on each call, empty when the task has no property maps. Only the property
     * name is copied, and a repeated workflow field name keeps the last entry.
     */
    public Map<String, PropertyInfo> getMappingInfo()
    {
        Map<String, PropertyInfo> result = new HashMap<>();
        WorkflowPropertyMapsType propMapType = this.taskType.getWorkflowPropertyMaps();
        if( propMapType != null ) {
            List<PropertyMapType> propMap = propMapType.getPropertyMap();
            for (int i=0; i<propMap.size(); i++)
            {
                PropertyMapType map = propMap.get(i);
                PropertyInfo propInfo = new PropertyInfo();
                propInfo.name = map.getPropertyName();
                result.put(map.getWorkflowFieldName(), propInfo);
            }
        }
        return result;
    }
    public boolean isHidden()
    {
        // An absent flag is treated as false; the same rule holds for isContainer, isEditable and
        // isExcludedForCaseCompletion.
        Boolean isHidden = this.taskType.isHidden();
        if(isHidden != null)
        {
            return isHidden;
        }
        else
        {
            return false;
        }
    }
    
    public List<String> getPropertyUpdateTrigger()
    {
       return this.taskType.getPropertyUpdateTrigger();
    }
    
    public boolean isContainer()
    {
        Boolean isContainer = this.taskType.isIsContainer();
        if(isContainer != null)
        {
            return isContainer;
        }
        else
        {
            return false;
        }
    }
    public String getParentTask()
    {
        return this.taskType.getParentTask();
    }
    
    public boolean isEditable()
    {
        Boolean isEditable = this.taskType.isEditable();
        if(isEditable != null)
        {
            return isEditable;
        }
        else
        {
            return false;
        }
    }
 
    public boolean isExcludedForCaseCompletion()
    {
        Boolean isExcludedForCaseCompletion = this.taskType.isExcludedForCaseCompletion();
        if(isExcludedForCaseCompletion != null)
        {
            return isExcludedForCaseCompletion;
        }
        else
        {
            return false;
        }
    }
    public OneBPMIntegrationInfoType getOneBPMConfigurationForTask()
    {
    	return this.taskType.getOneBPMIntegrationInfo();
    }
    
    /**
     * Lets callers treat empty and missing strings alike by checking only for null.
     */
    private static String nullOutEmptyString(String str)
    {
        if(str == null || str.isEmpty())
        {
            str = null;
        }
        return str;
    }
    
    /**
     * Gives back a fresh empty ArrayList when the task has no property definitions, so callers can
     * iterate without a null check.
     */
    public List<CmisPropertyDefinitionType> getTaskProperties(){
    	PropertyDefinitionsType propDefs = this.taskType.getTaskProperties();
    	List<CmisPropertyDefinitionType> propDefList;
    	if(propDefs != null){
    		propDefList = propDefs.getPropertyDefinition();
    	}
    	else{
    		propDefList = new ArrayList<CmisPropertyDefinitionType>();
    	}
    	return propDefList;
    }
    
    /**
     * Same empty-list fallback as getTaskProperties when no property order is given.
     */
    public List<String> getTaskPropertiesOrder(){
    	TaskType.TaskPropertiesOrder taskPropOrder = this.taskType.getTaskPropertiesOrder();
    	List<String> propsOrderList;
    	if(taskPropOrder != null){
    		propsOrderList = taskPropOrder.getPropertyId();
    	}
    	else{
    		propsOrderList = new ArrayList<String>();
    	}
    	return propsOrderList;
    }

    /**
     * Both a null and a false flag give false.
     */
    public boolean isToDo()
    {
        return Boolean.TRUE.equals(this.taskType.isIsToDo());
    }

}
