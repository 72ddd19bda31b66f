package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;

/**
 * Helper for creating JSON response representing case info (case type or case folder properties and
 * additional metadata).
 */
final class CaseInfoJSONConverter
{
    /**
     * Generates REST response containing case type data. Used by Case Type Details endpoint.
     * 
     * @param caseType
     *            Case Type whose info is to be used to generate REST response.
     * @param acmProps
     *            Case properties to be included in the response.
     * @param externDataIdentifier
     *            External data identifier property name. Can be null when not defined.
     * @param ovpStyle
     *            JSON style used for the generated properties.
     * @return REST response representing case type info.
     * @throws JSONException
     *             If was unable to generate the JSON representation of case type info.
     */
    JSONACMResourceResponse createCaseTypeResponse(CaseType caseType, List<CaseMgmtProperty> acmProps, String externDataIdentifier,
            OVPJsonStyle ovpStyle
            ) throws JSONException
    {
        // A null case folder id marks the case type variant. The properties are then generated in
        // non-instance mode, and CaseFolderId and CaseIdentifier are left out.
        return createCaseInfoResponseHelper(caseType, null, acmProps, externDataIdentifier, false, ovpStyle, false);
    }

    /**
     * Generates REST response containing case instance data (used by Case Details endpoint).
     * 
     * @param caseInstance
     *            Case instance whose info is to be used to generate REST response.
     * @return REST response representing case instance info.
     * @throws JSONException
     *             If was unable to generate the JSON representation of case instance info.
     */
    JSONACMResourceResponse createCaseInstanceResponse(Case caseInstance, List<CaseMgmtProperty> acmProps, String externDataIdentifier,
            OVPJsonStyle ovpStyle, boolean includeSplitCaseLaunchInfo) throws JSONException
    {
        return createCaseInfoResponseHelper(caseInstance.getCaseType(), caseInstance
                .getId(), acmProps, externDataIdentifier, false, ovpStyle, includeSplitCaseLaunchInfo);
    }

    /**
     * Generates REST response in the Change payload structure, using the public JSON style.
     * 
     * @param caseType
     *            Case Type of the changed case.
     * @param caseObjectId
     *            Case instance (Case Folder) id.
     * @return Change payload response.
     * @throws JSONException
     *             If was unable to generate the JSON representation of the changes.
     */
    JSONACMResourceResponse createChangesResponse(CaseType caseType, Id caseObjectId, List<CaseMgmtProperty> acmProps,
            String externDataIdentifier) throws JSONException
    {
        // The change payload always uses the PUBLIC style and never carries split-case launch
        // info.
        return createCaseInfoResponseHelper(caseType, caseObjectId, acmProps, externDataIdentifier, true,
                OVPJsonStyle.PUBLIC, false);
    }

    /**
     * Helper method for creating final case info response. Used by both Case Type (case folder id is passed
     * as null) and Case details (case folder id is not null) endpoints.
     * 
     * @param caseType
     *            Either Case Type or Case instance's Case Type.
     * @param caseObjectId
     *            Case instance (Case Folder) id (or null for Case Type endpoint).
     * @param acmProps
     *            Case properties to be processed and used for growing out payload's property data.
     * @param externDataIdentifier
     *            External data identifier property name. Can be null when not defined.
     * @param forChangePayload
     *            Flag indicating whether the result payload must conform to Change payload (flag is set
     *            to true) or Case Details payload (flag is set to false) structure.
     * @return Case info response.
     * @throws JSONException
     *             If was unable to generate the JSON representation of case info.
     */
    private JSONACMResourceResponse createCaseInfoResponseHelper(CaseType caseType, Id caseObjectId, List<CaseMgmtProperty> acmProps,
            String externDataIdentifier, boolean forChangePayload, OVPJsonStyle ovpStyle, boolean includeSplitCaseLaunchInfo) throws JSONException
    {
        JSONObject result = new JSONObject();
        PropertiesJSONConverter propsConverter = new PropertiesJSONConverter(
                new PropertiesJSONConverter.ConversionContext(caseType.getObjectStoreReference())
                        .setCaseTypeName(caseType.getName())
        );
        Set<String> requiredClassesCollector = new HashSet<String>();
        
        // The last argument collects class names while the properties are generated. Those names
        // drive propertyRequiredClasses below.
        JSONArray properties = propsConverter.generateJSONProperties(acmProps, ovpStyle, caseObjectId != null, requiredClassesCollector);

        // The propertyRequiredClasses key is omitted entirely when nothing was collected.
        if (!requiredClassesCollector.isEmpty()) 
        {
            List<String> classNames = new ArrayList<String>();
            classNames.addAll(requiredClassesCollector);

            JSONArray propReqClasses =
                propsConverter.generateJSONTreeDependentObjectClasses(
                    classNames,
                    ovpStyle );

            result.put(
                "propertyRequiredClasses",
                propReqClasses );
        }

        boolean caseInstanceAccessRights = caseType.hasInstanceCreationRights();
        boolean caseInstanceSubFolderRights = caseType.hasCreateSubfolderRights();
        
        // True only when the caller can both create instances and create subfolders for this case
        // type.
        result.put("HasInstanceCreationRights", caseInstanceAccessRights && caseInstanceSubFolderRights);

        result.put("CaseType", caseType.getName());
        if (caseObjectId != null)
            result.put("CaseFolderId", caseObjectId.toString());

        // A change payload leaves out the descriptive fields and CaseIdentifier. CaseType,
        // CaseFolderId and Properties are still included.
        if (!forChangePayload)
        {
            result.put("DisplayName", caseType.getDisplayName());
            result.put("Description", caseType.getDescription());
            result.put("CaseTitleProperty", caseType.getCaseTitlePropertyName());
            
            if (caseObjectId != null)
            {
            	// May be null when acmProps holds no case identifier property.
            	String caseIdentPropValue = getCaseIdentifierPropertyValue(acmProps);
                result.put("CaseIdentifier", caseIdentPropValue);
            }
        }
        
        if (externDataIdentifier != null)
            result.put("ExternalDataIdentifier", externDataIdentifier);

        result.put("Properties", properties);
        
        if(includeSplitCaseLaunchInfo) {
        	
        	String solutionName = caseType.getSolutionName();
        	result.put("SolutionName", solutionName);
        	result.put("OpenCaseInstance", caseType.isAutoLaunchCasesAllowed());
        	DeployedSolution solution = DeployedSolution.getFetchlessInstance(caseType.getObjectStoreReference(), solutionName);

        	// compute BPM server URI
        	TargetObjectStoreCallCache targetObjectStoreCache
            = TargetObjectStoreCallCache.getInstance(caseType.getObjectStoreReference());
        	OneBPMConnectionInfo oneBPMObject = targetObjectStoreCache.getOneBPMConnectionInfo();
        
        	String caseRestServerURI = "https://" + oneBPMObject.getHost().trim() +
        			":" + oneBPMObject.getPort().trim();
        	if (oneBPMObject.getOneBPMContextRoot().length() > 0) {
        		if (oneBPMObject.getOneBPMContextRoot().startsWith("/")) {
        			caseRestServerURI += oneBPMObject.getOneBPMContextRoot().trim();
        		} else {
        			caseRestServerURI += "/" + oneBPMObject.getOneBPMContextRoot().trim();
        		}
        	} 
        	
        	if (!caseRestServerURI.endsWith("/")) {
        		caseRestServerURI += "/";
        	}


        	result.put("BAWSystemID", Utils.getBPMSystemId(caseType.getObjectStoreReference()));
        	result.put("CASESystemID", Utils.getCaseSystemId(caseType.getObjectStoreReference()));
        	result.put("CaseRestServerURI", caseRestServerURI);
        	result.put("cshsPageName", Utils.getCSHSName(caseType.getName(), caseType.getObjectStoreReference(), CasePageType.CASE_SPLIT_PAGE,null));

        	result.put("SolutionPrefix", solution.getPrefix());
        	result.put("MashupServerURI", solution.getMashupServerURI());

        	//get one Role name from list to be used when no selected Role
        	String cshsServiceName = null;
        	// The first role that yields a case page name wins. If there are no roles, or none
        	// yields a name, cshsCaseDetailsPageName is set to null.
        	Iterator<String> roleListIterator = Utils.getRoles(caseType.getObjectStoreReference(), solutionName)
				.iterator();

        	while (roleListIterator.hasNext()) 
        	{
        	
        		String role = roleListIterator.next();
        		cshsServiceName = Utils.getCSHSName(caseType.getName(), caseType.getObjectStoreReference(),CasePageType.CASE_PAGE, role);
        		if (cshsServiceName != null)
        			break;
        	}
        	result.put("cshsCaseDetailsPageName", cshsServiceName);

        	// Collect info for every case type of the solution
        	List<CaseType> caseTypes = solution.getCaseTypes();
        	JSONArray folderInfo = new JSONArray();
        	Iterator<CaseType> caseTypesIt = caseTypes.iterator();
        	while(caseTypesIt.hasNext()){
        		// OrderedJSONObject keeps the keys in insertion order for each case type entry.
        		OrderedJSONObject folderData = new OrderedJSONObject();
        		CaseType caseTypeObj =  caseTypesIt.next();
        		
        		folderData.put("CaseType",caseTypeObj.getName());
        		folderData.put("DisplayName",caseTypeObj.getDisplayName());
        		// A null description becomes "" here, unlike the top-level Description, which is
        		// passed through as is.
        		folderData.put("Description", caseTypeObj.getDescription()==null? "":caseTypeObj.getDescription());
        		boolean hasInstanceCreationRights = caseTypeObj.hasInstanceCreationRights();
        		boolean hasCreateSubfolderRights = caseTypeObj.hasCreateSubfolderRights();
        		boolean hasAnnotateCreationRights = caseTypeObj.hasAnnotateCreationRights();

                 // Uses the same both-rights rule as the top-level HasInstanceCreationRights.
                 folderData.put("HasInstanceCreationRights", hasInstanceCreationRights && hasCreateSubfolderRights);
                 folderData.put("HasAnnotationRights",hasAnnotateCreationRights);

        		folderData.put("cshsPageName", Utils.getCSHSName(caseTypeObj.getName(), caseTypeObj.getObjectStoreReference(), CasePageType.CASE_SPLIT_PAGE,null));

        		folderInfo.add(folderData);
        	}
        	result.put("CaseTypes", folderInfo);
        }

        return new JSONACMResourceResponse(result);
    }
    
    /**
     * Returns the value of the first property whose symbolic name equals CmAcmCaseIdentifier,
     * ignoring case, or null if there is none. The value must be a String, or the cast fails.
     */
    private String getCaseIdentifierPropertyValue(List<CaseMgmtProperty> acmProps) 
    {
    	Iterator<CaseMgmtProperty> it = acmProps.iterator();
    	String caseIdentPropValue = null;
    	
    	while(it.hasNext()) 
    	{
    		CaseMgmtProperty acmProp = it.next();
    		if (acmProp.getSymbolicName().equalsIgnoreCase("CmAcmCaseIdentifier")) 
    		{
				caseIdentPropValue = (String)acmProp.getValue();
				break;
			}
    	}
    	
    	return caseIdentPropValue;
    }

}
