/*
 * Loads a solution definition document from a Content Engine design object store, parses its
 * content into a SolutionType and exposes the document's metadata and the parsed name, description
 * and prefix. Each static factory builds a reader and loads it at once. The document is found
 * either by folder path and the document name "Solution Definition", or by an id taken from a
 * snapshot's document list. Loading copies the document properties first, then deserializes the
 * first content element, then reads name, description and prefix from the result. Separately,
 * solution folder names are loaded on first use and cached for a case-insensitive existence check.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.constants.PropertyNames;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The constructor is private and every factory loads before returning, so a reader that is
 * returned already holds parsed content; otherwise the factory threw.
 */
public final class SolutionDefinitionReader {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private ObjectStoreReference designObjectStore;
    private String solutionName;
	/**
	 * Content stream of the document's first content element, consumed by deserializeSolutionType.
	 */
	private InputStream currSolStream;
	private SolutionType currSolution;
	/**
	 * Chooses the root folder: the templates root when true, the solutions root when false.
	 */
	private boolean sourceIsTemplate;
	private String sdfMimeType;
	private String sdfClassName;
	private String sdfTitle;
	private String currentSolutionName;
	private String currentSolutionDesc;
	private String currentPrefix;
	private Id sdfId;
	/**
	 * Id of the version series, as opposed to sdfId, which is the id of the specific document
	 * version that was loaded.
	 */
	private Id sdfVsId;
	private Integer majorVersionNumber;
	/**
	 * Copied from the document's reserved flag.
	 */
	private boolean bCheckOut;


	/**
	 * Stays null until solutionNameAlreadyExists first runs; after that it is cached and never
	 * refreshed.
	 */
	private List<String> solutionNames;


	/**
	 * Looks in the solutions root by folder path. Throws if the folder, the document or its
	 * content is missing.
	 */
	public static SolutionDefinitionReader loadSolutionDefinitionFromSolution(ObjectStoreReference designOS, String solutionName)
	{
		SolutionDefinitionReader reader = new SolutionDefinitionReader(designOS, solutionName, false);
		reader.loadSolutionDefinition();
		return reader;
	}

	/**
	 * Same as the non-snapshot variant, but the document is fetched by the id recorded in
	 * documentsInfo rather than by name in the folder.
	 */
	public static SolutionDefinitionReader loadSolutionDefinitionFromSolutionForSnapshot(ObjectStoreReference designOS, String solutionName,
																						List<DocumentDetails> documentsInfo)
	{
		SolutionDefinitionReader reader = new SolutionDefinitionReader(designOS, solutionName, false);
		reader.loadSolutionDefinitionForSnapshot(documentsInfo);
		return reader;
	}

	public static SolutionDefinitionReader loadSolutionDefinitionFromTemplate(ObjectStoreReference designOS, String solutionName)
	{
		SolutionDefinitionReader reader = new SolutionDefinitionReader(designOS, solutionName, true);
		reader.loadSolutionDefinition();
		return reader;
	}

	public static SolutionDefinitionReader loadSolutionDefinitionFromTemplateForSnapshot(ObjectStoreReference designOS, String solutionName,
																						List<DocumentDetails> documentsInfo)
	{
		SolutionDefinitionReader reader = new SolutionDefinitionReader(designOS, solutionName, true);
		reader.loadSolutionDefinitionForSnapshot(documentsInfo);
		return reader;
	}




	private SolutionDefinitionReader(ObjectStoreReference designOS, String solutionName, boolean sourceIsTemplate)
	{
		this.designObjectStore = designOS;
		this.solutionName = solutionName;
		this.sourceIsTemplate = sourceIsTemplate;
		solutionNames = null;
    }




	/**
	 * @return the sdfMimeType
	 */
	public String getSdfMimeType() {
		return sdfMimeType;
	}


	/**
	 * @return the sdfClassName
	 */
	public String getSdfClassName() {
		return sdfClassName;
	}


	/**
	 * Returns "" when the document has no title.
	 */
	public String getSdfTitle() {
		return nullToEmptyString(sdfTitle);

	}


	public boolean isCheckOut()
	{
		return bCheckOut;
	}


	public Id getSdfId() {
		return sdfId;
	}


	public Id getSdfVsId() {
		return sdfVsId;
	}


	public Integer getMajorVersionNumber() {
		return majorVersionNumber;
	}


	public String getCurrentSolutionName() {
		return nullToEmptyString(currentSolutionName);
	}


	public String getCurrentSolutionDescription()
	{
			return nullToEmptyString(currentSolutionDesc);
	}


	public String getCurrentPrefix()
	{
			return nullToEmptyString(currentPrefix);
	}


	public SolutionType getSolution()
	{
		    return currSolution;
	}


	/**
	 * Read from the parsed definition, not from document properties.
	 */
	public String getSolutionVersion()
	{
		return getSolution().getProductVersion();
	}


	/**
	 * Throws a wrong-type error naming the actual class when the root object is not a
	 * SolutionType.
	 */
	private SolutionType deserializeSolutionType()
	{
	  JAXBSingleton js = JAXBSingleton.getSingleton();
	  Object o = js.deserializeStream(currSolStream);

	  if (o instanceof SolutionType)
	  {
	    return (SolutionType)o;
	  }
	  else
	  {
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0280E.WRONG_TYPE_WHEN_DESERIALIZING", solutionName, o.getClass().getName());
	  }
	}



	private String nullToEmptyString(String val)
	{
		String effectiveVal = val;

		if (effectiveVal == null)
		{
			effectiveVal = "";
		}

		return effectiveVal;
	}




	/**
	 * getSdfContent must run before findNameDescPrefix, because the latter reads currSolution,
	 * which only getSdfContent sets.
	 */
	private void loadSolutionDefinition()
	{
		Document sdfDoc = getSDF();

		if (sdfDoc != null)
		{
			bCheckOut = sdfDoc.get_IsReserved();
			sdfMimeType = sdfDoc.get_MimeType();
			sdfClassName = sdfDoc.getClassName();
			sdfTitle = sdfDoc.getProperties().getStringValue(PropertyNames.DOCUMENT_TITLE);
			sdfId = sdfDoc.get_Id();
			sdfVsId = sdfDoc.get_VersionSeries().get_Id();
			majorVersionNumber = sdfDoc.get_MajorVersionNumber();

			getSdfContent(sdfDoc);
			findNameDescPrefix();
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0583E.SOLUTION_DEFINITION_FILE_NOT_FOUND", solutionName);

		}
	}




	/**
	 * Same steps and order as loadSolutionDefinition; only the way the document is located
	 * differs.
	 */
	private void loadSolutionDefinitionForSnapshot(List<DocumentDetails> documentsInfo)
	{
		Document sdfDoc = getSdfForSnapshot(documentsInfo);

		if (sdfDoc != null)
		{
			bCheckOut = sdfDoc.get_IsReserved();
			sdfMimeType = sdfDoc.get_MimeType();
			sdfClassName = sdfDoc.getClassName();
			sdfTitle = sdfDoc.getProperties().getStringValue(PropertyNames.DOCUMENT_TITLE);
			sdfId = sdfDoc.get_Id();
			sdfVsId = sdfDoc.get_VersionSeries().get_Id();
			majorVersionNumber = sdfDoc.get_MajorVersionNumber();

			getSdfContent(sdfDoc);
			findNameDescPrefix();
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0583E.SOLUTION_DEFINITION_FILE_NOT_FOUND", solutionName);
		}
	}


	/**
	 * For example, solution "Claims" that is not a template resolves to "/IBM Case
	 * Manager/Solutions/Claims".
	 */
	private Document getSDF()
	{
		CaseMgmtLogger.info(logger, "getSDF");
		String initialPath;

		if (sourceIsTemplate)
		{
			initialPath = "/IBM Case Manager/Solution Templates";
		}
		else
		{
			initialPath = "/IBM Case Manager/Solutions";
		}

		String folderPath = initialPath + "/" + solutionName;
		FolderReference solutionFolderRef = new FolderReference(designObjectStore, folderPath);

		// The optional fetch is checked first, so a missing folder raises a folder-not-found error
		// carrying the full path.
		if ( solutionFolderRef.fetchOptionalCEObject() == null )
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND", ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[] {folderPath});
		}

		Document SDF = CEObject.getDocument(designObjectStore, solutionFolderRef.fetchCEObject(),
				"Solution Definition");
		CaseMgmtLogger.info(logger, "found document");
		return SDF;
	}


	/**
	 * Returns null when the list has no "Solution Definition" entry; the caller turns that into a
	 * not-found error.
	 */
	private Document getSdfForSnapshot(List<DocumentDetails> documentsInfo)
	{
		CaseMgmtLogger.info(logger, "getSDFSnapshot");

		String sdfDocIdStr = findSdfDocId(documentsInfo);
		System.out.println("sdfDocIdStr = " + sdfDocIdStr);

		if (sdfDocIdStr == null)
		{
			return null;
		}

		Id sdfId = new Id(sdfDocIdStr);
		String initialPath;

		if (sourceIsTemplate)
		{
			initialPath = "/IBM Case Manager/Solution Templates";
		}
		else
		{
			initialPath = "/IBM Case Manager/Solutions";
		}

		String folderPath = initialPath + "/" + solutionName;
		FolderReference solutionFolderRef = new FolderReference(designObjectStore, folderPath);

		// The solution folder must exist even though the document itself is fetched by id.
		if ( solutionFolderRef.fetchOptionalCEObject() == null )
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND", ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[] {folderPath});
		}


		Document SDF = CEObject.getDocument(designObjectStore, sdfId);
		CaseMgmtLogger.info(logger, "found document");
		return SDF;

	}


	/**
	 * Returns the first entry whose name matches "Solution Definition" exactly, case-sensitively.
	 * Its getVersion value is later parsed as an Id. An empty list or no match gives null.
	 */
	private String findSdfDocId(List<DocumentDetails> documentsInfo)
	{
		String sdfDocId = null;

		for (DocumentDetails docInfo : documentsInfo)
		{
			if(docInfo.getName().equals("Solution Definition"))
			{
				sdfDocId = docInfo.getVersion();
				break;
			}
		}

		return sdfDocId;
	}


	private void getSdfContent(Document sdf)
	{
		CaseMgmtLogger.info(logger, "getSdfContent");
		ContentElementList elements = sdf.get_ContentElements();

		// Only the first content element is read. A null or empty list raises a missing-content
		// error.
		if (elements != null && elements.size() > 0)
		{
			ContentTransfer element = (ContentTransfer) elements.get(0);
			currSolStream = element.accessContentStream();
			currSolution = deserializeSolutionType();
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0281E.MISSING_CONTENT_ELEMENT_ERROR", solutionName);
		}
	}


	private void findNameDescPrefix()
	{
		CaseMgmtLogger.info(logger, "findNameDescPrefix");
		currentSolutionName = currSolution.getName();
		currentSolutionDesc = currSolution.getDescription();
		currentPrefix = currSolution.getPrefix();
	}


	/**
	 * Replaces any cached list with the direct subfolder names of the solutions root. Template
	 * folders are never included.
	 */
	private void loadSolutionsInfo()
	{
		CaseMgmtLogger.info(logger, "in loadSolutionsInfo");
		solutionNames = new ArrayList<String>();

		Folder solutionsFolder = CEObject.findExistingFolder(designObjectStore, "/IBM Case Manager/Solutions");

		FolderSet subFolders = solutionsFolder.get_SubFolders();
		Iterator it = subFolders.iterator();

		while (it.hasNext())
		{
			Folder subFolder = (Folder) it.next();
			String name = subFolder.get_Name();
			CaseMgmtLogger.info(logger, "adding " + name + " to solution list");
			solutionNames.add(name);
		}
	}


	public List<String> getSolutionNames()
	{
		return solutionNames;
	}


	/**
	 * Matches case-insensitively, so "claims" matches an existing "Claims". The list is loaded
	 * once, on the first call that finds it null.
	 */
	public boolean solutionNameAlreadyExists(String solutionName)
	{
		boolean exists = false;

		if (solutionNames == null)
		{
			loadSolutionsInfo();
		}

		for (int i = 0; i < solutionNames.size(); i++)
		{
			String name = solutionNames.get(i);

			if (name.equalsIgnoreCase(solutionName))
			{
				exists = true;
				break;
			}
		}

		return exists;
	}

}
