/*
 * Binds one task type of a case type to XML: its identity and parent, launch and completion flags,
 * the workflow it runs, workflow property mappings and the order of its properties. JAXB reads and
 * writes the fields directly and writes child elements in propOrder order, so the accessors are
 * plain reads and writes with no validation. Repeated values live in lists that their getters
 * create on first use. The property order sits in the nested TaskPropertiesOrder class.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A task type of a case type: its workflow, launch rules, properties and flags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskType", propOrder = {
    "id",
    "name",
    "displayName",
    "description",
    "parentTask",
    "groupId",
    "launchMode",
    "required",
    "repeatable",
    "userCreatable",
    "isContainer",
    "isToDo",
    "editable",
    "hidden",
    "excludedForCaseCompletion",
    "propertyPrecondition",
    "propertyUpdateTrigger",
    "filingDocumentType",
    "workflowType",
    "workflowName",
    "workflowId",
    "workflowReference",
    "processPageType",
    "oneBPMIntegrationInfo",
    "workflowPropertyMaps",
    "taskProperties",
    "taskPropertiesOrder"
})
public class TaskType {

    // The id is a String, unlike the BigInteger id of a task group; parentTask is plain text, and
    // this class does not look it up.
    protected String id;
    protected String name;
    protected String displayName;
    protected String description;
    protected String parentTask;
    // groupId has the same BigInteger type as TaskGroupType.id, but nothing in this class checks
    // that a group with that id exists.
    protected BigInteger groupId;
    protected EnumTaskLaunchMode launchMode;
    // These three flags are primitives: they cannot be null, they default to false and they are
    // always written. An absent element therefore reads back as false, and a caller cannot tell
    // absent from false.
    protected boolean required;
    protected boolean repeatable;
    protected boolean userCreatable;
    // These five flags are boxed Booleans, so null means the element is absent. Their is-getters
    // return the Boolean itself, and unboxing a null result in a condition throws
    // NullPointerException.
    protected Boolean isContainer;
    protected Boolean isToDo;
    protected Boolean editable;
    protected Boolean hidden;
    protected Boolean excludedForCaseCompletion;
    protected String propertyPrecondition;
    // Both lists are created lazily by their getters, have no setters and keep the order of the
    // repeated elements.
    protected List<String> propertyUpdateTrigger;
    protected List<String> filingDocumentType;
    // Workflow type, name, id and reference are independent fields; this class does not require
    // any of them or keep them consistent with each other.
    protected EnumWorkflowType workflowType;
    protected String workflowName;
    protected String workflowId;
    protected String workflowReference;
    protected String processPageType;
    // The setters store these nested objects by reference, so changing one after setting it also
    // changes this task's XML.
    protected OneBPMIntegrationInfoType oneBPMIntegrationInfo;
    protected WorkflowPropertyMapsType workflowPropertyMaps;
    protected PropertyDefinitionsType taskProperties;
    protected TaskPropertiesOrder taskPropertiesOrder;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getParentTask() {
        return parentTask;
    }

    public void setParentTask(String value) {
        this.parentTask = value;
    }

    public BigInteger getGroupId() {
        return groupId;
    }

    public void setGroupId(BigInteger value) {
        this.groupId = value;
    }

    public EnumTaskLaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(EnumTaskLaunchMode value) {
        this.launchMode = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean value) {
        this.repeatable = value;
    }

    public boolean isUserCreatable() {
        return userCreatable;
    }

    public void setUserCreatable(boolean value) {
        this.userCreatable = value;
    }

    // The getter is named isIsContainer because the field itself starts with "is". It returns null
    // when the element was absent.
    public Boolean isIsContainer() {
        return isContainer;
    }

    public void setIsContainer(Boolean value) {
        this.isContainer = value;
    }

    public Boolean isIsToDo() {
        return isToDo;
    }

    public void setIsToDo(Boolean value) {
        this.isToDo = value;
    }

    public Boolean isEditable() {
        return editable;
    }

    public void setEditable(Boolean value) {
        this.editable = value;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    public Boolean isExcludedForCaseCompletion() {
        return excludedForCaseCompletion;
    }

    public void setExcludedForCaseCompletion(Boolean value) {
        this.excludedForCaseCompletion = value;
    }

    public String getPropertyPrecondition() {
        return propertyPrecondition;
    }

    public void setPropertyPrecondition(String value) {
        this.propertyPrecondition = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<String> getPropertyUpdateTrigger() {
        // Creating the list on the first call means callers never get null and add entries in
        // place. To replace the whole list, clear it and use addAll, since there is no setter.
        if (propertyUpdateTrigger == null) {
            propertyUpdateTrigger = new ArrayList<String>();
        }
        return this.propertyUpdateTrigger;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<String> getFilingDocumentType() {
        // The same lazy pattern: the first call stores a new empty list in the field, so later
        // calls and marshalling see whatever was added.
        if (filingDocumentType == null) {
            filingDocumentType = new ArrayList<String>();
        }
        return this.filingDocumentType;
    }

    public EnumWorkflowType getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(EnumWorkflowType value) {
        this.workflowType = value;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String value) {
        this.workflowName = value;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String value) {
        this.workflowId = value;
    }

    public String getWorkflowReference() {
        return workflowReference;
    }

    public void setWorkflowReference(String value) {
        this.workflowReference = value;
    }

    public String getProcessPageType() {
        return processPageType;
    }

    public void setProcessPageType(String value) {
        this.processPageType = value;
    }

    public OneBPMIntegrationInfoType getOneBPMIntegrationInfo() {
        return oneBPMIntegrationInfo;
    }

    public void setOneBPMIntegrationInfo(OneBPMIntegrationInfoType value) {
        this.oneBPMIntegrationInfo = value;
    }

    public WorkflowPropertyMapsType getWorkflowPropertyMaps() {
        return workflowPropertyMaps;
    }

    public void setWorkflowPropertyMaps(WorkflowPropertyMapsType value) {
        this.workflowPropertyMaps = value;
    }

    public PropertyDefinitionsType getTaskProperties() {
        return taskProperties;
    }

    public void setTaskProperties(PropertyDefinitionsType value) {
        this.taskProperties = value;
    }

    public TaskPropertiesOrder getTaskPropertiesOrder() {
        return taskPropertiesOrder;
    }

    public void setTaskPropertiesOrder(TaskPropertiesOrder value) {
        this.taskPropertiesOrder = value;
    }

    /**
     * The order in which the task's properties are shown.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "TaskPropertiesOrder", propOrder = {
        "propertyId"
    })
    public static class TaskPropertiesOrder {

        // Each id becomes one element, written in list order, so reordering the list reorders the
        // XML.
        protected List<String> propertyId;

        /**
         * The live list: what a caller adds to it is marshalled.
         */
        public List<String> getPropertyId() {
            // The field is null until the first call unless unmarshalling has set it; after that,
            // every call returns the same list instance.
            if (propertyId == null) {
                propertyId = new ArrayList<String>();
            }
            return this.propertyId;
        }
    }
}
