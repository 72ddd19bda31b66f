/*
 * Serves solution templates stored in a Content Engine design object store, which the request
 * names in the required DesignObjectStore parameter. A GET checks that the object store exists
 * and, if a connection definition is named, takes its integration type as a filter. It then
 * queries the solution folders under the fixed templates folder, skips workflow project templates
 * and turns each remaining folder into JSON through the shared property name map. A POST converts
 * a named solution into a template through SolutionAssistantService and answers with 201 Created.
 * The static map is filled once at class load and is only read afterwards.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles the solution_templates resource; GET lists the templates and POST creates one from an
 * existing solution.
 */
public class SolutionTemplates extends BaseHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = SolutionTemplates.class.getName();

    /**
     * Maps each key used in the JSON output to the folder property read for it, so SolutionName
     * comes from FolderName and IconURI from CmAcmIconURI; onGet later rewrites the
     * IntegrationType and PreserveIdentifier entries.
     */
    private static Map<String, String> cePropertyNameMap;

    static {
        cePropertyNameMap = new HashMap<String, String>();
        cePropertyNameMap.put("CreatedOn", "DateCreated");
        cePropertyNameMap.put("CreatedBy", "Creator");
        cePropertyNameMap.put("LastModifiedOn", "DateLastModified");
        cePropertyNameMap.put("LastModifiedBy", "LastModifier");
        cePropertyNameMap.put("Description", "Description");
        cePropertyNameMap.put("IconURI", "CmAcmIconURI");
        cePropertyNameMap.put("SolutionName", "FolderName");
        cePropertyNameMap.put("IntegrationType", "CmAcmIntegrationType");
        cePropertyNameMap.put("PreserveIdentifier", "CmAcmPreserveIdentifier");
    }

    /**
     * <a id="REST_LIST_SolutionTemplates_ZIP_01">
     * <table border="1" width="100%" cellspacing="0" cellpadding="5">
     * <tr>
     * <th colspan="4" align="left">GET ibm_casemgmt/api/v1/solution_templates</th>
     * </tr>
     * <tr>
     * <td class="title">Description</td>
     * <td class="text" colspan="3">This delivers back a list of solution templates
     * available for a given object store.</td>
     * </tr>
     * <tr>
     * <td class="title">URL Example</td>
     * <td class="text" colspan="3"><code>GET
     * https://server.example:9443/ibm_casemgmt/api/v1/solution_templates?DesignObjectStore=OStore1
     * </code></td>
     * </tr>
     * <tr>
     * <td class="title">Response body</td>
     * <td class="text" colspan="3">Content-Type: <code>application/json;charset=UTF-8</code>
     * <pre>
     * {"data": [
     *      { "CreatedOn" : "Sep 25, 2013  4:54 PM",
     *        "CreatedBy" : "adminuser",
     *        "LastModifiedOn" : "Sep 25, 2013  4:54 PM",
     *        "LastModifiedBy" : "adminuser",
     *        "IsASystemTemplate" : "true",
     *        "Description" : "Sample Claims Template",
     *        "IconURI" : "242",
     *        "SolutionName" : "SampleClaimsTemplate",
     *        "TemplateId" : "19f491f7-8977-4193-8ec4-af47df766d31"
     *      }, 
     *      { "CreatedOn" : "Sep 25, 2013  4:54 PM",
     *        "CreatedBy" : "adminuser",
     *        "LastModifiedOn" : "Sep 25, 2013  4:54 PM",
     *        "LastModifiedBy" : "adminuser",
     *        "IsASystemTemplate" : "true",
     *        "Description" : "Sample Permit Template",
     *        "IconURI" : "243",
     *        "SolutionName" : "SamplePermitTemplate",
     *        "TemplateId" : "18848eb5-48f4-4106-abfb-f345f7f33e72"
     *      }
     * ]}
     * </pre></td>
     * </tr>
     * </table>
     * </a>
     */
    @Override
    public IACMResourceResponse onGet(com.ibm.casemgmt.rest.ACMResourceRequest acmRequest) throws Exception
    {
        // Adding the request id to the method label lets log lines from concurrent requests be
        // told apart.
        final String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        // Determine the target Design OS to be used
        String osName = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
        ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
                osName);
        // Trigger OS fetch in case the OS does not exist.
        try {
            // The reference alone does not contact the server, so this fetch is what finds a
            // missing store. Only E_OBJECT_NOT_FOUND becomes a NOT_FOUND case error carrying
            // osName; any other engine error is rethrown as is.
            designOS.fetchCEObject();
        }
        catch (EngineRuntimeException e) {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, osName);
            else
                throw e;
        }

        // Null here means the template query applies no integration type filter.
        IntegrationType integrationType = null;

        // Optional and matched ignoring case; without it, templates of every integration type are
        // listed.
        String connectionDefName = acmRequest.getRequestParamOneIgnoreCase("ConnectionDefinitionName", null);
        if (connectionDefName != null) {
            try {

                ConnectionDefinition connProf = ConnectionDefinition.fetchConnectionDefinition(designOS,
                        connectionDefName);
                integrationType = connProf.getIntegrationType();

            } catch (Exception ex) {
                // Every failure, including a definition that does not exist, is reported as
                // NOT_FOUND with the given name and the cause's message.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0079E.FETCH_CP_DOC_FAILED", ex, ErrorCategory.NOT_FOUND, connectionDefName,
                        ex.getLocalizedMessage());
            }
        }

        // With CM8 only CM8 folders come back, with P8 both P8 folders and folders lacking the
        // property, and with null every solution folder under the templates folder.
        EngineCollection templates = getAssociatedTemplateFolders(designOS, integrationType);
        Iterator<Folder> it = templates.iterator();

        JSONArray dataArray = new JSONArray();
        while (it.hasNext()) {
            Folder templateFolder = it.next();

            // exclude workflow solution template
            if (isWorkflowTemplate(templateFolder))
                continue;
            JSONObject res = generateFolderPropJSONObject(templateFolder);
            // set the IntegrationType and PreserveIdentifier value type
            try {
                // The integrationType variable is reused here as scratch space; the query above
                // has already run, so reassigning it does not change which folders are listed.
                Object integrationTypeValue = res.get("IntegrationType");
                if (integrationTypeValue == null) {
                    // templates without an integration type are treated as P8 templates
                    integrationType = IntegrationType.P8;
                }
                else {
                    // The JSON value is cast to String, so the mapped property must come through
                    // as text holding a decimal integer.
                    integrationType = IntegrationType.fromIntValue(Integer.parseInt((String) integrationTypeValue));
                }

                // The output holds only the P8 or the CM8 string: a missing value becomes P8, and
                // any other recognised type also falls back to P8.
                if (integrationType == IntegrationType.P8) {
                    res.put("IntegrationType", IntegrationType.P8.stringValue());
                }
                else if (integrationType == IntegrationType.CM8) {
                    res.put("IntegrationType", IntegrationType.CM8.stringValue());
                }
                else {
                    res.put("IntegrationType", IntegrationType.P8.stringValue());
                }

                // parseBoolean gives true only for "true" in any case, so a missing or null
                // PreserveIdentifier is sent as false.
                res.put("PreserveIdentifier",
                        Boolean.parseBoolean((String) res.get("PreserveIdentifier")));

            }
            catch (JSONException e) {
                // not expected; the template is added unchanged
            }
            // A template whose fields could not be rewritten is still listed, with the values as
            // first converted.
            dataArray.add(res);
        }

        JSONACMResourceResponse response = new JSONACMResourceResponse(dataArray);
        return response;
    }

    /**
     * Tells whether the folder is a workflow project template.
     */
    private boolean isWorkflowTemplate(Folder solutionFolder) {
        // Returns true only when CmAcmIsWorkflowProject is present and set to true; an absent
        // property or a null value counts as false.
        boolean isWorkflowTemplate = false;
        if (solutionFolder.getProperties().isPropertyPresent(
                "CmAcmIsWorkflowProject")) {
            Boolean isBawProjectTemplate = solutionFolder.getProperties().getBooleanValue(
                    "CmAcmIsWorkflowProject");
            if (isBawProjectTemplate != null && isBawProjectTemplate) {
                isWorkflowTemplate = true;
            }
        }
        else {
            isWorkflowTemplate = false;
        }
        return isWorkflowTemplate;
    }

    /**
     * Query the solution folders in the template folder that match the given integration type. For
     * IntegrationType.P8, folders without an integration type match too; a null integration type matches all.
     * 
     * @param designOS
     * @param integrationType
     *            the given integration type.
     * @return
     */
    private EngineCollection getAssociatedTemplateFolders(ObjectStoreReference designOS,
            IntegrationType integrationType) {

        // Without this folder there is nothing to search, so the request ends with a NOT_FOUND
        // error instead of returning an empty list.
        Folder templatesFolder = CEObject.findExistingFolder(designOS,
                "/IBM Case Manager/Solution Templates");
        if (templatesFolder == null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0531E.SOLUTION_TEMPLATE_FOLDER_NOT_FOUND", ErrorCategory.NOT_FOUND);

        // Parent = object(id) limits the search to folders filed directly in the templates folder;
        // deeper subfolders are not returned.
        String whereClause = " Where Parent = object('" + templatesFolder.get_Id() + "')";
        if (integrationType == IntegrationType.CM8) {
            // The property name is bracketed as a CE SQL identifier, and the type is compared by
            // its integer value.
            whereClause += " AND " + "[" + "CmAcmIntegrationType" + "]" + " = " + integrationType.intValue();
        }
        else if (integrationType == IntegrationType.P8) {
            // The parentheses keep the OR inside the AND, so folders outside the templates folder
            // cannot match through the Is Null branch.
            whereClause += " AND ( " + "[" + "CmAcmIntegrationType" + "]" + " = " + integrationType.intValue();
            whereClause += " OR " + "[" + "CmAcmIntegrationType" + "]" + " Is Null )";
        }

        // Select * fetches every property, which createJSONCEObject later reads through the name
        // map.
        String sqlStr = "Select * from " + "CmAcmSolutionFolder" + whereClause;
        SearchSQL sql = new SearchSQL(sqlStr);

        SearchScope ss = new SearchScope(designOS.getFetchlessCEObject());
        // The arguments are page size 1, no property filter and a continuable result set, so the
        // iterator in onGet fetches further pages as it goes.
        IndependentObjectSet set = ss.fetchObjects(sql, 1, null, Boolean.TRUE);
        return set;
    }

    private JSONObject generateFolderPropJSONObject(Folder templateFolder) throws JSONException {
        JSONObject res = ConnectionDefinitionsHandler.createJSONCEObject(templateFolder, cePropertyNameMap, false);
        return res;
    }

    @Override
    public IACMResourceResponse onPost(com.ibm.casemgmt.rest.ACMResourceRequest acmRequest) throws Exception
    {
        final String method = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        // The finally block logs the exit whether the conversion returns or throws; exceptions
        // still reach the caller.
        try {
            return startConvertSolution(acmRequest);
        }
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    private IACMResourceResponse startConvertSolution(
            com.ibm.casemgmt.rest.ACMResourceRequest acmRequest) throws JSONException
    {
        // The object store comes from the request parameters, while the solution name and the flag
        // come from the JSON body.
        String osName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
        String solutionName = acmRequest.getRequiredRequestBodyParameterString("SolutionName");
        boolean preserveIds = false;
        // PreserveIdentifier is optional in the body and defaults to false when absent.
        if (acmRequest.getRequestBodyParameterBoolean("PreserveIdentifier") != null) {
            preserveIds = acmRequest.getRequestBodyParameterBoolean("PreserveIdentifier");
        }

        ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
                osName);

        SolutionAssistantService service = new SolutionAssistantService();
        // The conversion runs inside this request, and any exception it throws passes up through
        // onPost.
        service.convertSolutionToTemplate(designOS, solutionName, preserveIds);

        // A successful conversion answers 201 Created, built by the shared helper.
        JSONACMResourceResponse response = Helpers.generatePostResponse(HttpServletResponse.SC_CREATED);
        return response;
    }
}
