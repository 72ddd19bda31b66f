package com.ibm.casemgmt.caseops;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.calendar.CalendarRefreshUnitType;
import com.ibm.casemgmt.intgimpl.calendar.CaseCalendarSubscription;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import javax.security.auth.Subject;

/**
 * Entry points that run calendar subscription and case operations against a Content Engine object
 * store. Each call runs under the subject of the current process user and puts the caller's
 * contexts back when it ends.
 */
public class ICMOperations {

	private static final IPECMLogger LOGGER = CMUserContext.getLogger();

	/**
	 * Given the name of the object store and the id of the subscription, this method delete an existing calendar
	 * subscription to a case definition or to all case definitions using the specified calendar configuration.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @return An empty JSON object
	 * @throws Exception general exception
	 */
	public String removeCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr) throws Exception {
		LOGGER.trace(" >> entering removeCaseCalendarSubscription");

		// Captured before anything is changed, so the finally block can put the thread's original
		// UserContext back after the subject was pushed onto a fresh one.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			// A null network means the connection could not be used, so the call stops here. No
			// context has been swapped yet, so only the UserContext is restored.
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Id subId = new Id(subIdStr);
			// fetch the calendar subscription
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef, subId);
			// delete it
			subscr.remove();

			// Removal returns an empty object, which serialises to "{}".
			JSONObject result = new JSONObject();
			LOGGER.trace(" << exiting removeCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			// oldCmc holds what CaseMgmtContext.set returned. When that was null, or when the call
			// failed before the set, nothing is restored here.
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Given the name of the object store and the id of the subscription, this method updates an existing calendar
	 * subscription to a case definition or to all case definitions using the specified calendar configuration.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @param subcriptionInfo Information about the subscription as a JSON representation. Only the following fields can
	 *		  be modified: name, calendar configuration, refresh rate unit type, and refresh rate unit count
	 * @return The JSON object representing the updated calendat subscription object
	 * @throws Exception general exception
	 */
	public String updateCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr, String subcriptionInfo)
			throws Exception {
		LOGGER.trace(" >> entering updateCaseCalendarSubscription");

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			JSONObject subscriptionInfoJson = JSONObject.parse(subcriptionInfo);

			// needed json fields
			String name = (String) subscriptionInfoJson.get("name");
			String configuration = (String) subscriptionInfoJson.get("configuration");
			String unitTypeParam = (String) subscriptionInfoJson.get("refreshUnitType");
			CalendarRefreshUnitType unitType = null;
			int unitCount = 0;
			// The count is read only when a non-empty unit type maps to a value above zero.
			// Otherwise unitCount stays 0 and the stored count is left unchanged.
			if (unitTypeParam != null && unitTypeParam.length() > 0) {
				unitType = Utils.convertUnitType(unitTypeParam);
				if (unitType.intValue() > 0) {
					// The count must arrive as a JSON string. A JSON number fails the String cast,
					// and a missing or non-numeric value makes parseInt throw, which aborts the
					// update.
					String unitCountParam = (String) subscriptionInfoJson.get("refreshUnitCount");
					unitCount = Integer.parseInt(unitCountParam);
				}
			}

			Id subscriptionId = new Id(subIdStr);
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef,
					subscriptionId);

			// update fields
			if (name != null && name.length() > 0)
				subscr.setName(name);

			if (configuration != null && configuration.length() > 0)
				subscr.setConfiguration(configuration);

			if (unitType != null)
				subscr.setRefreshRateType(unitType);

			// Zero or a negative count is never written, so a refresh count can't be cleared
			// through this call.
			if (unitCount > 0)
				subscr.setRefreshRateCount(unitCount);

			// update it
			subscr.update();

			JSONObject result = new JSONObject();
			// The response is built from the object after update(), for example {"subscription":
			// {...}}.
			JSONObject subJson = Utils.convertSubscriptionToJson(subscr);
			result.put("subscription", subJson);

			LOGGER.trace(" << exiting updateCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Refresh the updated subscription data from the associated back-end object store.<br>
	 * Given the name of the object store and the id of the subscription, this method refreshes the state of the subscription object
	 * with the up to date properties from the associated calendar content engine object store.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @return The updated JSON object representing the subscription
	 * @throws Exception general exception
	 */
	public String refreshCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr) throws Exception {
		LOGGER.trace(" >> entering refreshCaseCalendarSubscription");

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Id subId = new Id(subIdStr);
			// fetch the calendar subscription
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef, subId);
			// refresh it
			subscr.refresh();

			JSONObject result = new JSONObject();
			JSONObject subJson = Utils.convertSubscriptionToJson(subscr);
			result.put("subscription", subJson);

			LOGGER.trace(" << exiting refreshCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Retrieves the case configuration of the case type of the given case, extended with the solution name and
	 * prefix, the case type names, the case identifiers, the Case REST server URI, the case client URI, the BAW
	 * system id and the ICN repository id.
	 */
	public static String getCaseConfiguration(String objectStoreSymbolicName, String caseId) throws Exception {
		// Same context setup as the subscription methods, but this one is static and writes no
		// trace entries.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		Case cs = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOsRef);
			// connection info from the object store call cache
			OneBPMConnectionInfo oneBPMObject = targetObjectStoreCache.getOneBPMConnectionInfo();
			cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = cs.getCaseType();
			DeployedSolution solution = DeployedSolution.getFetchlessInstance(caseType.getObjectStoreReference(),
					caseType.getSolutionName());
			// The added keys are put into the case type's configuration object. A key that is
			// already present takes the new value.
			JSONObject configJson = caseType.getCaseConfigurationJSON();
			configJson.put("SolutionName", caseType.getSolutionName());
			configJson.put("symbolicName", caseType.getName());
			configJson.put("displayName", caseType.getDisplayName());
			configJson.put("CmAcmCaseTitle", caseType.getCaseTitlePropertyName());
			configJson.put("SolutionPrefix", solution.getPrefix());
			// This is the id exactly as the caller passed it, not reformatted from the fetched
			// case.
			configJson.put("CaseFolderId", caseId.toString());
			configJson.put("CaseIdentifier", cs.getIdentifier());
			configJson.put("CaseRestServerURI", getCaseRESTServerUri(oneBPMObject));
			configJson.put("CaseClientURI", solution.getMashupServerURI());
			configJson.put("BAWSystemID", getBPMSystemId(targetOsRef));
			// The mashup server URI and the object store name are both passed in, so the
			// repository id depends on the solution's client deployment.
			configJson.put("icnRepoId", getICNRepoId(targetOsRef, solution.getMashupServerURI(), objectStoreSymbolicName));

			return configJson.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Given a Case type name, it retrieves the property default values of that particular case type.
	 */
	public String getCasePropertyDefaultValues(String caseTypeName) throws Exception {

		// Declared null and captured only inside the try. If the session lookup fails, nothing has
		// been changed, so there is nothing to restore.
		UserContext old = null;
		CaseMgmtContext oldCmc = null;
		try {
			// Fetches the object store symbolic name of the login user
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			Subject sub = CMUserContext.getSubject();
			String ceURI = null;
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			// Create the ObjectStore instance using the object store symbolic name.
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			// saves any context id/objects we need to restore
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			CaseType caseType = CaseType.getFetchlessInstance(targetOsRef, caseTypeName);

			// Create a pending case that holds all the default properties and values.
			Case cs = Case.createPendingInstanceFetchDefaults(caseType);
			//check if the properties have default values or not
			CaseMgmtProperties props = cs.getProperties();

			Iterator<CaseMgmtProperty> propsIt = props.asList().iterator();
			JSONArray propsJson = new JSONArray();
			while (propsIt.hasNext()) {
				JSONObject propJson = new JSONObject();
				CaseMgmtProperty prop = propsIt.next();

				// Skip system-owned and inherited properties.
				if (prop.isSystemOwned() || prop.isInherited())
					continue;

				// Only these five scalar types and list-valued object properties are emitted.
				// Properties of any other type or cardinality are left out of the result.
				if (prop.getPropertyType() == TypeID.BOOLEAN || prop.getPropertyType() == TypeID.DATE
						|| prop.getPropertyType() == TypeID.DOUBLE || prop.getPropertyType() == TypeID.STRING
						|| prop.getPropertyType() == TypeID.LONG) {

					propJson.put("symbolicname", prop.getSymbolicName());
					propJson.put("name", prop.getDisplayName());
					propJson.put("hidden", prop.isHidden());
					propJson.put("required", prop.isRequired());
					propJson.put("description", prop.getDescription());
					propJson.put("inherited", prop.isInherited());
					propJson.put("orderable", prop.isOrderable());

					if (prop.getPropertyType() == TypeID.STRING) {
						propJson.put("datatype", "string");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("maxlength", prop.getMaximumLength());
					} else if (prop.getPropertyType() == TypeID.LONG) {
						propJson.put("datatype", "integer");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("minvalue", prop.getMinimumValue());
						propJson.put("maxvalue", prop.getMaximumValue());
					} else if (prop.getPropertyType() == TypeID.BOOLEAN) {
						propJson.put("datatype", "boolean");
						propJson.put("defaultvalue", prop.getDefaultValue());
					} else if (prop.getPropertyType() == TypeID.DOUBLE) {
						propJson.put("datatype", "float");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("minvalue", prop.getMinimumValue());
						propJson.put("maxvalue", prop.getMaximumValue());
					} else if (prop.getPropertyType() == TypeID.DATE) {
						propJson.put("datatype", "datetime");
						Date dt = (Date) prop.getDefaultValue();
						if (dt != null) {
							// The format has no milliseconds, and its zone is fixed to UTC so the
							// trailing 'Z' is accurate. For example, the epoch start is written as
							// "1970-01-01T00:00:00Z".
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
							sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
							String dateUtcStr = sdf.format(dt);
							// this ensures that no time change occurs between GMT and local time
							propJson.put("defaultvalue", dateUtcStr);
						} else
							propJson.put("defaultvalue", null);
					}

					// Settabilities other than these two leave the key absent rather than set.
					PropertySettability settability = prop.getSettability();
					if (settability == PropertySettability.READ_ONLY)
						propJson.put("settability", "readonly");
					else if (settability == PropertySettability.READ_WRITE)
						propJson.put("settability", "readwrite");

					// Anything that is not SINGLE is reported as "multi".
					if (prop.getCardinality() == Cardinality.SINGLE)
						propJson.put("cardinality", "single");
					else
						propJson.put("cardinality", "multi");

					// check for choice list
					CaseMgmtChoiceList cl = prop.getChoiceList();
					if (cl != null) {
						propJson.put("ischoicelist", true);
						List<CaseMgmtChoice> choices = cl.getChoices();
						Iterator<CaseMgmtChoice> choicesIt = choices.iterator();
						List<String> choiceItems = new ArrayList<String>();
						while (choicesIt.hasNext()) {
							CaseMgmtChoice choice = choicesIt.next();
							// A choice list with any data type other than LONG or STRING throws
							// IllegalStateException. That fails the whole call, not just this
							// property.
							if (cl.getDataType() == TypeID.LONG)
								choiceItems.add(choice.getIntegerChoice().toString());
							else if (cl.getDataType() == TypeID.STRING)
								choiceItems.add(choice.getStringChoice());
							else
								// Currently only support string and integer types
								throw new IllegalStateException();
						}
						// This is List.toString output, a single string such as "[Open, Closed]",
						// not a JSON array. Items that themselves contain ", " can't be told apart
						// when the string is split.
						propJson.put("choiceitems", choiceItems.toString());
					} else
						propJson.put("ischoicelist", false);

					propsJson.add(propJson);
				} else if (prop.getPropertyType() == TypeID.OBJECT && prop.getCardinality() == Cardinality.LIST) {
					// handle business object properties

					Object value = prop.getValue();
					propJson.put("requiredClass", prop.getRequiredClassName());
					propJson.put("symbolicname", prop.getSymbolicName());
					propJson.put("name", prop.getDisplayName());
					propJson.put("hidden", prop.isHidden());
					propJson.put("required", prop.isRequired());
					propJson.put("description", prop.getDescription());
					propJson.put("inherited", prop.isInherited());
					propJson.put("orderable", prop.isOrderable());
					propJson.put("datatype", "object");

					PropertySettability settability = prop.getSettability();
					if (settability == PropertySettability.READ_ONLY)
						propJson.put("settability", "readonly");
					else if (settability == PropertySettability.READ_WRITE)
						propJson.put("settability", "readwrite");

					if (prop.getCardinality() == Cardinality.SINGLE)
						propJson.put("cardinality", "single");
					else
						propJson.put("cardinality", "multi");

					// get default BO member properties
					if (prop.getRequiredClassName() != null && value instanceof DependentObjectList) {
						PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) props.getPropertyDescription(prop
								.getSymbolicName());
						JSONArray boJson = getDefaultBOJson(objPropDesc, prop);
						propJson.put("PropertyMembers", boJson);
					}

					propsJson.add(propJson);
				}
			}

			return propsJson.toString();
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

}
