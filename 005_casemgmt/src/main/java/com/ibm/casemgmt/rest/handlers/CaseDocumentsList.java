/*
 * Serves a GET request for a case by building a JSON tree of the case folder's visible subfolders
 * and documents in a target object store, together with a navigator public URL. The object store
 * is resolved first, then the case folder is fetched with the shared property filter and walked
 * depth-first by addFolderContentToDocListJSONArray, which recurses into subfolders and passes
 * each document to addDocumentToJSONArray. The documentIds set is instance state shared across
 * that walk: it keeps a document filed in several folders to a single entry and afterwards decides
 * the _isDocumentPresent flag. The URL comes from a configured value or, failing that, from an
 * ACMRESTConfig.xml file in a shared folder named by JVM properties.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.icnrest.RESTURLConnection;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("unused")
public class CaseDocumentsList extends BaseHandler
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String CLASS_NAME = "CaseDocumentsList";

	/**
	 * Depth passed to every FilterElement in pf, so each listed property is also fetched on
	 * objects reached through object-valued properties, up to this many levels down.
	 */
	public static final Integer maxRecursion = 50;

	/**
	 * Ids of documents already emitted; addDocumentToJSONArray skips any id found here, and
	 * retrieveAllCaseDocuments reads its size afterwards. It is never cleared, so its contents
	 * span every call made on this instance.
	 */
	private HashSet<String> documentIds = new HashSet<String>();

	/**
	 * One static filter naming every folder, document, containment and version property the tree
	 * walk reads, so the walk can take them from the fetched objects' property caches.
	 */
	public static final PropertyFilter pf;
	static
	{
		// construct the property filter for getting Folder and Document properties
		pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"Id",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"Name",null));

		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ContainedDocuments",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ContentElementCount",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ContentElementsPresent",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ContentElements",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ClassDefinition",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "Creator", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "LastModifier", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "DateCreated",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "DateLastModified",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "MajorVersionNumber",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "MinorVersionNumber",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "MimeType",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "VersionSeries",null));

		// Folder navigation properties that let the subfolder recursion reach nested folders
		// through the fetched case folder.
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"FoldersFiledIn",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"FolderName",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"PathName",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"SubFolders",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"Containers",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"ContainmentName",null));

		// Ends of containment relationships; getDocumentContainmentName reads Tail to find the
		// folder a document is filed in.
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"Tail",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"Head",null));

		// Read for every subfolder so hidden ones can be left out of the tree.
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null,"isHiddenContainer",null));
		
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "MimeType",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "ContentElementsPresent",null));
		pf.addIncludeProperty(new FilterElement(maxRecursion,null,null, "IcnExternalDocumentId",null));
	}

	/**
	 * Get list of Case Documents to display to users in menu tree
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		// The request id is folded into the method tag so that entry and exit log lines of one
		// request can be matched.
		final String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try
		{
			return startRetrievingCaseDocuments(acmRequest);
		}
		finally
		{
			// Runs on both return and exception, so every logged entry has a matching exit.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	@SuppressWarnings("unchecked")
	private IACMResourceResponse startRetrievingCaseDocuments(ACMResourceRequest acmRequest) throws Exception
	{
		// get required path parameters
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

		// get the required request parameter: target object store
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		// The object store is addressed by the content engine URI of the request plus the name
		// given in the TargetObjectStore parameter.
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

		ObjectStore targetOS = null;
		try
		{
			// get the target object store
			targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);
		}
		catch (CaseMgmtException ce)
		{
			// Only a missing object store is turned into a NOT_FOUND invalid-parameter error
			// naming TargetObjectStore and the supplied name; any other failure is rethrown
			// unchanged.
			if (ce.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND))
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ce, ErrorCategory.NOT_FOUND,
						new Object[] { "TargetObjectStore", targetOsName });
			}
			else
			{
				throw ce;
			}
		}

		return retrieveAllCaseDocuments(caseId, targetOS, targetOSRef, targetOsName);
	}

	private IACMResourceResponse retrieveAllCaseDocuments(String caseId, ObjectStore targetOS, ObjectStoreReference targetOSRef, String targetOsName) throws Exception 
	{
		JSONArray docListArray = new JSONArray();
		RESTURLConnection restConn = null;
		// The case id is used directly as the folder identifier, and pf makes the whole subtree's
		// properties available for the walk.
		Folder folder = Factory.Folder.fetchInstance(targetOS, caseId, pf);
		// A null parent path marks this as the root: top-level subfolders get just their own name
		// as path, and root documents get no parentFolderPath. Passing the include flag makes
		// external and non-content documents appear too.
		addFolderContentToDocListJSONArray(null, targetOSRef, folder, docListArray, "includeAllCaseDocs");

		// docList holds exactly one object, the case folder, whose children arrays nest everything
		// else.
		JSONObject docListObject = new JSONObject();					
		docListObject.put("docList", docListArray);
		// True once any document was appended during the walk, since documentIds gains an id only
		// when a document object is added.
		boolean containsDocuments = (documentIds.size() > 0);
		docListObject.put("_isDocumentPresent", containsDocuments);                   
		
		String navigatorPublicURL = getNavigatorPublicURL();
		docListObject.put("navigatorPublicURL", navigatorPublicURL);

		return new JSONACMResourceResponse(200 /* success */, docListObject);
	}    


	/**
	 * Get navigator public URL to display to users
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public String getNavigatorPublicURL() throws ParserConfigurationException, SAXException, IOException 
	{
		String sharedFolder = null;
		InputStream configStream = null;
		String navPublicURI = null;
		final String JVM_PROPERTY_ICM_CASE_SHARED_FOLDER = "plugin.shared.folder";
		final String PROP_CO_SUPPORT = "com.ibm.ecm.acm.bootstrap.navigatorpublicuri";

		try 
		{
			// Try the configured value first
			navPublicURI = Utils.getNavigatorPublicURL();
			// The configured value wins whenever it is non-empty; the file lookup below runs only
			// when it is null or empty.
			if (navPublicURI != null &&  navPublicURI.length() > 0)
			{
				CaseMgmtLogger.info(logger, CLASS_NAME, "getNavigatorPublicURL() cbConfig navPublicURI = " + navPublicURI);
				return navPublicURI;
			}
			else
			{
				// Otherwise check the JVM properties
				String icmConfigFolderPath = System.getProperty("icm.config.folder");
				// icm.config.folder is read only to be logged.
				CaseMgmtLogger.info(logger, CLASS_NAME, "getNavigatorPublicURL() jvm property icmConfigFolderPath = " + icmConfigFolderPath);
				if (sharedFolder == null)
				{
					// plugin.shared.folder is preferred, and icm.shared.folder is the fallback
					// when it is unset.
					sharedFolder = System.getProperty(JVM_PROPERTY_ICM_CASE_SHARED_FOLDER);
					CaseMgmtLogger.info(logger, CLASS_NAME, "getNavigatorPublicURL() jvm property sharedFolder = " + sharedFolder);

					if (sharedFolder == null)
					{	
						sharedFolder = System.getProperty("icm.shared.folder");
						CaseMgmtLogger.info(logger, CLASS_NAME, "getNavigatorPublicURL() jvm property icm.shared.folder = " + sharedFolder);
					}
				}
				// With neither property set, no file is read and the method falls through to
				// return the configured value, which is then null or empty.
				if (sharedFolder != null)
				{
					// First check for <shared folder>/caseconfig/ACMRESTConfig.xml
					String configFilePath = sharedFolder +
							File.separator + "caseconfig" +
							File.separator + "ACMRESTConfig.xml";
					File configFile = new File(configFilePath);
					// If neither candidate exists, the FileInputStream below throws
					// FileNotFoundException, which propagates to the caller.
					if (!configFile.exists())
					{
						// Now check for <shared folder>/ACMRESTConfig.xml
						configFilePath = sharedFolder +
								File.separator + "ACMRESTConfig.xml";
						configFile = new File(configFilePath);
					}
					configStream = new FileInputStream(configFile);
					CaseMgmtLogger.info(logger, CLASS_NAME, "caseconfigfolder = " + configFilePath);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();    // Create the builder factory
					// Do not resolve external entities
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setExpandEntityReferences(false);
					DocumentBuilder parser = factory.newDocumentBuilder();   // Create a builder
					Document m_document = parser.parse(configStream);  // Parse the file we are given 
					Node m_rootNode = m_document.getDocumentElement();
					// Looks for the arest-prefixed element named by PROP_CO_SUPPORT anywhere under
					// the root element.
					navPublicURI = getPropertyValue(m_rootNode, PROP_CO_SUPPORT);
					// A file without that element yields an empty string rather than null.
					if(navPublicURI == null)
						return "";

					CaseMgmtLogger.info(logger, CLASS_NAME, " getContentObjectSupport() - getNavigatorPublicURL: " + navPublicURI);
					return navPublicURI;
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			throw e;
		}
		finally
		{
			// The stream is closed on every exit, including parse failures.
			if (configStream != null)
				configStream.close();
		}
		return navPublicURI;
	}

	/**
	 * Matches the literal tag name arest:<property> among all descendants of the root and takes
	 * the value attribute of the first match. DOM returns an empty string when that attribute is
	 * absent, so null comes back only when no such element exists. The root node must be an
	 * Element or the cast throws.
	 */
	private static String getPropertyValue(Node m_rootNode, String property)
	{
		String value = null;

		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest:"+property);
		if(tagList!=null && tagList.getLength()>0)
		{
			Node n = tagList.item(0);
			value = ((Element)n).getAttribute("value");
		}
		return value;
	}

	/**
	 * Builds one JSON object for folder and appends it to sectionArray. Its children array first
	 * gets one nested object per visible subfolder, by recursion with the path extended by the
	 * subfolder's name, then the folder's qualifying documents. Example: under the root, a folder
	 * Letters containing Inbound gives Inbound's documents the parentFolderPath Letters/Inbound.
	 * Because subfolders are walked before a folder's own documents, a document filed in both
	 * places appears only under the subfolder.
	 */
	@SuppressWarnings("unchecked")
	public void addFolderContentToDocListJSONArray(String parentFolderPath, ObjectStoreReference targetOSRef, Folder folder, JSONArray sectionArray,
			String includeAllCaseDocs) throws IOException, JSONException
	{    

		FolderSet subFldrSet = folder.get_SubFolders();
		Iterator subFolderIterator = subFldrSet.iterator();

		JSONObject folderObject = new JSONObject();
		
		// If an object from the repository is passed into this method, all data can be obtained via the properties cache
		Properties props = folder.getProperties();

		// If a put fails, the exception is printed and the folder object keeps the keys set so
		// far; it is still appended below.
		try {
			folderObject.put("Id",props.get("Id").getIdValue().toString());
			folderObject.put("Name",props.get("Name").getStringValue());
			folderObject.put("Creator", props.get("Creator").getStringValue());
			folderObject.put("LastModifier", props.get("LastModifier").getStringValue());
			folderObject.put("CreatorDisplayName",Helpers.getUserDisplayName(targetOSRef, props.get("Creator").getStringValue()));
			folderObject.put("LastModifierDisplayName", Helpers.getUserDisplayName(targetOSRef,props.get("LastModifier").getStringValue()));
			// A SimpleDateFormat built this way uses the JVM default time zone and locale, with a
			// 12-hour clock and an AM/PM marker.
			DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
			folderObject.put("DateLastModified", UTCFormat.format(props.get("DateLastModified").getDateTimeValue()));
			// template and mimetype mark this node as a folder for the client, distinct from the
			// Document template set on document nodes.
			folderObject.put("template", "CmAcmCaseSubfolder");
			folderObject.put("mimetype", "folder");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray childrenArray = new JSONArray();

		while (subFolderIterator.hasNext())
		{
			Folder subFolder = (Folder) subFolderIterator.next();
			// Read from the subfolder's property cache. Hidden subfolders and those of the
			// collaboration folder class below are left out, together with everything inside them.
			boolean isHiddenFolder = subFolder.getProperties().getBooleanValue("isHiddenContainer");
			
			// check if its a Box collaboration folder - we don't care about box folders
			if(!subFolder.getClassName().equalsIgnoreCase("CmAcmCaseBoxCollaborationFolder") && !isHiddenFolder)
			{
				String folderName = subFolder.get_FolderName();
				String newParentFolderPath = null;
				if(parentFolderPath != null)
					newParentFolderPath = parentFolderPath + "/" +folderName;
				else
					newParentFolderPath = folderName;
				// Start at the next level down
				addFolderContentToDocListJSONArray(newParentFolderPath, targetOSRef, subFolder, childrenArray, includeAllCaseDocs);
			}
		}

		// Documents filed directly in this folder; the folder's plain name is passed on so the
		// containment name for this folder can be picked.
		DocumentSet docSet = folder.get_ContainedDocuments();
		String parentFolderName = folder.get_Name();

		Iterator itr = docSet.iterator();	

		while (itr.hasNext())
		{
			com.filenet.api.core.Document doc = (com.filenet.api.core.Document)itr.next();

			// A document counts as normal when it is not an IcnExternalDocument, has at least one
			// content element, and its MIME type is none of the four excluded types. Anything else
			// is added only when includeAllCaseDocs equals that same string, ignoring case.
			String mimeType = doc.get_MimeType();
			StringList contentList = doc.get_ContentElementsPresent();

			// Check what type of document it is: IcnExternalDocuments, documents without content
			// and Google Drive or Box documents are only shown when all case documents are included
			if((!doc.getClassName().equalsIgnoreCase("IcnExternalDocument")) && (contentList != null) &&
					(contentList.size() > 0) && (!mimeType.equalsIgnoreCase("application/x-filenet-external")) 
					&& (!mimeType.equalsIgnoreCase("application/vnd.google-apps.document"))
					&& (!mimeType.equalsIgnoreCase("application/vnd.google-apps.spreadsheet"))
					&& (!mimeType.equalsIgnoreCase("application/x-box-note")))
			{
				// SHOW ALL "NORMAL" DOCUMENTS
				addDocumentToJSONArray(parentFolderPath, targetOSRef, parentFolderName,doc, childrenArray, false, false);
			}
			else			
			{
				// SHOW EXTERNAL ICN, BOX and GOOGLE DOCS ONLY WHEN ALL CASE DOCUMENTS ARE INCLUDED
				if((includeAllCaseDocs != null) && (includeAllCaseDocs.equalsIgnoreCase("includeAllCaseDocs")))
				{
					// Passing true as the last argument lets addDocumentToJSONArray accept the
					// document even without content elements.
					addDocumentToJSONArray(parentFolderPath, targetOSRef, parentFolderName, doc, childrenArray, false, true);
				}
			}
		}

		try {
			folderObject.put("children", childrenArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Since this will be an array of folders, we can always add it to sectionArray
		sectionArray.add(folderObject);
	}

	/**
	 * Appends one JSON object for doc to sectionArray unless its id is already in documentIds; on
	 * a repeat nothing is appended. The content check accepts a document with a present-list and
	 * at least one content element, or any document when includeAllCaseDocs is true.
	 * formatTimeStamp chooses between convertDateToString and the plain pattern also used for
	 * folders.
	 */
	public void addDocumentToJSONArray(String parentFolderPath, ObjectStoreReference targetOSRef, String parentFolder, com.filenet.api.core.Document doc, JSONArray sectionArray, boolean formatTimeStamp, boolean includeAllCaseDocs) throws IOException, JSONException
	{
		// Only show the document if it has content elements, unless all case documents are included
		if (((doc.get_ContentElementsPresent() != null) && (doc.get_ContentElements().size() > 0)) ||
				(includeAllCaseDocs))
		{
			// Computed before the duplicate check, so it runs even for documents that end up
			// skipped.
			String containmentName = getDocumentContainmentName(doc, parentFolder);

			// Create a new document node
			JSONObject docObject = new JSONObject();
			if(parentFolderPath != null)
			{
				docObject.put("parentFolderPath", parentFolderPath);
			}
			Properties props = doc.getProperties();
			// The document id is the deduplication key across the whole walk.
			String docId = doc.get_Id().toString();
			
			// Each document is added only once
			if(!documentIds.contains(docId))
			{
				documentIds.add(docId);
				docObject.put("Name", props.get("Name").getStringValue());
				docObject.put("ContainmentName", containmentName);
				docObject.put("Creator", props.get("Creator").getStringValue());
				docObject.put("LastModifier", props.get("LastModifier").getStringValue());
				docObject.put("CreatorDisplayName",Helpers.getUserDisplayName(targetOSRef, props.get("Creator").getStringValue()));
				docObject.put("LastModifierDisplayName", Helpers.getUserDisplayName(targetOSRef, props.get("LastModifier").getStringValue()));
				if (formatTimeStamp) //If formatTimeStamp is true format the timestamp based on the locale
				{
					docObject.put("DateCreated",convertDateToString(props.get("DateCreated").getDateTimeValue()));
					docObject.put("DateLastModified", convertDateToString(props.get("DateLastModified").getDateTimeValue()));
				} else 
				{
					DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a"); 
					docObject.put("DateCreated", UTCFormat.format(props.get("DateCreated").getDateTimeValue()));
					docObject.put("DateLastModified", UTCFormat.format(props.get("DateLastModified").getDateTimeValue()));
				}
				docObject.put("Id", props.get("Id").getIdValue().toString());
				// Read through the VersionSeries object, which pf includes in the fetched
				// properties.
				docObject.put("VersionSeriesId", doc.get_VersionSeries().get_Id().toString());
				docObject.put("MajorVersionNumber", props.get("MajorVersionNumber").getInteger32Value());
				docObject.put("MinorVersionNumber", props.get("MinorVersionNumber").getInteger32Value());
				docObject.put("mimetype", props.get("MimeType").getStringValue());
				docObject.put("template", "Document");
				// Only IcnExternalDocument instances are flagged and carry an external id; for
				// every other class externalDocId stays null.
				boolean isExternalP8Doc = false;
				String externalDocId = null;
				if(doc.getClassName().equalsIgnoreCase("IcnExternalDocument"))
				{
					isExternalP8Doc = true;
					externalDocId = props.get("IcnExternalDocumentId").getStringValue();
				}
				docObject.put("isExternalP8Doc", isExternalP8Doc);
				docObject.put("externalDocId", externalDocId);
		
				sectionArray.add(docObject);
			}
		}
	}


	/**
	 * Returns the containment name under which doc is filed in the folder named currentFolderName,
	 * comparing folders by name, not id. Example: a document filed as A in folder X and as B in
	 * folder Y, with currentFolderName Y, returns B. If no container's folder matches, the name
	 * from the last relationship iterated is returned, and with no relationships the document's
	 * own name.
	 */
	private String getDocumentContainmentName(com.filenet.api.core.Document doc, String currentFolderName)
	{
		// Falls back to the document name when the document has no containers

		ReferentialContainmentRelationshipSet rcrs = doc.get_Containers();
		String name = doc.get_Name();
		Iterator iter = rcrs.iterator();
		while(iter.hasNext())
		{
			ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship)iter.next();
			name = rcr.get_ContainmentName();
			// The Tail of each relationship is the containing folder, whose Name is compared.
			String folderName = ((Folder)rcr.get_Tail()).get_Name();

			// If folder name matches the name passed in, we are done.
			// If no match, the last containment name found is returned.
			if(folderName.equals(currentFolderName)) break;

		}

		return name;
	}


	/**
	 * Formats date as month/day/year with a 12-hour time and AM/PM, then appends the offset of the
	 * JVM default time zone at that instant, so daylight saving is reflected. A null date gives an
	 * empty string.
	 */
	public String convertDateToString(Date date)
	{
		if (date == null)
			return "";

		String newDate = "";		
		String locale = "en_US";
		SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy, h:mm a",new Locale(locale));		
		// Timezone offset suffix
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		TimeZone timeZone = cal.getTimeZone();
		// getOffset at the date's own instant gives the offset in force at that moment, not the
		// current one.
		int offsetInMillis = timeZone.getOffset(cal.getTimeInMillis());
		// Hours and minutes are split from the millisecond offset by truncating division and made
		// positive, and the sign is added separately. Example: -12600000 ms gives -3 hours and
		// -210 % 60 = -30 minutes, so 03:30 and then -03:30; 19800000 ms gives +05:30.
		String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
		offset = (offsetInMillis >= 0 ? "+" : "-") + offset;	
		// The result ends like 9:05 AM (GMT +05:30).
		String gmt = " (GMT " + offset + ")";
		if (locale.equalsIgnoreCase("ar")) {
			formatter = new SimpleDateFormat("d/M/yyyy, h:mm a",new Locale(locale));
		} else if (locale.equalsIgnoreCase("ja") || locale.equalsIgnoreCase("zh-tw") || locale.equalsIgnoreCase("zh-cn") || locale.equalsIgnoreCase("zh")) {
			formatter = new SimpleDateFormat("yyyy/MM/dd, a h:mm",new Locale(locale));			
		} else if (locale.equalsIgnoreCase("fr") || locale.equalsIgnoreCase("hr") || locale.equalsIgnoreCase("hu") || locale.equalsIgnoreCase("pl") || locale.equalsIgnoreCase("pt") || locale.equalsIgnoreCase("pt-br") || locale.equalsIgnoreCase("ro")) {
			formatter = new SimpleDateFormat("dd/MM/yyyy, H:mm",new Locale(locale));
		}
		newDate = formatter.format(date) + gmt;
		return newDate;
	}

}
