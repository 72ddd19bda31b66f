package com.ibm.casemgmt.intgimpl;

import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the object references that object-valued properties hold to references that name their
 * class by id, as the REST converters take them. A class named by symbolic name is looked up once per
 * object store and class, and shared by all the references of a case; the case type's own class can
 * be named beforehand.
 */
public final class IdentitiesResolver
{
    private final DomainReference domainRef;
    private final Map<String, String> classIds = new HashMap<String, String>();

    public IdentitiesResolver(DomainReference domainRef)
    {
        this.domainRef = domainRef;
    }

    private static String key(String objectStoreIdentity, String classIdentity)
    {
        return objectStoreIdentity.toUpperCase() + "|" + classIdentity.toUpperCase();
    }

    /**
     * Names the case type's class, so that references to cases of the type need no look-up.
     */
    public void predefineCommonClassesForCaseType(Id objectStoreId, String caseTypeName, Id caseTypeId)
    {
        classIds.put(key(objectStoreId.toString(), caseTypeName), caseTypeId.toString());
    }

    /**
     * Looks up the class id of a reference that names its class by symbolic name.
     */
    public void addObjectReference(ObjectReference ref)
    {
        String classIdentity = ref.getClassIdentity();
        if (classIdentity == null || Id.isId(classIdentity))
        {
            return;
        }
        String key = key(ref.getObjectStoreIdentity(), classIdentity);
        if (!classIds.containsKey(key))
        {
            ObjectStoreReference osRef = new ObjectStoreReference(domainRef, ref.getObjectStoreIdentity());
            ClassDescription cd = Factory.ClassDescription.fetchInstance(osRef.getFetchlessCEObject(), classIdentity, null);
            classIds.put(key, cd.get_Id().toString());
        }
    }

    /**
     * @return the reference with its class named by id
     */
    public ObjectReference getResolvedObjectReference(final ObjectReference ref)
    {
        addObjectReference(ref);
        final String classIdentity = ref.getClassIdentity();
        if (classIdentity == null || Id.isId(classIdentity))
        {
            return ref;
        }
        final String classId = classIds.get(key(ref.getObjectStoreIdentity(), classIdentity));
        return new ObjectReference()
        {
            public String getObjectIdentity()
            {
                return ref.getObjectIdentity();
            }

            public String getClassIdentity()
            {
                return classId;
            }

            public String getObjectStoreIdentity()
            {
                return ref.getObjectStoreIdentity();
            }
        };
    }
}
