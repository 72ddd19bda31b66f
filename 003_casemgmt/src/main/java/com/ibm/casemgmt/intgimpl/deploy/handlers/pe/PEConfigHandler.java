package com.ibm.casemgmt.intgimpl.deploy.handlers.pe;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.onebpm.BPMWsClient;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRole;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepProcessorInfoDefinition;
import filenet.vw.api.VWSystemConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Handler for deploying PE configuration settings to the isolated region 
 *  associated with the target object store.
 *
 */
public final class PEConfigHandler extends PEDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    // the number of times this handler has retried deployment or validation
    // after an error from the target Process Engine
    private int numRetry = 0;

	
    /** sdf model */
    private final SolutionType solutionType;

	/** will get set once pe config has been loaded */
	private InputStream PEconfigXML;  

	/** version serial number of the pe configuration document to retrieve from the source Object Store.  This will 
	 *  have a value only if a pe config exists for this solution. 
	 */
	private String vsId;  
	
	/** document ID of the pe config document, only used for versioning info persisted to solution configuration */
	private String docId;
	
	/** document of the pe config document object, fetched during labelVersions or on demand */
	private Document peCfgDoc;
	
    public PEConfigHandler(Context handlerCtx, SolutionType solutionType) {
    	
    	super(handlerCtx);
        this.solutionType = solutionType;
        this.PEconfigXML = null;
    }
	
	/**
	 *  Fetches the process configuration document from the source object store, if the
	 *  solution specifies one.
	 */
    public final void labelVersions() {

    	// don't bother looking for a config if the solution doesn't have one
		ContentType contentType = this.solutionType.getProcessConfiguration();
		
		// Validate the content ID
		if(contentType != null){
			String contId = contentType.getContentId() ;
			// vsId stays null when the solution has no process configuration. Both null and empty
			// mean there is nothing to deploy.
			this.vsId  = this.validateGUID(contId);
		}
		
		// No pe config specifed, must be an export from a solution without a pe config, that's ok
		if (this.vsId==null || vsId.length() == 0) {
			return;
		}
		
		// Get PE config blob
		fetchPEConfigDocument();
	}
	
	@Override
	public void preProcessSDF() {
    	// don't bother looking for a config if the solution doesn't have one
		if (this.vsId==null || vsId.length() == 0) {
			DepLog.detail(logger, this.handlerCtx, "A0218I.NO_PE_CONFIG_SPECIFIED"); //$NON-NLS-1$
			return;
		}
    				
		// Log that a pe config is specified
		DepLog.detail(logger, this.handlerCtx, "A0115I.DEPLOY_CHK_PE_CONFIG", this.vsId.toString()); //$NON-NLS-1$
		
		// Fills PEconfigXML, which deployToPE needs. If this step is skipped, deployment does
		// nothing.
		loadXMLStreams();
	}
	
	private void loadXMLStreams() {
				
    	try{
    		// if we haven't already fetched the document, do it now
    		if (this.peCfgDoc==null){
    			fetchPEConfigDocument();
    		}
    		
			// Only the first content element is used. Any further elements are ignored.
			ContentElementList  docContentList = this.peCfgDoc.get_ContentElements();
			
			Iterator iter = docContentList.iterator();
			// An empty document is a continuable error, so deployment can move on to the next
			// step.
			if (! iter.hasNext()) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
						"A0219E.EMPTY_PE_CONFIG", this.vsId, this.handlerCtx.getSourceObjectStore()); //$NON-NLS-1$
			}
			
			Object obj = iter.next();
			if ( ! (obj instanceof ContentTransfer)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0063E.INVALID_CONTENT_ELEMENT",this.vsId, this.handlerCtx.getSourceObjectStore());				 //$NON-NLS-1$
	}

			ContentTransfer ct = (ContentTransfer) obj;
			
			if (this.PEconfigXML != null) {
				try {
					this.PEconfigXML.close();
				} catch (IOException ioe) {
					// the previous stream is no longer needed
				}
			}
			this.PEconfigXML  = ct.accessContentStream();
			

   		}
    	catch (CaseMgmtException acmEx) {
    		// CaseMgmtExceptions pass through unchanged. Any other failure is wrapped as A0030E.
    		throw acmEx;
    	}
    	catch (Exception ex) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0030E.PECONFIG_RETRIEVAL_FAILED", //$NON-NLS-1$
					ex, new Object[] { this.vsId });
		}		
	}
	
		private void fetchPEConfigDocument() {
		try {
			
			this.peCfgDoc = CEObject.fetchVSDocument(this.handlerCtx.getSourceObjectStore(), new Id(this.vsId));
			// docId is the id of the version that was fetched. It is recorded in the solution
			// configuration only after a successful commit.
			this.docId = this.peCfgDoc.get_Id().toString();
		} catch (EngineRuntimeException e) {
			// A missing document lets deployment continue with the next step. Any other engine
			// error stops it.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0030E.PECONFIG_RETRIEVAL_FAILED", e, new Object[] { this.vsId }); //$NON-NLS-1$
			} else {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0030E.PECONFIG_RETRIEVAL_FAILED", e, new Object[] {this.vsId } ); //$NON-NLS-1$
			}
		}
    }
	
    /**
     *  Validates that the Region is associated with the target object store.
     */
    @Override
	public void validate() {

        DepLog.detail(logger, this.handlerCtx, "A0207I.VALIDATE_PE_CONFIG"); //$NON-NLS-1$
    
    	this.validateConfig();
 
    }   
    
    @SuppressWarnings("nls")
	private void validateConfig() {
    	
    	try {

			VWSession myVWsession = this.handlerCtx.getVWSession(); 
			// The region must be initialized and bound to an object store before its configuration
			// can be checked.
			if (!myVWsession.isRegionInitialized())
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0189E.REGION_NOT_INITIALIZED");			
			
			
        	myVWsession.fetchSystemConfiguration();
			VWGuid regionObjStoreId = myVWsession.getObjectStoreId(); 
			if (logger.isTraceEnabled()) {
				String strId = null;
				if (regionObjStoreId != null) {
					strId = regionObjStoreId.toString();
				}
				CaseMgmtLogger.trace(logger, "Current object store ID set on isolated region: " + strId);
			}
			
			// if we have no object store set on the region, then the region doesn't appear to be associated with a TOS
			// and something went wrong earlier in the import process becuase this should have happened.
			if (regionObjStoreId ==  null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0188E.REGION_NOT_ASSOCIATED_WITH_TARGETOS");				
			}
		
			
			//    		Check that the ObjectStore that your Region is associated with is the ObjectStore you expect.	
			Id objStoreId = TargetObjectStoreCallCache.getInstance(this.handlerCtx.getTargetObjectStore()).getId();
			// The target store's Id is converted through its string form so it can be compared
			// with the region's VWGuid.
			VWGuid currentObjectStoreId = new VWGuid(objStoreId.toString()); 
			
			if (!(currentObjectStoreId.equals(regionObjStoreId))) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("", currentObjectStoreId.toString(), regionObjStoreId.toString());
			}

		} catch (VWException vwe) {
			this.retryValidation(vwe);
		} catch (CaseMgmtException acme) {
			throw acme;
		} catch (Exception e) {
			// Process Engine Deployment failed because of other reason
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0032E.PECONFIG_DEPLOY_FAILED", //$NON-NLS-1$
					e, new Object[] { e.getLocalizedMessage() });
		}
   	   
    }
    
    /**
     *  Deploys the PE import configuration contents within the isolated region owned by the solution.
     */
	@SuppressWarnings("nls")
    @Override
	public void deployToPE() {
		
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
		// PEconfigXML is null when no configuration was specified or loaded, and the handler then
		// does nothing.
		if (this.PEconfigXML == null) {
			return;	// nothing to do
		} 
		DepLog.detail(logger, this.handlerCtx, "A0116I.DEPLOY_CE_CONFIG", this.solutionType.getProcessConfiguration().getContentId());
		
		this.deploy();

		String usageType = "PEConfigHandler.deployToPE()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT,usageType);
		perfLogger.logCPU(usageType);
	}   
	
	/**
	 *  Import the VW configuration to the isolated region.
	 */
	private void deploy() {
		try {
			//    	   Use the IsolatedRegion API VWSession.fetchSystemConfiguration() to get a VWSystemConfiguration object
			//    	   Load the configuration file as a stream into the VWSystemConfiguration object by using VWSystemConfiguration.importConfig(InputStream in).
			VWSession session = this.handlerCtx.getVWSession();	
			VWSystemConfiguration sysConfig = session.fetchSystemConfiguration();

			StringBuffer importLog = sysConfig.importConfig(this.PEconfigXML);
			CaseMgmtLogger.info(logger, importLog.toString()); 

			// assert that component queues don't exist
			checkQueueDefinitions();
				
			// The connection definition is required later by configureStepProcessorPages, so its
			// absence is reported before the commit.
			ConnectionDefinitionDocument.Unmodifiable ummodConnDef = this.handlerCtx.getUnmodifiableConnectionDefinition();
			if (ummodConnDef == null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0045E.NULL_CONNECTION_DEFINITION_CLASS");
			}

			configureStepProcessorPages(sysConfig);

			//Commit the config to PE
			String[] result = sysConfig.commit();
			
			
			
			// A non-null result from commit is treated as failure, and its entries are joined into
			// the message. The version id and the later recording steps are reached only after a
			// successful commit.
			if (result != null) {
				StringBuffer resultMsg = new StringBuffer();
				for (int i = 0; i < result.length; i++) {
					resultMsg.append(" " + result[i]);
				}
			
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, 				
					"A0032E.PECONFIG_DEPLOY_FAILED", resultMsg.toString());
			}
			// This records the document id, not the version series id.
			this.handlerCtx.getSolutionConfiguration().setProcessConfigVersionID(this.docId);

			// Store the list of static pages per role query names at the solution level
			recordStaticPagesInfo();
			
            recordRosterInfo();
            
            // Roles are pushed to BPM teams only when a workflow project is set and this has not
            // already been done. The flag set afterwards stops the push from repeating on later
            // deployments.
            if(this.handlerCtx.getSolutionConfiguration().getWorkflowProjectId()!= null && !this.handlerCtx.getSolutionConfiguration().isrolesSyncBPMTeams()) {
            	JSONArray jsonRoles = fetchRolesandItsMembers(); 
            	for (int index = 0; index < jsonRoles.size(); index++) {
            		JSONObject role = (JSONObject)jsonRoles.get(index);
            		String solutionPrefix = this.handlerCtx.getSolutionConfiguration().getSolutionPrefix();
            		ObjectStore objStore = this.handlerCtx.getTargetObjectStore().fetchCEObject();
    				BPMWsClient.invokeUpdateBpmTeam(objStore, solutionPrefix, role);
            	}
            	this.handlerCtx.getSolutionConfiguration().setrolesSyncBPMTeams(true);
            }                    
		} catch (VWException vwe) {
			this.retryDeployment(vwe);
			
		} catch (CaseMgmtException acme) {
			throw acme;
		} catch (Exception ex) {
			// Process Engine Deployment failed because of other reason
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0032E.PECONFIG_DEPLOY_FAILED",  //$NON-NLS-1$
					ex, new Object[] { ex.getLocalizedMessage() });
		}    	
	}
	
	// collects the solution's roles and their members as JSON for BPM team synchronization
    @SuppressWarnings({ "unchecked", "nls" })
	private JSONArray fetchRolesandItsMembers() {
		VWSession session = this.handlerCtx.getVWSession();
		String solutionName = this.handlerCtx.getSolutionName();
		this.handlerCtx.getSolutionConfiguration().getSolutionPrefix();
		JSONArray jsonRoleNames = new JSONArray();
		String roleNames[] = session.fetchRoleNames(this.handlerCtx.getSolutionName(), 2);
		if (roleNames != null) {
			for (int i = 0; i < roleNames.length; i++) {
				JSONObject jsonRole = new JSONObject();
				JSONArray jsonMembers = new JSONArray();
				VWRole role = session.fetchRole(solutionName, roleNames[i]);
				VWAttributeInfo attrInfo = role.getAttributeInfo();
				// The JSON "name" is the role's CB_PrimaryQueue value, not the role name. Roles
				// without that value are left out.
				String roleName = (String) attrInfo.getFieldValue("CB_PrimaryQueue");
				if(roleName!=null){
				jsonRole.put("name", roleName);
				VWParticipant[] members = session.fetchRoleMembers(solutionName, roleNames[i]);
				// A role whose member list is null is left out entirely, not sent with an empty
				// list.
				if (members != null) {
					for (int k = 0; k < members.length; k++) {
						JSONObject jsonMember = new JSONObject();
						VWParticipant member = members[k];
						String shortName = member.getParticipantName();
						String displayname = member.getParticipantName();
						String dn = member.getDistinguishedName();
						jsonMember.put("name", dn);
						jsonMember.put("shortName", shortName);
						jsonMember.put("displayName", displayname);
						jsonMember.put("mode", "add");
						jsonMember.put("isGroup", member.isGroup());
						jsonMembers.add(jsonMember);
					}
					jsonRole.put("value", jsonMembers);
					jsonRoleNames.add(jsonRole);
				}
				
			}
			}

		}
		return jsonRoleNames;
	}
	
	/**
	 * Confirm that the configuration document does not contain any component queues.
	 * @throws Exception 
	 */
	@SuppressWarnings("nls")
	private void checkQueueDefinitions() throws Exception {
		
		// get stream for configuration document
		if (this.PEconfigXML == null) {
			return;	// nothing to validate if there is no config document
		}
		
		// The stream in PEconfigXML was read by importConfig in deploy, so it has to be reopened
		// before it can be parsed a second time here.
		loadXMLStreams();
			
		// A standalone configuration object is used only to inspect the document. The session's
		// configuration imported in deploy is not touched.
		VWSystemConfiguration sysConfig = new VWSystemConfiguration();
		sysConfig.importConfig(this.PEconfigXML);
		
		VWQueueDefinition[] queueDefs = sysConfig.getQueueDefinitions();
		
		if (queueDefs != null) {
			for (int i = 0; i < queueDefs.length; i++) {
				VWQueueDefinition queueDef = queueDefs[i];
				if (queueDef.getIsConnectorQueue()) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0663E.PE_CONFIG_COMPONENT_QUEUE");
				}
			}
		}

	}

	/**
	 * Configure step processor pages.
	 * 
	 * @param sysConfig PE system configuration.
	 * @throws VWException 
	 */	
	@SuppressWarnings("nls")
	private void configureStepProcessorPages(VWSystemConfiguration sysConfig) throws VWException {

		List<String> stepPages = getStepPages();
		if(stepPages != null){
			ConnectionDefinitionDocument.Unmodifiable unmodConnDef = this.handlerCtx.getUnmodifiableConnectionDefinition();
			String mashupServerURI = unmodConnDef.getMashupServerURI();
			String desktopName ="";
			// Requires "desktop=" somewhere after the start of the URI and takes everything after
			// its 8 characters. For example, "…?desktop=icm" gives "icm". If it is not found, an
			// error is logged and deployment continues with an empty desktop name.
			if (mashupServerURI != null && mashupServerURI.indexOf("desktop=") > 0){
				desktopName = mashupServerURI.substring(mashupServerURI.indexOf("desktop=") + 8);
			}else{
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0626E.MISSING_DESKTOP_URL");
				this.handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
			}		

			String targetOsName = handlerCtx.getTargetObjectStore().fetchCEObject().get_SymbolicName();
			String solutionPrefix = ((Context) handlerCtx).getSolutionPrefix();
			Iterator<String> i = stepPages.iterator();
			while(i.hasNext()){
				// Example result:
				// "desktop=icm&feature=Cases&tos=TOS1&solution=SOL&pageReferenceName=<page id>".
				String stepURL = "desktop=" + desktopName + "&feature=Cases&tos=" + targetOsName + "&solution=" + solutionPrefix;
				String name = i.next();

				Page p = Page.fetchPage(this.handlerCtx.getSourceObjectStore(),
						this.handlerCtx.getUnmodifiableConnectionDefinition().getName(), 
						this.handlerCtx.getSolutionName(), name); 
				String referenceName = p.getPageId();

				stepURL += "&pageReferenceName=" + referenceName;
				// added prefix to solution pages
				name = solutionPrefix + "_" + name;
				VWStepProcessorInfoDefinition stepProcessorDefinition = sysConfig.getStepProcessorInfoDefinition(name);
				// A definition that already exists in the imported configuration is reused and
				// only its locations change. The type values are set only when the definition is
				// new.
				if(stepProcessorDefinition == null){
					stepProcessorDefinition = sysConfig.createStepProcessorInfoDefinition();
					stepProcessorDefinition.setName(name);
					stepProcessorDefinition.setProcessorType(8);
					stepProcessorDefinition.setAppType(32);
				}// use preexisting record if it is already there
				// Set URL 
				int webAppId = -1;
				String s_webAppId = unmodConnDef.getWebAppId();
				if (s_webAppId != null){
					// A non-numeric web app id throws NumberFormatException here. deploy catches
					// it and reports A0032E.
					webAppId = Integer.parseInt(s_webAppId); 
				}
				if (s_webAppId != null){
					Hashtable h = stepProcessorDefinition.getLocations();
					if(h==null)
						h = new Hashtable();
					
					// Only the location for this web app id is replaced. Locations stored for
					// other web apps are kept.
					h.put(webAppId, stepURL);
					stepProcessorDefinition.setLocations(h);
				}else{
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0182E.WEB_APP_ID_NOT_FOUND_ERROR", name);
					this.handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
				}
			}
		}
	}

	private void retryDeployment(VWException vwe) {
		long errorTuple = this.getErrorTuple(vwe);
		
		// The tuples come from the first VWServerException in the cause chain. Up to five retries
		// with a 10-second wait are allowed, and the fourth code qualifies only if checkException
		// also matches. numRetry is shared with retryValidation and is never reset, so retries
		// already spent on validation count against this limit.
		if ((errorTuple != -1) && ((errorTuple == -714276772L)
					|| (errorTuple == -714276846L)
					|| (errorTuple == -714276860L)
					|| (errorTuple == -714276387L && this.checkException(vwe)))
					&& (this.numRetry < 5)) {
			// wait 10 seconds
			this.sleepWhileCheckingShouldStopAndUpdatingPeriodically(10000);
			this.numRetry++;
			// importConfig has already read the previous stream, so a fresh one is opened before
			// deploy runs again. deploy may come back here through its VWException catch, and
			// numRetry limits how deep that recursion can go.
			this.loadXMLStreams();						
			this.deploy();
		} else if (vwe.getMessage() != null && vwe.getMessage().indexOf("FNRPE2130670002E") >= 0 && numRetry < 2) {
			// wait 2 minutes
			this.sleepWhileCheckingShouldStopAndUpdatingPeriodically(120000);
			this.numRetry++;
			this.loadXMLStreams();						
			this.deploy();
		} else {
			String key = vwe.getKey();
			Throwable cause = vwe.getCause();
			if (key != null 
					&& cause != null 
					&& cause.getClass() != null 
					&& cause.getClass().getCanonicalName() != null 
					&& key.equalsIgnoreCase("orb.session.TransferInProgress") 
					&& cause.getClass().getCanonicalName().equalsIgnoreCase("org.omg.CORBA.NO_RESPONSE")) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
						"A0530E.PECONFIG_DEPLOY_FAILED_ORB_TIMEOUT", VWException.getStringFromKey(vwe.getKey())); //$NON-NLS-1$
			} else {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
						"A0032E.PECONFIG_DEPLOY_FAILED", vwe, new Object[] { vwe.getLocalizedMessage() }); //$NON-NLS-1$
			}
		}
	}
	
	private void retryValidation(VWException vwe) {
		long errorTuple = this.getErrorTuple(vwe);
		
		// These are the same retry rules as retryDeployment and use the same numRetry counter. No
		// stream is reloaded because validation never reads the config document.
		if ((errorTuple != -1) && ((errorTuple == -714276772L)
					|| (errorTuple == -714276846L)
					|| (errorTuple == -714276860L)
					|| (errorTuple == -714276387L && this.checkException(vwe)))
					&& (this.numRetry < 5)) {
			// wait 10 seconds
			this.sleepWhileCheckingShouldStopAndUpdatingPeriodically(10000);
			this.numRetry++;
			this.validateConfig();
		} else if (vwe.getMessage() != null && vwe.getMessage().indexOf("FNRPE2130670002E") >= 0 && numRetry < 2) {
			// wait 2 minutes
			this.sleepWhileCheckingShouldStopAndUpdatingPeriodically(120000);
			this.numRetry++;
			this.validateConfig();
		} else {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
					"A0032E.PECONFIG_DEPLOY_FAILED", vwe, new Object[] { vwe.getLocalizedMessage() }); //$NON-NLS-1$
		}
	}
	
	/**
	 * Follows the cause chain through nested VWExceptions until a VWServerException supplies its
	 * tuple. Returns -1 when there is no cause or the chain ends in some other exception.
	 */
	private long getErrorTuple(VWException vwe) {
		long errorTuple = -1;
		Throwable cause = vwe.getCause();
		if (cause != null) {
			if (cause instanceof VWServerException) {
				errorTuple = ((VWServerException) cause).getTuple();
			} else if (cause instanceof VWException) {
				errorTuple = getErrorTuple((VWException) cause);
			}
		}
		return errorTuple;
	}
	
	private boolean checkException(VWException vwe) {
		boolean foundMatchingException = false;
		Throwable cause = vwe.getCause();
		if (cause != null) {
			if (cause instanceof VWServerException) {
				// VWServerException is handled as a VWException here, so the search continues into
				// its own cause. Only a cause that is not a VWServerException is checked for the
				// message id.
				foundMatchingException = checkException((VWException) cause);
			} else if (cause instanceof Exception) {
				String message = cause.getMessage();
				if (message != null && message.indexOf("FNRPE2131090018E") >= 0) { //$NON-NLS-1$
					foundMatchingException = true;
				}
			}
		}
		return foundMatchingException;
	}

	private void recordStaticPagesInfo() {
		VWSession session = this.handlerCtx.getVWSession();
		String solutionName = this.handlerCtx.getSolutionName();
		String solutionPrefix = this.handlerCtx.getSolutionConfiguration().getSolutionPrefix();
		String roleNames[] = session.fetchRoleNames(this.handlerCtx.getSolutionName(), 2);
		if (roleNames != null) {
			for (int i = 0; i < roleNames.length; i++) {
				VWRole role = session.fetchRole(solutionName, roleNames[i], 1, 0);
				if (role != null) {
					@SuppressWarnings("unchecked")
					VWAttributeInfo attributeInfo = role.getAttributeInfo();
					if(attributeInfo != null){
						String[] staticPages = (String[]) attributeInfo.getFieldValue("ECM_StaticPages");
						if (staticPages != null) {

							for (int j = 0; j < staticPages.length; j++) {
								// the stored page name carries the solution prefix, separate it from the name
								String updatedName = staticPages[j].substring(solutionPrefix.length() + 1);
								Page staticPage = Page.fetchPage(this.handlerCtx.getSourceObjectStore(),
										this.handlerCtx.getUnmodifiableConnectionDefinition().getName(), 
										solutionName,
										updatedName);
								String staticPageReferenceName = staticPage.getPageId();
								// Each entry in the array is replaced by the page id, so the array
								// stored for the role holds reference names rather than page
								// names.
								staticPages[j] = staticPageReferenceName;
							}
							this.handlerCtx.getSolutionConfiguration().setStaticPages(roleNames[i], staticPages);
						}
					}
				}
			}
		}
	}

	private Folder getPagesFolder() {

		ObjectStore os = this.handlerCtx.getSourceObjectStore().getFetchlessCEObject();	

		String pagesFolderPath = new StringBuilder("/IBM Case Manager/Solutions/").append(
				this.handlerCtx.getSolutionName()).append("/").append("Pages").toString(); //$NON-NLS-1$

		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null, "Containees", null)); //$NON-NLS-1$

		Folder pagesFolder;
		try {
			// Returns null only when the folder does not exist. Any other engine error propagates.
			pagesFolder = Factory.Folder.fetchInstance(os, pagesFolderPath, null);
		} catch (EngineRuntimeException e) {
			pagesFolder = null;
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
				throw e;
		}
		return pagesFolder;
	}
	
	@SuppressWarnings("unchecked")
	private List<String> getStepPages() {
		// Callers get an empty list, never null, when there is no pages folder or no step pages.
		List<String> stepPages = new ArrayList<String>();
		Folder pagesFolder = getPagesFolder();
		if(pagesFolder != null){ 
			DocumentSet Docset = pagesFolder.get_ContainedDocuments();

			Iterator<Document> i = Docset.iterator();
			while(i.hasNext()){
				Document d = i.next();
				Integer type = d.getProperties().getInteger32Value("CmAcmType"); //$NON-NLS-1$
				if(type != null){
					Page.Type pageType = Page.Type.fromIntValue(type);
					if(pageType == Page.Type.STEP_PAGE 
							|| pageType == Page.Type.STEP_DEFAULT_PAGE 
							|| pageType == Page.Type.STEP_LAUNCH_DEFAULT_PAGE 
							|| pageType == Page.Type.STEP_LAUNCH_PAGE
							|| pageType == Page.Type.DYNAMIC_STEP_DEFAULT_PAGE
							|| pageType == Page.Type.DYNAMIC_STEP_PAGE){

						// The page name is the containment name of the document's first container.
						String containmentName = ((ReferentialContainmentRelationship) d.get_Containers().iterator().next()).get_ContainmentName();
						stepPages.add(containmentName);
					}
				}
			}
		}
		return stepPages;
	}

	private void recordRosterInfo() {
		// The stream has already been read by checkQueueDefinitions, so it is reopened again here.
		loadXMLStreams();
		
		VWSystemConfiguration sysconfig = new VWSystemConfiguration();

		sysconfig.importConfig(this.PEconfigXML);

		String name;

		VWRosterDefinition[] rosters = sysconfig.getRosterDefinitions();

	    // only the first roster definition is recorded
	    for (VWRosterDefinition roster : rosters){
			
	    	name = roster.getName();
			this.handlerCtx.getSolutionConfiguration().setRosterName(name);
			break;
		}
	
    }

	/**
	 * Context for this handler, adding access to the solution prefix.
	 */
	public interface Context extends DeploymentHandlerContext {
		/**
		 * Get the solution prefix.
		 * @return Solution prefix.
		 */
		public String getSolutionPrefix();
	}
}
