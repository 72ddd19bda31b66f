package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.define.properties.PropertyDefinitionDefinitionsCollection;

/**
 * Represents a document type definition used by a solution.
 * 
 * <p>A document type in IBM Case Manager may be thought of as a <em>complex</em> content type
 *    for objects.  That is, it defines additional attributes beyond those typical of the generic
 *    document class available within the content management system.  In particular, document types
 *    in IBM Case Manager represent P8 document classes.</p>
 */
public final class DocumentTypeDefinition
{
    /**
     * Every getter and setter in this class throws UnsupportedOperationException. No document type
     * data can be read or changed through it, including the reuse flag, names and property
     * definitions.
     */
    public Id getId() { throw new UnsupportedOperationException(); }
    public boolean isReuseType() { throw new UnsupportedOperationException(); }
    public String getUniqueName() { throw new UnsupportedOperationException(); }
    public String getSimpleName() { throw new UnsupportedOperationException(); }
    public void setDisplayName(String displayName) { throw new UnsupportedOperationException(); }
    public String getDisplayName() { throw new UnsupportedOperationException(); }
    public void setDescription(String description) { throw new UnsupportedOperationException(); }
    public String getDescription() { throw new UnsupportedOperationException(); }
    public PropertyDefinitionDefinitionsCollection getPropertyDefinitionDefinitionsCollection()
        { throw new UnsupportedOperationException(); }
}
