/*
 * Builds a case package: a JSON description of a case's properties, documents, related cases and
 * case information, which is turned into XML and then into PDF bytes through an XSL stylesheet.
 * createJsonForCasePackage turns a flat map of option strings into that sections JSON, calling
 * getPropsJson and getRelatedCasesJson. createPackage then walks the sections, expands the
 * documents section by fetching folders and documents from the object store, and appends
 * CaseInfoPackage subsections. It then generates XML and hands it, with the stylesheet, to
 * CasePDFGenerator. Several instance fields carry state between calls: inputMap holds option
 * flags, casePackageSectionsArray collects sections, documentIdsAlreadyAdded suppresses repeated
 * documents, and two id lists record what was picked for zipping; none of these except the
 * sections array is reset, so reusing an instance carries them over.
 */
package com.ibm.casemgmt.api.casepackage;

import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseRelationship;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;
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
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.json.utils.XML;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CasePackageUtil  
{
	/**
	 * The declared order of these constants fixes the order of the replacement passes in
	 * handleSpecialCharsinXML, because that method iterates values().
	 */
	private enum specialChar {
		LESSTHAN,GREATERTHAN,APOS,QUOTE,AMP;
    };

	 /**
	  * Document ids already written by addDocumentToJSONArray, which returns early when an id
	  * repeats. createPackage passes this same set to CaseInfoPackage, so both share one record of
	  * what has been emitted for this instance.
	  */
	 private HashSet<String> documentIdsAlreadyAdded = new HashSet<String>();
	
	//CasePackage content begin
		  public static final String JSON_KEY_CASEPACKAGE_DETAILS = "casePackageDetails";
		  /**
		   * Keys of the package JSON. The top object holds casePackageDetails, which holds
		   * globalSettings and the sections array; each section carries sectionName, sectionTitle
		   * and SectionDescription, and createPackage reads these exact spellings back, including
		   * the capital S.
		   */
		  public static final String JSON_KEY_SECTIONS = "sections";

		  public static final String JSON_KEY_GLOBALSETTINGS = "globalSettings";
		  public static final String JSON_KEY_SECTION_NAME = "sectionName";
		  public static final String JSON_KEY_SECTION_TITLE = "sectionTitle";
		  public static final String JSON_KEY_SECTION_DESCRIPTION= "SectionDescription";

		  /**
		   * Section names, which createPackage compares case-insensitively. Only CASEINFORMATION,
		   * REVIEWPACKAGE and DOCUMENTS are rewritten there; sections with any other name reach
		   * the XML exactly as createJsonForCasePackage built them.
		   */
		  public static final String CASEPROPERTIES_SECTION_NAME = "CASEPROPERTIES";
		  public static final String SYSTEMPROPERTIES_SECTION_NAME = "SYSTEMPROPERTIES";
		  public static final String CASEINFORMATION_SECTION_NAME = "CASEINFORMATION";
		  public static final String REVIEWPACKAGE_SECTION_NAME = "REVIEWPACKAGE";
		  public static final String DOCUMENTS_SECTION_NAME = "DOCUMENTS";
		  public static final String RELATEDCASES_SECTION_NAME = "RELATEDCASES";

		  /**
		   * Holds per-section settings. For CASEINFORMATION these are the enable flags below, for
		   * REVIEWPACKAGE the name and document metadata, and for DOCUMENTS the exportAllDocuments
		   * switch.
		   */
		  public static final String JSON_KEY_SECTION_ADDITIONAL_INFORMATION = "SectionAdditionalInformation";

		  // Section additional elements for caseInformation Section
		  public static final String JSON_KEY_ENABLE_ALL_COMMENTS = "enableAllComments";
		  /**
		   * createPackage unboxes six of these flags (case, task, workitem and doc comments,
		   * events, history) without a null check, so a CASEINFORMATION section must carry them as
		   * Booleans. enableCaseStages and the ignore flag are checked for null first.
		   */
		  public static final String JSON_KEY_ENABLE_CASE_COMMENTS = "enableCaseComments";
		  public static final String JSON_KEY_ENABLE_TASK_COMMENTS = "enableTaskComments";
		  public static final String JSON_KEY_ENABLE_WORKITEM_COMMENTS = "enableWorkitemComments";
		  public static final String JSON_KEY_ENABLE_DOC_COMMENTS = "enableDocComments";
		  public static final String JSON_KEY_ENABLE_CASE_EVENTS = "enableCaseEvents";
		  public static final String JSON_KEY_ENABLE_CASE_HISTORY = "enableCaseHistory";
		  public static final String JSON_KEY_ENABLE_CASE_STAGE = "enableCaseStages";
		  /**
		   * Used both as a key inside the section JSON and as a key in inputMap, so one name links
		   * the option map to the section flag.
		   */
		  public static final String JSON_KEY_IGNORE_NONEXISTENT_CASESTORE_ERRORS = "ignoreNonExistentCaseStoreRelatedErrors";

		  // Section additionalinformation elements for reviewPackageSection
		  public static final String JSON_KEY_CREATOR = "creator";
		  /**
		   * Fields of the REVIEWPACKAGE additional information. createPackage copies name into
		   * packageName and merges the whole object into globalSettings.
		   */
		  public static final String JSON_KEY_SUBJECT = "subject";
		  public static final String JSON_KEY_KEYWORDS = "keywords";
		  public static final String JSON_KEY_TITLE = "Title";
		  public static final String JSON_KEY_NAME = "name";

		  // Section additionalinformation elements for documents section
		  public static final String JSON_KEY_PACKAGE_DESCRIPTION = "packageDescription";
		  /**
		   * When true, createPackage ignores the listed section elements and walks the whole case
		   * folder instead.
		   */
		  public static final String JSON_KEY_EXPORTALLDOCS = "exportAllDocuments";

		  // Sub Section
		  public static final String JSON_KEY_SECTIONELEMENTS = "sectionElements";
		  /**
		   * Holds one entry per business-object list property, each built by getBOJson with its
		   * own rows of properties.
		   */
		  public static final String JSON_KEY_SECTION_BO_ELEMENTS = "sectionBOElements";

		  public static final String JSON_KEY_SUBSECTIONS = "subsections";
		  /**
		   * Used as the recursion depth of every FilterElement in pf below.
		   */
		  public static final Integer maxRecursion = 50;

		  // CasePackageUtil related.
		  public static final String INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE = "includeAllCaseProperties";
		  /**
		   * Keys of inputMap. createJsonForCasePackage copies them from the caller's option map
		   * when the value is the text true or false, in any case.
		   */
		  public static final String INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE = "includeAllSystemProperties";
		  public static final String INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE = "includeAllCaseDocuments";
		  public static final String INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE = "includeAllCaseRelationships";
		  public static final String INCLUDE_HISTORY_IN_CASEPACKAGE = "includeCaseHistory";
		  public static final String INCLUDE_EVENTS_IN_CASEPACKAGE = "includeCaseEvents";
		  public static final String INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE = "includeAllComments";
		  public static final String INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE = "includeCaseComments";
		  public static final String INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE = "includeDocumentComments";
		  public static final String INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE = "includeTaskComments";
		  public static final String INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE = "includeWorkItemComments";
		  
	  private static final String CE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	  /**
	   * Shared, static property filter used for every folder and document fetch in createPackage.
	   * It names the properties that addFolderContentToJSONArray, addDocumentToJSONArray and
	   * getDocumentContainmentName read, so those reads are loaded with the fetched object.
	   */
	  public static final PropertyFilter pf;

	  static
	    {
	      // Each element includes one named property with depth 50 and no other limits.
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
	      pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "isHiddenContainer", null));      
	      pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MimeType", null));
	      pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));
	  
	    }
	  
	  	/**
	  	 * Selects where the font properties, userConfig.xml and the XSL stylesheet come from: true
	  	 * reads them under the folder named by the icm.shared.folder system property, false reads
	  	 * them from the classpath.
	  	 */
	  	private boolean loadDependeciesFromSharedFolder = true;
	    /**
	     * Built by createPackage as <shared folder>/AddOns/casePackage. The value is only read
	     * when loading from the shared folder.
	     */
	    private String casePackageFolder = null;
      /**
       * Option flags keyed by the INCLUDE_ constants and the ignore-errors key. The constructor
       * sets every one to false, and createJsonForCasePackage overwrites them.
       */
      private HashMap<String,Object> inputMap = new  HashMap<String,Object>();
      /**
       * Sections collected by createJsonForCasePackage and by getPropsJson, which appends to this
       * field directly. createJsonForCasePackage replaces it with a new array on each call.
       */
      JSONArray casePackageSectionsArray  = new JSONArray();
      /**
       * Locale used only when addDocumentToJSONArray formats timestamps; setLocale changes it. The
       * locale parameter of createPackage does not touch this field.
       */
      private String localeString = "en_US";
      /**
       * Filled from the REVIEWPACKAGE name while createPackage runs. It stays empty until then, or
       * when no such section exists.
       */
      private String packageName="";
	  public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Ids of documents picked one by one in the documents section, each cut from its reference
	 * string at the last "{". The getter returns the live list, not a copy.
	 */
	private List<String> docIdsForAddingToZip = new ArrayList<String>();
	public List<String> getDocIdsForAddingToZip()
	{
		 return this.docIdsForAddingToZip;
	}
	  
	/**
	 * Returns the live list that createPackage appends to.
	 */
	public List<String> getFolderIdsForAddingToZip()
	{
		 return this.folderIdsForAddingToZip;
	}
	  
	 /**
	  * Gets the case id when all documents are exported, or else each picked subfolder's id.
	  * Entries accumulate across createPackage calls.
	  */
	 List<String> folderIdsForAddingToZip = new ArrayList<String>();
     private static final Log LOGGER = LogFactory.getLog("com.ibm.casemgmt.api");

	  /**
	   * Writes to standard output, not through LOGGER, with a millisecond timestamp. A message "X"
	   * prints as "################Xat :" followed by the milliseconds, with no space before "at".
	   */
	  public static void  addPerfLogEntry(String message) {
		  System.out.println("################" + message + "at :" + new Date().getTime());
	  }

	/**
	 * @param loadDependeciesFromSharedFolder True when dependencies are loaded from shared folder(XSL and userConfig.xml), False will not load them from shared folder. 
	 */
    public CasePackageUtil(boolean loadDependeciesFromSharedFolder)
    {
     
	    // Every option flag starts false, so later unboxing of inputMap.get for these keys never
	    // meets null.
	    this.loadDependeciesFromSharedFolder = loadDependeciesFromSharedFolder;
	    
	    //Initialize the defaults
        inputMap.put(INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE, false);
        inputMap.put(INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE,false);
        inputMap.put(INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE, false );
        inputMap.put(INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE, false);
        inputMap.put(INCLUDE_HISTORY_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_EVENTS_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE , false);
        inputMap.put(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE , false);
        inputMap.put(JSON_KEY_IGNORE_NONEXISTENT_CASESTORE_ERRORS, false);
	   
    }
	
    /**
     * @param localeString the localeString to set
     */
    public void setLocale(String localeString)
    {
    	// Affects only document timestamps produced by addDocumentToJSONArray with formatTimeStamp
    	// true; accepts the same forms as getLocaleDate.
    	this.localeString = localeString;
    }
    
    
    /**
     * Generates an XML representation for the Json Object given
     * 
     * @param jsObj
     *            JSON object
     * @return Generated XML 
     */
    public static String generateXMLFromJson(JSONObject jsObj) throws FileNotFoundException, IOException {
    	// Serializes the JSON object, converts it to XML with XML.toXml, then collapses doubled
    	// entities with handleSpecialCharsinXML.
    	String xml = null;
    	// getBytes() encodes with the platform default charset, so the XML library reads the text
    	// in that charset.
    	InputStream is = new ByteArrayInputStream(jsObj.toString().getBytes());
		xml=XML.toXml(is);
		xml=handleSpecialCharsinXML(xml);
    	return xml;
    }
    
    /**
     * Works on the whole XML text, so the five patterns are replaced everywhere, in element text
     * and attributes alike.
     */
    private static String handleSpecialCharsinXML(String xml) {
	  
    	// Undoes one level of escaping for five entities. A value that already holds an entity,
    	// such as the &quot; that getPropsJson writes for a double quote, comes out of the
    	// generator as &amp;quot; and is turned back into the single entity here.
    	for(specialChar s:specialChar.values())
    	{
    		// replaceAll takes a regular expression, but none of these patterns contains a
    		// metacharacter, so each matches its literal text.
    		switch(s){
    		// Passes run in declared order. For "&amp;amp;lt;" the LESSTHAN pass finds nothing and
    		// AMP then gives "&amp;lt;". With AMP first, the LESSTHAN pass would go on to produce
    		// "&lt;".
    		case LESSTHAN: xml = xml.replaceAll("&amp;lt;", "&lt;");
    				break;
    		case GREATERTHAN:xml = xml.replaceAll("&amp;gt;", "&gt;");
    				break;
    		case APOS:xml = xml.replaceAll("&amp;apos;", "&apos;");
    				break;
		    
    		// A single "&amp;amp;" becomes "&amp;", which the XML then reads as one ampersand.
    		case AMP:xml = xml.replaceAll("&amp;amp;", "&amp;");
    				break;
    				
    		case QUOTE:xml = xml.replaceAll("&amp;quot;","&quot;");
    				break;
	    }
    }
    	return xml;

    }

    /**
     * Flattens a folder tree into sectionArray depth first. Each visible subfolder is walked
     * before this folder's own documents, so the documents of deeper folders come first in the
     * array. Each document gets the path of the folder that holds it: the root call passes null,
     * so the root's own documents carry no parentFolderPath.
     */
    public void addFolderContentToJSONArray(String parentFolderPath, Folder folder, JSONArray sectionArray) throws IOException {
    	 
        String parentFolderName =  folder.get_Name();
      		FolderSet subFldrSet = folder.get_SubFolders();
            Iterator subFolderIterator = subFldrSet.iterator();
            while (subFolderIterator.hasNext()) {
                Folder subFolder = (Folder) subFolderIterator.next();
                // The value comes from the pf fetch, which names isHiddenContainer.
                boolean isHiddenFolder = subFolder.getProperties().getBooleanValue("isHiddenContainer");
                // A collaboration folder or a hidden container is skipped together with its whole
                // subtree.
                if (!subFolder.getClassName().equalsIgnoreCase("CmAcmCaseBoxCollaborationFolder")
                		&& !isHiddenFolder ) {
                    String folderName = subFolder.get_FolderName();
                    String newParentFolderPath = null;

                    if (parentFolderPath != null) {
                        // Paths are relative and slash-joined. Parent "A" and folder "B" give
                        // "A/B", and a null parent gives just "B".
                        newParentFolderPath = parentFolderPath + "/" + folderName;
                    } else {
                        newParentFolderPath = folderName;
                    }
                    addFolderContentToJSONArray(newParentFolderPath, subFolder, sectionArray);
                }
            }
            DocumentSet docSet = folder.get_ContainedDocuments();
            Iterator itr = docSet.iterator();
            while (itr.hasNext())
            {
               Document doc = (Document) itr.next();
               String mimeType = doc.get_MimeType();
               StringList contentList =  doc.get_ContentElementsPresent();
               // Only documents with at least one content element are kept, and not those of class
               // IcnExternalDocument or with one of the listed MIME types. These documents have no
               // content that could be put in the package.
               if( !doc.getClassName().equalsIgnoreCase("IcnExternalDocument") && contentList != null && contentList.size() > 0
                	   && !mimeType.equalsIgnoreCase("application/x-filenet-external")
                	   && !mimeType.equalsIgnoreCase("application/vnd.google-apps.document")
                	   && !mimeType.equalsIgnoreCase("application/vnd.google-apps.spreadsheet")
                	   && !mimeType.equalsIgnoreCase("application/x-box-note")) {
                	// Passes this folder's own path and name; the name is used to choose the
                	// containment name.
                	addDocumentToJSONArray( parentFolderPath, parentFolderName, doc, sectionArray,true);
                }
            }
        }
    
    /**
     * Appends one document entry to sectionArray unless the document has no content or its id is
     * already in documentIdsAlreadyAdded. formatTimeStamp picks between locale-aware dates with a
     * GMT offset and a fixed pattern.
     */
    public void addDocumentToJSONArray(String parentFolderPath, String parentFolder,Document doc, JSONArray sectionArray, boolean formatTimeStamp) throws IOException {
        if (doc.get_ContentElementsPresent() != null && doc.get_ContentElements().size() > 0) {
        	// Computed before the duplicate check, so even a skipped duplicate costs this lookup.
        	String containmentName = getDocumentContainmentName(doc, parentFolder);
        	JSONObject docObject = new JSONObject();
            
            if (parentFolderPath != null) {
            	docObject.put("parentFolderPath", parentFolderPath);
 
            }
            Properties props = doc.getProperties();
            
            String docId = doc.get_Id().toString();
            
            //To skip the duplicate documents
            if ( this.documentIdsAlreadyAdded.contains(docId)) {
            	return;
            }
            else {
            	this.documentIdsAlreadyAdded.add(docId);
            }
            
            // These reads use properties loaded by the pf fetch; a document fetched without them
            // would not have these values.
            docObject.put("Name",  props.get("Name").getStringValue());
            docObject.put("ContainmentName",  containmentName);
            docObject.put("Creator",  props.get("Creator").getStringValue());
            docObject.put("LastModifier",  props.get("LastModifier").getStringValue());
            // Gives dates such as "M/d/yyyy, h:mm a (GMT +hh:mm)" in localeString, following the
            // locale rules in getLocaleDate.
            if(formatTimeStamp) {
            Date dt_created = props.get("DateCreated").getDateTimeValue();
            Date dt_modified = props.get("DateLastModified").getDateTimeValue();
            docObject.put("DateCreated", getLocaleDate(dt_created, localeString));
            docObject.put("DateLastModified", getLocaleDate(dt_modified, localeString));
             }
            else {
                // Uses a fixed "MM/dd/yyyy, hh:mm a" pattern in the JVM's default locale and time
                // zone, with no offset suffix, whatever the variable's name says.
                DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
                docObject.put("DateCreated",  UTCFormat.format(props.get("DateCreated").getDateTimeValue()));
                docObject.put("DateLastModified",  UTCFormat.format(props.get("DateLastModified").getDateTimeValue()));
            }
            // The id text comes from the repository Id, in its braced form.
            docObject.put("Id",  props.get("Id").getIdValue().toString());
            docObject.put("MajorVersionNumber",  props.get("MajorVersionNumber").getInteger32Value());
            docObject.put("MinorVersionNumber",  props.get("MinorVersionNumber").getInteger32Value());
            docObject.put("mimetype", props.get("MimeType").getStringValue());
            // Marks the element kind for the stylesheet; folder entries use "CmAcmCaseSubfolder".
            docObject.put("template", "Document");
            sectionArray.add(docObject);
         }
    }

    /**
     * Builds a nested tree rather than a flat list. This folder becomes one object whose children
     * array holds its visible subfolders' objects first, then its documents, and the object is
     * appended to sectionArray only after its children are filled. Documents in this tree get the
     * fixed-pattern timestamps.
     */
    public void addFolderContentToDocListJSONArray(String parentFolderPath, Folder folder, JSONArray sectionArray) throws IOException {

      		FolderSet subFldrSet = folder.get_SubFolders();
            Iterator subFolderIterator = subFldrSet.iterator();
            JSONObject folderObject = new JSONObject();
            
            //Add Folder info to JSON
            Properties props = folder.getProperties();
            
            folderObject.put("Id",  props.get("Id").getIdValue().toString());
            folderObject.put("Name",  props.get("Name").getStringValue());
            folderObject.put("Creator",  props.get("Creator").getStringValue());
            folderObject.put("LastModifier",  props.get("LastModifier").getStringValue());
            
            // Folder entries carry only the modification date, in the default zone and with no
            // offset.
            DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
            folderObject.put("DateLastModified",  UTCFormat.format(props.get("DateLastModified").getDateTimeValue()));
            folderObject.put("template", "CmAcmCaseSubfolder");
            // The "folder" mimetype lets a consumer tell folder nodes from document nodes in the
            // children arrays.
            folderObject.put("mimetype", "folder");
            JSONArray childrenArray = new JSONArray();
                        
            //iterate through subfolders
            while (subFolderIterator.hasNext()) {
                Folder subFolder = (Folder) subFolderIterator.next();
                boolean isHiddenFolder = subFolder.getProperties().getBooleanValue("isHiddenContainer");
                if (!subFolder.getClassName().equalsIgnoreCase("CmAcmCaseBoxCollaborationFolder")
                		&& !isHiddenFolder ) {
                    String folderName = subFolder.get_FolderName();
                    String newParentFolderPath = null;

                    if (parentFolderPath != null) {
                        newParentFolderPath = parentFolderPath + "/" + folderName;
                    } else {
                        newParentFolderPath = folderName;
                    }
                    // Recursion goes into this folder's childrenArray, which builds the nesting.
                    addFolderContentToDocListJSONArray(newParentFolderPath, subFolder, childrenArray);
                }
            }
            // add documents now
            DocumentSet docSet = folder.get_ContainedDocuments();
            // The folder's own name, used by getDocumentContainmentName to pick the name under
            // which each document is filed here.
            String parentFolderName = folder.get_Name();
            Iterator itr = docSet.iterator();
            while (itr.hasNext())
            {
               Document doc = (Document) itr.next();
               String mimeType = doc.get_MimeType();
               StringList contentList =  doc.get_ContentElementsPresent();
               if( !doc.getClassName().equalsIgnoreCase("IcnExternalDocument") && contentList != null && contentList.size() > 0
                	   && !mimeType.equalsIgnoreCase("application/x-filenet-external")
                	   && !mimeType.equalsIgnoreCase("application/vnd.google-apps.document")
                	   && !mimeType.equalsIgnoreCase("application/vnd.google-apps.spreadsheet")
                	   && !mimeType.equalsIgnoreCase("application/x-box-note")) {
                	// Documents are added to childrenArray, so they sit inside this folder's node.
                	// They still pass through the shared duplicate set.
                	addDocumentToJSONArray( parentFolderPath, parentFolderName, doc, childrenArray,false);
                }
            }
            folderObject.put("children", childrenArray);
            sectionArray.add(folderObject);
        }
    
    /**
     * Returns the name under which the document is filed in the folder called currentFolderName.
     * It walks the document's containment relationships and stops at the first whose tail folder
     * has that exact name, compared case-sensitively. If none matches, it returns the last
     * relationship's name, and with no relationships the document name. Filed as "x" in folder A
     * and "y" in folder B, current "A" gives "x", and current "C" gives "y".
     */
    private String getDocumentContainmentName(Document doc, String currentFolderName) {
    	ReferentialContainmentRelationshipSet rcrs = doc.get_Containers();
    	String name = doc.get_Name();
		Iterator iter = rcrs.iterator();
		while(iter.hasNext()) {
			ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship)iter.next();
			name = rcr.get_ContainmentName();
			String folderName = ((Folder)rcr.get_Tail()).get_Name();
			if(folderName.equals(currentFolderName)) {
				break;
			}
		}
		return name;
   }
    
    /**
     * Produces the PDF bytes for a case. It loads the font mapping, adds locale and font to
     * globalSettings, and rewrites the sections in place. It then turns the input JSON into XML
     * and applies the XSL stylesheet through CasePDFGenerator. inputObject is changed by this
     * call.
     */
    public byte[] createPackage(ObjectStore objStore, Case caseInstance, String caseId, String locale, JSONObject inputObject, String caseFolderPath) throws Exception {
  
    	// casePackageDetails, its sections and its globalSettings are read without null checks, so
    	// each must be present or a NullPointerException follows.
    	JSONObject casePackageDetailsObj  = (JSONObject) inputObject.get(JSON_KEY_CASEPACKAGE_DETAILS);
        JSONArray sectionsArray = (JSONArray) casePackageDetailsObj.get(JSON_KEY_SECTIONS);
       	boolean enableCaseComments=false, enableTaskComments=false, enableWorkitemComments=false,enableDocComments=false,enableCaseEvents=false,enableCaseHistory=false,enableCaseStages= false;
       	boolean ignoreNonExistentCaseStoreRelatedErrors = false;
    	String xslFilePath = null;
    	String userConfigPath = null;

		
    	// A missing icm.shared.folder is an error only in shared-folder mode. In classpath mode
    	// casePackageFolder is still built from the null, but its value is never read.
    	String sharedFolder = System.getProperty("icm.shared.folder");
    	if(sharedFolder == null && loadDependeciesFromSharedFolder )
    	{
    	    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0593E.MISSING_JVM_SYSTEM_PROPERTY_EXCEPTION", "icm.shared.folder");
    	}
        casePackageFolder =  sharedFolder + File.separator + "AddOns" + File.separator + "casePackage";
        
        //Load the font from properties
        InputStream fontMappingsStream =  null;
        
       if(loadDependeciesFromSharedFolder) { 
    	// In classpath mode userConfigPath stays null and is passed as null to generatePDF.
    	userConfigPath = casePackageFolder + File.separator + "userConfig.xml";
        String fontMappingsFilePath = casePackageFolder+File.separator + "casepackage_font.properties";
        fontMappingsStream = new FileInputStream(fontMappingsFilePath);
      }else {
    	  fontMappingsStream = getClass().getResourceAsStream("/casepackage_font.properties");
    	  LOGGER.debug("createPackage: loading font properties from jar file");
      }

        java.util.Properties props = new java.util.Properties();
        props.load(fontMappingsStream);
                
        // The locale string must equal a key in the properties exactly; for example "ja" needs a
        // "ja" line. Any other value falls back to "Times".
        String fontMappingforLocale = (String) props.get(locale);
        LOGGER.debug("createPackage: fontMappingforLocale: "+ fontMappingforLocale);
        if (fontMappingforLocale == null) {
          fontMappingforLocale = "Times";
        }
        
        // The stream is closed only after load succeeds.
        fontMappingsStream.close();
        
        //get globalSettings section and add locale
        JSONObject globalSettingsObject = (JSONObject) casePackageDetailsObj.get(JSON_KEY_GLOBALSETTINGS);
        // These entries are added to the caller's globalSettings object. A later REVIEWPACKAGE
        // merge copies them over.
        globalSettingsObject.put("locale",locale);
        globalSettingsObject.put("font", fontMappingforLocale);

        // get sections
       int sectionsArraySize = sectionsArray.size();

       JSONObject caseInformationObject = null;
       JSONObject reviewPackageObject = null;
       JSONArray newSectionsArray = new JSONArray();

       for (int i = 0; i < sectionsArraySize; i++)
       {
         JSONObject section = (JSONObject)sectionsArray.get(i);
         // Every section must carry a sectionName, or the comparisons below throw.
         String sectionName = (String)section.get("sectionName");

         
         if (sectionName.equalsIgnoreCase(CASEINFORMATION_SECTION_NAME))
         {
           caseInformationObject = section;
           JSONObject additionalInformationObject = (JSONObject)caseInformationObject.get("SectionAdditionalInformation");
           // These casts unbox directly, so a missing flag throws a NullPointerException here.
           enableCaseComments = ((Boolean)additionalInformationObject.get("enableCaseComments")).booleanValue();
           enableTaskComments = ((Boolean)additionalInformationObject.get("enableTaskComments")).booleanValue();
           enableWorkitemComments = ((Boolean)additionalInformationObject.get("enableWorkitemComments")).booleanValue();
           enableDocComments = ((Boolean)additionalInformationObject.get("enableDocComments")).booleanValue();
           enableCaseEvents = ((Boolean)additionalInformationObject.get("enableCaseEvents")).booleanValue();
           enableCaseHistory = ((Boolean)additionalInformationObject.get("enableCaseHistory")).booleanValue();
           //enableCaseStages and ignoreNonExistentCaseStoreRelatedErrors may be absent, so check for null
           if (additionalInformationObject.get("enableCaseStages") != null ) {
        	   enableCaseStages = ((Boolean)additionalInformationObject.get("enableCaseStages")).booleanValue();
           }
           if (additionalInformationObject.get("ignoreNonExistentCaseStoreRelatedErrors") != null) {
        	   ignoreNonExistentCaseStoreRelatedErrors = ((Boolean)additionalInformationObject.get("ignoreNonExistentCaseStoreRelatedErrors")).booleanValue();
           }

           // new Locale takes the whole string as the language, so "en_US" becomes language
           // "en_us" with no country. The shared id set keeps documents already listed from being
           // repeated.
           CaseInfoPackage caseInfo = new CaseInfoPackage(objStore, caseId, new java.util.Locale(locale), null, documentIdsAlreadyAdded);
           JSONArray caseInfoSubSections = caseInfo.getCaseInfoSubSections(new ObjectStoreReference(objStore), caseInstance, enableCaseComments, enableTaskComments, enableWorkitemComments, enableDocComments, enableCaseHistory, enableCaseEvents, enableCaseStages, ignoreNonExistentCaseStoreRelatedErrors);
           // Subsections are held back and appended after the loop, so they follow every section
           // of the input.
           newSectionsArray.addAll(caseInfoSubSections);
         }
         else if (sectionName.equalsIgnoreCase(REVIEWPACKAGE_SECTION_NAME))
         {
           // The review settings are folded into globalSettings for the stylesheet. Because
           // additionalInformation is copied second, its keys override same-named ones; locale and
           // font come along from the base object.
           reviewPackageObject = section;
           JSONObject additionalInformationObject = (JSONObject)reviewPackageObject.get("SectionAdditionalInformation");
           packageName = (String)additionalInformationObject.get("name");
           JSONObject enhancedGlobalSettingsObject = new JSONObject();
           enhancedGlobalSettingsObject.putAll(globalSettingsObject);
           enhancedGlobalSettingsObject.putAll(additionalInformationObject);
           // Replaces the globalSettings entry with the merged copy; the original object stays
           // unchanged.
           casePackageDetailsObj.put("globalSettings", enhancedGlobalSettingsObject);
         }
         else if (sectionName.equalsIgnoreCase(DOCUMENTS_SECTION_NAME)) {
               // sectionElements is required; a DOCUMENTS section without it throws here.
               JSONArray docSectionElementsArray = (JSONArray) section.get(JSON_KEY_SECTIONELEMENTS);
               int docSectionsElementsArraySize = docSectionElementsArray.size();
               JSONArray newDocElementsArray =  new JSONArray();
               JSONObject additionalInfo = (JSONObject) section.get(JSON_KEY_SECTION_ADDITIONAL_INFORMATION);
               boolean exportAllDocs = false;
               if(additionalInfo != null)
               {
                    // The cast unboxes, so additional information without exportAllDocuments
                    // throws.
                    exportAllDocs = (Boolean) additionalInfo.get(JSON_KEY_EXPORTALLDOCS);
               }
               if(exportAllDocs)
               {
            	   // The case id doubles as the case folder id. Walking it with a null path leaves
            	   // its own documents pathless and gives subfolder documents paths relative to
            	   // the case folder.
            	   folderIdsForAddingToZip.add(caseId);
                   Folder folder = Factory.Folder.fetchInstance(objStore, caseId, pf);
                   addFolderContentToJSONArray(null, folder, newDocElementsArray);
               } else {
                  for (int j = 0; j < docSectionsElementsArraySize; j++) {
                      JSONObject documentOrFolderObject = (JSONObject) docSectionElementsArray.get(j);
                      String templateName = (String) documentOrFolderObject.get("template");
                      boolean isExternalDocument =  false ;
                      // Elements with template CmAcmCaseSubfolder are expanded as folders, and all
                      // others are treated as documents.
                      if(templateName.equalsIgnoreCase("CmAcmCaseSubfolder")) {
                    	 
                    	 String fullIdString = (String) documentOrFolderObject.get("id");   
	        	 			 // Keeps the braced id at the end of the reference; "A,B,{X}" gives
	        	 			 // "{X}". A reference without "{" makes lastIndexOf return -1, and
	        	 			 // substring then throws.
	        	 			 String folderId = fullIdString.substring(fullIdString.lastIndexOf("{"));
	        	 			folderIdsForAddingToZip.add(folderId);
	        	 			Folder folder = Factory.Folder.fetchInstance(objStore,folderId, pf  );
	        	 			String folderPath = folder.get_PathName();
	        	 			// Cuts the case folder path and its slash. Case folder "/C1" and
	        	 			// folder "/C1/Sub/A" give "Sub/A", so the folder must lie inside
	        	 			// caseFolderPath.
	        	 			String relativeFolderPath = folderPath.substring(caseFolderPath.length()+1);
	        	 			addFolderContentToJSONArray( relativeFolderPath, folder, newDocElementsArray);
                      }
                      else if (isExternalDocument ) {
                        	String s = (String) documentOrFolderObject.get("id");
                      }
                      else {
                        	String fullIdStringOfDoc = (String) documentOrFolderObject.get("id");
	        	 			String docId = fullIdStringOfDoc.substring(fullIdStringOfDoc.lastIndexOf("{"));
	        	 			docIdsForAddingToZip.add(docId);
	                        // The document is fetched with pf so addDocumentToJSONArray can read
	                        // its metadata.
	                        Document doc = Factory.Document.fetchInstance(objStore, new Id(docId), pf);
	                        FolderSet folderset = doc.get_FoldersFiledIn();
	                        	                        
	                        Iterator parentFolderIterator = folderset.iterator();
	                        String parentFolderPath = null;
	                        String parentFolderName = null;
	                        String folderPath;
	            
	                        // Until a folder under the case folder is found, the name tracks each
	                        // folder seen. After a match, only later matches replace it. Filed in
	                        // "/Other" and "/C1/Sub", this ends with path "Sub" and that folder's
	                        // name. With no match, the path stays null and the name is the last
	                        // folder's.
	                        while (parentFolderIterator.hasNext()) {
	                            Folder subFolder = (Folder) parentFolderIterator.next();
                                if (parentFolderPath == null) {
                                    parentFolderName = subFolder.get_Name();
                                }
	                            folderPath = subFolder.get_PathName();
	                           
	                         if(folderPath.startsWith(caseFolderPath + "/") && folderPath.length() > caseFolderPath.length()){
	                            
	                        	parentFolderPath = folderPath.substring(caseFolderPath.length()+1);
	                        	parentFolderName = subFolder.get_Name();
	                            }
	                        }
	                        // The path is relative to the case folder, or null when no filing
	                        // folder lies under it.
	                        addDocumentToJSONArray( parentFolderPath  , parentFolderName, doc, newDocElementsArray, true);
	                    }
                  }
             }
             
	               // put new elements JSON
	               section.remove( docSectionElementsArray);
	               // The caller's id references are replaced with the expanded entries carrying
	               // full metadata, and the stylesheet reads those.
	               section.put( JSON_KEY_SECTIONELEMENTS, newDocElementsArray);
          }

        }
                 
   		// CASEINFORMATION subsections go after all existing sections, so they render last.
   		sectionsArray.addAll(newSectionsArray);
       	  
       	 
       	 LOGGER.debug("createPackage: CasePackage Util jsObj:" +inputObject);
	   	 // The input object, now mutated with the merged settings, expanded documents and added
	   	 // subsections, is what becomes XML.
	   	 String xmlString = generateXMLFromJson(inputObject);
       	 addPerfLogEntry("XML generation is completed in casepackage generation for :" + caseId);

      	 CasePDFGenerator app = new CasePDFGenerator();
      	 // The generator is told the same loading mode, so it resolves its own resources the same
      	 // way.
      	 app.setLoadFromSharedFolder(loadDependeciesFromSharedFolder);
      	 
      	 BufferedReader br = null;

    	 xslFilePath = casePackageFolder + File.separator  + "casepackage.xsl";
    	 
         if(loadDependeciesFromSharedFolder) {
        	br = new BufferedReader(new FileReader( xslFilePath)); 
         }else {
        	 LOGGER.debug("createPackage: loading XSL file from jar file");
        	 // The classpath stylesheet is read as UTF-8, while FileReader uses the platform
        	 // default charset.
        	 br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/casepackage.xsl"), "UTF-8"));        	 
         }

       		StringBuilder xslContentString = new StringBuilder();
      
       		String line = null;
	       	// readLine drops line terminators, so joining with "\n" gives the stylesheet uniform
	       	// line endings.
	       	while ((line = br.readLine()) != null) {
	       		xslContentString.append(line).append("\n");
	        }
	       	br.close();

       	
      	 	// userConfigPath is null in classpath mode.
      	 	byte [] pdfContent = app.generatePDF(xmlString, xslContentString.toString(), userConfigPath);
      	 	return pdfContent;

    }
       
    /**
     * Builds the sections JSON that createPackage consumes. A null props map turns every option
     * on. Otherwise creator or author, Title, keywords and subject, matched case-insensitively,
     * fill the review fields, and any other key whose value is true or false sets inputMap under
     * that exact key. Sections come out in this order: REVIEWPACKAGE, SYSTEMPROPERTIES,
     * CASEPROPERTIES, DOCUMENTS, RELATEDCASES, CASEINFORMATION, each only when enabled, except
     * review and case information, which are always added.
     */
    public JSONObject createJsonForCasePackage(String caseId, String caseName,ObjectStoreReference targetOsRef,Case cs, String locale,HashMap<String, String> props) throws Exception {
 	/*    Json template must be created based on the input parameters
    	*  1] if all document then add documents section with allDoc true else just add files included.
    	* 2] If system or case properties are true add that section with all props.
    	*/
    	String creator = "";
    	String title = "";
    	String keywords = "";
    	String subject = "";
    	
        if( props != null) {
        	// With {"includeCaseHistory":"TRUE","author":"x"}, the history flag becomes true and
        	// creator becomes "x". A key spelled "IncludeCaseHistory" would be stored under that
        	// spelling, and no INCLUDE_ constant would ever read it.
        	for(String key : props.keySet()) {
	    		String val = props.get(key);
	    		if( key.equalsIgnoreCase(JSON_KEY_CREATOR) 
	    				|| key.equalsIgnoreCase("author")) {
	    			creator = val;
	    		}
	    		else if ( key.equalsIgnoreCase("Title")){
	    			title = val ;
	    		}
	    		else if( key.equalsIgnoreCase("keywords")) {
	    			keywords = val ;
	    		}
	    		else if( key.equalsIgnoreCase("subject")) {
	    			subject = val;   
	    		}
	    		else if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false")) {
            		inputMap.put(key, Boolean.parseBoolean(val.toLowerCase()));
	    		}
	    	}
           //if include all is true then update all sub options as true in input
           if( (Boolean) inputMap.get(INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE)) {
            	inputMap.put(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE , true);
            	inputMap.put(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE , true);
            	inputMap.put(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE , true);
            	inputMap.put(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE , true);
            }
        }
        else {
            // With no options, everything is included, and case store errors for nonexistent items
            // are ignored.
            inputMap.put(INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE, true);
            inputMap.put(INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE,true);
            inputMap.put(INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE, true);
            inputMap.put(INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE, true);
            inputMap.put(INCLUDE_HISTORY_IN_CASEPACKAGE, true);
	    	inputMap.put(INCLUDE_EVENTS_IN_CASEPACKAGE, true);
	    	inputMap.put(INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE , true);
	    	inputMap.put(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE , true);
	    	inputMap.put(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE , true);
	    	inputMap.put(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE , true);
	    	inputMap.put(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE , true);
	    	inputMap.put(JSON_KEY_IGNORE_NONEXISTENT_CASESTORE_ERRORS, true);
        }
        
        JSONObject casePackageDetails = new JSONObject();
        JSONObject globalSettings = new JSONObject();
        // This font is a placeholder; createPackage overwrites it with the locale's mapping and
        // leaves the size.
        globalSettings.put("font", "Arial");
        globalSettings.put("fontSize", "12");

        // Reset here, before getPropsJson appends to the same field.
        casePackageSectionsArray =  new JSONArray();
    
        JSONObject reviewSection = new JSONObject();
        JSONObject caseInfoSection = new JSONObject();

        reviewSection.put(JSON_KEY_SECTION_NAME, REVIEWPACKAGE_SECTION_NAME);
        reviewSection.put(JSON_KEY_SECTION_TITLE, "Review Package");
        reviewSection.put(JSON_KEY_SECTION_DESCRIPTION, "Review Package Description");

        caseInfoSection.put(JSON_KEY_SECTION_NAME, CASEINFORMATION_SECTION_NAME);
        caseInfoSection.put(JSON_KEY_SECTION_TITLE, "Additional Information");
        caseInfoSection.put(JSON_KEY_SECTION_DESCRIPTION, "Case Information Description");

        JSONObject caseInfoSubSection = new JSONObject();
        // The flag values are stored as Boolean objects, which createPackage later unboxes.
        caseInfoSubSection.put(JSON_KEY_ENABLE_CASE_EVENTS,inputMap.get(INCLUDE_EVENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_CASE_HISTORY,inputMap.get(INCLUDE_HISTORY_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_ALL_COMMENTS,inputMap.get(INCLUDE_ALL_COMMENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_CASE_COMMENTS,inputMap.get(INCLUDE_CASE_COMMENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_DOC_COMMENTS,inputMap.get(INCLUDE_DOC_COMMENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_TASK_COMMENTS,inputMap.get(INCLUDE_TASK_COMMENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_ENABLE_WORKITEM_COMMENTS,inputMap.get(INCLUDE_WORKITEM_COMMENTS_IN_CASEPACKAGE));
        caseInfoSubSection.put(JSON_KEY_IGNORE_NONEXISTENT_CASESTORE_ERRORS,inputMap.get(JSON_KEY_IGNORE_NONEXISTENT_CASESTORE_ERRORS));
        caseInfoSection.put(JSON_KEY_SECTION_ADDITIONAL_INFORMATION, caseInfoSubSection);

        JSONObject reviewSubSection = new JSONObject();
        // The case name becomes the review name, which createPackage stores in packageName.
        reviewSubSection.put(JSON_KEY_NAME,caseName);
        reviewSubSection.put(JSON_KEY_TITLE, title);
        reviewSubSection.put(JSON_KEY_CREATOR, creator);
        reviewSubSection.put(JSON_KEY_SUBJECT, subject);
        reviewSubSection.put(JSON_KEY_KEYWORDS, keywords);

        reviewSection.put(JSON_KEY_SECTION_ADDITIONAL_INFORMATION, reviewSubSection);
      
        casePackageSectionsArray.add(reviewSection);
        //1. Get All Props in 2 sections of system and case props
       
        
        boolean includeCaseProps = ((Boolean)inputMap.get(INCLUDE_CASE_PROPERTIES_IN_CASEPACKAGE)).booleanValue();
        boolean includeSystemProps = ((Boolean)inputMap.get(INCLUDE_SYSTEM_PROPERTIES_IN_CASEPACKAGE)).booleanValue();
        // getPropsJson adds its sections straight to casePackageSectionsArray, after the review
        // section.
        if(includeCaseProps || includeSystemProps) {
        	getPropsJson(cs, caseId, targetOsRef,locale,includeSystemProps,includeCaseProps);
        }
        //2. All doc section
        if ((Boolean)inputMap.get(INCLUDE_ALL_DOCUMENTS_IN_CASEPACKAGE))
        { 
        		JSONObject docsSection = new JSONObject();
        		docsSection.put(JSON_KEY_SECTION_NAME, DOCUMENTS_SECTION_NAME);
        		docsSection.put(JSON_KEY_SECTION_TITLE, "Documents");
        		docsSection.put(JSON_KEY_SECTION_DESCRIPTION, "Document details");
        		JSONObject docsAdditionalSection = new JSONObject();
        		// The section starts with empty elements; exportAllDocuments makes createPackage
        		// fill them from the case folder.
        		docsAdditionalSection.put(JSON_KEY_EXPORTALLDOCS, true);
        		docsSection.put(JSON_KEY_SECTION_ADDITIONAL_INFORMATION, docsAdditionalSection);
        		JSONArray sectionElements =new JSONArray();
        		JSONArray subsections = new JSONArray();
        		docsSection.put(JSON_KEY_SECTIONELEMENTS, sectionElements);
        		docsSection.put(JSON_KEY_SUBSECTIONS, subsections);
        		casePackageSectionsArray.add(docsSection);
        		LOGGER.debug("createJsonForCasePackage: Adding docsSection : "+docsSection);                  
        }
        
        if ( (Boolean)inputMap.get(INCLUDE_ALL_CASERELATIONSHIPS_IN_CASEPACKAGE)) {
        	JSONObject relatedSection = new JSONObject();
        	// The related cases are read now and stored as finished rows; createPackage passes
        	// this section through unchanged.
        	relatedSection = getRelatedCasesJson(cs, caseId, targetOsRef,locale);
        	casePackageSectionsArray.add(relatedSection);
        	LOGGER.debug("createJsonForCasePackage: Adding relatedSection : "+relatedSection);                     
        }
        //3. History  & events section
        
        casePackageSectionsArray.add(caseInfoSection);
        casePackageDetails.put(JSON_KEY_GLOBALSETTINGS, globalSettings);
        casePackageDetails.put(JSON_KEY_SECTIONS, casePackageSectionsArray);


        JSONObject resultObject = new JSONObject();
        resultObject.put(JSON_KEY_CASEPACKAGE_DETAILS, casePackageDetails);
        return resultObject;
   }


     /**
      * Lists one row per relationship returned by fetchRelatedCases(null, null). Each row
      * describes the relationship's head case: title, type name, creation date formatted with
      * getLocaleDate, creator and the relationship type's string value.
      */
     private JSONObject getRelatedCasesJson(Case caseInstance, String caseId, ObjectStoreReference targetOsRef,String locale) {
	 JSONObject result = new JSONObject();
         result.put(JSON_KEY_SECTION_NAME, RELATEDCASES_SECTION_NAME);
         result.put(JSON_KEY_SECTION_TITLE, "Case Relationships");
         result.put(JSON_KEY_SECTION_DESCRIPTION, "Description for this section");
         JSONArray sectionElms = new JSONArray();
         
         List<CaseRelationship>  relatedCases = caseInstance.fetchRelatedCases(null, null);
    	 Iterator <CaseRelationship>it = relatedCases.iterator();
	 while(it.hasNext()) {
	 	CaseRelationship relatedCase = it.next();
	    	// The head case of each relationship is described, whatever side the current case is
	    	// on.
	    	Case relCase =relatedCase.getHeadCase();
		String caseName = relCase.getCaseTitle();
		String caseType = relCase.getCaseType().getName();
		Date dt  = relCase.getDateCreated();
		String caseDate = getLocaleDate(dt, locale);
		String caseCreator = relCase.getCreator();
		String type = relatedCase.getRelationshipType().stringValue();
		JSONObject relatedJSON = new JSONObject();
		relatedJSON.put("caseName", caseName);
		relatedJSON.put("caseType",caseType);
		relatedJSON.put("caseDate",caseDate);
		relatedJSON.put("caseCreator", caseCreator);
		relatedJSON.put("caseRelationship", type);
		
		sectionElms.add(relatedJSON);
	  }
	  result.put(JSON_KEY_SECTIONELEMENTS, sectionElms);
          return result;
    }
    
    
    /**
     * Sorts the case's properties into system and case sections and formats each value as text.
     * Hidden properties, the listed symbolic names and null values are skipped. System-owned
     * properties use their symbolic name as both name and display name, and others use their
     * display name. Choice-list values are shown as choice display names, and business-object
     * lists go to the BO elements through getBOJson.
     */
    private void getPropsJson(Case cs, String caseId, ObjectStoreReference targetOsRef, String locale,boolean includeSystemProps,
	    boolean includeCaseProps) throws Exception 		   {
    	if( !includeSystemProps && !includeCaseProps ) {
    		return;
    	}
    	
    	JSONObject systemPropsJson = new JSONObject();
    	systemPropsJson.put(JSON_KEY_SECTION_NAME, SYSTEMPROPERTIES_SECTION_NAME);
    	systemPropsJson.put(JSON_KEY_SECTION_TITLE, "System Properties");
    	systemPropsJson.put(JSON_KEY_SECTION_DESCRIPTION, "Description for this section");
  
   	
    	JSONObject casePropsJson = new JSONObject();
    	casePropsJson.put(JSON_KEY_SECTION_NAME, CASEPROPERTIES_SECTION_NAME);
    	casePropsJson.put(JSON_KEY_SECTION_TITLE, "Case Properties");
    	casePropsJson.put(JSON_KEY_SECTION_DESCRIPTION, "Description for this section");
   	
      	JSONArray sysSectionElements=new JSONArray();
    			
       	JSONArray caseSectionElements =new JSONArray();
       	JSONArray caseSectionBOElements =new JSONArray();
    	
       	// Properties with these symbolic names are left out of both sections.
       	List<String> filterProps = new ArrayList<String>(Arrays.asList("ClassDescription", "ReplicationGroup","Id","Name",
       			"LockToken","LockTimeout","LockOwner",
       			"SecurityPolicy", "Parent","FolderName","PathName","InheritParentPermissions",
       			"IndexationId","CmIndexingFailureCode","CmRetentionDate","CmIsMarkedForDeletion","IsHiddenContainer",
       			"ContainerType","CmAcmInitiatingDocument","CmAcmCaseTypeFolder","CmAcmParentSolution",
       			"CmAcmExternalDataURI","CmAcmDocumentFilingInstruction","This","CmAcmBoxCollaborationCreated"));
    	
    	CaseMgmtProperties properties = cs.getProperties();
    	List<CaseMgmtProperty> lst = properties.asList();
    	Iterator<CaseMgmtProperty> it = lst.iterator();
    	while (it.hasNext()) {
    		CaseMgmtProperty prop = it.next();
    		String displayName = prop.getDisplayName();
    		String name = prop.getDisplayName();
    		Cardinality cardinality = prop.getCardinality();
    		
    		boolean isSystem = prop.isSystemOwned();
    		boolean toBeHidden = prop.isHidden();
    		
    		String symbName = prop.getSymbolicName();
    		TypeID dataType = prop.getPropertyType();
    		CaseMgmtChoiceList choiceList = prop.getChoiceList();
    		// A property skipped here appears in neither section.
    		if(toBeHidden || filterProps.contains(symbName) || prop.getValue() == null) {
    			continue;
    		}
    		// A business-object list also falls through to the checks below. No list branch there
    		// handles OBJECT, so nothing else is added for it.
    		if(dataType == TypeID.OBJECT && cardinality == Cardinality.LIST) {
       			PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties.getPropertyDescription(symbName);
    			addPerfLogEntry("Fetching Business Object for "+  prop.getRequiredClassName());
    			JSONObject boJson = getBOJson(objPropDesc, prop, locale);
    			if( boJson != null ) {
    				caseSectionBOElements.add(boJson);
    			}
    		}
    		
    		// A value with a choice list is shown by its choice display names; values that match
    		// no choice are left out.
    		if (choiceList != null) {
    			List<CaseMgmtChoice> choices = choiceList.getChoices();
    			Iterator<CaseMgmtChoice> chIter = choices.iterator();
    			String jsonChoices = "";
    			// For a single integer, the first matching choice is used. A value with no
    			// matching choice adds no entry at all.
    			if(dataType == TypeID.LONG) {
    				if(cardinality == Cardinality.SINGLE) {
    					int val = ((Integer)prop.getValue()).intValue();
    					while(chIter.hasNext()) {
    						CaseMgmtChoice choice = chIter.next();
    						if (val == choice.getIntegerChoice().intValue()) {
    							if( isSystem) {
    								
    								sysSectionElements.add(createAndAddJson(symbName,symbName,choice.getDisplayName()));
    							}else {
    								caseSectionElements.add(createAndAddJson(name,displayName,choice.getDisplayName()));
    							}
    							break;
    						}
    					}
    				}
    				else {
    					// Output follows the choice order, not the value order. Values [2,1] with
    					// choices 1 "Low" and 2 "High" give "[Low, High]", after the trailing ", "
    					// is cut.
    					List<Integer> val = (List<Integer>) prop.getValue();
    					while(chIter.hasNext()) {
    						CaseMgmtChoice choice = chIter.next();
    						int ch = choice.getIntegerChoice();
    						for(int i=0; i<val.size(); i++) {
    							if(val.get(i).intValue() == ch) {
    								jsonChoices += (choice.getDisplayName() + ", ");
    							}
    						}
    					}
    					if( !jsonChoices.equals("")) {
    						jsonChoices = "[" + jsonChoices.substring(0,jsonChoices.length()-2)+"]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,jsonChoices));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,jsonChoices));
    						}
    					}
    				}
    			}
    			else {
    				if(cardinality == Cardinality.SINGLE) {
    					// Every non-integer choice list is handled as strings, so the value must
    					// be a String.
    					String val = (String) prop.getValue();
    					while(chIter.hasNext()) {
    						CaseMgmtChoice choice = chIter.next();
    						String ch = choice.getStringChoice();
    						if(val.equals(ch)) {
    							if( isSystem) {
    								sysSectionElements.add(createAndAddJson(symbName,symbName,choice.getDisplayName()));
    							}else {
    								caseSectionElements.add(createAndAddJson(name,displayName,choice.getDisplayName()));
    							}
    							break;
    						}
    					}
    				}
    				else {
    					List<String> val = (List<String>) prop.getValue() ; 
    					while(chIter.hasNext()) {
    						CaseMgmtChoice choice = chIter.next();
    						for(int i=0; i<val.size(); i++) {
    							if(val.get(i).equals(choice.getStringChoice())) {
    								// String choices are quoted, giving for example ["Low",
    								// "High"].
    								jsonChoices += ( "\"" + choice.getDisplayName() + "\"" +", ");
    							}
    						}
    					}
    					if( !jsonChoices.equals("")) {
    						jsonChoices = "[" + jsonChoices.substring(0,jsonChoices.length()-2)+"]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,jsonChoices));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,jsonChoices));
    						}
    					}
    				}
    			}
    		}
    		else {
    			if( cardinality == Cardinality.SINGLE) {
    				if(dataType == TypeID.DATE) {
    					Date value = (Date) prop.getValue();
    					//Format it to based on locale
    					String newDate = getLocaleDate(value, locale);
    					if( isSystem) {
    						sysSectionElements.add(createAndAddJson(symbName,symbName,newDate));
    					}else {
    						caseSectionElements.add(createAndAddJson(name,displayName,newDate));
    					}
    				}
    				else if (dataType == TypeID.LONG || dataType == TypeID.DOUBLE) {
    					//Format the Integers as per locale
    					Locale loc = new Locale(locale);
    					// Grouping follows the locale. 1234567 gives "1,234,567" for "en" and
    					// "1.234.567" for "de".
    					NumberFormat numberFormat =  NumberFormat.getInstance(loc);
    					String value = numberFormat.format(prop.getValue());
    					if( isSystem) {
    						sysSectionElements.add(createAndAddJson(symbName,symbName,value));
    					}else {
    						caseSectionElements.add(createAndAddJson(name,displayName,value));
    					}
    					
    				}
    				else if(dataType == TypeID.STRING) {
    					String value = (String)prop.getValue();
    					// A double quote becomes &quot;. handleSpecialCharsinXML restores that
    					// entity after XML generation, so it reaches the PDF generator escaped
    					// only once.
    					value= value.replaceAll("\"","&quot;");
    					if( isSystem) {
    						sysSectionElements.add(createAndAddJson(symbName,symbName,value));
    					}else {
    						caseSectionElements.add(createAndAddJson(name,displayName,value));
    					}
    				}
    				else {
    					//Anything else make it string
    					String value = prop.getValue().toString();
    					if( isSystem) {
    						sysSectionElements.add(createAndAddJson(symbName,symbName,value));
    					}
    					else {
    						caseSectionElements.add(createAndAddJson(name,displayName,value));
    					}
    				}
    			}
    			else if( cardinality == Cardinality.LIST ) {
    				// An empty list adds nothing, for every list type. Strings are quoted and
    				// joined with ", ": values a and b"c give ["a", "b&quot;c"].
    				if(dataType == TypeID.STRING ) {
    					String str ="";
    					List<String> value = (List<String>)prop.getValue();
    					if( value.size() > 0) {
    						for(int i=0; i<value.size() ; i++) {
    							String multival = value.get(i);
    							multival= multival.replaceAll("\"","&quot;");
    							str += ("\"" + multival + "\"" + ", ");
    						}
    						str = "[" + str.substring( 0, str.length()-2) + "]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,str));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,str));
    						}
    					}
    				}
    				else if(dataType == TypeID.DATE ) {
    					String dateOffset= "";
    					List<Date> value = (List<Date>)prop.getValue();
    					if( value.size() > 0) {
    						for(int i=0; i<value.size() ; i++) {
    							Date multival = value.get(i);
    							String newDate = getLocaleDate(multival, locale);
    							// The check compares references, so it matches only the literal ""
    							// that getLocaleDate returns for a null date. That date is then
    							// shown as a blank.
    							if(newDate == "") {
    								newDate = " ";
    							}
    							dateOffset +=( newDate+", ");
    						}
    						dateOffset = "[" + dateOffset.substring( 0, dateOffset.length()-2) + "]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,dateOffset));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,dateOffset));
    						}
    					}
    				}
    				else if(dataType == TypeID.LONG ) {
    					String str = "";
    					List<Integer> value = (List<Integer>)prop.getValue();
    					if(value.size() > 0) {
    						for(int i=0; i<value.size() ; i++) {
    							// Each integer is formatted with the locale's grouping, like
    							// single values; [1000, 2] gives "[1,000, 2]" in "en".
    							Locale loc = new Locale(locale);
    							NumberFormat numberFormat =  NumberFormat.getInstance(loc);
    							String multival = numberFormat.format(value.get(i));
    							str += (multival + ", ");
    						}
    						str = "[" + str.substring( 0, str.length()-2) + "]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,str));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,str));
    						}
    					}
    				}
    				else if(dataType == TypeID.DOUBLE ) {
    					String str = "";
    					List<Double> value = (List<Double>)prop.getValue();
    					if(value.size() > 0) {
    						for(int i=0; i<value.size() ; i++) {
    							Locale loc = new Locale(locale);
    							NumberFormat numberFormat =  NumberFormat.getInstance(loc);
    							String multival = numberFormat.format(value.get(i));
    							str += (multival + ", ");
    						}
    						str = "[" + str.substring( 0, str.length()-2) + "]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,str));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,str));
    						}
    					}
    				}
    				else if(dataType == TypeID.BOOLEAN ) {
    					// Booleans are listed unformatted, for example "[true, false]".
    					String str = "";
    					List<Boolean> value = (List<Boolean>)prop.getValue();
    					if(value.size() > 0 ) {
    						for(int i=0; i<value.size() ; i++) {
    							boolean multival = value.get(i).booleanValue();
    							str+= (multival + ", ");
    						}
    						str = "[" + str.substring( 0, str.length()-2) + "]";
    						if( isSystem) {
    							sysSectionElements.add(createAndAddJson(symbName,symbName,str));
    						}else {
    							caseSectionElements.add(createAndAddJson(name,displayName,str));
    						}
    					}
    					
    				}
    			}
    		}
    	}    
    	// Both sections are filled in full even when only one was asked for; the flags below
    	// decide which are added.
    	systemPropsJson.put(JSON_KEY_SECTIONELEMENTS, sysSectionElements);
    	casePropsJson.put(JSON_KEY_SECTIONELEMENTS, caseSectionElements);
    	casePropsJson.put(JSON_KEY_SECTION_BO_ELEMENTS, caseSectionBOElements);      	

    	addPerfLogEntry("Case properties  JSON generated = "+casePropsJson.toString());
    	// The system section is added before the case section.
    	if( includeSystemProps ) {
        	casePackageSectionsArray.add(systemPropsJson);
        	LOGGER.debug("Adding system properties section : "+systemPropsJson);
    	}
    
    	if( includeCaseProps) {
        	casePackageSectionsArray.add(casePropsJson);
        	LOGGER.debug("Adding case properties section : "+casePropsJson);
    	}
    	addPerfLogEntry("Final Case Package JSON generated = "+casePackageSectionsArray.toString());
    }
	
    /**
     * Every property row has the same three keys, which the stylesheet reads.
     */
    private JSONObject createAndAddJson (String name, String displayName, String value) {
    		JSONObject propJSON = new JSONObject();
    		propJSON.put("propName", name);
    		propJSON.put("propDisplayName", displayName);
    		propJSON.put("propValue",value);
		return propJSON;
    }
    
	/**
	 * Returns null for an empty business-object list. Otherwise it returns a summary entry whose
	 * propertyElements hold one row per dependent object, each row listing that object's visible
	 * properties. Display names, hidden flags and cardinality come from the required class's
	 * description in the default metadata cache.
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getBOJson( PropertyDescriptionObject objPropDesc, CaseMgmtProperty boProp, String locale) throws Exception {
			DependentObjectList dol = (DependentObjectList) boProp.getValue();
			if( dol.size() == 0) {
				return null;
			}
			JSONObject boJson = new JSONObject() ;
    		boJson.put("propName",boProp.getDisplayName());
    		boJson.put("propDisplayName",boProp.getDisplayName() );
    		boJson.put("propValue","See values in User-Specified Properties section");
    		
    		JSONArray propsJson = new JSONArray();
    		boJson.put("propertyElements", propsJson);		
			
			ClassDescription reqClass = objPropDesc.get_RequiredClass();
	        MetadataCache md = com.filenet.api.core.Factory.MetadataCache.getDefaultInstance();
	        // The class description is looked up through the metadata cache, using the required
	        // class's own scope and identity, to read its property descriptions.
	        ClassDescription reqClassDesc = md.getClassDescription((InstantiatingScope) reqClass.getScope(), reqClass.getObjectReference().getObjectIdentity());
	        
	        PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
	       for(int i=0 ; i < dol.size() ; i++) {
	    		JSONObject rowJson = new JSONObject();
	    		JSONArray rowElementsArray = new JSONArray();
	    		rowJson.put("boProperties", rowElementsArray);
	    		
	    		CmAbstractDependent depObj = (CmAbstractDependent) dol.get(i);
	    		Iterator<?> propsIt = depObj.getProperties().iterator();
	    		while (propsIt.hasNext()) {
	    			Property prop = (Property) propsIt.next();
	    			String propName = prop.getPropertyName();

	    			// The class description and the id are never shown; the id check ignores case.
	    			if (propName.equals("ClassDescription") || propName.equalsIgnoreCase("id")) {
	    				continue;
	    			}
	    			
	   				
	    			PropertyDescription propDesc = CEObject.findRequiredPropertyDescription(propDescList, propName);
	   				// Anything other than single cardinality is joined as a list by
	   				// convertParamValueToOutputString.
	   				boolean isArray = propDesc.get_Cardinality()!= Cardinality.SINGLE;
	   				String propDisplayName = propDesc.get_DisplayName();
	   				
	   				boolean toBeHidden = propDesc.get_IsHidden();
	   				if(toBeHidden) {
	   					continue;
	   				}
   				// Unsupported value types make this throw, which ends the whole package build.
   				String strValue = convertParamValueToOutputString(prop.getObjectValue(), isArray,locale);

	   			JSONObject jsonProp = new JSONObject();
	   			rowElementsArray.add(jsonProp);
	   			jsonProp.put("propName",propName);
	   			jsonProp.put("propDisplayName",propDisplayName);
	   			jsonProp.put("propValue", strValue);
			}
	    		propsJson.add(rowJson);
	       }

			return boJson ;
		
	}
	
	
	  /**
	   * Formats a date in the named locale and appends the JVM default zone's offset at that
	   * instant. Null gives "", and a null or empty locale means "en_US". The default pattern is
	   * "M/d/yyyy, h:mm a"; "ar" puts the day first, "ja" and the zh forms put the year first with
	   * am/pm before the hour, and the listed European codes use day first with a 24-hour clock.
	   */
	  @SuppressWarnings("deprecation")
	  private static String getLocaleDate(Date date, String localeStr)
	  {
		    if (date == null) {
		      return "";
		    }

		    if ((localeStr == null) || (localeStr.equals(""))) {
		      localeStr = "en_US";
		    }
		   
		    // new Locale takes the whole string as the language, so names in the month or am/pm
		    // text follow that language.
		    SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, h:mm a", new Locale(localeStr));
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(date);

		    TimeZone timeZone = cal.getTimeZone();
		    int offsetInMillis = timeZone.getOffset(cal.getTimeInMillis());
		    // The hour and minute parts are taken separately and made positive. An offset of
		    // -12600000 ms gives -3 hours and -210 % 60 = -30 minutes, shown as "03:30".
		    String offset = String.format("%02d:%02d", new Object[] { Integer.valueOf(Math.abs(offsetInMillis / 3600000)), Integer.valueOf(Math.abs(offsetInMillis / 60000 % 60)) });
		    // The sign comes from the whole offset; zero counts as "+". So -12600000 gives " (GMT
		    // -03:30)" and 19800000 gives " (GMT +05:30)".
		    offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
		    String gmt = " (GMT " + offset + ")";
		    // Locale codes are compared in their hyphen form, so "zh_TW" matches none of them and
		    // gets the default pattern.
		    if (localeStr.equalsIgnoreCase("ar")) {
		      formatter = new SimpleDateFormat("d/M/yyyy, h:mm a", new Locale(localeStr));
		    }
		    else if ((localeStr.equalsIgnoreCase("ja")) || 
		      (localeStr.equalsIgnoreCase("zh-tw")) || 
		      (localeStr.equalsIgnoreCase("zh-cn")) || 
		      (localeStr.equalsIgnoreCase("zh"))) {
		      formatter = new SimpleDateFormat("yyyy/MM/dd, a h:mm", new Locale(localeStr));
		    }
		    else if ((localeStr.equalsIgnoreCase("fr")) || 
		      (localeStr.equalsIgnoreCase("hr")) || 
		      (localeStr.equalsIgnoreCase("hu")) || 
		      (localeStr.equalsIgnoreCase("pl")) || 
		      (localeStr.equalsIgnoreCase("pt")) || 
		      (localeStr.equalsIgnoreCase("pt-br")) || 
		      (localeStr.equalsIgnoreCase("ro"))) {
		      formatter = new SimpleDateFormat("dd/MM/yyyy, H:mm", new Locale(localeStr));
		    }
		    String newDate = formatter.format(date);
		    newDate = newDate + gmt;
		    
		    return newDate;
		  }
    
	  /**
	   * Turns a property value into display text. Null gives "", and a single value goes to
	   * singleValueToString. A list value, whether a repository list type, a boxed array or any
	   * Iterable, is joined with "," and no space, so [1,2] gives "1,2". Any other list type,
	   * including a primitive array, throws.
	   */
	  private static String convertParamValueToOutputString(Object value, boolean isArray, String locale) throws Exception 	 {
  		String strValue;
  		if (value == null) {
  			strValue = "";
  		} else if (isArray) {
  			StringBuilder sb = new StringBuilder();
  			Iterator iter;
  			if (value instanceof BooleanList) {
  				iter = ((BooleanList) value).iterator();
  			} else if (value instanceof DateTimeList) {
  				iter = ((DateTimeList) value).iterator();
  			} else if (value instanceof com.filenet.api.collection.Float64List) {
  				iter = ((Float64List) value).iterator();
  			} else if (value instanceof com.filenet.api.collection.Integer32List) {
  				iter = ((Integer32List) value).iterator();
  			} else if (value instanceof com.filenet.api.collection.StringList) {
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
 			} else if (value instanceof Iterable) {
  				iter = ((Iterable) value).iterator();
  			} else {
  				throw new Exception(
 						"Unsupported array value of type "
  								+ value.getClass().getCanonicalName());
  			}
  			while (iter.hasNext()) {
  				if (sb.length() > 0) {
  					sb.append(",");
  				}
  				sb.append(singleValueToString(iter.next(),locale));
  			}
  			strValue = sb.toString();
  		} else {
  			strValue = singleValueToString(value,locale);
  		}
  		return strValue;
  	}
  	
  	/**
  	 * Turns one value into text. Strings are kept as they are, booleans and numbers use toString
  	 * with no locale grouping, and dates go through getLocaleDate. Any other type, such as an Id
  	 * or a byte array, throws an Exception that names the type.
  	 */
  	private static String singleValueToString(Object value, String locale) throws Exception {
  		String strValue;
 		if (value == null) {
  			strValue = "";
  		} else if (value instanceof String) {
  			strValue = (String) value;
  		} else if (value instanceof Boolean) {
  			strValue = value.toString();
  		} else if (value instanceof Double) {
  			strValue = value.toString();
  		} else if (value instanceof Float) {
  			strValue = value.toString();
  		} else if (value instanceof Long) {
  			strValue = value.toString();
  		} else if (value instanceof Integer) {
  			strValue = value.toString();
  		} else if (value instanceof Date) {
  			Date dt_value = (Date)value;
  			strValue = getLocaleDate(dt_value,locale);
  		} else {
  			throw new Exception("Unsupported value of type "
  					+ value.getClass().getCanonicalName());
  		}
  		return strValue;
  	}


    	/**
    	 * Only builds an instance in classpath mode; it produces no output.
    	 */
    	public static void main( String[] argv ) {
    		
    		CasePackageUtil  cpu = new CasePackageUtil(false);
 
    		
    	}
}
