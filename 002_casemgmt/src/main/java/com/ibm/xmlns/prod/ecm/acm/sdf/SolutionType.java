/*
 * Root bean of an SDF document, which the sdf ObjectFactory's createSolution wraps for
 * marshalling. Its fields map to child elements in propOrder order: eight text fields, the icon
 * type and icon, two more content references, the process integration info, and then the wrappers
 * for choice lists, properties, types, object types and case types. Accessors only read and store
 * fields, so the object tree is shared with callers rather than copied.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The solution definition: the solution's names and metadata and every artifact it defines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolutionType", propOrder = {
    "name",
    "description",
    "designNote",
    "prefix",
    "schemaVersion",
    "vendorName",
    "productName",
    "productVersion",
    "iconType",
    "icon",
    "processConfiguration",
    "globalProcessCollection",
    "oneBPMIntegrationInfo",
    "choiceLists",
    "properties",
    "types",
    "objectTypes",
    "caseTypes"
})
public class SolutionType {

    // For these text fields, a null value is left out of the output, while an empty string writes
    // an empty element.
    protected String name;
    protected String description;
    protected String designNote;
    protected String prefix;
    // Kept as free text; nothing here parses or compares version strings.
    protected String schemaVersion;
    protected String vendorName;
    protected String productName;
    protected String productVersion;
    // iconType and icon are stored independently; this class does not tie one to the other.
    protected EnumIconType iconType;
    // icon, processConfiguration and globalProcessCollection all use ContentType, each written as
    // content_id and uri elements.
    protected ContentType icon;
    protected ContentType processConfiguration;
    protected ContentType globalProcessCollection;
    // A null value leaves this element out of the document.
    protected OneBPMIntegrationInfoType oneBPMIntegrationInfo;
    // Each of the wrappers from here down owns a lazily created list; a null wrapper omits its
    // whole section, while an empty wrapper writes an empty element.
    protected ChoiceListDefinitionsType choiceLists;
    // Holds CMIS property definitions, the same type that CaseTypeType uses for caseProperties.
    protected PropertyDefinitionsType properties;
    protected TypeDefinitionsType types;
    protected ObjectTypesType objectTypes;
    // Last in propOrder, so case types are written after object types; reordering propOrder
    // changes the document layout.
    protected CaseTypesType caseTypes;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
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

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String value) {
        this.vendorName = value;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String value) {
        this.productVersion = value;
    }

    public EnumIconType getIconType() {
        return iconType;
    }

    public void setIconType(EnumIconType value) {
        this.iconType = value;
    }

    public ContentType getIcon() {
        return icon;
    }

    public void setIcon(ContentType value) {
        this.icon = value;
    }

    public ContentType getProcessConfiguration() {
        return processConfiguration;
    }

    public void setProcessConfiguration(ContentType value) {
        this.processConfiguration = value;
    }

    public ContentType getGlobalProcessCollection() {
        return globalProcessCollection;
    }

    public void setGlobalProcessCollection(ContentType value) {
        this.globalProcessCollection = value;
    }

    public OneBPMIntegrationInfoType getOneBPMIntegrationInfo() {
        return oneBPMIntegrationInfo;
    }

    public void setOneBPMIntegrationInfo(OneBPMIntegrationInfoType value) {
        this.oneBPMIntegrationInfo = value;
    }

    public ChoiceListDefinitionsType getChoiceLists() {
        return choiceLists;
    }

    public void setChoiceLists(ChoiceListDefinitionsType value) {
        this.choiceLists = value;
    }

    public PropertyDefinitionsType getProperties() {
        return properties;
    }

    public void setProperties(PropertyDefinitionsType value) {
        this.properties = value;
    }

    public TypeDefinitionsType getTypes() {
        return types;
    }

    public void setTypes(TypeDefinitionsType value) {
        this.types = value;
    }

    public ObjectTypesType getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(ObjectTypesType value) {
        this.objectTypes = value;
    }

    // Returns the wrapper itself; callers add case types through its getCaseType() list, after
    // creating and setting a wrapper when this returns null.
    public CaseTypesType getCaseTypes() {
        return caseTypes;
    }

    public void setCaseTypes(CaseTypesType value) {
        this.caseTypes = value;
    }
}
