package com.ibm.casemgmt.caseops;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Containable;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.ExternalDocumentReference;
import com.ibm.casemgmt.api.casepackage.CasePackageUtil;
import com.ibm.casemgmt.api.casepackage.Packager;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.json.java.JSONObject;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttachmentType;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLibraryType;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.security.auth.Subject;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Case operations that run against the object store named by the current process session. Each
 * public method swaps in its own thread-bound UserContext and CaseMgmtContext and puts the earlier
 * ones back in its finally block, so a failure part way through leaves the caller's contexts in
 * place.
 */
public class ICMOperations {
	private static final IPECMLogger LOGGER = CMUserContext.getLogger();

	public VWAttachment unfileDocAttachmentFromCurrentCase( String caseId, String subfolderPath, VWAttachment sourceDocument ) throws Exception {

		// Captured before the try so the finally block can restore it. A null earlier context is
		// left as is rather than restored.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		// Checked before any context is switched, so an invalid attachment fails without touching
		// thread state.
		if( !isValidAttachment(sourceDocument) ) {
			throw new VWException( "filenet.contentops.ceoperations.unfilePropNoAttachment",
				"Invalid argument specified - the sourceDocument attachment must be a valid value" );
		}

		try {
			
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

	        ceURI = Configuration.GetCEURI(null, null);

	        Connection connection = Factory.Connection.getConnection(ceURI);
	        UserContext uc = new UserContext();
	        uc.pushSubject(sub);

	        // Must be set before the first fetch so every later call runs as the captured subject.
	        UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				LOGGER.sysLog(e, e.getLocalizedMessage());
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			String OSDisplayName = targetOS.get_DisplayName();

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// oldCmc stays null until this point, so the finally block restores the case context
			// only when this line was reached.
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			String pathName = (String) cs.getProperties().get("PathName").getValue();
			// Null or empty subfolderPath targets the case folder itself. A case path "/C1" with
			// "Docs" or "/Docs" both give "/C1/Docs".
			if( subfolderPath != null && subfolderPath.length() != 0 ) {
				if( subfolderPath.startsWith("/") ) 
					pathName += subfolderPath;
				else
					pathName += "/" + subfolderPath;
			}

			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(),pathName,null);
			Id subFolderId = folder.get_Id();

			LOGGER.trace("Attachment Name: " + sourceDocument.getAttachmentName());
			LOGGER.trace("Attachment ID: " + sourceDocument.getId());
			LOGGER.trace("Attachment Description: " + sourceDocument.getAttachmentDescription());
			LOGGER.trace("Attachment Version: " + sourceDocument.getVersion());
			LOGGER.trace("Attachment Library Name: " + sourceDocument.getLibraryName());
			LOGGER.trace("Attachment Library Type (int): " + sourceDocument.getLibraryType());
			LOGGER.trace("Attachment Library Type (Str): " + VWLibraryType.getLocalizedString(sourceDocument.getLibraryType()));
			LOGGER.trace("Attachment Type (int): " + sourceDocument.getType());
			LOGGER.trace("Attachment Type (Str): " + VWAttachmentType.getLocalizedString(sourceDocument.getType()));
			
			boolean isExternalDoc = true;
			// Only attachments of library type 3 are checked against the target domain and store.
			// Every other type is treated as external.
			if( sourceDocument.getLibraryType() == 3 ) {
				// Determine whether it is a TOS document or not
				String attOS = sourceDocument.getLibraryName();

				String attDomain = sourceDocument.getAttachmentDescription();
				String tosDomain = domain.get_Id().toString();
				LOGGER.trace("CMTOS Domain ID: "+ tosDomain);
				
				// An empty description is taken to mean the target domain, so only the store name
				// decides the match.
				if (attDomain==null || attDomain.equals("")) {
					LOGGER.trace( "Attachment description empty, using TOS domain.");
					attDomain = tosDomain;
				}
				
				// The library name may hold either the display name or the symbolic name of the
				// target store.
				if( tosDomain.equals(attDomain) && (OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))){
					LOGGER.trace( "Attachment is from TOS");
					isExternalDoc = false;
				}
				else 
				{
					LOGGER.trace( "Attachment is external");
					isExternalDoc = true;
				}
			}
			
			// Decides whether the returned attachment is filled in. If nothing was unfiled, the
			// caller gets an empty attachment.
			boolean found = false;
			if( isExternalDoc ) {
				LOGGER.trace( "Unfiling external document");
				ExternalDocumentReference extDoc = 
						ExternalDocumentReference.getFetchlessFromAttachment(targetOsRef, 
								sourceDocument,new Id(caseId));
				// For external references, the result of setUnfiled decides found, and the
				// reference is saved either way.
				found = extDoc.setUnfiled(subFolderId);
				extDoc.save( RefreshMode.NO_REFRESH);
			}
			else {
				LOGGER.trace( "Unfiling normal document");
				IndependentObject attachment = getAttachment( sourceDocument, domain);

				if( !(attachment instanceof Containable ) ) {
					throw new VWException( "filenet.contentops.ceoperations.notContainableObject", "The specified attachment does not implement the ContainableObject interface" );
				}

				Containable co = (Containable)attachment;
				ReferentialContainmentRelationshipSet fldrs = co.get_Containers();
				Iterator iterator = fldrs.iterator();
				// Stops at the first container that is the target folder, so the document is
				// unfiled from that folder only and stays in any others.
				while( iterator.hasNext() && ! found )
				{
					ReferentialContainmentRelationship o = (ReferentialContainmentRelationship) iterator.next();
					// Each container tail is cast to Folder. A tail of another type makes this
					// throw ClassCastException.
					String oFolder = ((Folder) o.get_Tail()).get_Id().toString();
					// Ids are compared as strings, ignoring case.
					if( subFolderId.toString().equalsIgnoreCase(oFolder) ) {
						found = true;

						ReferentialContainmentRelationship rcr = folder.unfile((IndependentlyPersistableObject) co);
						rcr.save(RefreshMode.NO_REFRESH);
					}
				}
			}
			
			// On success this points at the folder the document was removed from, identified by
			// its path and id.
			VWAttachment att = new VWAttachment();
			if( found )
			{
				att.setLibraryName(OSSymbolicName);
				att.setLibraryType(3);
				att.setType(2);

				att.setAttachmentName(pathName);
				att.setId(subFolderId.toString());
			}

			return att;
		}
		catch( Exception e ) {
			throw e;
		}
		finally {
			if( oldCmc != null )
				CaseMgmtContext.set(oldCmc);

			if( old != null )
				UserContext.set(old);
		}
	}


	/**
	 * Marks the given relationship on the case as unrelated, with the description, and saves the
	 * case under the session's store.
	 */
	public void unrelateCurrentCase( String caseId, String relationshipId, String unrelateDescription ) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

	        ceURI = Configuration.GetCEURI(null, null);

	        Connection connection = Factory.Connection.getConnection(ceURI);
	        UserContext uc = new UserContext();
	        uc.pushSubject(sub);

	        UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			Id rId = new Id( relationshipId );
			cs.setUnrelated(rId, unrelateDescription);

			// Saved with NOT_MODIFY intent, so the save is not treated as a modification of the
			// case.
			cs.save(RefreshMode.REFRESH, null, ModificationIntent.NOT_MODIFY);
		}
		catch( Exception e ) {
			throw e;
		}
		finally {
			if( oldCmc != null )
				CaseMgmtContext.set(oldCmc);

			if( old != null )
				UserContext.set(old);
		}
	}
	
	/**
	 * Builds a zip holding a PDF summary of the case plus every document in the case folder. It
	 * files the zip as a new major-version document in that folder.
	 */
	public void createDefaultCasePackage(String caseId, String casePackageName, String locale) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			LOGGER.trace( "Case ID and casePackageName: " + caseId + "  , " + casePackageName );

			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

	        ceURI = Configuration.GetCEURI(null, null);

	        Connection connection = Factory.Connection.getConnection(ceURI);
	        UserContext uc = new UserContext();
	        uc.pushSubject(sub);

	        UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			 // get case folder in which the package is filed
			Folder caseFolder = Factory.Folder.fetchInstance(targetOS, new Id(caseId),CasePackageUtil.pf);
			String caseFolderPath = caseFolder.get_PathName();
			// An empty or null locale falls back to en_US, both for the JSON options and for the
			// PDF.
			if(locale == null || locale.equals(""))
				locale = "en_US"; // set default locale to english
			//  fetch the instance of Case as we need case name in order to create/use in the package
			Case caseInstance = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			String caseName = caseInstance.getCaseTitle();
			//  instantiate the CasePackageUtil class - set override flag to false here... we don't need to set any default packaging options
			CasePackageUtil pkgconstants = new CasePackageUtil(false);
			pkgconstants.setLocale(locale);
			//  call createJsonForCasePackage method - passing null for the Map of overriding packaging options
			JSONObject inputObject = pkgconstants.createJsonForCasePackage(caseId, caseName, targetOsRef, caseInstance, locale, null);
			LOGGER.trace( "createDefaultCasePackage inputObject :" + inputObject );
			 // call createPackage method to create the PDF and update it in the tree format.
            byte[] pdfContent = pkgconstants.createPackage(targetOS, caseInstance, caseId, locale, inputObject,caseFolderPath); //call createPackage method to create the PDF and update it in the tree format
             // prepare packageName to be used for the document name
            Date packageCreationTime = new Date();
			// Gives 17 digits: year(4), month, day, hour, minute, second (2 each) and milliseconds
			// (3), in the JVM's default time zone.
			DateFormat p8DateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timeStampOfCreation = p8DateTimeFormat.format(packageCreationTime);
			
			// prepare a package name if none is passed in.
			String packageName = casePackageName;
			// A given name gets the timestamp suffix. Otherwise the case title is used here, while
			// createCasePackage uses the case id.
			if(packageName != null && !packageName.equalsIgnoreCase("")){
				packageName += "_"+timeStampOfCreation;
			} else {
				packageName = caseName + "_"+timeStampOfCreation;
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// initialize the zip archive output stream
			ZipArchiveOutputStream zos = new ZipArchiveOutputStream(byteStream);
			// Entry names are written as UTF-8 so non-ASCII document names survive in the archive.
			zos.setEncoding("UTF-8");  
			zos.setFallbackToUTF8(true);
			Packager pkgr = new Packager(targetOS, caseId, null, false);  
			String pdfFileName = packageName + ".pdf";
			//add the pdf file to the zip stream
			pkgr.addPDFDocumentToZip(pdfFileName, pdfContent, zos);
			// get all contents of the folder in one shot...
			List<String> folderIdsForAddingToZip = new ArrayList<String>();
			List<String> docIdsForAddingToZip = new ArrayList<String>();
			folderIdsForAddingToZip.add(caseId);
			pkgr.packageCaseAttachmentsToZip(folderIdsForAddingToZip, docIdsForAddingToZip, zos);
			// finish writes the zip central directory. Reading the bytes before it would give an
			// archive that cannot be opened.
			zos.finish();
			zos.flush();
			byte[] zipContents = byteStream.toByteArray();
			byteStream.close();
			//Creating a document with content element and setting the title and content type
			ContentTransfer ct = Factory.ContentTransfer.createInstance();
	
			ct.setCaptureSource(new ByteArrayInputStream(zipContents));
			ct.set_RetrievalName(packageName + ".zip");
			ct.set_ContentType("application/zip");
			ContentElementList cel = Factory.ContentElement.createList();
			cel.add(ct);
			Document doc = Factory.Document.createInstance(targetOS, "Document");
			doc.getProperties().putValue("DocumentTitle",packageName + ".zip");
			doc.set_MimeType("application/zip");
			doc.set_ContentElements(cel);

			// checkin only queues the check-in. save commits it, and the document must exist
			// before it can be filed below.
			doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			doc.save(RefreshMode.REFRESH);
			// file the package document in the case folder
			ReferentialContainmentRelationship rcr = caseFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, packageName + ".zip",
					DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			rcr.save(RefreshMode.NO_REFRESH);
		} catch (Exception ex) {
				throw ex;
		} finally {
			if(oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if(old != null)
				UserContext.set(old);
		}
	}
	
	/**
	 * Like createDefaultCasePackage, but the options overriding the defaults come as two parallel
	 * arrays matched by index. Case documents are added only when includeAllCaseDocuments is true.
	 */
	public void createCasePackage(String caseId, String casePackageName, String locale, String[] packagingOptionNames, String[] packagingOptionValues ) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

	        ceURI = Configuration.GetCEURI(null, null);

	        Connection connection = Factory.Connection.getConnection(ceURI);
	        UserContext uc = new UserContext();
	        uc.pushSubject(sub);

	        UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// fetch the instance of Case as we need case name in order to create/use in the package
			Case caseInstance = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			String caseName = caseInstance.getCaseTitle();			
			
			// simple checks - packagingOptionNames and packagingOptionValues should be valid arrays
			if(packagingOptionNames ==null || packagingOptionValues == null){
				Exception e = new Exception("null value for packagingOptionNames or packagingOptionValues");
				throw e;
			}
			// Names and values pair by position, so both arrays must have the same length. Empty
			// arrays pass and give no overrides.
			if(packagingOptionNames.length != packagingOptionValues.length){
				Exception e = new Exception("Case Packaging Option Names array is not equal to Option Values");
				throw e;
			}
			if(locale == null || locale.equals(""))
				locale = "en_US"; // set default locale to english
			// read the right map (hash) for later use with package construction method
			HashMap<String,String> props = new HashMap<String,String>();
			// A repeated option name keeps only its last value.
			for(int i=0; i<packagingOptionValues.length; i++){
				props.put(packagingOptionNames[i], packagingOptionValues[i]);
			}			
			
			// fetch the folder of the current case for case packaging
			Folder caseFolder = Factory.Folder.fetchInstance(targetOS, new Id(caseId), CasePackageUtil.pf);
			// instantiate the CasePackageUtil with property overriding flag as false
			CasePackageUtil pkgconstants = new CasePackageUtil(false);
			pkgconstants.setLocale(locale);
			String caseFolderPath = caseFolder.get_PathName();
			// create input json data for package formation - overrides the default packaging options with the Hash (Map) provided
			JSONObject inputObject = pkgconstants.createJsonForCasePackage(caseId, caseName, targetOsRef, caseInstance, locale, props);			
			LOGGER.trace("createCasePackage json: " + inputObject);			
			 // call createPackage method to create the PDF and update it in the tree format.
            byte[] pdfContent = pkgconstants.createPackage(targetOS, caseInstance, caseId, locale, inputObject,caseFolderPath); //call createPackage method to create the PDF and update it in the tree format
             // prepare packageName to be used for the document name
            Date packageCreationTime = new Date();
			DateFormat p8DateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timeStampOfCreation = p8DateTimeFormat.format(packageCreationTime);
			
			// prepare a package name if none is passed in.
			String packageName = casePackageName;
			if(packageName != null && !packageName.equalsIgnoreCase("")){
				packageName += "_"+timeStampOfCreation;
			} else {
				packageName = caseId + "_"+timeStampOfCreation;
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// initialize the zip archive output stream
			ZipArchiveOutputStream zos = new ZipArchiveOutputStream(byteStream);
			zos.setEncoding("UTF-8");  
			zos.setFallbackToUTF8(true);
			Packager pkgr = new Packager(targetOS, caseId, null, false);  
			String pdfFileName = packageName + ".pdf";
			//add the pdf file to the zip stream
			pkgr.addPDFDocumentToZip(pdfFileName, pdfContent, zos);
			// The following condition is to check whether the packagingOption contains includeAllCaseDocuments=True.
			// If it's false then the case package contains only the PDF summary of the case.
			if (	Boolean.parseBoolean(props.get("includeAllCaseDocuments"))) {
				// get all contents of the folder in one shot...
				List<String> folderIdsForAddingToZip = new ArrayList<String>();
				List<String> docIdsForAddingToZip = new ArrayList<String>();
				folderIdsForAddingToZip.add(caseId);
				pkgr.packageCaseAttachmentsToZip(folderIdsForAddingToZip, docIdsForAddingToZip, zos);
			}
			zos.finish();
			zos.flush();
			byte[] zipContents = byteStream.toByteArray();
			byteStream.close();
			//Creating a document with content element and setting the title and content type
			ContentTransfer ct = Factory.ContentTransfer.createInstance();
	
			ct.setCaptureSource(new ByteArrayInputStream(zipContents));
			ct.set_RetrievalName(packageName + ".zip");
			ct.set_ContentType("application/zip");
			ContentElementList cel = Factory.ContentElement.createList();
			cel.add(ct);
			Document doc = Factory.Document.createInstance(targetOS, "Document");
			doc.getProperties().putValue("DocumentTitle",packageName + ".zip");
			doc.set_MimeType("application/zip");
			doc.set_ContentElements(cel);

			doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			doc.save(RefreshMode.REFRESH);
			// file the package document in the case folder
			ReferentialContainmentRelationship rcr = caseFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, packageName + ".zip",
					DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			rcr.save(RefreshMode.NO_REFRESH);
			
		} catch (Exception e) {
			throw e;
		} finally {
			if(oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if(old != null)
				UserContext.set(old);
		}
	}

}
