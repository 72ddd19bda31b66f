package com.ibm.casemgmt.api.casepackage;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Writes case documents into a ZIP stream. An instance keeps state across calls (the set of
 * written document ids and the current folder name), so use one instance per ZIP.
 */
public class Packager
{

	Folder caseFolder = null;
	String caseFolderPathName = null;

	// This variable will be used to trap current folder while writing case folders and documents to ZIP file.
	String currentFolder = null;

	/**
	 * Depth given to every filter element, so the listed properties are also fetched on related
	 * objects (subfolders, containers, parent folders) up to 50 levels deep.
	 */
	public static final Integer maxRecursion = 50;
	public static final PropertyFilter pf = new PropertyFilter();

	static
	{
		// Every property this class reads is listed here; a new get_ call on a fetched object
		// needs its name added.
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Id", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Name", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainedDocuments", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementCount", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElements", null));

		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ClassDefinition", null));

		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FoldersFiledIn", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FolderName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "PathName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "SubFolders", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Containers", null));

		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainmentName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Tail", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Head", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "isHiddenContainer", null));
		
		//Property values to check whether the content element is empty
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MimeType", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));

	}

	private ObjectStore objStore;
	private String caseId;
	private String zipFilePath;

	/**
	 * Fetches the case folder at once, so caseId must parse as an Id and the folder must exist.
	 */
	public Packager(ObjectStore objStore, String caseId, String zipFilePath, boolean addAllFoldersAndDocumentsToZip)
	{
		this.objStore = objStore;
		this.caseId = caseId;
		this.zipFilePath = zipFilePath;
		this.addAllFoldersAndDocumentsToZip = addAllFoldersAndDocumentsToZip;

		// Fetch the case folder

		this.caseFolder = Factory.Folder.fetchInstance(objStore, new Id(caseId), pf);
		this.caseFolderPathName = this.caseFolder.get_PathName();
		this.currentFolder = this.caseFolder.get_Name();
	}

	private HashSet<String> documentIds = new HashSet<String>();
	boolean addAllFoldersAndDocumentsToZip = false;

	public static final String P8_PATH_SEPARATOR = "/";

	/**
	 * Writes only the first content element (index 0). A document already written by this instance
	 * is skipped, so one filed in several folders, or reached both by folder and by id, appears
	 * once.
	 */
	public void addDocumentToZip(Document doc, ZipArchiveOutputStream zos) throws IOException
	{
		String docId = doc.get_Id().toString();
		if (documentIds.contains(docId))
		{
			return;
		}

		documentIds.add(docId);

		if (doc.get_ContentElementsPresent() != null && doc.get_ContentElements().size() > 0)
		{
			String docPath = null;

			FolderSet parentFolders = doc.get_FoldersFiledIn();
			// The last parent folder that is the case folder or lies beneath it decides the entry
			// path. currentFolder is left as the last folder iterated, which
			// getDocumentContainmentName then matches.
			for (Iterator parentFoldersIterator = parentFolders.iterator(); parentFoldersIterator.hasNext();)
			{
				Folder parentFolder = (Folder) parentFoldersIterator.next();
				this.currentFolder = parentFolder.get_Name();
				String parentFolderPathName = parentFolder.get_PathName();
				if (parentFolderPathName.equals(this.caseFolderPathName)
						|| parentFolderPathName.startsWith(this.caseFolderPathName + P8_PATH_SEPARATOR))
				{
					docPath = parentFolderPathName;
				}
			}

			// Must run after the loop above, because it reads and then resets currentFolder.
			String relativeDocPath = getDocumentContainmentName(doc);

			// Example: case path "/Cases/C1" and folder "/Cases/C1/Sub/A" give "Sub/A/" plus the
			// name. The +1 drops the separator. A document filed directly in the case folder keeps
			// just its name.
			if (docPath != null && docPath.length() > this.caseFolderPathName.length())
			{
				relativeDocPath = docPath.substring(this.caseFolderPathName.length() + 1) + "/" + relativeDocPath;
			}

			// Write document contents to the ZIP entry
			ZipArchiveEntry entry = new ZipArchiveEntry(relativeDocPath);
			zos.putArchiveEntry(entry);
			InputStream contentStream = doc.accessContentStream(0);
			try
			{
				byte[] byteBuffer = new byte[8092];
				int length = 0;
				while ((length = contentStream.read(byteBuffer)) != -1)
				{
					zos.write(byteBuffer, 0, length);
				}
			}
			finally
			{
				contentStream.close();
			}
			zos.closeArchiveEntry();
		}
	}

	/**
	 * Writes the given bytes as one entry, using the name exactly as passed.
	 */
	public void addPDFDocumentToZip(String pdfFileName, byte[] pdfDocumentContent, ZipArchiveOutputStream zos) throws IOException
	{
		// Write document contents to the ZIP entry
		ZipArchiveEntry entry = new ZipArchiveEntry(pdfFileName);
		zos.putArchiveEntry(entry);
		InputStream contentStream = new ByteArrayInputStream(pdfDocumentContent);
		byte[] byteBuffer = new byte[8092];
		int length = 0;
		while ((length = contentStream.read(byteBuffer)) != -1)
		{
			zos.write(byteBuffer, 0, length);
		}
		zos.closeArchiveEntry();
	}

	/**
	 * Depth-first: subfolders are written before this folder's own documents.
	 */
	public void addFolderContentToZip(Folder folder, ZipArchiveOutputStream zos) throws IOException
	{
		// Recursively fetch the sub folders and add to ZIP
		FolderSet subFldrSet = folder.get_SubFolders();
		for (Iterator subFolderIterator = subFldrSet.iterator(); subFolderIterator.hasNext();)
		{
			Folder subFolder = (Folder) subFolderIterator.next();
			addFolderContentToZip(subFolder, zos);
		}

		// Add documents to ZIP
		DocumentSet docSet = folder.get_ContainedDocuments();
		Iterator itr = docSet.iterator();
		while (itr.hasNext())
		{
			Document doc = (Document) itr.next();
			String mimeType = doc.get_MimeType();
			StringList contentList = doc.get_ContentElementsPresent();
			// Skips external documents, documents without content, and external or cloud mime
			// types whose content can't be streamed into the ZIP.
			if(!doc.getClassName().equalsIgnoreCase("IcnExternalDocument") && (contentList != null && contentList.size()>0) && !mimeType.equalsIgnoreCase("application/x-filenet-external") 
			&& !mimeType.equalsIgnoreCase("application/vnd.google-apps.document")
			&& !mimeType.equalsIgnoreCase("application/vnd.google-apps.spreadsheet")
			&& !mimeType.equalsIgnoreCase("application/x-box-note"))
				addDocumentToZip(doc, zos);

		}
	}

	// List<String> folderIds, List<String> documentIds => Package and download
	// zip contains attachments for the current case
	public void packageCaseAttachmentsToZip(List<String> folderIds, List<String> documentIds, ZipArchiveOutputStream zos) throws IOException
	{

		// When the flag is set, folderIds and documentIds are ignored and the whole case folder is
		// written.
		if (addAllFoldersAndDocumentsToZip)
		{
			// Recursively fetch sub folders and document and add to Zip File.
			addFolderContentToZip(this.caseFolder, zos);
		}
		else
		{
			for (String folderId : folderIds)
			{
				Folder fldr = Factory.Folder.fetchInstance(objStore, new Id(folderId), pf);
				addFolderContentToZip(fldr, zos);
			}

			for (String docId : documentIds)
			{
				Document doc = Factory.Document.fetchInstance(objStore, new Id(docId), pf);
				addDocumentToZip(doc, zos);
			}
		}

	}

	/**
	 * Returns the containment name from the relationship whose folder name equals currentFolder.
	 * If none matches, it returns the last relationship's name. It returns the document name only
	 * when there are no containers.
	 */
	private String getDocumentContainmentName(Document doc)
	{
		// Loop over to all folders that contains the doc, if multiple then pick right (we already know
		// right parent folder)
		String name = null;
		ReferentialContainmentRelationshipSet rcrs = doc.get_Containers();

		// get the default name of document
		name = doc.get_Name();

		// Loop over to all folders that contains the doc
		for (Iterator iter = rcrs.iterator(); iter.hasNext();)
		{
			ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship) iter.next();
			name = rcr.get_ContainmentName();
			String folderName = ((Folder) rcr.get_Tail()).get_Name();
			// Once the right folder matches just pick the get_ContainmentName for this doc.
			if (folderName.equals(this.currentFolder))
			{
				break;
			}
		}

		// Reset the case folder
		this.currentFolder = this.caseFolder.get_Name();

		return name;
	}
}
