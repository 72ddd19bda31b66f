package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.core.Folder;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.DynamicClientContextProvider;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.context.DynamicClientContextHelper;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalRequestMode;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWException;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWQueue;
import filenet.vw.api.VWQueueQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWUserInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides a way to lock, save and dispatch a workflow step and manage step parameters and
 * case properties. It wraps an underlying VWStepElement instance. If the case type uses external data,
 * case property values are refreshed from the external data service when the work item is fetched,
 * saved or completed.
 */
public final class WorkItem
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    /**
     * This is a shared zero-length array returned when no external refresh takes place. Having no
     * elements, it can be handed to every caller without one caller's changes reaching another.
     */
    private static final String[] STRING_ARRAY_PROTOTYPE = new String[0];
    /**
     * These step fields link a workflow step to its case folder and case task. Steps of non-case
     * workflows may not have them.
     */
    private static final String F_CASE_FOLDER = "F_CaseFolder";
    private static final String F_CASE_TASK = "F_CaseTask";
    
    private final VWSession vwsession;
    private final ObjectStoreReference targetOS;
    private VWStepElement stepElem;
    private ParametersCollection parametersCollection;
    /**
     * This stays null for a step not linked to a case folder. caseClassDesc is then null too, and
     * all external data handling is skipped.
     */
    private Id caseFolderId;
    private ClassDescription caseClassDesc;
    private Id caseTaskId;
    private VWStepProcessorInfo stepProcessorInfo;
    /**
     * This holds the opaque identifier returned by the external data service and is replaced after
     * every external fetch. While it is null, fetchDependentParameterChanges and prepareSave do
     * nothing.
     */
    private String externDataIdent;
    
    
    /** 
     * Fetch a WorkItem instance for the step with the given work object number in the given queue.
     * <p>
     * @param vwsess
     *      The VWSession on which to operate.
     * @param queueName
     *      The queue containing the step.
     * @param wobNum
     *      The workflow object number, i.e. the WOBNUM, of the work item step.
     * @param targetOS
     *      The target object store to which the workflow data step belongs. It must match the
     *      object store of <b>vwsess</b>.
     * @param boundUser
     *      The user for whom the step is to be fetched when the queue is a user-centric queue, or
     *      <b>null</b>. It may be a Number holding the user ID, or text holding either the numeric
     *      user ID or the user name. An empty string is treated like <b>null</b>.
     * @return
     *      A {@link com.ibm.casemgmt.api.tasks.WorkItem WorkItem} instance providing methods for locking and 
     *      dispatching the step.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException
     *      if there is no matching step available given the provided parameters.
     * @throws IllegalStateException if the object store of <b>vwsess</b> does not match <b>targetOS</b>.
     */
    public static WorkItem fetchInstance(VWSession vwsess, String queueName, String wobNum, ObjectStoreReference targetOS, Object boundUser)
    {
        // If the passed object store name looks like an ID then it must be the same as the target object store of the VWSession;
        // otherwise, if it's not the same as the symbolic name of the target object store, throw.
        if (Id.isId(targetOS.getObjectStoreIdentity()))
        {
            // The comparison ignores case, so ID text differing only in letter case still matches
            // the session's store.
            String strObjStoreId = vwsess.getObjectStoreId().toString();
            
            if (!targetOS.getObjectStoreIdentity().equalsIgnoreCase(strObjStoreId))
            {
                throw new IllegalStateException("Target object store -- " + targetOS.getObjectStoreIdentity() +
                    " -- does not equal conn pt object store -- " + strObjStoreId);
            }
        }
        else if (!targetOS.getObjectStoreIdentity().equalsIgnoreCase(vwsess.getObjectStoreSymbolicName()))
        {
            throw new IllegalStateException("Target object store -- " + targetOS.getObjectStoreIdentity() +
                " -- does not equal conn pt object store -- " + vwsess.getObjectStoreSymbolicName());
        }
        // The store check above runs before any queue access, so a mismatched store fails without
        // querying the queue.
        WorkItem witem = new WorkItem(vwsess, targetOS);
        witem.initializeStep(queueName, wobNum, boundUser);
        return witem;
    }
    
    
    private WorkItem(VWSession vwsess, ObjectStoreReference targetOS)
    {
        this.vwsession = vwsess;
        this.targetOS = targetOS;
    }
    
    
    private void initializeStep(String queueName, String wobNum, Object boundUser)
    {
        // Order matters here: step element first, then the case links, then the case folder and
        // class description, then the parameter collection, and external data last, since each
        // step reads what the one before it set.
        stepElem = fetchStepElement(queueName, wobNum, boundUser);
        
        try
        {
            Object caseFoldIdProp = stepElem.getProperty(F_CASE_FOLDER);
            if (caseFoldIdProp != null)
            {
                // The ID is built from the property's text form.
                this.caseFolderId = new Id(caseFoldIdProp.toString());
            }
        }
        catch (VWException e)
        {
            // A missing or unreadable link field is only traced and leaves the ID null, so steps
            // of non-case workflows still load.
            CaseMgmtLogger.trace(logger, "Error obtaining F_CaseFolder from step element, possibly non-Case workflow: " + 
                e.getLocalizedMessage());
        }
        
        try
        {
            Object caseTaskIdProp = stepElem.getProperty(F_CASE_TASK);
            if (caseTaskIdProp != null)
            {
                this.caseTaskId = new Id(caseTaskIdProp.toString());
            }
        }
        catch (VWException e)
        {
            CaseMgmtLogger.trace(logger, "Error obtaining F_CaseTask from step element, possibly non-Case workflow: " + 
                e.getLocalizedMessage());
        }

        VWParameter[] params = stepElem.getParameters(127, 1);
        Set<String> fieldNames = new HashSet<String>(); // to capture step params

        if (params != null)
        {
            for (VWParameter param : params)
            {
                String paramName = param.getAuthoredName();
                fieldNames.add(paramName);
            }
        }

        Properties engProps = null;
        PropertyDescriptionList propDescList = null;
        int superClassCount = 0;
        String externDataURI = null;
        boolean supportExternalData = false;

        if (this.caseFolderId != null)
        {
            // Only a step linked to a case folder loads case properties. Otherwise the collection
            // is built with null descriptions, a superclass count of 0, null properties and
            // external data off.
            FolderReference caseFolderRef = new FolderReference(targetOS, this.caseFolderId);
            Folder caseFolder = caseFolderRef.fetchCEObject();
            engProps = caseFolder.getProperties();
            this.caseClassDesc = caseFolder.get_ClassDescription();

            propDescList = this.caseClassDesc.get_PropertyDescriptions();
            superClassCount = this.caseClassDesc.get_SuperclassPropertyCount();

            // This must follow the class description assignment above, because the URI is read
            // from caseClassDesc.
            externDataURI = getExternalDataURI();
            supportExternalData = externDataURI != null;
        }
        this.parametersCollection = ParametersCollection.createCollectionForWorkItem(stepElem,
            propDescList, superClassCount, engProps, supportExternalData);

        if (!this.parametersCollection.hasCasePropertyFields())
        {
            // With no case property fields there is nothing to refresh, so the initial external
            // fetch is skipped. externDataIdent then stays null, which also turns off later
            // refreshes and the pre-save fetch.
            externDataURI = null;
        }

        if (externDataURI != null)
        {
            // The original client context is captured before any change so the finally block can
            // put it back.
            Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
            Map<String, Object> dynCtx = null;
            DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();

            if (dynProvider != null)
            {
                // The provider receives this work item while it is still being built. stepElem,
                // the case IDs, caseClassDesc and parametersCollection are set, but
                // externDataIdent is not yet.
                dynCtx = dynProvider.getContextForWorkItem(this);
            }

            if (dynCtx != null)
            {
                Map<String, Object> mergedCtx =
                    DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
                
                // The merged context is in place only for the duration of the external call below.
                CaseMgmtContext.get().setClientContext(mergedCtx);
            }

            try
            {
                ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
                List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                // EXISTING_CASE with a null identifier marks this as the first external request
                // for this work item.
                ExternalCaseType.FetchExternalPropertiesData fetchData =
                    externCaseType.fetchExternalProperties(targetOS, this.caseClassDesc.get_SymbolicName(),
                        this.caseFolderId, ExternalRequestMode.EXISTING_CASE, inputProps, null);

                this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), false);
                // The returned identifier is kept and sent back on the next external request.
                this.externDataIdent = fetchData.getNewOpaqueIdentifier();
            }
            finally
            {
                // The context is restored only when it was replaced. This also happens when the
                // fetch throws, before the exception leaves.
                if (dynCtx != null)
                {
                    CaseMgmtContext.get().setClientContext(clientCtxMap);
                }
            }
        }
    }

    /**
     * This returns the default value of CmAcmExternalDataURI on the case class. It returns null
     * when there is no case class description, or when that default is null or empty.
     */
    private String getExternalDataURI()
    {
        String uri = null;

        if (this.caseClassDesc != null)
        {
            PropertyDescriptionString pd = (PropertyDescriptionString) CEObject.findRequiredPropertyDescription(this.caseClassDesc.get_PropertyDescriptions(),
                "CmAcmExternalDataURI");
            uri = pd.get_PropertyDefaultString();

            // An empty default is treated like null, so "" also means the case type uses no
            // external data.
            if (uri != null && uri.length() == 0)
            {
                uri = null;
            }
        }

        return uri;
    }
    
    
    /**
     * A step that cannot be found raises a CaseMgmtException. Any VWException raised along the way
     * becomes an IllegalStateException.
     */
    private VWStepElement fetchStepElement(String queueName, String wobNum, Object boundUser)
    {
        // Query the queue for the step element with the matching WOBNUM
        try
        {
            CaseMgmtLogger.trace(logger, "fetchStepElement() called");
            VWQueue vwq = vwsession.getQueue(queueName);
            CaseMgmtLogger.trace(logger, "Obtained the queue: " + vwq.getName());
            
            // Filter on wobnum only
            Object[] minVal = { wobNum };
            // Min and max are the same array, so the range matches exactly one WOBNUM.
            Object[] maxVal = minVal;
            String filter = null;
            Object[] subsVars = null;
            
            // For a user-centric queue, the bound user may differ from the current user,
            // in which case the step has to be looked up in the non-user-bound queue
            if (vwq.getQueueType() == 2 && boundUser != null)
            {
                // A bound user is only considered on the user-centric queue type checked just
                // above. On any other queue it is ignored.
                CaseMgmtLogger.trace(logger, "This is a user-centric queue and bound user was specified");
                long boundUserId;
                
                if (boundUser instanceof Number)
                {
                    // A Number is narrowed with longValue, so 12.9 becomes 12.
                    boundUserId = ((Number)boundUser).longValue();
                    CaseMgmtLogger.trace(logger, "Bound user specified as ID: " + boundUserId);
                }
                else // string
                {
                    String strBoundUser = boundUser.toString();
                    CaseMgmtLogger.trace(logger, "Bound user specified as text: " + strBoundUser);
                    if (strBoundUser.length() > 0)
                    {
                        // Only the first character decides the form. "42" parses to 42, "4x"
                        // raises IllegalArgumentException carrying the text, and "-5" is looked up
                        // as a user name.
                        if (Character.isDigit(strBoundUser.charAt(0)))
                        {
                            CaseMgmtLogger.trace(logger, "Bound user specified as numeric text");
                            try
                            {
                                boundUserId = Long.parseLong(strBoundUser);
                            }
                            catch (NumberFormatException nfe)
                            {
                                throw new IllegalArgumentException(strBoundUser, nfe);
                            }
                        }
                        else
                        {
                            // We have to convert the user name into an ID
                            CaseMgmtLogger.trace(logger, "Bound user specified as name, converting to ID");
                            VWUserInfo vui = vwsession.fetchUserInfo(strBoundUser);
                            // The name is resolved to a user ID through the session, so the lookup
                            // needs a valid name for that session.
                            boundUserId = vui.getNamePx().getUserId();
                            CaseMgmtLogger.trace(logger, "For bound user " + vui.getName() + ", ID is " + boundUserId);
                        }
                    }
                    else
                    {
                        // -1 is never used. It only satisfies definite assignment, because
                        // boundUser becomes null and the bound-user branch below is skipped.
                        boundUserId = -1;
                        boundUser = null; // because it really is just null
                    } // Requested to bind to null
                } // Bound user was a string
                
                if (boundUser != null) // may have gotten nulled out above
                {
                    VWUserInfo curVui = vwsession.fetchCurrentUserInfo();
                    CaseMgmtLogger.trace(logger, "Current user name: " + curVui.getName());
                    CaseMgmtLogger.trace(logger, "Current user id: " + curVui.getNamePx().getUserId());
                    
                    // The check requires "(0)" after at least one character. "Inbox(0)" counts as
                    // unbound, while "Inbox" does not.
                    boolean isUnboundQueue = (queueName.indexOf("(0)") > 0);
                    
                    // If boundUserId matches the current user, we can ignore boundUser and just use the user-centric queue for the current user
                    if (boundUserId == curVui.getNamePx().getUserId() && !isUnboundQueue)
                    {
                        if (logger.isTraceEnabled())
                        {
                            // The bound user is the current user on a user-bound queue, so the
                            // given queue is queried with no filter.
                            CaseMgmtLogger.trace(logger, "Bound user is the current user, no special queue query needed");
                        }
                    }
                    else // we need to get the right queue
                    {
                        CaseMgmtLogger.trace(logger, "Bound user is not the currently logged on user");
                        if (!isUnboundQueue)
                        {
                            // "(0)" is appended to the name, e.g. "Inbox" becomes "Inbox(0)". A
                            // queue that is already unbound is reused as fetched above.
                            vwq = vwsession.getQueue(queueName + "(0)"); // potentially unbound queue which may have this step
                        }
                        CaseMgmtLogger.trace(logger, "Fetched non-user-bound queue " + vwq.getName());
                        
                        // The placeholder A: takes its value from subsVars, limiting the query to
                        // steps bound to the target user ID.
                        filter = "F_BoundUser = A:";
                        subsVars = new Object[] { boundUserId };
                    } // Need to just fetch step for target user
                } // Need to get the right queue or the right step
            } // Need to bind queue query to a queue
            
            int queryFlags = 99;
            
            VWQueueQuery qq = vwq.createQuery("F_WobNum", minVal, maxVal, queryFlags, filter, subsVars, 5);
            
            // If nothing matches, the error carries both the WOBNUM and the queue name. When
            // several steps match, only the first is used.
            if (!qq.hasNext())
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0667E.STEP_ELEMENT_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { wobNum, queueName });
            }
            
            VWStepElement stepElem = (VWStepElement)qq.next();
            CaseMgmtLogger.trace(logger, "Found step element " + stepElem.getWorkObjectName() + ", number " + stepElem.getWorkObjectNumber());
            
            return stepElem;
        }
        catch (VWException vwe)
        {
            // The VWException is rethrown unchecked, keeping the original as the cause.
            throw new IllegalStateException(vwe.getMessage(), vwe);
        }
    }
    
    public String getExternalDataIdentifier()
    {
        return this.externDataIdent;
    }
    
    public void setExternalDataIdentifier(String externDataIdent)
    {
        // Setting null turns off both fetchDependentParameterChanges and the pre-save external
        // fetch. Any other value is what the next external request sends back.
        this.externDataIdent = externDataIdent;
    }
    
    /**
     * This method will return the name of the queue to which this work item belongs. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getQueueName VWStepElement.getQueueName()} 
     * for the underlying step element.
     * 
     * @return
     *  The name of the queue to which this work item belongs.
     */
    public String getQueueName()
    {
        return stepElem.getQueueName();
    }
    
    /**
     * This method will return an array of valid responses to this workflow step. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getStepResponses VWStepElement.getStepResponses()} 
     * for the underlying step element.
     * 
     * @return
     *  An array of valid responses for this work item's step.
     */
    public String[] getStepResponses()
    {
        return stepElem.getStepResponses();
    }
    
    /**
     * This method will return the name of the workflow to which this work item belongs. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getWorkflowName VWStepElement.getWorkflowName()} 
     * for the underlying step element.
     * 
     * @return
     *  The name of the workflow to which this work item belongs.
     */
    public String getWorkflowName()
    {
        return stepElem.getWorkflowName();
    }
    
    /**
     * This method returns the unique workflow object number for this work item. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getWorkObjectNumber VWStepElement.getWorkObjectNumber()} 
     * for the underlying step element.
     * 
     * @return
     *  The workflow's ObjectNumber (WOBNUM), a unique identifier.
     */
    public String getWorkObjectNumber()
    {
        return stepElem.getWorkObjectNumber();
    }
    
    /**
     * This method returns the subject as authored for this work item. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getSubject VWStepElement.getSubject()} 
     * for the underlying step element.
     * 
     * @return
     *  The subject text for the workflow step.
     */
    public String getSubject()
    {
        return stepElem.getSubject();
    }
    
    /**
     * This method returns the comment for this work item. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getComment VWStepElement.getComment()} 
     * for the underlying step element.
     * 
     * @return
     *  The comment associated with the workflow step.
     */
    public String getComment()
    {
        return stepElem.getComment();
    }
    
    /**
     * This method sets the comment for this work item. This method sets the value passed into {@link filenet.vw.api.VWStepElement#setComment VWStepElement.setComment()} 
     * for the underlying step element.
     * 
     *  @param comment
     *      The comment to be used with this workflow step.
     */
    public void setComment(String comment)
    {
        stepElem.setComment(comment);
    }
    
    /**
     * This method returns the currently selected response for this work item. This method returns the value returned by {@link filenet.vw.api.VWStepElement#getSelectedResponse VWStepElement.getSelectedResponse()} 
     * for the underlying step element.
     * 
     * @return
     *  The currently selected response.
     */
    public String getSelectedResponse()
    {
        return stepElem.getSelectedResponse();
    }
    
    /**
     * This method sets the selected response for this work item. This method sets the value passed into {@link filenet.vw.api.VWStepElement#setSelectedResponse VWStepElement.setSelectedResponse()} 
     * for the underlying step element.
     * 
     * @param response
     *  The response text to be set as selected, should be one of the possible responses defined for the step.
     */
    public void setSelectedResponse(String response)
    {
        stepElem.setSelectedResponse(response);
    }
    
    /**
     * This method returns an array of parameter names defined for this work item. This method returns the value returned by {@link com.ibm.casemgmt.api.tasks.ParametersCollection#getParameterNames ParametersCollection.getParameterNames()}.
     * 
     * @return
     *  The array of names available for this step including parameters and case properties.
     */
    public String[] getParameterNames()
    {
        return this.parametersCollection.getParameterNames();
    }
    
    /**
     * This method returns an array of parameter authored names defined for this work item. This method returns the value returned by 
     * {@link com.ibm.casemgmt.api.tasks.ParametersCollection#getParameterAuthoredNames ParametersCollection.getParameterAuthoredNames()}.
     * 
     * @return
     *  The array of authored names for this work item including parameters and properties.
     */
    public String[] getParameterAuthoredNames()
    {
        return this.parametersCollection.getParameterAuthoredNames();
    }
    
    /**
     * This method returns the {@link com.ibm.casemgmt.api.tasks.StepParameter StepParameter} instance corresponding to a parameter or property for this work item.
     * 
     * @param name
     *  The parameter or property name in authored or localized form.
     * 
     * @return
     *  The {@link com.ibm.casemgmt.api.tasks.StepParameter StepParameter} for the matching parameter or property.
     */
    public StepParameter getParameter(String name)
    {
        return this.parametersCollection.getParameter(name);
    }
    
    /**
     * This method returns the {@link com.ibm.casemgmt.api.tasks.StepParameter StepParameter} instance corresponding to a parameter or property for this work item given the authored parameter or property name.
     * 
     * @param authName
     *  The parameter name in authored form.
     * 
     * @return
     *  The {@link com.ibm.casemgmt.api.tasks.StepParameter StepParameter} for the matching parameter.
     */
    public StepParameter getParameterByAuthoredName(String authName)
    {
        return this.parametersCollection.getParameterByAuthoredName(authName);
    }
    
    /**
     * This method returns the step parameter's or case property's value requested for this work item.
     * 
     * @param name
     *  The authored name or localized title of the parameter or property to fetch.
     * 
     * @return
     *  The value of the parameter or property possibly null.
     */
    public Object getParameterValue(String name)
    {
        return this.parametersCollection.getParameterValue(name);
    }
    
    /**
     * This method sets the step parameter's or case property's value requested for this work item.
     * 
     * @param name
     *  The authored name or localized title of the parameter or property to set.
     *
     * @param value
     *  The value of the parameter or case property to set for this work item.
     */
    public void setParameterValue(String name, Object value)
    {
        this.parametersCollection.setParameterValue(name, value);
    }
    
    /**
     * This method returns an array of non-step property (case property) names defined for this work item. 
     * This method returns the value returned by {@link com.ibm.casemgmt.api.tasks.ParametersCollection#getNonStepPropertyNames ParametersCollection.getNonStepPropertyNames()}.
     * 
     * @return
     *  The array of names available for this step corresponding to non-step properties.
     */
    public String[] getNonStepPropertyNames()
    {
        return this.parametersCollection.getNonStepPropertyNames();
    }
    
    /**
     * This method returns the case property's value requested for this work item.
     * 
     * @param name
     *  The authored name or localized title of the case property to fetch.
     * 
     * @return
     *  The value of the case property possibly null.
     */
    public Object getNonStepPropertyValue(String name)
    {
        return this.parametersCollection.getNonStepPropertyValue(name);
    }
    
    /**
     * This method returns the case property's property description  for this work item.
     * 
     * @param name
     *  The authored name or localized title of the case property to fetch.
     * 
     * @return
     *  The case property description.
     */
    public PropertyDescription getNonStepPropertyDescription(String name)
    {
        return this.parametersCollection.getNonStepPropertyDescription(name);
    }
    
    
    /**
     * This method refreshes the case properties from the external data service, based on the current
     * values of this work item, and merges the results into the parameters. Nothing is done if the
     * case type does not use external data.
     * 
     *  @return
     *      A String array listing the names of parameters that are changed. 
     */
    public String[] fetchDependentParameterChanges()
    {
        // The shared empty array is returned whenever no external fetch is made.
        String[] changedProps = STRING_ARRAY_PROTOTYPE;
        String externDataURI = getExternalDataURI();

        // Both conditions are required. The URI is re-read from the class description on every
        // call, and the identifier must come from an earlier fetch.
        if (externDataURI != null && this.externDataIdent != null)
        {
            Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
            Map<String, Object> dynCtx = null;
            DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();

            if (dynProvider != null)
            {
                dynCtx = dynProvider.getContextForWorkItem(this);
            }

            if (dynCtx != null)
            {
                Map<String, Object> mergedCtx =
                    DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
                
                CaseMgmtContext.get().setClientContext(mergedCtx);
            }

            try
            {
                ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
                List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                // caseClassDesc is non-null here, because a non-null URI can only come from a
                // non-null class description.
                ExternalCaseType.FetchExternalPropertiesData fetchData =
                    externCaseType.fetchExternalProperties(this.targetOS, this.caseClassDesc.get_SymbolicName(),
                        this.caseFolderId, ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, this.externDataIdent);

                // Only this request returns the merge result, which lists the names of parameters
                // whose values changed.
                changedProps =
                    this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), false);
                // The identifier is replaced so that each request carries the one from the
                // previous response.
                this.externDataIdent = fetchData.getNewOpaqueIdentifier();
            }
            finally
            {
                if (dynCtx != null)
                {
                    CaseMgmtContext.get().setClientContext(clientCtxMap);
                }
            }
        }

        return changedProps;
    }
    
    /**
     * This runs a final external fetch in FINAL_EXISTING_CASE mode before a save or dispatch. If
     * that fetch throws, the caller's save or dispatch never runs.
     */
    private void prepareSave()
    {
        String externDataURI = getExternalDataURI();

        if (externDataURI != null && this.externDataIdent != null)
        {
            Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
            Map<String, Object> dynCtx = null;
            DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();

            if (dynProvider != null)
            {
                dynCtx = dynProvider.getContextForWorkItem(this);
            }

            if (dynCtx != null)
            {
                Map<String, Object> mergedCtx =
                    DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
                
                CaseMgmtContext.get().setClientContext(mergedCtx);
            }

            try
            {
                ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
                List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                ExternalCaseType.FetchExternalPropertiesData fetchData =
                    externCaseType.fetchExternalProperties(this.targetOS, this.caseClassDesc.get_SymbolicName(),
                        this.caseFolderId, ExternalRequestMode.FINAL_EXISTING_CASE, inputProps, this.externDataIdent);

                // This merge passes true, unlike the false used by the initial and in-progress
                // fetches.
                this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), true);
                this.externDataIdent = fetchData.getNewOpaqueIdentifier();
            }
            finally
            {
                if (dynCtx != null)
                {
                    CaseMgmtContext.get().setClientContext(clientCtxMap);
                }
            }
        }
    }

    /**
     * This method will return the name of this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getStepName VWStepElement.getStepName()} 
     * for the underlying step element.
     * 
     * @return
     *  The name of the step. 
     */
    public String getStepName()
    {
        return stepElem.getStepName();
    }
    
    /**
     * This method will return a step identifier. This method returns
     * {@link filenet.vw.api.VWStepElement#getWorkOrderId VWStepElement.getWorkOrderId()} 
     * for the underlying step element.
     * 
     * @return
     *  The identifier of the step. 
     */
    public int getStepId()
    {
        return stepElem.getWorkOrderId();
    }
    
    public String getMapName()
    {
        return stepElem.getCurrentMapName();
    }
    
    public String getAuthoredMapName()
    {
        return stepElem.getAuthoredCurrentMapName();
    }

    public String getWorkflowNumber()
    {
        return stepElem.getWorkflowNumber();
    }
    
    /**
     * This method will return the name of the originator for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getOriginator VWStepElement.getOriginator()} 
     * for the underlying step element.
     * 
     * @return
     *  The name of the originator for this workflow step. 
     */
    public String getOriginator()
    {
        return stepElem.getOriginator();
    }
    
    /**
     * This method provides the launch date for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getLaunchDate VWStepElement.getLaunchDate()} 
     * for the underlying step element.
     * 
     * @return
     *  The date that this workflow step was launched. 
     */
    public Date getLaunchDate()
    {
        return stepElem.getLaunchDate();
    }
    

    /**
     * This method provides a step description. This method returns the value returned by
     * {@link filenet.vw.api.VWStepElement#getStepDescription VWStepElement.getStepDescription()} 
     * for the underlying step element.
     * 
     * @return
     *  The description of this workflow step. 
     */
    public String getStepDescription()
    {
        return stepElem.getStepDescription();
    }
    
    
    /**
     * This method provides the deadline for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getDeadline VWStepElement.getDeadline()} 
     * for the underlying step element.
     * 
     * @return
     *  The deadline of this workflow step. 
     */
    public Date getDeadline()
    {
        return stepElem.getDeadline();
    }
    
    /**
     * This method provides the reminder date for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getReminder VWStepElement.getReminder()} 
     * for the underlying step element.
     * 
     * @return
     *  The date for the reminder of this workflow step. 
     */
    public Date getReminder()
    {
        return stepElem.getReminder();
    }
  
    /**
     * This method provides the overdue status for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getOverdue VWStepElement.getOverdue()} 
     * for the underlying step element.
     * 
     * @return
     *  The overdue status for this workflow step. 
     */
    public int getOverdueStatus()
    {
        return stepElem.getOverdue();
    }
    
    /**
     * This method provides the locked user participant for this workflow step. This method returns
     * {@link filenet.vw.api.VWStepElement#getLockedUserPx VWStepElement.getLockedUserPx()} 
     * for the underlying step element.
     * 
     * @return
     *  The locked user participant for this workflow step. 
     */
    public VWParticipant getLockedUserParticipant()
    {
        return stepElem.getLockedUserPx();
    }
    
    /**
     * This method will return the {@link com.filenet.api.util.Id Id} of the case folder managed by Case Manager.  If no  
     * case is associated with this work item's workflow then null is returned.
     * 
     * @return
     *  The ID of the case or null. 
     */
    public Id getCaseFolderId()
    {
        return this.caseFolderId;
    }
    
    /**
     * This method will return the case type symbolic  name of the case folder managed by Case Manager.  If no  
     * case is associated with this work item's workflow then null is returned. The case type symbolic name is 
     * acquired from the class description of the case folder.
     * 
     * @return
     *  The symbolic name of the case type or null. 
     */
    public String getCaseTypeName()
    {
        String caseTypeName = null;
        
        // This is null for steps not linked to a case folder.
        if (this.caseClassDesc != null)
        {
            caseTypeName = this.caseClassDesc.get_SymbolicName();
        }
        
        return caseTypeName;
    }
    
    /**
     * This method will return the {@link com.filenet.api.util.Id Id} of the case task instance used for managing this WorkItem and its workflow 
     * 
     * @return
     *  The ID of the case task instance or null. 
     */
    public Id getCaseTaskId()
    {
        return this.caseTaskId;
    }
    
    /**
     * Fetch the {@link filenet.vw.api.VWStepProcessorInfo VWStepProcessorInfo} object from the step element
     * associated with this WorkItem instance. The object is fetched once and cached.
     * 
     * @return
     *  The step processor info for this work item's step.  
     */
    public VWStepProcessorInfo getStepProcessorInfo()
    {
        // The result is cached after the first fetch. A null result is fetched again on the next
        // call.
        if (null == this.stepProcessorInfo)
            this.stepProcessorInfo = this.stepElem.fetchStepProcessorInfo();
        
        return this.stepProcessorInfo;
    }
    
    /**
     * This method will lock the corresponding step if not already locked.
     */
    public void lockStep()
    {
        this.stepElem.doLock(false);
    }
    
    /**
     * This method will override the lock on the corresponding step if an abandoned lock exists.
     */
    public void overrideLockStep()
    {
        this.stepElem.doLock(true);
    }
    
    
    /**
     * This method will save the properties for the step.
     * 
     */
    public void saveStep()
    {
        // External values must be merged into the step before doSave writes it. If prepareSave
        // throws, nothing is saved.
        prepareSave();
        this.stepElem.doSave(false);
    }
    
    
    /**
     * This method will abort the current corresponding step.
     */
    public void abortStep()
    {
        // Abort runs no external fetch, unlike save and complete.
        this.stepElem.doAbort();
    }
    
    /**
     * This method will dispatch the corresponding step.
     */
    public void completeStep()
    {
        // The final external values are merged before dispatch, so the dispatched step carries
        // them. A failure here stops the dispatch.
        prepareSave();
        this.stepElem.doDispatch();
    }
}
