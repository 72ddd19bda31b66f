/*
 * Base for deployment handlers that turn a solution's CMIS property definitions into Content
 * Engine property handlers and then deploy one CE class definition.
 * preProcessSDFPropertyDefinitions runs first: it checks each CMIS property definition, builds a
 * handler typed by the definition's property type and registers it under the property's local
 * name. deployToObjectStore then loads the class definition once, through the abstract
 * getClassDefinition, and merges the display name and description into its localized string lists.
 * It then deploys every registered property handler, calls the subclass hook preSaveProcessing
 * and, in most cases, adds the class definition to the caller's UpdatingBatch. processBatchItem
 * reads the batch item handle that deployToObjectStore stored and turns a recorded engine
 * exception into a continuable step exception. The fields classDef, the handler registry,
 * redeploying and batchItemHandle carry state from one call to the next.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.DocumentClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentStep;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerRegistry;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.BooleanPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.BusinessObjectPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.DateTimePropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.DecimalPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.IDPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.IntegerPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandlerFactory;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.StringPropertyDefinitionHandler;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * Abstract base class for deployment handlers for classes of elements in the Content Engine (CE) repository.
 */
public abstract class CEClassDefinitionHandler extends CEDeploymentHandler {

   /**
    * The logger uses the shared category name "com.ibm.casemgmt.api", not this class's name.
    */
   private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

   /**
    * Holds property definition handlers keyed by CMIS local name. It is filled during
    * pre-processing and read back in deployPropertyDefinitions, and an existing key is how a
    * duplicate property is detected.
    */
   private final DeploymentHandlerRegistry propDefHandlersRegistry = new DeploymentHandlerRegistry();

  /**
   * Cached class definition, loaded lazily by preLoadClassDefinition or deployToObjectStore. Once
   * set, this class never reloads it.
   */
  protected ClassDefinition classDef;

  /**
   * Passed unchanged to preSaveProcessing, and false unless setRedeploying is called.
   */
  private boolean redeploying = false;
  /**
   * Set only when deployToObjectStore adds the class definition to a batch. While it is null,
   * processBatchItem reports nothing.
   */
  private BatchItemHandle batchItemHandle;
  
  private String nameProperty = null;
  
  public String getNameProperty() {
	  return nameProperty;
  }
  
  public void setNameProperty(String nameProperty) {
	  this.nameProperty = nameProperty;
  }

 
  /**
   * The context must be a CEClassDefinitionHandlerContext, because
   * getCEClassDefinitionHandlerContext casts handlerCtx back to that type.
   */
  protected CEClassDefinitionHandler(CEClassDefinitionHandlerContext handlerCtx)
  {
    super(handlerCtx);
  }


  /**
   * The cast relies on handlerCtx still being the context object given to the constructor.
   */
  protected final CEClassDefinitionHandlerContext getCEClassDefinitionHandlerContext() {
    return (CEClassDefinitionHandlerContext) this.handlerCtx;
  }

  /**
   * Each element runs in its own DeploymentStep tagged NEXT_PROPERTY, the same level carried by
   * the duplicate and type-check exceptions thrown below.
   */
  protected final void preProcessSDFPropertyDefinitions(final List<CmisPropertyDefinitionType> cmisPdefTypeList) {
    DepLog.detail(logger, this.handlerCtx, "A0123I.DEPLOY_CHK_CE_PROP_DEF"); // Checking property definitions.
    CaseMgmtLogger.trace(logger, "Number of property definition types: " + cmisPdefTypeList.size());
    Iterator<CmisPropertyDefinitionType> cmisPdefTypeIt = cmisPdefTypeList.iterator();
    while (cmisPdefTypeIt.hasNext()) {
      final CmisPropertyDefinitionType cmisPdefType = cmisPdefTypeIt.next();
      // cmisPdefType is final so that the anonymous step can capture it for doStepWork.
      DeploymentStep step = new DeploymentStep(this.handlerCtx, DeploymentContinuationLevel.NEXT_PROPERTY) {

        @Override
        protected void doStepWork() {
          processPropDefSDFElement(cmisPdefType);
        }

      };
      step.carryOutStep();
    }

  }


  /**
   * The CMIS local name is the registry key. If two elements share a local name, the second one
   * throws A0023E and the handler built for the first stays registered.
   */
  private void processPropDefSDFElement(CmisPropertyDefinitionType cmisPdefType) {
    String propKey = cmisPdefType.getLocalName();

    DepLog.detail(logger, this.handlerCtx, "A0124I.DEPLOY_CHK_SINGLE_CE_PROP_DEF", propKey); // Checking property definition: {0}.

    // A handler found here can only come from an earlier element in this handler's input, because
    // the registry is filled only by createAndRegisterPropertyDefinitionHandler.
    PropertyDefinitionHandler propDefHdlr = (PropertyDefinitionHandler) this.propDefHandlersRegistry.lookupHandler(propKey);
    if (propDefHdlr != null) {
      throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
          "A0023E.DUPLICATE_PROPERTY_FOR_CASETYPE", propKey, cmisPdefType.getDisplayName());
    }

    // find the property template handler for the SDF element
    PropertyTemplateHandler propTmplHdlr = getCEClassDefinitionHandlerContext().findPropertyTemplateHandler(cmisPdefType);

    // preprocess SDF element and create handler
    propDefHdlr = createAndRegisterPropertyDefinitionHandler(propTmplHdlr, cmisPdefType);
    // The handler is registered before this call, so it remains in the registry and is deployed
    // later even if its own pre-processing throws.
    propDefHdlr.preProcessSDFPropertyDefinition();
  }


  /**
   * Dispatches on the declared EnumPropertyType and then checks that the JAXB object's class
   * matches that type. For example, a definition that declares INTEGER but is not a
   * CmisPropertyIntegerDefinitionType fails with A0048E instead of a ClassCastException.
   */
  private PropertyDefinitionHandler createAndRegisterPropertyDefinitionHandler(PropertyTemplateHandler propTemplHandler,
      CmisPropertyDefinitionType cmisPdefType) {

    String key = cmisPdefType.getLocalName();
    EnumPropertyType propType = cmisPdefType.getPropertyType();
    CaseMgmtLogger.trace(logger, "Creating specific PropertyDefinitionHandler for type [" + propType + "] key [" + key + "]");
    PropertyDefinitionHandler hdlr = null;

    // Every branch follows the same pattern: check the instance type, cast, and build the matching
    // handler around the shared property template handler.
    if (propType == EnumPropertyType.BOOLEAN) {
      if (!(cmisPdefType instanceof CmisPropertyBooleanDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyBooleanDefinitionType cmisBoolPdefType = (CmisPropertyBooleanDefinitionType) cmisPdefType;
      hdlr = new BooleanPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisBoolPdefType);
    }
    else if (propType == EnumPropertyType.DATETIME) {
      if (!(cmisPdefType instanceof CmisPropertyDateTimeDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyDateTimeDefinitionType cmisDTPdefType = (CmisPropertyDateTimeDefinitionType) cmisPdefType;
      hdlr = new DateTimePropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisDTPdefType);
    }
    else if (propType == EnumPropertyType.ID) {
      if (!(cmisPdefType instanceof CmisPropertyIdDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyIdDefinitionType cmisIdPdefType = (CmisPropertyIdDefinitionType) cmisPdefType;
      // ID properties split in two: those that PropertyTemplateHandlerFactory identifies as
      // business object references get a BusinessObjectPropertyDefinitionHandler, and all others
      // get a plain ID handler.
      if (PropertyTemplateHandlerFactory.isBusinessObjectType(cmisIdPdefType)) {
        hdlr = new BusinessObjectPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisIdPdefType);
      }
      else {
        hdlr = new IDPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisIdPdefType);
      }
    }
    else if (propType == EnumPropertyType.INTEGER) {
      if (!(cmisPdefType instanceof CmisPropertyIntegerDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyIntegerDefinitionType cmisIntPdefType = (CmisPropertyIntegerDefinitionType) cmisPdefType;
      hdlr = new IntegerPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisIntPdefType);
    }
    else if (propType == EnumPropertyType.STRING) {
      if (!(cmisPdefType instanceof CmisPropertyStringDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyStringDefinitionType cmisStrPdefType = (CmisPropertyStringDefinitionType) cmisPdefType;
      hdlr = new StringPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisStrPdefType);
    }
    else if (propType == EnumPropertyType.DECIMAL) {
      if (!(cmisPdefType instanceof CmisPropertyDecimalDefinitionType)) {
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
            "A0048E.INVALID_PROPERTY_TEMPLATE_TYPE", key);
      }
      CmisPropertyDecimalDefinitionType cmisStrPdefType = (CmisPropertyDecimalDefinitionType) cmisPdefType;
      hdlr = new DecimalPropertyDefinitionHandler(this.handlerCtx, propTemplHandler, cmisStrPdefType);
    }
    else {
      // Any property type not listed above, such as the CMIS URI or HTML types, is rejected with
      // A0049E at the per-property continuation level.
      throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY, "A0049E.UNSUPPORTED_PROPERTY_TYPE",
          propType.toString());
    }
    // Registration happens only after a handler has been built, so an element rejected by any
    // check above leaves the registry unchanged.
    this.propDefHandlersRegistry.registerHandler(key, hdlr);
    return hdlr;
  }

  /**
   * Deploy the registered property definitions to the given class definition.
   * 
   * @param classDef
   *          the target ClassDefinition being deployed
   */
  protected final void deployPropertyDefinitions(final ClassDefinition classDef) {
    // Handlers are deployed in the order that getHandlerKeys returns their keys.
    List<String> propKeys = this.propDefHandlersRegistry.getHandlerKeys();
    for (int iProp = 0; iProp < propKeys.size(); iProp++) {
      final PropertyDefinitionHandler hdlr = (PropertyDefinitionHandler) this.propDefHandlersRegistry.lookupHandler(propKeys.get(iProp));
      // One step per property, so each property's deployment is wrapped at the NEXT_PROPERTY level
      // independently of the others.
      DeploymentStep step = new DeploymentStep(this.handlerCtx, DeploymentContinuationLevel.NEXT_PROPERTY) {

        @Override
        protected void doStepWork() {
          // classDef here is the method parameter, which shadows the field of the same name.
          hdlr.deployToObjectStore(classDef);
        }
      };
      step.carryOutStep();
    }
  }

  /**
   * Pre load the class definition
   * @param guid
   *          the desired class definition ID
   * @param symName
   *           the desired class definition name
   * @param superClassSymName
   *           the symbolic name of the superclass
   */
  void preLoadClassDefinition(String guid, String symName, String superClassSymName){
      // Loads only when nothing is cached yet. A later call with a different guid or name keeps
      // the first class definition.
      if(classDef == null) {
          classDef = getClassDefinition(guid, symName, superClassSymName);
      }
  }

  protected ClassDefinition getClassDefinition() {
      if(classDef == null) {
          // Fails fast when called before preLoadClassDefinition or deployToObjectStore has loaded
          // the class definition.
          throw new IllegalStateException("Class Definition not loaded yet");
      }
      return classDef;
  }
  
  public void deployToObjectStore(String guid, String symName, String dispName, String description, String superClassSymName, UpdatingBatch ub) {
    // A missing display name falls back to the symbolic name. An empty string is kept as it is and
    // then skipped by the length check below.
    if (dispName == null) {
      dispName = symName;
    } 
    CaseMgmtLogger.info(logger, "Content engine class definition name: " + symName);
    CaseMgmtLogger.info(logger, "ClassDefinition ID: " + guid);
		
    // Reuses a definition cached by preLoadClassDefinition; otherwise it asks the subclass for
    // one.
    if (classDef == null) {
    	classDef = getClassDefinition(guid, symName, superClassSymName);
    }
	ClassDefinition cd = classDef;
    
    // The integration type is read now and used only for the batch decision at the end.
    TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore());
    IntegrationType integrationType = targetOSCache.getIntegrationType();

    // deploy displayName to content engine
    LocalizedStringList lsl = null;
    // It would appear that there is no way to safely test for whether there are any display names without a try catch,
    // these are not really exceptional conditions, because it is just not set.
    try {
      // Reading display names that were never set may throw, and an exception here is treated as
      // if the list were absent.
      lsl = cd.get_DisplayNames();
    } catch (RuntimeException re) {
      // Ok, was null
    }

    // Merge rule: look for an entry whose locale matches, ignoring case, the entry built from the
    // solution. If its text differs it is replaced; if no locale matches, a new entry is appended;
    // if there is no list at all, a one-entry list is created. For example, an existing "Claim"
    // for the same locale with a solution name of "Claims" is removed and replaced.
    if (dispName != null && dispName.length() > 0) {
      if (lsl != null) {
        LocalizedString lStr = buildLocalizedStringEntry(dispName);

        boolean foundExistingLocalizedString = false;
        for (Iterator<LocalizedString> it = lsl.iterator(); it.hasNext();) {
          LocalizedString ls = it.next();

          String ln = ls.get_LocaleName();
          String lnFromSolution = lStr.get_LocaleName();
          if (!lnFromSolution.equalsIgnoreCase(ln)) {
            continue;
          } else {
            // found a match for the localeName
            foundExistingLocalizedString = true;
            String lt = ls.get_LocalizedText();
            String ltFromSolution = lStr.get_LocalizedText();
            if (!ltFromSolution.equals(lt)) {
              // The break right after this block keeps the loop from advancing the iterator over
              // the list it has just changed.
              lsl.remove(ls);
              lsl.add(buildLocalizedStringEntry(dispName));
              // The setter is called only when something changed, so a matching name leaves the
              // display names as they are.
              cd.set_DisplayNames(lsl); 
            }
            break; // found a match so exit here
          }
        }
        if (!foundExistingLocalizedString) {
          lsl.add(buildLocalizedStringEntry(dispName));
          cd.set_DisplayNames(lsl); 
        }
      } else {
        lsl = Factory.LocalizedString.createList();
        LocalizedString lStr = buildLocalizedStringEntry(dispName);
        lsl.add(lStr);
        cd.set_DisplayNames(lsl);
      }
    }

    // deploy description to content engine
    lsl = null;
    try {
      // Descriptions are fetched the same way, and a failed read again means there are no existing
      // entries.
      lsl = cd.get_DescriptiveTexts();
    } catch (RuntimeException re) {
      // Ok, was null when trying to fetch
    }

    // Same merge rules as for the display name. An empty or null description leaves the existing
    // descriptive texts untouched.
    if (description != null && description.length() > 0) {
      if (lsl != null) {
        LocalizedString lStr = buildLocalizedStringEntry(description);

        boolean foundExistingLocalizedString = false;
        for (Iterator<LocalizedString> it = lsl.iterator(); it.hasNext();) {
          LocalizedString ls = it.next();

          String ln = ls.get_LocaleName();
          String lnFromSolution = lStr.get_LocaleName();
          if (!lnFromSolution.equalsIgnoreCase(ln)) {
            continue;
          } else {
            // found a match for the localeName
            foundExistingLocalizedString = true;
            String lt = ls.get_LocalizedText();
            String ltFromSolution = lStr.get_LocalizedText();
            if (!ltFromSolution.equals(lt)) {
              lsl.remove(ls);
              lsl.add(buildLocalizedStringEntry(description));
              cd.set_DescriptiveTexts(lsl);
            }
            break; // found a match so exit here
          }
        }
        if (!foundExistingLocalizedString) {
          lsl.add(buildLocalizedStringEntry(description));
          cd.set_DescriptiveTexts(lsl); 
        }
        
      } else {
        lsl = Factory.LocalizedString.createList();
        LocalizedString lStr = buildLocalizedStringEntry(description);
        lsl.add(lStr);
        cd.set_DescriptiveTexts(lsl);
      }
    }

        // Property definitions are attached before the subclass hook runs and before the class
        // definition is added to the batch.
        deployPropertyDefinitions(cd);

        preSaveProcessing(cd, redeploying);

        boolean isCM8 = integrationType == IntegrationType.CM8;
        // The class definition joins the batch for CM8 integration, for any non-document class
        // definition, or whenever a guid is supplied. A non-CM8 document class definition with a
        // null guid is not added, and batchItemHandle keeps its previous value.
        if (isCM8 || !(cd instanceof DocumentClassDefinition) || guid != null) {
        	batchItemHandle = ub.add(cd, null);
        }
        // Logged whether or not the class definition was added to the batch.
        CaseMgmtLogger.trace(logger, "Successfully created class: " + symName);
	}

    /**
     * Detect any errors for the batch item.
     * Associate errors with the class name
     * @param symName - the symbolic name of the class
     */
    public void processBatchItem(String symName) {
    	// This check runs only when the class definition was added to a batch and that batch item
    	// recorded an exception. The symbolic name and the engine message are placed in the error,
    	// at the continuation level the subclass chooses.
    	if (batchItemHandle != null && batchItemHandle.hasException()) {
            EngineRuntimeException e = batchItemHandle.getException();
            throw ContinuableStepException.createContinuableStepException(getDeploymentContinuationLevel(), "A0241E.SAVE_CLASS_DEFINITION_EXCEPTION", e,
                    new Object[] { symName, e.getLocalizedMessage() });
        }
	}
  
	/**
	 * Supplies the class definition to deploy. The classDef caching means this class calls it at
	 * most once per handler instance.
	 */
	protected abstract ClassDefinition getClassDefinition(String guid, String symName, String superClassSymName);

	/**
	 * Continuation level used for the batch save error raised in processBatchItem.
	 */
	protected abstract DeploymentContinuationLevel getDeploymentContinuationLevel();

	/**
	 * Hook that runs after descriptive data and properties are set and before the batch add, and
	 * that receives the redeploying flag.
	 */
	protected abstract void preSaveProcessing(ClassDefinition cd, boolean redeploying);

	/**
	 * Extra context for class handlers. processPropDefSDFElement uses findPropertyTemplateHandler
	 * to pair each CMIS element with its template handler.
	 */
	public static interface CEClassDefinitionHandlerContext extends DeploymentHandlerContext {
    PropertyTemplateHandler findPropertyTemplateHandler(CmisPropertyDefinitionType cmisPdefType);

    Id getBusinessObjectId(String objClassGuid);
  }
	
  /**
   * Sets whether or not the class is being redeployed.
   * @param redeploying true if class definition is being redeployed
   */
  public void setRedeploying(boolean redeploying) {
    // Takes effect only if it is set before deployToObjectStore, which passes the flag to
    // preSaveProcessing.
    this.redeploying = redeploying;
  }

  /**
   * This method is invoked to detect whether or not a class definition is being redeployed.
   * @return boolean indication if class definition is being redeployed.
   */
  public boolean isRedeploying() {
    return this.redeploying;
  }
  
   /**
   * Check if the class definition is loaded.
   * @return boolean indication if class definition is loaded.
   */
 public boolean isClassDefinitionLoaded() {
    // Becomes true once either preLoadClassDefinition or deployToObjectStore has cached a class
    // definition.
    return (this.classDef != null) ? true :  false;
  }	
}
