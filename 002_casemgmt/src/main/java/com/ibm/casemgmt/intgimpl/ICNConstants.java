/*
 * Holds the class and property symbolic names, plus two default integer values, used when working
 * with quick-task, assignment and attachment objects. Every member is a static constant, and the
 * class is final with a private constructor, so it is only ever used through its fields.
 */
package com.ibm.casemgmt.intgimpl;

public final class ICNConstants {

    public static final String ICN_QUICK_TASK_CLASS_NAME = "IcnQuickTask";
    public static final String ICN_QUICKTASK_ASSIGNMENT_CLASS_NAME = "IcnQuickTaskAssignment";
    public static final String ICN_ATTACHMENT_BASE_CLASS_NAME = "IcnAttachmentBase";
    public static final String ICN_ATTACHMENT_COLLECTION_BASE_CLASS_NAME = "IcnAttachmentCollectionBase";
    public static final String ICN_QUICKTASK_ATTACHMENT_COLL_CLASS_NAME = "IcnQuickTaskAttachmentCollection";
    public static final String ICN_VERSIONSERIES_ATTACHMENT_CLASS_NAME = "IcnVersionSeriesAttachment";
    
    public static final String ICN_LABEL = "IcnLabel";
    public static final String ICN_DESCRIPTION = "IcnDescription";
    public static final String ICN_REQUIRED_STATE = "IcnRequiredState";
    public static final String ICN_ORIGINATOR = "IcnOriginator";
    public static final String ICN_DEADLINE_DATE = "IcnDeadlineDate";
    public static final String ICN_ASSIGNMENTS = "IcnAssignments";
    /**
     * Same string as the DocumentTitle property key that ContentElementHelper writes as a literal
     * when it creates a document.
     */
    public static final String DOCUMENTTITLE = "DocumentTitle";
    public static final String ICN_VERSIONSERIES = "IcnVersionSeries";
    /**
     * Holds the same value as ICN_ATTACHMENT_COLLECTION below, so code using either constant
     * refers to the same property.
     */
    public static final String ICN_ATTACHMENT_COLL = "IcnAttachmentCollection";
    public static final String ICN_ATTACHMENTS = "IcnAttachments";
    public static final String ICN_ATTACHMENT_COLLECTIONS = "IcnAttachmentCollections";
    public static final String ICN_ATTACHMENT_COLLECTION = "IcnAttachmentCollection";
    
    

    public static final int ICN_REQUIRED_STATE_DEFAULT_VALUE = 1;
    public static final int ICN_ASSIGNMENT_STATE_DEFAULT_VALUE = 1;
    public static final String ICN_ASSIGNMENT_STATE = "IcnAssignmentState";
    /**
     * Equal to ICN_QUICK_TASK_CLASS_NAME, so a comparison against either constant matches the same
     * string.
     */
    public static final String ICN_QUICK_TASK = "IcnQuickTask";
    public static final String ICN_ASSIGNER = "IcnAssigner";
    public static final String ICN_ASSIGNEE = "IcnAssignee";
    public static final String ICN_FOLDER_COORDINATOR = "IcnFolderCoordinator";
    public static final String DEFAULT_ATTACHMENT_COLLECTION_LABEL = "defaultAttachmentCollectionName";
    
    private ICNConstants() { 
        // This is a utility class, it cannot be instantiated.
    }

}
