package com.ibm.casemgmt.api;

import com.filenet.api.core.Annotation;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CommentContext;

import java.util.Date;

/**
 * Representation of comments on roster items.
 */
public final class Comment
{
    private Id id;
    private String creator;
    private String text;
    private CommentContext context;
    private Date dateCreated;
    
    // If the context is DOCUMENT, then documentTitle is set and itemId is set
    // to the Document's Id.
    private String documentTitle = null;
    private Id itemId = null;
    
    // If the context is WORK, then the following attributes are set and 
    // itemId is set to the Work Item's Id.
    private String workClassName = null;
    private String workStepName = null;
    private String workWorkflowNumber = null;
    private String workResponse = null;

    /**
     * CONSTRUCTOR
     * Used for a comment read from its annotation; the item is the commented version series or task
     */
    Comment( Annotation annotation )
    {
        this( annotation.get_Id(), annotation.get_Creator(), annotation.getProperties().getStringValue( "CmAcmCommentText" ),
              CommentContext.fromIntValue( annotation.getProperties().getInteger32Value( "CmAcmAction" ) ), annotation.get_DateCreated() );
        com.filenet.api.property.Properties props = annotation.getProperties();
        IndependentObject item = props.isPropertyPresent( "CmAcmCommentedVersionSeries" ) ? (IndependentObject) props.getEngineObjectValue( "CmAcmCommentedVersionSeries" )
                : props.isPropertyPresent( "CmAcmCommentedTask" ) ? (IndependentObject) props.getEngineObjectValue( "CmAcmCommentedTask" ) : null;
        this.itemId = item == null ? null : new Id( item.getObjectReference().getObjectIdentity() );
        this.documentTitle = props.isPropertyPresent( "DocumentTitle" ) ? props.getStringValue( "DocumentTitle" ) : null;
        this.workClassName = props.isPropertyPresent( "CmAcmWorkClassName" ) ? props.getStringValue( "CmAcmWorkClassName" ) : null;
        this.workStepName = props.isPropertyPresent( "CmAcmStepName" ) ? props.getStringValue( "CmAcmStepName" ) : null;
        this.workWorkflowNumber = props.isPropertyPresent( "CmAcmWorkflowNumber" ) ? props.getStringValue( "CmAcmWorkflowNumber" ) : null;
        this.workResponse = props.isPropertyPresent( "CmAcmResponse" ) ? props.getStringValue( "CmAcmResponse" ) : null;
    }

    /**
     * CONSTRUCTOR
     * Used for comments on a case or role 
     */
    Comment( Id id, String creator, String text, CommentContext context, Date dateCreated )
    {
        this.id = id;
        this.creator = creator;
        this.text = text;
        this.context = context;
        this.dateCreated = dateCreated;
    }
    
    /**
     * CONSTRUCTOR
     * Used for comments on a document
     */
    Comment( Id id, String creator, String text, CommentContext context, Date dateCreated, Id itemId, String documentTitle )
    {
        this.id = id;
        this.creator = creator;
        this.text = text;
        this.context = context;
        this.dateCreated = dateCreated;
        
        this.itemId = itemId;
        this.documentTitle = documentTitle;
    }

    /**
     * CONSTRUCTOR
     * Used for comments on a work item
     */
    Comment( Id id, String creator, String text, CommentContext context, Date dateCreated, 
            Id itemId, String workClassName, String workStepName, String workWorkflowNumber, String workResponse )
    {
        this.id = id;
        this.creator = creator;
        this.text = text;
        this.context = context;
        this.dateCreated = dateCreated;
        
        this.itemId = itemId;
        this.workClassName = workClassName;
        this.workStepName = workStepName;
        this.workWorkflowNumber = workWorkflowNumber; 
        this.workResponse = workResponse; 
    }
    
    /**
     * CONSTRUCTOR
     * Used for comments on a task
     */
    Comment( Id id, String creator, String text, CommentContext context, Date dateCreated, Id taskId )
    {
        this.id = id;
        this.creator = creator;
        this.text = text;
        this.context = context;
        this.dateCreated = dateCreated;
        this.itemId = taskId;  
    }
    
    /**
     * Get the comment Id
     * @return Id comment Id
     */
    public Id getId()
    {
        return this.id; 
    }
    
    /**
     * Get the creator of the comment
     * @return String creator
     */
    public String getCreator()
    {
        return this.creator; 
    }
    
    /**
     * Get the comment text 
     * @return String text
     */
    public String getText()
    {
        return this.text; 
    }
    
    /**
     * Get the context of the comment
     * @return CommentContext 
     */
    public CommentContext getContext()
    {
        return this.context; 
    }
    
    /**
     * Get the date the comment was created
     * @return Date 
     */
    public Date getDateCreated()
    {
        return (Date)this.dateCreated.clone(); 
    }
    
    /**
     * Get the document title if the comment is for a document
     * @return String document item title
     */
    public String getDocumentTitle()
    {
        return this.documentTitle;  
    }
  
    /**
     * Get the Id of the roster item that this comment applies to (returned for
     * DOCUMENT, WORK and task comments).  Otherwise null will be returned. 
     * @return Id item Id
     */
    public Id getItemId()
    {
        return this.itemId;  
    }
  
    /**
     * Get the class name of the work item to which this comment applies (returned for WORK).
     * Else null is returned.
     * @return String work class
     */
    public String getWorkClassName()
    {
        return this.workClassName;  
    }
    
    /**
     * Get the step name of the work item to which this comment applies (returned for WORK).
     * Else null is returned.
     * @return String step name
     */
    public String getWorkStepName()
    {
        return this.workStepName;  
    }
    
    /**
     * Get the workflow number of the work item to which this comment applies (returned for WORK).
     * Else null is returned.
     * @return String workflow number.
     */
    public String getWorkWorkflowNumber()
    {
        return this.workWorkflowNumber;  
    }
    
    /**
     * Get the work item response for this comment (returned for WORK).
     * Else null is returned.
     * @return String work response
     */
    public String getWorkResponse()
    {
        return this.workResponse;  
    }
}
