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
 * class by symbolic name. Class names are looked up once per object store and class, and shared by
 * all the references of a case; the case type's own class can be named beforehand.
 */
public final class IdentitiesResolver
{
    private final DomainReference domainRef;
    private final Map<String, String> classNames = new HashMap<String, String>();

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
        classNames.put(key(objectStoreId.toString(), caseTypeId.toString()), caseTypeName);
    }

    /**
     * Looks up the class name of a reference that names its class by id.
     */
    public void addObjectReference(ObjectReference ref)
    {
        String classIdentity = ref.getClassIdentity();
        if (classIdentity == null || !Id.isId(classIdentity))
        {
            return;
        }
        String key = key(ref.getObjectStoreIdentity(), classIdentity);
        if (!classNames.containsKey(key))
        {
            ObjectStoreReference osRef = new ObjectStoreReference(domainRef, ref.getObjectStoreIdentity());
            ClassDescription cd = Factory.ClassDescription.fetchInstance(osRef.getFetchlessCEObject(), classIdentity, null);
            classNames.put(key, cd.get_SymbolicName());
        }
    }

    /**
     * @return the reference with its class named by symbolic name
     */
    public ObjectReference getResolvedObjectReference(final ObjectReference ref)
    {
        addObjectReference(ref);
        final String classIdentity = ref.getClassIdentity();
        if (classIdentity == null || !Id.isId(classIdentity))
        {
            return ref;
        }
        final String className = classNames.get(key(ref.getObjectStoreIdentity(), classIdentity));
        return new ObjectReference()
        {
            public String getObjectIdentity()
            {
                return ref.getObjectIdentity();
            }

            public String getClassIdentity()
            {
                return className;
            }

            public String getObjectStoreIdentity()
            {
                return ref.getObjectStoreIdentity();
            }
        };
    }
}
