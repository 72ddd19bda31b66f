/*
 * Serves a GET request that lists the case types the current user can launch from one object
 * store, as JSON. onGet resolves the object store and rejects it unless the target add-on is
 * installed. It then fetches the store's deployed solutions and keeps those whose name appears
 * among the application spaces the user's workflow session reports. Finally it describes every
 * case type of the kept solutions. The filtering step fills the static listRoles map, and building
 * the JSON reads it. Both steps run inside one synchronized block on that map, so filtering must
 * come first.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWRole;
import filenet.vw.api.VWSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @see BaseHandler
 */
public class GetLaunchableEntitiesForCurrentUser extends BaseHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = GetLaunchableEntitiesForCurrentUser.class.getName();
	
	/**
	 * Maps an application space name to the authored names of its roles that returned a
	 * participant array. getListOfAccessibleSolutionsForUser writes it and
	 * isCaseViewedWithCSHSPage reads it by solution name. It is static, so every request shares
	 * it.
	 */
	private static Map<String ,List<String>> listRoles = new HashMap<String ,List<String>>();
	 
	public static final String JSON_KEY_OBJECT_STORE_NAME = "objectStoreName";
	public static final String JSON_KEY_LOGIN_USER = "loginUser";
	public static final String JSON_KEY_EXPOSED_ITEMS_LIST = "exposedItemsList";
	public static final String JSON_KEY_DATA = "data";
	public static final String JSON_KEY_STATUS = "status";
	public static final String JSON_KEY_TYPE = "type";
	public static final String JSON_VALUE_CASETYPE = "casetype";
	public static final String JSON_KEY_CASETYPE_SYMBOLIC_NAME="casetypeSymbolicName";
	public static final String JSON_KEY_SOLUTION_NAME = "solutionName";
	public static final String JSON_KEY_SOLUTION_PREFIX = "solutionPrefix";
	
    // Attributes for caseType
	public static final String JSON_KEY_CASETYPE_DISPLAY_NAME="display";
	public static final String JSON_KEY_CASETYPE_DESCRIPTION="casetypeDescription";
	public static final String JSON_KEY_CASETYPE_STARTABLE ="startable";
	public static final String JSON_KEY_START_CASE_USING_CSHS ="startCaseUsingCSHSPage";
	public static final String JSON_KEY_VIEW_CASE_USING_CSHS ="viewCaseInstanceUsingCSHSPage";
	public static final String JSON_KEY_ADD_CASE_CSHS_SERVLET_PATH ="addCaseServletPath";
	public static final String JSON_VALUE_ADD_CASE_CSHS_SERVLET ="addcase";
	public static final String JSON_KEY_VIEW_CASE_CSHS_SERVLET_PATH ="viewCaseInstanceServletPath";
	public static final String JSON_VALUE_VIEW_CASE_CSHS_SERVLET ="casedetails";
	public static final String JSON_KEY_CASE_STAGES ="casestages";
	public static final String JSON_KEY_CASE_ROLE_PAGES ="rolebasedCaseDetailPages";
	public static final String JSON_KEY_CASE_SUMMARY_PROPERTIES ="caseSummaryViewProperties";
	public static final String JSON_KEY_CASE_SUMMARY_WELL_KNOWN_PROPERTIES ="isWellKnownProperites";
	public static final String JSON_KEY_SUMMARY_PROPERTIES ="summaryViewProperties";
	public static final String JSON_KEY_PROPERTY_DISPLAYNAME ="propertyDisplayName";
	public static final String JSON_KEY_PROPERTY_SYMNAME ="propertySymbolicName";
	public static final String JSON_KEY_PROPERTY_TYPE ="propertyType";


	/**
	 * @see BaseHandler#onGet(ACMResourceRequest)
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// Adding the request id to the method name lets the entering and exiting log lines be
		// matched to a single request.
		String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try
		{
			// path parameter: {objectstoreid}
			String objectStoreId = Helpers.getRequiredAndValidObjectStoreIdFromResourcePath(acmRequest);

			Id osId = new Id(objectStoreId);

			// The domain comes from the request's CE URI, and the store id comes from the resource
			// path.
			ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), osId);
		      ObjectStore targetOS;
		      try {
		        targetOS = targetOSRef.fetchCEObject();
		      }
		      catch (EngineRuntimeException e) {      
		        // A missing store becomes a NOT_FOUND error that names the id. Any other engine
		        // error is passed on unchanged.
		        if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
		    		return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0940E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[]{osId.toString()}));
		        }
		        return handleErrorResponseForPFS(e);
		      }

		      //Make sure that the specified Objectstore is a target
		      Id addOnId = new Id("{AC532ADD-0000-0000-0000-000000000002}");
		      // Only stores with this add-on installed are served; any other store gets a
		      // not-a-target error before any solutions are read.
		      if (!targetOS.isAddOnInstalled(addOnId))
		      {
		    	  return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[]{osId.toString()}));
		      }
		      
		      TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		      targetOSCache.getTargetEnvironmentType();

		      String objectStoreName = targetOS.get_Name();
		      // fetchSolutions takes an array of store names, so this single-element array limits
		      // the lookup to the requested store.
		      String[] objectStoreNameArray = new String[1];	  
		      objectStoreNameArray[0] = objectStoreName;

		      // The URI is taken from the store's own connection and is used both to fetch
		      // solutions and to open workflow sessions.
		      String ceURI = targetOS.getConnection().getURI();
		      
		      JSONObject dataJson = new JSONObject();
		      JSONObject exposedItemsList = new JSONObject();
	   	      
		      List<DeployedSolution> solutions = DeployedSolution.fetchSolutions(ceURI,objectStoreNameArray);
		      
		      JSONArray casetypeCollection;
		      // listRoles is shared across requests, so filtering and JSON building run under one
		      // lock. Without it, another request could replace the role lists between the two
		      // steps.
		      synchronized (listRoles) {
		    	  solutions = getListOfAccessibleSolutions(solutions,ceURI);
		    	  
		    	  casetypeCollection = getCaseTypeDataJSON(solutions);
		      }
			  
			  // The response body has the shape {data:{exposedItemsList:[...]}, status:200}, and
			  // the HTTP status is also 200.
			  exposedItemsList.put(JSON_KEY_EXPOSED_ITEMS_LIST, casetypeCollection);
		      dataJson.put(JSON_KEY_DATA, exposedItemsList);
		      dataJson.put(JSON_KEY_STATUS, 200);
		      
		      IACMResourceResponse jsonResponse = new JSONACMResourceResponse(200,dataJson);

		      return jsonResponse;
		    } finally {
		      CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		    }
	}
	
	/**
	 * @return caseConfig object
	 */
	private static CaseConfiguration getCaseConfig(DeployedSolution solution,CaseType casetype) 
	{	
		// The case type folder is located by the solution's store reference, the solution name and
		// the case type name; the configuration is read from that folder.
		CaseTypeFolder casetypefolder = CaseTypeFolder.FetchExistingCaseTypeFolder(solution.getObjectStoreReference(), solution.getSolutionName(), casetype.getName()); 		
		CaseConfiguration caseConfig = casetypefolder.getCaseConfiguration();
		return caseConfig;
	}
	/**
	 * @return boolean
	 */
	private static boolean isCaseStartedWithCSHSPage(CaseConfiguration caseconfig) 
	{
		// The creation page counts as CSHS when its value starts with "cshs"; for example,
		// "cshs.NewCase" gives true.
		boolean cshspage = false;
	    //Check for a CSHS case creation page
		if (caseconfig.getCaseCreationPage().startsWith("cshs"))
		{
			cshspage = true;
		}
		return cshspage;
	}
	/**
	 * @return boolean
	 */
	private static boolean isCaseViewedWithCSHSPage(CaseConfiguration caseconfig,String solutionName) 
	{
		// The main case page is checked first. Role pages are scanned only when it is not CSHS,
		// and a role page counts only when its value starts with "cshs.".
		boolean cshspage = false;
	     //Check for a CSHS case details page
		if (caseconfig.getCasePage().startsWith("cshs"))
		{
			cshspage = true;
		}		
		else
		{
			//Even though the main case details page is not CSHS, there might be
			//role based CSHS pages for case specific roles,
			//so check the case pages of the case specific roles
			List<String> roleNames = listRoles.get(solutionName);
			// Each role key in the configuration is compared with the role names recorded for this
			// solution, and the first matching name decides that key. The outer loop stops as soon
			// as one CSHS page is found. For example, recorded [Manager] and pages
			// {Manager:"cshs.Detail"} give true.
			Map rolePages = caseconfig.getRoleCasePages();
			 if (rolePages.size() > 0 ) 
			 {
				 Iterator it = rolePages.keySet().iterator();
				 while (it.hasNext() && !cshspage) 
				 {
					 String rolefromCaseConfig = it.next().toString();
					 for (String role : roleNames)
					 {
						 if (role.equals(rolefromCaseConfig))
						 {
							 String casePage = rolePages.get(role).toString();
							 if (casePage.startsWith("cshs."))
							 {
								 cshspage = true;
							 }
							 // Once a configured role has matched, the remaining recorded names
							 // cannot change the result for that key.
							 break;
						 }
					 }
				 }
			 }
		}
		return cshspage;
	}
	
	/**
	 * @return String
	 */
	private static String processType(TypeID type) 
	{
		// Maps a Content Engine data type to the type name sent to the client; for example, LONG
		// becomes "integer". Any type not listed stays null.
		String sType = null;
		if(type.equals(TypeID.STRING))
			sType = "string";	
		else if(type.equals(TypeID.BOOLEAN))
			sType ="boolean";
		else if(type.equals(TypeID.DATE))
			sType ="datetime";
		else if(type.equals(TypeID.LONG))
			sType ="integer";
		else if(type.equals(TypeID.DOUBLE))
			sType ="float";
		else if(type.equals(TypeID.GUID))
			sType ="id";
		else if(type.equals(TypeID.OBJECT))
			sType ="object";
		return sType;
	}
	/**
	 * @return JSONArray
	 */
	private static JSONArray getPropertyDetails(final CaseType casetype,List<String> summaryProps) 
	{
		// Output follows the order of the class's property descriptions, not the order of
		// summaryProps. Names with no matching property are dropped, and a name listed twice
		// yields two entries.
		PropertyDescriptionList propDescsList = casetype.getClassDescription().get_PropertyDescriptions();
		JSONArray arr = new JSONArray();
		try 
		{
			for(Iterator propDescsIt = propDescsList.iterator(); propDescsIt.hasNext();)
			{
				final PropertyDescription propDesc = (PropertyDescription)propDescsIt.next();
				for(String prop : summaryProps)
				{
					if(propDesc.get_SymbolicName().equals(prop))
					{
						JSONObject propDetails = new JSONObject();
						propDetails.put(JSON_KEY_PROPERTY_DISPLAYNAME,propDesc.get_DisplayName());
						propDetails.put(JSON_KEY_PROPERTY_SYMNAME,prop);
						propDetails.put(JSON_KEY_PROPERTY_TYPE,processType(propDesc.get_DataType()));
						arr.add(propDetails);
					}
				}
			}
		} catch (JSONException e) {
		}
		// If a JSONException occurs, the entries built up to that point are still returned.
		return arr;
	}
	
	/**
	 * Only CASE_SUMMARY views with a non-empty property list count. A later such view overwrites
	 * the flag and array set by an earlier one.
	 */
	private static JSONObject getCaseSummaryProperties(final CaseType casetype,final CaseConfiguration caseconfig)
	{

		List<CaseConfiguration.PageViewType> pageViews = caseconfig.getPageViewTypes();
		JSONObject result= new JSONObject();

		try {
			for(CaseConfiguration.PageViewType view : pageViews)
			{
				if(view.getType() == CaseViewType.CASE_SUMMARY)
				{
					List<String> summaryProps = view.getProperties();
					if(!summaryProps.isEmpty())
					{
						result.put(JSON_KEY_CASE_SUMMARY_WELL_KNOWN_PROPERTIES , false);
						JSONArray arr = new JSONArray();
						arr = getPropertyDetails(casetype, summaryProps);
						result.put(JSON_KEY_SUMMARY_PROPERTIES, arr);
					}
				}
			}
			// An empty result means no summary view supplied properties. In that case the
			// well-known property names are sent with the flag set to true, so the client knows
			// they are plain names rather than property details.
			if(result.isEmpty())
			{
				result.put(JSON_KEY_CASE_SUMMARY_WELL_KNOWN_PROPERTIES , true);
				JSONArray arr = new JSONArray();
				for(String prop : ESIndexUtils.wellKnownProperitesList)
					arr.add(prop);
				result.put(JSON_KEY_SUMMARY_PROPERTIES, arr);
			}
		} catch (JSONException e) {
		}
		return result;	
	}
	
	/**
	 * Builds one JSON object per case type of each solution. Boolean fields are sent as the
	 * strings "true" and "false". A null description becomes "".
	 */
	private static JSONArray getCaseTypeDataJSON(List<DeployedSolution> solutions) 
	{
		JSONArray casetypeData=new JSONArray();
		try {		
			for (DeployedSolution solution : solutions) 
			{
				List<CaseType> caseTypes = solution.getCaseTypes();
				String solPrefix= solution.getPrefix();
				for (CaseType casetype : caseTypes) 
				{
					CaseConfiguration caseconfig = getCaseConfig(solution,casetype);
					JSONObject casetypeDataObject = new JSONObject();
					casetypeDataObject.put(JSON_KEY_SOLUTION_PREFIX,solPrefix);
					casetypeDataObject.put(JSON_KEY_TYPE,JSON_VALUE_CASETYPE);
					casetypeDataObject.put(JSON_KEY_CASETYPE_SYMBOLIC_NAME,casetype.getName());
					casetypeDataObject.put(JSON_KEY_SOLUTION_NAME,solution.getSolutionName());					
					casetypeDataObject.put(JSON_KEY_CASETYPE_DISPLAY_NAME,casetype.getDisplayName());					
					casetypeDataObject.put(JSON_KEY_CASETYPE_DESCRIPTION,casetype.getDescription() == null ? "" : casetype.getDescription() );
					boolean hasStartable = casetype.hasInstanceCreationRights();
					casetypeDataObject.put(JSON_KEY_CASETYPE_STARTABLE, hasStartable ? "true" : "false");
					boolean startwithCSHS=isCaseStartedWithCSHSPage(caseconfig);
					casetypeDataObject.put(JSON_KEY_START_CASE_USING_CSHS, startwithCSHS ? "true" : "false");
					// This call reads listRoles, so it depends on getListOfAccessibleSolutions
					// having run under the same lock.
					boolean viewwithCSHS=isCaseViewedWithCSHSPage(caseconfig,solution.getSolutionName());
					casetypeDataObject.put(JSON_KEY_VIEW_CASE_USING_CSHS, viewwithCSHS ? "true" : "false");
					casetypeDataObject.put(JSON_KEY_ADD_CASE_CSHS_SERVLET_PATH, JSON_VALUE_ADD_CASE_CSHS_SERVLET);
					casetypeDataObject.put(JSON_KEY_VIEW_CASE_CSHS_SERVLET_PATH, JSON_VALUE_VIEW_CASE_CSHS_SERVLET);
					casetypeDataObject.put(JSON_KEY_CASE_STAGES, casetype.getCaseStages());					
					casetypeDataObject.put(JSON_KEY_CASE_SUMMARY_PROPERTIES,getCaseSummaryProperties(casetype,caseconfig));
					casetypeData.add(casetypeDataObject);
				}
			}

		} catch (JSONException e) {
		}
		// If a JSONException occurs, building stops and the case types added so far are returned.
		return casetypeData;
	}
	
	/**
	 * Keeps a solution only when its name is in the list of application spaces for its workflow
	 * connection point. That list is fetched once per connection point and reused: two solutions
	 * on the same point cause one workflow query.
	 */
	private static List<DeployedSolution> getListOfAccessibleSolutions (List<DeployedSolution> solutions
																		,String ceURI) throws JSONException 
	{
		Map identityToCaseMgmtOS = new HashMap();
		Iterator it = solutions.iterator();
		HashMap accessibleSolutionsPerConnectionPoint = new HashMap();
		List accessibleSolutionsList = new ArrayList();
		while(it.hasNext()) 
		{
			DeployedSolution solution = (DeployedSolution)it.next();
			String solPrefix= solution.getPrefix();
			// Solutions with a null or empty prefix are skipped without any permission check.
			if(solPrefix == null  || solPrefix.length() <= 0)
			{
				continue;
			}
			ObjectStoreReference targetOSRef = solution.getObjectStoreReference() ;
			// One fetchless CaseMgmtObjectStore is created per store identity and reused for later
			// solutions in the same store.
			CaseMgmtObjectStore cmos = (CaseMgmtObjectStore) identityToCaseMgmtOS.get(targetOSRef.getObjectStoreIdentity());
			if (cmos == null)
			{  
				cmos = CaseMgmtObjectStore.getFetchlessInstance(targetOSRef);
				identityToCaseMgmtOS.put(targetOSRef.getObjectStoreIdentity(), cmos);
			}
			
			String peConnPt = solution.getPEConnectionPoint();
			boolean permissions = false;
			if (accessibleSolutionsPerConnectionPoint.containsKey(peConnPt))
			{  
				List solutionNamesInOS = (List) accessibleSolutionsPerConnectionPoint.get(peConnPt);
				permissions = solutionNamesInOS.contains(solution.getSolutionName());
			}
			else 
			{ 
				// The first solution seen on a connection point triggers the workflow query and
				// stores the result under that point.
				accessibleSolutionsPerConnectionPoint.put(peConnPt, getListOfAccessibleSolutionsForUser(solution,ceURI));
				if (accessibleSolutionsPerConnectionPoint.containsKey(peConnPt))
				{
					List authorizedSolutionNames = (List) accessibleSolutionsPerConnectionPoint.get(peConnPt);
					permissions = authorizedSolutionNames.contains(solution.getSolutionName());  
				}              
			}                    
			if (permissions)
			{
				accessibleSolutionsList.add(solution);
			}

		}
		return accessibleSolutionsList;
	}
	
	private static List<String> getListOfAccessibleSolutionsForUser (DeployedSolution solution,String ceURI) throws JSONException 
	{
		// The session comes from the context's cache and is keyed by the CE URI and the solution's
		// connection point.
		String connPt = solution.getPEConnectionPoint();
		final VWSession vwsess = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceURI,connPt); 
		String[] appSpaceNames = vwsess.fetchAppSpaceNames(false);
		List<String> userBelongstoAppSpaces = new ArrayList<String>();
		if(appSpaceNames == null)
		{
			// With no application spaces, the empty list means no solution on this connection
			// point passes the filter.
			return new ArrayList<String>();
		}
		
		for (int i = 0; i < appSpaceNames.length; i++) 
		{
			List<String> userBelongstoRoles = new ArrayList<String>();
			final String appSpaceName = appSpaceNames[i];
			// A null role array leaves the application space out of the result and leaves its
			// listRoles entry untouched.
			VWRole [] roles = vwsess.fetchRoles(appSpaceName, 4, 4);
			if(roles != null)
			{
				for (int j = 0; j < roles.length; j++)
				{
					VWParticipant[] participants = null;
					VWRole role = roles[j];
					if (role != null)
					{
						participants = role.getParticipants();

					}
					// A role is recorded only when it exists and its participant array is
					// non-null.
					if (participants != null)
					{
						//Record the roles that have participants
						String authoredName = role.getAuthoredName();
						userBelongstoRoles.add(authoredName);
					}
				}
				userBelongstoAppSpaces.add(appSpaceName);
				// Each application space replaces its previous role list, so listRoles always
				// holds the latest query for that space.
				listRoles.put(appSpaceName, userBelongstoRoles);
			}
		}
		return userBelongstoAppSpaces;
			

	}
	

};
