/*
 * Answers a GET request for one target object store with the calling user's details and the
 * solutions the user is allowed to manage. onGet resolves and checks the store, lists its deployed
 * solutions and hands them to genJsonForSolutionSet. That method asks each process engine
 * connection point for its app spaces and roles through getListOfAccessibleSolutionsForUser. The
 * helper records role names per app space in the static listRoles map, which genJsonForSolutionSet
 * then reads, so both run inside onGet's lock on that map. fetchCurrentUserInfo adds the user's
 * identity fields, and any failure is returned as an error response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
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
 * The ListofUserArtifacts class. GET only API
 * 
 *
 */
public class ListofUserArtifacts extends BaseHandler {

	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = ListofUserArtifacts.class.getName();
	/**
	 * Shared by every request; maps an app space name to the authored names of its roles that have
	 * participants. Entries are added or replaced per app space and are never removed here, so a
	 * name seen on an earlier request keeps its last list until it is fetched again.
	 */
	private static Map<String, List<String>> listRoles = new HashMap<String, List<String>>();

	public static final String JSON_KEY_OBJECT_STORE_NAME = "objectStoreName";
	public static final String JSON_KEY_LOGIN_USER = "loginUser";
	public static final String JSON_VALUE_INTEGRATION_TYPE_P8 = "P8";
	public static final String JSON_VALUE_INTEGRATION_TYPE_CM8 = "CM8";
	public static final String JSON_KEY_SOLUTION_NAME = "solutionName";
	public static final String JSON_KEY_ROLES = "roles";
	public static final String JSON_KEY_TARGETOS = "targetOS";
	public static final String JSON_KEY_SOLUTION_FOLDER_ID = "solutionFolderId";
	public static final String JSON_KEY_STATUS = "status";
	public static final String JSON_KEY_PECONNPT = "peConnectionPoint";
	public static final String JSON_KEY_WEBAPPID = "webAppID";
	public static final String JSON_KEY_SOLUTION_PREFIX = "solutionPrefix";
	public static final String JSON_KEY_SOLUTIONS = "solutions";
	public static final String JSON_KEY_MANAGE_ROLES_PERMISSIONS = "appspaceManageRoles";
	public static final String JSON_KEY_CASE_TYPES_NAMES = "caseTypesNames";
	public static final String JSON_KEY_BPM_ENABLED = "bpmEnabled";
	public static final String JSON_KEY_IS_GROUP = "isGroup";
	public static final String JSON_KEY_EMAIL = "email";
	public static final String JSON_KEY_REALM = "realm";
	public static final String JSON_KEY_NAME_LOWER_CASE = "name";
	public static final String JSON_KEY_DISPLAY_NAME_LOWER_CASE = "displayName";
	public static final String JSON_KEY_SHORTNAME = "shortName";
	public static final String JSON_KEY_DISPLAY_NAME = "displayName";
	public static final String JSON_KEY_DISTINGUISHED_NAME = "distinguishedName";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_INTEGRATION_TYPE = "integrationType";
	public static final String JSON_KEY_DESCRIPTION = "description";
	public static final String JSON_KEY_MANAGEROLESPERMISSIONS = "manageRolesPermissions";
	public static final String JSON_KEY_MEMBERSHIPS = "memberships";

	
	public ListofUserArtifacts() {
		// Do nothing
	}

	/**
	 * onGet will deal with the invoking of this API and call retrieval of
	 * associated information
	 * 
	 * @param acmRequest
	 *            The ACMResourceRequest passed into this ACM processing. It
	 *            includes all parts of the request within an interface
	 * @throws Exception
	 *            The error passed back to the caller.
	 * @return IACMResourceResponse The response object.
	 * 
	 */

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

		// Adding the request id to the method name ties the entry and exit log lines to one
		// request.
		final String METHOD_NAME = "onGet" + ":" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		
		try {
			//
			// Extract the object store id from the resource path of the request.
			//
			String targetOSId = Helpers.getRequiredAndValidObjectStoreIdFromResourcePath(acmRequest);
			// The same Id is used both for the store reference and as the argument of the
			// not-found error messages below.
			Id targetOSIdentity = new Id(targetOSId);
			ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
					targetOSIdentity);

			// fetch the P8 object store
			ObjectStore targetOS = null;
			try {
				// The fetch goes to the content engine, so a missing or unreachable store is
				// detected here rather than later in the request.
				targetOS = targetOSRef.fetchCEObject();
			} catch (EngineRuntimeException ere) {
				// Only the not-found code becomes the specific object-store-not-found error
				// carrying the id; any other engine error is returned as it is.
				if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0940E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND,
							new Object[] { targetOSIdentity.toString() }));
				}
				
				return handleErrorResponseForPFS(ere);
			}

			// Verify that the object store is in fact a CM target object store by checking to see if
			// it has the Case Management add-on installed
			if (!targetOS.isAddOnInstalled(
					new Id("{AC532ADD-0000-0000-0000-000000000002}")))
			{
				// A store without that add-on is also reported in the not-found category, so
				// callers get the same category whether the store is absent or not a case target
				// store.
				return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND,
						new Object[] { targetOSIdentity.toString() }));
			}
			
			TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
			targetOSCache.getTargetEnvironmentType();

			String osName = targetOS.get_Name();
			// fetchSolutions takes an array of object store names, so the one store's name is
			// wrapped in a single-element array.
			String[] name = new String[]{osName};

			// Get the Solution list
			String ceURI = targetOS.getConnection().getURI();
			JSONObject responseDataJson = new JSONObject();
			// The content engine URI comes from the store's own connection and is reused later to
			// open process sessions for each solution.
			List<DeployedSolution> solutions = DeployedSolution.fetchSolutions(ceURI, name);
			JSONObject solSetJson;
			// listRoles is shared by all requests, so it is filled and read under its lock.
			synchronized (listRoles) {
				solSetJson = genJsonForSolutionSet(solutions, ceURI);
			}

			// get user information
			JSONObject returnJson = fetchCurrentUserInfo(targetOS);
			JSONObject usersDataJson = new JSONObject();
			// The user object gets the manageable solutions under manageRolesPermissions and their
			// case type names under memberships.
			returnJson.put(JSON_KEY_MANAGEROLESPERMISSIONS,
					solSetJson.getJSONArray("manageSolutions"));
			returnJson.put(JSON_KEY_MEMBERSHIPS, solSetJson.getJSONArray("manageCaseTypes"));
			usersDataJson.put("user", returnJson);
			responseDataJson.put("data", usersDataJson);
			// The body repeats the HTTP status 200 next to the data.
			responseDataJson.put("status", 200);
			
			return new JSONACMResourceResponse(200, responseDataJson);
			
		} catch (Exception e) {
			// Any exception, including JSON or process session failures from the helpers, becomes
			// an error response instead of being thrown to the caller.
			return handleErrorResponseForPFS(e);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}

	/**
	 * Builds one JSON entry for each solution that has a prefix, plus two summary arrays.
	 * manageSolutions holds the name, prefix and role names of the solutions the user may manage.
	 * manageCaseTypes gathers those solutions' case type names in solution order. The caller must
	 * hold the listRoles lock, because this method both fills and reads that map.
	 */
	private static JSONObject genJsonForSolutionSet(List<DeployedSolution> solutions, String ceURI)
			throws JSONException {
		JSONObject retJsonObject = new JSONObject();

		JSONArray solutionsJson = new JSONArray();
		JSONArray manageCaseTypesNames = new JSONArray();
		JSONArray manageRolesJson = new JSONArray();
		// Keeps one fetchless object store wrapper per store identity, so solutions deployed to
		// the same store reuse it.
		Map<String, CaseMgmtObjectStore> identityToCaseMgmtOS = new HashMap<String, CaseMgmtObjectStore>();

		Iterator<DeployedSolution> iter = solutions.iterator();
		// Lives for one call and keeps the app space list for each connection point. The process
		// engine is therefore asked once per connection point: for example, three solutions on one
		// connection point cause a single lookup.
		Map<String, List<String>> AccessibleSolutionsperConnectionPoint = new HashMap<String, List<String>>();

		while (iter.hasNext()) {
			DeployedSolution solution = iter.next();
			String solPrefix = solution.getPrefix();
			if (solPrefix == null || solPrefix.length() <= 0) {
				// do not return solutions that do not have a prefix
				continue;
			}
			ObjectStoreReference targetOSRef = solution.getObjectStoreReference();
			CaseMgmtObjectStore cmos = identityToCaseMgmtOS.get(targetOSRef.getObjectStoreIdentity());
			if (cmos == null) {
				// avoid a fetch (getFetchlessInstance)
				cmos = CaseMgmtObjectStore.getFetchlessInstance(targetOSRef);
				identityToCaseMgmtOS.put(targetOSRef.getObjectStoreIdentity(), cmos);
			}

			JSONObject solJsonObj = new JSONObject();
			solJsonObj.put(JSON_KEY_SOLUTION_NAME, solution.getSolutionName());
			solJsonObj.put(JSON_KEY_TARGETOS, cmos.getSymbolicName());
			solJsonObj.put(JSON_KEY_SOLUTION_FOLDER_ID, solution.getFolderId().toString());

			DeployedSolutionCallCache solCallCache = DeployedSolutionCallCache
					.getInstance(solution.getObjectStoreReference(), solution.getSolutionName());
			// The deployment state integer from the call cache is mapped to its enum and sent as
			// that enum's string value.
			SolutionDeploymentStatus solStatus = SolutionDeploymentStatus
					.fromIntValue(solCallCache.getDeploymentState());
			String status = solStatus.stringValue();
			solJsonObj.put(JSON_KEY_STATUS, status);

			String peConnPt = solution.getPEConnectionPoint();
			solJsonObj.put(JSON_KEY_PECONNPT, peConnPt);

			String solDesc = solution.getDescription();
			solJsonObj.put(JSON_KEY_DESCRIPTION, solDesc);

			String webAppId = solution.getWebAppId();
			solJsonObj.put(JSON_KEY_WEBAPPID, webAppId);

			solJsonObj.put(JSON_KEY_SOLUTION_PREFIX, solPrefix);

			boolean permissions = false;

			// A solution is manageable when its name appears in the app space list returned for
			// its connection point.
			if (AccessibleSolutionsperConnectionPoint.containsKey(peConnPt)) {
				permissions = AccessibleSolutionsperConnectionPoint.get(peConnPt).contains(solution.getSolutionName());
			} else {
				AccessibleSolutionsperConnectionPoint.put(peConnPt,
						getListOfAccessibleSolutionsForUser(solution, ceURI));
				if (AccessibleSolutionsperConnectionPoint.containsKey(peConnPt)) {
					permissions = AccessibleSolutionsperConnectionPoint.get(peConnPt)
							.contains(solution.getSolutionName());
				}
			}

			if (permissions) {
				JSONObject manageRoles = new JSONObject();
				manageRoles.put(JSON_KEY_SOLUTION_NAME, solution.getSolutionName());
				manageRoles.put(JSON_KEY_SOLUTION_PREFIX, solPrefix);
				// Permissions is true only when the solution name came back as an app space. Every
				// returned app space is also put into listRoles, so this lookup finds the role
				// list gathered for it.
				List<String> roleNames = listRoles.get(solution.getSolutionName());
				manageRoles.put(JSON_KEY_ROLES, roleNames);
				manageRolesJson.add(manageRoles);
			}

			solJsonObj.put(JSON_KEY_MANAGE_ROLES_PERMISSIONS, permissions);

			JSONArray caseTypesNamesJson = new JSONArray();
			// Every case type is listed under the solution. Only manageable solutions add theirs
			// to manageCaseTypes, so a name used by two manageable solutions appears twice.
			List<String> caseTypeList = solCallCache.getUnmodifiableSolutionConfiguration().getCaseTypeList();
			for (String caseTypeName : caseTypeList) {
				caseTypesNamesJson.add(caseTypeName);
				if (permissions) {
					manageCaseTypesNames.add(caseTypeName);
				}
			}
			solJsonObj.put(JSON_KEY_CASE_TYPES_NAMES, caseTypesNamesJson);

			// bpmEnabled depends only on the solution's object store, so solutions on the same
			// store get the same value.
			solJsonObj.put(JSON_KEY_BPM_ENABLED, isBPMIntegrationConfigured(solution.getObjectStoreReference()));

			solutionsJson.add(solJsonObj);
		}

		retJsonObject.put(JSON_KEY_SOLUTIONS, solutionsJson);
		retJsonObject.put("manageSolutions", manageRolesJson);
		retJsonObject.put("manageCaseTypes", manageCaseTypesNames);

		return retJsonObject;
	}

	/**
	 * Returns true when the store's call cache yields BPM connection info, and false when it
	 * yields null or throws.
	 */
	private static boolean isBPMIntegrationConfigured(ObjectStoreReference targetObjStoreRef) {
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
		try {
			// check if BPM is configured
			OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();
			if (bpmConnInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception eBpmConn) {
			//
			// Eat the exception when checking the BPM connection, just means BPM is not configured
			//
			return false;
		}
	}

	/**
	 * Reads the user bound to the store's connection, which is the caller, and copies the short
	 * name, email, display name, distinguished name and id into a new JSON object.
	 */
	private static JSONObject fetchCurrentUserInfo(ObjectStore objStore) throws JSONException {
		JSONObject retJsonObject = new JSONObject();
		Connection conn = objStore.getConnection();
		User currUser = Factory.User.fetchCurrent(conn, null);
		retJsonObject.put(JSON_KEY_SHORTNAME, currUser.get_ShortName());
		retJsonObject.put(JSON_KEY_EMAIL, currUser.get_Email());
		retJsonObject.put(JSON_KEY_DISPLAY_NAME, currUser.get_DisplayName());
		retJsonObject.put(JSON_KEY_DISTINGUISHED_NAME, currUser.get_DistinguishedName());
		retJsonObject.put(JSON_KEY_ID, currUser.get_Id());

		return retJsonObject;
	}

	/**
	 * Opens the cached process session for the solution's connection point and returns the app
	 * spaces for which role data came back. For each of those app spaces it stores in listRoles
	 * the authored names of roles whose participant array is non-null, replacing any earlier list.
	 * An app space whose role fetch returns null is neither returned nor recorded, and a null name
	 * array gives an empty list.
	 */
	private static List<String> getListOfAccessibleSolutionsForUser(DeployedSolution solution, String ceURI)
			throws JSONException {
		String connPt = solution.getPEConnectionPoint();
		VWSession vwsess = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceURI, connPt);
		String appSpaceNames[] = vwsess.fetchAppSpaceNames(false);
		List<String> userBelongstoAppSpaces = new ArrayList<String>();
		if (appSpaceNames != null) {
			for (int i = 0; i < appSpaceNames.length; i++) {
				List<String> userBelongstoRoles = new ArrayList<String>();
				String appSpaceName = appSpaceNames[i];
				VWRole roles[] = vwsess.fetchRoles(appSpaceName, 4, 4);
				if (roles != null) {
					for (int j = 0; j < roles.length; j++) {
						VWParticipant participants[] = null;
						VWRole role = roles[j];
						// A null role leaves participants null, so that role is skipped rather
						// than causing a failure.
						if (role != null) {
							participants = role.getParticipants();
						}

						if (participants != null) {
							userBelongstoRoles.add(role.getAuthoredName());
						}
					}
					// The app space is counted even when none of its roles has participants; in
					// that case an empty role list is stored for it.
					userBelongstoAppSpaces.add(appSpaceName);
					listRoles.put(appSpaceName, userBelongstoRoles);
				}
			}
		}

		return userBelongstoAppSpaces;
	}
}
