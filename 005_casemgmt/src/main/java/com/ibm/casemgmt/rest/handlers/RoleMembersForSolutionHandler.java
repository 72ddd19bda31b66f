/*
 * Answers a GET request with the users who fill a case solution's process roles, as a JSON array.
 * The caseId and TargetObjectStore parameters locate the object store and the solution, and the
 * solution's connection point opens a process session whose roles are read. Each role participant
 * is looked up in its realm: users are added directly, while groups are expanded through their
 * member users and subgroups. Every path writes into one map keyed by user name and capped by
 * MaxCount, and that map becomes the response. Realms are cached on the handler instance.
 */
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
import com.ibm.casemgmt.workplace.servlets.Utils;

import filenet.vw.api.VWException;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWRole;
import filenet.vw.api.VWSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleMembersForSolutionHandler extends BaseHandler {

    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = RoleMembersHandler.class.getName();
    /**
     * Realms fetched so far, keyed by the domain name a participant reports, so many participants
     * from one domain cost one fetch. Nothing clears it, so it lasts as long as this handler
     * instance.
     */
    private Map<String, Realm> realmMap = new HashMap<String, Realm>();

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        final String method = "onGet:" + acmRequest.getRequestId(); //$NON-NLS-1$
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            return startRetrievingRoleMembersForSolution(acmRequest);
        }
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    private IACMResourceResponse startRetrievingRoleMembersForSolution(ACMResourceRequest acmRequest)
            throws VWException, JSONException {
        // The caseId path parameter is used only to find the name of the case's solution.
        String caseId = acmRequest.getPathHelper().getParameter("caseId");// $NON-NLS-1$

        String osName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore"); //$NON-NLS-1$
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), osName);
        ObjectStore targetOS = null;
        try
        {
          targetOS = targetOSRef.fetchCEObject();
        }
        catch (EngineRuntimeException e)
        {
          // Only a missing object store becomes a NOT_FOUND error naming the store; any other
          // engine failure is rethrown unchanged.
          if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
          {
            throw ApiBridge.getCaseMgmtExceptionClassBridge()
            .createException("A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] {osName});
          }

          throw e;
        }
        String maxCountParam = acmRequest.getRequestParamOneIgnoreCase("MaxCount", null);
        // MaxCount is optional and matched ignoring case, with 1000 used when it is absent. No
        // lower bound is checked, so "0" or "-5" parse and give an empty array, because the size
        // test fails before any user is added.
        int maxCount = 1000;
        if (null != maxCountParam)
        {
          try
          {
            maxCount = Integer.parseInt(maxCountParam);
          }
          catch (NumberFormatException e)
          {
            throw ApiBridge.getCaseMgmtExceptionClassBridge()
            .createException("A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.BAD_REQUEST, new Object[] {"MaxCount"});

          }
        }
        String solutionName = Utils.getSolutionNameFromCase(caseId,targetOSRef);
        return generateRoleMembers(targetOS, solutionName, maxCount);
    }

    private IACMResourceResponse generateRoleMembers(ObjectStore targetOS, String solutionName, int maxCount)
            throws VWException, JSONException {

        DeployedSolutionCallCache solutionCallCache = DeployedSolutionCallCache.getInstance(new ObjectStoreReference(targetOS),
                solutionName);

        // The solution configuration's connection point, together with the object store's
        // connection URI, selects the cached process session that roles are read from.
        String connectionPointName = solutionCallCache.getUnmodifiableSolutionConfiguration().getConnectionPoint();

        VWSession pe = CaseMgmtContext.get().getVWSessionCache().getVWSession(targetOS.getConnection().getURI(),
                connectionPointName);

        VWRole[] allRoles = pe.fetchRoles(solutionName, 4, 4);

        // iterate over the roles and fetch participants
        // The below map contains all users, keyed by user name
        Map<String,Map<String, User>> users = new HashMap<String,Map<String, User>>();

        for (VWRole role : allRoles)
        {
          VWParticipant[] participants = role.getParticipants();
          if (null != participants)
          {
            for (int index = 0; index < participants.length; index++)
            {
              VWParticipant participant = participants[index];
              String name = participant.getParticipantName();
              String domainName = participant.getDomainName();
              // Each participant is searched in its own domain's realm, fetched once and reused
              // through getRealm.
              Realm realm = getRealm(targetOS, domainName);

              // if it is user then add it to users map
              if (!participant.isGroup()) {

                UserSet userSet = realm.findUsers(name, PrincipalSearchType.EXACT, PrincipalSearchAttribute.SHORT_NAME,
                    PrincipalSearchSortType.ASCENDING, 0, null);
                Iterator it = userSet.iterator();
                while (it.hasNext())
                {
                  User user = (User) it.next();
                  String fullName = user.get_Name();
                  // Users are deduplicated by full name, and the first domain seen for a name is
                  // kept. For example, with maxCount 2 and three distinct users, the first two are
                  // stored and the third triggers the break.
                  if (!users.containsKey(fullName) && users.size() < maxCount)
                  {
                    Map<String, User> m = new HashMap<String, User>();
                    m.put(domainName, user);
                    users.put(fullName, m);
                  }
                  else if(users.size() >= maxCount) {
                      // The break leaves only this user set. Later participants still run, but
                      // each stops at its first user because the map is already full.
                      break;
                  }
                }
              }              // else if participant is a GROUP
              else {
                GroupSet groupSet = realm.findGroups(name, PrincipalSearchType.EXACT, PrincipalSearchAttribute.SHORT_NAME,
                    PrincipalSearchSortType.ASCENDING, 0, null);
                // iterate over group set and extract users
                collectUsers(groupSet, users, maxCount, domainName);
              }
            }
          }
        }
        return generateJSONResponse(users);
    }

    /**
     * Walks groups depth first, adding each group's direct users and then recursing into its
     * subgroups under the same cap and duplicate rules as direct users. An empty group set adds
     * nothing.
     */
    private void collectUsers(GroupSet groupSet, Map<String,Map<String, User>> users, int maxCount, String realmName) {

      Iterator groupIterator = groupSet.iterator();
      while (groupIterator.hasNext())
      {
        Group g = (Group) groupIterator.next();
        UserSet userSet = g.get_Users();
        Iterator userIterator = userSet.iterator();
        while (userIterator.hasNext())
        {
          User user = (User) userIterator.next();
          String name = user.get_Name();
          if (!users.containsKey(name) && users.size() < maxCount)
          {
            Map<String, User> m = new HashMap<String, User>();
            m.put(realmName, user);
            users.put(name, m);
          }
          else if(users.size() >= maxCount)
          {
              // Returning ends only this level of recursion. The calling level moves on to its
              // next group, which also returns at its first user because the map stays full.
              return;
          }
        }

        // Subgroups are handled after direct members and receive the same realm name, so nested
        // members are reported under the original participant's domain.
        GroupSet subGroupSet = g.get_Groups();
        collectUsers(subGroupSet, users, maxCount, realmName);
      }
    }

    /**
     * Turns the user map into a flat JSON array with one object per stored user. The array order
     * follows HashMap iteration, not the order of the searches.
     */
    private IACMResourceResponse generateJSONResponse(Map<String,Map<String, User>> users)
            throws JSONException
    {
        JSONArray arr = new JSONArray();
        // generate JSON response
        Set<Entry<String, Map<String, User>>> entrySet = users.entrySet();
        Iterator entrySetIterator = entrySet.iterator();
        while(entrySetIterator.hasNext()) {
            Entry<String,  Map<String, User>> entry = (Entry<String, Map<String, User>>)entrySetIterator.next();
            Map<String, User> m = entry.getValue();
            Iterator it = m.entrySet().iterator();
            // Each inner map is built with exactly one entry, so this loop runs once per user.
            while(it.hasNext()) {
                Entry<String, User> e = (Entry<String, User>)it.next();
                String realmName = e.getKey();
                User user = e.getValue();

                OrderedJSONObject jsonObj = new OrderedJSONObject();
                // The value is always false, because groups were already expanded into their
                // member users.
                jsonObj.put("isGroup", Boolean.FALSE);//$NON-NLS-1$
                jsonObj.put("name", user.get_ShortName());//$NON-NLS-1$
                jsonObj.put("id", user.get_Id());//$NON-NLS-1$
                jsonObj.put("email", user.get_Email());//$NON-NLS-1$
                jsonObj.put("displayName", user.get_DisplayName());//$NON-NLS-1$
                jsonObj.put("realm", realmName);
                arr.add(jsonObj);
            }
        }
        return new JSONACMResourceResponse(arr);
    }

    /**
     * Returns the cached realm for a domain name, or fetches it through the object store's
     * connection and caches it on first use.
     */
    private Realm getRealm(ObjectStore targetOS, String name) {
        Realm realm = realmMap.get(name);
        if(realm == null) {
            realm = com.filenet.api.core.Factory.Realm.fetchInstance(targetOS.getConnection(), name, null);
            realmMap.put(name, realm);
        }
        return realm;
    }
}
