package com.ibm.casemgmt.api;

import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;

import filenet.vw.api.VWAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A document of another repository, as a case holds it: a proxy document of class
 * IcnExternalDocument in the target object store that names the repository and the document id,
 * filed in the case folder or its subfolders like any other case document.
 */
public class ExternalDocumentReference {

    private final Document proxyDocument; // null when the case holds no proxy for the attachment
    private ReferentialContainmentRelationship pendingFiling;
    private final List<ReferentialContainmentRelationship> pendingUnfilings = new ArrayList<ReferentialContainmentRelationship>();

    private ExternalDocumentReference(Document proxyDocument) {
        this.proxyDocument = proxyDocument;
    }

    /**
     * Finds the proxy of the attached document among the documents filed in the case folder and
     * its subfolders.
     */
    public static ExternalDocumentReference getFetchlessFromAttachment(ObjectStoreReference targetOS, VWAttachment att, Id caseId) {
        Folder caseFolder = Factory.Folder.fetchInstance(targetOS.getFetchlessCEObject(), caseId, null);
        return new ExternalDocumentReference(findProxy(caseFolder, att));
    }

    private static Document findProxy(Folder folder, VWAttachment att) {
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();) {
            Document doc = (Document) it.next();
            if (CEConstants.EXTERNAL_DOCUMENT_CLASS_NAME.equals(doc.getClassName())
                    && att.getId().equals(doc.getProperties().getStringValue(CEConstants.EXTERNAL_DOCUMENT_ID_PROPERTY_NAME))
                    && sameRepository(att, doc.getProperties().getStringValue(CEConstants.EXTERNAL_REPOSITORY_INFO_PROPERTY_NAME))) {
                return doc;
            }
        }
        for (Iterator<?> it = folder.get_SubFolders().iterator(); it.hasNext();) {
            Document doc = findProxy((Folder) it.next(), att);
            if (doc != null) {
                return doc;
            }
        }
        return null;
    }

    private static boolean sameRepository(VWAttachment att, String repositoryInfo) {
        return att.getLibraryName() == null ? repositoryInfo == null : att.getLibraryName().equals(repositoryInfo);
    }

    /**
     * A new proxy of the attached document, to be filed in the given folder when the batch it is
     * added to is saved.
     */
    public static ExternalDocumentReference createPendingFromAttachment(ObjectStoreReference targetOS, VWAttachment att, Id destFolderId) {
        Document proxy = Factory.Document.createInstance(targetOS.getFetchlessCEObject(), CEConstants.EXTERNAL_DOCUMENT_CLASS_NAME);
        proxy.getProperties().putValue("DocumentTitle", att.getAttachmentName());
        proxy.getProperties().putValue(CEConstants.EXTERNAL_DOCUMENT_ID_PROPERTY_NAME, att.getId());
        proxy.getProperties().putValue(CEConstants.EXTERNAL_REPOSITORY_INFO_PROPERTY_NAME, att.getLibraryName());
        proxy.getProperties().putValue(CEConstants.EXTERNAL_REPOSITORY_TYPE_PROPERTY_NAME, Integer.toString(att.getLibraryType()));
        proxy.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        ExternalDocumentReference ref = new ExternalDocumentReference(proxy);
        Folder destFolder = Factory.Folder.getInstance(targetOS.getFetchlessCEObject(), null, destFolderId);
        ref.pendingFiling = destFolder.file(proxy, AutoUniqueName.AUTO_UNIQUE, att.getAttachmentName(),
                DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
        return ref;
    }

    /**
     * @return the version series id of the proxy document, or null when the case holds none
     */
    public Id getProxyDocumentVsId() {
        return proxyDocument == null ? null : proxyDocument.get_VersionSeries().get_Id();
    }

    public void addToBatch(UpdatingBatch batch) {
        for (ReferentialContainmentRelationship rcr : pendingUnfilings) {
            rcr.delete();
            batch.add(rcr, null);
        }
        pendingUnfilings.clear();
        batch.add(proxyDocument, null);
        if (pendingFiling != null) {
            batch.add(pendingFiling, null);
        }
    }

    /**
     * Marks the proxy to be unfiled from the given folder on save.
     * 
     * @return whether the proxy is filed in that folder
     */
    public boolean setUnfiled(Id folderId) {
        if (proxyDocument == null) {
            return false;
        }
        for (Iterator<?> it = proxyDocument.get_Containers().iterator(); it.hasNext();) {
            ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship) it.next();
            Folder tail = (Folder) rcr.get_Tail();
            if (tail.get_Id().equals(folderId)) {
                pendingUnfilings.add(rcr);
            }
        }
        return !pendingUnfilings.isEmpty();
    }

    public void save(RefreshMode refreshMode) {
        for (ReferentialContainmentRelationship rcr : pendingUnfilings) {
            rcr.delete();
            rcr.save(refreshMode);
        }
        pendingUnfilings.clear();
        if (pendingFiling != null) {
            proxyDocument.save(refreshMode);
            pendingFiling.save(refreshMode);
            pendingFiling = null;
        }
    }
}
