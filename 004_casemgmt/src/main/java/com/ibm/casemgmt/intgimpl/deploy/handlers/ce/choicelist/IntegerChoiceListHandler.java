/*
 * Handles choice lists whose values are integers, read from a CmisChoiceInteger whose nested items
 * are the choices. A new list is created with data type LONG. On redeployment, each named solution
 * item with a first value is matched by exact display name against the stored choices. A new
 * INTEGER choice is added when none matches; otherwise the localized name for the solution's
 * locale and the integer value are updated when they differ. After that, stored choices whose
 * names no longer appear in the solution are removed. The item list is filled in
 * visitSpecificSDFChoiceListDefinition and read in setChoiceListSpecificProps.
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
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListIntegerDefinitionType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger;

final class IntegerChoiceListHandler extends ChoiceListHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Solution items captured during preprocessing; setChoiceListSpecificProps iterates over it,
     * so the preprocessing step must have run first.
     */
    private List<CmisChoiceInteger> choiceList = null;

    IntegerChoiceListHandler(DeploymentHandlerContext handlerCtx,
                             ChoiceListIntegerDefinitionType choiceListIntDefType)
    {
        super(handlerCtx, choiceListIntDefType);
    }

    protected String getTypeName()
    {
        return "Integer";
    }

    /**
     * The list's own name comes from the outer CmisChoiceInteger, and null is returned when that
     * element is absent.
     */
    protected String getDisplayName()
    {
        CmisChoiceInteger choiceInteger = ((ChoiceListIntegerDefinitionType) choiceListDefType).getChoice();
        if (choiceInteger != null)
            return choiceInteger.getDisplayName();
        else
            return null;
    }

    /**
     * getChoice needs no null check here: when it is null, getDisplayName returns null and
     * preprocessing throws before this method is called. An empty item list skips the whole choice
     * list.
     */
    protected void visitSpecificSDFChoiceListDefinition()
    {
        // Integer type choice list
        CmisChoiceInteger choiceInteger = ((ChoiceListIntegerDefinitionType) choiceListDefType).getChoice();
        choiceList = choiceInteger.getChoice();

        if ((choiceList == null) || (choiceList.size() == 0))
            throw ContinuableStepException.createContinuableStepException(
                DeploymentContinuationLevel.NEXT_CHOICELIST, "A0298E.EMPTY_CHOICE_LIST", getDisplayName());
    }

    /**
     * Only a fetchless store reference is needed because the object is only created here. Reusing
     * the solution's GUID as the object Id lets a later redeployment pass the Id match in
     * deployToObjectStore.
     */
    protected ChoiceList createChoiceListInstance()
    {
        ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
        String providedGUID = getChoiceListId();
        ChoiceList ceChoiceList;

        DepLog.detail(logger, handlerCtx, "A0196I.DEPLOY_CHOICELIST", displayName);

        if ((providedGUID != null) && (providedGUID.length() > 0))
        {
            ceChoiceList = Factory.ChoiceList.createInstance(targetOS, new Id(providedGUID));
        }
        else
        {
            ceChoiceList = Factory.ChoiceList.createInstance(targetOS);
        }

        ceChoiceList.set_DisplayName(displayName);
        // LONG is the type that validateExistingChoiceListCompatible expects for integer
        // definitions when the list is later reused.
        ceChoiceList.set_DataType(TypeID.LONG);
        // An empty value list is set so that new choices can be appended to it directly.
        ceChoiceList.set_ChoiceValues(Factory.Choice.createList());

        return ceChoiceList;
    }

    protected void setChoiceListSpecificProps(ChoiceList ceChoiceList)
    {
        super.setChoiceListSpecificProps(ceChoiceList);

        Iterator<CmisChoiceInteger> iter = choiceList.iterator();
        while (iter.hasNext())
        {
            CmisChoiceInteger achoiceItem = iter.next();

            List<BigInteger> intchoiceVals = achoiceItem.getValue();
            String choiceName = achoiceItem.getDisplayName();

            // An item without a name is logged and skipped, and the remaining items are still
            // processed.
            if (choiceName == null) {
                CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0131E.NULL_CHOICEITEM_NAME", "Integer");
                handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
                
                // Continue processing other parts
                continue;
            }
            
            // Only the first value is used: for values [5, 7] the choice gets 5.
            if (intchoiceVals == null || intchoiceVals.isEmpty() || intchoiceVals.get(0) == null) {
                CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0132E.NULL_CHOICEITEM_VALUE", choiceName);
                handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
                
                // Continue processing other parts
                continue;
            }

            LocalizedStringList lsl = null;
            Choice ci  = null;

            // On a first deployment there are no stored choices, so the lookup is skipped and
            // every item becomes a new choice.
            if (!this.firstTimeDeploy)
            {
                // Case choice list existed
                com.filenet.api.collection.ChoiceList ceChoiceItems = ceChoiceList.get_ChoiceValues();

                Iterator<Choice> iter2 = ceChoiceItems.iterator();
                while (iter2.hasNext())
                {
                    ci = iter2.next();

                    // Stored choices without a DisplayName property cannot match here; they are
                    // handled by name in the removal pass below.
                    if (ci.getProperties().isPropertyPresent("DisplayName"))
                    {
                        String ceChoiceName = ci.get_DisplayName();
                        // The match is exact and case-sensitive. On a match, ci keeps pointing at
                        // that choice so it can be updated below.
                        if (ceChoiceName.compareTo(choiceName) == 0)
                        {
                            try
                            {
                                lsl = ci.get_DisplayNames();
                                break;
                            }
                            catch (RuntimeException e)
                            {
                                // DisplayNames could not be read; this choice list is skipped rather
                                // than given a second choice with the same name
                                throw ContinuableStepException.createContinuableStepException(
                                    DeploymentContinuationLevel.NEXT_CHOICELIST, "A0295E.SAVE_CHOICE_LIST_EXCEPTION", e,
                                    new Object[] { getDisplayName(), e.getLocalizedMessage() });
                            }
                        } // DisplayName match
                    }
                }
            }
            // lsl is null when no existing choice matched, so a new choice is added.
            if (lsl == null)
            {
                // create a new choice item
                Choice objChoiceInt = Factory.Choice.createInstance();
                // A new choice is created because nothing matched. It is typed INTEGER to suit the
                // LONG list, and its name is held as a one-entry localized list.
                objChoiceInt.set_ChoiceType(ChoiceType.INTEGER);

                lsl = Factory.LocalizedString.createList();

                LocalizedString ls = buildLocalizedStringEntry(choiceName);
                lsl.add(ls);
                objChoiceInt.set_DisplayNames(lsl);
                // intValue keeps only the low 32 bits, so a value above the int range is stored
                // wrapped.
                objChoiceInt.set_ChoiceIntegerValue(intchoiceVals.get(0).intValue());

                ceChoiceList.get_ChoiceValues().add(objChoiceInt);
            }
            else
            {
                // if found a LocalizedString use comparing to find a exact match   
                LocalizedString lsFromSolution = buildLocalizedStringEntry(choiceName);
                // Records whether the stored names already hold an entry for the solution's
                // locale.
                boolean foundExistingLocalizedString = false;

                Iterator<LocalizedString> it = lsl.iterator();
                while (it.hasNext())
                {

                    LocalizedString ls = it.next();
                    String ln = ls.get_LocaleName();

                    String lnFromSolution = lsFromSolution.get_LocaleName();

                    // Locale names are compared ignoring case, and entries for other locales are
                    // skipped.
                    if (!lnFromSolution.equalsIgnoreCase(ln))
                    {
                        continue;
                    }
                    else
                    {
                        foundExistingLocalizedString = true;

                        Integer choiceIntegerValue = null;

                        String lt = ls.get_LocalizedText();

                        // got the same localeName
                        String ltFromSolution = lsFromSolution.get_LocalizedText();

                        choiceIntegerValue = ci.get_ChoiceIntegerValue();

                        // The entry is rewritten when its text differs or when the stored value
                        // differs; a null stored value counts as no value change. Example: stored
                        // "Low" with 1 and solution "Low" with 2 results in the value being set to
                        // 2.
                        if (!ltFromSolution.equals(lt)
                            || ((choiceIntegerValue != null) && (intchoiceVals.get(0).intValue() != choiceIntegerValue.intValue())))
                        {
                            // The entry is removed and then re-added, so the list keeps a single
                            // entry for this locale.
                            lsl.remove(ls);
                            lsl.add(buildLocalizedStringEntry(choiceName));

                            ci.set_DisplayNames(lsl);
                            ci.set_ChoiceIntegerValue(intchoiceVals.get(0).intValue());
                        }
                    }

                    // Reached only for the matching locale, so the scan stops at the first entry
                    // with that locale.
                    break;
                }
                // No entry exists for this locale, so one is added beside the other locales'
                // entries and the value is set.
                if (!foundExistingLocalizedString)
                {
                    lsl.add(buildLocalizedStringEntry(choiceName));

                    ci.set_DisplayNames(lsl);
                    ci.set_ChoiceIntegerValue(intchoiceVals.get(0).intValue());
                }
            }
        }

        // Only stored lists are pruned: each stored choice whose name matches no named solution
        // item is deleted.
        if (!this.firstTimeDeploy)
        {
            // Case choice list existed, we will remove no match
            // existing choice items.

            // choice list - deleteArray is used to remove not matched choice items
            List<Choice> deleteArray = new ArrayList<Choice>();

            com.filenet.api.collection.ChoiceList ceChoiceItems = ceChoiceList.get_ChoiceValues();
            for (Iterator<Choice> iter3 = ceChoiceItems.iterator(); iter3.hasNext();)
            {
                Choice ci = iter3.next();
                boolean matchFound = false;
                String ceChoiceName;

                if (ci.getProperties().isPropertyPresent("DisplayName"))
                {
                    ceChoiceName = ci.get_DisplayName();
                }
                else
                {
                    // Without a DisplayName property, the text of the first localized entry serves
                    // as the name.
                    LocalizedStringList lsl = ci.get_DisplayNames();
                    LocalizedString ls = (LocalizedString) lsl.get(0);
                    ceChoiceName = ls.get_LocalizedText();
                }

                Iterator<CmisChoiceInteger> iter4 = choiceList.iterator();
                while (iter4.hasNext())
                {
                    CmisChoiceInteger achoiceItem = iter4.next();

                    String choiceName = achoiceItem.getDisplayName();
                    if (choiceName != null)
                    {
                        // Case-sensitive, like the matching above, so "low" and "Low" count as
                        // different choices and the stored one would be removed.
                        if (ceChoiceName.compareTo(choiceName) == 0)
                        {
                            matchFound = true;
                            break;
                        }
                    }
                }   // SDF choice list of the future solution

                if (matchFound == false)
                {
                    deleteArray.add(ci);
                }
            } // existing choice list to check against the above SDF choice list

            // Deletions are collected first and applied after the scan, so the value list is not
            // changed while it is being iterated.
            if (!deleteArray.isEmpty())
            {
                Iterator<Choice> it = deleteArray.iterator();
                while (it.hasNext())
                {
                    Choice choice = it.next();
                    ceChoiceItems.remove(choice);
                }
            }
        }
    }
}
