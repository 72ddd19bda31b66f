/*
 * Sets up a target object store for case management. It registers event actions, subscriptions and
 * change preprocessors on Content Engine classes and folders, creates a case-health sweep, and
 * keeps the operations component definition XML documents in step with the process engine queue
 * configuration. Every create method first looks its object up by display name or fixed id and
 * only creates what is missing, so running setup again adds only what was not there. All methods
 * share one lazily fetched ObjectStore and per-instance cached code modules, both reached through
 * the ObjectStoreReference given to the constructor. The update methods patch ids and a revision
 * into the stored definition XML. The transfer methods import that XML into the process engine,
 * rebuild the component descriptor, commit it and write it back to the stored document.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CmChangePreprocessorDefinition;
import com.filenet.api.admin.CodeModule;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.SubscribableClassDefinition;
import com.filenet.api.collection.CmChangePreprocessorActionSet;
import com.filenet.api.collection.CmChangePreprocessorDefinitionList;
import com.filenet.api.collection.CmSweepPolicyRelationshipSet;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.EventActionSet;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.collection.SubscriptionSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.SweepMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Connection;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.Subscribable;
import com.filenet.api.events.ClassSubscription;
import com.filenet.api.events.CmChangePreprocessorAction;
import com.filenet.api.events.EventAction;
import com.filenet.api.events.SubscribedEvent;
import com.filenet.api.events.Subscription;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.sweep.CmCustomSweepPolicy;
import com.filenet.api.sweep.CmPolicyControlledSweep;
import com.filenet.api.sweep.CmSweepAction;
import com.filenet.api.sweep.CmSweepPolicyRelationship;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.constants.Constants;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.integrator.ComponentDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each instance caches the object store and up to three code modules after first use. Later calls
 * see those cached objects, and refreshObjectStore refreshes only the store, not the modules, so
 * one instance serves one object store reference.
 */
public final class TargetOSConfig
{
  // Custom Object Events
  private final static Id DOCUMENT_FILE_CUSTOM_EVENT_ID     = new Id("{DEC2C561-C97B-41A7-95E8-4BF36B7A51D7}");
  
  /**
   * Each array lists the event classes one subscription fires on. createSubscription turns every
   * entry into one SubscribedEvent of that subscription, so the number of entries is the number of
   * subscribed events.
   */
  private static Id[] documentFileSubscribedEvents		      = { DOCUMENT_FILE_CUSTOM_EVENT_ID };
  private static Id[] caseSubfolderSubscribedEvents         = { Constants.Class_FileEvent, Constants.Class_UnfileEvent };
  /**
   * Creation only. createCaseClassSubscription pairs this list with isSynchronous false, so the
   * creation handler runs apart from the creating request rather than inside it.
   */
  private static Id[] asynchCaseSubscribedEvents            = { Constants.Class_CreationEvent };
  /**
   * Update, file and unfile on case folders. These are installed as a synchronous subscription for
   * every integration type, including CM8.
   */
  private static Id[] synchCaseSubscribedEvents             = { Constants.Class_UpdateEvent, Constants.Class_FileEvent,
		                                                        Constants.Class_UnfileEvent };
  /**
   * Task classes react to state changes and updates; createTaskClassSubscription binds this list
   * to one shared task action.
   */
  private static Id[] syncTaskSubscribedEvents              = { Constants.Class_ChangeStateEvent, Constants.Class_UpdateEvent };
  /**
   * Creation only, but synchronous: createCaseCreateSubfoldersSubscription passes true, unlike the
   * asynchronous creation list above.
   */
  private static Id[] synchCaseSubfoldersSubscribedEvents   = { Constants.Class_CreationEvent };

  /**
   * Each rule array holds a single custom event class id. createRuleSubscription wires each one to
   * its own action and subscription, the first on a class and the other three on a folder
   * instance.
   */
  private static Id[] ruleDeploymentSubscribedEvents        = { new Id("{D3EBBD4D-3508-4662-B783-98BC992FFDA8}") };
  private static Id[] ruleExportSubscribedEvents            = { new Id("{3DD8B8BE-73D6-4C04-8A81-816DAE438A3A}") };
  private static Id[] ruleResetSubscribedEvents             = { new Id("{49B538DF-4E7C-4004-AA47-1799A455A048}") };
  private static Id[] ruleDirValidationSubscribedEvents     = { new Id("{B4046129-07D9-4D0C-B27D-D844C1E5C20F}") };
  
  /**
   * Quick tasks are watched for create, state change, delete and update, the widest event set in
   * this class.
   */
  final Id[] quickTaskSubscribedEvent = {Constants.Class_CreationEvent, Constants.Class_ChangeStateEvent,
      Constants.Class_DeletionEvent, Constants.Class_UpdateEvent};
  
  /**
   * Creation and update only. createQuickTaskSubscriptions also reuses this list for the
   * attachment and attachment collection subscriptions.
   */
  final Id[] quickTaskAssignmentSubscribedEvent = {Constants.Class_CreationEvent, Constants.Class_UpdateEvent};
  
  /**
   * Case members are watched for creation and update only; deletions are not subscribed.
   */
  final Id[] caseMemberSubscribedEvent = {Constants.Class_CreationEvent,
      Constants.Class_UpdateEvent};
  
  /**
   * Stages react only to state changes, paired with a change preprocessor registered in
   * createCaseStageSubscriptions.
   */
  final Id[] stageSubscribedEvent = {Constants.Class_ChangeStateEvent};
  
  /**
   * The only source of the object store. getObjectStore fetches through it lazily, the code module
   * fetchers read through it directly, and the call cache is keyed by it.
   */
  private ObjectStoreReference osRef = null;
  /**
   * Cached CmAcmEventHandler code module from /CodeModules. It is filled on the first
   * fetchCodeModule call and then attached to every event and preprocessor action this instance
   * creates.
   */
  private CodeModule codeModule = null;
  private CodeModule rulesCodeModule = null;
  private CodeModule caseHealthCodeModule = null; 
  /**
   * Cached store, null until the first getObjectStore or refreshObjectStore call; every method
   * reaches the server through it.
   */
  private ObjectStore os = null;

  static final String CODE_MODULE_PATH="/CodeModules/CmAcmEventHandler";
  
  /**
   * Only stores the reference. No server call happens until a method first needs the object store.
   */
  public TargetOSConfig(ObjectStoreReference osReference)
  {
    this.osRef = osReference;
  }

  /**
   * Subscribes the given base class to the document file custom event, using a caller-chosen
   * subscription class. This is the only setup method here that takes a subscription class from
   * its caller.
   */
  public void createDocumentFileUnfileCustomEventClassSubscription(String baseClass, String subscriptionClass)
  {
	
		// The base class must already exist. A null definition aborts with the add-subscription
		// error, naming the class and the store, before any action or subscription is created.
		ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

		if (classDef == null)
		{
		  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				 "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
	                baseClass,
			        getObjectStore().get_SymbolicName());
		}

		// Returns an existing action whose display name matches ignoring case, or creates one
		// bound to the shared event handler code module with this handler class as ProgId.
		EventAction eventAction = createEventAction("CmAcmDocumentFileUnfileCustomEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.DocumentFileUnfileCustomEventHandler");

		String subName = "CmAcmDocumentFileUnfileCustomEventSubscription";
	
	    // Synchronous and saved at once. If a subscription with this display name already exists,
	    // it is returned unchanged, and its class, events and action are not checked against these
	    // arguments.
	    createSubscription(subName, subscriptionClass, classDef, eventAction, documentFileSubscribedEvents, null, true, true);
  }

  /**
   * Gives case subfolder classes a synchronous file/unfile subscription backed by the case
   * subfolder handler.
   */
  public void createCaseSubfolderSubscription(String baseClass)
  {

    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
			 "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }
    
    EventAction eventAction = createEventAction("CmAcmCaseSubfolderEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderEventHandler");

    String subName = "CmAcmCaseSubfolderFileUnfileSubscription";
    
    // A null subscription class is passed straight to the factory when the class subscription is
    // created.
    createSubscription(subName, null, classDef, eventAction, caseSubfolderSubscribedEvents, null, true, true);
  }
  
  /**
   * Ensures a synchronous creation subscription on the base class whose handler builds case
   * subfolders.
   */
  public void createCaseCreateSubfoldersSubscription(String baseClass)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
                 baseClass,
                 getObjectStore().get_SymbolicName());
    }
    
    EventAction eventAction = createEventAction("CmAcmCreateCaseSubfoldersEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateSubfoldersEventHandler");

    String subName = "CmAcmCreateCaseSubfoldersSubscription";
    
    createSubscription(subName, null, classDef, eventAction, synchCaseSubfoldersSubscribedEvents, null, true, true);
  }
  
  /**
   * Installs the case folder subscriptions. The file/unfile/update one is always installed; the
   * creation one is installed only when the integration type is not CM8.
   */
  public void createCaseClassSubscription(String baseClass, IntegrationType integrationType)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    		  "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }

    // This action is looked up or created first, and the second action below reuses the same
    // variable only after this subscription is saved.
    EventAction eventAction = createEventAction("CmAcmCaseEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.CaseEventHandler");

    String subName = "CmAcmCaseFolderFileUnfileAndUpdateSubscription";
    
    createSubscription(subName, null, classDef, eventAction, synchCaseSubscribedEvents, null, true, true);

    // CM8 integrations skip the asynchronous creation subscription.
    // createCM8CaseFolderStateChangeSubscription instead deletes that subscription by name and
    // adds a CM8-specific creation handler.
    if (integrationType != IntegrationType.CM8) 
    	{
	        eventAction = createEventAction("CmAcmCaseCreationEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.P8CaseCreationEventHandler");
	
	        subName = "CmAcmCaseFolderCreationSubscription";
	        
	        // isSynchronous is false here, so case creation handling is not part of the creating
	        // transaction, unlike the update/file/unfile subscription above.
	        createSubscription(subName, null, classDef, eventAction, asynchCaseSubscribedEvents, null, false, true);
        }
  }

  /**
   * Subscribes one task class to state change and update events. Every task class shares
   * CmAcmTaskEventAction but gets its own subscription.
   */
  public void createTaskClassSubscription(String baseClass)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    		  "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }

    EventAction eventAction = createEventAction("CmAcmTaskEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.TaskEventHandler");

    // The name comes from the class, e.g. baseClass "ClaimTask" gives "ClaimTaskSubscription". Two
    // task classes therefore never collide in the name lookup inside createSubscription.
    String subName = baseClass + "Subscription";
    
    createSubscription(subName, null, classDef, eventAction, syncTaskSubscribedEvents, null, true, true);
  }
  
  /**
   * Only makes sure the workflow launch action exists; no subscription is created. The class
   * lookup only checks that the base class exists and raises the add-event error if it does not.
   */
  public void createTaskWorkflowLaunchEventAction(String baseClass)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    		 "A0217E.REINIT_ADD_EVENT_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }
    
    createEventAction("CmAcmTaskWorkflowLaunchEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.TaskWorkflowLaunchEventHandler");
  }
  
  /**
   * Find-or-create for a change preprocessor action, matched by display name over all preprocessor
   * actions of the object store. When the action exists, codeModuleClassName is ignored and the
   * stored ProgId and code module are kept.
   */
  public CmChangePreprocessorAction createChangePreprocessorAction(String name, String codeModuleClassName)
  {
	  CmChangePreprocessorAction cpa = null;
	  CmChangePreprocessorActionSet cpaSet = getObjectStore().get_ChangePreprocessorActions();
	  
	  // A null action set is treated like an empty one: nothing is matched and a new action is
	  // created below.
	  if (cpaSet != null)
	  {
	      for (@SuppressWarnings("unchecked")
	      Iterator<CmChangePreprocessorAction> iter = cpaSet.iterator(); iter.hasNext(); )
	      {
	        CmChangePreprocessorAction cpaTemp = iter.next();

	        String cpaName = cpaTemp.get_DisplayName();

	        // Case-insensitive match, so "ACM Stage Change Preprocessor Action" and "acm stage
	        // change preprocessor action" name the same action.
	        if (cpaName.equalsIgnoreCase(name))
	        {
	        	cpa = cpaTemp;
	        	break;
	        }
	      }
	  }

	  if (cpa == null)
      {
		  // New actions always take the shared event handler code module; only the ProgId differs
		  // between preprocessors.
		  cpa = Factory.CmChangePreprocessorAction.createInstance(getObjectStore(), "CmChangePreprocessorAction");
          cpa.set_DisplayName(name);
		  cpa.set_ProgId(codeModuleClassName);
		  cpa.set_CodeModule(fetchCodeModule());
		  cpa.set_IsEnabled(Boolean.TRUE);
		  // Saved with REFRESH so the returned object is persisted and refreshed from the server
		  // before createChangePreprocessorDefinitions binds it to a class.
		  cpa.save(RefreshMode.REFRESH);
	  }

	  return cpa;
  }
  
  /**
   * Attaches the given preprocessor action to a class through a named definition. The class
   * definition is saved only when no definition with that display name exists yet.
   */
  public void createChangePreprocessorDefinitions(String classSymName, CmChangePreprocessorAction cpa, String name)
  {
	  // Fetched as a SubscribableClassDefinition because change preprocessor definitions are read
	  // from and set on that type.
	  SubscribableClassDefinition  classDef = Factory.SubscribableClassDefinition.fetchInstance(getObjectStore(), classSymName, null);
	  
	  CmChangePreprocessorDefinition cpd = null;
	  CmChangePreprocessorDefinitionList cpdl = classDef.get_ChangePreprocessorDefinitions();
	  
	  if (cpdl != null)
	  {
	      for (@SuppressWarnings("unchecked")
	      Iterator<CmChangePreprocessorDefinition> iter = cpdl.iterator(); iter.hasNext(); )
	      {
	    	      	  CmChangePreprocessorDefinition cpdTemp = iter.next();
	
	          String cpdName = cpdTemp.get_DisplayName();
	
	          // Matched by display name ignoring case. When found, the method returns without
	          // touching the action the definition points to.
	          if (cpdName.equalsIgnoreCase(name))
	          {
	              cpd = cpdTemp;
	              break;
	          }
	      }
	  }
   
	  if (cpd == null)
	  {
	      // The definition is added to the class's existing list, or to a new list if the class
	      // has none. The change takes effect when the class definition is saved.
	      if (cpdl == null)
	      {
	          cpdl = Factory.CmChangePreprocessorDefinition.createList();
	      }
	      cpd = Factory.CmChangePreprocessorDefinition.createInstance();
	      cpd.set_ChangePreprocessorAction(cpa);
	      cpd.set_DisplayName(name);
	      cpd.set_IsEnabled(Boolean.TRUE);
	      // The new definition is appended, so definitions already on the class stay in place and
	      // keep their positions.
	      cpdl.add(cpd);
	      classDef.set_ChangePreprocessorDefinitions(cpdl);
	      classDef.save(RefreshMode.REFRESH);
	  }
  }
  
  /**
   * Registers the four rule handlers, all loaded from the rules code module. Deployment is a class
   * subscription on baseClass. Export, reset and directory validation are instance subscriptions
   * on the given folder.
   */
  public void createRuleSubscription(String baseClass, Folder ibmCaseManagerFldr)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    		  "A0216E.REINIT_ADD_SUBSCRIP_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }

    // The rules code module is fetched once and passed to every action below. Any new rule action
    // therefore gets the rules module rather than the shared event handler module.
    CodeModule rulesCodeModule = fetchRulesCodeModule();
    
    EventAction deployEventAction = createEventAction("CmAcmRuleDeploymentCustomEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleDeploymentEventHandler", rulesCodeModule);

    String deploySubName = "CmAcmRuleDeploymentCustomEventSubscription";
    
    // Deployment events are subscribed on the class, so instances of subclasses are covered too,
    // because createSubscription asks for subclasses to be included.
    createSubscription(deploySubName, null, classDef, deployEventAction, ruleDeploymentSubscribedEvents, null, true, true);

    EventAction exportEventAction = createEventAction("CmAcmRuleExportCustomEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleProjectExportEventHandler", rulesCodeModule);

    String exportSubName = "CmAcmRuleExportCustomEventSubscription";
    
    // The target is a Folder, not a ClassDefinition, so createSubscription builds an instance
    // subscription on that single folder.
    createSubscription(exportSubName, null, ibmCaseManagerFldr, exportEventAction, ruleExportSubscribedEvents, null, true, true);
    
    EventAction resetEventAction = createEventAction("CmAcmRuleResetCustomEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleResetEventHandler", rulesCodeModule);

    String resetSubName = "CmAcmRuleResetCustomEventSubscription";
    
    createSubscription(resetSubName, null, ibmCaseManagerFldr, resetEventAction, ruleResetSubscribedEvents, null, true, true);
    
    EventAction validateEventAction = createEventAction("CmAcmRuleDirectoryValidationCustomEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.ILogDirectoryValidationEventHandler", rulesCodeModule);

    String validateSubName = "CmAcmRuleDirectoryValidationEventSubscription";
    
    createSubscription(validateSubName, null, ibmCaseManagerFldr, validateEventAction, ruleDirValidationSubscribedEvents, null, true, true);
  }
  
  /**
   * Uses the shared event handler code module; on the first call this fetches and caches
   * CmAcmEventHandler.
   */
  public EventAction createEventAction(String name, String codeModuleClassName)
  {
    return createEventAction(name, codeModuleClassName, fetchCodeModule());
  }
  
  /**
   * Find-or-create by display name over the object store's event actions. The codeModule and class
   * name are applied only when creating; an existing action keeps whatever it already had.
   */
  public EventAction createEventAction(String name, String codeModuleClassName, CodeModule codeModule)
  {
    EventAction ea = null;
    // Each call reads the store's event action set again, so an action created by an earlier call
    // in the same run can be found.
    EventActionSet eaSet = getObjectStore().get_EventActions();
    
    if (null != eaSet)
    {
      for (@SuppressWarnings("unchecked")
      Iterator<EventAction> iter = eaSet.iterator(); iter.hasNext(); )
      {
        EventAction eaTemp = iter.next();

        String eaName = eaTemp.get_DisplayName();

        // Case-insensitive comparison: "CmAcmCaseEventAction" matches "cmacmcaseeventaction".
        if (eaName.equalsIgnoreCase(name))
        {
          ea = eaTemp;
          break;
        }
      }
    }

    if (ea == null)
    {
      // New actions are enabled at creation and saved with REFRESH so they can be referenced by a
      // subscription right away.
      ea = Factory.EventAction.createInstance(getObjectStore(), "EventAction");
      ea.set_DisplayName(name);
      ea.set_IsEnabled(Boolean.TRUE);
      ea.set_CodeModule(codeModule);
      ea.set_ProgId(codeModuleClassName);
      ea.save(RefreshMode.REFRESH);
    }

    return ea;
  }
  
  /**
   * Only ensures the BPM workflow launch action exists. As with
   * createTaskWorkflowLaunchEventAction, the base class is only validated and no subscription is
   * created.
   */
  public void createIBMBPMWorkflowLaunchEventAction(String baseClass)
  {
    ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);

    if (classDef == null)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    		  "A0217E.REINIT_ADD_EVENT_ERROR",
              baseClass,
              getObjectStore().get_SymbolicName());
    }
    
    createEventAction("CmAcmOneBPMWorkflowLaunchEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.TaskWLEWorkflowLaunchEventHandler");
  }
  
  /**
   * Replaces the asynchronous case folder creation subscription with a CM8 creation subscription
   * on CmAcmCaseFolder. A missing class throws the class-not-found error.
   */
  public void createCM8CaseFolderStateChangeSubscription()
  {
	  Id[] caseCreationSubscribedEvent = { Constants.Class_CreationEvent };
	
	  ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(),
	        "CmAcmCaseFolder", null);
	  
	  if (classDef != null){
		  //find and delete the existing prior subscription "CmAcmCaseFolderCreationSubscription"
		  Subscription sub = getSubscription("CmAcmCaseFolderCreationSubscription");
		  if( sub != null) {
			  // delete() only marks the subscription; save commits the removal, so the previous
			  // creation handler is gone before the CM8 subscription is added.
			  sub.delete();
			  sub.save(RefreshMode.REFRESH);
		  }
		  
		  	// The CM8 action is created or reused like any other event action, with the shared
		  	// event handler module.
		  	EventAction eventAction = createEventAction("CmAcmCreateCM8CaseEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.CM8CaseCreationEventHandler");
	
	        String subName = "CmAcmCreateCM8CaseSubscription";
	        
	        // The subscription class equals the display name, and isSynchronous is false, matching
	        // the asynchronous creation subscription it replaces.
	        createSubscription(subName, "CmAcmCreateCM8CaseSubscription", classDef, eventAction, caseCreationSubscribedEvent, null, false, true);
		
	  } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
	      
      
    }
  }
  
  /**
   * Sets up quick task, assignment, attachment and attachment collection subscriptions in that
   * order. Each class is checked just before its own setup, so a missing later class throws after
   * the earlier ones are already saved. Because every step is find-or-create, a rerun repeats
   * those steps without duplicates.
   */
  public void createQuickTaskSubscriptions()
  {
    /* --- create quick task subscription --- */
    ClassDefinition quickTaskClassDef = Factory.ClassDefinition.fetchInstance(
        getObjectStore(), "IcnQuickTask", null);
    
    if (quickTaskClassDef != null){

        // Action, subscription, then preprocessor. The preprocessor definition needs the action
        // object returned by createChangePreprocessorAction.
        EventAction eventAction = createEventAction("CmAcmQuickTaskEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskEventHandler");
  
        String subName = "CmAcmQuickTaskSubscription";
        
        createSubscription(subName, null, quickTaskClassDef, eventAction, quickTaskSubscribedEvent, null, true, true);
  
        CmChangePreprocessorAction quickTaskCPA = createChangePreprocessorAction("ACM Quick Task Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskChangePreprocessor");
        // The symbolic name passed here must match the class fetched above, because
        // createChangePreprocessorDefinitions fetches the class again by name.
        createChangePreprocessorDefinitions("IcnQuickTask", quickTaskCPA, "ACM Quick Task Change Preprocessor Definition");
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "IcnQuickTask",
                  getObjectStore().get_SymbolicName());
    }
    
    /* --- create quick task assignment subscription --- */
    ClassDefinition quickTaskAssignmentClassDef = Factory.ClassDefinition.fetchInstance(getObjectStore(),
        "IcnQuickTaskAssignment", null);
    if (quickTaskAssignmentClassDef != null){
      EventAction eventAction = createEventAction("CmAcmQuickTaskAssignmentEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentEventHandler");

      String subName = "CmAcmQuickTaskAssignmentSubscription";
      
      createSubscription(subName, null, quickTaskAssignmentClassDef, eventAction, quickTaskAssignmentSubscribedEvent, null, true, true);

      CmChangePreprocessorAction quickTaskAssignmentCPA = createChangePreprocessorAction("ACM Quick Task Assignment Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentChangePreprocessor");
      // Same pattern as the quick task block, with assignment-specific action and definition
      // names.
      createChangePreprocessorDefinitions("IcnQuickTaskAssignment", quickTaskAssignmentCPA, "ACM Quick Task Assignment Change Preprocessor Definition");
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "IcnQuickTaskAssignment",
                  getObjectStore().get_SymbolicName());
    }
    
    /* --- create quick task attachment subscription --- */
    ClassDefinition quickTaskAttachmentClassDef = Factory.ClassDefinition.fetchInstance(getObjectStore(),
        "IcnAttachmentBase", null);
    
    if (quickTaskAttachmentClassDef != null){
      
      EventAction eventAction = createEventAction("CmAcmQuickTaskAttachmentEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentEventHandler");
    
      String subName = "CmAcmQuickTaskAttachmentSubscription";
      
      // Attachments get only a subscription, no change preprocessor, and reuse the assignment
      // event list (creation and update).
      createSubscription(subName, null, quickTaskAttachmentClassDef, eventAction, quickTaskAssignmentSubscribedEvent, null, true, true);
      
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "IcnAttachmentBase",
                  getObjectStore().get_SymbolicName());
    }
    
    ClassDefinition quickTaskAttachmentCollectionClassDef = Factory.ClassDefinition.fetchInstance(getObjectStore(),
        "IcnQuickTaskAttachmentCollection", null);
    if (quickTaskAttachmentCollectionClassDef != null){
      EventAction eventAction = createEventAction("CmAcmQuickTaskAttachmentCollectionEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentCollectionEventHandler");

      String subName = "CmAcmQuickTaskAttachmentCollectionSubscription";
      
      // Attachment collections also reuse the assignment event list and get no preprocessor.
      createSubscription(subName, null, quickTaskAttachmentCollectionClassDef, eventAction, quickTaskAssignmentSubscribedEvent, null, true, true);
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "IcnAttachmentCollectionBase",
                  getObjectStore().get_SymbolicName());
    }
    
    
  }
  
  /**
   * Sets property-definition values on three calendar classes. Each class is fetched, its matching
   * property definitions are edited in memory, and it is saved before the next class is fetched.
   */
  public void setCalendarServiceSecurityProxy()
  {
      ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(
          getObjectStore(), "CmAcmCalendarService", null);
      // Walks every property definition of the class and edits only those whose symbolic name
      // matches exactly, case-sensitive.
      PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
      Iterator<PropertyDefinition> iter = pdl.iterator();
      while (iter.hasNext())
      {
        PropertyDefinition pd = iter.next();
        String symName = pd.get_SymbolicName();
        if (symName.equals("CmAcmParentDeployedCaseType"))
        {
            // putValue changes only the local copy of the property definition; nothing persists
            // until classDef.save below.
            pd.getProperties().putValue("SecurityProxyType", 2);
            pd.getProperties().putValue("TargetAccessRequired", 1);
        }
      }
      
      // Saving the class definition writes back all edited property definitions in one call.
      classDef.save(RefreshMode.REFRESH);
      
      // The same local variables are reused for the next class, which is fetched fresh from the
      // object store.
      classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), "CmAcmCalendarSubscription", null);
      
      pdl = classDef.get_PropertyDefinitions();
      iter = pdl.iterator();
      while (iter.hasNext())
      {
        PropertyDefinition pd = iter.next();
        String symName = pd.get_SymbolicName();
        if (symName.equals("CmAcmCalendarService"))
        {
            pd.getProperties().putValue("TargetAccessRequired", 1);
        }
      }
      
      classDef.save(RefreshMode.REFRESH);
      
      classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), "CmAcmCaseCalendarSubscription", null);
      
      pdl = classDef.get_PropertyDefinitions();
      iter = pdl.iterator();
      while (iter.hasNext())
      {
        PropertyDefinition pd = iter.next();
        String symName = pd.get_SymbolicName();
        // On this class two properties, CmAcmCalendarService and CmAcmCaseFolder, get
        // TargetAccessRequired set.
        if (symName.equals("CmAcmCalendarService"))
        {
            pd.getProperties().putValue("TargetAccessRequired", 1);
        }
        else if (symName.equals("CmAcmCaseFolder"))
        {
            pd.getProperties().putValue("TargetAccessRequired", 1);
        }
    
      }
      
      classDef.save(RefreshMode.REFRESH);
      
  }
  
  /**
   * Subscribes CmAcmCaseMember to creation and update and registers its change preprocessor. The
   * class-not-found error is thrown only after the lookup fails.
   */
  public void createCaseMemberSubscriptions()
  {
    /* --- create case member subscription --- */
    ClassDefinition caseMemberClassDef = Factory.ClassDefinition.fetchInstance(
        getObjectStore(), "CmAcmCaseMember", null);
    
    if (caseMemberClassDef != null){

      EventAction eventAction = createEventAction("CmAcmCaseMemberEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberEventHandler");

      String subName = "CmAcmCaseMemberSubscription";
      
      createSubscription(subName, null, caseMemberClassDef, eventAction, caseMemberSubscribedEvent, null, true, true);

      CmChangePreprocessorAction caseMemberCPA = createChangePreprocessorAction("ACM Case Member Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberChangePreprocessor");
      // The definition name is matched ignoring case, so rerunning does not add a second
      // definition to the class.
      createChangePreprocessorDefinitions("CmAcmCaseMember", caseMemberCPA, "ACM Case Member Change Preprocessor Definition");
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "CmAcmCaseMember",
                  getObjectStore().get_SymbolicName());
    }
  }
  
  /**
   * Subscribes CmAcmStage to state changes and adds its change preprocessor, mirroring
   * createCaseMemberSubscriptions.
   */
  public void createCaseStageSubscriptions()
  {
    /* --- create stage subscription --- */
    ClassDefinition stageClassDef = Factory.ClassDefinition.fetchInstance(
        getObjectStore(), "CmAcmStage", null);
    
    if (stageClassDef != null){

      EventAction eventAction = createEventAction("CmAcmStageEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.StageEventHandler");

      String subName = "CmAcmStageSubscription";
      
      createSubscription(subName, null, stageClassDef, eventAction, stageSubscribedEvent, null, true, true);
      
      CmChangePreprocessorAction stageCPA = createChangePreprocessorAction("ACM Stage Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.StageChangePreprocessor");
      createChangePreprocessorDefinitions("CmAcmStage", stageCPA, "ACM Stage Change Preprocessor Definition");
    } else {
    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
                  "CmAcmStage",
                  getObjectStore().get_SymbolicName());
    }
  }
  
  /**
   * Prepares case health analysis. It ensures a control object with a fixed id, a sweep action in
   * the case health code module, and a custom sweep policy on CmAcmCaseFolder. Each object is
   * fetched by fixed id and created only when the fetch fails with E_OBJECT_NOT_FOUND; any other
   * exception is rethrown.
   */
  public void createCaseHealthSweeps()
  {
    // A local variable that hides the os field; it holds the same cached store returned by
    // getObjectStore.
    ObjectStore os = getObjectStore();
	CodeModule codeModule = fetchCaseHealthCodeModule();
	
	CmAbstractPersistable cogCtl = null;
	try {
		// The control object is looked up by its fixed id. Absence is detected through the
		// exception code rather than a null result.
		cogCtl = Factory.CmAbstractPersistable.fetchInstance(os, "CmAcmCognitiveCaseControl", CEConstants.COGNITIVE_CASE_CONTROL_ID, null);
	} catch (EngineRuntimeException e) {
		if( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND ) {
			cogCtl = Factory.CmAbstractPersistable.createInstance(os, "CmAcmCognitiveCaseControl", CEConstants.COGNITIVE_CASE_CONTROL_ID);
			// The timestamp is explicitly stored as null when the object is first created; an
			// existing object is left as it is.
			cogCtl.getProperties().putValue("CmAcmInitialProcessTimeStamp", (Date)null);
			cogCtl.save(RefreshMode.REFRESH);
		} else
			throw e;
	}
 
	// --------------------------------------------------------------------
    // Case Analysis Sweep Action
    // --------------------------------------------------------------------
    // Fetch the sweep action if it already exists, otherwise create it
	CmSweepAction sweepAction = null;
	try {
		// Fixed-id lookup again, so every run refers to the same sweep action.
		sweepAction = Factory.CmSweepAction.fetchInstance(os, CEConstants.ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_ID, null);
	}
	catch (EngineRuntimeException e) {
		if( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND ) {
			// A new action takes the case health code module and the sweep handler ProgId. An
			// existing action keeps its stored settings.
			sweepAction = Factory.CmSweepAction.createInstance(os, null, CEConstants.ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_ID);
			sweepAction.set_DisplayName("Case Health Analysis Sweep Action");
			sweepAction.set_CodeModule(codeModule);
			sweepAction.set_ProgId("com.ibm.ecm.extension.icm.casehealth.sweephandler.CaseAnalysisSweep");
			sweepAction.save(RefreshMode.REFRESH);
		}
		else throw e;
	}

    // --------------------------------------------------------------------
    // Case Health Analysis Sweep Policy on the case folder class
    // --------------------------------------------------------------------
	// fetch the sweep policy if it already exists, otherwise create it
	// we have to link our custom sweep action to a sweep policy
	ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), "CmAcmCaseFolder", null);

	if (classDef != null)
	{
		CmCustomSweepPolicy sweepPolicy = null;
		try {
			// An existing policy is left untouched, including its enabled flag and worker limit;
			// only a newly created policy goes through the steps below.
			sweepPolicy = Factory.CmCustomSweepPolicy.fetchInstance(os, CEConstants.ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_ID, null);
		}
		catch (EngineRuntimeException e) {
			if( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND ) {
				sweepPolicy = Factory.CmCustomSweepPolicy.createInstance(os, null, CEConstants.ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_ID);
				
				sweepPolicy.set_DisplayName("Case Health Analysis Custom Policy");
				sweepPolicy.set_EffectiveStartDate(null);
				sweepPolicy.set_EffectiveEndDate(null);
				// Selects case folders that do not yet have a health condition that is finalized
				// and comes from the 'CaseAnalysisSweep' provider, so folders already analysed by
				// this provider drop out of later sweeps.
				sweepPolicy.set_FilterExpression("NOT (CmAcmHealthConditions SATISFIES (CmAcmIsDataFinalized = True AND CmAcmHealthProviderSymbolicName = 'CaseAnalysisSweep'))");
				// Subclasses of CmAcmCaseFolder are swept as well.
				sweepPolicy.set_IncludeSubclassesRequested(Boolean.TRUE);
				sweepPolicy.set_IsEnabled(Boolean.FALSE); // start with disabled, will re-enable later
				sweepPolicy.set_SweepAction(sweepAction);
				sweepPolicy.set_SweepMode(SweepMode.SWEEP_MODE_NORMAL);
				sweepPolicy.set_SweepTarget(classDef);
				// The policy must be saved before its sweep relationships can be read below.
				sweepPolicy.save(RefreshMode.REFRESH);
				
		        // limit the first policy controlled sweep to a single worker
				CmSweepPolicyRelationshipSet sweepPolicySet = sweepPolicy.get_SweepSubscriptions();
		        // If the saved policy has no sweep relationship yet, this block is skipped and the
		        // policy stays saved but disabled.
		        Iterator iter = sweepPolicySet.iterator();
		        if( iter.hasNext() ) {
		        	// Only the first relationship is used; its sweep is limited to one worker
		        	// before the policy is enabled.
		        	CmSweepPolicyRelationship r = (CmSweepPolicyRelationship)iter.next();
		        	CmPolicyControlledSweep sweep = r.get_Sweep();
	                sweep.set_MaxSweepWorkers(1);
	                sweep.save(RefreshMode.REFRESH);
	                
	                // now enable the sweep policy
	                sweepPolicy.set_IsEnabled(Boolean.TRUE);
	                // Enabling comes after the worker limit is saved, so the policy does not start
	                // before that limit is in place.
	                sweepPolicy.save(RefreshMode.REFRESH);
		        }
			}
			else throw e;
		}
	} 
	else
	{
	    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
	            "A0479E.REINIT_CREATE_SUBSCRIP_CLASS_NOT_FOUND",
	             "CmAcmCaseFolder",
	             os.get_SymbolicName());
	}
  }
  
  /**
   * Find-or-create for subscriptions, matched by display name ignoring case. A class target gets a
   * class subscription that includes subclasses; any other target gets an instance subscription.
   * The target must implement Subscribable or the cast fails with ClassCastException.
   */
  public Subscription createSubscription(String name, String subscriptionClass, IndependentObject target, EventAction ea, Id[] subscribedEvents, String filterExpression, boolean isSynchronous, boolean save)
  {
    // An existing subscription is returned as is; none of the other arguments are applied to it.
    Subscription sub = getSubscription(name);

    if (sub != null)
    {
    	return sub;
    }

    if (target instanceof ClassDefinition)
    {
      // subscriptionClass picks the subscription's class; null is handed to the factory unchanged.
      ClassSubscription subClass = Factory.ClassSubscription.createInstance(getObjectStore(), subscriptionClass);
      sub = subClass;
      subClass.set_IncludeSubclassesRequested(Boolean.TRUE);
      sub.set_SubscriptionTarget((Subscribable)target);
    }
    else
    {
      // The instance subscription is always created with a null class, so subscriptionClass is
      // ignored for non-class targets.
      sub = Factory.InstanceSubscription.createInstance(getObjectStore(), null);
      sub.set_SubscriptionTarget((Subscribable)target);
    }  

    sub.set_DisplayName(name);
    sub.set_EventAction(ea);
    sub.set_IsEnabled(Boolean.TRUE);
    sub.set_IsSynchronous(isSynchronous);

    // Null and empty filters both leave the filter unset, e.g. "" behaves like null.
    if (filterExpression != null && filterExpression.length() > 0)
    {
      sub.set_FilterExpression(filterExpression);
    }

    // A fresh list is built each time, one SubscribedEvent per id; an empty id array gives a
    // subscription with no events.
    SubscribedEventList subEventList = Factory.SubscribedEvent.createList();
    
    for (int idx = 0; idx < subscribedEvents.length; idx++)
    {
      // getInstance builds a reference from the id without a separate fetch; the id is only
      // checked when the subscription is saved.
      EventClassDefinition evDef = Factory.EventClassDefinition.getInstance(getObjectStore(), subscribedEvents[idx]);
      SubscribedEvent subEvent = Factory.SubscribedEvent.createInstance();
      subEvent.set_EventClass(evDef);

      subEventList.add(subEvent);
    }

    sub.set_SubscribedEvents(subEventList);

    // When save is false the caller receives an unsaved subscription and must save it; every call
    // in this class passes true.
    if (save)
    {
    	sub.save(RefreshMode.REFRESH);
    }

    return sub;
  }

  /**
   * Finds a subscription by display name, ignoring case, or returns null. It refreshes the store
   * first so subscriptions saved earlier, or deleted by another session, are reflected.
   */
  public Subscription getSubscription(String name)
  {
    Subscription sub = null;
    ObjectStore os = getObjectStore();
    // Without the refresh the Subscriptions property could hold values fetched before a
    // subscription was created in this run, and the same name could be created twice.
    os.refresh();

    // If the refreshed store did not return the Subscriptions property, the lookup reports no
    // match and returns null.
    if (os.getProperties().isPropertyPresent("Subscriptions"))
    {
      SubscriptionSet subscriptions = os.get_Subscriptions();

      if (null != subscriptions)
      {
        for (@SuppressWarnings("unchecked")
        Iterator<Subscription> iter = subscriptions.iterator(); iter.hasNext(); )
        {
          Subscription subTemp = iter.next();

          String[] displayNameArray = { "DisplayName" };

          // DisplayName is fetched on each subscription before it is read, one server call per
          // subscription in the set.
          subTemp.fetchProperties(displayNameArray);
          
          String subName = subTemp.get_DisplayName();

          if (subName.equalsIgnoreCase(name))
          {
            sub = subTemp;
            break;
          }
        }
      }
    }

    return sub;
  }
  
  /**
   * Fetches the store once through osRef and then keeps returning the cached object; nothing here
   * refreshes it.
   */
  private ObjectStore getObjectStore()
  {
    if (this.os == null)
    {
      this.os = ((ObjectStore) this.osRef.fetchCEObject());
    }
    
    return this.os;
  }
  
  /**
   * First call fetches the store; later calls refresh the cached object in place, so values
   * fetched earlier are reread from the server.
   */
  public void refreshObjectStore()
  {
    if (this.os == null)
    {
      this.os = ((ObjectStore) this.osRef.fetchCEObject());
    }
    else
    {
      this.os.refresh();
    }
  }

  /**
   * Looks up CmAcmEventHandler in /CodeModules through CEObject.getDocument once per instance.
   * Later calls return the cached object even if the module is updated on the server.
   */
  private CodeModule fetchCodeModule()
  {

    if (this.codeModule == null)
    {
      Folder folder = (Folder)this.osRef.fetchCEObject().fetchObject(
     	        "Folder",
     	          "/CodeModules", 
     	          null);
      this.codeModule = (CodeModule) CEObject.getDocument(this.osRef,
    		  															folder,
    		  															  "CmAcmEventHandler");
    }

    return this.codeModule;
  }
  
  /**
   * Same caching pattern for the CmAcmRuleDeploymentAndOperations module used by the rule event
   * actions.
   */
  private CodeModule fetchRulesCodeModule()
  {
    if (this.rulesCodeModule == null)
    {
  	  Folder folder = (Folder)this.osRef.fetchCEObject().fetchObject(
    	        "Folder",
    	          "/CodeModules", 
    	          null);
      
      this.rulesCodeModule = (CodeModule) CEObject.getDocument( this.osRef,  
    		  													folder, 
    		  													  "CmAcmRuleDeploymentAndOperations");
    }

    return this.rulesCodeModule;
  }

  /**
   * Same caching pattern for the CmAcmCaseHealthAnalysis module used by the sweep action.
   */
  private CodeModule fetchCaseHealthCodeModule()
  {
    if (this.caseHealthCodeModule == null)
    {
  	  Folder folder = (Folder)this.osRef.fetchCEObject().fetchObject(
    	        "Folder",
    	          "/CodeModules",
    	          null);

      this.caseHealthCodeModule = (CodeModule) CEObject.getDocument( this.osRef,  
    		  													folder, 
    		  													  "CmAcmCaseHealthAnalysis");
    }

    return this.caseHealthCodeModule;
  }

  /**
   * Checks that every grantee name resolves to a security principal through the store's
   * connection. The two special markers are skipped. The first failing lookup ends the method with
   * that exception, so true means every other name resolved; an empty array also gives true.
   */
  public boolean authenticateGrantees(String grantees[]) throws Exception 
  {
	  ObjectStore objStore = getObjectStore();  
	  Connection conn = objStore.getConnection();
	  
	  for (int i = 0; i< grantees.length; i++) {
		  // skip the #CREATOR-OWNER constant and #AUTHENTICATED-USERS constant
		  if (grantees[i].equals("#CREATOR-OWNER") || grantees[i].equals("#AUTHENTICATED-USERS")  )
		  	continue;
		  else {
		     try {
				 // The fetched principal is discarded; only whether the fetch succeeds matters.
				 Factory.SecurityPrincipal.fetchInstance(conn, grantees[i] , null);
		     }
		     catch (Exception ex) {
		    	 throw ex;
		     }
		  }
	  }
	  
	  return true;
  }  
  
  // -----------------------------------------------------------------
  // Update the CmAcmCaseOperationsComponentDefinition document with
  // this object store's ids and the given queue revision
  // -----------------------------------------------------------------
  public void updateCaseOperationsComponentDefinitionFile(Long revision) throws Exception {
	  
	  // Writes three ids into the component descriptor held in the stored definition document: the
	  // object store id, the code module's version series id and its document id. It also replaces
	  // the revision, then checks the document in.
	  ObjectStore TOS = getObjectStore();
	  // A GUID string is 36 characters plus two braces, e.g. "{" + 36 + "}" = 38. Each replacement
	  // below copies exactly this many characters.
	  final int GUID_LENGTH = 38;  // a GUID length in characters
	  String tosID = TOS.get_Id().toString();
	  String versionID = null;
	  String docID = null; 
	  // -----------------------------------------------------------
	  // locate the ID Version ID for the CmAcmCaseOperations
	  // -----------------------------------------------------------
	  Folder folder = (Folder) TOS.fetchObject("Folder", "/CodeModules", null);
      // The CmAcmCaseOperations code module supplies the document id and version series id written
      // into the jar file URL.
      com.filenet.api.core.Document doc = CEObject.getDocument(new ObjectStoreReference(TOS), folder,
              "CmAcmCaseOperations");
      if (doc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0602E.CASE_OPERATIONS_CODE_MODULE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());          
      }
      else {
    	  docID = doc.get_Id().toString();
    	  versionID = doc.get_VersionSeries().get_Id().toString();
      }
      
      // -----------------------------------------------------------
      // locate the CmAcmCaseOpeartionComponentDefinition document under the
      // "IBM Case Manager" folder. Open the document, find the
      // F_componentDescriptor field and store it in the Value tag.
      // -----------------------------------------------------------
      folder = (Folder) TOS.fetchObject("Folder", "/IBM Case Manager", null);
      if (folder == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
      }

      doc = CEObject.getDocument(new ObjectStoreReference(TOS), folder,
	                         "CmAcmCaseOperationsComponentDefinition");
      if (doc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  
      }
      // Only the first content element is read. With no elements or a null stream, the method
      // returns without changing anything.
      ContentElementList cel = doc.get_ContentElements(); 
      Iterator<ContentTransfer> iter = cel.iterator();
      
      if (iter.hasNext()) {
    	  ContentTransfer ctm = iter.next();
    	  InputStream istream = ctm.accessContentStream();
    	   
          if (istream != null) {        
         
            try {
    	          // parse the document and get the F_CompnentDescriptor
		          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		          // External general and parameter entities are turned off before parsing the
		          // stored XML.
		          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		          DocumentBuilder db = dbf.newDocumentBuilder();
		          org.w3c.dom.Document domQueueDef = null;
		          
		          domQueueDef = db.parse(istream);
		          
		          // ----------------------------------------------------------
		          // domQueueDef represents this XML schema file.
		      	  // ----------------------------------------------------------
		    
				  Element docEle = domQueueDef.getDocumentElement(); 
				  
				  // Finds the ModelAttribute named F_ComponentDescriptor; its first Value child
				  // holds the whole descriptor as text in the Val attribute.
				  NodeList nl = docEle.getElementsByTagName("ModelAttribute");
				  Element el = null;
				  
				  for (int i = 0 ; i < nl.getLength(); i ++){
					  el = (Element)nl.item(i);
					  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
						  break;
				  }
				  
				  nl = el.getElementsByTagName("Value");
				  el =(Element)nl.item(0);
				  
				  String sourceString = el.getAttribute("Val");
				  
				  // ----------------------------------------------------------------
				  // replace the text between the brackets
				  // <jarfileurl>(filenet-pe:/this-tos-id/version-objecct-id/doc-object-id)</jarfileurl>
				  // ----------------------------------------------------------------
				  int i = sourceString.indexOf("{", 0);  // point to the front of the this_TOS_ID GUID
				  
				  // The patch works on a char copy. Each 38-character GUID is overwritten by
				  // another 38-character id, so the length never changes and offsets found in
				  // sourceString still index srcAry.
				  char[] srcAry = new char[sourceString.length()];
				  
				  sourceString.getChars(0, sourceString.length(), srcAry, 0);
				  
				  // The buffer is sized from tosID and reused for versionID and docID, which are
				  // Id strings of the same 38-character form.
				  char[] tmp = new char[tosID.length()];
				  
				  tosID.getChars(0, tosID.length(), tmp, 0);
				  
				  // overwrite the characters for the this_TOS_ID
				  int j;
				  for (j = 0; j < GUID_LENGTH; j++)
				     srcAry[i + j] = tmp[j];
				  
				  // Searching from i + 38, just past the first GUID, finds the brace that starts
				  // the second GUID, which becomes the version series id.
				  i = sourceString.indexOf("{", i + j);	// positon i to front of the versionID GUID
				  versionID.getChars(0, versionID.length(), tmp, 0);

				  // overwrite the characters for the version ID
				  for (j = 0; j < GUID_LENGTH; j++)
					     srcAry[i + j] = tmp[j];
				  
				  // Picks where the doc id goes. If no brace follows the third one, the third GUID
				  // is replaced. Otherwise two more braces are skipped and the fifth GUID is
				  // replaced; e.g. with braces at 10, 50, 90, 130 and 170, the doc id lands at
				  // 170.
				  int save = sourceString.indexOf("{", i + 1);
				    
				  if (sourceString.indexOf("{", save + 1) == -1)
					  i = save;
				  else
				  {
					  i = sourceString.indexOf("{", save + 1);
					  i = sourceString.indexOf("{", i + 1);
				  }

				  docID.getChars(0, docID.length(), tmp, 0);  // doc object ID 
		
				   //overwrite the bytes for the doc object ID				  
				   for (j = 0; j < GUID_LENGTH; j++)
				      srcAry[i + j] = tmp[j];
				   
				   // The patched chars become the new descriptor text before the revision is
				   // replaced.
				   String newString = new String(srcAry);

				   
				   // -------------------------------------------
				   // overwrite the revision number in the ComponentDescriptor
				   // -------------------------------------------
				   i = newString.indexOf("<revision>", 0);
		           // Adding 10, the length of "<revision>", moves to the first character of the
		           // value. E.g. "<revision>3</revision>" with revision 4 becomes
		           // "<revision>4</revision>".
		           i = i + 10;
		           String beforeRevision = newString.substring(0, i);
		              // find </revision> and save its offset
		           int e = newString.indexOf("</revision>", 0);
		              // get the string starting at </revision>
		           String afterRevision = newString.substring(e);
		           // The old value between the tags is dropped whatever its length, so a longer
		           // revision such as 10 replacing 9 is handled.
		           newString = beforeRevision + revision.toString() + afterRevision;
				   
				   // The edited text goes back into the DOM, and the whole document is then
				   // serialized.
				   el.setAttribute("Val", newString);
                   StringBuffer queueStrBuf = null;
				  
				   //  now save the ComponentDesc back into the "IBM Case Manager Queue definition file"
		           try
		           {
		             // The first attempt uses the indent-number factory attribute. A factory that
		             // rejects it throws IllegalArgumentException, and the second attempt uses the
		             // indent-amount output property instead; both give two-space indentation.
		             try
		             {
		               // try the indent-number factory attribute first
		               TransformerFactory transformerFactory = TransformerFactory.newInstance();
		               transformerFactory.setAttribute("indent-number", 2);
		               Transformer transformer = transformerFactory.newTransformer();
		               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		               DOMSource source = new DOMSource(domQueueDef);
                       ByteArrayOutputStream os = new ByteArrayOutputStream();
		               StreamResult result = new StreamResult(os);
		           
		               transformer.transform(source, result);
                       // toString on the byte stream decodes with the platform default charset
                       // before the text is checked in.
                       queueStrBuf = new StringBuffer(os.toString());
		             }
		             catch (IllegalArgumentException iae)     // indent-number not supported by this factory
		             {
		               // use the xalan indent-amount output property to get 2-space indenting
		               TransformerFactory transformerFactory = TransformerFactory.newInstance();
		               Transformer transformer = transformerFactory.newTransformer();
		               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(2));
			           DOMSource source = new DOMSource(domQueueDef);
                       ByteArrayOutputStream os = new ByteArrayOutputStream();
			           StreamResult result = new StreamResult(os);
			           
			           transformer.transform(source, result);
                       queueStrBuf = new StringBuffer(os.toString());
		             }
		           } catch (TransformerConfigurationException e1) {
		        		// Configuration failures are wrapped in a plain Exception; every other
		        		// exception propagates unchanged.
		        		throw new Exception(e1);
				   } catch (Exception ex) {
					    throw ex;
				   }
		           // check the changes into the CmAcmCaseOperationsComponentDefinition content element
		         CEObject.checkInContentElement(doc, queueStrBuf, 
		        		                        "CmAcmCaseOperationsComponentDefinition", 
		        		                        "application/x-zip-compressed");

			  } catch (Exception e) {	 
				   throw e;
			  } 
          }
      }
	  
  }
  
  // -----------------------------------------------------------------
  // Update the CmAcmRuleOperationsComponentDefinition document with
  // this object store's ids and the given queue revision
  // -----------------------------------------------------------------
  public void updateILogOperationsComponentDefinitionFile(Long revision) throws Exception {
	  
	  // Same id and revision patch as updateCaseOperationsComponentDefinitionFile, applied to
	  // CmAcmRuleOperationsComponentDefinition with the ids of the
	  // CmAcmRuleDeploymentAndOperations code module.
	  ObjectStore TOS = getObjectStore();
	  final int GUID_LENGTH = 38;  // a GUID length in characters
	  String tosID = TOS.get_Id().toString();
	  String versionID = null;
	  String docID = null; 
	  // -----------------------------------------------------------
	  // locate the ID Version ID for the CmAcmRuleDeploymentAndOperations
	  // -----------------------------------------------------------
	  Folder folder = (Folder) TOS.fetchObject("Folder", "/CodeModules", null);
      // The rule deployment module supplies the document id and version series id, and its absence
      // raises the rule-operations code module error.
      com.filenet.api.core.Document doc = CEObject.getDocument(new ObjectStoreReference(TOS), folder,
              "CmAcmRuleDeploymentAndOperations");
      if (doc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0638E.ILOG_OPERATIONS_CODE_MODULE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
      }
      else {
    	  docID = doc.get_Id().toString();
    	  versionID = doc.get_VersionSeries().get_Id().toString();
      }
      
      // -----------------------------------------------------------
      // locate the CmAcmRuleOpeartionComponentDefinition document under the
      // "IBM Case Manager" folder. Open the document, find the
      // F_componentDescriptor field and store it in the Value tag.
      // -----------------------------------------------------------
      folder = (Folder) TOS.fetchObject("Folder", "/IBM Case Manager", null);
      if (folder == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			  "A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
      }

      doc = CEObject.getDocument(new ObjectStoreReference(TOS), folder,
	                         "CmAcmRuleOperationsComponentDefinition");
      if (doc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			  "A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  
      }
      ContentElementList cel = doc.get_ContentElements(); 
      Iterator<ContentTransfer> iter = cel.iterator();
      
      // Only the first content element is rewritten; a document without content or stream is left
      // as it is.
      if (iter.hasNext()) {
    	  ContentTransfer ctm = iter.next();
    	  InputStream istream = ctm.accessContentStream();
    	   
          if (istream != null) {        
         
            try {
    	          // parse the document and get the F_CompnentDescriptor
		          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		          DocumentBuilder db = dbf.newDocumentBuilder();
		          org.w3c.dom.Document domQueueDef = null;
		          
		          domQueueDef = db.parse(istream);
		          
		          // ----------------------------------------------------------
		          // domQueueDef represents this XML schema file.
		      	  // ----------------------------------------------------------
		    
				  Element docEle = domQueueDef.getDocumentElement(); 
				  
				  NodeList nl = docEle.getElementsByTagName("ModelAttribute");
				  Element el = null;
				  
				  for (int i = 0 ; i < nl.getLength(); i ++){
					  el = (Element)nl.item(i);
					  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
						  break;
				  }
				  
				  nl = el.getElementsByTagName("Value");
				  el =(Element)nl.item(0);
				  
				  // The descriptor text is patched by position, so it must contain the braces and
				  // the revision tags in the same layout as the case operations descriptor.
				  String sourceString = el.getAttribute("Val");
				  
				  // ----------------------------------------------------------------
				  // replace the text between the brackets
				  // <jarfileurl>(filenet-pe:/this-tos-id/version-objecct-id/doc-object-id)</jarfileurl>
				  // ----------------------------------------------------------------
				  int i = sourceString.indexOf("{", 0);  // point to the front of the this_TOS_ID GUID
				  
				  char[] srcAry = new char[sourceString.length()];
				  
				  sourceString.getChars(0, sourceString.length(), srcAry, 0);
				  
				  char[] tmp = new char[tosID.length()];
				  
				  tosID.getChars(0, tosID.length(), tmp, 0);
				  
				  // overwrite the characters for the this_TOS_ID
				  int j;
				  for (j = 0; j < GUID_LENGTH; j++)
				     srcAry[i + j] = tmp[j];
				  
				  i = sourceString.indexOf("{", i + j);	// positon i to front of the versionID GUID
				  versionID.getChars(0, versionID.length(), tmp, 0);

				  // overwrite the characters for the version ID
				  for (j = 0; j < GUID_LENGTH; j++)
					     srcAry[i + j] = tmp[j];
				  
				  // Same brace-counting choice as in the case operations method: the third GUID
				  // receives the doc id, or the fifth one when further braces follow.
				  int save = sourceString.indexOf("{", i + 1);
				    
				  if (sourceString.indexOf("{", save + 1) == -1)
					  i = save;
				  else
				  {
					  i = sourceString.indexOf("{", save + 1);
					  i = sourceString.indexOf("{", i + 1);
				  }

				  docID.getChars(0, docID.length(), tmp, 0);  // doc object ID 
		
				   //overwrite the bytes for the doc object ID				  
				   for (j = 0; j < GUID_LENGTH; j++)
				      srcAry[i + j] = tmp[j];
				   
				   String newString = new String(srcAry);

				   
				   // -------------------------------------------
				   // overwrite the revision number in the ComponentDescriptor
				   // -------------------------------------------
				   i = newString.indexOf("<revision>", 0);
		           i = i + 10;
		           String beforeRevision = newString.substring(0, i);
		              // find </revision> and save its offset
		           int e = newString.indexOf("</revision>", 0);
		              // get the string starting at </revision>
		           String afterRevision = newString.substring(e);
		           // e.g. an existing "<revision>12</revision>" with revision 13 yields
		           // "<revision>13</revision>".
		           newString = beforeRevision + revision.toString() + afterRevision;
				   
				   el.setAttribute("Val", newString);
                   StringBuffer queueStrBuf = null;
				  
				   //  now save the ComponentDesc back into the "IBM Case Manager Queue definition file"
		           try
		           {
		             try
		             {
		               // try the indent-number factory attribute first
		               TransformerFactory transformerFactory = TransformerFactory.newInstance();
		               // Same two-step serialization as in the case operations update.
		               transformerFactory.setAttribute("indent-number", 2);
		               Transformer transformer = transformerFactory.newTransformer();
		               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		               DOMSource source = new DOMSource(domQueueDef);
                       ByteArrayOutputStream os = new ByteArrayOutputStream();
		               StreamResult result = new StreamResult(os);
		           
		               transformer.transform(source, result);
                       queueStrBuf = new StringBuffer(os.toString());
		             }
		             catch (IllegalArgumentException iae)     // indent-number not supported by this factory
		             {
		               // use the xalan indent-amount output property to get 2-space indenting
		               TransformerFactory transformerFactory = TransformerFactory.newInstance();
		               Transformer transformer = transformerFactory.newTransformer();
		               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(2));
			           DOMSource source = new DOMSource(domQueueDef);
                       ByteArrayOutputStream os = new ByteArrayOutputStream();
			           StreamResult result = new StreamResult(os);
			           
			           transformer.transform(source, result);
                       queueStrBuf = new StringBuffer(os.toString());
		             }
		           } catch (TransformerConfigurationException e1) {
		        		throw new Exception(e1);
				   } catch (Exception ex) {
					    throw ex;
				   }
		           // check the changes into the CmAcmRuleOperationsComponentDefinition content element
		         CEObject.checkInContentElement(doc, queueStrBuf, 
		        		                        "CmAcmRuleOperationsComponentDefinition", 
		        		                        "application/x-zip-compressed");

			  } catch (Exception e) {	 
				   throw e;
			  } 
          }
      }
	  
  }
  
  // -----------------------------------------------------------------------------
  // Using the content of the "CmAcmCaseOperationsComponentDefinition" document,
  // create a VWSystemConfiguration definition for the
  // "ICM Operations" QueueDefinition. Commit the queue definition to the PE region.
  // -----------------------------------------------------------------------------
  public void transferCaseOperationsDefinitionFileToPERegion(VWSession vwSession, String jaasUsername, String jaasPassword) throws Exception
  {
	  // Imports the stored case operations definition into the process engine configuration, then
	  // rebuilds the ICM_Operations component descriptor. The descriptor gets a jar URL pointing
	  // at this store's CmAcmCaseOperations module, optional credentials, and the stored revision
	  // and timeout. After commit, the same descriptor is written back into the stored document.
	  ObjectStore tos = getObjectStore();
	  
      // The system configuration is fetched from the session first; importConfig,
      // updateQueueDefinition and commit all act on this object.
      VWSystemConfiguration sysConfig = vwSession.fetchSystemConfiguration();
      InputStream istream = null;
      
	  Folder folder = (Folder) tos.fetchObject("Folder", "/IBM Case Manager", null);
	  
	  if (folder == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
     			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
      }

      com.filenet.api.core.Document queueDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder,
	                         "CmAcmCaseOperationsComponentDefinition");
      // The definition document must exist, or the queue-definition-not-found error is raised
      // before anything is imported.
      if (queueDoc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  
      }
      ContentElementList cel = queueDoc.get_ContentElements(); 
      Iterator<ContentTransfer> iter = cel.iterator();
      
      if (iter.hasNext()) {
    	  ContentTransfer ctm = iter.next();
 
          istream = ctm.accessContentStream();
          
          // A null content stream raises the corrupted-definition error before any import.
          if (istream == null) {
        	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        			 "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
                      "CmAcmCaseFolder",
                      getObjectStore().get_SymbolicName()); 
          }
      }
      
     
      
    	try {
    		// try to import the queue definition document
	        sysConfig.importConfig( istream);
    		
	        // ---------------------------------------------------
    		// fetch hte F_componentDescripto from the TOS queue definition
    		// ---------------------------------------------------
    		VWQueueDefinition queue = sysConfig.getQueueDefinition("ICM_Operations");  
    	    // After import, the queue's F_ComponentDescriptor field holds the descriptor text that
    	    // is parsed below.
    	    VWAttributeInfo attribute = queue.getAttributeInfo();
    	    Object ob = attribute.getFieldValue("F_ComponentDescriptor");
    	    
    	    ComponentDescriptor cd = null;
    	    cd = new ComponentDescriptor(ob.toString());              
    	    String jarURL = cd.getJarFileUrl();
    	    
    	    // construct a filenet-pe jarfileurl for this object store and inject it
    	    // into the component descriptor
    	    VWAttachment attachment = new VWAttachment(jarURL);
    	    // Library name is the object store id, so the jar URL points at this store.
    	    attachment.setLibraryName(tos.get_Id().toString());
    	    
    	    folder = (Folder) tos.fetchObject("Folder", "/CodeModules", null);

    	    if (folder == null) {
      	       throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       			 "A0602E.CASE_OPERATIONS_CODE_MODULE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  	
    	    }
    	    
    	    com.filenet.api.core.Document jarDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder, "CmAcmCaseOperations");
    	    if (jarDoc == null) {
        	       throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
               			 "A0602E.CASE_OPERATIONS_CODE_MODULE_NOT_FOUND",
                          "CmAcmCaseFolder",
                          getObjectStore().get_SymbolicName());          	                     
    	    }
    	    // The attachment's version is the document id and its id is the version series id,
    	    // taken from the CmAcmCaseOperations module.
    	    attachment.setVersion(jarDoc.get_Id().toString());
    	    attachment.setId(jarDoc.get_VersionSeries().get_Id().toString());
    	    
    	    // inject it into the new filenet-pe JarFileUrl from the default 
    	    // CmAcmCaseOperations code module
    	    cd.setJarFileUrl(attachment.toString());
    	    
    	    // A null username or password leaves the value already in the imported descriptor.
    	    if( jaasUsername != null )
    	    	cd.setJaasUsername(jaasUsername);
    	    if( jaasPassword != null )
    	    	cd.setJaasPassword(jaasPassword);
 
    	    // Revision and timeout are read from the stored definition document, e.g. the revision
    	    // written by updateCaseOperationsComponentDefinitionFile; either one missing or zero
    	    // raises the corrupted-definition error.
    	    Long revision = getComponentQueueVersionFromXML("CmAcmCaseOperationsComponentDefinition");
   	    	cd.setRevision(revision);
   	    	
   	    	Long timeoutValue = getComponentQueueProcessingTimeoutValueFromXML("CmAcmCaseOperationsComponentDefinition");
   	    	cd.setProcessingTimeout(timeoutValue);
   	    	  
   	    	String newDesc = cd.toXML();            

    	    // The new descriptor replaces the field, and the queue definition is handed back to
    	    // the configuration before commit.
    	    attribute.setFieldValue("F_ComponentDescriptor", newDesc);
    	    queue.setAttributeInfo(attribute);
    	    
    	    sysConfig.updateQueueDefinition(queue);
    	    // Commit publishes the change to the process engine region; the write-back below runs
    	    // only after commit returns.
    	    sysConfig.commit();
    	  
    	    // reset the CmAcmCaseOperationsDefinitionFile in the TOS to reflect the new jaasUsername and jaasPassword
	    	cel = queueDoc.get_ContentElements(); 
	    	// Content is reread from the same document so the XML written back starts from the
	    	// stored text.
	    	iter = cel.iterator();
		      
	    	if (iter.hasNext()) {
	    		ContentTransfer ctm = iter.next();
		    	  istream = ctm.accessContentStream();
		    	   
		          if (istream != null) {        
		         
		            try {
		    	          // parse the document and get the F_CompnentDescriptor
				          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				          DocumentBuilder db = dbf.newDocumentBuilder();
				          org.w3c.dom.Document domQueueDef = null;
				          
				          domQueueDef = db.parse(istream);
						  
				          // ----------------------------------------------------------
						  // domQueueDef represents this XML schema file.
				      	  // ----------------------------------------------------------
						  Element docEle = domQueueDef.getDocumentElement(); 
						  
						  NodeList nl = docEle.getElementsByTagName("ModelAttribute");
						  Element el = null;
						  
						  for (int i = 0 ; i < nl.getLength(); i ++){
							  el = (Element)nl.item(i);
							  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
								  break;
						  }
						  nl = el.getElementsByTagName("Value");
						  el =(Element)nl.item(0);
						  el.getAttribute("Val");
						  // The whole Val is replaced with the committed descriptor, so the stored
						  // document carries the same jar URL, credentials, revision and timeout
						  // as the queue.
						  el.setAttribute("Val", newDesc);
		                  StringBuffer queueStrBuf = null;

						  //  now save the ComponentDesc back into the "IBM Case Manager Queue definition file"
				           try
				           {
				             try
				             {
				               // try the indent-number factory attribute first
				               TransformerFactory transformerFactory = TransformerFactory.newInstance();
				               // Same two-step indenting serialization as in the update methods.
				               transformerFactory.setAttribute("indent-number", 2);
				               Transformer transformer = transformerFactory.newTransformer();
				               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				               DOMSource source = new DOMSource(domQueueDef);
		                       ByteArrayOutputStream os = new ByteArrayOutputStream();
				               StreamResult result = new StreamResult(os);
				           
				               transformer.transform(source, result);
		                       queueStrBuf = new StringBuffer(os.toString());
				             }
				             catch (IllegalArgumentException iae)     // indent-number not supported by this factory
				             {
				               // use the xalan indent-amount output property to get 2-space indenting
				               TransformerFactory transformerFactory = TransformerFactory.newInstance();
				               Transformer transformer = transformerFactory.newTransformer();
				               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(2));
					           DOMSource source = new DOMSource(domQueueDef);
					           ByteArrayOutputStream os = new ByteArrayOutputStream();
					           StreamResult result = new StreamResult(os);
					           
					           transformer.transform(source, result);
                               queueStrBuf = new StringBuffer(os.toString());
				             }
				           } catch (TransformerConfigurationException e1) {
				        		throw new Exception(e1);
						   } catch (Exception ex) {
				                    throw ex;
				           }
				          // check the changes into the CmAcmCaseOperationsComponentDefinition content element
				         CEObject.checkInContentElement(queueDoc, queueStrBuf, 
				        		                        "CmAcmCaseOperationsComponentDefinition", 
				        		                        "application/x-zip-compressed");
					
				        }    catch (Exception e) {	 
				    	    	 throw e;
				         }
		    	}
          }    	    
    	}
    	catch(Exception e) {
    		 throw e;
    	}
  }

  // -----------------------------------------------------------------------------
  // Using the content of the "CmAcmRuleOperationsComponentDefinition" document,
  // create a VWSystemConfiguration definition for the
  // "ICM_RuleOperations" QueueDefinition. Commit the queue definition to the PE region.
  // -----------------------------------------------------------------------------
  public void transferILogOperationsDefinitionFileToPERegion(VWSession vwSession, String jaasUsername, String jaasPassword) throws Exception
  {
	  // Same import, rebuild, commit and write-back as the case operations transfer, but for the
	  // ICM_RuleOperations queue. It uses the rule operations definition document and the
	  // CmAcmRuleDeploymentAndOperations code module.
	  ObjectStore tos = getObjectStore();
	  
      VWSystemConfiguration sysConfig = vwSession.fetchSystemConfiguration();
      InputStream istream = null;
      
	  Folder folder = (Folder) tos.fetchObject("Folder", "/IBM Case Manager", null);
	  
	  if (folder == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
     			  "A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());
      }

      com.filenet.api.core.Document queueDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder,
	                         "CmAcmRuleOperationsComponentDefinition");
      if (queueDoc == null) {
    	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
    			  "A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  
      }
      ContentElementList cel = queueDoc.get_ContentElements(); 
      Iterator<ContentTransfer> iter = cel.iterator();
      
      if (iter.hasNext()) {
    	  ContentTransfer ctm = iter.next();
 
          istream = ctm.accessContentStream();
          
          // A null stream here raises the case operations corrupted-definition error.
          if (istream == null) {
        	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        			 "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
                      "CmAcmCaseFolder",
                      getObjectStore().get_SymbolicName()); 
          }
      }
      
     
		    	    
    	try {
    		// try to import the queue definition document
	        sysConfig.importConfig( istream);
    		
	        // ---------------------------------------------------
    		// fetch hte F_componentDescripto from the TOS queue definition
    		// ---------------------------------------------------
    		VWQueueDefinition queue = sysConfig.getQueueDefinition("ICM_RuleOperations");  
    	    VWAttributeInfo attribute = queue.getAttributeInfo();
    	    Object ob = attribute.getFieldValue("F_ComponentDescriptor");
    	    
    	    ComponentDescriptor cd = null;
    	    cd = new ComponentDescriptor(ob.toString());              
    	    String jarURL = cd.getJarFileUrl();
    	    
    	    // construct a filenet-pe jarfileurl for this object store and inject it
    	    // into the component descriptor
    	    VWAttachment attachment = new VWAttachment(jarURL);
    	    // Library name is this store's id, as in the case operations transfer.
    	    attachment.setLibraryName(tos.get_Id().toString());
    	    
    	    folder = (Folder) tos.fetchObject("Folder", "/CodeModules", null);

    	    if (folder == null) {
      	       throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       			 "A0638E.ILOG_OPERATIONS_CODE_MODULE_NOT_FOUND",
                  "CmAcmCaseFolder",
                  getObjectStore().get_SymbolicName());  	
    	    }
    	    
    	    com.filenet.api.core.Document jarDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder, "CmAcmRuleDeploymentAndOperations");
    	    if (jarDoc == null) {
        	       throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
               			 "A0638E.ILOG_OPERATIONS_CODE_MODULE_NOT_FOUND",
                          "CmAcmCaseFolder",
                          getObjectStore().get_SymbolicName());          	                     
    	    }
    	    // Version gets the rule module's document id and id gets its version series id.
    	    attachment.setVersion(jarDoc.get_Id().toString());
    	    attachment.setId(jarDoc.get_VersionSeries().get_Id().toString());
    	    
    	    // inject it into the new filenet-pe JarFileUrl from the default 
    	    // CmAcmRuleDeploymentAndOperations code module
    	    cd.setJarFileUrl(attachment.toString());
    	    
    	    if( jaasUsername != null )
    	    	cd.setJaasUsername(jaasUsername);
    	    if( jaasPassword != null )
    	    	cd.setJaasPassword(jaasPassword);
 
    	    // Revision and timeout come from the stored rule operations definition.
    	    Long revision = getComponentQueueVersionFromXML("CmAcmRuleOperationsComponentDefinition");
   	    	cd.setRevision(revision);
   	    	
   	    	Long timeoutValue = getComponentQueueProcessingTimeoutValueFromXML("CmAcmRuleOperationsComponentDefinition");
   	    	cd.setProcessingTimeout(timeoutValue);
   	    	
   	    	String newDesc = cd.toXML();            

    	    attribute.setFieldValue("F_ComponentDescriptor", newDesc);
    	    queue.setAttributeInfo(attribute);
    	    
    	    sysConfig.updateQueueDefinition(queue);
    	    // Commit happens before the stored rule definition document is rewritten.
    	    sysConfig.commit();
    	  
    	    // reset the CmAcmRuleOperationsDefinitionFile in the TOS to reflect the new jaasUsername and jaasPassword
	    	cel = queueDoc.get_ContentElements(); 
	    	iter = cel.iterator();
		      
	    	if (iter.hasNext()) {
	    		ContentTransfer ctm = iter.next();
		    	  istream = ctm.accessContentStream();
		    	   
		          if (istream != null) {        
		         
		            try {
		    	          // parse the document and get the F_CompnentDescriptor
				          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				          DocumentBuilder db = dbf.newDocumentBuilder();
				          org.w3c.dom.Document domQueueDef = null;
				          
				          domQueueDef = db.parse(istream);
						  
				          // ----------------------------------------------------------
						  // domQueueDef represents this XML schema file.
				      	  // ----------------------------------------------------------
						  Element docEle = domQueueDef.getDocumentElement(); 
						  
						  NodeList nl = docEle.getElementsByTagName("ModelAttribute");
						  Element el = null;
						  
						  for (int i = 0 ; i < nl.getLength(); i ++){
							  el = (Element)nl.item(i);
							  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
								  break;
						  }
						  nl = el.getElementsByTagName("Value");
						  el =(Element)nl.item(0);
						  el.getAttribute("Val");
						  // The stored Val is replaced with the committed rule descriptor,
						  // credentials included.
						  el.setAttribute("Val", newDesc);
		                  StringBuffer queueStrBuf = null;

						  //  now save the ComponentDesc back into the "IBM Case Manager Queue definition file"
				           try
				           {
				             try
				             {
				               // try the indent-number factory attribute first
				               TransformerFactory transformerFactory = TransformerFactory.newInstance();
				               transformerFactory.setAttribute("indent-number", 2);
				               Transformer transformer = transformerFactory.newTransformer();
				               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				               DOMSource source = new DOMSource(domQueueDef);
		                       ByteArrayOutputStream os = new ByteArrayOutputStream();
				               StreamResult result = new StreamResult(os);
				           
				               transformer.transform(source, result);
		                       queueStrBuf = new StringBuffer(os.toString());
				             }
				             catch (IllegalArgumentException iae)     // indent-number not supported by this factory
				             {
				               // use the xalan indent-amount output property to get 2-space indenting
				               TransformerFactory transformerFactory = TransformerFactory.newInstance();
				               Transformer transformer = transformerFactory.newTransformer();
				               transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				               transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(2));
					           DOMSource source = new DOMSource(domQueueDef);
					           ByteArrayOutputStream os = new ByteArrayOutputStream();
					           StreamResult result = new StreamResult(os);
					           
					           transformer.transform(source, result);
                               queueStrBuf = new StringBuffer(os.toString());
				             }
				           } catch (TransformerConfigurationException e1) {
				        		throw new Exception(e1);
						   } catch (Exception ex) {
				                    throw ex;
				           }
				          // check the changes into the CmAcmRuleOperationsComponentDefinition content element
				         CEObject.checkInContentElement(queueDoc, queueStrBuf, 
				        		                        "CmAcmRuleOperationsComponentDefinition", 
				        		                        "application/x-zip-compressed");
					
				        }    catch (Exception e) {	
				    	    	 throw e;
				          }    	  			    	
		    	}
          }    	    
    	}
    	catch(Exception e) {
    		 throw e;
    	}
  }

  /**
   * Returns the credentials in the ICM_Operations descriptor after importing the stored
   * definition, as {username, password}. Either entry stays null if the descriptor has none. For
   * CM8 integration it returns null without reading the definition.
   */
  public String[] getCredentialFromCaseOperationsDefinition(VWSession vwSession) throws Exception
  {
	   String[] credential = new String[2];
	   ObjectStore tos = getObjectStore();
  	   
       VWSystemConfiguration sysConfig = vwSession.fetchSystemConfiguration();
       InputStream istream = null;
       
       // The integration type comes from the call cache for this store reference. The system
       // configuration has already been fetched from the session before this check.
       TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(osRef);
       IntegrationType intType = targetOSCache.getIntegrationType(); 
       
       if (intType.equals(IntegrationType.CM8))
    	   return null;
       
	   Folder folder = (Folder) tos.fetchObject("Folder", "/IBM Case Manager", null);
	   
	   if (folder == null) {
     	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
      			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                   "CmAcmCaseFolder",
                   getObjectStore().get_SymbolicName());
	   }

       com.filenet.api.core.Document queueDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder,
	                         "CmAcmCaseOperationsComponentDefinition");
       if (queueDoc == null) {
           throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                   "CmAcmCaseFolder",
                   getObjectStore().get_SymbolicName());  
       }
	   ContentElementList cel = queueDoc.get_ContentElements(); 
       Iterator<ContentTransfer> iter = cel.iterator();
      
	   if (iter.hasNext()) {
    	  	ContentTransfer ctm = iter.next();
 
            istream = ctm.accessContentStream();
          
            if (istream == null) {
        	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        			 "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
                      "CmAcmCaseFolder",
                      getObjectStore().get_SymbolicName());
            }
        }
       // Importing the stored definition into sysConfig is how the descriptor is read here. The
       // queue configuration is read but not updated or committed.
       try {
    		// try to import the queue definition document
	        sysConfig.importConfig( istream);
    		
	        // ---------------------------------------------------
    		// fetch hte F_componentDescripto from the TOS queue definition
    		// ---------------------------------------------------
    		VWQueueDefinition queue = sysConfig.getQueueDefinition("ICM_Operations");  
    	    VWAttributeInfo attribute = queue.getAttributeInfo();
    	    Object ob = attribute.getFieldValue("F_ComponentDescriptor");
    	    
    	    ComponentDescriptor cd = null;
    	    cd = new ComponentDescriptor(ob.toString());              
    	    String jaasUsername = cd.getJaasUsername();
    	    String jaasPassword = cd.getJaasPassword();
    	    if (jaasUsername != null)
    	    	credential[0] = jaasUsername;
    	    if (jaasPassword != null)
    	    	credential[1] = jaasPassword;
    	}
    	catch(Exception e) {
    		 throw e;
    	}
	    // A copy of the array is returned.
	    return credential.clone();
  }

  /**
   * Same as getCredentialFromCaseOperationsDefinition for the ICM_RuleOperations queue and the
   * rule operations definition document. Missing-document failures use the case operations error
   * keys.
   */
  public String[] getCredentialFromRuleOperationsDefinition(VWSession vwSession) throws Exception
  {
	   String[] credential = new String[2];
	   ObjectStore tos = getObjectStore();
  	   
       VWSystemConfiguration sysConfig = vwSession.fetchSystemConfiguration();
       InputStream istream = null;
       
       TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(osRef);
       IntegrationType intType = targetOSCache.getIntegrationType(); 
       
       // CM8 also short-circuits to null here, before the rule definition is looked up.
       if (intType.equals(IntegrationType.CM8))
    	   return null;
       
	   Folder folder = (Folder) tos.fetchObject("Folder", "/IBM Case Manager", null);
	   
	   if (folder == null) {
     	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
      			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                   "CmAcmCaseFolder",
                   getObjectStore().get_SymbolicName());
	   }

       com.filenet.api.core.Document queueDoc = CEObject.getDocument(new ObjectStoreReference(tos), folder,
	                         "CmAcmRuleOperationsComponentDefinition");
       if (queueDoc == null) {
           throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       			 "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND",
                   "CmAcmCaseFolder",
                   getObjectStore().get_SymbolicName());  
       }
	   ContentElementList cel = queueDoc.get_ContentElements(); 
       Iterator<ContentTransfer> iter = cel.iterator();
      
	   if (iter.hasNext()) {
    	  	ContentTransfer ctm = iter.next();
 
            istream = ctm.accessContentStream();
          
            if (istream == null) {
        	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        			 "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
                      "CmAcmCaseFolder",
                      getObjectStore().get_SymbolicName());
            }
        }
       try {
    		// try to import the queue definition document
	        sysConfig.importConfig( istream);
    		
	        // ---------------------------------------------------
    		// fetch hte F_componentDescripto from the TOS queue definition
    		// ---------------------------------------------------
    		VWQueueDefinition queue = sysConfig.getQueueDefinition("ICM_RuleOperations");  
    	    VWAttributeInfo attribute = queue.getAttributeInfo();
    	    Object ob = attribute.getFieldValue("F_ComponentDescriptor");
    	    
    	    ComponentDescriptor cd = null;
    	    cd = new ComponentDescriptor(ob.toString());              
    	    String jaasUsername = cd.getJaasUsername();
    	    String jaasPassword = cd.getJaasPassword();
    	    if (jaasUsername != null)
    	    	credential[0] = jaasUsername;
    	    if (jaasPassword != null)
    	    	credential[1] = jaasPassword;
    	}
    	catch(Exception e) {
    		 throw e;
    	}
	    return credential.clone();
 }
    
  /**
   * Reads the revision number from the descriptor text in the named definition document under /IBM
   * Case Manager. A missing document, no content, a null stream or a zero value all end in the
   * corrupted-definition error.
   */
  public Long getComponentQueueVersionFromXML(String defName) throws Exception 
  {
      ObjectStore TOS = getObjectStore();
      // 0 serves as the "not found" marker, so any path that does not parse a value ends in the
      // exception below.
      Long revisionNumber = 0L;
      
      Folder folder = (Folder) TOS.fetchObject("Folder", "/IBM Case Manager", null);
      
      com.filenet.api.core.Document doc = CEObject.getDocument(new ObjectStoreReference(TOS), 
	                                                           folder,
                                                               defName);
      
      if (doc != null) {
	      ContentElementList cel = doc.get_ContentElements(); 
	      Iterator<ContentTransfer> iter = cel.iterator();
	      
	      if (iter.hasNext()) {
	    	  ContentTransfer ctm = iter.next();
	    	  InputStream istream = ctm.accessContentStream();
	    	   
	          if (istream != null) {        
	         
	            try {
	    	          // parse the document and get the F_CompnentDescriptor
			          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			          DocumentBuilder db = dbf.newDocumentBuilder();
			          org.w3c.dom.Document domQueueDef = null;
			          
			          domQueueDef = db.parse(istream);
			          
			          // ----------------------------------------------------------
			          // domQueueDef represents this XML schema file.
			      	  // ----------------------------------------------------------
			    
					  Element docEle = domQueueDef.getDocumentElement(); 
					  
					  // Locates the descriptor the same way as the update methods, through the
					  // F_ComponentDescriptor ModelAttribute and its first Value.
					  NodeList nl = docEle.getElementsByTagName("ModelAttribute");
					  Element el = null;
					  
					  for (int i = 0 ; i < nl.getLength(); i ++){
						  el = (Element)nl.item(i);
						  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
							  break;
					  }
					  
					  nl = el.getElementsByTagName("Value");
					  el =(Element)nl.item(0);
					  
					  String sourceString = el.getAttribute("Val");
					  // find the word revision
					  int i = sourceString.indexOf("revision", 0);
					  
					  // Text is cut by position: i points at "revision", i - 1 at '<', and the
					  // next step drops the 10 characters of "<revision>". E.g.
					  // "...<revision>27</revision>..." leaves "27</revision>...", cut at '<' to
					  // "27", giving 27L.
					  String revisionStr = sourceString.substring(i - 1);
					  // -------------------------------------------------
					  // skip past <revision> tag by moving up 10 characters
					  // -------------------------------------------------
					  revisionStr = revisionStr.substring(10);   // point past the <revision> tag characters
		     		  i =  revisionStr.indexOf("<", 0);   // find the position of the < opens the </revision> tag
		     		  
		     		  revisionStr = revisionStr.substring(0, i);  // scrape out the revision number
		     		  
		     		  // return the revisionStr converted to a Long type number
		     		  revisionNumber = Long.valueOf(revisionStr);
				 		    		
			  } catch (Exception e) {	 
				   throw e;
			  } 
          }
	  }
	
    }
    // A stored revision of 0 is rejected too, since it cannot be told apart from "not found".
    if (revisionNumber == 0L)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
        "CmAcmCaseFolder",
        getObjectStore().get_SymbolicName());
    }
    
    return revisionNumber;
  }

  /**
   * Reads processing_timeout from the descriptor the same way the revision is read, with the same
   * error when nothing or 0 is found.
   */
  public Long getComponentQueueProcessingTimeoutValueFromXML(String defName) throws Exception 
  {
    ObjectStore TOS = getObjectStore();
    Long timeoutNumber = 0L;
      
    Folder folder = (Folder) TOS.fetchObject("Folder", "/IBM Case Manager", null);
      
    com.filenet.api.core.Document doc = CEObject.getDocument(new ObjectStoreReference(TOS), 
	                                                           folder,
                                                               defName);
      
    if (doc != null) {
      ContentElementList cel = doc.get_ContentElements(); 
	  Iterator<ContentTransfer> iter = cel.iterator();
	      
	  if (iter.hasNext()) {
	    ContentTransfer ctm = iter.next();
	    InputStream istream = ctm.accessContentStream();
	    
	    if (istream != null) {        
	         
	      try {
	    		// parse the document and get the F_CompnentDescriptor
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				org.w3c.dom.Document domQueueDef = null;
				
				domQueueDef = db.parse(istream);
			          
			    // ----------------------------------------------------------
				// domQueueDef represents this XML schema file.
				// ----------------------------------------------------------
				 Element docEle = domQueueDef.getDocumentElement(); 
					  
				 NodeList nl = docEle.getElementsByTagName("ModelAttribute");
				 Element el = null;
					  
				 for (int i = 0; i < nl.getLength(); i++){
					  el = (Element)nl.item(i);
					  if (el.getAttribute("Name").compareTo("F_ComponentDescriptor") == 0)
						  break;
				 }
					  
				 nl = el.getElementsByTagName("Value");
				 el =(Element)nl.item(0);
					  
				 String sourceString = el.getAttribute("Val");
				 // find the word processing_timeout
				 int i = sourceString.indexOf("processing_timeout", 0);
					  
				 // "<processing_timeout>" is 20 characters: 1 for '<', 18 for the name and 1 for
				 // '>'. E.g. "<processing_timeout>300</processing_timeout>" yields "300", giving
				 // 300L.
				 String timeoutStr = sourceString.substring(i - 1);
				 // -------------------------------------------------
				 // skip past <processing_timeout> tag by moving up 20 characters
				 // -------------------------------------------------
				 timeoutStr = timeoutStr.substring(20);   // point past the <processing_timeout> tag characters
		     	 i =  timeoutStr.indexOf("<", 0);   // find the position of the < opens the </processing_timeout> tag
		     		  
		     	 timeoutStr = timeoutStr.substring(0, i);  // scrape out the processing_timeout value
		     		  
		     	 // return the timeoutStr converted to a Long type number
		         timeoutNumber = Long.valueOf(timeoutStr);
				 		    		
	        } catch (Exception e) {	 
				   throw e;
			} 
         }
	  }
	
    }
    
    // A timeout of 0 stored in the descriptor is treated as corrupted, like a missing value.
    if (timeoutNumber == 0L)
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
        "A0601E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_CORRUPTED",
        "CmAcmCaseFolder",
        getObjectStore().get_SymbolicName());
    }
    
    return timeoutNumber;
  }
}
