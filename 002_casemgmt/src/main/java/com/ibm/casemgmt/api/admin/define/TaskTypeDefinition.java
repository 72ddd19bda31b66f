/*
 * Describes the API of a task type: identity and naming, display text, launch mode, group
 * assignment, the required flag, a single precondition and a task workflow. Almost every accessor
 * throws UnsupportedOperationException. The only working code is the precondition hierarchy.
 * There, each concrete Precondition subclass reports a fixed PreconditionType, which lets a caller
 * branch on the kind of precondition without instanceof checks.
 */
package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;

public final class TaskTypeDefinition {

    /**
     * Each constant pairs with one concrete Precondition subclass below: DOCUMENT_ADDED with
     * DocumentAddedPrecondition, and PROPERTY_CONDITION_MET with PropertyConditionMetPrecondition.
     */
    public static enum PreconditionType {
        DOCUMENT_ADDED,
        PROPERTY_CONDITION_MET
    }
    
    /**
     * Modes taken by setLaunchMode and returned by getLaunchMode; both accessors throw, so no mode
     * is stored or read.
     */
    public static enum LaunchMode {
        SYSTEM_MANUAL,
        SYSTEM_AUTOMATIC,
        USER_DISCRETIONARY
    }

    public Id getId() {
        throw new UnsupportedOperationException();
    }
    
    public String getUniqueName() {
        throw new UnsupportedOperationException();
    }

    public String getSimpleName() {
        throw new UnsupportedOperationException();
    }

    public void setDisplayName(String displayName) {
        throw new UnsupportedOperationException();
    }

    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    public void setDescription(String description) {
        throw new UnsupportedOperationException();
    }

    public String getDescription(String description) {
        throw new UnsupportedOperationException();
    }
    
    public void setDesignNote(String designNote) {
        throw new UnsupportedOperationException();
    }
    
    public String getDesignNote() {
        throw new UnsupportedOperationException();
    }

    public void setLaunchMode(LaunchMode launchMode) {
        throw new UnsupportedOperationException();
    }

    public LaunchMode getLaunchMode() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The group-assignment methods take and return int group ids, the same key type
     * TaskGroupDefinitionsCollection uses for its groups; all four throw
     * UnsupportedOperationException.
     */
    public int assignToGroup(int groupId) {
        throw new UnsupportedOperationException();
    }
    
    public boolean isAssignedToGroup() {
        throw new UnsupportedOperationException();
    }

    public int getAssignedGroupId() {
        throw new UnsupportedOperationException();
    }

    public void removeGroupAssignment() {
        throw new UnsupportedOperationException();
    }
    
    public void setRequired(boolean required) {
        throw new UnsupportedOperationException();
    }
    
    public boolean isRequired() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the kind of precondition is chosen here. getPrecondition returns the abstract base,
     * whose getPreconditionType tells which final subclass the object is.
     */
    public void setPreconditionType(PreconditionType preconditionType) {
        throw new UnsupportedOperationException();
    }
    
    public Precondition getPrecondition() {
        throw new UnsupportedOperationException();
    }

    public void removePrecondition() {
        throw new UnsupportedOperationException();
    }
    
    public TaskWorkflowDefinition addTaskWorkflowDefinition() {
        throw new UnsupportedOperationException();
    }

    public TaskWorkflowDefinition getTaskWorkflowDefinition() {
        throw new UnsupportedOperationException();
    }
    
    public void removeTaskWorkflowDefinition() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Precondition that is met when a document is added.
     */
    public static final class DocumentAddedPrecondition extends Precondition {

        /**
         * Returns a constant. This override and the one in PropertyConditionMetPrecondition are
         * the only methods here that return normally.
         */
        @Override
        public PreconditionType getPreconditionType() {
            return PreconditionType.DOCUMENT_ADDED;
        }
        
        public void setDocumentType(String uniqueTypeName) {
            throw new UnsupportedOperationException();
        }

        public String getDocumentType() {
            throw new UnsupportedOperationException();
        }
        
        public void setRepeatable(boolean repeatable) {
            throw new UnsupportedOperationException();
        }
        
        public boolean isRepeatable() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Precondition that is met when a property condition is met.
     */
    public static final class PropertyConditionMetPrecondition extends Precondition {

        /**
         * Always PROPERTY_CONDITION_MET; the condition text itself is reachable only through the
         * throwing accessors below.
         */
        @Override
        public PreconditionType getPreconditionType() {
            return PreconditionType.PROPERTY_CONDITION_MET;
        }

        public void setPropertyCondition(String condition) {
            throw new UnsupportedOperationException();
        }
    
        public String getPropertyCondition() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Base class of the task type preconditions.
     */
    public static abstract class Precondition {
        
        /**
         * Each subclass returns one fixed constant, so the value identifies the concrete class;
         * both subclasses shown are final.
         */
        public abstract PreconditionType getPreconditionType();
    }
}
