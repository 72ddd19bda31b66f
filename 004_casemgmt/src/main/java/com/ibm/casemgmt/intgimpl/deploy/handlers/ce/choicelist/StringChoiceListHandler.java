/*
 * Deploys a string-typed choice list to the target object store from a parsed solution definition.
 * visitSpecificSDFChoiceListDefinition caches the definition's choice items in choiceList and
 * raises a continuable error if there are none. createChoiceListInstance builds a new STRING
 * ChoiceList with an empty choice collection. setChoiceListSpecificProps then walks the cached
 * items, adding each as a new Choice or, on redeploy, updating the existing Choice with the same
 * name, and finally removes existing choices whose names no longer appear in the definition. The
 * visit step must run before setChoiceListSpecificProps, because both the add/update pass and the
 * removal pass read choiceList.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.constants.ChoiceType;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListStringDefinitionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString;

/**
 * Handler class to handle deployment of a string choice list
 * 
 * 
 */
public class StringChoiceListHandler extends ChoiceListHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Choice items taken from the definition's top-level choice element; null until
     * visitSpecificSDFChoiceListDefinition runs.
     */
    private List<CmisChoiceString> choiceList = null;


    /**
     * Constructor
     *
     * @param handlerCtx
     *            Handler context
     * @param choiceListStrDefType
     *            The choice list definition
     */
    StringChoiceListHandler(DeploymentHandlerContext handlerCtx, ChoiceListStringDefinitionType choiceListStrDefType) {
		super(handlerCtx, choiceListStrDefType);
    }


	@Override
	protected String getTypeName() {
		return "String";
	}


	@Override
	protected String getDisplayName() {
		CmisChoiceString choiceString = ((ChoiceListStringDefinitionType)choiceListDefType).getChoice();
		// Yields null when the definition has no top-level choice element; the result is used as
		// the list name in continuable error messages.
		return choiceString != null ? choiceString.getDisplayName() : null;
	}


	@Override
	protected void visitSpecificSDFChoiceListDefinition() {
        CmisChoiceString choiceString = ((ChoiceListStringDefinitionType)choiceListDefType).getChoice();
        // The nested choice entries under the top-level choice are the items to deploy.
        choiceList = choiceString.getChoice();
        
		// A missing or empty item list aborts only this choice list: the NEXT_CHOICELIST
		// continuation level lets deployment go on with the next choice list.
		if (choiceList == null || choiceList.size() == 0) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_CHOICELIST, "A0298E.EMPTY_CHOICE_LIST", getDisplayName());
		}
	}
	

	@Override
	protected ChoiceList createChoiceListInstance() {
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getChoiceListId();
		ChoiceList ceChoiceList = null;

		DepLog.detail(logger, handlerCtx, "A0196I.DEPLOY_CHOICELIST", displayName);
		// A non-empty GUID from the definition becomes the new list's Id; a null or empty one
		// leaves the Id to be generated.
		if (providedGUID != null && providedGUID.length() > 0)
		{
			ceChoiceList = Factory.ChoiceList.createInstance(targetOS, new Id(providedGUID));
		}
		else
			ceChoiceList = Factory.ChoiceList.createInstance(targetOS);

		ceChoiceList.set_DisplayName(displayName);
		ceChoiceList.set_DataType(TypeID.STRING);
		// Starts with an empty choice collection so setChoiceListSpecificProps can add choices
		// through get_ChoiceValues().
		ceChoiceList.set_ChoiceValues(Factory.Choice.createList());

		return ceChoiceList;
	}
	

	@SuppressWarnings({ "null", "serial" })
	@Override
	protected void setChoiceListSpecificProps(ChoiceList ceChoiceList) {
		com.filenet.api.collection.ChoiceList ceChoiceItems;		
		
		// Common choice list properties are set by the parent before the string choices are
		// processed.
		super.setChoiceListSpecificProps(ceChoiceList);

    	Iterator<CmisChoiceString> iter = choiceList.iterator();
        while (iter.hasNext()) {
        	CmisChoiceString achoiceItem = iter.next();
            List<String> strchoiceVals = achoiceItem.getValue();
            String choiceName = achoiceItem.getDisplayName();
            // An item with no display name or no first value is logged as an error and skipped,
            // and the loop goes on, so one bad item does not stop the rest of the list.
            if (choiceName == null){
            	CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0131E.NULL_CHOICEITEM_NAME", "Integer");
            	handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
            }
            else if (strchoiceVals == null || strchoiceVals.isEmpty() || strchoiceVals.get(0) == null ){
            	CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0132E.NULL_CHOICEITEM_VALUE", choiceName);
            	handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
            }
            else{
    			// Handle upgrade scenario
    			LocalizedStringList lsl = null;
    			Choice ci = null;
    			
    			// On redeploy, existing choices are scanned for one whose DisplayName equals
    			// choiceName exactly, with case counting. lsl stays null when nothing matches,
    			// which sends the item down the new-choice path. When a match is found, ci is left
    			// pointing at that choice for the update branch.
    			if (!firstTimeDeploy){
	    			// Search for ChoiceItem named choiceName
    				ceChoiceItems = ceChoiceList.get_ChoiceValues();
	    			Iterator<Choice> iter2 = ceChoiceItems.iterator();
	    			while (iter2.hasNext()){
	    				ci = iter2.next();
	    				
	    				// Choices without a DisplayName property are not considered as matches
	    				// here.
	    				if (ci.getProperties().isPropertyPresent("DisplayName")){
	    					String ceChoiceName = ci.get_DisplayName();
	    					if(ceChoiceName.compareTo(choiceName) == 0){
	    						// If reading DisplayNames fails, this choice list is skipped rather
	    						// than given a second choice with the same name.
	    						try{
		    						lsl = ci.get_DisplayNames();
		    						break;
	    						} catch (RuntimeException e){
	    							throw ContinuableStepException.createContinuableStepException(
	    									DeploymentContinuationLevel.NEXT_CHOICELIST, "A0295E.SAVE_CHOICE_LIST_EXCEPTION", e,
	    									new Object[] { getDisplayName(), e.getLocalizedMessage() });
	    						}
	    					}
	    				}
	    			}
    			}

                
    			// Add new ChoiceItem to ChoiceList or update the existing item
    			if (lsl == null){
    				// New ChoiceItem
    	            Choice objChoiceStr = Factory.Choice.createInstance();
    	            // New choice: it is typed STRING, given one localized display name built from
    	            // choiceName, and stores the item's first value.
    	            objChoiceStr.set_ChoiceType(ChoiceType.STRING);
    	            lsl = Factory.LocalizedString.createList();
    	            LocalizedString ls = buildLocalizedStringEntry(choiceName);
    	            lsl.add(ls);
    	            objChoiceStr.set_DisplayNames(lsl);
                    objChoiceStr.set_ChoiceStringValue(strchoiceVals.get(0));
                    ceChoiceList.get_ChoiceValues().add(objChoiceStr);
    			}
    			else{
	    			// Existing choice: the entry built for choiceName is matched by locale name,
	    			// ignoring case, against the choice's current localized names.
	    			LocalizedString lsFromSolution = buildLocalizedStringEntry(choiceName);
					
					boolean foundExistingLocalizedString = false;
					Iterator<LocalizedString> it = lsl.iterator();
					while (it.hasNext()){
						LocalizedString ls = it.next();
						String ln = ls.get_LocaleName();
						String lnFromSolution = lsFromSolution.get_LocaleName();
						
						if (!lnFromSolution.equalsIgnoreCase(ln)){
							continue;
						}
						
						foundExistingLocalizedString = true;
						
						String choiceStringValue = null;
						String lt = ls.get_LocalizedText();
						String ltFromSolution = lsFromSolution.get_LocalizedText();

	                    choiceStringValue = ci.get_ChoiceStringValue();

						
						// Update the ChoiceItem in the ChoiceList if values are different
	                    if (!ltFromSolution.equals(lt) || (choiceStringValue != null && strchoiceVals.get(0).compareTo(choiceStringValue) != 0)){
	                    	// The old entry is removed and a freshly built one added, and the list
	                    	// is reassigned to the choice so the change is set on it.
	                    	lsl.remove(ls);
	                    	lsl.add(buildLocalizedStringEntry(choiceName));
	                    	ci.set_DisplayNames(lsl);
	                    	ci.set_ChoiceStringValue(strchoiceVals.get(0));
	                    }							
						// Only the first entry whose locale matches is handled.
						break;
					}
					
					// Update choice item with new value
					if (!foundExistingLocalizedString){
						// No entry exists for this locale yet, so one is appended while the names
						// in other locales are kept, and the value is set as well.
						lsl.add(buildLocalizedStringEntry(choiceName));
    	            	ci.set_DisplayNames(lsl);
                    	ci.set_ChoiceStringValue(strchoiceVals.get(0));							
					}
    			}
            }
        }
        
		// Remove any choices not in updated list
		if (!firstTimeDeploy){
			// Removal pass on redeploy. Each existing choice's name comes from DisplayName or, if
			// that is absent, from the text of its first localized name. It is compared
			// case-sensitively with the item names in the definition, and choices with no match
			// are deleted. An item skipped above for a missing value still counts as present here,
			// because only a null name is ignored, so its existing choice is kept.
			String ceChoiceName;
			// Deletions are collected first and applied after the scan, so the choice collection
			// is not changed while it is being iterated.
			List<Choice> deleteArray = new ArrayList<Choice>();
			
			// Find items to remove
			ceChoiceItems = ceChoiceList.get_ChoiceValues();
			Iterator<Choice> iter3 = ceChoiceItems.iterator();
			while (iter3.hasNext()){
				Choice ci = iter3.next();
				if (ci.getProperties().isPropertyPresent("DisplayName")){
					ceChoiceName = ci.get_DisplayName();
				}
				else{
					LocalizedStringList lsl = ci.get_DisplayNames();
					LocalizedString ls = (LocalizedString) lsl.get(0);
					ceChoiceName = ls.get_LocalizedText();
				}
				
				boolean matchFound = false;
                Iterator<CmisChoiceString> iter4 = choiceList.iterator();
                while (iter4.hasNext()) {
                    CmisChoiceString achoiceItem = iter4.next();
                    String choiceName = achoiceItem.getDisplayName();
                    if (choiceName != null){
    					if (ceChoiceName.compareTo(choiceName) == 0){
    						matchFound = true;
    						break;
    					}
                    }
                }
				
				if (!matchFound){
					deleteArray.add(ci);
				}				
			}
			
			// Remove items
			if (!deleteArray.isEmpty()){
				Iterator<Choice> it = deleteArray.iterator();
				while (it.hasNext()){
					Choice choice = it.next();
					ceChoiceItems.remove(choice);
				}
			}			
		}			        	
	}
}
