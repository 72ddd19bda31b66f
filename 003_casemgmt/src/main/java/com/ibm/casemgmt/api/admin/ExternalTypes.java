package com.ibm.casemgmt.api.admin;

import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.DocumentType;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

import java.util.Map;
import java.util.TreeMap;

/**
 * The external (CM8 item) types of a target object store. The CM8 library's own list of item types
 * is not at hand; the types are those that the solutions deployed to the object store map their
 * document types to.
 */
public final class ExternalTypes {

    private ExternalTypes() {
    }

    /**
     * @param targetOS the target object store of the connection definition
     * @param connectionDefinitionName the name of the connection definition
     * @return the item type names with the display names of the document types they map, by name;
     *         empty for an object store of P8 integration
     */
    public static Map<String, String> fetchExternalTypesByToken(ObjectStoreReference targetOS, String connectionDefinitionName) {
        Map<String, String> types = new TreeMap<String, String>();
        for (DocumentType documentType : fetchDocumentTypes(targetOS).values()) {
            types.put(documentType.getItemTypeId(), documentType.getDisplayName());
        }
        return types;
    }

    /**
     * The document types of the deployed solutions that map an item type, by item type name.
     */
    static Map<String, DocumentType> fetchDocumentTypes(ObjectStoreReference targetOS) {
        Map<String, DocumentType> documentTypes = new TreeMap<String, DocumentType>();
        if (TargetObjectStoreCallCache.getInstance(targetOS).getIntegrationType() != IntegrationType.CM8) {
            return documentTypes;
        }
        String ceUri = targetOS.getParentObjectReference().getConnection().getURI();
        String name = targetOS.fetchCEObject().get_SymbolicName();
        for (DeployedSolution solution : DeployedSolution.fetchSolutions(ceUri, new String[] { name })) {
            for (DocumentType documentType : solution.getDocumentTypes()) {
                if (documentType.getItemTypeId() != null) {
                    documentTypes.put(documentType.getItemTypeId(), documentType);
                }
            }
        }
        return documentTypes;
    }
}
