package com.ibm.casemgmt.intgimpl.audconfig;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionString;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyTemplateSet;
import com.filenet.api.constants.GuidConstants;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditConfigurationType;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditEntryType;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditManifestType;
import com.ibm.xmlns.prod.ecm.acm.audit.EnumObjectType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWSystemConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** This class handles Audit related configurations 
 *  */

public class RootAuditHandler 
{
	private final static  Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	/** The json property is business object. */
	public static final String JSON_PROPERTY_IS_BUSINESS_OBJECT="isBusinessObject";
	private final AuditHandlerContext handlerCtx ;
	private final AuditManifestType auditManifestType;
	HashMap<String,AuditConfigurationType> auditConfigs = new HashMap<String,AuditConfigurationType>();
	HashMap<String, AuditDefinition> auditDefsMap = new HashMap<String, AuditDefinition>();
	ArrayList<String> propToAddToEvents= new ArrayList<String>();
	HashMap<String,List<String>> businessObjectPropsToAuditInCaseTypes = new HashMap<String,List<String>>();
	private  UpdatingBatch ub;
	private List<BatchItemHandle> handles = new ArrayList<BatchItemHandle>();
	/**
	 * Maps each AuditAs name to its property template id. It is filled by setAuditAs and read by
	 * addToPEEventLog.
	 */
	private  HashMap<String,Id> propMap= new HashMap<String,Id>();
	private OOTBAuditedProps ootbProps =new OOTBAuditedProps();
	

	public RootAuditHandler(AuditHandlerContext handlerCtx,			
			                AuditManifestType auditManifestType) {
		
		this.handlerCtx = handlerCtx;
		this.auditManifestType = auditManifestType;
	}

	/**
	 * Must run before configure, because it fills auditDefsMap, propToAddToEvents and the business
	 * object lists, and reads the out-of-the-box props used by resetAuditProps.
	 */
	public void preprocess() {
		//Read All Audit Definitions and gather the auditable props of each type
		//and the list of props to be added to the event tables
		loadAuditDefinition();
		//Read OOTB audited props
		AuditConfigLog.detail(logger ,handlerCtx, "A0700I.LOADING_AUDITCONFIG_PROPS");
		ootbProps.readAuditProps(EnumObjectType.CASETYPE);
		AuditConfigLog.detail(logger ,handlerCtx, "A0701I.OOTB_PROPERTIES_READ","casetype");		
		ootbProps.readAuditProps(EnumObjectType.DOCTYPE);
		AuditConfigLog.detail(logger ,handlerCtx, "A0701I.OOTB_PROPERTIES_READ","doctype");
		ootbProps.readAuditProps(EnumObjectType.TASKTYPE);
		AuditConfigLog.detail(logger ,handlerCtx, "A0701I.OOTB_PROPERTIES_READ","tasktype");

		
	}

	/**
	 * This method adds the request audited properties to the different events
	 * tables
	 * 
	 * @param os
	 * @throws Exception
	 */
	public void addPropsToEventTables(ObjectStore os) throws Exception {
		// call addPropertyToEventSubclass for each event type with all the properties of this solution to be logged locally.

		addPropertyToEventSubclass(os, propToAddToEvents,
				GuidConstants.Class_DeletionEvent);
		AuditConfigLog.detail(logger ,handlerCtx, "A0699I.UPDATING_EVENT_TABLE","Delete");

		addPropertyToEventSubclass(os, propToAddToEvents,
				GuidConstants.Class_UpdateEvent);
		AuditConfigLog.detail(logger ,handlerCtx, "A0699I.UPDATING_EVENT_TABLE","Update");

		addPropertyToEventSubclass(os, propToAddToEvents,
				GuidConstants.Class_CreationEvent);
		AuditConfigLog.detail(logger ,handlerCtx, "A0699I.UPDATING_EVENT_TABLE","Create");

		addPropertyToEventSubclass(os, propToAddToEvents,
				GuidConstants.Class_ChangeStateEvent);
		AuditConfigLog.detail(logger ,handlerCtx, "A0699I.UPDATING_EVENT_TABLE","ChangeState");

		
	}
	
	/* Call configureCE for all the CE related configuration. 
	 * Providing business object props to the caseType config, Adding the audited props to the Event tables
	 * Set audit as for all the auditable  props in each type definition
	 * Call configurePE for updating the Event log definitions in PE
	 * Then the batch is updated and the PE configuration committed
	 */ 
	public void configure() {

		// Order matters. configureCE fills propMap and queues class definitions in the batch,
		// configurePE reads propMap, and only then is the batch executed and the PE configuration
		// committed.
		configureCE();
		
		configurePE();
		
		updateBatchAndCommit();
		
	}	
	
	/*
	 * For each audit definition that is not a document type and has a
	 * matching event log in PE, the event log data fields are replaced
	 * by the audited properties of that definition
	 */
	private void configurePE() {
		
		String ctName = "";
		
		VWSystemConfiguration sysConfig = handlerCtx.getVWSystemConfiguration();
		Set<String> auditDefnitionsKeySet = auditDefsMap.keySet();
		Iterator<String> auditDefnitionsKeySetIter; 
		if(!auditDefnitionsKeySet.isEmpty()){
			auditDefnitionsKeySetIter = auditDefnitionsKeySet.iterator();
			while(auditDefnitionsKeySetIter.hasNext()){
				ctName = auditDefnitionsKeySetIter.next();
				AuditDefinition audit = auditDefsMap.get(ctName);
				// Document types have no PE event log, so only case and task types are handled.
				// The log definition is looked up by the type's own name, and types without one
				// are skipped.
				if(!audit.getAuditType().equals(EnumObjectType.DOCTYPE)){
					VWLogDefinition logDef = sysConfig.getLogDefinition(ctName);	
					if(logDef == null) {
						continue;
					}
					HashMap<String, AuditEntryType> audEntryMap = audit.getAuditEntriesMap();
				
					CaseMgmtLogger.info(logger, "Before calling Event log update: Number of Fields in event log "+ ctName +
							" is " + logDef.getFields().length);
					addToPEEventLog(logDef, audEntryMap, audit.getAuditType());
					CaseMgmtLogger.info(logger, "After calling Event log update: Number of Fields in event log "+ ctName +
							" is " + logDef.getFields().length);
					AuditConfigLog.detail(logger ,handlerCtx, "A0703I.FIELDS_ADDED_TO_PE_EVENTLOG",ctName);						
			
				}	
			}			
		}		
	}
	
	/*
	 * Removes all non-system data fields of the log definition, so that
	 * only the audit entries added afterwards are part of the event log.
	*/
	private void removeAllDataFields(VWLogDefinition logDef)
	{		
		VWExposedFieldDefinition[] vexpFldArr = logDef.getFields();
		CaseMgmtLogger.trace(logger, "Data Fields of logdef "+logDef.getName() + " to be removed from the log definition");
		ArrayList<String> fieldsToClearOff = new ArrayList<String>();
		for(int i=0;i < vexpFldArr.length;i++){
			if(!vexpFldArr[i].isSystemField()){
				CaseMgmtLogger.trace(logger, vexpFldArr[i].getName());
				fieldsToClearOff.add(vexpFldArr[i].getName());				
			}					
		}
		for(int i=0;i<fieldsToClearOff.size();i++)
		{
			logDef.deleteFieldDefinition(fieldsToClearOff.get(i));
		}
	}	
	
	/*
	 * If the property to be audited is already part of the event log of PE,
	 * its ignored. If not its added to the event log. The maximum length of
	 * a string property is fetched from the PropertyTemplateString object,
	 * with a default of 64 if it cannot be fetched.
	 */
	private void addToPEEventLog(VWLogDefinition logDef, HashMap<String, AuditEntryType> audEntryMap, EnumObjectType auditType) {
		PropertyTemplate propTemplate;
		VWExposedFieldDefinition vexp;
		String propName = "";
		int length = 0;

		Set<Map.Entry<String, AuditEntryType>> audEntryKeys = audEntryMap.entrySet();
		Iterator<Map.Entry<String, AuditEntryType>> audEntryIter = audEntryKeys.iterator();
				
		// All non-system fields are removed before adding, so the getField check below only finds
		// system fields or fields added earlier in this same loop. The event log ends up holding
		// exactly the audit entries of this definition.
		removeAllDataFields(logDef);
				
		while (audEntryIter.hasNext()) {
			
			Map.Entry<String, AuditEntryType> entry = audEntryIter.next();			
			propName = entry.getKey();
			String auditAs = entry.getValue().getAuditAs();
			if(auditAs == null){
				auditAs = propName;
			}

			// propMap is filled only by setAuditAs, which runs inside configureCE, so configurePE
			// must run after configureCE or this lookup finds nothing for the audited name.
			Id id = propMap.get(auditAs);
			if (id == null) {
				continue;
			}
			propTemplate = Factory.PropertyTemplate.fetchInstance(handlerCtx.getTargetObjectStore().fetchCEObject(), id, null);
			if (propTemplate instanceof PropertyTemplateString) {
				try {
					// If the maximum length cannot be read, the field is created with length 64.
					// Non-string templates get length 0.
					length = ((PropertyTemplateString) propTemplate).get_MaximumLengthString();
				} catch (NullPointerException e) {
					// setting the length to a default value if
					// an NPE is thrown.
					length = 64;
				}
			} else {
				length = 0;
			}
			// The event log field is named after the AuditAs name, not the entry's property name.
			if (logDef.getField(auditAs) == null) {
				vexp = logDef.createFieldDefinition(auditAs, getVWFieldType(propTemplate.get_DataType().getValue()),length);
				// Case type fields take their value from F_CaseFolder and task type fields from
				// F_CaseTask. Other types get no value provider.
				if (auditType.equals(EnumObjectType.CASETYPE))
				{
					vexp.setValueProvider("F_CaseFolder");
				}
				else if (auditType.equals(EnumObjectType.TASKTYPE))
				{
					vexp.setValueProvider("F_CaseTask");
				}
				 
				CaseMgmtLogger.trace(logger, "Adding "+auditAs+ " to the event log " + logDef.getName());
				AuditConfigLog.detail(logger ,handlerCtx, "A0725I.ADD_FIELD_TO_EVENTLOG",auditAs,logDef.getName());						

			} else {
				CaseMgmtLogger.info(logger, "Property "+ auditAs 
						+" already exist in PE Event log definiton "+logDef.getName());					
			}
		}
		// The log definition is sent back to the system configuration once, after all fields are
		// changed. It is committed later in updateBatchAndCommit.
		handlerCtx.getVWSystemConfiguration().updateLogDefinition(logDef);
	}	
	 /** Gets the vW field type. */
	private static int getVWFieldType(int tid) {

		int nType;
		// Maps a CE TypeID value to the numeric field type expected by createFieldDefinition. Any
		// type not listed here gets 512.
		if (tid == TypeID.BOOLEAN.getValue()) {
			nType = 4;
		} else if (tid == TypeID.DATE.getValue()) {
			nType = 16;
		} else if (tid == TypeID.DOUBLE.getValue()) {
			nType = 8;
		} else if (tid == TypeID.LONG.getValue()) {
			nType = 1;
		} else if (tid == TypeID.STRING.getValue()) {
			nType = 2;
		} else {
			nType = 512;
		}
		return nType;
	}
	
	/*
	* Reset all the props in the given list which are not OOTB Props
	* to null i.e, AuditAs is null for them post this method 
	*/
	
	public void resetAuditProps(List<PropertyDefinition> pdl, EnumObjectType type){
		ArrayList<String> props = new ArrayList<String>();
		
		if(type.equals(EnumObjectType.CASETYPE)){
			props = ootbProps.getCaseTypeOOTBAuditPros();
		}else if(type.equals(EnumObjectType.DOCTYPE)){
			props = ootbProps.getDocTypeOOTBAuditPros();
		}else if(type.equals(EnumObjectType.TASKTYPE)){
			props = ootbProps.getTaskTypeOOTBAuditPros();
		}
		
		Iterator<PropertyDefinition> pdlIter = pdl.iterator();
		while(pdlIter.hasNext()){
			PropertyDefinition pd = pdlIter.next(); 
			//Reset it to null what is not OOTB prop
			if(!props.contains(pd.get_SymbolicName())){
				pd.set_AuditAs(null);
			}
		}
	}
	
	/*
	* Sets audit for all the props in Audit Entry against the type definition. 
	* Adds the properties to all the relevant event tables
	* Adds the business object properties to the case type config stored on the case type folder
	*/
	private void configureCE() {
		ObjectStore os = handlerCtx.getTargetObjectStore().fetchCEObject();
		
		try{
			// update the event tables with property definitions to be logged
			addPropsToEventTables(os);
			
			addBusinessObjectPropertiesToCaseTypeConfig(os);
			
			String ctName = "";
		
			//For each audit definition parsed from the given Audit Config xml
			//set the auditAs for each of its properties
			Set<String> auditDefnitionsKeySet = auditDefsMap.keySet();		
			Iterator<String> auditDefnitionsKeySetIter; 
			if(!auditDefnitionsKeySet.isEmpty()){
				auditDefnitionsKeySetIter = auditDefnitionsKeySet.iterator();			
				while(auditDefnitionsKeySetIter.hasNext()){
					ctName = auditDefnitionsKeySetIter.next();
					AuditDefinition audit = auditDefsMap.get(ctName);
			
					HashMap<String, AuditEntryType> audEntryMap = audit.getAuditEntriesMap();
					setAuditAs(os, ctName, audEntryMap,audit.getAuditType());
					AuditConfigLog.detail(logger ,handlerCtx, "A0705I.COMPLETE_SET_AUDIT_FOR_TYPE",ctName);						
					
				}
			}
			AuditConfigLog.detail(logger ,handlerCtx, "A0702I.SET_AUDITING_FOR_AUDIT_ENTRY_PROPS");

		}catch(EngineRuntimeException e) {
					CaseMgmtLogger.error(logger, "Error occured during Audit Configuration Execution against Target OS " + e.getLocalizedMessage());
					throw ApiBridge.getCaseMgmtExceptionClassBridge()
						.createException("A0710E.ERROR_CONFIGURING_AUDIT_IN_TOS", e, new Object[]{e.getLocalizedMessage()});
		} catch (Exception e) {
					CaseMgmtLogger.error(logger, "Error occured during Audit Configuration Execution against Target OS " + e.getLocalizedMessage());
					throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0710E.ERROR_CONFIGURING_AUDIT_IN_TOS", e, new Object[]{e.getLocalizedMessage()});
		}
   }	


	/**
	 * Stores the comma separated business object properties to audit in the
	 * configuration of each case type folder.
	 */
	private void addBusinessObjectPropertiesToCaseTypeConfig(ObjectStore os) {

		Set<String> caseTypeNameList = this.businessObjectPropsToAuditInCaseTypes.keySet();
		
		for (String ctName : caseTypeNameList) {
			List<String> businessObjectPropsToAudit = businessObjectPropsToAuditInCaseTypes.get(ctName);
			String auditableBusinessObjectProperties ="";
			int i=0;
			// The loop stops one short of the end and the last name is appended without a trailing
			// comma, e.g. [A, B, C] gives "A," then "A,B," and finally "A,B,C". Each list holds at
			// least one name, because loadAuditDefinition creates a list only when it adds to it.
			for ( i=0;i<businessObjectPropsToAudit.size()-1;i++){
				auditableBusinessObjectProperties = auditableBusinessObjectProperties + businessObjectPropsToAudit.get(i)+",";
			}
			auditableBusinessObjectProperties = auditableBusinessObjectProperties + businessObjectPropsToAudit.get(i);
			
			
			CaseTypeFolder ctFolder = CaseTypeFolder.initializeNewOrFetchExisting(new ObjectStoreReference(os), handlerCtx.getSolutionName(), ctName);
			CaseConfiguration currentCaseConfig = ctFolder.getCaseConfiguration();
			currentCaseConfig.setAuditableBusinessObjectProperties(auditableBusinessObjectProperties);
			Folder fldr = ctFolder.getFolderReference().getFetchlessCEObject();
			// The case type folder is saved right away with its own save call, not through the
			// updating batch, so this change persists even if the batch later fails.
			fldr.getProperties().putValue("CmAcmConfiguration", currentCaseConfig.generateConfigurationString());
			fldr.save(RefreshMode.REFRESH);
		}
	}

		/**
	 * Updates the batch for all the updated class definitions
	 * and commits the PE configuration if it has changed
	 */
	private void updateBatchAndCommit() {
				
		if (this.ub != null) {
			if (this.ub.hasPendingExecute()) {
				try {
					this.ub.updateBatch();
				} catch (EngineRuntimeException e) {
					// API_EMPTY_BATCH is swallowed on purpose, and processing continues to the
					// per-item check and the PE commit.
					if (e.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH) {
						// An empty batch is not an error.
					} else if (e.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
						throw ApiBridge.getCaseMgmtExceptionClassBridge()
								.createException(
										"A0545E.BATCH_UPDATE_TRANSACTION_FAILURE",
										e,
										new Object[] { e
												.getLocalizedMessage() });

					} else {
						throw ApiBridge
								.getCaseMgmtExceptionClassBridge()
								.createException(
										"A0711E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR",
										e,
										new Object[] { e
												.getLocalizedMessage() });
					}
				}

				// Check to see if any batch items have exceptions and throw
				// exception
				// containing all errors
				StringBuffer allErrors = new StringBuffer();
				// All item failures are joined into one message with " ;;" before each, e.g. two
				// failures give " ;;msg1 ;;msg2".
				for (BatchItemHandle handle : handles) {
					if (handle.hasException()) {
							String error = handle.getException().getLocalizedMessage();
							allErrors.append(" ;;" + error);
						
					}
				}
				if(allErrors !=null && allErrors.length()>0)
				{
					throw ApiBridge
					.getCaseMgmtExceptionClassBridge()
					.createException(
							"A0711E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR"
						   ,allErrors.toString());
					}
			} 
		} 
		AuditConfigLog.detail(logger ,handlerCtx, "A0706I.EXECUTE_AUDIT_BATCH_COMPLETE");							
		CaseMgmtLogger.info(logger, "Audit Configuration XML is executed successfully against Target Object Store");
		
		// PE changes are committed only after the CE batch succeeded, and only when
		// updateLogDefinition actually changed something.
		if (handlerCtx.getVWSystemConfiguration().hasChanged()) {
			try {
				handlerCtx.getVWSystemConfiguration().commit();
			} catch (VWException vwe) {
				throw ApiBridge
					.getCaseMgmtExceptionClassBridge()
					.createException(
							"A0712E.ERROR_CONFIGURING_AUDIT_IN_PE"
							, vwe,
							new Object[] { vwe
									.getLocalizedMessage() });			}
		
		}
		AuditConfigLog.detail(logger ,handlerCtx, "A0723I.EXECUTE_AUDIT_PE");								
		CaseMgmtLogger.info(logger, "Audit Configuration XML is executed successfully against Target Object Store as well as against PE Event tables");					

	}	
	
	/**
	 * Builds an AuditDefinition for each AuditConfiguration of the manifest. Properties
	 * of audit entries flagged as business objects are collected per case type, all
	 * other properties are collected in the list of properties to add to the event tables.
	 */
	private void loadAuditDefinition(){
		List<AuditConfigurationType> auditConfigsList = this.auditManifestType.getAuditConfiguration();
		String ctName;
		for(int i=0;i<auditConfigsList.size();i++){
			//push AuditConfiguration(ObjectType) into a Hashmap for easy reference
			auditConfigs.put(auditConfigsList.get(i).getObjectName(), auditConfigsList.get(i));
		}
		
		//if size of hashmap  is 0 then incase of solution zip has no audit config i.e.
		//audit config file is empty. So its ok  continue. 
		
		if(!auditConfigs.isEmpty()){
		
				Set<String> auditConfigKeys = auditConfigs.keySet();
				Iterator<String> auditConfigKeyIter = auditConfigKeys.iterator();			
				while(auditConfigKeyIter.hasNext()){
					HashMap<String, AuditEntryType> audiEntriesInThisConfig = new HashMap<String,AuditEntryType>();
					ctName = auditConfigKeyIter.next();
					EnumObjectType type = auditConfigs.get(ctName).getObjectType();
					List<AuditEntryType> auditEntries = auditConfigs.get(ctName).getAuditEntry();
						for(int i=0;i<auditEntries.size();i++){
								// Entries are keyed by property name; a repeated property keeps
								// only its last entry in this map.
								audiEntriesInThisConfig.put(
								auditEntries.get(i).getProperty(),
								auditEntries.get(i));
						
								Set<QName> otherattributes = auditEntries.get(i).getOtherAttributes().keySet();
								boolean businessObjectPresent = false;
								for(QName attribute: otherattributes)
								{
									// Only the first attribute whose local name matches
									// isBusinessObject, ignoring case, is checked. Its value must
									// equal "true", also ignoring case.
									if(attribute.getLocalPart().equalsIgnoreCase(JSON_PROPERTY_IS_BUSINESS_OBJECT))
									{
										String attVal =auditEntries.get(i).getOtherAttributes().get(attribute);
										if(attVal.equalsIgnoreCase("true"))
										{
											businessObjectPresent = true;
										}
										break;
									}
								}
								// Business object properties go only to the case type
								// configuration; all other properties go to propToAddToEvents,
								// which is shared by every event class.
								if(businessObjectPresent){
									List<String> propEntriesList = businessObjectPropsToAuditInCaseTypes.get(ctName);
										if(propEntriesList == null)
										{
											propEntriesList = new ArrayList<String>();
										}
									propEntriesList.add(auditEntries.get(i).getProperty()); 
									businessObjectPropsToAuditInCaseTypes.put(ctName,propEntriesList);
								}else if(!propToAddToEvents.contains(auditEntries.get(i).getProperty())){
											propToAddToEvents.add(auditEntries.get(i).getProperty());
								}		
						
					}

				AuditDefinition aud = new AuditDefinition(ctName, type,audiEntriesInThisConfig);
				auditDefsMap.put(ctName, aud);		
			}
		}		
	}
	/**
	 * @param object
	 *            IndependentlyPersistableObject
	 */
	public void addToUpdatingBatch(IndependentlyPersistableObject object) {
		// The batch is created lazily on the parent domain of the target object store, so it stays
		// null when nothing was queued.
		if (ub == null) {
			Domain d = this.handlerCtx.getTargetObjectStore()
					.getParentObjectReference().fetchCEObject();
			ub = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);
			
		}
		List batchHandles = ub.getBatchItemHandles(object);
		// An object is added to the batch only once; handles keeps one handle per added item so
		// that updateBatchAndCommit can gather per-item errors.
		if (batchHandles == null || batchHandles.isEmpty()) {
			BatchItemHandle handle = ub.add(object, null);
			handles.add(handle);
		}
	}
	
	
	private static String getPropTemplateIDString(ObjectStore sourceOs, String prop) {
		PropertyTemplateSet props = sourceOs.get_PropertyTemplates();
		Iterator<PropertyTemplate> iter = props.iterator();
		String id = null;
		while (iter.hasNext()) {
			PropertyTemplate pt = iter.next();
			// Matching ignores case, and the last matching template wins. Null is returned when
			// none matches. Every call walks all templates of the store.
			if (pt.get_SymbolicName().equalsIgnoreCase(prop)) {
				id = pt.get_Id().toString();
			}
		}
		return id;
	}
	
	private boolean isPropertyAddedtoEvent(Id eventType, String propSymbName, PropertyDefinitionList pdList){
		boolean isAdded=false;
		String propSymbolicNameRetrievedFromPD=null;
		Iterator<PropertyDefinition> pdIterator= pdList.iterator();
	
		while(pdIterator.hasNext()){
			try{
				propSymbolicNameRetrievedFromPD = pdIterator.next().get_SymbolicName();
			}catch(EngineRuntimeException e){
				// Any engine error while reading a symbolic name leaves that definition skipped;
				// the error id only decides whether an info message is logged.
				if(e.getExceptionCode().getErrorId().equals("FNRCA0024E")){
					//A property definition not yet persisted has no symbolic name; it is skipped.
					CaseMgmtLogger.info(logger, "The property Definition was just added to the PD List " +
												"which is not yet written to the Repository ");
				}
				propSymbolicNameRetrievedFromPD=null;
			}
			if(propSymbolicNameRetrievedFromPD!=null)
				if(propSymbolicNameRetrievedFromPD.equalsIgnoreCase(propSymbName)){
					isAdded=true;
					break;
				}
		}
		return isAdded;
	}
	
	/**
	 * Adds the properties to the list of "Data Fields" defined in the subclasses of event
	 */
	private void addPropertyToEventSubclass(ObjectStore sourceOS, ArrayList<String> propSymbNames, Id eventType) throws Exception {
		
		EventClassDefinition ecd;
		PropertyDefinitionList pdList;
		PropertyTemplateString ptString;
		PropertyDefinitionString pdString;
		String id;
		ArrayList<String> propsAddedToThisPDListButNOTPersistedYet = new ArrayList<String>();

		ecd = Factory.EventClassDefinition.fetchInstance(sourceOS, eventType, null);
		pdList = ecd.get_PropertyDefinitions();

		for (int i = 0; i < propSymbNames.size(); i++) {
			String propSymbName = propSymbNames.get(i);

			try{
				id = getPropTemplateIDString(sourceOS, propSymbName);
				ptString = null;		
				//Nothing is done when the property definition list of the event class
				//already has the property, unless it was added by this call and
				//is not persisted yet
				if(!propsAddedToThisPDListButNOTPersistedYet.contains(propSymbName)&&
						isPropertyAddedtoEvent(eventType, propSymbName, pdList))
				{
							//do nothing. its already added.
				}else{
					PropertyTemplate pt = Factory.PropertyTemplate.fetchInstance(sourceOS, new Id(id), null);
					PropertyDefinition pd = pt.createClassProperty();
					pd.set_IsValueRequired(false);
					pdList.add(pd);
					// propSymbNames carries no duplicates, since loadAuditDefinition adds each
					// property name only once.
					propsAddedToThisPDListButNOTPersistedYet.add(propSymbName);
				}
				// The same event class definition is passed for every property, but
				// addToUpdatingBatch adds it to the batch only once.
				this.addToUpdatingBatch(ecd);

			}catch(EngineRuntimeException e){
				// This error id becomes a checked Exception naming the property, which configureCE
				// then wraps; any other engine error is rethrown unchanged.
				if(e.getExceptionCode().getErrorId().equals("FNRCE0007")){
					throw new Exception("Property: "+propSymbName+" does not exist in the deployed solution. Retry by removing the property from audit config");
				}else{
					throw e;
				}

			}

		}
	}	
	
	/**
	 * For all the audit entries fetch the AuditAs prop and set it in Audit Definition 
	 */

	public void setAuditAs(ObjectStore sourceOS, String typeName, HashMap<String, AuditEntryType> audEntryMap, EnumObjectType type){
		
		ClassDefinition cd = null;
		Object typeDef ;
		Id id= null;
		PropertyTemplateString propTemplate=null;
		if (type.equals(EnumObjectType.CASETYPE)||type.equals(EnumObjectType.TASKTYPE)) {
			typeDef = Factory.ClassDefinition.fetchInstance(sourceOS, typeName, null);			
		} else if (type.equals(EnumObjectType.DOCTYPE)) {
			typeDef = Factory.DocumentClassDefinition.fetchInstance(sourceOS, typeName, null);
		} else {
			// Only case, document and task types can be configured; any other type stops the whole
			// CE configuration.
			throw new IllegalArgumentException(type.value());
		}
		PropertyDefinitionList pdl = ((ClassDefinition) typeDef).get_PropertyDefinitions();
		PropertyDefinitionList parentPdl = null;
		
		if (((ClassDefinition) typeDef).get_SuperclassDefinition() != null)
		{
			parentPdl = ((ClassDefinition) typeDef).get_SuperclassDefinition()
				.get_PropertyDefinitions();
		}
		// Only property definitions declared on this class are reset and set below. Properties
		// that also exist on the superclass are left untouched.
		List<PropertyDefinition> cleanPropDefslist = this.excludeInheritedPropDefs(pdl,parentPdl);
		resetAuditProps(cleanPropDefslist,type);	 
		AuditConfigLog.detail(logger ,handlerCtx, "A0704I.EXISTING_AUDITED_PROPS_REMOVED_FROM_BEING_AUDITED",typeName);							

		Set<String> propNames = audEntryMap.keySet();
		
		String propName = "";
		Iterator<String> propNamesIter = propNames.iterator(); 
		ArrayList<String> auditAsProps = new ArrayList<String>();
		while(propNamesIter.hasNext())
		{
			propName = propNamesIter.next();
			auditAsProps.add(propName);
			
			
		}
		for(int i=0;i<auditAsProps.size();i++)
		{
			propName = auditAsProps.get(i);
			String auditAs = audEntryMap.get(propName).getAuditAs();
			//if this is null then audit as is same as auditable property
			if(auditAs == null){
				auditAs = propName;
			}
			
			try{
				String idString = getPropTemplateIDString(sourceOS, auditAs);
				 id = new Id(idString); 
				propMap.put(auditAs,id);
				 propTemplate = Factory.PropertyTemplateString.getInstance(sourceOS, id);			
			}catch(EngineRuntimeException e)
			{
				//If there is no property template then its not a valid property
				CaseMgmtLogger.warn(logger, "In class type " + typeName +", For the AuditEntry "+propName+", the AuditAs value is invalid as there is no Property Template."+
						" Hence for this AuditEntry AuditAs is set to null");
				// With no template found, propTemplate is null, so the matching property ends up
				// with AuditAs null.
				id = null;
				propTemplate = null;
			} 
			Iterator<PropertyDefinition> it = cleanPropDefslist
					.iterator();
			while (it.hasNext()) {
				PropertyDefinition pd = it.next();
				// Matching uses the entry's property name, ignoring case, and only the first match
				// is changed. Object-valued properties never get an AuditAs.
				if ((pd.get_SymbolicName().equalsIgnoreCase(propName))&& 
						(!pd.get_DataType().equals(TypeID.OBJECT))) {					
					pd.set_AuditAs(propTemplate);
					break;
				}

			}			
			AuditConfigLog.detail(logger ,handlerCtx, "A0724I.SET_AUDITAS",typeName,propName,auditAs);						
			
		}
		addToUpdatingBatch((IndependentlyPersistableObject) typeDef);	
	}
	
	/** Exclude inherited prop definitions.
	 * 
	 * @param pdl
	 *            the pdl
	 * @param parentPdl
	 *            the parent pdl
	 * @return the list< property definition>
	 *         
	 *         Return list of property definitions which doesn't contain 
	 *         inherited/parent prop definitions
	 */
	private List<PropertyDefinition> excludeInheritedPropDefs(
			PropertyDefinitionList pdl, PropertyDefinitionList parentPdl) {
		ArrayList<PropertyDefinition> list = new ArrayList<PropertyDefinition>();
		Iterator<PropertyDefinition> pdlIter = pdl.iterator();
		while (pdlIter.hasNext()) {
			PropertyDefinition pd = pdlIter.next();
			String symbolicName = pd.get_SymbolicName();
			//add to list only if its not present in parent class.
			if (!containsProp(parentPdl, symbolicName)) {
				list.add(pd);
			}
		}
		return list;
	}

	/** Check if property definition is present in the pdl or not.
	 * 
	 * @param pdl
	 *            the pdl
	 * @param name
	 *            the name
	 * @return true, if successful
	 *         
	 *         Return true is the specific properties is present in the 
	 *         list of provided property definitions
	 */
	private boolean containsProp(PropertyDefinitionList pdl, String name) {
		// A null list, as for a class without a superclass, contains nothing, so no property is
		// excluded.
		if (pdl != null) {
			Iterator<PropertyDefinition> pdlIter = pdl.iterator();
			while (pdlIter.hasNext()) {
				PropertyDefinition pd = pdlIter.next();
				String symbolicName = pd.get_SymbolicName();
				// Names are compared ignoring case, so a case-only difference still counts as
				// inherited.
				if (symbolicName.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

}
