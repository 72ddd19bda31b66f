package com.ibm.casemgmt.caseops;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.ExternalDocumentReference;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.LaunchStep;
import com.ibm.casemgmt.api.tasks.StepParameter;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttachmentType;
import filenet.vw.api.VWLibraryType;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.util.Iterator;
import java.util.List;
import javax.security.auth.Subject;

public class ICMOperations {
	private static final IPECMLogger LOGGER = CMUserContext.getLogger();

	public String createDiscretionaryTaskWithPropsNew(String caseId, String discretionaryTaskSymbolicName, String [] taskPropertyNames, String [] taskPropertyValues, String [] workflowParameterAuthoredNames, String [] workflowParameterValues, String newActivityName) throws Exception 
	{
		// The caller's UserContext is captured first so the finally block can put it back after
		// the subject-based context below replaces it.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try
		{
			// Verify parameter names and values match
			if ( workflowParameterAuthoredNames.length != workflowParameterValues.length )
			{
				Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
				throw e;
			}
			if ( taskPropertyNames.length != taskPropertyValues.length )
			{
				Exception e = new Exception("The number of task property names does not match the number of values.");
				throw e;
			}

			VWSession vwSession = VWLoginModule.getSession(); 
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			// The new context must be active before EntireNetwork is fetched, so that the fetch
			// and every later call run as the subject from CMUserContext.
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
			// Holds the previous CaseMgmtContext for the finally block. The finally block restores
			// it only when it was non-null.
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = cs.getCaseType();

			// create discretionary task
			Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

			// process task properties
			for (int i = 0; i < taskPropertyNames.length; i++) 
			{
				String propName = taskPropertyNames[i];
				if (propName == null || propName.isEmpty())
					continue;

				CaseMgmtProperty taskProp = task.getProperties().get(propName);  
				// convert the value to correct data type
				String strValue = taskPropertyValues[i];
				// Any cardinality other than SINGLE is converted as a multi-valued value.
				boolean isArray = (taskProp.getCardinality() != Cardinality.SINGLE);  
				int dataType = taskProp.getPropertyType().getValue();
				Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
				// set field
				if (propValue != null) {
					// A null conversion result leaves the property's existing value in place.
					taskProp.setObjectValue(propValue);
				}
			}

			// get task type
			// if activity name was provided
			TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);
			// The caller's activity name takes precedence over the task type's display name. A
			// non-empty F_Subject below overrides both.
			if (newActivityName != null && newActivityName.length() > 0)
				task.setName(newActivityName);
			else
				task.setName(tt.getDisplayName());

			// process launch step
			if (tt.isLaunchInfoRequired())
			{
				// initialize step
				task.initializeNewLaunchStep();
				LaunchStep step =  task.getLaunchStep();

				// process task properties marked as launch step parameters
				String[] paramNames = step.getParameterNames();
				// Only step parameters whose property provider is F_CaseTask take a value from the
				// task property arrays. They are matched to task property names without regard to
				// case, and the first match wins.
				if (paramNames != null && paramNames.length > 0 && taskPropertyNames != null && taskPropertyNames.length > 0)
				{
					for (String paramName : paramNames)
					{
						StepParameter stepParam = step.getParameter(paramName);
						// check if parameter is a property
						String provider = stepParam.getPropertyProvider();
						if (provider != null && provider.equalsIgnoreCase("F_CaseTask"))
						{
							// if a matching property is not found, the parameter is skipped
							// get the symbolic name of the parameter's property
							String symbolicName = stepParam.getPropertySymbolicName();
							// match parameter name to an input property
							for (int i=0; i < taskPropertyNames.length; i++)
							{
								String taskPropName = taskPropertyNames[i];
								if (taskPropName == null || taskPropName.isEmpty())
									continue;
								if (taskPropName.equalsIgnoreCase(symbolicName))
								{
									// convert the value to correct data type
									String strValue = taskPropertyValues[i];	
									// convert from string to proper object type
									Object propValue = convertParamValueFromInputString(symbolicName, strValue, false, stepParam.isArray(), stepParam.getType());
									// set field
									if (propValue != null) {
										stepParam.setValue(propValue);
									}
									break;
								}
							}//for (int i=0; i < taskPropertyNames.length; i++)							
						}					
					}//for (String paramName : paramNames)
				}

				// process all other workflow parameters
				for (int i=0; i < workflowParameterAuthoredNames.length; i++)
				{
					String name = workflowParameterAuthoredNames[i];
					if (name == null || name.isEmpty())
						continue;
					String value = workflowParameterValues[i];

					// test for special PE names
					if (name.equalsIgnoreCase("F_Comment"))
					{
						// A null value throws here. An all-blank comment is not set.
						value = value.trim();
						if (!value.isEmpty())
							step.setComment(value);
					}
					else if (name.equalsIgnoreCase("F_Subject"))
					{
						value = value.trim();
						// Make sure that a value was specified
						if (!value.isEmpty())
						{
							// Use the subject as task name, cut to 64 characters
							String taskName = value;
							// Example: a 70-character subject names the task with its first 64
							// characters, while the step subject keeps all 70.
							if (taskName.length() > 64)
								taskName = value.substring(0, 64);
							task.setName(taskName);
						}
						// The step subject is set even when the trimmed value is empty.
						step.setSubject(value);
					}
					else if (name.equalsIgnoreCase("F_Response"))
					{
						value = value.trim();
						// Make sure that a value was specified
						if (!value.isEmpty())
						{
							// Set the step response to the given value
							step.setSelectedResponse(value.trim());
						}
					}
					else
					{
						// regular workflow parameter
						StepParameter param = step.getParameterByAuthoredName(name);
						// convert the value to correct data type
						Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
						// set field
						if (effectiveValue != null) {
							param.setValue(effectiveValue);
						}
					}
				}// for each param			
			}//if (tt.isLaunchInfoRequired())
			// save task
			task.save(RefreshMode.REFRESH);
			// return task id
			return task.getId().toString();    		
		}//try
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);			
		}
	}

	public VWAttachment createSubfolderUnderCurrentCase(String caseId, String subfolderPath) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		try
		{
			VWSession vwSession = VWLoginModule.getSession(); 
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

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
			// Unlike the other methods, this one builds the context through ApiBridge rather than
			// the constructor.
			CaseMgmtContext cmc = ApiBridge.getCaseMgmtContextClassBridge().newInstance(vwSessCache, new SimpleP8ConnectionCache(), null);		
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// Find case path first
			String pathName = (String) cs.getProperties().get("PathName").getValue();
			// The case folder is fetched once and is set as CmAcmParentCase on every level created
			// below.
			Folder caseFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);  

			List<String> subfolders = parseSubfolderPath(subfolderPath); 
			Iterator iter = subfolders.iterator();
			while (iter.hasNext())
			{
				String folderName = (String)iter.next();
				if (folderName.contentEquals("/") || folderName.isEmpty())
					continue;
				try {
					// pathName grows by one segment per iteration, so each folder is created under
					// the one before it. Example: with case path /C and segments a, b, folder a is
					// created under /C and b under /C/a.
					Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
					Folder newSubFolder = Factory.Folder.createInstance(targetOS, "CmAcmCaseSubfolder");
					newSubFolder.set_Parent(folder);
					newSubFolder.set_FolderName( folderName);
					newSubFolder.getProperties().putValue("CmAcmParentCase", caseFolder);

					newSubFolder.save(RefreshMode.REFRESH);
				} catch(Exception e) {
					// failures to create a subfolder, e.g. an existing one, are ignored
				}
				// The path advances even when creation failed, so the next level goes under an
				// existing folder of that name.
				pathName=pathName+'/'+folderName;
			}
			VWAttachment att = new VWAttachment();
			att.setLibraryName(OSSymbolicName);
			att.setLibraryType(3);
			att.setType(2);
			// The attachment name is the subfolder path as passed in, not the full folder path.
			att.setAttachmentName(subfolderPath);
			// Fetches the deepest folder, which throws if it neither existed nor could be created.
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			att.setId(folder.get_Id().toString());
			return att;
		} catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);
		}
	}


	public VWAttachment fileAttachmentsToCurrentCase(String caseId, VWAttachment[] attachments, String subfolderPath) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		// if attachments is null or empty, or if its only attachment has no id, then throw an exception.
		if (attachments == null || attachments.length == 0 || (attachments.length == 1 && attachments[0].getId() == null)){
			Exception e = new Exception("Missing file attachment in case operations method 'fileAttachmentsToCurrentCase'");
			throw e;
		}
		int index = 0;
		boolean oneValidAttachmentFound = false;
		// At least one attachment must pass isValidAttachment. The filing loop below still
		// processes every attachment with a non-null id.
		for (index = 0; index < attachments.length; index++){
			if (isValidAttachment(attachments[index])){
				oneValidAttachmentFound = true;
				break;
			}
		}
		if (!oneValidAttachmentFound){
			Exception e = new Exception("Missing file attachment in case operations method 'fileAttachmentsToCurrentCase'");
			throw e;
		}
		try
		{
			VWSession vwSession = VWLoginModule.getSession(); 
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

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
			String OSDisplayName = targetOS.get_DisplayName();

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// Find case path first
			String pathName = (String) cs.getProperties().get("PathName").getValue();

			// append subfolderPath if it's not null
			if (subfolderPath != null && subfolderPath.length() != 0 && 
					!subfolderPath.equals("/"))
			{
				if (subfolderPath.startsWith("/"))
					pathName = pathName + subfolderPath;
				else
					pathName = pathName + "/" + subfolderPath;
			}

			// Used to get the destination folder for filing contents.
			Folder destFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			Id destFolderId = destFolder.get_Id();

			// file all documents in one round trip using an UpdatingBatch
			UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH);

			Document doc = null;
			for (index = 0; index < attachments.length; index++){
				VWAttachment att = attachments[index];

				if (att.getId() == null)
					continue;

				LOGGER.trace("Attachment Name: " + att.getAttachmentName(), new Object [0]);
				LOGGER.trace("Attachment ID: " + att.getId(), new Object [0]);
				LOGGER.trace("Attachment Description: "+ att.getAttachmentDescription(), new Object [0]);
				LOGGER.trace("Attachment Version: " + att.getVersion(), new Object [0]);
				LOGGER.trace("Attachment Library Name: " + att.getLibraryName(), new Object [0]);
				LOGGER.trace("Attachment Library Type (int): " + att.getLibraryType(), new Object [0]);
				LOGGER.trace("Attachment Library Type (Str): " + VWLibraryType
						.getLocalizedString(att.getLibraryType()), new Object [0]);
				LOGGER.trace("Attachment Type (int): " + att.getType(), new Object [0]);
				LOGGER.trace("Attachment Type (Str): " + VWAttachmentType.getLocalizedString(att
						.getType()), new Object [0]);

				boolean isExternalDoc = true; // presume attachment is external

				// Deal with normal attachments and sticky documents here:
				if (att.getLibraryType() == 3) {
					String attOS = att.getLibraryName();
					// For these attachments, the description is compared with the domain id. An
					// empty description is taken as the target domain.
					String attDomain = att.getAttachmentDescription();
					String tosDomain = domain.get_Id().toString();
					LOGGER.trace("CMTOS Domain ID: " + tosDomain, new Object [0]);

					if (attDomain == null || attDomain.equals("")) {
						LOGGER.trace("Attachment description empty, using TOS domain.", new Object [0]);
						attDomain = tosDomain;
					}
					// The library name may match either the object store's display name or its
					// symbolic name.
					if (tosDomain.equals(attDomain) && ( OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))) 
					{
						LOGGER.trace("Attachment is from TOS", new Object [0]);
						isExternalDoc = false; // this doc is from the target OS, so we can do a regular filing into target OS
						// fetch the attached document

						doc = CEObject.getDocument(targetOsRef, att.getId());
						// file the document into the destination folder
						LOGGER.trace("Filing normal document", new Object [0]);
						// AUTO_UNIQUE lets a document whose name is already taken in the folder be
						// filed under a unique containment name. No security parentage is defined.
						DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship) destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
						batch.add(drcr, null);
					} else {
						LOGGER.trace("Attachment is external", new Object [0]);
						isExternalDoc = true;
					}
				}

				if (isExternalDoc) {
					// cannot file normally, building an external doc object to represent this doc.
					LOGGER.trace("Filing external document", new Object [0]);
					ExternalDocumentReference extDoc = ExternalDocumentReference.createPendingFromAttachment(targetOsRef, att, destFolderId);
					extDoc.addToBatch(batch);
				}			
			}	
			batch.updateBatch();
			VWAttachment att = new VWAttachment();
			att.setLibraryName(OSSymbolicName);
			att.setLibraryType(3);
			att.setType(2);
			// Unlike createSubfolderUnderCurrentCase, this names the attachment with the full
			// folder path.
			att.setAttachmentName(pathName);
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			att.setId(folder.get_Id().toString());
			return att;
		} catch(Exception e)
		{
			throw e;
		} finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);
		}

	}

	public String [] getCasePropertyNames(String caseId, String caseType) throws Exception
	{
		CaseMgmtContext oldCmc = null;
		UserContext old = null;
		try
		{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();
			String ceURI = null;

			// get CE URI
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The previous UserContext is captured only here. If an earlier step throws, nothing
			// is restored.
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			// get current case type		
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType currentCaseType = cs.getCaseType();
			String targetCaseType = "";

			// A null caseType throws here. An empty caseType, or one equal to the current type,
			// selects the case's own type.
			if (!currentCaseType.getName().contentEquals(caseType) && !caseType.contentEquals(""))
				targetCaseType = caseType;
			else
				targetCaseType = currentCaseType.getName();

			// fetch the target case type
			CaseType caseTyp = CaseType.fetchInstance(targetOsRef, targetCaseType);
			// A pending case with defaults exposes the type's property definitions without saving
			// anything.
			Case pendingCase = Case.createPendingInstanceFetchDefaults(caseTyp);
			CaseMgmtProperties properties = pendingCase.getProperties();

			// get all properties into a list
			List<CaseMgmtProperty> lst = properties.asList();

			Iterator<CaseMgmtProperty> it = lst.iterator();
			String propNames = "";

			// iterate list and collect the property names
			while (it.hasNext()) {
				CaseMgmtProperty f = it.next();

				// System-owned and inherited properties, CmAcmCaseState and CmAcmCaseIdentifier
				// are never listed.
				if (f.isSystemOwned() || f.isInherited())
				{
					// skip System Owned or Inherited properties
				}
				else
				{
					// Scalar types are listed as is. Object properties are listed only when they
					// have a required class name.
					if (f.getPropertyType() == TypeID.BOOLEAN || f.getPropertyType() == TypeID.DATE || f.getPropertyType() == TypeID.DOUBLE || f.getPropertyType() == TypeID.STRING || f.getPropertyType() == TypeID.LONG)
					{
						// skip Case State and Case Identifier
						if (f.getSymbolicName().contentEquals("CmAcmCaseState") || f.getSymbolicName().contentEquals("CmAcmCaseIdentifier"))
						{
							// skipping case state and case identifier
						}
						else
						{
							if (!propNames.contentEquals("")) {
								propNames = propNames.concat(",");
							}
							propNames += f.getSymbolicName();
						} 
					}
					else if (f.getPropertyType() == TypeID.OBJECT)
					{
						// skip Case State and Case Identifier
						if (f.getSymbolicName().contentEquals("CmAcmCaseState") || f.getSymbolicName().contentEquals("CmAcmCaseIdentifier"))
						{
							// skipping case state and case identifier
						}
						else if (f.getRequiredClassName() != null)
						{
							if (!propNames.contentEquals("")) {
								propNames = propNames.concat(",");
							} 
							propNames += f.getSymbolicName();																						
						}
					}
				}
			}
			// When no property qualifies, splitting the empty string gives a one-element array
			// holding "", not an empty array.
			String [] retPropNames = propNames.split(",");
			return retPropNames;
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}



}
