package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEPathHelper;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * List of Workflow Definitions based on Base class
 */
public class WorkflowDefinitionList extends BaseHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME =  WorkflowDefinitionList.class.getName();
    public static final String PE_WORKFLOWDEF_BASE_CLASS_ICM = "CaseWorkObject";
    public static final String PE_WORKFLOWDEF_BASE_CLASS = "WorkObjectEx";

    /**
     * Gets the WorkFlow Definitions from XPDL based on Base Class.
     * 
     * @param acmRequest The request contains 1) Design ObejctStore and 2) solution Name.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        
        final String methodName = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        
        // Get the input parameters
        String objectStore = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
        String solutionName = acmRequest.getPathHelper().getParameter( "solutionName" );

        ObjectStoreReference designOSRef = new ObjectStoreReference( new DomainReference( acmRequest.getCEURI()), objectStore);
        com.filenet.api.core.ObjectStore designOS;
        try {
            designOS = designOSRef.fetchCEObject();
        } catch (EngineRuntimeException e) {           
            // Only a missing object store is turned into A0303E with the NOT_FOUND category. Any
            // other engine error is rethrown as is.
            if ( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND )
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[]{ objectStore } );
            }
            else
            {
                throw e;
            }            
        }        

        // Fetch the XPDL document.
        Document xpdlDoc = fetchSolutionXPDLDoc(designOS, solutionName);
 
        return generateWorkflowDefinitionList(xpdlDoc);
    }

    /**
     * Generates the List of Workflow Definitions for given XPDL doc
     */
    private IACMResourceResponse generateWorkflowDefinitionList(Document xpdlDoc) throws JSONException 
    {
        try {
            JSONArray workflowDefinitionArray  = new JSONArray();

            // A missing XPDL document comes back as null from fetchSolutionXPDLDoc and produces an
            // empty JSON array, not an error.
            if(xpdlDoc != null) {

                // Get the XPDL document workflows
                VWWorkflowCollectionDefinition wc = null;
                VWWorkflowDefinition[] workflows = null;
                ContentElementList elements = xpdlDoc.get_ContentElements();
                if (elements.isEmpty() == false)
                {
                    // Only the first content element is parsed as XPDL; any further elements are
                    // ignored.
                    ContentTransfer element = (ContentTransfer) elements.get(0);
                    InputStream elementStream = element.accessContentStream();

                    try {
                        wc = VWWorkflowCollectionDefinition.read(elementStream);
                        workflows = wc.getWorkflows();
                    } finally {
                        try {
                            elementStream.close();
                        } catch (IOException ioe) {
                            // Nothing useful can be done if closing the content stream fails.
                        }
                    }
                }

                if (workflows != null) {
                    for (VWWorkflowDefinition w : workflows) 
                    {
                        // if workflow is derived from the Workflow base class
                        if (WorkflowDefinitionList.isCaseWorkflow(wc, w, xpdlDoc.getObjectReference().getClassIdentity()))
                        {
                            // Build Workflow definition information
                            // and return to caller
                            OrderedJSONObject wfInfo = new OrderedJSONObject();
                            // OrderedJSONObject keeps WorkflowName ahead of Description in each
                            // array entry.
                            wfInfo.put("WorkflowName", w.getName());
                            wfInfo.put("Description", w.getDescription());
                            workflowDefinitionArray.add(wfInfo);
                        }
                    }
                }
            }

            return new JSONACMResourceResponse(workflowDefinitionArray);
        } catch (VWException e) {
             // VWException can only come from inside the non-null branch, so xpdlDoc is never null
             // when it is dereferenced here.
             throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0248E.GETTING_XPDL_DOC_FAILED", new Object[] { xpdlDoc.getObjectReference().getClassIdentity(), e.getLocalizedMessage() } );
        }
    }

    /**
     * Recursively iterate over the XPDL document workflow definitions to match the base class name of the
     * XPDL document workflow with the Workflow base class
     */
    private static boolean isCaseWorkflow(VWWorkflowCollectionDefinition wc, VWWorkflowDefinition w, String xpdlDocClass) 
    {
        // Walks the base-class chain inside the same XPDL collection. A base class equal to
        // CaseWorkObject (case-insensitive) makes the workflow a case workflow, and WorkObjectEx
        // ends the walk with false.
        String baseClass = w.getBaseWorkClassName();
        if (baseClass.equalsIgnoreCase(PE_WORKFLOWDEF_BASE_CLASS_ICM))
        {
            return true;
        }

        if (baseClass.equalsIgnoreCase( PE_WORKFLOWDEF_BASE_CLASS))
        {
            return false;
        } 
        
        try {
           // Any other base class must itself be a workflow in this collection. If the lookup
           // fails, its VWException is reported as A0248E with the document class name.
           w = wc.getWorkflow( baseClass );
           return isCaseWorkflow(wc, w, xpdlDocClass);
        } 
        catch (VWException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0248E.GETTING_XPDL_DOC_FAILED", new Object[] { xpdlDocClass, e.getLocalizedMessage() } );
        }
    }

    /**
     * Fetch the Solution XPDL Document. First Verifies that Solution Exists in iCM, then Fetches the XPDL document.
     */
    static Document fetchSolutionXPDLDoc(com.filenet.api.core.ObjectStore designOS, String solutionName)
    {
        // Verify that the solution exists in Case Manager
        try {
            // This fetch is only an existence check and its result is discarded. The solution name
            // is appended to the folder path as is.
            com.filenet.api.core.Factory.Folder.fetchInstance(designOS, "/IBM Case Manager/Solutions/" + solutionName, null);
        } catch (EngineRuntimeException e) {
             // A missing folder becomes A0026E with the SOLUTION_FOLDER_NOT_FOUND category. Other
             // engine errors propagate unchanged.
             if ( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND )
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0026E.DEPLOYED_SOLUTION_NOT_FOUND", ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{ solutionName } );
            }
            else
            {
                throw e;
            }
         }
 
        /**
         * Once we know the solution exists, try to fetch the XPDL document from it.
         * If the XPDL document doesn't exist, we will just return null and let the caller
         * handle it.
         */
        Document xpdlDoc = null;
        try {
            PropertyFilter pf = new PropertyFilter();
            // The fetch asks for ContentElements, so get_ContentElements() can be read from the
            // returned document.
            pf.addIncludeProperty(new FilterElement(null, null, null, "ContentElements", null));
            xpdlDoc = com.filenet.api.core.Factory.Document.fetchInstance(designOS, CEPathHelper.workflowDefinitionPathName(solutionName), pf);
        } catch (EngineRuntimeException e) {
            // E_OBJECT_NOT_FOUND is swallowed on purpose, so xpdlDoc stays null. Every other
            // engine error is wrapped as A0457E.
            if ( e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND )
            {
                // Something went wrong other than the XPDL document not found.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0457E.GLOBAL_XPDL_RETRIEVAL_FAILED", e, new Object[]{ e.getLocalizedMessage() });
            }
        } catch (Exception ex) {
            // Some other exception (a bug) has occurred and should be reported.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0457E.GLOBAL_XPDL_RETRIEVAL_FAILED", ex, new Object[]{ ex.getLocalizedMessage() });
        }

        return xpdlDoc;
    }
    
}
