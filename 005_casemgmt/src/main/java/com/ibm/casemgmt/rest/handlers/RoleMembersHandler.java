package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.constants.PrincipalSearchAttribute;
import com.filenet.api.constants.PrincipalSearchSortType;
import com.filenet.api.constants.PrincipalSearchType;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;
import com.filenet.api.security.User;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.vw.api.VWException;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWRole;
import filenet.vw.api.VWSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Role Members Handler returns a JSON encoded list of members of the
 * specified role.
 * <p>
 * This REST call requires specifying the target object store, solution name, and
 * role name. The solution name and role name are taken from the
 * <code>solutionName</code> and <code>roleName</code> path parameters.
 * </p>
 * 
 * @REST.GET
 * @REST.Resource <p>
 *                The request input parameters are:
 *                </p>
 *                <table border="1" cellspacing="0" cellpadding="4"
 *                class="tableTemplate">
 *                <thead>
 *                <tr>
 *                <th class="paramClm" align="left"><strong>Parameter Name</strong>
 *                </th>
 *                <th class="typeClm" align="left"><strong>Type</strong></th>
 *                <th class="reqClm" align="left"><strong>Required</strong></th>
 *                <th class="defClm" align="left"><strong>Default</strong></th>
 *                <th class="descClm" align="left"><strong>Description</strong></th>
 *                </tr>
 *                </thead>
 *                <tbody>
 *                <tr>
 *                <td><span
 *                style="white-space:nowrap"><code>TargetObjectStore</code></span>
 *                </td>
 *                <td><code>String</code></td>
 *                <td>Yes</td>
 *                <td></td>
 *                <td>Specifies the target object store containing the
 *                solution.</td>
 *                </tr>
 *                <tr>
 *                <td><span style="white-space:nowrap">MaxCount</span></td>
 *                <td><code>String</code></td>
 *                <td>No</td>
 *                <td></td>
 *                <td>Specifies the maximum number of role members. If the number
 *                of role members exceeds this value, the surplus role members are
 *                discarded. If the parameter does not exist in the request, a
 *                default maximum count value of 1000 is used.</td>
 *                </tr>
 *                </tbody>
 *                </table>
 * @REST.Response <p>
 *                A JSON array with one entry per user and realm, holding the
 *                user's name, email, display name and realm.
 *                </p>
 */
public class RoleMembersHandler extends BaseHandler {
	/**
	 * The log category is a fixed string, not this class's name, so log configuration must target
	 * that string.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String CLASS_NAME = RoleMembersHandler.class.getName();
	
	/**
	 * Holds realms by domain name for the life of this handler instance, so each domain is fetched
	 * once however many participants use it.
	 */
	private Map<String, Realm> realmMap = new HashMap<String, Realm>();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		String methodName = "onGet:" + acmRequest.getRequestId();

		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		try {
			return this.startRetrievingRoleMembers(acmRequest);
		} finally {
			// The exit is logged whether a response is returned or an exception is thrown.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	/**
	 * Actually starts the generation of the role members list.
	 * 
	 * @param acmRequest
	 *            The REST request object.
	 * @return The JSON response with the role members.
	 */
	private IACMResourceResponse startRetrievingRoleMembers(ACMResourceRequest acmRequest) throws VWException,
			JSONException {
		String solutionName = acmRequest.getPathHelper().getParameter("solutionName");
		String roleName = acmRequest.getPathHelper().getParameter("roleName");
		String osName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

		DomainReference domainRef = new DomainReference(acmRequest.getCEURI());
		ObjectStoreReference targetOSRef = new ObjectStoreReference(domainRef, osName);

		ObjectStore targetOS = null;
		try {
			targetOS = targetOSRef.fetchCEObject();
		} catch (EngineRuntimeException e) {
			// Only a missing object store becomes a not-found error that names osName. Any other
			// engine failure propagates unchanged.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { osName });
			} else {
				throw e;
			}
		}

		// This default applies only when the request has no MaxCount parameter.
		int maxCount = 1000;

		String maxCountParam = acmRequest.getRequestParamOneIgnoreCase("MaxCount", null);

		if (maxCountParam != null) {
			try {
				// Any value parseInt accepts passes, including zero or a negative number. Those
				// produce an empty array, because no user can then be added. Text such as "abc" or
				// "10.5" becomes a bad-request error.
				maxCount = Integer.parseInt(maxCountParam);
			} catch (NumberFormatException e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.BAD_REQUEST, new Object[] { "MaxCount" });
			}
		}

		return this.generateRoleMembers(targetOS, solutionName, roleName, maxCount);
	}

	/**
	 * Fetches the role's participants and resolves them to users, keeping at
	 * most maxCount distinct users.
	 */
	private IACMResourceResponse generateRoleMembers(ObjectStore targetOS, String solutionName, String roleName,
			int maxCount) throws VWException, JSONException {
		DeployedSolutionCallCache solutionCallCache = DeployedSolutionCallCache.getInstance(new ObjectStoreReference(
				targetOS), solutionName);

		// The process session is chosen by this connection point from the deployed solution's
		// configuration, together with the engine URI.
		String connectionPoint = solutionCallCache.getUnmodifiableSolutionConfiguration().getConnectionPoint();

		VWSession session = CaseMgmtContext.get().getVWSessionCache()
				.getVWSession(targetOS.getConnection().getURI(), connectionPoint);

		VWRole vwRole = session.fetchRole(solutionName, roleName, 4, 0);

		VWParticipant[] participants = vwRole.getParticipants();

		// Keyed by user name, with an inner map from realm name to user. A name is added only when
		// absent, so each name keeps the realm of the first participant that produced it, and
		// every inner map holds exactly one entry.
		Map<String, Map<String, User>> users = new HashMap<String, Map<String, User>>();

		if (participants != null) {
			for (int i = 0; i < participants.length; i++) {
				VWParticipant participant = participants[i];

				String name = participant.getParticipantName();
				
				String domainName = participant.getDomainName();				

				Realm realm = this.getRealm(targetOS, domainName);

				if (participant.isGroup() == false) {
					UserSet userSet = realm.findUsers(name, PrincipalSearchType.EXACT,
							PrincipalSearchAttribute.SHORT_NAME, PrincipalSearchSortType.ASCENDING, 0, null);

					Iterator<?> iter = userSet.iterator();

					while (iter.hasNext()) {
						User user = (User) iter.next();
						
						String username = user.get_Name();

						// Duplicate names are skipped without ending the scan; only reaching the
						// cap ends it. With maxCount 2 and users a, a, b, c, the map keeps a and
						// b, and the loop exits at c.
						if (!users.containsKey(username) && users.size() < maxCount) {
							Map<String, User> m = new HashMap<String, User>();
							m.put(domainName, user);							
							users.put(username, m);
						} else {
							if (users.size() >= maxCount) {
								// This leaves only the current participant's user loop. Later
								// participants are still searched, but they cannot add users once
								// the cap is reached.
								break;
							}
						}
					}
				} else {
					GroupSet groupSet = realm.findGroups(name, PrincipalSearchType.EXACT,
							PrincipalSearchAttribute.SHORT_NAME, PrincipalSearchSortType.ASCENDING, 0, null);

					// Users found in this group and in its nested subgroups are all recorded under
					// this participant's domain name.
					this.collectUsers(groupSet, users, maxCount, domainName);
				}
			}
		}

		return this.generateJSONResponse(users);
	}

	/**
	 * Adds the users of the groups and, recursively, of their subgroups until
	 * maxCount users are collected.
	 */
	private void collectUsers(GroupSet groupSet, Map<String, Map<String, User>> users, int maxCount, String realmName) {
		Iterator<?> groupIterator = groupSet.iterator();

		while (groupIterator.hasNext()) {
			Group group = (Group) groupIterator.next();

			UserSet userSet = group.get_Users();

			Iterator<?> userIterator = userSet.iterator();

			// This is set to false only when the cap stops this group's scan. It then skips this
			// group's subgroups and ends the scan of the remaining groups in this set.
			boolean mayFindMore = true;

			while (userIterator.hasNext()) {
				User user = (User) userIterator.next();
				String name = user.get_Name();

				if (!users.containsKey(name) && users.size() < maxCount) {
					Map<String, User> m = new HashMap<String, User>();
					m.put(realmName, user);
					users.put(name, m);
				} else {
					if (users.size() >= maxCount) {
						mayFindMore = false;
						break;
					}
				}
			}

			if (mayFindMore) {
				GroupSet subGroupSet = group.get_Groups();

				// The recursion shares the same map and cap, so the total across all nesting
				// levels never exceeds maxCount.
				this.collectUsers(subGroupSet, users, maxCount, realmName);
			} else {
				break;
			}
		}
	}

	/**
	 * Builds a JSON array with one entry per user and realm.
	 */
	private IACMResourceResponse generateJSONResponse(Map<String, Map<String, User>> users) throws JSONException {
		JSONArray array = new JSONArray();

		Set<Map.Entry<String, Map<String, User>>> entrySet = users.entrySet();

		Iterator<Map.Entry<String, Map<String, User>>> iter = entrySet.iterator();

		// The output order follows HashMap iteration, not the ascending sort requested from the
		// realm searches.
		while (iter.hasNext()) {
			Map.Entry<String, Map<String, User>> entry = iter.next();
			
			Map<String, User> m = entry.getValue();
			
			Iterator<Map.Entry<String, User>> iter2 = m.entrySet().iterator();
			
			while(iter2.hasNext()) {
				Map.Entry<String, User> entry2 = iter2.next();
				
				String realmName = entry2.getKey();
				User user = entry2.getValue();

				OrderedJSONObject userJson = new OrderedJSONObject();

				// Groups are always expanded into their users, so every entry is marked as not a
				// group.
				userJson.put("isGroup", false);
				// The entry shows the short name, while duplicates are detected by get_Name.
				userJson.put("name", user.get_ShortName());
				userJson.put("email", user.get_Email());
				userJson.put("displayName", user.get_DisplayName());
				userJson.put("realm", realmName);

				array.add(userJson);
			}		
			
		}

		return new JSONACMResourceResponse(array);
	}

	/**
	 * Returns the realm with the given name, fetching it once and caching it in
	 * this handler.
	 */
	private Realm getRealm(ObjectStore targetOS, String name) {
		// On a cache miss, the realm is fetched through the object store's connection and kept for
		// later calls.
		Realm realm = this.realmMap.get(name);
		if (realm == null) {
			realm = com.filenet.api.core.Factory.Realm.fetchInstance(targetOS.getConnection(), name, null);
			realmMap.put(name, realm);
		}

		return realm;
	}
}
