package com.ibm.casemgmt.rest;

import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.ClassDescriptionSet;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyTemplateSet;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lists document subclasses and property templates of one object store. Each fetch call reads the
 * store again; nothing is cached.
 */
public final class CEArtifacts {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private ObjectStore targetObjStore;

	public CEArtifacts(ObjectStore targetOS) {
		targetObjStore = targetOS;
	}

	public List<CEObjectInfo> fetchPropertyTemplates() {
		return buildPropertyTemplateInfoArray();
	}

	public List<CEObjectInfo> fetchDocumentClasses() {
		return buildDocumentTypeInfoArray();
		
	}

	protected void getList() {
		buildDocumentTypeInfoArray();
		buildPropertyTemplateInfoArray();
	}

	/**
	 * <p>
	 * This method creates and builds a list of the subclasses of the
	 * Document class of the target object store
	 * </p>
	 * 
	 * @return List of the subclasses of the Document class
	 */
	private List<CEObjectInfo> buildDocumentTypeInfoArray(
			) {
		CaseMgmtLogger.info(logger, "buildDocumentTypeInfoArray");
		String symbolicName;
		List<CEObjectInfo> list = new ArrayList<CEObjectInfo>();
		// Get class descriptions of the object store
		ClassDescriptionSet classDescSet = targetObjStore
				.get_ClassDescriptions();
		// Scans every class description of the store just to find the root Document class. If none
		// matches, the result is an empty list.
		Iterator iter = classDescSet.iterator();
		while (iter.hasNext()) {
			ClassDescription classDesc = (ClassDescription) iter.next();
			symbolicName = classDesc.get_SymbolicName();
			// The match ignores case, and only the first matching class is expanded.
			if (symbolicName != null && symbolicName.equalsIgnoreCase("Document")) {
				list = getSubClasses(list, classDesc);
				break;

			}
		}
		return list;
	}

	// Recursively adds all subclasses below parentClassDesc to the list
	private List<CEObjectInfo> getSubClasses(List<CEObjectInfo> list,
			ClassDescription parentClassDesc) {
		PropertyFilter pf = new PropertyFilter();
		// Includes every property type, so the subclass set can be read from the fetched property.
		pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
		Property property = parentClassDesc.fetchProperty("ImmediateSubclassDescriptions", pf);
		IndependentObjectSet set = property.getIndependentObjectSetValue();

		// The order is depth first: each subclass is added before its own subclasses. An empty set
		// ends that branch.
		for (Iterator it = set.iterator(); it.hasNext();) {
			ClassDescription docSubClassDesc = (ClassDescription) it.next();

			// The direct parent is kept with each entry, so the tree can be rebuilt from the flat
			// list.
			DocumentClassInfo di = new DocumentClassInfo(docSubClassDesc, parentClassDesc);
			list.add(di);
			list = getSubClasses(list, docSubClassDesc);

		}
		return list;
	}

	/**
	 * <p>
	 * This method creates and builds a list of the property templates of the
	 * target object store
	 * </p>
	 * 
	 * @return List of the property templates of the target object store
	 */
	private List<CEObjectInfo> buildPropertyTemplateInfoArray() {
		CaseMgmtLogger.info(logger, "buildPropertyTemplateInfoArray");
		List arr = new ArrayList<CEObjectInfo>();
		PropertyTemplateSet props = targetObjStore
				.get_PropertyTemplates();
		// Entries keep the order the store returns the templates in.
		Iterator iter = props.iterator();
		while (iter.hasNext()) {
			PropertyTemplate pt = (PropertyTemplate) iter.next();
			PropertyTemplateInfo pi = new PropertyTemplateInfo(pt);
			arr.add(pi);
		}
		return arr;
	}
}
