/*
 * Registers a Content Engine event action and a class subscription on an object store, so that
 * security-update events on the CmAcmConnectionDefinition class run the ProjectAreaEventHandler
 * class held in the CmAcmEventHandler code module. createICMBPMProjectAreaSubscription drives the
 * flow: it checks the class exists, gets or creates the action, then gets or creates the
 * subscription. Both lookups match on display name ignoring case, so running it again returns the
 * existing objects instead of making duplicates. The object store and the code module are each
 * fetched on first use and cached in fields for the life of the instance.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CodeModule;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.collection.EventActionSet;
import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.collection.SubscriptionSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.Subscribable;
import com.filenet.api.events.ClassSubscription;
import com.filenet.api.events.EventAction;
import com.filenet.api.events.SubscribedEvent;
import com.filenet.api.events.Subscription;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.constants.Constants;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.util.Iterator;

public class DesignOSConfig {
	private ObjectStoreReference osRef = null;
	private CodeModule eventHandlercodeModule = null;
	private ObjectStore os = null;
	static final String CODE_MODULE_PATH = "/CodeModules/CmAcmEventHandler";
	
	/**
	 * Event classes that the project area subscription listens for; each Id becomes one
	 * SubscribedEvent in createSubscription.
	 */
	private static Id[] caseBPMProjectAreaSubscribedEvents = {
		Constants.Class_UpdateSecurityEvent
	};
	
	public DesignOSConfig(ObjectStoreReference osReference) {
		osRef = osReference;
	}


	/**
	 * Binds the action to the cached CmAcmEventHandler code module, which is fetched on the first
	 * call only.
	 */
	public EventAction createICMBPMProjectAreaEventAction(String name, String codeModuleClassName) {
		return createEventAction(name, codeModuleClassName, fetchEventHandlerCodeModule());
	}

	/**
	 * Returns the first action whose display name matches name ignoring case, as it is, without
	 * comparing its code module or ProgId to the arguments; only when none matches is a new
	 * enabled action created and saved.
	 */
	public EventAction createEventAction(String name, String codeModuleClassName, CodeModule codeModule) {
		EventAction ea = null;
		EventActionSet eaSet = getObjectStore().get_EventActions();
		if (null != eaSet) {
			Iterator iter = eaSet.iterator();
			while (iter.hasNext()) {
				EventAction eaTemp = (EventAction)iter.next();
				String eaName = eaTemp.get_DisplayName();
				if (eaName.equalsIgnoreCase(name)) {
					ea = eaTemp;
					break;
				}
			}
		}
			
		if (ea == null){
			ea = Factory.EventAction.createInstance(getObjectStore(), "EventAction");
			ea.set_DisplayName(name);
			ea.set_IsEnabled(Boolean.TRUE);
			ea.set_CodeModule(codeModule);
			ea.set_ProgId(codeModuleClassName);
			// REFRESH makes the returned object carry the properties the server assigns on save.
			ea.save(RefreshMode.REFRESH);
		}
		return ea;
	}
	
	public void createICMBPMProjectAreaSubscription() {
		String baseClass = "CmAcmConnectionDefinition";
		String subName = "CmAcmProjectAreaSubscription";
		ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(getObjectStore(), baseClass, null);
		
		if (classDef == null) {
			// A missing class is reported with message key A0217E, the class name and the object
			// store's symbolic name.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0217E.REINIT_ADD_EVENT_ERROR", baseClass, getObjectStore().get_SymbolicName());
		}
		
		EventAction eventAction = createICMBPMProjectAreaEventAction("CmAcmProjectAreaEventAction", 
				"com.ibm.casemgmt.intgimpl.eventhandler.ProjectAreaEventHandler");
		// Null subscription class and filter; the subscription is synchronous and saved at once.
		createSubscription(subName, null, classDef, eventAction, 
				caseBPMProjectAreaSubscribedEvents, null, true, true);
	}
	
	/**
	 * A subscription already holding this display name is returned unchanged, even if its target,
	 * action or events differ from the arguments. A ClassDefinition target gets a
	 * ClassSubscription and any other target an InstanceSubscription; the target must implement
	 * Subscribable or the cast fails.
	 */
	public Subscription createSubscription(String name, String subscriptionClass, IndependentObject target, EventAction ea, 
			Id[] subscribedEvents, String filterExpression, boolean isSynchronous, boolean save){
		Subscription sub = getSubscription(name);
		if (sub != null)
			return sub;
		
		if (target instanceof ClassDefinition){
			ClassSubscription subClass = Factory.ClassSubscription.createInstance(getObjectStore(), subscriptionClass);
			sub = subClass;
			// Requesting subclasses lets events on subclasses of the target class fire the action
			// too.
			subClass.set_IncludeSubclassesRequested(Boolean.TRUE);
			sub.set_SubscriptionTarget((Subscribable)target);
		} else {
			sub = Factory.InstanceSubscription.createInstance(getObjectStore(), null);
			sub.set_SubscriptionTarget((Subscribable)target);
		}
		sub.set_DisplayName(name);

		sub.set_EventAction(ea);
		sub.set_IsEnabled(Boolean.TRUE);
		sub.set_IsSynchronous(isSynchronous);
		
		// A null or empty filter leaves the subscription without a filter expression.
		if (filterExpression != null && filterExpression.length() > 0)
			sub.set_FilterExpression(filterExpression);
		
		SubscribedEventList subEventList = Factory.SubscribedEvent.createList();
		// An empty array gives a subscription with an empty event list.
		for (int idx = 0; idx < subscribedEvents.length; idx++){
			EventClassDefinition evDef = Factory.EventClassDefinition.getInstance(getObjectStore(), subscribedEvents[idx]);
			SubscribedEvent subEvent = Factory.SubscribedEvent.createInstance();
			subEvent.set_EventClass(evDef);
			subEventList.add(subEvent);
		}
		sub.set_SubscribedEvents(subEventList);
		// With save false the caller receives an unsaved object and must save it itself.
		if (save){
			sub.save(RefreshMode.REFRESH);
		}
		return sub;
	}
	
	/**
	 * Refreshes the cached store first so that subscriptions saved since it was fetched are seen.
	 * Returns null when the Subscriptions property is absent, the set is null or no display name
	 * matches ignoring case.
	 */
	public Subscription getSubscription(String name){
		Subscription sub = null;
		ObjectStore os = getObjectStore();
		os.refresh();
		if (os.getProperties().isPropertyPresent("Subscriptions")) {
			SubscriptionSet subscriptions = os.get_Subscriptions();
			if (subscriptions != null) {
				Iterator iter = subscriptions.iterator();
				while (iter.hasNext()) {
					Subscription subTemp = (Subscription)iter.next();
					String[] displayNameArry = {"DisplayName"};
					// DisplayName is fetched on each subscription before it is read.
					subTemp.fetchProperties(displayNameArry);
					String subName = subTemp.get_DisplayName();
					if (subName.equalsIgnoreCase(name)) {
						sub = subTemp;
						break;
					}
				}
			}
		}

		return sub;
	}
	
	/**
	 * Looks up the CmAcmEventHandler document in the /CodeModules folder on first use and caches
	 * it.
	 */
	private CodeModule fetchEventHandlerCodeModule(){
		if (eventHandlercodeModule == null){
			Folder folder = (Folder)osRef.fetchCEObject().fetchObject("Folder", "/CodeModules", null);
			eventHandlercodeModule = (CodeModule)CEObject.getDocument(osRef, folder, "CmAcmEventHandler");
		}
		return eventHandlercodeModule;
	}
	
	/**
	 * Fetches the store from the reference once; later calls reuse the same object.
	 */
	private ObjectStore getObjectStore() {
		if (os == null){
			os = osRef.fetchCEObject();
		}
		return os;
	}
}
