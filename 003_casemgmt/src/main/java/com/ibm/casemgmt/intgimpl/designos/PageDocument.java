/*
 * Creates, finds and deletes page documents inside a solution's Pages folder in the design object
 * store. Both factories first resolve the solution folder, which throws when it is absent, and
 * copy its solution prefix into the wrapper. The page type and description are read from the
 * document at each call. remove() unfiles the page from each folder before deleting the document.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.util.Iterator;

/**
 * Wraps a CmAcmPage document filed under its name in the "Pages" folder of a solution in the design
 * object store. The page's type is its CmAcmType; its solution prefix is the solution folder's
 * CmAcmSolutionPrefix.
 */
public final class PageDocument {

    private final Document doc;
    private final String name;
    private final String solutionPrefix;

    private PageDocument(Document doc, String name, String solutionPrefix) {
        this.doc = doc;
        this.name = name;
        this.solutionPrefix = solutionPrefix;
    }

    /**
     * Throws with category SOLUTION_FOLDER_NOT_FOUND, so fetchPage fails for a missing solution
     * even when throwIfMissing is false.
     */
    private static Folder fetchSolutionFolder(ObjectStoreReference designOS, String solutionName) {
        Folder solFolder = CEObject.findExistingFolder(designOS, "/IBM Case Manager/Solutions/" + solutionName);
        if (solFolder == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0187E.PAGE_NOT_EXIST",
                    ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{solutionName});
        }
        return solFolder;
    }

    /**
     * Creates the page document in the solution's Pages folder (made when missing).
     */
    public static PageDocument createPage(ObjectStoreReference designOS, String pageName, int type, String solutionName,
            String description) {
        Folder solFolder = fetchSolutionFolder(designOS, solutionName);
        // The Pages folder is created under the solution folder the first time a page is added.
        Folder pages = CEObject.findExistingFolder(designOS, solFolder.get_PathName() + "/Pages");
        if (pages == null) {
            pages = CEObject.createFolder(solFolder, "Pages");
        }
        Document doc = CEObject.createDocumentInheritPerms(designOS, pages, "CmAcmPage", pageName);
        // All three properties are set on the new document and committed by the single save below;
        // the reference name is the page name.
        doc.getProperties().putValue("CmAcmType", Integer.valueOf(type));
        doc.getProperties().putValue("CmAcmReferenceName", pageName);
        doc.getProperties().putValue("Description", description);
        doc.save(RefreshMode.REFRESH);
        return new PageDocument(doc, pageName, solFolder.getProperties().getStringValue("CmAcmSolutionPrefix"));
    }

    /**
     * @param throwIfMissing throw A0187E (NOT_FOUND) rather than return null when there is no such page
     */
    public static PageDocument fetchPage(ObjectStoreReference designOS, String pageName, String solutionName,
            boolean throwIfMissing) {
        Folder solFolder = fetchSolutionFolder(designOS, solutionName);
        Folder pages = CEObject.findExistingFolder(designOS, solFolder.get_PathName() + "/Pages");
        // A missing Pages folder is treated the same as a missing page.
        Document doc = pages == null ? null : CEObject.getDocument(designOS, pages, pageName);
        if (doc == null) {
            if (throwIfMissing) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0187E.PAGE_NOT_EXIST",
                        ErrorCategory.NOT_FOUND, new Object[]{pageName});
            }
            return null;
        }
        return new PageDocument(doc, pageName, solFolder.getProperties().getStringValue("CmAcmSolutionPrefix"));
    }

    /** Unfiles the page from its folders and deletes it. */
    public void remove() {
        // Each containment relationship is deleted and saved one by one, so the page is unfiled
        // from every folder before the document itself is deleted.
        for (Iterator<?> it = doc.get_Containers().iterator(); it.hasNext();) {
            ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship) it.next();
            rcr.delete();
            rcr.save(RefreshMode.REFRESH);
        }
        doc.delete();
        doc.save(RefreshMode.REFRESH);
    }

    public String getName() {
        return name;
    }

    public String getSolutionPrefix() {
        return solutionPrefix;
    }

    public int getType() {
        Integer type = doc.getProperties().getInteger32Value("CmAcmType");
        // An unset CmAcmType reads as 0.
        return type == null ? 0 : type.intValue();
    }

    public String getDescription() {
        return doc.getProperties().getStringValue("Description");
    }
}
