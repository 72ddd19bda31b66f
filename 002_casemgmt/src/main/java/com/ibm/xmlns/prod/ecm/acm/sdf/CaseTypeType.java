/*
 * Holds one case type's settings as a plain JAXB bean. With field access, each non-static field
 * below is bound to a child element of the same name, and propOrder fixes the order in which those
 * elements are written. Getters and setters only read and store fields, with no validation or
 * copying, so a setter keeps the caller's object and later changes to it show up in the output. A
 * field left null produces no element when marshalled.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A case type: names, pages, properties, stages, tasks, views and options.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseTypeType", propOrder = {
    "id",
    "name",
    "displayName",
    "description",
    "designNote",
    "caseTitle",
    "initiatingDocumentType",
    "defaultDataView",
    "caseCreationPageName",
    "casePageName",
    "caseSplitPageName",
    "dynamicStepPageName",
    "rolePageNames",
    "hashTimePattern",
    "allowQuickTasks",
    "allowDynamicTasks",
    "allowExternalDocuments",
    "copyExternalDocumentTitle",
    "allowBoxCollaboration",
    "processDefinition",
    "caseProperties",
    "stages",
    "tasks",
    "views",
    "clientSideHumanServices"
})
public class CaseTypeType {

    // The twelve String fields are written as text elements; a null one is left out of the XML,
    // while an empty string still writes an empty element.
    protected String id;
    protected String name;
    protected String displayName;
    protected String description;
    protected String designNote;
    protected String caseTitle;
    protected String initiatingDocumentType;
    protected String defaultDataView;
    protected String caseCreationPageName;
    protected String casePageName;
    protected String caseSplitPageName;
    protected String dynamicStepPageName;
    // Holds a wrapper whose list is created on first read; a null field drops the whole element,
    // while an empty wrapper still writes an empty one.
    protected RolePageNamesType rolePageNames;
    // Written as the enum's @XmlEnumValue text, for example YYYY_MM_DD; null omits the element.
    protected EnumHashTimePattern hashTimePattern;
    // The flags are Boolean wrappers, not primitives, so each has three states: true, false and
    // absent (null), and absent writes no element.
    protected Boolean allowQuickTasks;
    protected Boolean allowDynamicTasks;
    protected Boolean allowExternalDocuments;
    protected Boolean copyExternalDocumentTitle;
    protected Boolean allowBoxCollaboration;
    // Read and written through ContentType, which carries content_id and uri child elements.
    protected ContentType processDefinition;
    // Same PropertyDefinitionsType that SolutionType uses for its properties, so the entries are
    // CMIS property definitions.
    protected PropertyDefinitionsType caseProperties;
    // Each of these wrapper fields stays null until a setter or the unmarshaller fills it; the
    // wrapper then creates its own list lazily.
    protected StagesType stages;
    protected TasksType tasks;
    protected ViewsType views;
    protected ClientSideHumanServicesType clientSideHumanServices;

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

    public String getDesignNote() {
        return designNote;
    }

    public void setDesignNote(String value) {
        this.designNote = value;
    }

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String value) {
        this.caseTitle = value;
    }

    public String getInitiatingDocumentType() {
        return initiatingDocumentType;
    }

    public void setInitiatingDocumentType(String value) {
        this.initiatingDocumentType = value;
    }

    public String getDefaultDataView() {
        return defaultDataView;
    }

    public void setDefaultDataView(String value) {
        this.defaultDataView = value;
    }

    public String getCaseCreationPageName() {
        return caseCreationPageName;
    }

    public void setCaseCreationPageName(String value) {
        this.caseCreationPageName = value;
    }

    public String getCasePageName() {
        return casePageName;
    }

    public void setCasePageName(String value) {
        this.casePageName = value;
    }

    public String getCaseSplitPageName() {
        return caseSplitPageName;
    }

    public void setCaseSplitPageName(String value) {
        this.caseSplitPageName = value;
    }

    public String getDynamicStepPageName() {
        return dynamicStepPageName;
    }

    public void setDynamicStepPageName(String value) {
        this.dynamicStepPageName = value;
    }

    public RolePageNamesType getRolePageNames() {
        return rolePageNames;
    }

    public void setRolePageNames(RolePageNamesType value) {
        this.rolePageNames = value;
    }

    public EnumHashTimePattern getHashTimePattern() {
        return hashTimePattern;
    }

    public void setHashTimePattern(EnumHashTimePattern value) {
        this.hashTimePattern = value;
    }

    // Returns the wrapper as stored, so callers must check for null before unboxing; writing if
    // (isAllowQuickTasks()) throws NullPointerException when the element was absent.
    public Boolean isAllowQuickTasks() {
        return allowQuickTasks;
    }

    public void setAllowQuickTasks(Boolean value) {
        this.allowQuickTasks = value;
    }

    public Boolean isAllowDynamicTasks() {
        return allowDynamicTasks;
    }

    public void setAllowDynamicTasks(Boolean value) {
        this.allowDynamicTasks = value;
    }

    public Boolean isAllowExternalDocuments() {
        return allowExternalDocuments;
    }

    public void setAllowExternalDocuments(Boolean value) {
        this.allowExternalDocuments = value;
    }

    public Boolean isCopyExternalDocumentTitle() {
        return copyExternalDocumentTitle;
    }

    public void setCopyExternalDocumentTitle(Boolean value) {
        this.copyExternalDocumentTitle = value;
    }

    public Boolean isAllowBoxCollaboration() {
        return allowBoxCollaboration;
    }

    public void setAllowBoxCollaboration(Boolean value) {
        this.allowBoxCollaboration = value;
    }

    public ContentType getProcessDefinition() {
        return processDefinition;
    }

    public void setProcessDefinition(ContentType value) {
        this.processDefinition = value;
    }

    // Returns the wrapper itself; to add properties, set a wrapper first if this is null, then
    // call its getPropertyDefinition() list.
    public PropertyDefinitionsType getCaseProperties() {
        return caseProperties;
    }

    public void setCaseProperties(PropertyDefinitionsType value) {
        this.caseProperties = value;
    }

    public StagesType getStages() {
        return stages;
    }

    public void setStages(StagesType value) {
        this.stages = value;
    }

    public TasksType getTasks() {
        return tasks;
    }

    public void setTasks(TasksType value) {
        this.tasks = value;
    }

    public ViewsType getViews() {
        return views;
    }

    public void setViews(ViewsType value) {
        this.views = value;
    }

    // Last in propOrder, so this element is written after views.
    public ClientSideHumanServicesType getClientSideHumanServices() {
        return clientSideHumanServices;
    }

    public void setClientSideHumanServices(ClientSideHumanServicesType value) {
        this.clientSideHumanServices = value;
    }
}
