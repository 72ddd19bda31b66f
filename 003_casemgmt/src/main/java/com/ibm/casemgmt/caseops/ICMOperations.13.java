package com.ibm.casemgmt.caseops;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionFloat64;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.icnrest.RESTURLConnection;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import javax.security.auth.Subject;

public class ICMOperations {

	public String getCaseInstancePropertyValues(String caseId) throws Exception {

		// These stay null until replaced, so the finally block restores only contexts that this
		// call actually swapped.
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			Subject sub = CMUserContext.getSubject();
			String ceURI = null;
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The caller's Subject is pushed onto a fresh UserContext so that Content Engine calls
			// run as that caller. The previous context is put back in finally.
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

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// set returns the context it replaced, and that one is restored in finally.
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			CaseMgmtProperties props = cs.getProperties();

			Iterator<CaseMgmtProperty> propsIt = props.asList().iterator();

			JSONArray propsJson = new JSONArray();

			while (propsIt.hasNext()) {
				JSONObject propJson = new JSONObject();
				CaseMgmtProperty prop = propsIt.next();
				// && binds tighter than ||, so this keeps every property that is not system owned,
				// plus system-owned ones named in Constants.includeSystemProperties.
				if (prop.isSystemOwned() == false || prop.isSystemOwned() == true && Constants.includeSystemProperties.contains( prop.getSymbolicName()) ) {
					if (prop.getPropertyType() == TypeID.BOOLEAN
							|| prop.getPropertyType() == TypeID.DATE
							|| prop.getPropertyType() == TypeID.DOUBLE
							|| prop.getPropertyType() == TypeID.STRING
							|| prop.getPropertyType() == TypeID.LONG) {

						propJson.put("symbolicname", prop.getSymbolicName());
						propJson.put("name", prop.getDisplayName());
						propJson.put("hidden", prop.isHidden());
						propJson.put("required", prop.isRequired());
						propJson.put("description", prop.getDescription());
						propJson.put("inherited", prop.isInherited());
						propJson.put("orderable", prop.isOrderable());

						// Any cardinality other than SINGLE is reported as "multi".
						boolean isArray = prop.getCardinality() != Cardinality.SINGLE;
						if (isArray) {
							propJson.put("cardinality", "multi");
						} else {
							propJson.put("cardinality", "single");
						}

						Object value = prop.getValue();
						propJson.put("value", Utils.getJSONableFromPropertyValue(prop.getPropertyType(), value));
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
								// The 'Z' in the pattern is a literal, so the formatter must be
								// set to UTC for it to hold. A new formatter is built each time
								// because SimpleDateFormat is not thread-safe.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
								sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
								propJson.put("defaultvalue", sdf.format(dt));
							} else {
								propJson.put("defaultvalue", null);
							}

						}
						// Settabilities other than READ_ONLY and READ_WRITE leave the settability
						// key out.
						PropertySettability settability = prop.getSettability();
						if (settability == PropertySettability.READ_ONLY) {
							propJson.put("settability", "readonly");

						} else if (settability == PropertySettability.READ_WRITE) {
							propJson.put("settability", "readwrite");
						}

						CaseMgmtChoiceList cl = prop.getChoiceList();

						if (cl != null) {

							propJson.put("ischoicelist", true);
							List<CaseMgmtChoice> choices = cl.getChoices();
							Iterator<CaseMgmtChoice> choicesIt = choices.iterator();

							List<String> choiceItems = new ArrayList<String>();
							while (choicesIt.hasNext()) {
								CaseMgmtChoice choice = choicesIt.next();
								// Only integer and string choice lists are handled. Any other data
								// type throws IllegalStateException, which ends the whole call
								// without returning JSON.
								if (cl.getDataType() == TypeID.LONG) {
									choiceItems.add(choice.getIntegerChoice().toString());
								} else if (cl.getDataType() == TypeID.STRING) {
									choiceItems.add(choice.getStringChoice());

								} else
									throw new IllegalStateException();
							}
							// choiceitems is the List.toString() text, not a JSON array; for
							// example, choices "Open" and "Closed" give the single string "[Open,
							// Closed]".
							propJson.put("choiceitems", choiceItems.toString());
						} else {
							propJson.put("ischoicelist", false);
						}

						propsJson.add(propJson);
					} else {
						// Only multi-valued object properties are emitted. Other types, and
						// single-valued object properties, are left out of the result.
						if (prop.getPropertyType() == TypeID.OBJECT && prop.getCardinality() == Cardinality.LIST) {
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
							if (settability == PropertySettability.READ_ONLY) {
								propJson.put("settability", "readonly");
	
							} else if (settability == PropertySettability.READ_WRITE) {
								propJson.put("settability", "readwrite");
							}

							if (prop.getCardinality() == Cardinality.SINGLE) {
								propJson.put("cardinality", "single");
							} else {
								propJson.put("cardinality", "multi");
							}
							// PropertyMembers and value are added only when a required class is
							// named and the value is a DependentObjectList; otherwise the entry
							// has neither key.
							if (prop.getRequiredClassName() != null) {
								if (value instanceof DependentObjectList) {
									PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) props
											.getPropertyDescription(prop.getSymbolicName());

									JSONArray boJson = getDefaultBOJson(objPropDesc, prop);
									propJson.put("PropertyMembers", boJson);
									propJson.put("value",
											Utils.convertDependentObjectValueToJson(targetOsRef, objPropDesc, prop));
								}
							}

							propsJson.add(propJson);
						}

					}
				}
				        
			}

			return propsJson.toString();

		} catch (Exception e) {

			throw e;

		} finally {
			// Restoring the thread-bound contexts keeps later work on this thread from running
			// with this caller's subject and case context.
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}

		}
	}

	public String splitCase(String caseId, String caseTypeName, String splitDescription,
			String[] customPropertyNames, String[] customPropertyValues, String[] foldersAndDocsToBeFiled)
			throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		try {
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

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

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case originalCase = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = CaseType.fetchInstance(targetOsRef, caseTypeName);
			Case pendingSplitCase = Case.createPendingInstanceFetchDefaults(caseType);
			CaseMgmtProperties properties = pendingSplitCase.getProperties();

			String instanceSnapshotId = null;
			// The snapshot id is copied to the new case only when the original has a non-empty one
			// and the target case type supports the property. The snapshot name is considered only
			// after an id has been copied.
			if (originalCase.getProperties().isPropertyPresent("CmAcmSnapshotId")) {
				instanceSnapshotId = (String) originalCase.getProperties().getObjectValue("CmAcmSnapshotId");
			}
			if (instanceSnapshotId != null && !instanceSnapshotId.equals("")) {
				if (properties.supportsProperty("CmAcmSnapshotId")) {
					CaseMgmtProperty propSnapShotId = properties.get("CmAcmSnapshotId");
					propSnapShotId.setObjectValue(instanceSnapshotId);
				}

				String instanceSnapshotName = null;
				if (originalCase.getProperties().isPropertyPresent("CmAcmSnapshotName")) {
					instanceSnapshotName = (String) originalCase.getProperties()
							.getObjectValue("CmAcmSnapshotName");
				}
				if (instanceSnapshotName != null && !instanceSnapshotName.equals("")) {
					if (properties.supportsProperty("CmAcmSnapshotName")) {
						CaseMgmtProperty propSnapShotName = properties.get("CmAcmSnapshotName");
						propSnapShotName.setObjectValue(instanceSnapshotName);
					}
				}
			}

			boolean hasDependentProperties = false;
			// customPropertyNames and customPropertyValues are parallel arrays, so values must be
			// at least as long as names. An empty value leaves the type default in place.
			for (int i = 0; i < customPropertyNames.length; i++) {
				String propName = customPropertyNames[i];
				CaseMgmtProperty prop = properties.get(customPropertyNames[i]);
				String strValue = customPropertyValues[i];
				if (!strValue.equals("")) {

					int dataType = prop.getPropertyType().getValue();
					// This is accumulated only over properties that were given a non-empty value.
					hasDependentProperties = hasDependentProperties || prop.hasDependentProperties();

					Object propValue = null;

					// 7 is the object data type
					if (dataType == 7) {
						PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties
								.getPropertyDescription(propName);
						propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
					} else {
						boolean isArray = prop.getCardinality() != Cardinality.SINGLE;
						propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
					}
					// A null conversion result leaves the default value untouched.
					if (propValue != null) {

						prop.setObjectValue(propValue);
					}

				}
			}
			// This runs once, after all inputs are set, so dependent properties are computed from
			// the complete set of values.
			if (hasDependentProperties) {
				pendingSplitCase.fetchDependentPropertyChanges();
			}
			
			int i = 0;
			List<String> foldersAndDocsList = null;
			// Empty entries are skipped. If every entry is empty, or the array is empty, setSplit
			// receives null rather than an empty list.
			while (i < foldersAndDocsToBeFiled.length){
				if (foldersAndDocsToBeFiled[i].isEmpty()){
					i++;
					continue;
				}
				if (foldersAndDocsList == null){
					foldersAndDocsList = new ArrayList<String> ();
				}
				foldersAndDocsList.add(foldersAndDocsToBeFiled[i]);
				i++;
			}
			
			pendingSplitCase.setSplit(originalCase, splitDescription, foldersAndDocsList);
			// REFRESH reloads the saved case from the server before its id is read.
			pendingSplitCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

			return pendingSplitCase.getId().toString();

		} catch (Exception e) {
			throw e;

		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}
		}

	}

	
	/**
	 * Describes every member property of the required class of an object property, in the same
	 * JSON shape used for case properties, so clients can build new member values.
	 */
	private JSONArray getDefaultBOJson(PropertyDescriptionObject objPropDesc, CaseMgmtProperty prop) {

		JSONArray boJson = new JSONArray();
		
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();

		// The required class is resolved again through the default MetadataCache, using its scope
		// and object identity, to get its full property descriptions.
		ClassDescription reqClassDesc = md.getClassDescription((InstantiatingScope) reqClass.getScope(), reqClass
				.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
		
		for (int i = 0; i < propDescList.size(); i++) {
			JSONObject elementJson = new JSONObject();
			PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
			String propName = propDesc.get_SymbolicName();
			// ClassDescription and id (matched case-insensitively) are not offered as editable
			// members.
			if (propName.equals("ClassDescription") || propName.equalsIgnoreCase("id")) {
				continue;
			}
			String dataType = Utils.getPropDescDataType(propDesc);
			
			elementJson.put("name", propDesc.get_Name());
			elementJson.put("symbolicname", propDesc.get_SymbolicName());
			elementJson.put("displayname", propDesc.get_DisplayName());
			elementJson.put("datatype", Utils.getPropDescDataType(propDesc));
			elementJson.put("description", propDesc.get_DescriptiveText());
			elementJson.put("hidden", propDesc.get_IsHidden());
			// Members are always reported as not inherited.
			elementJson.put("inherited", false);
			elementJson.put("orderable", propDesc.get_IsOrderable());

			elementJson.put("defaultvalue", Utils.getPropDescDefaultValue(propDesc));
			
			// These casts assume Utils.getPropDescDataType returns "string", "integer" or "float"
			// only for the matching description subclass; any other pairing throws
			// ClassCastException.
			if (dataType.equals("string")) {
				PropertyDescriptionString strDesc = (PropertyDescriptionString) propDesc;
				elementJson.put("maxlength", strDesc.get_MaximumLengthString());

			} else if (dataType.equals("integer")) {
					PropertyDescriptionInteger32 intDesc = (PropertyDescriptionInteger32) propDesc;
					elementJson.put("minvalue", intDesc.get_PropertyMinimumInteger32());
					elementJson.put("maxvalue", intDesc.get_PropertyMaximumInteger32());

			} else if (dataType.equals("float")) {
					PropertyDescriptionFloat64 floatDesc = (PropertyDescriptionFloat64) propDesc;
					elementJson.put("minvalue", floatDesc.get_PropertyMinimumFloat64());
					elementJson.put("maxvalue", floatDesc.get_PropertyMaximumFloat64());

			}

			if (propDesc.get_Cardinality() == Cardinality.SINGLE) {
				elementJson.put("cardinality", "single");
			} else {
				elementJson.put("cardinality", "multi");
			}

			PropertySettability settability = propDesc.get_Settability();
			if (settability == PropertySettability.READ_ONLY) {
				elementJson.put("settability", "readonly");

			} else if (settability == PropertySettability.READ_WRITE) {
				elementJson.put("settability", "readwrite");
			}

			ChoiceList cl = propDesc.get_ChoiceList();

			if (cl != null) {

				elementJson.put("ischoicelist", true);
				List<ChoiceList> choices = cl.get_ChoiceValues();
				Iterator<ChoiceList> chIter = choices.iterator();

				List<String> choiceItems = new ArrayList<String>();
				while (chIter.hasNext()) {
					Choice choice = (Choice) chIter.next();

					if (cl.get_DataType() == TypeID.LONG) {
						choiceItems.add(choice.get_ChoiceIntegerValue().toString());
					} else if (cl.get_DataType() == TypeID.STRING) {
						choiceItems.add(choice.get_ChoiceStringValue());
					} else
						throw new IllegalStateException();
				}
				elementJson.put("choiceitems", choiceItems.toString());
			} else {
				elementJson.put("ischoicelist", false);
			}

			
			boJson.add(elementJson);
		}

		return boJson;

	}


	private static String getCaseRESTServerUri(OneBPMConnectionInfo oneBPMObject) {

		String caseRestServerURI = "https://" + oneBPMObject.getHost().trim() + ":" + oneBPMObject.getPort().trim();

		if (oneBPMObject.getOneBPMContextRoot().length() > 0) {
			if (oneBPMObject.getOneBPMContextRoot().startsWith("/")) {
				caseRestServerURI = caseRestServerURI + oneBPMObject.getOneBPMContextRoot().trim();
			} else {
				caseRestServerURI = caseRestServerURI + "/" + oneBPMObject.getOneBPMContextRoot().trim();
			}

		}

		caseRestServerURI = caseRestServerURI.endsWith("/") ? caseRestServerURI : caseRestServerURI + "/";

		return caseRestServerURI;
	}

	/**
	 * The system id is cached per target object store, and only a non-null id short-circuits the
	 * lookup. A failure returns null and caches nothing, so the next call tries again.
	 */
	public static String getBPMSystemId(ObjectStoreReference targetOSRef) {
		TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOSRef);

		try {
			if (targetObjectStoreCache.getBPMSystemId() != null) {
				return targetObjectStoreCache.getBPMSystemId();
			}

			BPMRestServiceResource bpmRestRequest = new BPMRestServiceResource(targetOSRef);
			String bawSysID = bpmRestRequest.retrieveBAWSystemId();
			targetObjectStoreCache.setBPMSystemId(bawSysID);
			return bawSysID;
		}

		catch (Exception e) {

			return null;
		}

	}

    /**
     * Returns the Navigator repository id for the object store. It returns "" when no repository
     * matches and null on any exception, so callers must handle both cases.
     */
    public  static String getICNRepoId(ObjectStoreReference targetOSRef, String ccURL, String objectStoreSymbolicName){
		
		String icnRepoId = "";
		
		RESTURLConnection restConn = null;
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		
		try{
			OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();

			String nexusUsername = bpmConnInfo.getUsername();
	    	String nexusPassword = bpmConnInfo.getPassword();
	    	System.out.println("icmops nexusUsername = "+nexusUsername);
	    	System.out.println(" icmops targetOsName = "+objectStoreSymbolicName);
	    	
	    	String nexusURL = ccURL.split("\\?")[0];
            
	    	restConn = RESTURLConnection.createURLConnection(nexusURL, nexusUsername, nexusPassword);

	    	boolean result = false;
	    	// The login check depends on whether the connection uses UMS or Zen authentication.
	    	if (restConn.useUmsOrZen()){
	    		result = restConn.testNavigatorlogin(nexusURL);
	    		System.out.println("testNavigatorlogin result = "+result);
	    	}
	    	else{
		    	result = restConn.testLogin(nexusURL);
		    	System.out.println("testLogin result = "+result); 		
	    	}
	        // A failed login is only logged; the repository lookup below is still attempted.
	        if (!result){   
	        	String jsonResponse = RESTURLConnection.getLastResponse();

	        	String error = RESTURLConnection.formatNexusError(jsonResponse);
	        	System.out.println("Nexus connection err = "+error);
	        }	    
	        
			org.apache.commons.json.JSONObject repoTOS = restConn.getP8TOSRepoId(nexusURL, objectStoreSymbolicName);
	        	 System.out.println("icmops getICNRepoId repoTOS = "+repoTOS);
	        if (repoTOS != null && !repoTOS.isEmpty()){
	        	System.out.println("icmops repoTos = "+repoTOS.toString());
	        	icnRepoId = repoTOS.get("id").toString();
	        }
							
	        return icnRepoId;
		    	
		}catch(Exception e){
               System.out.println("icmops getICNRepoId err = "+e.toString());
			return null;
		}
		
	}

	/**
	 * Reports whether the AuthToken class can be loaded. Only ClassNotFoundException is caught;
	 * other loading errors propagate.
	 */
	private static boolean isAuthTokenClassExists() {
		try {
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

}
