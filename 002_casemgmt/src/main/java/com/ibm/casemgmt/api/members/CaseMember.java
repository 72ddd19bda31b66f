/*
 * Wraps a Content Engine persistable object and reads and writes its label, assigner, assignee and
 * folder-coordinator properties through the object's property collection. Getters return null when
 * a property is absent from that collection. The assigner and assignee setters, like
 * initFolderCoordinator, refuse to overwrite a property that is already present and throw
 * IllegalStateException instead. Changes stay on the wrapped object until prepareUpdatingBatch
 * adds it to a caller's UpdatingBatch, which happens only when some property is dirty.
 */
package com.ibm.casemgmt.api.members;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Folder;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;

public abstract class CaseMember
{
    protected static final String LABEL_PROPERTY_NAME = "IcnLabel";
    protected static final String ASSIGNER_PROPERTY_NAME = "IcnAssigner";
    protected static final String ASSIGNEE_PROPERTY_NAME = "IcnAssignee";
    protected static final String FOLDER_COORDINATOR_PROPERTY_NAME = "IcnFolderCoordinator";
    
    /**
     * The wrapped engine object. All member state lives in its property collection rather than in
     * Java fields, and subclasses read their own extra properties from it.
     */
    protected final CmAbstractPersistable ceCaseMember;
    
    
    
    protected CaseMember(CmAbstractPersistable ceCaseMember)
    {
        this.ceCaseMember = ceCaseMember;
    }
    
    
    
    /**
     * Links the member to its case folder and may be done only once: a second call, or a call on
     * an object that already has the property, throws IllegalStateException.
     */
    final void initFolderCoordinator(Folder folderCoordinator)
    {
        if (ceCaseMember.getProperties().isPropertyPresent(FOLDER_COORDINATOR_PROPERTY_NAME))
            throw new IllegalStateException();
        
        ceCaseMember.getProperties().putValue(FOLDER_COORDINATOR_PROPERTY_NAME, folderCoordinator);
    }
    
    
    
    /**
     * Writes an explicit null rather than removing the property, so the change is dirty and a
     * later batch persists the unlinking. The cast selects the EngineObject overload of putValue.
     */
    final void setOrphanRemoved()
    {
        ceCaseMember.getProperties().putValue(FOLDER_COORDINATOR_PROPERTY_NAME, (EngineObject)null);
    }
    
    
    
    public final Id getId()
    {
        Id id = null;
        
        // A fetched object carries its Id property, but a newly created one may not, so in that
        // case the Id is built from the object reference's identity.
        if (ceCaseMember.getProperties().isPropertyPresent("Id"))
            id = ceCaseMember.get_Id();
        else
            id = new Id(ceCaseMember.getObjectReference().getObjectIdentity());

        return id;
    }
    
    
    
    public final String getLabel()
    {
        String label = null;
        if (ceCaseMember.getProperties().isPropertyPresent(LABEL_PROPERTY_NAME))
            label = ceCaseMember.getProperties().getStringValue(LABEL_PROPERTY_NAME);
        return label;
    }
    
    
    
    public final void setLabel(String label)
    {
        ceCaseMember.getProperties().putValue(LABEL_PROPERTY_NAME, label);
    }
    
    
    
    public final User getAssignee()
    {
        User assignee = null;
        if (ceCaseMember.getProperties().isPropertyPresent(ASSIGNEE_PROPERTY_NAME))
            assignee = (User)ceCaseMember.getProperties().getEngineObjectValue(ASSIGNEE_PROPERTY_NAME);
        return assignee;
    }
    

    
    public final void setAssignee(User assignee)
    {
        // One-time assignment: a property that is present counts as already set, even when its
        // value is null.
        if (ceCaseMember.getProperties().isPropertyPresent(ASSIGNEE_PROPERTY_NAME) == false)
            ceCaseMember.getProperties().putValue(ASSIGNEE_PROPERTY_NAME, assignee);
        else
            throw new IllegalStateException();
    }
    
    
    
    public final User getAssigner()
    {
        User assigner = null;
        if (ceCaseMember.getProperties().isPropertyPresent(ASSIGNER_PROPERTY_NAME))
            assigner = (User)ceCaseMember.getProperties().getEngineObjectValue(ASSIGNER_PROPERTY_NAME);
        return assigner;
    }
    

    
    public final void setAssigner(User assigner)
    {
        if (ceCaseMember.getProperties().isPropertyPresent(ASSIGNER_PROPERTY_NAME) == false)
            ceCaseMember.getProperties().putValue(ASSIGNER_PROPERTY_NAME, assigner);
        else
            throw new IllegalStateException();
    }
    
    
    
    /**
     * Clean objects are skipped, so saving unchanged members adds nothing to the batch. The object
     * is added with no property filter.
     */
    protected void prepareUpdatingBatch(UpdatingBatch ub)
    {
        if (ceCaseMember.getProperties().isDirty())
            ub.add(ceCaseMember, null);
    }
}
