package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.xmlns.prod.ecm.acm.sdf.TypeDefinitionsType;

import java.util.ArrayList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;

/**
 * Tree of the document types of a solution, linked by parent id, so that the document classes
 * are deployed parents first. A type whose parent is not another type of the solution hangs under
 * the root, "_Document". Level is the depth passed to the constructor, and each child gets its
 * parent's level plus one.
 */
public class DocClasses {

	private static final String ROOT_ID = "_Document";

	private final String id;
	private final int level;
	private final List<DocClasses> children = new ArrayList<DocClasses>();

	public DocClasses(String id, String parentId, TypeDefinitionsType typeDefsType, int index) {
		this.id = id;
		this.level = index;
		if (typeDefsType != null) {
			List<CmisTypeDefinitionType> types = typeDefsType.getTypeDefinition();
			for (CmisTypeDefinitionType type : types) {
				String effectiveParent = effectiveParentId(type, types);
				if (effectiveParent.equalsIgnoreCase(id) && !type.getLocalName().equalsIgnoreCase(id)) {
					children.add(new DocClasses(type.getLocalName(), effectiveParent, typeDefsType, index + 1));
				}
			}
		}
	}

	private static String effectiveParentId(CmisTypeDefinitionType type, List<CmisTypeDefinitionType> types) {
		String parent = type.getParentId();
		if (parent != null) {
			for (CmisTypeDefinitionType other : types) {
				if (other != type && parent.equalsIgnoreCase(other.getLocalName())) {
					return parent;
				}
			}
		}
		return ROOT_ID;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public List<DocClasses> getChildren() {
		return children;
	}
}
