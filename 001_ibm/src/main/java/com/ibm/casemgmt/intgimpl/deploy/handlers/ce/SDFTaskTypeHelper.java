/*
 * Reads one SDF task definition and returns its values with defaults resolved: empty strings
 * become null, missing Boolean flags read as false, and a missing launch mode reads as automatic.
 * Display name falls back to the symbolic name, and description falls back to the resolved display
 * name. Some getters turn flags into Content Engine integer codes (launch mode, required) or
 * range-check the group id. An invalid id or an oversized group id raises a continuable deployment
 * exception at `NEXT_ANY_STEP`. Two methods turn the workflow property maps into maps keyed by
 * workflow field name.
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

/**
 * SDF task type bean wrapper. It wraps the raw SDF task type and resolves
 * defaults for its properties.
 */
public class SDFTaskTypeHelper {

	private final TaskType taskType;

	/**
	 * One workflow property mapping entry; `getMappingInfo` fills only `name`, while
	 * `getOneBPMMappingInfo` fills all four fields.
	 */
	static class PropertyInfo
	{
		public String name;
		public EnumFieldType type;
		public EnumCardinality Cardinality;
		public EnumFieldDirection direction;
	}

	public TaskType getRawSdfTaskType() {
		return taskType;
	}

	public SDFTaskTypeHelper(TaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * A null or empty SDF id yields null. An unparsable id is reported with its raw text through a
	 * continuable exception.
	 */
	public Id getId() {
		String sdfTaskId = taskType.getId();
		if (sdfTaskId != null && !sdfTaskId.isEmpty()) {
			Id taskId;
			try {
				taskId = new Id(sdfTaskId);
			}
			catch (Exception ex) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_ANY_STEP,
						"A0069E.INVALID_ID_ELEMENT", sdfTaskId);
			}
			
			if (Id.ZERO_ID.equals(taskId)) {
				// Treat all-zero task id as same as a null; we interpret this
				// as an explicit request to not assign the ID.
				taskId = null;
			}
			return taskId;
			
		} else {
			return null;
		}
	}

	/**
	 * An empty name reads as null.
	 */
	public String getSymbolicName() {
		String taskSymName = taskType.getName();
		taskSymName = nullOutEmptyString(taskSymName);
		return taskSymName;
	}

	/**
	 * Example: name `Review` with an empty display name returns `Review`.
	 */
	public String getDisplayName() {
		String taskDisplayName = taskType.getDisplayName();
		taskDisplayName = nullOutEmptyString(taskDisplayName);
		if (taskDisplayName == null) {
			// Null display names inherit from symbolic name
			taskDisplayName = getSymbolicName();
		}
		return taskDisplayName;
	}

	/**
	 * Example: empty description and display name with name `Review` returns `Review`; if all
	 * three are empty, the result is null.
	 */
	public String getDescription() {
		String taskDesc = taskType.getDescription();
		taskDesc = nullOutEmptyString(taskDesc);
		if (taskDesc == null) {
			// Null descriptions inherit from display name (resolved).
			taskDesc = getDisplayName();
		}
		return taskDesc;
	}

	public List<String> getFilingDocumentType() {
		return taskType.getFilingDocumentType();
	}

	public String getPropertyPrecondition() {
		String propPrecondition = taskType.getPropertyPrecondition();
		propPrecondition = nullOutEmptyString(propPrecondition);
		return propPrecondition;
	}

	public EnumTaskLaunchMode getLaunchMode() {
		// Null defaults to AUTOMATIC
		EnumTaskLaunchMode sdfLaunchMode = taskType.getLaunchMode();
		if (sdfLaunchMode == null) {
			sdfLaunchMode = EnumTaskLaunchMode.AUTOMATIC;
		}
		return sdfLaunchMode;

	}

	/**
	 * Combines the user creatable flag, the launch mode and the repeatable
	 * flag into the CE task launch mode number.
	 * 
	 * @return The CE task launch mode as an integer value.
	 */
	public int getCELaunchMode() {
		// User creatable takes precedence and gives 2 whatever the launch mode or repeat flag.
		// Otherwise: automatic gives 1, automatic repeating gives 4, manual gives 0, manual
		// repeating gives 3. Example: not creatable, launch mode absent (so automatic) and
		// repeatable gives 4.
		boolean userCreatable = taskType.isUserCreatable();
		int ceLaunchMode;

		if (userCreatable) {
			// user creatable
			ceLaunchMode = 2;
		}
		else {

			EnumTaskLaunchMode sdfLaunchMode = getLaunchMode();
			boolean repeatable = taskType.isRepeatable();

			// Any launch mode other than `AUTOMATIC` takes the manual branch.
			if (sdfLaunchMode == EnumTaskLaunchMode.AUTOMATIC) {
				if (repeatable) {
					// automatic, repeating
					ceLaunchMode = 4;
				}
				else {
					// automatic
					ceLaunchMode = 1;
				}
			}
			else {
				if (repeatable) {
					// manual, repeating
					ceLaunchMode = 3;
				}
				else {
					// manual
					ceLaunchMode = 0;
				}
			}
		}
		return ceLaunchMode;
	}

	public String getWorkflowName() {
		String workflowName = taskType.getWorkflowName();
		workflowName = nullOutEmptyString(workflowName);
		return workflowName;
	}

	public EnumWorkflowType getWorkflowType() {
		return taskType.getWorkflowType();
	}

	public String getWorkflowId() {
		return taskType.getWorkflowId();
	}

	public String getWorkflowReference() {
		return taskType.getWorkflowReference();
	}

	public WorkflowPropertyMapsType getWorkflowPropertyMaps() {
		return taskType.getWorkflowPropertyMaps();
	}

	/**
	 * Returns the group id as an integer, rejecting values larger than the
	 * integer range.
	 * 
	 * @return The group ID, or a -1 if not specified.
	 */
	public int getGroupId() {
		// -1 stands for no group id in the SDF.
		int groupId = -1;
		BigInteger sdfGroupId = taskType.getGroupId();
		if (sdfGroupId != null) {
			groupId = verifyRangeAndConvertBigInteger(sdfGroupId);
		}
		return groupId;
	}
 
	/**
	 * Rejects values above `Integer.MAX_VALUE`. For example, 2147483648 throws `A0145E`, while
	 * 2147483647 converts unchanged.
	 */
	private static int verifyRangeAndConvertBigInteger(BigInteger bigVal)
	{
		if (bigVal.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
		{
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_ANY_STEP,
					"A0145E.TOO_LARGE_BIG_INTEGER", bigVal);
		}

		// The value reaches `int` by way of `long`.
		Long lVal = bigVal.longValue();
		
		return lVal.intValue();
	}

	/**
	 * Generates the CE numeric value for the task required setting.
	 * 
	 * @return 1 if the task is required, otherwise 0.
	 */
	public int getCETaskRequired() {
		boolean taskRequired = taskType.isRequired();
		int requiredVal;
		if (taskRequired) {
			requiredVal = 1;
		}
		else {
			requiredVal = 0;
		}
		return requiredVal;
	}

	public boolean isRequired() {
		return taskType.isRequired();
	}

	public boolean isRepeatable() {
		return taskType.isRepeatable();
	}

	public boolean isUserCreatable() {
		return taskType.isUserCreatable();
	}

	public boolean isWorkflowOneBPMType()
	{
		EnumWorkflowType workflowType = taskType.getWorkflowType();

		// A missing workflow type counts as not `ONE_BPM`.
		return workflowType != null && workflowType.equals( EnumWorkflowType.ONE_BPM );
	}

	/**
	 * Fills the caller's two maps, keyed by workflow field name. `IN` entries go to the input map,
	 * and every other direction goes to the output map. A repeated field name keeps the later
	 * entry.
	 */
	public void getOneBPMMappingInfo(Map<String,PropertyInfo> inputVariableMap, 
									 Map<String,PropertyInfo> outputVariableMap)
	{
		WorkflowPropertyMapsType propMapType = taskType.getWorkflowPropertyMaps(); 	
		
		if(propMapType!=null)
		{
			List<PropertyMapType> propMap = propMapType.getPropertyMap();
			for(int i=0;i<propMap.size();i++)
			{
				PropertyMapType map = propMap.get(i);
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.name = map.getPropertyName();
				propInfo.type = map.getWorkflowFieldType();
				propInfo.Cardinality = map.getWorkflowFieldCardinality();
				propInfo.direction = map.getWorkflowFieldDirection();

				if (propInfo.direction.equals(EnumFieldDirection.IN)){
					inputVariableMap.put(map.getWorkflowFieldName(), propInfo);
				}
				else{
					outputVariableMap.put(map.getWorkflowFieldName(), propInfo);
				}
			}
		}
	}
	
	/**
	 * Returns a new map keyed by workflow field name with only the property name filled in. It is
	 * empty when the task has no property maps.
	 */
	public Map<String,PropertyInfo> getMappingInfo()
	{
		HashMap<String,PropertyInfo> result = new HashMap<String, PropertyInfo>();
		
		WorkflowPropertyMapsType propMapType = taskType.getWorkflowPropertyMaps(); 	
		
		if(propMapType!=null)
		{
			List<PropertyMapType> propMap = propMapType.getPropertyMap();
			for(int i=0;i<propMap.size();i++)
			{
				PropertyMapType map = propMap.get(i);
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.name = map.getPropertyName();
				result.put(map.getWorkflowFieldName(), propInfo);
			}
		}
		return result;
	}

	/**
	 * The same null-to-false default is used by `isContainer`, `isEditable` and
	 * `isExcludedForCaseCompletion`.
	 */
	public boolean isHidden() {
		Boolean isHidden = taskType.isHidden();
		if (isHidden != null) {
			return isHidden.booleanValue();
		}
		return false; // default
	}

	public List<String> getPropertyUpdateTrigger() {
		return taskType.getPropertyUpdateTrigger();
	}

	public boolean isContainer() {
		Boolean isContainer = taskType.isIsContainer();
		if (isContainer != null) {
			return isContainer.booleanValue();
		}
		return false; // default
	}

	public String getParentTask() {
		return taskType.getParentTask();
	}

	public boolean isEditable() {
		Boolean isEditable = taskType.isEditable();
		if (isEditable != null) {
			return isEditable.booleanValue();
		}
		return false; // default
	}

	public boolean isExcludedForCaseCompletion() {
		Boolean isExcludedForCaseCompletion = taskType.isExcludedForCaseCompletion();
		if (isExcludedForCaseCompletion != null) {
			return isExcludedForCaseCompletion.booleanValue();
		}
		return false; // default
	}
	
	public OneBPMIntegrationInfoType getOneBPMConfigurationForTask() {
		return taskType.getOneBPMIntegrationInfo();
	}
		
	private static String nullOutEmptyString(String str) {
		if (str == null || str.isEmpty()) {
			str = null;
		}
		return str;
	}
	
	/**
	 * When property definitions exist, the list comes straight from the JAXB object. Otherwise a
	 * new empty list is returned that is not attached to the task.
	 */
	public List<CmisPropertyDefinitionType> getTaskProperties() {
		
		List<CmisPropertyDefinitionType> propDefList;
		
		PropertyDefinitionsType propDefs = taskType.getTaskProperties();
		if (propDefs != null)
		{
			propDefList = propDefs.getPropertyDefinition();
		}
		else
		{
			propDefList = new ArrayList<CmisPropertyDefinitionType>();
		}
		
		return propDefList;
	}
	
	public boolean isToDo() {
		// A null flag reads as false.
		return Boolean.TRUE.equals(taskType.isIsToDo());
	}
}
