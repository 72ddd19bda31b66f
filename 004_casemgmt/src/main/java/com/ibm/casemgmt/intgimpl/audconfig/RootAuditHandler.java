/*
 * Applies an audit manifest to a content engine object store and to process engine event logs.
 * preprocess must run first: it indexes each audit configuration by object name into
 * AuditDefinitions, gathers the distinct audited property names, and reads the out-of-the-box
 * audited property lists. configure then adds those properties to the deletion, update and
 * creation event classes, sets AuditAs on each case or document class's property definitions, and
 * rewrites the matching event log fields. Last, it runs the queued updating batch and commits the
 * PE system configuration. The CE pass must come before the PE pass because setAuditAs fills
 * propMap, which addToPEEventLog reads.
 */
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
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RootAuditHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");    
    /**
     * Supplies the target object store and the PE system configuration that every pass reads and
     * changes.
     */
    private final AuditHandlerContext handlerCtx;
    private final AuditManifestType auditManifestType;
    /**
     * Keyed by object name, so when two configurations share a name the later one in the manifest
     * wins.
     */
    HashMap<String, AuditConfigurationType> auditConfigs = new HashMap<String, AuditConfigurationType>();   
    /**
     * Built from auditConfigs by loadAuditDefinition and walked by both configureCE and
     * configurePE.
     */
    HashMap<String, AuditDefinition> auditDefsMap = new HashMap<String, AuditDefinition>();
    /**
     * Distinct property names from all audit entries of all configurations, in first-seen order;
     * each is added to the three event classes.
     */
    ArrayList<String> propToAddToEvents = new ArrayList<String>();
    /**
     * Created lazily on the first call to addToUpdatingBatch, so it stays null when nothing was
     * queued.
     */
    private UpdatingBatch ub;
    /**
     * One handle per queued object; after the batch runs, each handle is checked for its own
     * exception.
     */
    private List<BatchItemHandle> handles = new ArrayList<BatchItemHandle> ();
    /**
     * Maps each AuditAs name to its property template Id. setAuditAs fills it and addToPEEventLog
     * reads it, so an AuditAs without an entry gets no PE field.
     */
    private HashMap<String,Id> propMap = new HashMap<String,Id>();    
    
    private OOTBAuditedProps ootbProps = new OOTBAuditedProps();   

    public RootAuditHandler(AuditHandlerContext handlerCtx, AuditManifestType auditManifestType) { 
        this.handlerCtx = handlerCtx;
        this.auditManifestType = auditManifestType;
    }

    /**
     * Must run before configure, since configure works only from the maps and lists filled here
     * and resetCaseTypeAuditProps reads the OOTB lists loaded here.
     */
    public void preprocess() {
        
    	
    	loadAuditDefinition();
    	
    	AuditConfigLog.detail(logger,
    			handlerCtx,
    			"A0700I.LOADING_AUDITCONFIG_PROPS");
    	
    	ootbProps.readAuditProps("casetype");
		AuditConfigLog.detail(logger,
				handlerCtx,
				"A0701I.OOTB_PROPERTIES_READ","casetype");


		ootbProps.readAuditProps("doctype");

		AuditConfigLog.detail(logger,
				handlerCtx,
				"A0701I.OOTB_PROPERTIES_READ","doctype");
    }
    
    /**
     * The same property list goes to the deletion, update and creation event classes; each call
     * only queues the changed event class in the batch, so nothing is saved until
     * updateBatchAndCommit.
     */
    public void addPropsToEventTables(ObjectStore os) {
    	
    	addPropertyToEventSubclass(os,propToAddToEvents,GuidConstants.Class_DeletionEvent);
		AuditConfigLog.detail(logger,handlerCtx,"A0699I.UPDATING_EVENT_TABLE","Delete");
		addPropertyToEventSubclass(os,propToAddToEvents,GuidConstants.Class_UpdateEvent);
		AuditConfigLog.detail(logger,handlerCtx,"A0699I.UPDATING_EVENT_TABLE","Update");
		addPropertyToEventSubclass(os,propToAddToEvents,GuidConstants.Class_CreationEvent);
		AuditConfigLog.detail(logger,handlerCtx,"A0699I.UPDATING_EVENT_TABLE","Create");
    }

    /**
     * Order matters: configureCE fills propMap and queues CE changes, configurePE reads propMap,
     * and updateBatchAndCommit saves both sides.
     */
    public void configure() {
        configureCE();
        configurePE();
        updateBatchAndCommit();
    }
    
    

	private void configurePE() {

		VWSystemConfiguration sysConfig = handlerCtx.getVWSystemConfiguration();
		Set<String> auditDefnitionsKeySet = auditDefsMap.keySet();
		if (!auditDefnitionsKeySet.isEmpty()) {

			Iterator<String> auditDefnitionsKeySetIter = auditDefnitionsKeySet.iterator();
			while (auditDefnitionsKeySetIter.hasNext()) {
				String ctName = auditDefnitionsKeySetIter.next();
				AuditDefinition audit = auditDefsMap.get(ctName);
				
				// Document types have no PE event log, so only case types go on.
				if(audit.getAuditType().equals(EnumObjectType.DOCTYPE)) {
					continue;
				}
				// The event log must carry the case type's own name; a case type with no such log
				// is skipped without error.
				VWLogDefinition logDef = sysConfig.getLogDefinition(ctName);
				if (logDef == null) {
					continue;
				}
				HashMap<String, AuditEntryType> audEntryMap = audit.getAuditEntriesMap();
				CaseMgmtLogger.info(logger, "Before calling Event log update: Number of Fields in event log " + ctName + " is " + logDef.getFields().length);
				addToPEEventLog(ctName, logDef, audEntryMap);
				CaseMgmtLogger.info(logger, "After calling Event log update: Number of Fields in event log " + ctName + " is "+ logDef.getFields().length);
				
				AuditConfigLog.detail(logger, handlerCtx, "A0703I.FIELDS_ADDED_TO_PE_EVENTLOG", ctName);
			}
		}
	}

	/**
	 * Non-system field names are gathered into a list first and deleted afterwards, so system
	 * fields stay and every other field is removed.
	 */
	private void removeAllDataFields(VWLogDefinition logDef) {
		
		VWExposedFieldDefinition[] vwexpFldArr = logDef.getFields();
		
		CaseMgmtLogger.trace(logger, "Data Fields of logdef " + logDef.getName() + " to be removed from the log definition");
		
		ArrayList<String> fieldsToClearOff = new ArrayList<String>(); 
		for(int i=0;i<vwexpFldArr.length;i++) {
			if(!vwexpFldArr[i].isSystemField()) {
				CaseMgmtLogger.trace(logger, vwexpFldArr[i].getName());
				fieldsToClearOff.add(vwexpFldArr[i].getName());
			}
		}
		for(int j=0;j<fieldsToClearOff.size();j++) {
			logDef.deleteFieldDefinition(fieldsToClearOff.get(j));
		}
	}

	/**
	 * Rebuilds the event log from scratch: every data field is removed, then one field is added
	 * per audit entry whose AuditAs name resolved to a template. For example, an entry keyed X
	 * with no AuditAs gives a field named X, while an entry keyed X with AuditAs Y gives a field
	 * named Y.
	 */
	private void addToPEEventLog(String cType, VWLogDefinition logDef, HashMap<String, AuditEntryType> audEntryMap) {
		
		String propName = "";
		int length = 0;
		Set<Map.Entry<String, AuditEntryType>> audEntryKeys = audEntryMap.entrySet(); 
		Iterator<Map.Entry<String, AuditEntryType>> audEntryIter = audEntryKeys.iterator();
		
		removeAllDataFields(logDef);
		
		while(audEntryIter.hasNext()){
			
			Map.Entry<String,AuditEntryType> entry = audEntryIter.next();
			propName = entry.getKey();
			String auditAs = entry.getValue().getAuditAs();
			if(auditAs == null) {
				auditAs = propName;
			}
			
			Id id = propMap.get(auditAs);			
		
			// Entries whose AuditAs names no property template get no field.
			if (id == null) {
				continue;
			}
			// The template is fetched again from the target object store to learn its data type
			// and, for strings, its maximum length.
			PropertyTemplate propTemplate = Factory.PropertyTemplate.fetchInstance(handlerCtx.getTargetObjectStore().fetchCEObject(), id, null);
			
			// A string template with a maximum length of 64 gives a field of length 64; every
			// other data type passes length 0.
			if(propTemplate instanceof PropertyTemplateString){
				length = ((PropertyTemplateString)propTemplate).get_MaximumLengthString();
			} else {
				length = 0;
			}
			
			// After the clear-out, a field can still exist when a system field has this name or
			// when two entries share one AuditAs name; it is then left as is and only logged.
			if( logDef.getField(auditAs) == null ) {
				logDef.createFieldDefinition(auditAs, getVWFieldType(propTemplate.get_DataType().getValue()), length);
				CaseMgmtLogger.trace(logger, "Adding " + auditAs + " to the event log " + logDef.getName());
				AuditConfigLog.detail(logger,handlerCtx,"A0725I.ADD_FIELD_TO_EVENTLOG",auditAs,logDef.getName());	
			} else {
				CaseMgmtLogger.info(logger,"Property " + auditAs + " already exist in PE Event log definiton "   + logDef.getName());
			}
		}
		
		// Changes to logDef stay local until this call puts them into the system configuration,
		// which is itself committed later in updateBatchAndCommit.
		handlerCtx.getVWSystemConfiguration().updateLogDefinition(logDef);
	}
	
	// Maps a CE property data type to the matching PE field type code.
	private static int getVWFieldType(int tid){ 		
		// Any data type other than the five tested gets the fallback code.
		int nType;
		if (tid == TypeID.BOOLEAN.getValue()){ 
			nType = 4;
		} else if (tid == TypeID.DATE.getValue()){ 
			nType = 16;
		} else if (tid == TypeID.DOUBLE.getValue()){ 
			nType = 8;
		} else if (tid == TypeID.LONG.getValue()){ 
			nType = 1;
		} else if (tid == TypeID.STRING.getValue()){ 
			nType = 2;
		} else{
			nType = 512;
		}        
		return nType; 
	}
	
	/**
	 * Clears AuditAs on every property definition whose symbolic name is not in the OOTB list for
	 * the type, so earlier audit settings are dropped before new ones are set. For example, with
	 * an OOTB list of A and B and definitions A and C, C is cleared and A is kept. A type string
	 * that is neither casetype nor doctype leaves the list empty, so all are cleared.
	 */
	public void resetCaseTypeAuditProps(PropertyDefinitionList pdl, String type) {

		ArrayList<String> props = new ArrayList<String>();
		
		if(type.equalsIgnoreCase("casetype")) {
			props = ootbProps.getCaseTypeOOTBAuditPros();
		} else if (type.equalsIgnoreCase("doctype")) {
			props = ootbProps.getDocTypeOOTBAuditPros();			
		}
		
		Iterator<PropertyDefinition> pdlIter = pdl.iterator();
		while(pdlIter.hasNext()){
			
			PropertyDefinition pd = pdlIter.next();
			
			// The match is case-sensitive, unlike the symbolic name matches elsewhere in this
			// class.
			if(props.contains(pd.get_SymbolicName())) {
				continue;
			} else {
				pd.set_AuditAs(null);
			}
		}

	}

	
    private void configureCE() {    
    	
        ObjectStore os = handlerCtx.getTargetObjectStore().fetchCEObject();     
        
		try {
			
			 // Event classes are updated before any class definition so their changes are queued
			 // first in the shared batch.
			 addPropsToEventTables(os);
			
			 Set<String> auditDefnitionsKeySet = auditDefsMap.keySet();
			 
			 if(!auditDefnitionsKeySet.isEmpty()) {
				
				 Iterator<String> auditDefnitionsKeySetIter = auditDefnitionsKeySet.iterator();
				 while(auditDefnitionsKeySetIter.hasNext()){
					String ctName = auditDefnitionsKeySetIter.next();
					AuditDefinition audit = auditDefsMap.get(ctName);
					HashMap<String, AuditEntryType> audEntryMap = audit.getAuditEntriesMap();
					
					setAuditAs(os, ctName, audEntryMap, audit.getAuditType());
					
					AuditConfigLog.detail(logger,handlerCtx,"A0705I.COMPLETE_SET_AUDIT_FOR_TYPE",ctName);
				 }
			 }
			 
			 AuditConfigLog.detail(logger,handlerCtx,"A0702I.SET_AUDITING_FOR_AUDIT_ENTRY_PROPS");
		}  catch (EngineRuntimeException e) {
			CaseMgmtLogger.error(logger,
                    "Error occured during Audit Configuration Execution against Target OS "+ e.getLocalizedMessage());
		    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0710E.ERROR_CONFIGURING_AUDIT_IN_TOS", e, new Object[]{e.getLocalizedMessage()});
		}
    }

     private void updateBatchAndCommit() {
        	
        	
        	// With no batch or nothing pending, the CE step is skipped, but the PE commit below
        	// still runs.
        	if(ub != null && ub.hasPendingExecute()) {
		        try{
		            ub.updateBatch();        
		        }catch(EngineRuntimeException e) {
		        	// An empty batch is ignored; a transaction failure and any other engine error
		        	// get distinct message keys.
		        	if (e.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH){ 
		        		// An empty batch is not an error.
		        	} else if (e.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE){ 
		        		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", e, new Object[]{e.getLocalizedMessage()});
		        	} else {		        		
		        		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0711E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR", e, new Object[]{e.getLocalizedMessage()});
					}
		        }
		        
		        // The batch call can succeed while single items fail, so each handle's exception
		        // is joined with " ;;" into one error.
		        StringBuffer allErrors = new StringBuffer();
		        for (BatchItemHandle handle : handles) {
		            if (handle.hasException()) {
		            	String error = handle.getException().getLocalizedMessage();
		                allErrors.append(" ;;" + error);		                
		            }
		        }
		        
		        if(allErrors != null && allErrors.length()>0){
		        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0711E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR", allErrors.toString());
		        }
        	}
   
        AuditConfigLog.detail(logger,handlerCtx,"A0706I.EXECUTE_AUDIT_BATCH_COMPLETE");
		CaseMgmtLogger.info(logger, "Audit Configuration XML is executed successfully against Target Object Store");
		
		// PE changes are committed only after the CE batch succeeded, since any error above throws
		// before reaching here.
		if(handlerCtx.getVWSystemConfiguration().hasChanged()){
			try {
				handlerCtx.getVWSystemConfiguration().commit();
			} catch (VWException vwe) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0712E.ERROR_CONFIGURING_AUDIT_IN_PE", vwe, new Object[]{vwe.getLocalizedMessage()});
			}
		}
		AuditConfigLog.detail(logger,handlerCtx,"A0723I.EXECUTE_AUDIT_PE");
		CaseMgmtLogger.info(logger, "Audit Configuration XML is executed successfully against Target Object Store as well as against PE Event tables");
    }   
   
    
    /**
     * Each AuditDefinition holds its audit entries keyed by property name, so when one
     * configuration lists a property twice the last entry wins, while propToAddToEvents keeps that
     * name once.
     */
    private void loadAuditDefinition() {
    	
	    List<AuditConfigurationType> auditConfigsList = auditManifestType.getAuditConfiguration();
	    for (int i = 0; i < auditConfigsList.size(); i++) {
	    	 auditConfigs.put(auditConfigsList.get(i).getObjectName(), auditConfigsList.get(i));
	    }
		
	    if (!auditConfigs.isEmpty()) {

	    	AuditDefinition aud = null;
			Set<String> auditConfigKeys = auditConfigs.keySet();
			Iterator<String> auditConfigKeyIter = auditConfigKeys.iterator();
		
			while (auditConfigKeyIter.hasNext()) {
				
				HashMap<String,AuditEntryType> audiEntriesInThisConfig = new HashMap<String,AuditEntryType>();
				
				String ctName = auditConfigKeyIter.next();
				
				EnumObjectType type = auditConfigs.get(ctName).getObjectType();
				
				List<AuditEntryType> auditEntries = (auditConfigs.get(ctName)).getAuditEntry();
				for (int i = 0; i < auditEntries.size(); i++) {
					audiEntriesInThisConfig.put(auditEntries.get(i).getProperty(), auditEntries.get(i));
					if (!propToAddToEvents.contains(auditEntries.get(i).getProperty())) {
						propToAddToEvents.add(auditEntries.get(i).getProperty());
					}
				}
				aud = new AuditDefinition(ctName,type,audiEntriesInThisConfig);
				auditDefsMap.put(ctName, aud);
			} 
	    }   		
    }
    
    /**
     * Adds an object to the batch only when the batch holds no handle for it yet, so repeated
     * calls for the same class definition queue it once. The batch is bound to the target store's
     * domain and refreshes objects after the update.
     */
    public void addToUpdatingBatch(IndependentlyPersistableObject object) {
    		
		if (ub == null){ 
			Domain d = handlerCtx.getTargetObjectStore().getParentObjectReference().fetchCEObject();	
			ub = UpdatingBatch.createUpdatingBatchInstance(d, RefreshMode.REFRESH);			
		}
		
		List batchHandles = ub.getBatchItemHandles(object);        
        if (batchHandles == null || batchHandles.isEmpty()){  
        	BatchItemHandle handle = ub.add(object,null);
        	handles.add(handle);
        }		
    }    
    
   
	/**
	 * Scans all property templates of the store and compares symbolic names case-insensitively;
	 * the last match wins, and null comes back when no template matches.
	 */
	private static String getPropTemplateIDString(ObjectStore sourceOs,String prop) {
		
		PropertyTemplateSet props = sourceOs.get_PropertyTemplates();
		
		String id = null;
		Iterator<PropertyTemplate> iter = props.iterator();
		while (iter.hasNext()) {
			
			PropertyTemplate pt = iter.next();
			
			if (pt.get_SymbolicName().equalsIgnoreCase(prop)) {
				id = pt.get_Id().toString();
			}
	
		}
		return id;	
	}
	
	/**
	 * Returns true on the first definition whose symbolic name matches case-insensitively. A
	 * definition whose name read throws an engine error is counted as no match, and the loop goes
	 * on.
	 */
	private boolean isPropertyAddedtoEvent(Id eventType,String propSymbName,PropertyDefinitionList pdList) {
		
		boolean isAdded = false;
		
		String propSymbolicNameRetrievedFromPD = null;

		
		Iterator<PropertyDefinition> pdIterator = pdList.iterator();
		
		while (pdIterator.hasNext()) {
		
			try {
				
				PropertyDefinition addedPropertyDef = pdIterator.next();
				propSymbolicNameRetrievedFromPD = addedPropertyDef.get_SymbolicName();
			} catch (EngineRuntimeException e) {
				
				if(e.getExceptionCode().getErrorId().equals("FNRCA0024E")) {
					CaseMgmtLogger.info(logger, "The property Definition was just added to the PD List which is not yer written to the Repository ");
				}
				propSymbolicNameRetrievedFromPD = null;
			}
		
			if((propSymbolicNameRetrievedFromPD != null) && (propSymbolicNameRetrievedFromPD.equalsIgnoreCase(propSymbName))) {
				isAdded = true;
				break;
			}
		}
		
		return isAdded;
	}

 
	/**
	 * For each property name, a class property is made from its template and appended when the
	 * event class has no matching definition yet. The event class definition is queued after the
	 * first name; with an empty name list it is never queued.
	 */
	private void addPropertyToEventSubclass(ObjectStore sourceOS,ArrayList<String> propSymbNames,Id eventType) {
		
		ArrayList<String> propsAddedToThisPDListButNOTPersistedYet = new ArrayList<String>(); 
		
		EventClassDefinition ecd = Factory.EventClassDefinition.fetchInstance(
				sourceOS, eventType, null);
		
		PropertyDefinitionList pdList = ecd.get_PropertyDefinitions();
		
		for (int i = 0; i < propSymbNames.size(); i++) {
			String propSymbName = propSymbNames.get(i);
			String id = getPropTemplateIDString(sourceOS, propSymbName);
			
			PropertyTemplate ptString = null;
			
			if( propsAddedToThisPDListButNOTPersistedYet.contains(propSymbName) ||
					!isPropertyAddedtoEvent(eventType,propSymbName,pdList)) {
												
				ptString = Factory.PropertyTemplate.fetchInstance(
						sourceOS, new Id(id), null);
				
				// Every event property is created from its template, keeping the template's data type.
				PropertyDefinition pdString = ptString.createClassProperty();
				pdList.add(pdString);				
				propsAddedToThisPDListButNOTPersistedYet.add(propSymbName);
			}			
			
			addToUpdatingBatch(ecd);
		}		
	}

	/**
	 * Resolves each audit entry's AuditAs name (the property name itself when none is given) to a
	 * template, records it in propMap, and sets it as the AuditAs of the class property with the
	 * entry's name. Case types load a plain class definition and document types a document class
	 * definition; any other type throws IllegalArgumentException.
	 */
	public void setAuditAs(ObjectStore sourceOS, String typeName,HashMap<String, AuditEntryType> audEntryMap,EnumObjectType type) {
		
		ClassDefinition cd = null;
		
		Id id = null;
		PropertyTemplateString propTemplate = null;
		
		if(type.equals(EnumObjectType.CASETYPE)) {
			cd = Factory.ClassDefinition.fetchInstance(sourceOS, typeName,null);
		} else if(type.equals(EnumObjectType.DOCTYPE)) {
			cd = Factory.DocumentClassDefinition.fetchInstance(sourceOS, typeName,null);
		} else {
			throw new IllegalArgumentException(type.value());
		}
		
		PropertyDefinitionList pdl = cd.get_PropertyDefinitions();

		if(type.equals(EnumObjectType.CASETYPE)) {
			// Existing AuditAs values are cleared before new ones are set, so properties dropped
			// from the manifest stop being audited unless they are in the OOTB list.
			resetCaseTypeAuditProps(pdl,"casetype");
		} else if(type.equals(EnumObjectType.DOCTYPE)) {
			resetCaseTypeAuditProps(pdl,"doctype");
		}		
		
		AuditConfigLog.detail(logger,handlerCtx,"A0704I.EXISTING_AUDITED_PROPS_REMOVED_FROM_BEING_AUDITED",typeName);
		
		Iterator<PropertyDefinition> pdlIter = pdl.iterator();
		
		Set<String> propNames = audEntryMap.keySet();
		Iterator<String> propNamesIter = propNames.iterator();
		ArrayList<String> auditAsProps = new ArrayList<String>();
		
		while(propNamesIter.hasNext()){
			
			String propName = propNamesIter.next();			
			auditAsProps.add(propName);			
		}
		
		for(int i = 0;i<auditAsProps.size();i++) {
			
			String propName = auditAsProps.get(i);			
			String auditAs = audEntryMap.get(propName).getAuditAs();
			if(auditAs == null) {
				auditAs = propName;
			}
			
			// When the lookup throws an engine error, the template is null and the matching
			// property's AuditAs is set to null; when that happens before the put, propMap gets no
			// entry and the PE pass skips this name.
			try {
				id = new Id(getPropTemplateIDString(sourceOS, auditAs));
				propMap.put(auditAs, id);
				propTemplate = Factory.PropertyTemplateString.getInstance(sourceOS, id);
			} catch(EngineRuntimeException e) {
				CaseMgmtLogger.warn(logger,"In class type " + typeName +", For the AuditEntry "+ propName + ", the AuditAs value is invalid as there is no Property Template. Hence for this AuditEntry AuditAs is set to null");
				id = null;
				propTemplate = null;
			}
		 
			// A fresh iterator is needed for each entry; only the first definition whose name
			// matches case-insensitively is changed, and with no match nothing is set though the
			// step is still logged.
			pdlIter = pdl.iterator();
			while(pdlIter.hasNext()){
				PropertyDefinition pd = pdlIter.next();
				if(pd.get_SymbolicName().equalsIgnoreCase(propName)) {
					pd.set_AuditAs(propTemplate);
					break;
				}
			}
			
			AuditConfigLog.detail(logger,handlerCtx, "A0724I.SET_AUDITAS",typeName,propName,auditAs);				
			
		}
           
		// The class definition is queued once, after all entries are applied, and is saved only
		// when updateBatchAndCommit runs.
		addToUpdatingBatch((IndependentlyPersistableObject) cd);
	}

}
