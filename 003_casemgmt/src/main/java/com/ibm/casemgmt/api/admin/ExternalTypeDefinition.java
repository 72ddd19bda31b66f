package com.ibm.casemgmt.api.admin;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.core.Factory;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.DocumentType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The definition of an external (CM8 item) type of a target object store, as the document class
 * that a deployed solution maps to the item type describes it: documents of the type are filed,
 * versioned and carry content like every document of the repository.
 */
public final class ExternalTypeDefinition {

    private final String symbolicName;
    private final DocumentType documentType;
    private final ClassDefinition documentClass;

    private ExternalTypeDefinition(String symbolicName, DocumentType documentType, ClassDefinition documentClass) {
        this.symbolicName = symbolicName;
        this.documentType = documentType;
        this.documentClass = documentClass;
    }

    /**
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException A0176E when no document type of the
     *         target object store maps the item type
     */
    public static ExternalTypeDefinition fetchExternalTypeDefByToken(String ceUri, String designObjectStore, String connectionDefinitionName,
            String externalType) {
        ObjectStoreReference dos = new ObjectStoreReference(new DomainReference(ceUri), designObjectStore);
        ObjectStoreReference targetOS = ConnectionDefinition.fetchConnectionDefinition(dos, connectionDefinitionName).getTargetObjectStoreReference();
        DocumentType documentType = ExternalTypes.fetchDocumentTypes(targetOS).get(externalType);
        if (documentType == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0176E.DOCUMENT_CLASS_NOT_FOUND", externalType);
        }
        ClassDefinition documentClass = Factory.ClassDefinition.fetchInstance(targetOS.fetchCEObject(), documentType.getSymbolicName(), null);
        return new ExternalTypeDefinition(externalType, documentType, documentClass);
    }

    private boolean flag(String name, boolean unset) {
        Properties props = documentClass.getProperties();
        Boolean value = props.isPropertyPresent(name) ? props.getBooleanValue(name) : null;
        return value == null ? unset : value.booleanValue();
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public String getDisplayName() {
        return documentType.getDisplayName();
    }

    public String getDescription() {
        return documentType.getDescription();
    }

    /** @return the base class of the document class */
    public String getBaseId() {
        ClassDefinition base = documentClass;
        while (base.get_SuperclassDefinition() != null) {
            base = base.get_SuperclassDefinition();
        }
        return base.get_SymbolicName();
    }

    public boolean getCreatable() {
        return flag("AllowsInstances", true);
    }

    public boolean getFileable() {
        return true;
    }

    public boolean getQueryable() {
        return !flag("IsHidden", false);
    }

    public boolean getFulltextIndexed() {
        return flag("IsCBREnabled", false);
    }

    public boolean getIncludedInSupertypeQuery() {
        return true;
    }

    public boolean getControllablePolicy() {
        return false;
    }

    public boolean getControllableACL() {
        return true;
    }

    public boolean getVersionable() {
        return true;
    }

    public boolean getContentStreamAllowed() {
        return true;
    }
}
