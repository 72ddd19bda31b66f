/*
 * Wraps one connection definition document in the design object store and lets callers read,
 * change, save, delete or link it to a solution. The static fetch and create methods find or file
 * the document through CEObject and build the wrapper. The constructor then reads the first
 * content element into an in-memory Properties object. The property accessors edit the document's
 * properties directly. The setting accessors change only the in-memory Properties, so setting
 * edits reach the repository only through save(). save() checks out the document, puts the
 * serialized settings and the present properties on the reservation, checks it in as a major
 * version and rebinds the wrapper to it.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Wraps a CmAcmConnectionDefinition document filed under its name in "/IBM Case Manager/Connection
 * Definitions" of a design object store. The connection point, the mashup server URI, the integration
 * and target environment types and the description are properties of the document; the other settings
 * (web application and space template ids, content manager settings, per-solution external data URIs,
 * space deployment dates and page registrations) are the lines of its one content element, in
 * java.util.Properties form. Changes are kept in this object until {@link #save()} checks in a new
 * version, or {@link #saveProperties()} saves the document's properties alone.
 */
public final class ConnectionDefinitionDocument {

    /** The folder holding the connection definitions of a design object store. */
    public static final String FOLDER_PATH = "/IBM Case Manager/Connection Definitions";
    private static final String CLASS_NAME = "CmAcmConnectionDefinition";
    private static final String CONNECTION_POINT = "CmAcmPEConnectionPoint";
    private static final String MASHUP_SERVER_URI = "CmAcmMashupServerURI";
    private static final String INTEGRATION_TYPE = "CmAcmIntegrationType";
    private static final String TARGET_ENVIRONMENT_TYPE = "CmAcmTargetEnvironmentType";
    /**
     * The prefixes below build per-item keys in the settings, for example "page." + "ABC_Home"
     * gives "page.ABC_Home".
     */
    private static final String PAGE_KEY = "page.";
    private static final String EXTERNAL_DATA_URI_KEY = "externalDataURI.";
    private static final String SPACE_DEPLOYMENT_DATE_KEY = "spaceDeploymentDate.";

    private final ObjectStoreReference designOS;
    private final String name;
    /**
     * Not final because save() replaces it with the newly checked-in version, which all later
     * reads and saves use.
     */
    private Document doc;
    /**
     * Loaded once in the constructor; setters change only this copy until save() writes it as
     * content.
     */
    private final Properties settings;

    private ConnectionDefinitionDocument(ObjectStoreReference designOS, String name, Document doc) {
        this.designOS = designOS;
        this.name = name;
        this.doc = doc;
        // A freshly created document has no content elements, so its settings start empty.
        this.settings = readSettings(doc);
    }

    /**
     * A read-only view of a connection definition.
     */
    public interface Unmodifiable {
        String getName();
        String getConnectionPoint();
        String getMashupServerURI();
        String getWebAppId();
        /**
         * Id of the version that was wrapped when the view was made.
         */
        Id getVersionId();
    }

    /**
     * @return the connection definition of the given name
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException (NOT_FOUND) when there is none
     */
    public static ConnectionDefinitionDocument fetchDefinition(ObjectStoreReference designOS, String name) {
        // Delegates with creation off, so a missing definition raises NOT_FOUND instead of being
        // filed.
        return fetchDefinition(designOS, name, false);
    }

    /**
     * @param createIfNonExisting create the definition when there is none of that name
     */
    public static ConnectionDefinitionDocument fetchDefinition(ObjectStoreReference designOS, String name,
            boolean createIfNonExisting) {
        // Null and empty names are rejected with BAD_REQUEST before any repository lookup.
        if (name == null || name.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0487E.INVALID_CONNECTION_DEFINITION_NAME",
                    ErrorCategory.BAD_REQUEST);
        }
        Folder folder = CEObject.findExistingFolder(designOS, FOLDER_PATH);
        // A missing folder is handled like a missing document, so it either creates the definition
        // or reports NOT_FOUND.
        Document doc = folder == null ? null : CEObject.getDocument(designOS, folder, name);
        if (doc == null) {
            if (createIfNonExisting) {
                return createDefinition(designOS, name);
            }
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0071E.CONNECTION_DEFINITION_DATA_RETRIEVAL_EXCEPTION", ErrorCategory.NOT_FOUND, new Object[]{name});
        }
        // Wraps the current version of the series rather than the filed document, so settings and
        // properties come from the latest version.
        return new ConnectionDefinitionDocument(designOS, name, (Document) doc.get_VersionSeries().get_CurrentVersion());
    }

    /**
     * @return the connection definition that the solution folder's CmAcmProjectArea names
     */
    public static ConnectionDefinitionDocument fetchDefinitionForSolution(ObjectStoreReference designOS, String solutionName) {
        Folder solFolder = CEObject.findExistingFolder(designOS, "/IBM Case Manager/Solutions/" + solutionName);
        Object projectArea = solFolder == null ? null : solFolder.getProperties().getObjectValue("CmAcmProjectArea");
        // The instanceof check also rejects null, so a missing solution folder and an unset or
        // non-series CmAcmProjectArea give the same NOT_FOUND error.
        if (!(projectArea instanceof VersionSeries)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION", ErrorCategory.NOT_FOUND, new Object[]{solutionName});
        }
        Document current = (Document) ((VersionSeries) projectArea).get_CurrentVersion();
        // The name comes from the current version's DocumentTitle, not from the solution.
        return new ConnectionDefinitionDocument(designOS, current.getProperties().getStringValue("DocumentTitle"), current);
    }

    /**
     * @param mashupServerURI only the definitions of this mashup server; null for all
     */
    public static List<ConnectionDefinitionDocument> fetchDefinitions(ObjectStore designOS, String mashupServerURI) {
        List<ConnectionDefinitionDocument> list = new ArrayList<ConnectionDefinitionDocument>();
        // One reference is shared by every wrapper built in the loop.
        ObjectStoreReference osRef = new ObjectStoreReference(designOS);
        Folder folder = CEObject.findExistingFolder(osRef, FOLDER_PATH);
        // With no definitions folder the result is an empty list, not an error.
        if (folder == null) {
            return list;
        }
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();) {
            Document d = (Document) it.next();
            // Each contained document is wrapped as found, not moved to its current version, and
            // its content is read even if the filter then drops it.
            ConnectionDefinitionDocument cdd = new ConnectionDefinitionDocument(osRef,
                    d.getProperties().getStringValue("DocumentTitle"), d);
            // When a filter is given, definitions without a mashup server URI never match, because
            // equals(null) is false.
            if (mashupServerURI == null || mashupServerURI.equals(cdd.getMashupServerURI())) {
                list.add(cdd);
            }
        }
        return list;
    }

    /**
     * Creates the definition, with no settings, and files it; the folder is made when missing.
     */
    public static ConnectionDefinitionDocument createDefinition(ObjectStoreReference designOS, String name) {
        // Same name check as fetchDefinition, since this method is also public on its own.
        if (name == null || name.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0487E.INVALID_CONNECTION_DEFINITION_NAME",
                    ErrorCategory.BAD_REQUEST);
        }
        Folder folder = CEObject.findExistingFolder(designOS, FOLDER_PATH);
        // Missing folders are created top-down: "/IBM Case Manager" under the root folder if
        // needed, then "Connection Definitions" inside it.
        if (folder == null) {
            Folder parent = CEObject.findExistingFolder(designOS, "/IBM Case Manager");
            if (parent == null) {
                parent = CEObject.createFolder(designOS.fetchCEObject().get_RootFolder(), "IBM Case Manager");
            }
            folder = CEObject.createFolder(parent, "Connection Definitions");
        }
        // The new document has no content, so its settings stay empty until the first save().
        Document doc = CEObject.createDocumentInheritPerms(designOS, folder, CLASS_NAME, name);
        return new ConnectionDefinitionDocument(designOS, name, doc);
    }

    /**
     * Only the first content element is read; no elements gives empty settings, and an IOException
     * is rethrown as A0071E.
     */
    private static Properties readSettings(Document doc) {
        Properties props = new Properties();
        ContentElementList elements = doc.get_ContentElements();
        if (elements != null && !elements.isEmpty()) {
            // try-with-resources closes the content stream even when load fails.
            try (InputStream in = ((ContentTransfer) elements.get(0)).accessContentStream()) {
                props.load(in);
            } catch (IOException e) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0071E.CONNECTION_DEFINITION_DATA_RETRIEVAL_EXCEPTION", e, new Object[]{e.getLocalizedMessage()});
            }
        }
        return props;
    }

    /**
     * Checks in a new version holding the current settings and properties.
     */
    public void save() {
        // The settings are serialized before the checkout, so a write failure throws before any
        // reservation exists.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            settings.store(out, null);
        } catch (IOException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0070E.CONNECTION_DEFINITION_UPDATE_EXCEPTION", e, new Object[]{e.getLocalizedMessage()});
        }
        doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
        // Saving with REFRESH commits the checkout so that get_Reservation returns the new
        // reservation object.
        doc.save(RefreshMode.REFRESH);
        Document reservation = (Document) doc.get_Reservation();
        // Only properties present on the current version are copied, so an absent one stays unset
        // on the new version.
        for (String prop : new String[]{CONNECTION_POINT, MASHUP_SERVER_URI, INTEGRATION_TYPE, TARGET_ENVIRONMENT_TYPE, "Description"}) {
            if (doc.getProperties().isPropertyPresent(prop)) {
                reservation.getProperties().putObjectValue(prop, doc.getProperties().getObjectValue(prop));
            }
        }
        ContentTransfer ct = Factory.ContentTransfer.createInstance();
        ct.setCaptureSource(new ByteArrayInputStream(out.toByteArray()));
        ct.set_ContentType("text/plain");
        // The retrieval name is the definition name plus ".properties", e.g. "Dev" gives
        // "Dev.properties".
        ct.set_RetrievalName(name + ".properties");
        ContentElementList elements = Factory.ContentElement.createList();
        elements.add(ct);
        // Replaces the content with exactly this one element, which is the element readSettings
        // loads later.
        reservation.set_ContentElements(elements);
        reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        reservation.save(RefreshMode.REFRESH);
        // Later getters, saveProperties and getUnmodifiable now work on the checked-in version. An
        // exception after the checkout is committed leaves the reservation in place, and
        // cancelCheckout can delete it.
        doc = reservation;
    }

    /** Saves the document's properties without a new version. */
    public void saveProperties() {
        // Commits only pending property changes; settings edits stay in memory until save().
        doc.save(RefreshMode.REFRESH);
    }

    /** Deletes every version of the definition. */
    public void delete() {
        VersionSeries vs = doc.get_VersionSeries();
        vs.delete();
        // The deletion of the whole series takes effect only when this save runs.
        vs.save(RefreshMode.REFRESH);
    }

    /** Releases a reservation that another update left behind. */
    public void cancelCheckout() {
        Document reservation = (Document) doc.get_Reservation();
        // A null reservation means the document is not checked out, so there is nothing to delete.
        if (reservation != null) {
            reservation.delete();
            reservation.save(RefreshMode.REFRESH);
        }
    }

    /** Makes this definition the project area of the solution folder. */
    public void setSolutionProjectArea(Folder solutionFolder) {
        // Stores the version series rather than a version, so fetchDefinitionForSolution always
        // follows it to the current version.
        solutionFolder.getProperties().putObjectValue("CmAcmProjectArea", doc.get_VersionSeries());
        solutionFolder.save(RefreshMode.REFRESH);
    }

    /**
     * Captures the values now; later setters or save() do not change the returned view.
     */
    public Unmodifiable getUnmodifiable() {
        final String connectionPoint = getConnectionPoint();
        final String mashupServerURI = getMashupServerURI();
        final String webAppId = getWebAppId();
        final Id versionId = doc.get_Id();
        return new Unmodifiable() {
            public String getName() { return name; }
            public String getConnectionPoint() { return connectionPoint; }
            public String getMashupServerURI() { return mashupServerURI; }
            public String getWebAppId() { return webAppId; }
            public Id getVersionId() { return versionId; }
        };
    }

    public String getName() { return name; }
    public Document getDocument() { return doc; }
    public Id getVersionSeriesId() { return doc.get_VersionSeries().get_Id(); }
    public Date getLastModified() { return doc.get_DateLastModified(); }

    public boolean isCurrentUserAccessGranted(int accessToCompare) {
        Integer allowed = doc.getAccessAllowed();
        // True only when every requested bit is allowed: with allowed 0b0111, asking for 0b0101
        // gives true and asking for 0b1000 gives false. A null grant gives false.
        return allowed != null && (allowed.intValue() & accessToCompare) == accessToCompare;
    }

    public String getDescription() { return doc.getProperties().getStringValue("Description"); }
    public void setDescription(String description) { doc.getProperties().putValue("Description", description); }
    /**
     * Goes through stringProperty, so an absent property reads as null.
     */
    public String getConnectionPoint() { return stringProperty(CONNECTION_POINT); }
    public void setConnectionPoint(String connectionPoint) { doc.getProperties().putValue(CONNECTION_POINT, connectionPoint); }
    public String getMashupServerURI() { return stringProperty(MASHUP_SERVER_URI); }
    public void setMashupServerURI(String uri) { doc.getProperties().putValue(MASHUP_SERVER_URI, uri); }

    /** @return the integration type; P8 when none is set */
    public IntegrationType getIntegrationType() {
        // Both an absent property and a present null value fall back to P8.
        Integer value = doc.getProperties().isPropertyPresent(INTEGRATION_TYPE) ? doc.getProperties().getInteger32Value(INTEGRATION_TYPE) : null;
        return value == null ? IntegrationType.P8 : IntegrationType.fromIntValue(value.intValue());
    }

    public void setIntegrationType(IntegrationType type) { doc.getProperties().putValue(INTEGRATION_TYPE, Integer.valueOf(type.intValue())); }

    /** @return the target environment type; development when none is set */
    public TargetEnvironmentType getTargetEnvironmentType() {
        // Both an absent property and a present null value fall back to DEVELOPMENT.
        Integer value = doc.getProperties().isPropertyPresent(TARGET_ENVIRONMENT_TYPE) ? doc.getProperties().getInteger32Value(TARGET_ENVIRONMENT_TYPE) : null;
        return value == null ? TargetEnvironmentType.DEVELOPMENT : TargetEnvironmentType.fromIntValue(value.intValue());
    }

    public void setTargetEnvironmentType(TargetEnvironmentType type) {
        doc.getProperties().putValue(TARGET_ENVIRONMENT_TYPE, Integer.valueOf(type.intValue()));
    }

    /**
     * Setting getters read the in-memory Properties. Setters go through setSetting, so passing
     * null removes the key.
     */
    public String getWebAppId() { return settings.getProperty("webAppId"); }
    public void setWebAppId(String id) { setSetting("webAppId", id); }
    public String getHomeSpaceTempateId() { return settings.getProperty("homeSpaceTemplateId"); }
    public void setHomeSpaceTempateId(String id) { setSetting("homeSpaceTemplateId", id); }
    public String getCaseSpaceTempateId() { return settings.getProperty("caseSpaceTemplateId"); }
    public void setCaseSpaceTempateId(String id) { setSetting("caseSpaceTemplateId", id); }
    public String getStepSpaceTempateId() { return settings.getProperty("stepSpaceTemplateId"); }
    public void setStepSpaceTempateId(String id) { setSetting("stepSpaceTemplateId", id); }
    public String getCM8LibraryName() { return settings.getProperty("cm8LibraryName"); }
    public void setCM8LibraryName(String value) { setSetting("cm8LibraryName", value); }
    public String getCM8HostName() { return settings.getProperty("cm8HostName"); }
    public void setCM8HostName(String value) { setSetting("cm8HostName", value); }
    public String getCM8PortNumber() { return settings.getProperty("cm8PortNumber"); }
    public void setCM8PortNumber(String value) { setSetting("cm8PortNumber", value); }
    public String getCM8SchemaName() { return settings.getProperty("cm8SchemaName"); }
    public void setCM8SchemaName(String value) { setSetting("cm8SchemaName", value); }
    /**
     * One key per solution prefix, for example prefix "ABC" uses "externalDataURI.ABC".
     */
    public String getExternalDataURI(String solutionPrefix) { return settings.getProperty(EXTERNAL_DATA_URI_KEY + solutionPrefix); }
    public void setExternalDataURI(String solutionPrefix, String uri) { setSetting(EXTERNAL_DATA_URI_KEY + solutionPrefix, uri); }

    public Date getSpaceDeploymentDate(String solutionPrefix) {
        String value = settings.getProperty(SPACE_DEPLOYMENT_DATE_KEY + solutionPrefix);
        // Stored as epoch milliseconds in decimal; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        return value == null ? null : new Date(Long.parseLong(value));
    }

    public void setSpaceDeploymentDate(String solutionPrefix, Date date) {
        // A null date removes the key; otherwise e.g. epoch time 0 is stored as "0".
        setSetting(SPACE_DEPLOYMENT_DATE_KEY + solutionPrefix, date == null ? null : Long.toString(date.getTime()));
    }

    /** @return the physical id registered for the page's logical name (prefix_name), or null */
    public String getPhysicalPageId(String logicalName) { return settings.getProperty(PAGE_KEY + logicalName); }
    public void setPhysicalPageId(String logicalName, String pageId) { setSetting(PAGE_KEY + logicalName, pageId); }
    public void removePhysicalPageId(String logicalName) { settings.remove(PAGE_KEY + logicalName); }

    /**
     * Properties rejects null values, so a null value removes the key instead of being stored.
     */
    private void setSetting(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    /**
     * Checks presence first so an unset property gives null.
     */
    private String stringProperty(String name) {
        return doc.getProperties().isPropertyPresent(name) ? doc.getProperties().getStringValue(name) : null;
    }
}
