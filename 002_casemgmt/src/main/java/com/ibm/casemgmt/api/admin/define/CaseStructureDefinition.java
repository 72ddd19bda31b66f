/*
 * Declares the child-folder operations of a case structure, which add, list, iterate, look up and
 * remove folders by unique folder name; every method here throws UnsupportedOperationException
 * when called.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class CaseStructureDefinition {

	public ChildFolderDefinition addChildFolder(String uniqueFolderName) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator<ChildFolderDefinition> childFoldersIterator() {
		throw new UnsupportedOperationException();
	}

	public List<ChildFolderDefinition> getChildFolders() {
		throw new UnsupportedOperationException();
	}
	
	public ChildFolderDefinition getChildFolder(String uniqueFolderName) {
		throw new UnsupportedOperationException();
	}
	
	public void removeChildFolder(String uniqueFolderName) {
		throw new UnsupportedOperationException();
	}
}
