package com.ibm.casemgmt.intgimpl;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.Annotation;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Helpers for repository objects that the case API and its deployment code share: finding documents,
 * folders, property descriptions and templates, creating folders and documents, and checking content
 * in.
 */
public final class CEObject
{
    private static final String ARG_SYMBOLIC_NAME = "symbolicName";
    // Lists all choice lists; the one wanted is picked by name here, so no value goes into the query.
    private static final String CHOICE_LISTS_QUERY = "SELECT [Id], [DisplayName] FROM [ChoiceList]";

    private CEObject()
    {
        super();
    }

    /**
     * Gets a document by its Id, or the current version of the version series of that Id.
     * 
     * @return the document, or null when the object store has neither
     */
    public static Document getDocument(ObjectStoreReference osRef, Id id)
    {
        ObjectStore os = osRef.getFetchlessCEObject();
        try
        {
            return Factory.Document.fetchInstance(os, id, null);
        }
        catch (EngineRuntimeException e)
        {
            throwUnlessNotFound(e);
        }
        try
        {
            return fetchVSDocument(osRef, id);
        }
        catch (EngineRuntimeException e)
        {
            throwUnlessNotFound(e);
        }
        return null;
    }

    /**
     * Same as {@link #getDocument(ObjectStoreReference, Id)} for an Id in string form; a string that
     * is no Id finds nothing.
     */
    public static Document getDocument(ObjectStoreReference osRef, String id)
    {
        if (id == null || !Id.isId(id))
        {
            return null;
        }
        return getDocument(osRef, new Id(id));
    }

    /**
     * Gets the document filed in the folder under the given name.
     * 
     * @return the document, or null when the folder holds none of that name
     */
    public static Document getDocument(ObjectStoreReference osRef, Folder folder, String containmentName)
    {
        return getDocument(osRef.getFetchlessCEObject(), folder, containmentName);
    }

    /**
     * Gets the document filed in the folder under the given name.
     * 
     * @return the document, or null when the folder holds none of that name
     */
    public static Document getDocument(ObjectStore os, Folder folder, String containmentName)
    {
        try
        {
            return Factory.Document.fetchInstance(os, folder.get_PathName() + "/" + containmentName, null);
        }
        catch (EngineRuntimeException e)
        {
            throwUnlessNotFound(e);
        }
        return null;
    }

    /**
     * Gets the current version of a version series.
     * 
     * @throws EngineRuntimeException if the object store has no such version series
     */
    public static Document fetchVSDocument(ObjectStoreReference osRef, Id versionSeriesId)
    {
        VersionSeries vs = Factory.VersionSeries.fetchInstance(osRef.getFetchlessCEObject(), versionSeriesId, null);
        return (Document) vs.get_CurrentVersion();
    }

    /**
     * @return the folder at the path, or null when there is none
     */
    public static Folder findExistingFolder(ObjectStoreReference osRef, String path)
    {
        return new FolderReference(osRef, path).fetchOptionalCEObject();
    }

    /**
     * Creates and saves a folder of the given name under the parent folder.
     */
    public static Folder createFolder(Folder parent, String name)
    {
        Folder folder = Factory.Folder.createInstance(parent.getObjectStore(), null);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    /**
     * Creates a document of the given class and title without content, checks it in and files it in
     * the folder under the title, so that it inherits the folder's permissions.
     */
    public static Document createDocumentInheritPerms(ObjectStoreReference osRef, Folder folder, String className,
            String docName)
    {
        Document doc = Factory.Document.createInstance(osRef.getFetchlessCEObject(), className);
        doc.getProperties().putValue("DocumentTitle", docName);
        doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        doc.save(RefreshMode.REFRESH);
        ReferentialContainmentRelationship rcr = folder.file(doc, AutoUniqueName.NOT_AUTO_UNIQUE, docName,
                DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
        rcr.save(RefreshMode.REFRESH);
        return doc;
    }

    /**
     * Checks in a new major version of the document whose one content element is the given text.
     */
    public static void checkInContentElement(Document doc, StringBuffer content, String retrievalName, String mimeType)
    {
        doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
        doc.save(RefreshMode.REFRESH);
        Document reservation = (Document) doc.get_Reservation();

        ContentTransfer ct = Factory.ContentTransfer.createInstance();
        ct.setCaptureSource(new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8)));
        ct.set_ContentType(mimeType);
        ct.set_RetrievalName(retrievalName);
        com.filenet.api.collection.ContentElementList elements = Factory.ContentElement.createList();
        elements.add(ct);
        reservation.set_ContentElements(elements);
        reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        reservation.save(RefreshMode.REFRESH);
    }

    /**
     * Annotates the document with an annotation of the given class whose descriptive text is the
     * given text.
     */
    public static Annotation createDocAnnotation(ObjectStoreReference osRef, Document doc, String className, String text)
    {
        Annotation annotation = Factory.Annotation.createInstance(osRef.getFetchlessCEObject(), className);
        annotation.set_AnnotatedObject(doc);
        annotation.getProperties().putValue("DescriptiveText", text);
        annotation.save(RefreshMode.REFRESH);
        return annotation;
    }

    /**
     * @return the property template of the given symbolic name, or null when there is none
     */
    public static PropertyTemplate fetchPropertyTemplate(ObjectStore os, String symbolicName)
    {
        for (Iterator<?> it = os.get_PropertyTemplates().iterator(); it.hasNext();)
        {
            PropertyTemplate pt = (PropertyTemplate) it.next();
            if (symbolicName.equalsIgnoreCase(pt.get_SymbolicName()))
            {
                return pt;
            }
        }
        return null;
    }

    /**
     * @return the choice list of the given name, or null when there is none
     */
    public static ChoiceList fetchChoiceList(ObjectStore os, String name)
    {
        RepositoryRowSet rows = searchGetRowSet(os, CHOICE_LISTS_QUERY);
        for (Iterator<?> it = rows.iterator(); it.hasNext();)
        {
            Properties props = ((RepositoryRow) it.next()).getProperties();
            if (name.equals(props.getStringValue("DisplayName")))
            {
                return Factory.ChoiceList.fetchInstance(os, props.getIdValue("Id"), null);
            }
        }
        return null;
    }

    /**
     * @return the domain of the content engine URI, fetched
     */
    public static Domain fetchP8Domain(String ceUri)
    {
        return new DomainReference(ceUri).fetchCEObject();
    }

    /**
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the list holds no description of the
     *         given symbolic name
     */
    public static PropertyDescription findRequiredPropertyDescription(PropertyDescriptionList propDescs, String symbolicName)
    {
        PropertyDescription propDesc = findOptionalPropertyDescription(propDescs, symbolicName);
        if (propDesc == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE",
                    ErrorCategory.ILLEGAL_ARGUMENT, ARG_SYMBOLIC_NAME, symbolicName);
        }
        return propDesc;
    }

    /**
     * @return the description of the given symbolic name, or null when the list holds none
     */
    public static PropertyDescription findOptionalPropertyDescription(PropertyDescriptionList propDescs, String symbolicName)
    {
        for (Iterator<?> it = propDescs.iterator(); it.hasNext();)
        {
            PropertyDescription propDesc = (PropertyDescription) it.next();
            if (symbolicName.equals(propDesc.get_SymbolicName()))
            {
                return propDesc;
            }
        }
        return null;
    }

    /**
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the properties hold no property of the
     *         given name
     */
    public static Property findRequiredProperty(Properties props, String name)
    {
        if (!props.isPropertyPresent(name))
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE",
                    ErrorCategory.ILLEGAL_ARGUMENT, ARG_SYMBOLIC_NAME, name);
        }
        return props.get(name);
    }

    /**
     * Gets the symbolic name of a class description, from the metadata cache when the description was
     * fetched without it.
     */
    public static String getClassDescriptionSymbolicName(ClassDescription classDesc)
    {
        if (classDesc.getProperties().isPropertyPresent("SymbolicName"))
        {
            return classDesc.get_SymbolicName();
        }
        MetadataCache md = Factory.MetadataCache.getDefaultInstance();
        ClassDescription cachedCd = md.getClassDescription((InstantiatingScope) classDesc.getScope(),
                classDesc.getObjectReference().getObjectIdentity());
        return cachedCd.get_SymbolicName();
    }

    /**
     * Runs the query on the object store and returns all its rows.
     */
    public static RepositoryRowSet searchGetRowSet(ObjectStore os, String query)
    {
        SearchScope scope = new SearchScope(os);
        return scope.fetchRows(new SearchSQL(query), null, null, Boolean.TRUE);
    }

    private static void throwUnlessNotFound(EngineRuntimeException e)
    {
        if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
        {
            throw e;
        }
    }
}
