/*
 * Builds a case package PDF from a JSON request. createPackage loads a font for the locale from a
 * properties file, then rewrites the request's sections in place: CASEINFORMATION is expanded into
 * subsections through CaseInfoPackage, REVIEWPACKAGE settings are merged into globalSettings, and
 * DOCUMENTS entries are replaced by document metadata fetched from the object store. The JSON is
 * then turned into XML and passed, with an XSL stylesheet, to CasePDFGenerator. The folder walkers
 * and addDocumentToJSONArray share the instance's set of document Ids, so a document enters the
 * output at most once per instance. createJsonForCasePackage builds a minimal request from the
 * instance's include flags.
 */
package com.ibm.casemgmt.api.casepackage;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.json.utils.XML;

public class CasePackageConstants {


	/**
	 * The declaration order of these constants is the order handleSpecialCharsinXML applies its
	 * replacements, because it loops over values(). Moving AMP earlier would let its output be
	 * unescaped again by a later pass.
	 */
	private enum specialChar {
		LESSTHAN,GREATERTHAN,APOS,QUOTE,AMP
	}

	/**
	 * Ids of documents already written by addDocumentToJSONArray. Nothing in this class clears the
	 * set, so one instance used for a second package skips every document that the first package
	 * already included.
	 */
	private HashSet<String> documentIdsAlreadyAdded = new HashSet<String>();

	/**
	 * Constants used for case package generation
	 * 
	 */

	public static final String JSON_KEY_CASEPACKAGE_DETAILS = "casePackageDetails";
	public static final String JSON_KEY_SECTIONS = "sections";
	public static final String JSON_KEY_GLOBALSETTINGS = "globalSettings";
	public static final String JSON_KEY_SECTION_NAME = "sectionName";

	public static final String CASEINFORMATION_SECTION_NAME = "CASEINFORMATION";
	public static final String REVIEWPACKAGE_SECTION_NAME = "REVIEWPACKAGE";
	public static final String DOCUMENTS_SECTION_NAME = "DOCUMENTS";
	public static final String RELATEDCASES_SECTION_NAME = "RELATEDCASES";


	public static final String JSON_KEY_SECTION_ADDITIONAL_INFORMATION = "SectionAdditionalInformation";
	public static final String JSON_KEY_ENABLE_CASE_COMMENTS = "enableCaseComments";
	public static final String JSON_KEY_ENABLE_TASK_COMMENTS = "enableTaskComments";
	public static final String JSON_KEY_ENABLE_WORKITEM_COMMENTS = "enableWorkitemComments";
	public static final String JSON_KEY_ENABLE_DOC_COMMENTS = "enableDocComments";
	public static final String JSON_KEY_ENABLE_CASE_EVENTS = "enableCaseEvents";
	public static final String JSON_KEY_ENABLE_CASE_HISTORY = "enableCaseHistory";
	public static final String JSON_KEY_CASEINFO_SUBSECTION = "subsections";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_PACKAGE_DESCRIPTION = "packageDescription";
	public static final String JSON_KEY_EXPORTALLDOCS = "exportAllDocuments";

	/**
	 * Recursion depth given to every FilterElement in pf, so object-valued properties are fetched
	 * up to 50 levels deep.
	 */
	public static final Integer maxRecursion = 50;


	public static final String INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE = "includeCaseProperties";
	public static final String INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE = "includeSystemProperties";
	public static final String INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE = "includeAllDocuments";
	public static final String INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE = "includeCaseRelationships";

	
	public static final String INCLUDE_HISTORY_IN_CASEPACKAGE = "includeHistory";
	public static final String INCLUDE_EVENTS_IN_CASEPACKAGE = "includeEvents";
	public static final String INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE = "includeAllComments";
	public static final String INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE = "includeCaseComments";
	public static final String INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE = "includeDocumentComments";
	public static final String INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE = "includeTaskComments";
	public static final String INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE = "includeWorkItemComments";


	/**
	 * Shared by all instances and all threads. It is assigned once in the static initializer and
	 * passed to every Folder and Document fetch in createPackage.
	 */
	public static PropertyFilter pf;
	
	/**
	 * When true, createPackage reads the XSL, user config and font files under the
	 * icm.shared.folder system property. When false, it loads the XSL and font files as classpath
	 * resources and passes a null user config path.
	 */
	private boolean loadDependeciesFromSharedFolder = true;
	private String casePackageFolder = null;
	
	
	/**
	 * Include flags keyed by the INCLUDE_* constants. createJsonForCasePackage reads six of them
	 * to fill the CASEINFORMATION switches.
	 */
	private HashMap<String, Object> inputMap = new HashMap<String, Object>();

	/**
	 * Every include flag starts out true. A request built by createJsonForCasePackage on a fresh
	 * instance therefore enables comments, history and events.
	 */
	public CasePackageConstants(boolean loadDependeciesFromSharedFolder)
	{		
		this.loadDependeciesFromSharedFolder = loadDependeciesFromSharedFolder;
		inputMap.put(INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_HISTORY_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_EVENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE, true);
		inputMap.put(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE, true);
	}
	
	static {
		// Adds the names of every property the traversal code reads, including navigation
		// properties such as SubFolders, ContainedDocuments, Containers, Tail and FoldersFiledIn.
		// Fetched objects then carry these values without further property lookups.
		pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Id", null)); 
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Name", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainedDocuments", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementCount", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElements", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ClassDefinition", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Creator", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "LastModifier", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "DateCreated", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "DateLastModified", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MajorVersionNumber", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MinorVersionNumber", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MimeType", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FoldersFiledIn", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FolderName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "PathName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "SubFolders", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Containers", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainmentName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Tail", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Head", null));
	}

	/**
	 * Prints the message followed by the current epoch milliseconds. Callers add their own
	 * trailing space, because none is inserted before "at :".
	 */
	public static void addPerfLogEntry(String message)
	{
		System.out.println("################"+message+"at :"+new Date().getTime());
	}

	/**
	 * Serializes the JSON to bytes in the platform default charset and converts it with the
	 * commons XML utility. It then undoes the one level of double-escaped entities that the
	 * conversion leaves behind.
	 */
	public static String generateXMLFromJson(JSONObject jsObj)throws FileNotFoundException, IOException
	{
		String xml = null;
		InputStream is =  new ByteArrayInputStream(jsObj.toString().getBytes());
		xml = XML.toXml(is);
		xml = handleSpecialCharsinXML(xml);

		return xml;
	}

	/**
	 * Undoes one level of escaping on the five predefined XML entities, turning "&amp;lt;" into
	 * "&lt;". Because AMP runs last, "&amp;amp;lt;" becomes "&amp;lt;", not "&lt;". The patterns
	 * hold no regex metacharacters, so replaceAll matches them literally.
	 */
	private static String handleSpecialCharsinXML(String xml)
	{
		for(specialChar s : specialChar.values())
		{
			switch(s)
			{
			case LESSTHAN:
				xml = xml.replaceAll("&amp;lt;", "&lt;");
				break;
			case GREATERTHAN:
				xml = xml.replaceAll("&amp;gt;", "&gt;");
				break;
			case APOS:
				xml = xml.replaceAll("&amp;apos;", "&apos;");
				break;
			case AMP:
				xml = xml.replaceAll("&amp;amp;", "&amp;");
				break;
			case QUOTE:
				xml = xml.replaceAll("&amp;quot;", "&quot;");
				break;
			}
		}

		return xml;
	}



	/**
	 * Walks the folder tree depth first and appends one flat JSON entry per document. A
	 * subfolder's documents come before the documents of the folder that holds it.
	 * parentFolderPath is the path of the folder itself, relative to the case folder, or null at
	 * the top.
	 */
	@SuppressWarnings("unchecked")
	public void addFolderContentToJSONArray(String parentFolderPath, Folder folder, JSONArray sectionArray) throws IOException {

		String parentFolderName = folder.get_Name();
		FolderSet subFldrSet = folder.get_SubFolders();
		Iterator subFolderIterator = subFldrSet.iterator();
		while (subFolderIterator.hasNext()) {
			Folder subFolder = (Folder)subFolderIterator.next();
			String folderName = subFolder.get_FolderName();
			parentFolderName = subFolder.get_Name();
			String newParentFolderPath =null;
			// Builds the child path by joining with "/". For example, parent "Claims" and
			// subfolder "Photos" give "Claims/Photos", and a null parent gives just "Photos".
			if(parentFolderPath!=null)
				newParentFolderPath = parentFolderPath + "/" + folderName;
			else
				newParentFolderPath = folderName;
			addFolderContentToJSONArray(newParentFolderPath,subFolder,sectionArray);
		}
		DocumentSet docSet = folder.get_ContainedDocuments();
		Iterator itr = docSet.iterator();
		while (itr.hasNext()) {
			Document doc = (Document)itr.next();
			// Documents of class IcnExternalDocument are left out. All other documents are tagged
			// with this folder's name, which getDocumentContainmentName uses to pick the right
			// containment name.
			if(!doc.getClassName().equalsIgnoreCase("IcnExternalDocument"))
				addDocumentToJSONArray(parentFolderPath, folder.get_Name(),doc,sectionArray, true);
		}
	}

	/**
	 * Appends one document entry only if the document has content elements and its Id has not been
	 * seen by this instance. The first call for an Id wins, so a document filed in two folders
	 * keeps the path of the folder walked first. formatTimeStamp selects the date rendering.
	 */
	@SuppressWarnings("unchecked")
	public void addDocumentToJSONArray(String parentFolderPath,String parentFolder, Document doc, JSONArray sectionArray, boolean formatTimeStamp) throws IOException{
		
		// Both checks rely on ContentElementsPresent and ContentElements being in pf. A document
		// with no content is skipped silently and is not recorded as seen.
		if(doc.get_ContentElementsPresent()!=null && doc.get_ContentElements().size()>0)
		{

			String containmentName = getDocumentContainmentName(doc,parentFolder);
			JSONObject docObject = new JSONObject();
			if(parentFolderPath != null) {
				docObject.put("parentFolderPath", parentFolderPath);
			}
			Properties props = doc.getProperties();
			String docId = doc.get_Id().toString();
			// The duplicate check is done after the containment lookup, so a skipped duplicate
			// still costs that iteration over its containers.
			if (documentIdsAlreadyAdded.contains(docId))
			{
				return;
			}
			else
			{
				documentIdsAlreadyAdded.add(docId);
			}
	
			docObject.put("Name", props.get("Name").getStringValue());

			docObject.put("ContainmentName", containmentName)	;
			docObject.put("Creator", props.get("Creator").getStringValue());
			docObject.put("LastModifier", props.get("LastModifier").getStringValue());
		
			// True for the flat document list. False for the nested folder tree built by
			// addFolderContentToDocListJSONArray.
			if(formatTimeStamp)
			{
				docObject.put("DateCreated", convertDateToString(props.get("DateCreated").getDateTimeValue(),true));
				docObject.put("DateLastModified", convertDateToString(props.get("DateLastModified").getDateTimeValue(),true));
			}
			else
			{
				// Formats with the JVM default time zone and locale as two-digit month/day,
				// four-digit year, then a 12-hour time with an AM/PM marker.
				DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
				docObject.put("DateCreated", dateFormat.format(props.get("DateCreated").getDateTimeValue()));
				docObject.put("DateLastModified", dateFormat.format(props.get("DateLastModified").getDateTimeValue()));
			
			}

			// The Id, the version numbers and the mime type come from the property collection
			// fetched through pf. A property missing from the fetch makes props.get fail here.
			docObject.put("Id", props.get("Id").getIdValue().toString())	;
			docObject.put("MajorVersionNumber", props.get("MajorVersionNumber").getInteger32Value())	;
			docObject.put("MinorVersionNumber", props.get("MinorVersionNumber").getInteger32Value())	;
			docObject.put("mimetype", props.get("MimeType").getStringValue());
			docObject.put("template", "Document");
			
			sectionArray.add(docObject);
		}
	}


	/**
	 * Builds a nested tree rather than a flat list. Each folder becomes an object whose "children"
	 * array holds its subfolder objects first, then its document entries, all appended under
	 * sectionArray. Subfolders of class CmAcmCaseBoxCollaborationFolder and their contents are
	 * left out.
	 */
	@SuppressWarnings("unchecked")
		public void addFolderContentToDocListJSONArray(String parentFolderPath, Folder folder, JSONArray sectionArray) throws IOException {

			FolderSet subFldrSet = folder.get_SubFolders();
			Iterator subFolderIterator = subFldrSet.iterator();
			
			JSONObject folderObject = new JSONObject();
		
			Properties props = folder.getProperties();
			
			
			folderObject.put("Id", props.get("Id").getIdValue().toString());
			folderObject.put("Name", props.get("Name").getStringValue());
			folderObject.put("Creator", props.get("Creator").getStringValue());
			folderObject.put("LastModifier", props.get("LastModifier").getStringValue());
			
			// Uses the same 12-hour pattern as the non-UTC branch of addDocumentToJSONArray, so
			// folder and document dates in the tree read alike.
			DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
			
			folderObject.put("DateLastModified", dateFormat.format(props.get("DateLastModified").getDateTimeValue()));

			folderObject.put("template","CmAcmCaseSubfolder");
			folderObject.put("mimetype", "folder");
			JSONArray childrenArray = new JSONArray();
			String newParentFolderPath = null;
			while (subFolderIterator.hasNext()) {
				Folder subFolder = (Folder)subFolderIterator.next();
				if(!subFolder.getClassName().equalsIgnoreCase("CmAcmCaseBoxCollaborationFolder"))
				{
					String folderName = subFolder.get_FolderName();
					newParentFolderPath =null;
					if(parentFolderPath!=null)
						newParentFolderPath = parentFolderPath + "/" + folderName;
					else
						newParentFolderPath = folderName;
					// The recursion writes into this folder's childrenArray, not into
					// sectionArray. That is what nests each subfolder under its parent.
					addFolderContentToDocListJSONArray(newParentFolderPath,subFolder,childrenArray);
				}
			}
			
			DocumentSet docSet = folder.get_ContainedDocuments();
			String parentFolderName = folder.get_Name();
			Iterator itr = docSet.iterator();
			while (itr.hasNext()) {
				Document doc = (Document)itr.next();
				if(!doc.getClassName().equalsIgnoreCase("IcnExternalDocument"))
				addDocumentToJSONArray(parentFolderPath, parentFolderName, doc,childrenArray, false);
			}
			folderObject.put("children", childrenArray);
			// The folder is added to the caller's array only after all of its children are built,
			// so a parent's array holds complete subtrees.
			sectionArray.add(folderObject);
		}

	/**
	 * Returns the name the document has inside the folder named currentFolderName. It walks the
	 * document's containment relationships and stops at the first one whose tail folder has that
	 * name. If none match, the last relationship's name is returned. With no relationships at all,
	 * the document's own name is returned.
	 */
	private String getDocumentContainmentName(Document doc, String currentFolderName)
	{
		ReferentialContainmentRelationshipSet rcrs = doc.get_Containers();
		String name =  doc.get_Name();
		Iterator iter = rcrs.iterator();

		while(iter.hasNext())
		{
			ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship)iter.next();
			name = rcr.get_ContainmentName();
			String folderName = ((Folder)(rcr.get_Tail())).get_Name();
			// Folders are matched by name, not by Id. If two containing folders share a name, the
			// first one iterated decides the result.
			if(folderName.equals(currentFolderName)) {
				break;
			}
		}


		return name;
	}

	public String convertDateToString(Date date, boolean isUTC)
	{
		if (date == null) {
			return "";
		} else if (isUTC) {
			return "";
		} else {
			return "";
		}
	}

/**
 * The inputObject is changed in place: casePackageDetailsObj and sectionsArray are references into
 * it, so every edit below shows up in the XML built from inputObject. caseFolderPath must be the
 * path prefix of the case folder, without a trailing slash, because relative paths are cut at its
 * length plus one.
 */
@SuppressWarnings("unchecked")
	public byte[] createPackage(ObjectStore objStore, String caseId, String locale, JSONObject inputObject,String caseFolderPath) throws Exception
	{
		JSONObject casePackageDetailsObj = (JSONObject)(inputObject.get(CasePackageConstants.JSON_KEY_CASEPACKAGE_DETAILS)) ;
		JSONArray sectionsArray = (JSONArray)casePackageDetailsObj.get(CasePackageConstants.JSON_KEY_SECTIONS);
		HashSet<String> documentIds = new HashSet<String>();
		List<String> folderIdsForAddingToZip =  new ArrayList<String>();

		boolean enableCaseComments = false;
		boolean enableTaskComments = false;
		boolean enableWorkitemComments = false;
		boolean enableDocComments	= false;
		boolean enableCaseEvents = false;
		boolean enableCaseHistory = false;

		String packageName = "";
		List<String> docIdsForAddingToZip =  new ArrayList<String>();
		String xslFilePath=null;
		String userConfigPath=null;
		String fontMappingsFilePath = null;
		
		// This property is required only when loading from the shared folder. When loading from
		// the jar, a missing property is allowed and casePackageFolder is built from the string
		// "null", but no path below uses it.
		String sharedFolder = System.getProperty("icm.shared.folder");
        if(sharedFolder==null && loadDependeciesFromSharedFolder) {
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0593E.MISSING_JVM_SYSTEM_PROPERTY_EXCEPTION", "icm.shared.folder");

        }
       
        this.casePackageFolder = sharedFolder + File.separator + "AddOns" + File.separator + "casePackage";
        if(loadDependeciesFromSharedFolder)
        {
        	xslFilePath = casePackageFolder+File.separator+"casepackage.xsl";
        	userConfigPath = casePackageFolder + File.separator + "userConfig.xml";
        	fontMappingsFilePath = casePackageFolder+File.separator+"casepackage_font.properties";
        }

        InputStream fontMappingsStream = null;
        if(loadDependeciesFromSharedFolder)
        {
        	fontMappingsStream = new FileInputStream(fontMappingsFilePath);
        }
        else
        {
        	fontMappingsStream = this.getClass().getResourceAsStream("/casePackageResources/casepackage_font.properties");
			System.out.println("loading font properties from jar file");
        }

 
		java.util.Properties props = new java.util.Properties();
		props.load(fontMappingsStream);
		// The font properties are keyed by the locale string as passed. For example, a locale with
		// no entry in the file falls back to "Times".
		String fontMappingforLocale = (String) props.get(locale);
		System.out.println("fontMappingforLocale:"+fontMappingforLocale);

		if(fontMappingforLocale==null)
		{
			fontMappingforLocale =  "Times";
		}
		fontMappingsStream.close();

		JSONObject globalSettingsObject = (JSONObject)(casePackageDetailsObj.get(CasePackageConstants.JSON_KEY_GLOBALSETTINGS)) ;

		// Locale and font are set on the original globalSettings before the loop. The
		// REVIEWPACKAGE branch copies this object, so its merged settings keep both values.
		globalSettingsObject.put("locale", locale);
		globalSettingsObject.put("font", fontMappingforLocale);
		int sectionsArraySize = sectionsArray.size();

		JSONObject caseInformationObject = null;
		JSONObject reviewPackageObject = null;

		// Case information subsections are collected here and appended after the loop. The loop
		// bound is read beforehand, so these added sections are never visited by the loop and end
		// up after all original sections in the XML.
		JSONArray newSectionsArray = new JSONArray();



		for (int i = 0; i < sectionsArraySize; i++)
		{
			JSONObject section = (JSONObject)(sectionsArray.get(i));
			String sectionName = (String)(section.get(CasePackageConstants.JSON_KEY_SECTION_NAME));
			// Case Information
			if (sectionName.equalsIgnoreCase(CasePackageConstants.CASEINFORMATION_SECTION_NAME))
			{
				caseInformationObject = section ;

				JSONObject additionalInformationObject = (JSONObject)caseInformationObject.get(CasePackageConstants.JSON_KEY_SECTION_ADDITIONAL_INFORMATION);

				// Each of the six flags must be present as a JSON boolean. A missing key unboxes
				// null and throws a NullPointerException, and a missing
				// SectionAdditionalInformation object fails one step earlier.
				enableCaseComments = (boolean)additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_CASE_COMMENTS);
				enableTaskComments = (boolean)additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_TASK_COMMENTS);
				enableWorkitemComments = (boolean)additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_WORKITEM_COMMENTS);
				enableDocComments	=(boolean) additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_DOC_COMMENTS);
			
				enableCaseEvents = (boolean)additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_CASE_EVENTS);
				enableCaseHistory = (boolean)additionalInformationObject.get(CasePackageConstants.JSON_KEY_ENABLE_CASE_HISTORY);
				String browserTimeZoneOffSet = "+0530";

				CaseInfoPackage caseInfo = new CaseInfoPackage(objStore, caseId, new Locale(locale), browserTimeZoneOffSet,
						documentIds);

				// The shared documentIds set handed to CaseInfoPackage belongs to this call. It is
				// separate from the instance field used by addDocumentToJSONArray.
				JSONArray caseInfoSubSections = caseInfo.getCaseInfoSubSections(caseInformationObject,
						enableCaseComments, enableTaskComments, enableWorkitemComments, enableDocComments,
						enableCaseHistory, enableCaseEvents);
				newSectionsArray.addAll(caseInfoSubSections);

			}
			else if (sectionName.equalsIgnoreCase(CasePackageConstants.REVIEWPACKAGE_SECTION_NAME))
			{
				reviewPackageObject = section;
				JSONObject additionalInformationObject = (JSONObject)
						reviewPackageObject.get(CasePackageConstants.JSON_KEY_SECTION_ADDITIONAL_INFORMATION);

				packageName = (String)additionalInformationObject.get(CasePackageConstants.JSON_KEY_NAME);

				// Copies the global settings first and the section's additional information
				// second, so keys present in both take the review package value. The copy then
				// replaces globalSettings in the request.
				JSONObject enhancedGlobalSettingsObject = new JSONObject();
				enhancedGlobalSettingsObject.putAll(globalSettingsObject);
				enhancedGlobalSettingsObject.putAll(additionalInformationObject);
				casePackageDetailsObj.put(CasePackageConstants.JSON_KEY_GLOBALSETTINGS, enhancedGlobalSettingsObject) ;


			}
			else if(sectionName.equalsIgnoreCase(CasePackageConstants.DOCUMENTS_SECTION_NAME))
			{
				// Each element is expected to carry "template" and "id" strings. A missing
				// template throws a NullPointerException at the comparison below.
				JSONArray docSectionElementsArray = (JSONArray) (section.get("sectionElements"));
				int docSectionsElementsArraySize = docSectionElementsArray.size();
				JSONObject documentOrFolderObject = null;
				JSONArray newDocElementsArray = new JSONArray();
				for( int j=0; j < docSectionsElementsArraySize; j++)
				{
					documentOrFolderObject =(JSONObject) docSectionElementsArray.get(j);
					String templateName = (String)documentOrFolderObject.get("template");
					boolean isExternalDocument = false;

					if (templateName.equalsIgnoreCase("CmAcmCaseSubfolder"))
					{
						String fullIdString = (String)documentOrFolderObject.get("id");
						// Keeps everything from the last "{" onward, so an id ending in ",{ABC}"
						// gives "{ABC}". An id without "{" makes substring(-1) throw a
						// StringIndexOutOfBoundsException.
						String folderId = fullIdString.substring(fullIdString.lastIndexOf("{"));
						folderIdsForAddingToZip.add(folderId);
						Folder folder = Factory.Folder.fetchInstance(objStore, folderId, pf);
						String folderPath = folder.get_PathName();
						// Strips the case folder prefix and its slash. For example, case path
						// "/Cases/C1" and folder path "/Cases/C1/Sub/A" give "Sub/A". The selected
						// folder is expanded into a flat list of all documents beneath it.
						String relativeFolderPath = folderPath.substring(caseFolderPath.length()+1);
						addFolderContentToJSONArray(relativeFolderPath, folder, newDocElementsArray);

					}
					else if(isExternalDocument)
					{
						String fullIdString = (String)documentOrFolderObject.get("id");
						// Should add the URI of the external document to the JSONArray
					}
					else
					{
						// Any element that is not a subfolder is fetched as a document by the Id
						// cut from its id string, using the same "{" rule as for folders.
						String fullIdStringOfDoc = (String)documentOrFolderObject.get("id");
						String docId = fullIdStringOfDoc.substring(fullIdStringOfDoc.lastIndexOf("{"));
						docIdsForAddingToZip.add(docId);
						Document doc = Factory.Document.fetchInstance(objStore, new Id(docId), pf);
						FolderSet folderset = doc.get_FoldersFiledIn();
						Iterator parentFolderIterator = folderset.iterator();

						String parentFolderPath = null;
						String parentFolderName = null;
						// parentFolderName ends up as the name of the last folder iterated,
						// whatever its path. parentFolderPath ends up as the relative path of the
						// last folder iterated that lies under the case folder, or null if none
						// does.
						while(parentFolderIterator.hasNext()) {
							Folder subFolder  = (Folder)parentFolderIterator.next();
							parentFolderName = subFolder.get_Name();
							String folderPath = subFolder.get_PathName();
							// The trailing slash in the prefix test excludes the case folder
							// itself and sibling paths that merely start with the same characters.
							// For example, "/Cases/C10" does not match case folder "/Cases/C1".
							if(folderPath.startsWith(caseFolderPath + "/") && folderPath.length() > caseFolderPath.length())
							{
								parentFolderPath = folderPath.substring(caseFolderPath.length()+1);
							}
						}

						addDocumentToJSONArray(parentFolderPath, parentFolderName,doc, newDocElementsArray, true);
					}
				}
				section.remove(docSectionElementsArray);
				// put replaces the request's selection with the fetched metadata, so the XML
				// carries server values rather than the client's entries.
				section.put("sectionElements", newDocElementsArray);

			}
		}

		// Appending to sectionsArray changes inputObject directly, so the generated XML includes
		// the case information subsections.
		sectionsArray.addAll(newSectionsArray);
		System.out.println("jsObj:"+inputObject);
		
		String xmlString = generateXMLFromJson(inputObject);
		addPerfLogEntry("XML generation is completed in casepackage generation for :"+caseId);
		
		CasePDFGenerator app = new CasePDFGenerator();
		app.setLoadFromSharedFolder(loadDependeciesFromSharedFolder);

		BufferedReader br = null;
		// The shared-folder XSL is read with FileReader in the platform default charset, while the
		// jar copy is decoded as UTF-8.
		if(loadDependeciesFromSharedFolder)
		{
			br = new BufferedReader(new FileReader(xslFilePath));
		}
		else
		{
			//Load from jar file
			System.out.println("loading XSL file from jar file");
			br = new BufferedReader(new InputStreamReader(
					this.getClass().getResourceAsStream("/casePackageResources/casepackage.xsl"),"UTF-8"));
		}
		StringBuilder xslContentString = new StringBuilder();

		String line = null;

		while ((line = br.readLine()) != null) {
			// Re-adds a newline after each line, because readLine drops it. This keeps the
			// stylesheet's line structure intact.
			xslContentString.append(line).append("\n");
		}
		br.close();



		// userConfigPath is null when loading from the jar. The generator is told the load mode
		// beforehand through setLoadFromSharedFolder.
		byte[] pdfContent = app.generatePDF(xmlString, xslContentString.toString(), userConfigPath);
		return pdfContent;
	}

	/**
	 * Builds a request with a CASEINFORMATION section and then a REVIEWPACKAGE section, and no
	 * DOCUMENTS section. createPackage would therefore include no document entries for it. The
	 * font is fixed to "Arial", although createPackage later overwrites it with the locale's
	 * mapping.
	 */
	public JSONObject createJsonForCasePackage(String packageName, HashMap<String,String> props) {

		String jsonString = "{\"casePackageDetails\":{\"globalSettings\":{\"font\":\"Times New Roman\",\"fontSize\":\"12\"},\"sections\":[{\"sectionName\":\"REVIEWPACKAGE\",\"sectionTitle\":\"Review Package\",\"SectionDescription\":\"Review Package Description\",\"SectionTextualInformation\":\"Review Package Textual Info\",\"SectionAdditionalInformation\":{\"name\":\"DOCTS_ct1_000000100001\",\"Title\" :\"\",\"subject\":\"\",\"creator\":\"\",\"keywords\":\"\"}},{\"sectionName\":\"CASEINFORMATION\",\"sectionTitle\":\"Additional Information\",\"SectionDescription\":\"Case Information Description\",\"SectionAdditionalInformation\":{\"enableCaseComments\":true,\"enableDocComments\":true,\"enableTaskComments\":true,\"enableWorkitemComments\":true,\"enableCaseEvents\":true,\"enableCaseHistory\":true}}]}}";
		JSONObject casePackageDetailsObj = new JSONObject();
		JSONObject globalSettingsObject = new JSONObject();
		globalSettingsObject.put("font", "Arial");

		JSONObject caseinfoSubsectionObj = new JSONObject();
		caseinfoSubsectionObj.put("sectionName", "CASEINFORMATION");
		JSONObject additionalInformationObjForCaseInfo = new JSONObject();
		// Only six of the eleven flags are used here. The case properties, system properties, all
		// documents, relationships and all-comments flags do not reach the request.
		additionalInformationObjForCaseInfo.put("enableCaseEvents", inputMap.get(INCLUDE_EVENTS_IN_CASEPACKAGE));
		additionalInformationObjForCaseInfo.put("enableCaseHistory", inputMap.get(INCLUDE_HISTORY_IN_CASEPACKAGE));
		additionalInformationObjForCaseInfo.put("enableCaseComments", inputMap.get(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE));
		additionalInformationObjForCaseInfo.put("enableDocComments", inputMap.get(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE));
		additionalInformationObjForCaseInfo.put("enableTaskComments", inputMap.get(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE));
		additionalInformationObjForCaseInfo.put("enableWorkitemComments", inputMap.get(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE));
		caseinfoSubsectionObj.put("SectionAdditionalInformation", additionalInformationObjForCaseInfo);


		JSONObject reviewPackageSection = new JSONObject();
		reviewPackageSection.put("sectionName", "REVIEWPACKAGE");
		
		JSONObject additionalInformationObjForReviewPackage = new JSONObject();
		// packageName becomes the review package "name", which createPackage merges into
		// globalSettings.
		additionalInformationObjForReviewPackage.put("name", packageName);
		reviewPackageSection.put("SectionAdditionalInformation", additionalInformationObjForReviewPackage);

		JSONArray sectionsArray = new JSONArray();
		sectionsArray.add(caseinfoSubsectionObj);
		sectionsArray.add(reviewPackageSection);

		casePackageDetailsObj.put("globalSettings", globalSettingsObject);
		casePackageDetailsObj.put("sections", sectionsArray);

		JSONObject resultObject = new JSONObject();
		resultObject.put("casePackageDetails", casePackageDetailsObj);
		System.out.println(resultObject);
		return resultObject;
	}

/**
 * Builds a sample request on an instance set to load from the jar and prints it. No object store
 * is contacted.
 */
@SuppressWarnings("unchecked")
public static void main(String[] argv) {
		CasePackageConstants pkgconstants = new CasePackageConstants(false);
		JSONObject inputObject = pkgconstants.createJsonForCasePackage("test123",null);
		System.out.println("json1:"+inputObject);
		
	}
	
}
