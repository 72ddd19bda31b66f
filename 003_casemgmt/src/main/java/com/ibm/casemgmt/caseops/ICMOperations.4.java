package com.ibm.casemgmt.caseops;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.security.auth.Subject;

/**
 * Each method that reads or writes the Content Engine runs as the workflow session's subject
 * against that session's object store. It then restores the thread's previous user and case
 * contexts in its finally block.
 */
public class ICMOperations {

	public String[] getCasePropertyValues(String caseId, String[] customPropertyNames) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

			ceURI = Configuration.GetCEURI(null, null);
			/* Get a connection to the local CE server */
			Connection connection = Factory.Connection.getConnection(ceURI);

			// The thread's current UserContext is saved before the subject's context replaces it,
			// so the finally block can put it back.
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
			// set returns the context it replaces, and the finally block restores that one.
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			CaseMgmtProperties properties = cs.getProperties();
			String[] retPropValues = null;
			int size = 0;
			List<CaseMgmtProperty> list = null;
			// No names, or one empty name, means every case property is returned, in the order of
			// the property list. Otherwise the output has one entry per requested name, in the
			// same order.
			if ((customPropertyNames.length == 0)
					|| ((customPropertyNames.length == 1) && (customPropertyNames[0].equalsIgnoreCase("")))) {
				list = properties.asList();
				size = list.size();
			} else {
				size = customPropertyNames.length;
			}
			retPropValues = new String[size];

			for (int index = 0; index < size; index++) {
				try {
					CaseMgmtProperty property = null;
					if (list != null) {
						property = list.get(index);
					} else {
						String customPropName = customPropertyNames[index];
						property = properties.get(customPropName);
					}

					// A name with no matching property still gets an empty string, so the result
					// stays aligned with the input positions.
					if (property == null) {
						retPropValues[index] = "";
					} else {
						boolean isArray;

						isArray = property.getCardinality() != Cardinality.SINGLE;
						Object value = property.getValue();
						String propName = property.getSymbolicName();
						String valueStr = null;

						// Dependent object lists need the property description to be rendered.
						// Other values are formatted as single values or arrays, depending on
						// cardinality.
						if ((value instanceof DependentObjectList)) {
							PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties.getPropertyDescription(propName);

							valueStr = convertDependentObjectValueToOutputString(targetOsRef, objPropDesc, property);
						} else {
							valueStr = convertParamValueToOutputString(value, isArray);
						}
						retPropValues[index] = valueStr;
					}
				} catch (Exception e) {
					retPropValues[index] = "";
				}
			}

			return retPropValues;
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
	 * Returns the positions in the "objects" array whose properties contain every name/value pair,
	 * compared without case. For example, with names {"A","B"} and values {"x","y"}, an object
	 * holding A=X and B=y matches. It returns null, not an empty array, when no pairs are given,
	 * and throws when the two arrays differ in length.
	 */
	public Integer[] findDependentObjects(String boPropValue, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		if (propertyNames.length == 0) {
			return null;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		List<Integer> indexes = new ArrayList<Integer>();

		for (int i = 0; i < objects.size(); i++) {
			JSONObject object = (JSONObject) objects.get(i);
			JSONArray properties = (JSONArray) object.get("properties");
			boolean foundAllPairs = true;

			for (int k = 0; k < propertyNames.length; k++) {
				boolean foundOnePair = false;

				for (int j = 0; j < properties.size(); j++) {
					JSONObject property = (JSONObject) properties.get(j);

					String propName = (String) property.get("name");
					String propValue = (String) property.get("value");

					// A property without a "value" yields null here, and equalsIgnoreCase(null) is
					// false, so such a property never matches.
					if ((propertyNames[k].equalsIgnoreCase(propName))
							&& (propertyValues[k].equalsIgnoreCase(propValue))) {
						foundOnePair = true;

						break;
					}

				}

				if (!foundOnePair) {
					foundAllPairs = false;

					break;
				}

			}

			if (foundAllPairs) {
				indexes.add(new Integer(i));
			}

		}

		Integer[] array = new Integer[indexes.size()];

		indexes.toArray(array);

		return array;
	}

	/**
	 * In the object at the given position, sets the first property whose name matches each given
	 * name, ignoring case. Names that are not present are skipped, not added.
	 */
	public String setDependentObjectProperties(String boPropValue, Integer index, String[] propertyNames,
			String[] propertyValues) throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		// With no names, the input string is returned as it was, without being parsed or
		// re-serialized.
		if (propertyNames.length == 0) {
			return boPropValue;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		JSONObject object = (JSONObject) objects.get(index);
		JSONArray properties = (JSONArray) object.get("properties");
		for (int k = 0; k < propertyNames.length; k++) {

			for (int j = 0; j < properties.size(); j++) {
				JSONObject property = (JSONObject) properties.get(j);

				String propName = (String) property.get("name");

				if (propertyNames[k].equalsIgnoreCase(propName)) {
					property.put("value", propertyValues[k]);

					break;
				}

			}

		}

		return json.toString();
	}

	/**
	 * Inserts a new object holding only a "properties" list at the given position, which shifts
	 * later objects up. With two objects, position 0 puts the new one first and the old ones move
	 * to 1 and 2. Position 2 appends.
	 */
	public String addDependentObject(String boPropValue, Integer index, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		if (propertyNames.length == 0) {
			return boPropValue;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		JSONArray properties = new JSONArray();

		for (int k = 0; k < propertyNames.length; k++) {
			JSONObject property = new JSONObject();
			property.put("name", propertyNames[k]);
			property.put("value", propertyValues[k]);

			properties.add(property);
		}

		JSONObject object = new JSONObject();
		object.put("properties", properties);
		// intValue selects the positional add overload.
		objects.add(index.intValue(), object);

		return json.toString();
	}

	/**
	 * Removing an object shifts every later position down by one. Positions found before a removal
	 * therefore no longer point at the same objects after it.
	 */
	public String removeDependentObject(String boPropValue, Integer index) throws Exception {
		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		// intValue makes this a remove by position. An Integer argument would instead remove an
		// element equal to that Integer.
		objects.remove(index.intValue());

		return json.toString();
	}

	/**
	 * Builds a new container with the required class and exactly one object. Empty name arrays
	 * give one object with an empty properties list.
	 */
	public String createNewDependentObject(String requiredClassName, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}
		JSONObject json = new JSONObject();
		JSONArray objects = new JSONArray();
		json.put("objects", objects);
		json.put("requiredClass", requiredClassName);

		JSONArray properties = new JSONArray();

		for (int k = 0; k < propertyNames.length; k++) {
			JSONObject property = new JSONObject();
			property.put("name", propertyNames[k]);
			property.put("value", propertyValues[k]);

			properties.add(property);
		}

		JSONObject object = new JSONObject();
		object.put("properties", properties);
		objects.add(object);

		return json.toString();
	}

	/**
	 * Collects entries from the case's folder, found through its PathName property, starting the
	 * walk at "/". The result is never an empty array; when nothing is collected it holds a single
	 * empty string.
	 */
	public String[] getCaseStructure(String caseId) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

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

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			String pathName = (String) cs.getProperties().get("PathName").getValue();

			Folder caseFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);

			Vector v = new Vector();

			searchFolder(caseFolder, "/", v);

			String[] caseStucture = null;

			if (v.size() != 0) {
				caseStucture = new String[v.size()];
				for (int index = 0; index < v.size(); index++) {
					caseStucture[index] = ((String) v.elementAt(index));
				}
			} else {
				caseStucture = new String[1];
				caseStucture[0] = "";
			}

			return caseStucture;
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
	 * Only the task's own properties are returned: not system-owned, not inherited, and of
	 * boolean, date, double, string or long type.
	 */
	public String[] getTaskPropertyNames(String taskId) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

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

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Task task = Task.fetchInstance(targetOsRef, new Id(taskId));

			CaseMgmtProperties taskProps = task.getProperties();
			List<CaseMgmtProperty> lst = taskProps.asList();
			Iterator<CaseMgmtProperty> it = lst.iterator();
			ArrayList<String> taskPropNames = new ArrayList<String>();

			while (it.hasNext()) {
				CaseMgmtProperty f = it.next();
				if (!f.isSystemOwned()
						&& (!f.isInherited())
						&& ((f.getPropertyType() == TypeID.BOOLEAN) || (f.getPropertyType() == TypeID.DATE)
								|| (f.getPropertyType() == TypeID.DOUBLE) || (f.getPropertyType() == TypeID.STRING) || (f
								.getPropertyType() == TypeID.LONG))) {
					taskPropNames.add(f.getSymbolicName());
				}
			}

			String[] retPropNames = new String[taskPropNames.size()];

			taskPropNames.toArray(retPropNames);

			return retPropNames;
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
	 * A missing name yields an empty string. There is no per-property catch here, so one failing
	 * value fails the whole call. Dependent object values get no special handling.
	 */
	public String[] getTaskPropertyValues(String taskId, String[] taskPropertyNames) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;
		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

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

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Task task = Task.fetchInstance(targetOsRef, new Id(taskId));

			CaseMgmtProperties taskProps = task.getProperties();

			String[] retPropValues = new String[taskPropertyNames.length];

			for (int index = 0; index < taskPropertyNames.length; index++) {
				String taskPropName = taskPropertyNames[index];
				CaseMgmtProperty property = taskProps.find(taskPropName);

				if (property == null) {
					retPropValues[index] = "";
				} else {
					boolean isArray;

					isArray = property.getCardinality() != Cardinality.SINGLE;
					Object value = property.getValue();
					String valueStr = convertParamValueToOutputString(value, isArray);

					retPropValues[index] = valueStr;
				}
			}

			return retPropValues;
		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null)
				UserContext.set(old);
		}
	}

	public String relateCurrentCase(String caseId, String relateTargetId, String relateDescription,
			String relationshipCategory, boolean twoWayRelationship) throws Exception {
		// The current context is captured before the try, so the finally block restores it even if
		// an earlier step throws.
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
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// rr receives the relationship created by setRelated, and its id is returned once the
			// case has been saved.
			Case.RelationshipResult rr = new Case.RelationshipResult();

			cs.setRelated(new Id(relateTargetId), relateDescription, relationshipCategory,
					twoWayRelationship, rr);

			cs.save(RefreshMode.REFRESH, null, ModificationIntent.NOT_MODIFY);
			return rr.getId().toString();
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}

	public String[] searchTasks(String caseId, String[] taskTypes, String propertyFilter) throws Exception {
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
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			List<String> taskTypeList;
			// Task type names are trimmed and blank ones dropped. If none remain, null is passed
			// instead of an empty list.
			if (taskTypes != null && taskTypes.length != 0) {
				taskTypeList = new ArrayList<String>();
				for (String taskTypeName : taskTypes) {
					taskTypeName = taskTypeName.trim();
					if (!taskTypeName.isEmpty()) {
						taskTypeList.add(taskTypeName);
					}
				}
				if (taskTypeList.isEmpty()) {
					taskTypeList = null;
				}
			} else {
				taskTypeList = null;
			}
			List<Task> taskList = cs.searchTasks(taskTypeList, null, propertyFilter, null, false, true);
			String[] taskIdArray;
			// The result is never null: no matching tasks gives an empty array.
			if (taskList != null && !taskList.isEmpty()) {
				taskIdArray = new String[taskList.size()];

				Iterator<Task> taskItr = taskList.iterator();
				// i advances together with the iterator, so the ids keep the order of the task
				// list.
				for (int i = 0; taskItr.hasNext(); ++i) {
					Task task = taskItr.next();
					taskIdArray[i] = task.getId().toString();
				}
			} else {
				taskIdArray = new String[0];
			}
			return taskIdArray;

		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}
}
