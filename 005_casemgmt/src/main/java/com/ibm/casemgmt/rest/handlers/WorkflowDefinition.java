package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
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
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Returns the data field definitions of a workflow in a design solution
 * as a JSON Object.
 *
 * GET
 *
 */
public class WorkflowDefinition extends BaseHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = WorkflowDefinition.class.getName();

	/**
	 * On HTTP GET, with the solution and workflow names in the path and the
	 * "DesignObjectStore" request parameter,
	 *
	 * return the data field definitions in the given process. If the optional
	 * comma-separated "FieldTypeFilter" parameter is given, only fields of the
	 * listed types are returned.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		// The request id in the method name ties the entry and exit log lines to one request.
		final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);

		try {
			// Get the solution name and the workflow name from the request path.
			String solutionId = acmRequest.getPathHelper().getParameter("solutionName");
			String workflowName = acmRequest.getPathHelper().getParameter("workflowName");

			String odsId = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
			ObjectStoreReference designOSRef = new ObjectStoreReference(
					new DomainReference(acmRequest.getCEURI()), odsId);
			ObjectStore designOS;
			try {
				designOS = designOSRef.fetchCEObject();
			} catch(EngineRuntimeException e) {
				// Only a not-found error becomes a NOT_FOUND case error with the object store id.
				// Any other engine error propagates unchanged.
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { odsId });
				} else {
					throw e;
				}
			}

			Document xpdlDoc = fetchSolutionXPDLDoc(designOS, solutionId);

			String fieldType = acmRequest.getRequestParamOneIgnoreCase("FieldTypeFilter", null);
			String[] fieldTypesFilter = null;
			if (null != fieldType && !fieldType.equalsIgnoreCase(""))
			{
				// Entries are compared as given, without trimming. "string,boolean" yields two
				// entries, but in "string, boolean" the second entry is " boolean", which matches
				// no type. An input of only commas yields an empty array, which lets no field
				// through.
				fieldTypesFilter = fieldType.split(",");
				if ((1 == fieldTypesFilter.length) && (fieldTypesFilter[0].equalsIgnoreCase("")))
				{
					fieldTypesFilter = null;
				}
			}
			IACMResourceResponse result = generateFieldDefinitionsFromWorkflow(xpdlDoc, workflowName, fieldTypesFilter);

			return result;
		}
		finally {
			// The exit is logged on both normal return and thrown exceptions.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}

	/**
	 * Fetches the solution's workflow definition document with its content elements.
	 *
	 * @param designOS the design object store
	 * @param solutionName the solution name
	 * @return the workflow definition document
	 */
	private Document fetchSolutionXPDLDoc(ObjectStore designOS, String solutionName)
	{
		try {
			PropertyFilter pf = new PropertyFilter();
			// Request ContentElements in the same fetch so the content read in
			// generateFieldDefinitionsFromWorkflow comes back with the document.
			pf.addIncludeProperty(new FilterElement(null, null, null, "ContentElements", null));
			Document xpdlDoc = Factory.Document.fetchInstance(designOS, CEPathHelper.workflowDefinitionPathName(solutionName), pf);
			return xpdlDoc;
		}
		catch(Exception ex){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0064E.FETCH_SDF_DOC_FAILED", ex, new Object[] { solutionName });
		}
	}

	/**
	 * Builds the JSON response with the data fields of the named workflow.
	 *
	 * @param xpdlDoc the workflow definition document
	 * @param workflowName the workflow name
	 * @param filter the field types to include, or null for all
	 * @return the JSON response
	 * @throws JSONException
	 */
	private IACMResourceResponse generateFieldDefinitionsFromWorkflow(Document xpdlDoc, String workflowName, String[] filter) throws JSONException
	{
		try {
		JSONObject rootObject = new JSONObject();
		// Build a JSON array of field definition information.
		JSONArray fieldInfoArray = new JSONArray();

		// Get Global Draw  XPDL
		VWWorkflowCollectionDefinition wc = null;
		// Setup the workflow collection
		ContentElementList elements = xpdlDoc.get_ContentElements();
		// Only the first content element is read as the workflow collection.
		ContentTransfer element = (ContentTransfer)elements.get(0);

		// Read the workflow collection from the content stream.
		InputStream stream = element.accessContentStream();
		try {
			wc = VWWorkflowCollectionDefinition.read(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// The collection has already been read or has failed; a close error changes nothing.
			}
		}
		// Retrieve workflows from collection
		VWWorkflowDefinition[] workflows = wc.getWorkflows();

		VWWorkflowDefinition vwWorkflowDef = null;

		// When the collection has no workflows, the name is never checked and the response carries
		// an empty DataFields array instead of an error.
		if (workflows != null)
		{
			for (VWWorkflowDefinition w : workflows)
			{
				String wfName = w.getName();
				// The match is case-sensitive, and the first workflow with that name wins.
				if ((wfName != null) && (wfName.equals(workflowName)))
				{
					CaseMgmtLogger.info(logger, new String[] { "Found Workflow:" + workflowName });
					vwWorkflowDef = w;
					break;
				}
			}

			// Throw a runtime exception if the workflow is not found.
			if (vwWorkflowDef == null)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0458E.WORKFLOW_DEFINITION_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { workflowName });
			}


			// get flattened copy of field list
		    vwWorkflowDef = vwWorkflowDef.getFlattenedCopy(null);
		    // Fields are taken from the flattened copy, not from the definition found in the
		    // collection.
		    VWFieldDefinition[] fields = vwWorkflowDef.getFields();
			// For each data field, get its definition and add to the JSON array.
		    if (fields != null)
		    {
		        for (VWFieldDefinition f : fields)
		        {
					generateVWFieldDefinitionInfo(fieldInfoArray, f, filter);
		        }
		    }
		}

		rootObject.put("DataFields", fieldInfoArray);

		JSONACMResourceResponse result = new JSONACMResourceResponse(rootObject);

		return result;
		}
		catch(VWException e)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0457E.GLOBAL_XPDL_RETRIEVAL_FAILED", e, new Object[] { e.getLocalizedMessage() });

		}

	}

	/**
	 * Checks whether a field type is included by the filter.
	 *
	 * @param type the field type
	 * @param filter the field types to include, or null for all
	 * @return true if the type is included
	 */
	private boolean isTypeInFilter(String type, String[] filter)
	{
		// A null filter includes every type, while an empty array includes none.
		boolean found = true;
		if (filter != null)
		{
			found = false; // Assume not in the filter
			for (int i = 0; i < filter.length; i++)
			{
				// Case-insensitive match against the converted type name, so "STRING" selects
				// string fields.
				if (filter[i].equalsIgnoreCase(type))
				{
					found = true;
					break;
				}
			}
		}

		return found;
	}


	/**
	 * Adds the definition of a field to the result array if its type passes the filter.
	 *
	 * @param resultArray the array to add to
	 * @param vwFieldDef the field definition
	 * @param filter the field types to include, or null for all
	 * @throws JSONException
	 */
	private void generateVWFieldDefinitionInfo(JSONArray resultArray, VWFieldDefinition vwFieldDef, String[] filter) throws JSONException
	{
		// Before we generate information for fild, check to see if it is in the filter list.
		String type = convertFieldType(vwFieldDef.getFieldType());
		if (isTypeInFilter(type, filter))
		{
			// The ordered object keeps the keys in the order they are put, so each field entry
			// lists name, description, type and cardinality in that order.
			OrderedJSONObject fieldInfo = new OrderedJSONObject();
			fieldInfo.put("FieldName", vwFieldDef.getName());
			fieldInfo.put("Description", vwFieldDef.getDescription());
			fieldInfo.put("FieldType", type);
			fieldInfo.put("Cardinality", convertCardinality(vwFieldDef.isArray()));
			resultArray.add(fieldInfo);
		}
	}

	/**
	 * @param isArray whether the field is an array
	 * @return "multi" for arrays, otherwise "single"
	 */
	private String convertCardinality(boolean isArray)
	{
		String result;

		if (true == isArray)
			result = "multi";
		else
			result = "single";

		return result;
	}


	/**
	 * @param fieldType the workflow field type code
	 * @return the field type name, "object" for unknown codes
	 */
	private String convertFieldType(int fieldType)
	{
		String type;

		switch (fieldType)
		{
		case 2:
			type = "string";
			break;

		case 4:
			type = "boolean";
			break;

		case 1:
			type = "integer";
			break;

		case 8:
			type = "float";
			break;

		case 16:
			type = "datetime";
			break;

		// Any code not listed is reported as "object", so such fields are selected by the filter
		// value "object".
		default:
			type = "object";
			break;
		}
		return type;
	}

}
