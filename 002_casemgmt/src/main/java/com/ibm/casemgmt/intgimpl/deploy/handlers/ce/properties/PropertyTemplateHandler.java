package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateObject;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertyPersistence;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CEDeploymentHandler;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * Base class for property template handlers.
 * 
 */
public abstract class PropertyTemplateHandler extends CEDeploymentHandler {
    
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); 

    /**
     * Stores the SDF property definition object from Solution Document File.
     */
    protected final CmisPropertyDefinitionType  cmisPdefType; 

    /**
     * Indicates a first-time deploy.
     */
    protected boolean firstTimeDeploy;

    /**
     * Handle of the property template in the updating batch.
     */
    private BatchItemHandle batchItemHandle;

    /**
     * The Property Template object representing this property template handler.
     */
    protected PropertyTemplate pt;


    /**
     * Protected constructor to be used by subclasses for sub-specialization of 
     * property handlers.
     * 
     * @param handlerCtx
     * @param cmisPdefType
     */
    protected PropertyTemplateHandler(DeploymentHandlerContext handlerCtx, 
                                      CmisPropertyDefinitionType cmisPdefType)  
    {
        // firstTimeDeploy starts false and only createPropertyTemplateInstance implementations set
        // it true. An existing template therefore keeps its symbolic name, cardinality and
        // persistence type.
        super(handlerCtx);
        this.cmisPdefType       = cmisPdefType;
        firstTimeDeploy = false;
    }

    /**
     * Visit the definition for this property definition in the SDF, logging its
     * details and letting the subclass visit its specifics.
     */
    public final void preProcessSDFPropertyDefinition() {
        // Log the property definition object
        String id = this.cmisPdefType.getLocalName();
        String propDispName = this.cmisPdefType.getDisplayName();
        String propDesc = this.cmisPdefType.getDescription();
        EnumCardinality card = this.cmisPdefType.getCardinality();
        EnumPropertyType propType = this.cmisPdefType.getPropertyType();
        boolean required = this.cmisPdefType.isRequired();
        DepLog.detail(logger, handlerCtx, "A0109I.DEPLOY_CHK_PROP", cmisPdefType.getLocalName(),
            cmisPdefType.getDisplayName());

        CaseMgmtLogger.trace(logger, "[Property definition: id/sym-name=" + id + "]");
        CaseMgmtLogger.trace(logger, "Display name: " + propDispName);
        CaseMgmtLogger.trace(logger, "Description: " + propDesc);
        CaseMgmtLogger.trace(logger, "Cardinality: " + card);
        CaseMgmtLogger.trace(logger, "Property type: " + propType);
        CaseMgmtLogger.trace(logger, "Required: " + required);

        // The subclass hook runs after the common trace lines, so its output falls between the
        // start and end markers for this property.
        visitSpecificSDFPropertyDefinition(); // for visiting only code special to the subclass
        
        CaseMgmtLogger.trace(logger, "[End Property definition: id/sym-name=" + id + "]");
    }

    /**
     * Additional processing for the specific property template type.
     */
    protected void visitSpecificSDFPropertyDefinition() {}

    /**
     * Deploy the property template:
     *   Look for an existing property template by symbolic name.
     *   - If id is specified in the SDF, then:
     *       - If there is an existing property template, its id must match and its
     *         cardinality must be compatible; it will be used.
     *       - Else a new property template with the SDF-specified id is created.
     *   - Else (id not specified in SDF definition)
     *       - if there was a property template found by symbolic name, then reuse it
     *         (check compatibility).
     *       - else, the property is reported as not found.
     *
     * @param ub for batch mode persisting
     */
    public final void deployToObjectStore(UpdatingBatch ub) {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

        DepLog.detail(logger, handlerCtx, "A0110I.DEPLOY_PROP", cmisPdefType.getLocalName(),
            cmisPdefType.getDisplayName());

        // The lookup comes first because both branches depend on whether a template with this
        // symbolic name already exists.
        pt = findExistingPropertyTemplate();
        
        String sdfPropId = getPropertyId(); 
        
        // Without an SDF id this handler never creates anything. It only reuses an existing
        // template, and returns before setting properties or batching. That leaves batchItemHandle
        // null, so processBatchItem has nothing to check.
        if (sdfPropId == null) {
            if (pt != null) { // reuse it 
                validateExistingPropertyTemplateCompatible(pt);
                return;
            }
            else {
                String sdfPropName = getPropertySymbolicName();
                throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_PROPERTY, "A0135E.REUSE_PROPERTY_NOT_FOUND", sdfPropName);
            }
        }
        else {
            // guid is specified
            if (pt == null) { // 1st time, create it with the specified guid
                // This is the only creation path. It also sets firstTimeDeploy, which decides what
                // setTemplateBaseProps writes below.
                createPropertyTemplateInstance();
            }
            else { // we are redeploying, so make sure the existing guid matches the one in the SDF definition
                String existingPropId = pt.get_Id().toString();
                // GUIDs are compared without regard to case, so the same id in upper or lower case
                // still matches.
                if (! sdfPropId.equalsIgnoreCase(existingPropId)) {
                    String sdfPropName = getPropertySymbolicName();
                    throw ContinuableStepException.createContinuableStepException(
                        DeploymentContinuationLevel.NEXT_PROPERTY, "A0136E.REDEPLOY_PROPERTY_UNMATCH_IDS", sdfPropName);
                }

                // check cardinality-type compatibility
                EnumCardinality sdfCard = cmisPdefType.getCardinality();
                Cardinality ceCard = pt.get_Cardinality();
                // A multi-valued SDF property accepts an existing LIST or ENUM template. A
                // single-valued one accepts only SINGLE. The cardinality of an existing template
                // is never altered.
                if ((sdfCard == EnumCardinality.MULTI) && 
                    (ceCard != Cardinality.LIST && ceCard != Cardinality.ENUM)) {
                    throw ContinuableStepException.createContinuableStepException(
                        DeploymentContinuationLevel.NEXT_PROPERTY, "A0222E.REDEPLOY_INCOMPATIBLE_CARDINALITY", 
                        getPropertySymbolicName());
                }
                if ((sdfCard == EnumCardinality.SINGLE) && 
                    (ceCard != Cardinality.SINGLE)) {
                    throw ContinuableStepException.createContinuableStepException(
                        DeploymentContinuationLevel.NEXT_PROPERTY, "A0222E.REDEPLOY_INCOMPATIBLE_CARDINALITY", 
                        getPropertySymbolicName());
                }
            }
        }
        
        // Base properties are set before the subclass-specific ones, so a subclass can rely on
        // them already being set.
        setTemplateBaseProps();
        setTemplateSpecificProps();

        // don't save the object yet, but add it to the batch processing.
        batchItemHandle = ub.add(pt, null); 
        
        // increase rate to create property template
        PCH.increaseRPCMeterValue(
            TargetObjectStoreCallCache.getInstance(this.handlerCtx.getTargetObjectStore()).getSymbolicName(),
            "Deployment", this.handlerCtx.getSolutionName(), 
            "Deployed Property Templates", 1L) ;

        String usageType = "PropertyTemplateHandler.deployToObjectStore()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    /**
     * Check whether an exception occured when saving the property template
     * of this handler in the batch.
     */
    public void processBatchItem() {
        
        // The handle is null when deployToObjectStore returned early or threw before adding to the
        // batch. Only a batched item can carry a save exception.
        if (batchItemHandle != null && batchItemHandle.hasException()) {
            EngineRuntimeException e = batchItemHandle.getException();
            throw ContinuableStepException.createContinuableStepException(
                DeploymentContinuationLevel.NEXT_PROPERTY, "A0242E.SAVE_PROPERTY_TEMPLATE_EXCEPTION", e, 
                new Object[] {getPropertySymbolicName(), e.getLocalizedMessage()});
        }
    }

    /**
     * Return the corresponding C8 name of the property in SDF.
     */
    private String getPropertySymbolicName() {
        // The SDF local name is used as the symbolic name both for finding an existing template
        // and for naming a new one.
        return this.cmisPdefType.getLocalName();
    }

    /**
     * Return the validated id of the property, or null.
     */
    protected String getPropertyId() {
        // validate the guid
        String guid = validateGUID(cmisPdefType.getId());
        // A null result switches deployToObjectStore into reuse-only mode.
        return guid;
    }

    /**
     * Find an existing choice list by name.
     * @param choiceListName
     * @param targetOS
     * @return The matching choice list.
     */
    protected final ChoiceList findChoiceList(String choiceListName, ObjectStore targetOS) {
        // Returns null when no choice list has this display name. If several share it, only the
        // first row returned is used.
        ChoiceList existedChoiceList = null;
        // escape quotes so the name stays a literal in the query
        String escapedName = choiceListName == null ? null : choiceListName.replace("'", "''");
        String sQry = "SELECT [DisplayName], [Id] FROM [ChoiceList] Where [DisplayName] = '" + escapedName + "'";
        SearchSQL sqlObject = new SearchSQL();
        sqlObject.setQueryString(sQry);

        //  Instantiate search scope
        SearchScope search = new SearchScope(targetOS);

        RepositoryRowSet set = search.fetchRows(sqlObject, null, null, false);
        Iterator resultIter = set.iterator();

        // Found existing choice list with that name
        if (resultIter.hasNext()) {
            RepositoryRow row = (RepositoryRow) resultIter.next();
            Properties subsProps = row.getProperties();
            Id clId = subsProps.getIdValue("Id");
            existedChoiceList= Factory.ChoiceList.fetchInstance(targetOS, clId, null);
        }
        return existedChoiceList;

    }

    /**
     * The property's choice list, named by its first choice, must already be in the target object
     * store (the solution's choice lists are deployed first). Without one, an existing template
     * loses its choice list.
     */
    protected final void setChoiceList(String choiceListName) {
        if (choiceListName != null) {
            ChoiceList cl = findChoiceList(choiceListName, handlerCtx.getTargetObjectStore().getFetchlessCEObject());
            if (cl == null)
                throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_PROPERTY, "A0751E.CHOICE_LIST_NOT_FOUND", choiceListName);
            pt.set_ChoiceList(cl);
        } else if (!firstTimeDeploy) {
            pt.set_ChoiceList(null);
        }
    }
    
    /**
     * Find an existing property template object by name.
     */
    protected final PropertyTemplate findExistingPropertyTemplate() {
        ObjectStore objStore = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
        PropertyTemplate foundPt = null;
        
            // Use the internal symbolic name of the solution property definition (instead of display name).
            String symName = getPropertySymbolicName();

            // A name that fails the check is not looked up at all. The method then returns null,
            // which deployToObjectStore treats as "no existing template".
            if (nameContainsSymbolicCharacters(symName)) {
                foundPt = CEObject.fetchPropertyTemplate(objStore, symName);
            }
            else {
                CaseMgmtLogger.error(logger, "Invalid symbolic name for property template: " + symName);
            }
        
        return foundPt;
    }

    /**
     * Check if the given name is valid to be used as the symbolic name of the property template.
     * @param name the name to be tested
     * @return Returns true if it is an valid name, or false otherwise.
     */
    protected static boolean nameContainsSymbolicCharacters(String name) {
        // Check if the name is a valid symbolic name or not
        boolean bvalue;
        // The name passes if it has at least one letter, digit or underscore, and no space. "a-b"
        // passes, "my prop" fails, and "--" fails. A null name throws.
        Pattern alphaNumPattern = Pattern.compile("[A-Za-z0-9_]");
        Matcher m = alphaNumPattern.matcher(name);
        bvalue = m.find();
        bvalue = bvalue && (name.indexOf(" ") < 0);
        return bvalue;
    }

    /**
     * Validate that the data type of the existing property template is compatible
     * with the one being deployed.
     */
    private void validateExistingPropertyTemplateCompatible(PropertyTemplate pt) {
        // A null template passes without any check.
        if (pt != null) {
            TypeID p8TypeId = pt.get_DataType();
            EnumPropertyType propType = cmisPdefType.getPropertyType();
            
            boolean bCompatible = true;
            // Only these six CE data types are checked against the SDF type. A template of any
            // other data type is accepted whatever the SDF type is.
            if (p8TypeId == TypeID.BOOLEAN && propType != EnumPropertyType.BOOLEAN) {
                bCompatible = false;
            }
            else if (p8TypeId == TypeID.DATE && propType != EnumPropertyType.DATETIME) {
                bCompatible = false;
            }
            else if (p8TypeId == TypeID.GUID && propType != EnumPropertyType.ID) {
                bCompatible = false;
            }               
            else if (p8TypeId == TypeID.LONG && propType != EnumPropertyType.INTEGER) {
                bCompatible = false;
            }
            else if (p8TypeId == TypeID.STRING && propType != EnumPropertyType.STRING) {
                bCompatible = false;
            }
            else if (p8TypeId == TypeID.DOUBLE && propType != EnumPropertyType.DECIMAL) {
                bCompatible = false;
            }
            
            if (! bCompatible) {
                // This message uses the display name, while the other deploy errors use the
                // symbolic name.
                String propName = cmisPdefType.getDisplayName();
                throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_PROPERTY, "A0047E.INCOMPATIBLE_PROPERTY_TYPE", propName
                    );
            }
            CaseMgmtLogger.trace(logger, "Found existing property template and it is compatible");
        }
    }
    
    // Abstract methods
    
    public abstract boolean hasDefaultValue();
    
    /**
     * Implemented by subclass to create the property template object of the specific type.
     */
    protected abstract void createPropertyTemplateInstance();

    /**
     * Set the properties on the property template specific to the subclass implementation.
     */
    protected void setTemplateSpecificProps() {}

    /**
     * Set the properties that are common to all property templates.
     */
    protected void setTemplateBaseProps() {

        if (firstTimeDeploy) {
            // symbolic name
            String symName = getPropertySymbolicName();
            // These settings are written only for a template created in this deploy. A reused
            // template keeps what it already had.
            EnumCardinality card = cmisPdefType.getCardinality();

            if (nameContainsSymbolicCharacters(symName)) {
                pt.set_SymbolicName(symName);
            }
            // Cardinality
            if (card == EnumCardinality.MULTI) {
                pt.set_Cardinality(Cardinality.LIST);
                pt.set_RequiresUniqueElements(false); // allow duplicates for multi
            }
            else {
                pt.set_Cardinality(Cardinality.SINGLE);
            }
            // LIST cardinality is persisted in its own table, but only for a
            // PropertyTemplateObject. Everything else, including SINGLE, gets its own column.
            if ((pt instanceof PropertyTemplateObject) && (pt.get_Cardinality().equals(Cardinality.LIST))) {
                pt.set_PersistenceType(PropertyPersistence.OWN_TABLE);
            }
            else {
                pt.set_PersistenceType(PropertyPersistence.OWN_COLUMN);
            }
        }
        
        // Display names
        String propDispName = cmisPdefType.getDisplayName();

        LocalizedStringList lsl = null;
        try {
            // Any RuntimeException here leaves lsl null. The display names are then rebuilt as a
            // new list holding only the solution entry.
            lsl = pt.get_DisplayNames();
        }
        catch (RuntimeException re) {
            // ignore when it's first time creation
        }
        if(lsl != null) {
            // Look for an entry with the same locale name; replace it if its text differs,
            // or add a new entry if there is none.
            LocalizedString lsFromSolution = buildLocalizedStringEntry(propDispName);
            boolean foundExistingLocalizedString = false;
            Iterator<LocalizedString> it = lsl.iterator();
            while (it.hasNext()) {
                LocalizedString ls = it.next();
                String ln = ls.get_LocaleName();
                String lnFromSolution = lsFromSolution.get_LocaleName();
                // Locale names match without regard to case, but the text comparison below is
                // case-sensitive, so a change in case alone replaces the entry.
                if (lnFromSolution.equalsIgnoreCase(ln)) {
                    foundExistingLocalizedString = true;
                    String lt = ls.get_LocalizedText();
                    String ltFromSolution = lsFromSolution.get_LocalizedText();
                    if (!ltFromSolution.equals(lt)) {
                        // Removing from the list during iteration is safe here only because the
                        // loop breaks right after; the iterator is not advanced again.
                        lsl.remove(ls);
                        LocalizedString newLocal = buildLocalizedStringEntry(propDispName);
                        lsl.add(newLocal);
                        // The list is written back only when the text differs. A matching entry
                        // leaves the display names untouched.
                        pt.set_DisplayNames(lsl);
                    }
                    break;
                }
            }        
            if (!foundExistingLocalizedString) {
                LocalizedString newLocal = buildLocalizedStringEntry(propDispName);
                lsl.add(newLocal);
                pt.set_DisplayNames(lsl);
            }
        }
        else { // fresh property template so create a new list and add the displayname to it
            lsl = Factory.LocalizedString.createList();
            lsl.add(buildLocalizedStringEntry(propDispName));
            pt.set_DisplayNames(lsl);
        }
    
        // Description
        String propDesc = cmisPdefType.getDescription();
        // A null or empty SDF description leaves any existing descriptive texts as they are.
        if (propDesc != null && ! propDesc.isEmpty()) {
            lsl = null;
            try {
                lsl = pt.get_DescriptiveTexts();
            }
            catch (RuntimeException re) {
                // ignore, i.e., first time creation
            }
            if(lsl != null) {
                // Look for an entry with the same locale name; replace it if its text differs,
                // or add a new entry if there is none.
                LocalizedString lsFromSolution = buildLocalizedStringEntry(propDesc);
                boolean foundExistingLocalizedString = false;
                Iterator<LocalizedString> it = lsl.iterator();
                while (it.hasNext()) {
                    LocalizedString ls = it.next();
                    String ln = ls.get_LocaleName();
                    String lnFromSolution = lsFromSolution.get_LocaleName();
                    if (lnFromSolution.equalsIgnoreCase(ln)) {
                        foundExistingLocalizedString = true;
                        String lt = ls.get_LocalizedText();
                        String ltFromSolution = lsFromSolution.get_LocalizedText();
                        if (!ltFromSolution.equals(lt)) {
                            // As with display names, the loop breaks right after this removal, so
                            // the iterator is not used again.
                            lsl.remove(ls);
                            LocalizedString newLocal = buildLocalizedStringEntry(propDesc);
                            lsl.add(newLocal);
                            pt.set_DescriptiveTexts(lsl);
                        }
                        break;
                    }
                }        
                if (!foundExistingLocalizedString) {
                    LocalizedString newLocal = buildLocalizedStringEntry(propDesc);
                    lsl.add(newLocal);
                    pt.set_DescriptiveTexts(lsl);
                }
            }
            else { // fresh property template so create a new list and add the description to it
                lsl = Factory.LocalizedString.createList();
                lsl.add(buildLocalizedStringEntry(propDesc));
                pt.set_DescriptiveTexts(lsl);
            }
        }
    
        // Null means the hidden attribute is absent from the SDF. In that case IsHidden on the
        // template is left unchanged, both on create and on redeploy.
        Boolean bVal = null; // if null, then not present but leave unchanged
        // Hidden from Web
        bVal = hiddenAttributeExists(cmisPdefType);
        if (bVal != null) {
            pt.set_IsHidden(bVal);
        }
    }
}
