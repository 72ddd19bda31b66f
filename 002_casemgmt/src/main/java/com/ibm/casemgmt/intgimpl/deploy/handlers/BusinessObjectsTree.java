/*
 * Builds a tree of business object types from a flat ObjectTypesType list by parent id. The
 * constructor scans the whole list for entries whose parent id matches its own id, ignoring case,
 * and builds each match recursively at the next level. Entries with no parent id are given
 * "_BusinessObject" in the input objects themselves, so construction changes the list it reads.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypesType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessObjectsTree {

	/**
	 * Compared case-insensitively with each object type's parent id to find this node's children.
	 */
	public String Id;
	/**
	 * Depth taken from the constructor's index: a root built with 0 gives children at 1 and
	 * grandchildren at 2.
	 */
	private int level;
	public String parentId;
	public List<BusinessObjectsTree> children;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<BusinessObjectsTree> getChildren() {

		return children;
	}

	public void setChildren(List<BusinessObjectsTree> children) {
		this.children = children;
	}

	/**
	 * Needs a non-null children list, which the constructor provides; it becomes null only after
	 * setChildren(null).
	 */
	public void addChild(BusinessObjectsTree child) {
		this.children.add(child);
	}

	public BusinessObjectsTree(String id, String parentId,
			ObjectTypesType objectTypesType, int index) {

		Id = id;
		this.parentId = parentId;
		this.level = index;
		this.children = new ArrayList<BusinessObjectsTree>();
		if (objectTypesType != null) {
			List<ObjectTypeType> objectTypes = objectTypesType.getObjectType();
			Iterator<ObjectTypeType> objectsItr = objectTypes.iterator();
			while (objectsItr.hasNext()) {
				ObjectTypeType child = objectsItr.next();
				// Parentless types are attached under "_BusinessObject", so a node built with that
				// id collects them as its children.
				if (child.getParentId() == null) 
				{
					child.setParentId("_BusinessObject");
				}
				if (child.getParentId() != null
						&& child.getParentId().equalsIgnoreCase(Id)) {
					// Each child rescans the full list passed in, not a filtered subset.
					BusinessObjectsTree dc = new BusinessObjectsTree(
							child.getName(), child.getParentId(),
							objectTypesType, index + 1);
					addChild(dc);
				}
			}

		}

	}

}
