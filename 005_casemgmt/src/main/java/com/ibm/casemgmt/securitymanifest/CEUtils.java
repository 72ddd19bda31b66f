/*
 * Static helpers that create and fetch folders and documents in a FileNet object store.
 */
package com.ibm.casemgmt.securitymanifest;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;

public class CEUtils {

	public static Folder createSubFolder(Folder parentFolder, String folderName) {		
		Folder newFolder = parentFolder.createSubFolder(folderName);
		// The new folder is saved before its parent, and both saves refresh the objects.
		newFolder.save(RefreshMode.REFRESH);
		parentFolder.save(RefreshMode.REFRESH);
		return newFolder;
	}

	public static Folder getFolderFromRepository(ObjectStore objStore, String folderPath) {
		// No property filter is passed to the fetch.
		return Factory.Folder.fetchInstance(objStore, folderPath, null);
	}

	public static Document createDocument(ObjectStore objStore, String className) {
		return Factory.Document.createInstance(objStore, className);
	}
}
