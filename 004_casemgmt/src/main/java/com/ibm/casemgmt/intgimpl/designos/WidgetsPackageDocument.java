package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps a CmAcmWidgetsPackage document filed under its package name in "/IBM Case
 * Manager/Widgets". The document may be null when the object came from the fetch that returns an
 * empty object for a missing package.
 */
public final class WidgetsPackageDocument {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private final String widgetsPackageName;

    private final Document doc;
    private final ObjectStoreReference designObjectStore;
    /**
     * Not final because update() replaces both values.
     */
    private String versionNumber;
    private String description;

    /*
     * Creates a WidgetsPackageDocument object
     */
    private WidgetsPackageDocument(ObjectStoreReference designObjectStore, String widgetsPackageName, String versionNumber, Document doc, String description) {
        this.widgetsPackageName = widgetsPackageName;
        this.versionNumber = versionNumber;
        this.doc = doc;
        this.description = description;
        this.designObjectStore = designObjectStore;
    }

    /**
     * Creates a new WidgetsPackageDocument object with the specified package name <i>widgetsPackageName</i>, version string <i>versionNumber</i>, and description <i>description</i>, and then inserts it
     * into the repository.
     *
     * @param designObjectStore The ObjectStoreReference object of the object store that the WidgetsPackageDocument object will be created
     * @param widgetsPackageName The name of the package of the new WidgetsPackageDocument object
     * @param versionNumber The version string of the new WidgetsPackageDocument object
     * @param description The description of the new WidgetsPackageDocument object to be created
     * @return The created WidgetsPackageDocument object
     * @exception CaseMgmtRuntimeException if a widget package with the given name <i>widgetsPackageName</i> already exists, or the designated Widgets folder does not exist, or any other error
     *                occurs.
     */
    public static WidgetsPackageDocument createWidgetsPackageDocument(ObjectStoreReference designObjectStore, String widgetsPackageName, String versionNumber, String description) {

        Document doc = null;
        String widgetsPath = "/IBM Case Manager/Widgets";
        try {

            // Does it already exist? If it does, throw error.
            try {
                // The path lookup resolves through the containment name, not DocumentTitle. Not
                // found is the expected case, so that code is swallowed and doc stays null.
                doc = Factory.Document.fetchInstance(designObjectStore.getFetchlessCEObject(), widgetsPath + "/" + widgetsPackageName, null);
            }
            catch (EngineRuntimeException e) {

                if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                    // do nothing. It is what we want
                }
                else {
                    CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                    throw e;
                }
            }

            // need this later
            ObjectStore os = designObjectStore.fetchCEObject();

            // get domain
            os.fetchProperty("Domain", null);
            Domain d = os.get_Domain();

            // validate the Widgets folder object exist now
            UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(d, RefreshMode.REFRESH);
            Folder widgetsFolder = null;

            try {
                widgetsFolder = Factory.Folder.fetchInstance(os, widgetsPath, null);
            }
            catch (EngineRuntimeException e) {
                if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0585E.WIDGETS_FOLDER_NOT_FOUND", e, new Object[]{widgetsPath});
                }
                else {
                    CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                    throw e;
                }
            }

            // refresh widget folder for name change
            widgetsFolder.getProperties().putValue("FolderName", "Widgets");
            ub.add(widgetsFolder, null);

            // Checked after the folder lookup, so a missing Widgets folder is reported as A0585E
            // before any duplicate-name error.
            if (doc != null) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0586E.WIDGETS_PACKAGE_NAME_ALREADY_EXIST_EXCEPTION", ErrorCategory.BAD_REQUEST,
                        new Object[]{widgetsPackageName});
            }

            // add the WidgetsPackage Document object. This does not exist yet
            doc = Factory.Document.createInstance(os, "CmAcmWidgetsPackage");
            doc.getProperties().putValue("DocumentTitle", widgetsPackageName);
            doc.getProperties().putValue("Description", description);
            // A null version leaves the property unset, but a null description is written as
            // given.
            if (versionNumber != null)
                doc.getProperties().putValue("CmAcmVersionNumber", versionNumber);

            // Save and checkin run immediately, outside the batch. The batch below carries only
            // the folder and the filing relationship.
            doc.save(RefreshMode.REFRESH);
            doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);

            // do the filing
            ReferentialContainmentRelationship rcr = widgetsFolder.file(doc, AutoUniqueName.NOT_AUTO_UNIQUE, widgetsPackageName, DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);

            // save the folder and doc changes
            ub.add(doc, null);
            // The relationship from file() is persisted only by the batch. NOT_AUTO_UNIQUE makes a
            // name clash fail the batch instead of renaming, so the containment name always equals
            // the package name the path lookup uses. The existence check and this filing are
            // separate round trips.
            ub.add(rcr, null);

            ub.updateBatch();

            return new WidgetsPackageDocument(designObjectStore, widgetsPackageName, versionNumber, doc, description);
        }
        catch (CaseMgmtException acmEx) {
            // Rethrown as is, so A0585E and A0586E reach the caller unchanged.
            throw acmEx;
        }
        catch (Exception ex) {
            // Every other exception is wrapped here as A0587E. That includes the
            // EngineRuntimeException rethrown after logging above.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0587E.WIDGETS_PACKAGE_CREATION_EXCEPTION", ErrorCategory.NOT_FOUND,
                    new Object[]{ex, ex.getLocalizedMessage()});
        }
    }

    /**
     * Returns the WidgetsPackageDocument object specified by package name <i>widgetsPackageName</i> in the ObjectStoreReference object <i>designObjectStore</i>.
     *
     * @param designObjectStore The ObjectStoreReference object of the object store that the WidgetsPackageDocument object will be fetched
     * @param widgetsPackageName The name of the package of the WidgetsPackageDocument object
     * @return The WidgetsPackageDocument object fetched that matches the given name <i>widgetsPackageName</i> or null if the widgets package is not found
     * @exception CaseMgmtRuntimeException if the specified Widgets folder doesn't exist or other errors occur other than the WidgetsPackageDocument object isn't found.
     */
    public static WidgetsPackageDocument fetchWidgetsPackageDocument(ObjectStoreReference designObjectStore, String widgetsPackageName) {
        // Passes false, so a missing package yields null.
        return fetchWidgetsPackageDocument(designObjectStore, widgetsPackageName, false);
    }

    /**
     * Same as {@link #fetchWidgetsPackageDocument(ObjectStoreReference, String)}, but when <i>returnEmptyWidgetsPackageObject</i> is true an object without a
     * document is returned instead of null if the package is not found.
     */
    public static WidgetsPackageDocument fetchWidgetsPackageDocument(ObjectStoreReference designObjectStore, String widgetsPackageName, boolean returnEmptyWidgetsPackageObject) {
        Document doc = null;
        String widgetsPath = "/IBM Case Manager/Widgets";
        try {

            try {
                doc = Factory.Document.fetchInstance(designObjectStore.getFetchlessCEObject(), widgetsPath + "/" + widgetsPackageName, null);
            }
            catch (EngineRuntimeException e) {

                // A missing package is only acceptable if the Widgets folder exists. Otherwise the
                // folder error is raised instead of returning null.
                if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                    // package not found; make sure the Widgets folder itself exists
                    designObjectStore.fetchCEObject();
                    try {
                        Factory.Folder.fetchInstance(designObjectStore.getFetchlessCEObject(), widgetsPath, null);
                    }
                    catch (EngineRuntimeException ere) {
                        if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
                            CaseMgmtLogger.throwing(logger, ere.getLocalizedMessage(), ere);
                            throw ere;
                        }

                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0585E.WIDGETS_FOLDER_NOT_FOUND", ere, new Object[]{widgetsPath});
                    }
                    // do nothing. It is what we want
                }
                else {
                    CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                    throw e;
                }
            }

            // An empty object keeps empty strings here and has a null document.
            String versionNumber = "";
            String description = "";
            if (doc != null) {
                versionNumber = doc.getProperties().getStringValue("CmAcmVersionNumber");
                description = doc.getProperties().getStringValue("Description");
            }
            if (doc == null && !returnEmptyWidgetsPackageObject) {
                return null;
            }
            else {
                return new WidgetsPackageDocument(designObjectStore, widgetsPackageName, versionNumber, doc, description);
            }
        }
        catch (CaseMgmtException acmEx) {
            throw acmEx;
        }
        catch (Exception ex) {
            // Engine errors rethrown above end up wrapped here as A0588E.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0588E.FETCHING_WIDGETS_PACKAGE_EXCEPTION", ex,
                    new Object[]{widgetsPackageName, ex.getLocalizedMessage()});
        }
    }

    /**
     * Returns a list of all the existing WidgetsPackageDocument objects in the designated ObjectStoreReference object <i>designObjectStore</i>.
     *
     * @param designObjectStore The ObjectStoreReference object of the object store that the list of WidgetsPackageDocument objects will be fetched
     * @return The list of all WidgetsPackageDocument objects.
     * @exception CaseMgmtRuntimeException if the designated Widgets folder doesn't exist, or any other error occurs.
     */
    public static List<WidgetsPackageDocument> fetchAllPackages(ObjectStoreReference designObjectStore) {
        // validate the Widgets folder object exist now
        Folder widgetsFolder = null;
        try {
            // Unlike the single fetch, a missing folder is an error here even when no package is
            // asked for.
            widgetsFolder = Factory.Folder.fetchInstance(designObjectStore.getFetchlessCEObject(), "/IBM Case Manager/Widgets", null);
        }
        catch (EngineRuntimeException ere) {
            if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
                CaseMgmtLogger.throwing(logger, ere.getLocalizedMessage(), ere);
                throw ere;
            }

            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0585E.WIDGETS_FOLDER_NOT_FOUND", ere, new Object[]{"/IBM Case Manager/Widgets"});
        }

        List<WidgetsPackageDocument> packagesList = new ArrayList<WidgetsPackageDocument>();
        DocumentSet widgetsPackageSet = widgetsFolder.get_ContainedDocuments();
        for (@SuppressWarnings("rawtypes") Iterator it = widgetsPackageSet.iterator(); it.hasNext();) {
            Document d = (Document) it.next();
            // Each package is fetched again by path using its title. A document whose title
            // differs from its containment name is not found, and null is added to the list. This
            // costs one extra fetch per contained document.
            String widgetsPackageName = d.getProperties().getStringValue("DocumentTitle");
            WidgetsPackageDocument wpd = WidgetsPackageDocument.fetchWidgetsPackageDocument(designObjectStore, widgetsPackageName);
            packagesList.add(wpd);
        }

        return packagesList;
    }

    /**
     * Removes this WidgetsPackageDocument object from its parent folder, but it is not deleted from the repository.
     *
     * @exception CaseMgmtRuntimeException if the WidgetsPackageDocument object cannot be removed.
     */
    public void remove() {
        // An object without a document does nothing. The document stays in the repository; only
        // its filings are removed.
        if (doc != null) {
            // get domain
            ObjectStore objStore = doc.getObjectStore();
            objStore.fetchProperty("Domain", null);
            Domain d = objStore.get_Domain();

            UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(d, RefreshMode.REFRESH);

            // The document joins the batch so it is refreshed together with the relationships.
            ub.add(doc, null);

            // unfile from right folders
            FolderSet fs = doc.get_FoldersFiledIn();
            Folder widgetsFolder = Factory.Folder.fetchInstance(objStore, "/IBM Case Manager/Widgets", null);
            // Unfiles the document from the Widgets folder only; other filings are left as they are.
            // After this, a fetch by package name returns null.
            for (Iterator<Folder> i = fs.iterator(); i.hasNext();) {
                Folder f = i.next();
                if (!f.get_Id().equals(widgetsFolder.get_Id()))
                    continue;
                ReferentialContainmentRelationship rcr = f.unfile(doc);
                ub.add(rcr, null);

                // refresh folder for name change in case needed
                f.getProperties().putValue("FolderName", "Widgets");
                ub.add(f, null);
            }

            // Engine errors from this batch propagate unwrapped, since remove() has no catch.
            ub.updateBatch();
        }
    }

    /**
     * Updates this WidgetsPackageDocument object with the version string <i>versionNumber</i> and description <i>description</i>.
     *
     * @param versionNumber The new version string to be set to replace the current version string
     * @param description The new description to replace the current one
     * @exception CaseMgmtRuntimeException if any error occurs.
     */
    public void update(String versionNumber, String description) {
        // The fields are assigned before anything is written, so they keep the new values even if
        // the batch below throws.
        this.versionNumber = versionNumber;
        this.description = description;

        // Looked up through designObjectStore rather than the document's own store.
        ObjectStore os = designObjectStore.fetchCEObject();

        // get domain
        os.fetchProperty("Domain", null);
        Domain d = os.get_Domain();

        // validate the Widgets folder object exist now
        UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(d, RefreshMode.REFRESH);
        Folder widgetsFolder = null;

        try {
            // The folder is fetched only to add it to the batch with a change. A missing folder
            // stops the update before the document is touched.
            widgetsFolder = Factory.Folder.fetchInstance(os, "/IBM Case Manager/Widgets", null);
        }
        catch (EngineRuntimeException e) {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0585E.WIDGETS_FOLDER_NOT_FOUND", e, new Object[]{"/IBM Case Manager/Widgets"});
            }
            else {
                CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                throw e;
            }
        }

        // refresh widget folder for name change
        widgetsFolder.getProperties().putValue("FolderName", "Widgets");
        ub.add(widgetsFolder, null);

        // Needs a non-null document. An object from the empty-object fetch has none. A null
        // description is written as is, while a null version leaves the stored version unchanged
        // even though the field becomes null.
        doc.getProperties().putValue("Description", description);
        if (versionNumber != null)
            doc.getProperties().putValue("CmAcmVersionNumber", versionNumber);

        ub.add(doc, null);

        // Property changes are saved on the current document in the same batch. No checkin is done
        // here.
        ub.updateBatch();

    }

    /**
     * Gets the package name of this WidgetsPackageDocument object.
     *
     * @return the package name.
     */
    public String getWidgetPackageName() {
        return widgetsPackageName;
    }

    /**
     * Gets the version string of this WidgetsPackageDocument object.
     *
     * @return the version string.
     */
    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * Gets the description of this WidgetsPackageDocument object.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }
}
