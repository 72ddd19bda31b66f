package com.ibm.casemgmt.caseops;

import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWXMLData;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ICMOperations {

	/**
	 * Appends one "folderPath=versionSeriesId" entry to folderDocPaths for every document in f and
	 * in all folders below it.
	 */
	private void searchFolder(Folder f, String folderName,
			Vector folderDocPaths) {
		FolderSet sfs = f.get_SubFolders();
		// With no subfolder set, only the documents filed directly in this folder are recorded.
		if (sfs == null) {
			DocumentSet docs = f.get_ContainedDocuments();
			if (docs != null) {
				Iterator docIter = docs.iterator();
				while (docIter.hasNext()) {
					Document adoc = (Document) docIter.next();
					String docVersionSeries = adoc.get_VersionSeries()
							.get_Id().toString();
					folderDocPaths.addElement(folderName + "="
							+ docVersionSeries);
				}
			}
			return;
		}
		// Subfolders are walked before this folder's own documents, so deeper entries are added to
		// the vector ahead of this folder's entries.
		Iterator<Folder> it = sfs.iterator();
		Folder subFolder = null;

		while (it.hasNext()) {
			subFolder = it.next();
			// The root path is "/" so children are appended without a second slash: "/" then "A"
			// gives "/A", and "/A" then "B" gives "/A/B".
			if (folderName.contentEquals("/")) {
				searchFolder(subFolder, folderName
						+ subFolder.get_FolderName(), folderDocPaths);
			} else {
				searchFolder(subFolder, folderName + "/"
						+ subFolder.get_FolderName(), folderDocPaths);
			}

		}

		DocumentSet docs = f.get_ContainedDocuments();
		if (docs != null) {
			Iterator docIter = docs.iterator();
			while (docIter.hasNext()) {
				Document adoc = (Document) docIter.next();
				String docVersionSeries = adoc.get_VersionSeries()
						.get_Id().toString();
				folderDocPaths.addElement(folderName + "="
						+ docVersionSeries);
			}
		}

	}

	/**
	 * An attachment passes when at least one of version and id is set and every identifier that
	 * gets used is at least 30 characters long.
	 */
	private boolean isValidAttachment(VWAttachment att) {
		if (att == null)
			return false;

		String version = att.getVersion();
		String id = att.getId();
		int type = att.getLibraryType();

		if (version == null && id == null)
			return false;

		// Check if Version is an ID or a valid version
		if (version != null) {
			// Version is one of -1, 0, or an ID
			if (version.equalsIgnoreCase("-1")
					|| version.equalsIgnoreCase("0")) {
				// Use the ID
				if (id == null || id.length() < 30)
					return false;
			} else if (version.length() < 30) {
				// Version is actually a version number
				return false;
			}
		}

		// If we have a version series ID, it better be a full ID
		if (id != null && type == 3) {
			if (id.length() < 30)
				return false;
		}

		return true;
	}

	// Returns the CE object referenced by the attachment
	private IndependentObject getAttachment(VWAttachment vAttach, Domain domain)
			throws Exception {
		if (vAttach == null)
			return null;

		try {
			String id = vAttach.getId();

			ObjectStore os = Factory.ObjectStore.fetchInstance(domain,
					vAttach.getLibraryName(), null);

			// Types 2, 3/4 and 6 map to a folder, a document from a version series, and a custom
			// object; any other type raises a VWException.
			switch (vAttach.getType()) {
			case 2:
				return Factory.Folder.fetchInstance(os, new Id(id), null);

			case 3:
			case 4:
				// Fetch the VersionSeries based on the ID.
				VersionSeries vs = (VersionSeries) os.getObject(
						"VersionSeries", id);
				// refresh loads the version series properties from the server before the version
				// accessors below read them.
				vs.refresh();

				// Only null and "-1" are told apart; any other version string, including a
				// specific version, still yields the current version.
				String version = vAttach.getVersion();
				Document document;

				// If we have no specific version, give them the
				// current version.
				if (version == null)
					document = (Document) vs.get_CurrentVersion();

				// If the version is "-1", give them the
				// released version.
				else if (version.equals("-1"))
					document = (Document) vs.get_ReleasedVersion();

				// Otherwise, just give them the current version.
				else
					document = (Document) vs.get_CurrentVersion();

				return document;

			case 6:
				return Factory.CustomObject.fetchInstance(os,
						new Id(id), null);

			default:
				throw new VWException(
						"filenet.contentops.ceoperations.util.opsUtil.invalidAttachmentType",
						"The attachment type \"{0}\" is not valid for this method.",
						vAttach.getType());
			}
		} catch (Exception e) {
			// The stack trace is printed and the same exception is rethrown unchanged to the
			// caller.
			e.printStackTrace();
			throw e;
		}
	}

	private static Object convertParamValueFromInputString(String propName,
			String strValue, boolean isCEProperty, boolean isArray,
			int dataType) throws Exception {
		try {
			Object value;
			if (isArray) {
				List<String> valueStrList = null;
				if (strValue.startsWith("{") && strValue.endsWith("}")) {
					valueStrList = splitMultiValueString(strValue);
				} else {
					// Legacy input without braces is split by the CE-style codes 2, 3, 4, 6 and 8
					// whatever isCEProperty says; every other code is rejected here, even if the
					// typed switches below accept it.
					switch (dataType) {
					case 2:
					case 3:
					case 4:
					case 6:
						valueStrList = parseMultiValues(strValue);
						break;
					case 8:
						valueStrList = parseMultiValuesForTypeString(strValue);
						break;
					default:
						throw new Exception(
								"Unsupported legacy multi-value property data type "
										+ dataType);
					}
				}
				// A missing or empty element list gives null, never an empty list or array, so
				// callers cannot tell "{}" from no value.
				if (valueStrList == null || valueStrList.isEmpty()) {
					value = null;
				} else {
					Object valueArray;
					int i;
					if (isCEProperty) {
						// CE and PE type codes overlap but mean different things: 2 is boolean
						// here and string below, 4 is float here and boolean below, 8 is string
						// here and double below. Keep the two switches apart when adding types.
						switch (dataType) {
						case 2:
							BooleanList booleanList = Factory.BooleanList
									.createList();
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in boolean array.");
								}
								booleanList.add(valueElement);
							}
							valueArray = booleanList;
							break;
						case 3:
							DateTimeList dateTimeList = Factory.DateTimeList
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in date time array.");
								}
								dateTimeList.add(valueElement);
							}
							valueArray = dateTimeList;
							break;
						case 4:
							Float64List floatList = Factory.Float64List
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in float array.");
								}
								floatList.add(valueElement);
							}
							valueArray = floatList;
							break;
						case 5:
							IdList guidList = Factory.IdList.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in GUID array.");
								}
								guidList.add(valueElement);
							}
							valueArray = guidList;
							break;
						case 6:
							Integer32List integerList = Factory.Integer32List
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in integer array.");
								}
								integerList.add(valueElement);
							}
							valueArray = integerList;
							break;
						case 8:
							StringList stringList = Factory.StringList
									.createList();
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in string array.");
								}
								stringList.add(valueElement);
							}
							valueArray = stringList;
							break;
						default:
							throw new Exception("Unsupported CE multi-value property data type " + dataType);
						}

					} else {
						switch (dataType) {
						case 1:
							valueArray = new Integer[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in integer array.");
								}
								((Integer[]) valueArray)[i++] = (Integer) valueElement;
							}
							break;

						case 4:
							valueArray = new Boolean[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in boolean array.");
								}
								((Boolean[]) valueArray)[i++] = (Boolean) valueElement;
							}
							break;
						case 2:
							valueArray = new String[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in string array.");
								}
								((String[]) valueArray)[i++] = (String) valueElement;
							}
							break;
						case 8:
							valueArray = new Double[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in float array.");
								}
								((Double[]) valueArray)[i++] = (Double) valueElement;
							}
							break;
						case 16:
							valueArray = new Date[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in date time array.");
								}
								((Date[]) valueArray)[i++] = (Date) valueElement;
							}
							break;
						case 32:
							valueArray = new VWAttachment[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in attachment array.");
								}
								((VWAttachment[]) valueArray)[i++] = (VWAttachment) valueElement;
							}
							break;
						case 64:
							valueArray = new VWParticipant[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in participant array.");
								}
								((VWParticipant[]) valueArray)[i++] = (VWParticipant) valueElement;
							}
							break;
						case 128:
							valueArray = new VWXMLData[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in XML data array.");
								}
								((VWXMLData[]) valueArray)[i++] = (VWXMLData) valueElement;
							}
							break;
						case 512:
							valueArray = new VWGuid[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in GUID array.");
								}
								((VWGuid[]) valueArray)[i++] = (VWGuid) valueElement;
							}
							break;
						default:
							throw new Exception(
									"Unsupported PE multi-value workflow parameter data type "
											+ dataType);
						}
					}
					value = valueArray;
				}

			} else {
				value = singleValueFromString(strValue, isCEProperty, dataType);
			}
			return value;
		} catch (Throwable e) {
			String errMsg = e.getMessage();

			if (errMsg == null || errMsg.isEmpty()) {
				errMsg = "";
			} else {
				errMsg = " Error message: " + errMsg;
			}

			Exception exp = new Exception("Failed to parse the value "
					+ (strValue == null ? "null" : "\"" + strValue + "\"")
					+ " for property " + propName + "." + errMsg);
			throw exp;
		}

	}

	private static String convertParamValueToOutputString(Object value,
			boolean isArray) throws Exception {
		String strValue;
		// Null and empty arrays come out differently: null gives {""} while an empty array gives
		// {}.
		if (value == null) {
			if (isArray) {
				strValue = "{\"\"}";
			} else {
				strValue = "";
			}
		} else if (isArray) {
			StringBuilder sb = new StringBuilder();

			Iterator iter;
			if (value instanceof BooleanList) {
				iter = ((BooleanList) value).iterator();
			} else if (value instanceof DateTimeList) {
				iter = ((DateTimeList) value).iterator();
			} else if (value instanceof Float64List) {
				iter = ((Float64List) value).iterator();
			} else if (value instanceof IdList) {
				iter = ((IdList) value).iterator();
			} else if (value instanceof Integer32List) {
				iter = ((Integer32List) value).iterator();
			} else if (value instanceof StringList) {
				iter = ((StringList) value).iterator();
			} else if (value instanceof Integer[]) {
				iter = Arrays.asList((Integer[]) value).iterator();
			} else if (value instanceof String[]) {
				iter = Arrays.asList((String[]) value).iterator();
			} else if (value instanceof Boolean[]) {
				iter = Arrays.asList((Boolean[]) value).iterator();
			} else if (value instanceof Double[]) {
				iter = Arrays.asList((Double[]) value).iterator();
			} else if (value instanceof Date[]) {
				iter = Arrays.asList((Date[]) value).iterator();
			} else if (value instanceof VWAttachment[]) {
				iter = Arrays.asList((VWAttachment[]) value).iterator();
			} else if (value instanceof VWParticipant[]) {
				iter = Arrays.asList((VWParticipant[]) value).iterator();
			} else if (value instanceof VWXMLData[]) {
				iter = Arrays.asList((VWXMLData[]) value).iterator();

			} else if (value instanceof VWGuid[]) {
				iter = Arrays.asList((VWGuid[]) value).iterator();
			} else if (value instanceof Object[]) {
				iter = Arrays.asList((Object[]) value).iterator();
			} else if (value instanceof Iterable) {
				iter = ((Iterable) value).iterator();
			} else {
				throw new Exception("Unsupported array value of type "
						+ value.getClass().getCanonicalName());
			}
			while (iter.hasNext()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				// Each element is wrapped in single quotes and joined with commas, e.g.
				// String[]{"a","b"} gives {'a','b'}.
				sb.append('\'').append(singleValueToString(iter.next()))
						.append('\'');
			}
			sb.insert(0, '{').append('}');
			strValue = sb.toString();
		} else {
			strValue = singleValueToString(value);
		}
		return strValue;
	}

	/**
	 * Produces
	 * {"objects":[{"id":...,"properties":[{"name":...,"value":...}]}],"requiredClass":...}, with
	 * each value in the same string form that convertParamValueToOutputString uses.
	 */
	private static String convertDependentObjectValueToOutputString(
			ObjectStoreReference targetOsRef,
			PropertyDescriptionObject objPropDesc, CaseMgmtProperty property)
			throws Exception {
		JSONObject result = new JSONObject();
		JSONArray objects = new JSONArray();
		result.put("objects", objects);
		result.put("requiredClass", property.getRequiredClassName());

		DependentObjectList dol = (DependentObjectList) property.getValue();
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		// Property descriptions come from the required class fetched through the metadata cache,
		// so cardinality is taken from the class definition, not from the stored value.
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		ClassDescription reqClassDesc = md.getClassDescription(
				(InstantiatingScope) reqClass.getScope(), reqClass
						.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc
				.get_PropertyDescriptions();
		for (int idobj = 0; idobj < dol.size(); idobj++) {
			CmAbstractDependent depObj = (CmAbstractDependent) dol.get(idobj);
			JSONObject jsonObj = new JSONObject();
			objects.add(jsonObj);
			jsonObj.put("id", depObj.get_Id().toString());

			JSONArray propsJson = new JSONArray();
			jsonObj.put("properties", propsJson);

			Iterator<?> propsIt = depObj.getProperties().iterator();
			while (propsIt.hasNext()) {
				Property prop = (Property) propsIt.next();
				String propName = prop.getPropertyName();
				// ClassDescription is matched exactly but id in any case; neither goes into the
				// properties array because the id is written separately.
				if (propName.equals("ClassDescription")
						|| propName.equalsIgnoreCase("id")) {
					// ignore standard properties
					continue;
				}
				JSONObject jsonProp = new JSONObject();
				propsJson.add(jsonProp);
				jsonProp.put("name", propName);

				PropertyDescription propDesc = CEObject
						.findRequiredPropertyDescription(propDescList, propName);
				// Anything other than SINGLE cardinality is treated as multi-valued.
				boolean isArray = (propDesc.get_Cardinality() != Cardinality.SINGLE);

				String strValue = convertParamValueToOutputString(
						prop.getObjectValue(), isArray);
				jsonProp.put("value", strValue);
			}
		}
		return result.toString();

	}

	/**
	 * Reads the JSON shape written by convertDependentObjectValueToOutputString; "id" and
	 * "requiredClass" are ignored and a new dependent object is created for each entry.
	 */
	private static Object convertDependentObjectValueFromInputString(
			ObjectStoreReference targetOsRef,
			PropertyDescriptionObject objPropDesc, String strValue)
			throws Exception {
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		ClassDescription reqClassDesc = md.getClassDescription(
				(InstantiatingScope) reqClass.getScope(), reqClass
						.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc
				.get_PropertyDescriptions();

		CmAbstractDependentList newDol = Factory.CmAbstractDependent.createList();
		JSONObject json = JSONObject.parse(strValue);
		// "objects" and each entry's "properties" must be present; the code calls size() on them
		// without a null check.
		JSONArray depObjListJson = (JSONArray) json.get("objects");
		for (int i = 0; i < depObjListJson.size(); i++) {
			JSONObject depObjJson = (JSONObject) depObjListJson.get(i);
			CmAbstractDependent depObj = Factory.CmAbstractDependent.createInstance(targetOsRef.getFetchlessCEObject(), reqClassDesc.get_SymbolicName());

			JSONArray depObjPropsJson = (JSONArray) depObjJson
					.get("properties");
			for (int iProp = 0; iProp < depObjPropsJson.size(); iProp++) {
				JSONObject depObjPropJson = (JSONObject) depObjPropsJson
						.get(iProp);
				String propName = (String) depObjPropJson.get("name");

				PropertyDescription propDesc = CEObject
						.findRequiredPropertyDescription(propDescList, propName);
				boolean isArray = (propDesc.get_Cardinality() != Cardinality.SINGLE);
				int dataType = propDesc.get_DataType().getValue();
				String strPropValue = (String) depObjPropJson.get("value");

				// Dependent object values are always parsed with CE data type codes, never PE
				// ones.
				Object propValue = convertParamValueFromInputString(propName,
						strPropValue, true, isArray, dataType);

				// The holder applies the parsed value to depObj's property set, using the data
				// type, cardinality and uniqueness rule from the class definition.
				PropertyValueHolder holder = PropertyValueHolder
						.createHolder(propDesc.get_DataType(),
								propDesc.get_Cardinality(),
								getRequiresUniqueElements(propDesc));
				holder.setObjectValue(propValue);

				holder.processEngineProperty(propName, depObj.getProperties());
			}
			newDol.add(depObj);
		}

		return newDol;
	}

	/**
	 * A null RequiresUniqueElements setting counts as false.
	 */
	private static boolean getRequiresUniqueElements(
			PropertyDescription cePropDesc) {
		boolean requires = false;
		Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
		if (boolRequires != null) {
			requires = boolRequires.booleanValue();
		}
		return requires;
	}

}
