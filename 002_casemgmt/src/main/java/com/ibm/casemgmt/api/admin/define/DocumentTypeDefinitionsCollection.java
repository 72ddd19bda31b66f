package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;

import java.util.Iterator;
import java.util.List;

/**
 * Represents the collection of document types of a solution. 
 * 
 * <p>A document type in IBM Case Manager may be thought of as a <em>complex</em> content type
 *    for objects.  That is, it defines additional attributes beyond those typical of the generic
 *    document class available within the content management system.  In particular, document types
 *    in IBM Case Manager represent P8 document classes.</p>
 */
public final class DocumentTypeDefinitionsCollection
{
    /**
     * Every method in this collection throws UnsupportedOperationException, including adding,
     * iterating, lookup by simple or unique name, and removal. None returns null or an empty
     * result.
     */
    public DocumentTypeDefinition addSolutionScopedDocumentType(String simpleName, Id id)
        { throw new UnsupportedOperationException(); }
    public DocumentTypeDefinition addReuseDocumentType(String uniqueName) { throw new UnsupportedOperationException(); }
    public Iterator<DocumentTypeDefinition> iterator() { throw new UnsupportedOperationException(); }
    public List<DocumentTypeDefinition> getDocumentTypes() { throw new UnsupportedOperationException(); }
    public DocumentTypeDefinition getDocumentTypeBySimpleName(String simpleName) { throw new UnsupportedOperationException(); }
    public DocumentTypeDefinition getDocumentTypeByUniqueName(String uniqueName) { throw new UnsupportedOperationException(); }
    public void removeAndFixupCommonReferences(String uniqueName) { throw new UnsupportedOperationException(); }
}
