/*
 * Every method of this folder-definition type, whether getter, lookup or change, throws
 * UnsupportedOperationException, so no call returns a value or alters state.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class ChildFolderDefinition {
	public String getName() {
		throw new java.lang.UnsupportedOperationException();
	}

	public void changeName(String newName) {
		throw new java.lang.UnsupportedOperationException();
	}

	public ChildFolderDefinition addChildFolder(String folderName) {
		throw new java.lang.UnsupportedOperationException();
	}

	public Iterator<ChildFolderDefinition> childFoldersIterator() {
		throw new java.lang.UnsupportedOperationException();
	}

	public List<ChildFolderDefinition> getChildFolders() {
		throw new java.lang.UnsupportedOperationException();
	}

	public ChildFolderDefinition getChildFolder(String folderName) {
		throw new java.lang.UnsupportedOperationException();
	}

	public void removeChildFolder(String folderName) {
		throw new java.lang.UnsupportedOperationException();
	}

}
