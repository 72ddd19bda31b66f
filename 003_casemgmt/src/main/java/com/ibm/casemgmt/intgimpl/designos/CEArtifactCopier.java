package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.lifecycle.DocumentDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Copies the documents of a solution folder in the design object store into the folder of a new
 * solution: pages, rules and views one by one, and the documents and subfolders that the solution
 * builder does not make itself. A copy is a new document of the same class with the same content and
 * the same DocumentTitle, Description and CmAcm properties. Only documents of the solution's own
 * classes (CmAcm...) may be copied; {@link #validateDocs} and {@link #validateSubFolders} find others.
 */
public class CEArtifactCopier {

    private final ObjectStoreReference designObjStore;

    public CEArtifactCopier(ObjectStoreReference designObjStore) {
        this.designObjStore = designObjStore;
    }

    /** Copies a page; page names carry no prefix, so only references in its content change. */
    public Document copyPageDoc(Document page, FolderReference destFolder, String currPrefix, String newPrefix) {
        return copyDocument(page, destFolder.fetchCEObject(), currPrefix, newPrefix);
    }

    public Document copyRuleDoc(Document rule, FolderReference destFolder) {
        return copyDocument(rule, destFolder.fetchCEObject(), null, null);
    }

    /**
     * @param pceReuse        the new solution reuses the case types' classes, so the view keeps its references
     * @param reuseProperties the new solution reuses the properties, so the view keeps its references
     */
    public Document copyViewDoc(Document view, FolderReference destFolder, String currPrefix, String newPrefix,
            boolean pceReuse, boolean reuseProperties) {
        boolean rename = !pceReuse && !reuseProperties;
        return copyDocument(view, destFolder.fetchCEObject(), rename ? currPrefix : null, rename ? newPrefix : null);
    }

    /**
     * Copies the documents of the source folder that the destination does not hold yet.
     *
     * @param solutionArtifactsOnly copy only documents of the solution's own classes
     */
    public void copyDocuments(Folder source, FolderReference destFolder, boolean solutionArtifactsOnly) {
        copyDocumentsForSnapshot(source, destFolder, solutionArtifactsOnly, null);
    }

    /** Same as copyDocuments, but a listed document is copied at the version the list names. */
    public void copyDocumentsForSnapshot(Folder source, FolderReference destFolder, boolean solutionArtifactsOnly,
            List<DocumentDetails> documentsInfo) {
        Folder dest = destFolder.fetchCEObject();
        for (Iterator<?> it = source.get_ContainedDocuments().iterator(); it.hasNext();) {
            Document doc = (Document) it.next();
            String name = doc.getProperties().getStringValue("DocumentTitle");
            if ((solutionArtifactsOnly && !isSolutionArtifact(doc))
                    || CEObject.getDocument(designObjStore, dest, name) != null) {
                continue;
            }
            copyDocument(versionFor(doc, documentsInfo), dest, null, null);
        }
    }

    /** Copies the subfolders of the source folder, with their documents, into the destination. */
    public void copySubFolders(Folder source, FolderReference destFolder) {
        copySubFoldersForSnapshot(source, destFolder, null);
    }

    public void copySubFoldersForSnapshot(Folder source, FolderReference destFolder, List<DocumentDetails> documentsInfo) {
        Folder dest = destFolder.fetchCEObject();
        for (Iterator<?> it = source.get_SubFolders().iterator(); it.hasNext();) {
            Folder sub = (Folder) it.next();
            Folder newSub = CEObject.findExistingFolder(designObjStore, dest.get_PathName() + "/" + sub.get_FolderName());
            if (newSub == null) {
                newSub = CEObject.createFolder(dest, sub.get_FolderName());
            }
            copyDocumentsForSnapshot(sub, new FolderReference(newSub), false, documentsInfo);
            copySubFoldersForSnapshot(sub, new FolderReference(newSub), documentsInfo);
        }
    }

    /**
     * @return true when every document of the folder is of the solution's own classes
     */
    public boolean validateDocs(FolderReference folderRef, boolean topLevel) {
        Folder folder = folderRef.fetchCEObject();
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();) {
            if (!isSolutionArtifact((Document) it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return null when every document below the folder may be copied, else the message key to show
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException A0260E for a promotion
     */
    public String validateSubFolders(Folder folder, boolean fromPromoteOp) {
        for (Iterator<?> it = folder.get_SubFolders().iterator(); it.hasNext();) {
            Folder sub = (Folder) it.next();
            if (!validateDocs(new FolderReference(sub), false)) {
                if (fromPromoteOp) {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0260E.NO_PROMOTE_CUSTOM_DOC");
                }
                return "Messages.NO_COPY_CUSTOM_DOC";
            }
            String result = validateSubFolders(sub, fromPromoteOp);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static boolean isSolutionArtifact(Document doc) {
        String className = doc.getClassName();
        return className != null && className.startsWith("CmAcm");
    }

    private Document versionFor(Document doc, List<DocumentDetails> documentsInfo) {
        if (documentsInfo != null) {
            String vsId = doc.get_VersionSeries().get_Id().toString();
            for (DocumentDetails details : documentsInfo) {
                if (vsId.equals(details.getId())) {
                    return Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), new Id(details.getVersion()), null);
                }
            }
        }
        return doc;
    }

    /**
     * Makes the copy, checks it in and files it under the source's title. Where both prefixes are
     * given, "currPrefix_" in the content becomes "newPrefix_"; in a zip package, in each entry's
     * name and content, so the copy stays a package.
     */
    private Document copyDocument(Document source, Folder dest, String currPrefix, String newPrefix) {
        Document copy = Factory.Document.createInstance(designObjStore.getFetchlessCEObject(), source.getClassName());
        for (Property p : source.getProperties().toArray()) {
            String name = p.getPropertyName();
            if (name.equals("DocumentTitle") || name.equals("Description") || name.startsWith("CmAcm")) {
                copy.getProperties().putObjectValue(name, p.getObjectValue());
            }
        }
        ContentElementList elements = Factory.ContentElement.createList();
        ContentElementList sourceElements = source.get_ContentElements();
        for (int i = 0; sourceElements != null && i < sourceElements.size(); i++) {
            ContentTransfer ct = (ContentTransfer) sourceElements.get(i);
            ContentTransfer newCt = Factory.ContentTransfer.createInstance();
            newCt.setCaptureSource(new ByteArrayInputStream(readContent(ct, currPrefix, newPrefix)));
            newCt.set_ContentType(ct.get_ContentType());
            newCt.set_RetrievalName(ct.get_RetrievalName());
            elements.add(newCt);
        }
        copy.set_ContentElements(elements);
        copy.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        copy.save(RefreshMode.REFRESH);
        dest.file(copy, AutoUniqueName.AUTO_UNIQUE, source.getProperties().getStringValue("DocumentTitle"),
                DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);
        return copy;
    }

    private static byte[] readContent(ContentTransfer ct, String currPrefix, String newPrefix) {
        try (InputStream in = ct.accessContentStream()) {
            byte[] content = in.readAllBytes();
            if (currPrefix == null || newPrefix == null || currPrefix.equals(newPrefix)) {
                return content;
            }
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content));
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                return rename(content, currPrefix, newPrefix);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream copy = new ZipOutputStream(out)) {
                for (; entry != null; entry = zip.getNextEntry()) {
                    copy.putNextEntry(new ZipEntry(entry.getName().replace(currPrefix + "_", newPrefix + "_")));
                    copy.write(rename(zip.readAllBytes(), currPrefix, newPrefix));
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[]{});
        }
    }

    /** Prefixes are ASCII, so a byte-for-byte charset changes them in UTF-8 text and leaves other bytes alone. */
    private static byte[] rename(byte[] content, String currPrefix, String newPrefix) {
        String text = new String(content, StandardCharsets.ISO_8859_1);
        return text.replace(currPrefix + "_", newPrefix + "_").getBytes(StandardCharsets.ISO_8859_1);
    }
}
