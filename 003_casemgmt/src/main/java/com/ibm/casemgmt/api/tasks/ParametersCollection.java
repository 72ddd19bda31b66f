package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWStepElement;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for managing the creation of, and access to, the parameters (fields) associated to
 * a CaseMgmtStepElement and the launch step.
 */
class ParametersCollection {
   private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

   /**
    * The shared zero-length array only tells toArray the element type. toArray returns a new array
    * whenever the content is non-empty.
    */
   private static final String[] STRING_ARRAY_PROTOTYPE = new String[0];

   private static final String ARGUMENT_NAME = "name";

   /**
    * Enum to denote the type of parent instance being used to create a {@link ParametersCollection}.
    */
   private static enum ParentInstanceType {
      NEW_LAUNCH,
      IN_PROGRESS_LAUNCH,
      BACKDOOR_LAUNCH,
      WORK_ITEM;
   }

   private final StepParameter.CollectionContext collectionContextImpl = new CollectionContextImpl();

   private final List<PropertyDescription> casePropDescs = new ArrayList<PropertyDescription>();
   private final List<PropertyDescription> caseBusinessObjectPropDesc = new ArrayList<PropertyDescription>();
   private final Map<String, Integer> casePropDescNamesToIndexes = new HashMap<String, Integer>();

   private final List<PropertyDescription> taskPropDescs = new ArrayList<PropertyDescription>();
   private final Map<String, Integer> taskPropDescNamesToIndexes = new HashMap<String, Integer>();

   private final ParentInstanceType parentInstanceType;
   private final StepElementDataEx stepElemDataEx;
   private final VWStepElement stepElem;
   private final Map<String, StepParameter> parameters = new HashMap<String, StepParameter>();
   private final Map<String, StepParameter> parametersByAuthoredNames = new HashMap<String, StepParameter>();
   private final Map<String, PropertyValueHolder> nonStepProperties = new HashMap<String, PropertyValueHolder>();
   private final Map<String, String> caseBusinessObjectParameters = new HashMap<String, String>();
   private final Map<String, String> taskBusinessObjectParameters = new HashMap<String, String>();


   private int caseInheritedCount;
   private int taskInheritedCount;
   private boolean casePropertyFieldsExist;

   private boolean inprogressTaskPropDescsLoadNeeded;
   private ClassDescription inprogressTaskClassDesc;

   /**
    * Create a ParametersCollection context for a new case launch step.
    * 
    * @param stepElemDataEx The StepElementDataEx instance during launch step handling.
    * @param casePropDescList The case folder property description list.
    * @param caseSuperClassCount The number of case folder property descriptions to be handled
    * as inherited properties.
    * @param caseProps The case folder properties.
    * @param taskClassDesc The task class description.
    * @param taskProps The task properties.
    * @param supportExternalData A boolean value indicating whether external data service support
    * has been enabled (<code>true</code>), or disabled (<code>false</code>).
    * @return ParametersCollection instance.
    */
   static ParametersCollection createCollectionForNewLaunch(StepElementDataEx stepElemDataEx,
         PropertyDescriptionList casePropDescList, int caseSuperClassCount,
         CaseMgmtProperties caseProps, ClassDescription taskClassDesc, CaseMgmtProperties taskProps,
         boolean supportExternalData) {
      // Launch collections hold only stepElemDataEx, and work item collections hold only stepElem.
      // The other field stays null.
      ParametersCollection collection =
            new ParametersCollection(stepElemDataEx, null, ParentInstanceType.NEW_LAUNCH);
      collection.initialize(casePropDescList, caseSuperClassCount, caseProps, taskClassDesc,
            taskProps, null, null, supportExternalData);
      return collection;
   }

   /**
    * Create a ParametersCollection context for an in-progress launch step.
    * 
    * @param stepElemDataEx The StepElementDataEx instance during launch step handling.
    * @param casePropDescList The case folder property description list.
    * @param caseSuperClassCount The number of case folder property descriptions to be handled
    * as inherited properties.
    * @param taskClassDesc The task class description.
    * @param supportExternalData A boolean value indicating whether external data service support
    * has been enabled (<code>true</code>), or disabled (<code>false</code>).
    * @return ParametersCollection instance.
    */
   static ParametersCollection createCollectionForInProgressLaunch(
         StepElementDataEx stepElemDataEx, PropertyDescriptionList casePropDescList,
         int caseSuperClassCount, ClassDescription taskClassDesc, boolean supportExternalData) {
      ParametersCollection collection =
            new ParametersCollection(stepElemDataEx, null, ParentInstanceType.IN_PROGRESS_LAUNCH);
      collection.initialize(casePropDescList, caseSuperClassCount, null, taskClassDesc, null, null,
            null, supportExternalData);
      collection.inprogressTaskClassDesc = taskClassDesc;
      collection.inprogressTaskPropDescsLoadNeeded = (taskClassDesc != null);
      return collection;
   }

   /**
    * Create a ParametersCollection context for a back-door launch step.
    * 
    * @param stepElemDataEx The StepElementDataEx instance during launch step handling.
    * @param casePropDescList The case folder property description list.
    * @param caseSuperClassCount The number of case folder property descriptions to be handled
    * as inherited properties.
    * @param taskClassDesc The task class description.
    * @param supportExternalData A boolean value indicating whether external data service support
    * has been enabled (<code>true</code>), or disabled (<code>false</code>).
    * @return ParametersCollection instance.
    */
   static ParametersCollection createCollectionForBackdoorLaunch(
         StepElementDataEx stepElemDataEx, PropertyDescriptionList casePropDescList,
         int caseSuperClassCount, ClassDescription taskClassDesc, boolean supportExternalData) {
      ParametersCollection collection =
            new ParametersCollection(stepElemDataEx, null, ParentInstanceType.BACKDOOR_LAUNCH);
      collection.initialize(casePropDescList, caseSuperClassCount, null, taskClassDesc, null, null,
            null, supportExternalData);
      return collection;
   }

   /**
    * Create a ParametersCollection context for a work item.
    * 
    * @param stepElem The VWStepElement instance for the work item step.
    * @param casePropDescList The case folder property description list.
    * @param caseSuperClassCount The number of case folder property descriptions to be handled
    * as inherited properties.
    * @param caseProps The case folder properties.
    * @param caseTaskId The ID of the task instance.
    * @param targetOS The target object store.
    * @param supportExternalData A boolean value indicating whether external data service support
    * has been enabled (<code>true</code>), or disabled (<code>false</code>).
    * @return ParametersCollection instance.
    */
   static ParametersCollection createCollectionForWorkItem(VWStepElement stepElem,
         PropertyDescriptionList casePropDescList, int caseSuperClassCount,
         CaseMgmtProperties caseProps, Id caseTaskId, ObjectStoreReference targetOS,
         boolean supportExternalData) {
      ParametersCollection collection =
            new ParametersCollection(null, stepElem, ParentInstanceType.WORK_ITEM);
      collection.initialize(casePropDescList, caseSuperClassCount, caseProps, null, null,
            caseTaskId, targetOS, supportExternalData);
      return collection;
   }

   /**
    * Constructor.
    * 
    * @param stepElemDataEx The StepElementDataEx instance during launch step handling,
    * otherwise <code>null</code>.
    * @param stepElem The VWStepElement instance for the work item step, otherwise <code>null</code>.
    * @param parentInstanceType The parent instance definition type.
    */
   private ParametersCollection(StepElementDataEx stepElemDataEx, VWStepElement stepElem,
         ParentInstanceType parentInstanceType) {
      this.stepElemDataEx = stepElemDataEx;
      this.stepElem = stepElem;
      this.parentInstanceType = parentInstanceType;
   }

   /**
    * Process the initial creation/initialization of the collection.
    * 
    * @param casePropDescList The case folder property description list, or <code>null</code>
    * if not to be processed.
    * @param caseSuperClassCount The number of case folder property descriptions to be handled
    * as inherited properties.
    * @param caseProps The case folder properties, or <code>null</code> if not using a case
    * folder instance other than a launch step.
    * @param taskClassDesc The task class description, or <code>null</code> if already available
    * or if not using a task instance other than a launch step or work item.
    * @param taskProps The task properties, or <code>null</code> if not using a task instance other
    * than a launch step or work item.
    * @param caseTaskId The ID of the task instance, or <code>null</code> if not to be processed.
    * @param targetOS The target object store, or <code>null</code> if not to be processed.
    * @param supportExternalData A boolean value indicating whether external data service support
    * has been enabled (<code>true</code>), or disabled (<code>false</code>).
    */
   private void initialize(PropertyDescriptionList casePropDescList, int caseSuperClassCount,
         CaseMgmtProperties caseProps, ClassDescription taskClassDesc, CaseMgmtProperties taskProps,
         Id caseTaskId, ObjectStoreReference targetOS, boolean supportExternalData) {
      CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "initialize");

      // A null description list leaves all case lists empty. Case fields then get generic
      // parameters without descriptions.
      if (casePropDescList != null) {
         CaseMgmtLogger.trace(logger, "processing case properties descriptions");

         int collectedPropDescIdx = 0;
         for (int cePropDescIdx = 0; cePropDescIdx < casePropDescList.size(); cePropDescIdx++) {
            PropertyDescription propDesc =
                  (PropertyDescription) casePropDescList.get(cePropDescIdx);

            // Store business object propdesc aside for later processing
            if ((propDesc.get_DataType() == TypeID.OBJECT) && !propDesc.get_IsSystemOwned()
                  && (propDesc.get_Settability() != PropertySettability.READ_ONLY)
                  && !propDesc.get_SymbolicName().startsWith("CmAcm")) {
               caseBusinessObjectPropDesc.add(propDesc);
            }
            // Omit binary and object properties
            else if ((propDesc.get_DataType() != TypeID.BINARY)
                  && (propDesc.get_DataType() != TypeID.OBJECT)) {

               casePropDescs.add(propDesc);
               // The stored index is the position in casePropDescs, not in casePropDescList,
               // because business object, binary and object descriptions are skipped. Every lookup
               // through casePropDescNamesToIndexes must index casePropDescs.
               casePropDescNamesToIndexes.put(propDesc.get_SymbolicName(), collectedPropDescIdx);
               collectedPropDescIdx++;

               // caseInheritedCount counts only kept properties whose original position is below
               // caseSuperClassCount. Filtering keeps list order, so inherited properties stay a
               // prefix of casePropDescs and later "index < caseInheritedCount" checks stay valid.
               // Example: 5 descriptions, superclass count 3, position 1 binary: 4 are kept,
               // caseInheritedCount is 2, and collected indexes 0 and 1 are the inherited ones.
               if (cePropDescIdx < caseSuperClassCount) {
                  caseInheritedCount++;
               }
            }
         }

         CaseMgmtLogger.trace(logger, "done - processing case properties descriptions");
      }

      if ((this.parentInstanceType == ParentInstanceType.NEW_LAUNCH)
            || (this.parentInstanceType == ParentInstanceType.WORK_ITEM)) {
         Set<String> fieldAuthoredNames = new HashSet<String>();
         Set<String> caseFieldSymbolicNames = new HashSet<String>();
         Set<String> taskFieldSymbolicNames = new HashSet<String>();
         Map<String, String> authoredNamesToFieldNames = new HashMap<String, String>();
         Map<String, String> caseSymbolicdNamesToFieldNames = new HashMap<String, String>();
         Map<String, String> taskSymbolicdNamesToFieldNames = new HashMap<String, String>();

         // Cache field authored names and the symbolic names of declared case folder and
         // task properties
         if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) {
            // A null name array means the step has no fields. Only generic lookups then find
            // nothing.
            String[] paramNames = stepElemDataEx.getParameterNames();
            if (paramNames != null) {
               for (String paramName : paramNames) {
                  // Symbolic name
                  VWParameter param = stepElemDataEx.getStepElement().getParameter(paramName);
                  VWAttributeInfo info = param.getAttributeInfo();
                  if (info != null) {
                     // A field is tied to a property through its CmAcmSymName and CmAcmProvider
                     // attributes, and the provider is compared case-insensitively. If two fields
                     // name the same symbolic name, the later one wins in the name-to-field map.
                     String symbolicName = (String)info.getFieldValue("CmAcmSymName");
                     String provider = (String)info.getFieldValue("CmAcmProvider");
                     if (provider != null
                           && provider.equalsIgnoreCase("F_CaseFolder")) {
                        caseFieldSymbolicNames.add(symbolicName);
                        caseSymbolicdNamesToFieldNames.put(symbolicName, paramName);
                     } else if (provider != null
                           && provider.equalsIgnoreCase("F_CaseTask")) {
                        taskFieldSymbolicNames.add(symbolicName);
                        taskSymbolicdNamesToFieldNames.put(symbolicName, paramName);
                     }
                  }
                  // Authored name
                  String authName =
                        stepElemDataEx.getStepElement().getParameter(paramName).getAuthoredName();
                  fieldAuthoredNames.add(authName);
                  authoredNamesToFieldNames.put(authName, paramName);
               }
            }

            // If launchstep
            retrieveSelectedBusinessObjectsForLaunchstep(taskClassDesc);
         } else {
            // All properties for work item
            VWParameter[] params = stepElem.getParameters(127, 1);
            if (params != null) {
               for (VWParameter param : params) {
                  // Symbolic name
                  VWAttributeInfo info = param.getAttributeInfo();
                  if (info != null) {
                     String symbolicName = (String)info.getFieldValue("CmAcmSymName");
                     String provider = (String)info.getFieldValue("CmAcmProvider");
                     if (provider != null
                           && provider.equalsIgnoreCase("F_CaseFolder")) {
                        caseFieldSymbolicNames.add(symbolicName);
                        caseSymbolicdNamesToFieldNames.put(symbolicName, param.getName());
                     } else if (provider != null
                           && provider.equalsIgnoreCase("F_CaseTask")) {
                        taskFieldSymbolicNames.add(symbolicName);
                        taskSymbolicdNamesToFieldNames.put(symbolicName, param.getName());
                     }
                  }
                  // Authored name
                  String authName = param.getAuthoredName();
                  fieldAuthoredNames.add(authName);
                  authoredNamesToFieldNames.put(authName, param.getName());
               }
            }
            // retrieveSelectedBusinessObjects reads stepElem, which is set only for work items.
            if (!caseBusinessObjectPropDesc.isEmpty()) {
               retrieveSelectedBusinessObjects();
            }
         }

         //
         // Set up declared case folder properties and all associated step parameters
         //
         if (casePropDescs.size() > 0) {
            CaseMgmtLogger.trace(logger, "processing fields for case properties");

            for (int cePropDescIdx = 0; cePropDescIdx < casePropDescs.size(); cePropDescIdx++) {
               PropertyDescription propDesc = casePropDescs.get(cePropDescIdx);
               String propDescName = propDesc.get_SymbolicName();

               // Fields whose attributes name this property with provider F_CaseFolder take
               // precedence over a match on authored name.
               if (caseFieldSymbolicNames.contains(propDescName)) {
                  String fieldName = caseSymbolicdNamesToFieldNames.get(propDescName);

                  Object cePropValue = null;
                  // caseProps is dereferenced only on these branches. Both factories that reach
                  // this block (new launch and work item) pass caseProps.
                  if (caseProps.isPropertyPresent(propDescName)) {
                     cePropValue = caseProps.getObjectValue(propDescName);
                  }

                  StepParameter stepParam;
                  if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) {
                     stepParam = StepParameter.createNewStepParameter(collectionContextImpl,
                           stepElemDataEx, fieldName, propDesc, cePropDescIdx < caseInheritedCount,
                           cePropValue);
                  } else {
                     stepParam = StepParameter.createWorkItemStepParameter(collectionContextImpl,
                           stepElem, fieldName, propDesc, cePropDescIdx < caseInheritedCount,
                           cePropValue);
                  }

                  parameters.put(fieldName, stepParam);
                  parametersByAuthoredNames.put(stepParam.getAuthoredName(), stepParam);
               } else if (fieldAuthoredNames.contains(propDescName)) {
                  String fieldName = authoredNamesToFieldNames.get(propDescName);

                  Object cePropValue = null;
                  if (caseProps.isPropertyPresent(propDescName)) {
                     cePropValue = caseProps.getObjectValue(propDescName);
                  }

                  StepParameter stepParam;
                  if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) {
                     stepParam = StepParameter.createNewStepParameter(collectionContextImpl,
                           stepElemDataEx, fieldName, propDesc, cePropDescIdx < caseInheritedCount,
                           cePropValue, "F_CaseFolder", propDescName);
                  } else {
                     stepParam = StepParameter.createWorkItemStepParameter(collectionContextImpl,
                           stepElem, fieldName, propDesc, cePropDescIdx < caseInheritedCount,
                           cePropValue, "F_CaseFolder", propDescName);
                  }

                  parameters.put(fieldName, stepParam);
                  parametersByAuthoredNames.put(propDescName, stepParam);
               } 

               // Every kept case property gets a holder here, including ones already backed by a
               // step parameter, so external data input can still report them.
               if (supportExternalData) {
                  // Initialize as non-step property
                  PropertyValueHolder valueHolder =
                        PropertyValueHolder.createHolder(propDesc.get_DataType(), propDesc.get_Cardinality(),
                              propDesc.get_RequiresUniqueElements());
                  if (caseProps.isPropertyPresent(propDescName)) {
                     valueHolder.setObjectValue(caseProps.getObjectValue(propDescName));
                  }
                  nonStepProperties.put(propDescName, valueHolder);
               }
            }

            CaseMgmtLogger.trace(logger, "done - processing fields for case properties");
         }

         //
         // Record whether any case folder property fields exist
         //
         casePropertyFieldsExist = (parameters.size() > 0);
         // With no case folder fields, the non-step holders are dropped, so external data gets no
         // non-step input.
         if (!casePropertyFieldsExist) {
            // None in step, no need for non-step properties
            nonStepProperties.clear();
         }

         //
         // Set up declared task properties and associated step parameters
         //
         if (!taskFieldSymbolicNames.isEmpty()) {
            PropertyDescriptionList taskPropDescList = null;
            int taskSuperClassCount = 0;

            // Use the task information passed in; without any, fetch the task instance when
            // its ID is known.
            if ((taskClassDesc == null) && (taskProps == null)) {
               if (caseTaskId != null) {
                  CaseMgmtLogger.trace(logger, "collecting task instance information");

                  // targetOS must be supplied whenever caseTaskId is.
                  Task task = Task.fetchInstance(targetOS, caseTaskId);
                  taskProps = task.getProperties();
                  ClassDescription taskClassDescription = task.getClassDescription();
                  taskPropDescList = taskClassDescription.get_PropertyDescriptions();
                  taskSuperClassCount = taskClassDescription.get_SuperclassPropertyCount();

                  CaseMgmtLogger.trace(logger, "done - collecting task instance information");
               }
            } else {
               if (taskClassDesc != null) {
                  taskPropDescList = taskClassDesc.get_PropertyDescriptions();
                  taskSuperClassCount = taskClassDesc.get_SuperclassPropertyCount();
               }
            }

            if (taskPropDescList != null) {
               loadTaskPropertyDescriptions(taskPropDescList, taskSuperClassCount);
            }

            if (taskPropDescs.size() > 0) {
               CaseMgmtLogger.trace(logger, "processing fields for task properties");

               for (int cePropDescIdx = 0; cePropDescIdx < taskPropDescs.size(); cePropDescIdx++) {
                  PropertyDescription propDesc = taskPropDescs.get(cePropDescIdx);
                  String propDescName = propDesc.get_SymbolicName();

                  if (taskFieldSymbolicNames.contains(propDescName)) {
                     String fieldName = taskSymbolicdNamesToFieldNames.get(propDescName);

                     Object cePropValue = null;
                     if (taskProps.isPropertyPresent(propDescName)) {
                        cePropValue = taskProps.getObjectValue(propDescName);
                     }

                     StepParameter stepParam;
                     if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) {
                        // At a new launch, a present task value is written into the step element
                        // before the parameter is created. Lists are converted to arrays for that
                        // write. An empty list is not written and is passed on unchanged as
                        // cePropValue.
                        if (cePropValue != null) {
                           StepElementDataEx.StepElementParameter param = stepElemDataEx.getParameter(fieldName);
                           if (cePropValue instanceof List) {
                              if (!((List) cePropValue).isEmpty()) {
                                 List<?> valList = (List<?>) cePropValue;
                                 cePropValue = valList.toArray();
                                 param.setValue(cePropValue);
                              }
                           } else {
                              param.setValue(cePropValue);
                           }
                        }

                        stepParam =
                              StepParameter.createNewStepParameter(collectionContextImpl,
                                    stepElemDataEx, fieldName, propDesc,
                                    cePropDescIdx < taskInheritedCount, cePropValue);
                     } else {
                        stepParam =
                              StepParameter.createWorkItemStepParameter(collectionContextImpl,
                                    stepElem, fieldName, propDesc,
                                    cePropDescIdx < taskInheritedCount, cePropValue);
                     }

                     parameters.put(fieldName, stepParam);
                     parametersByAuthoredNames.put(stepParam.getAuthoredName(), stepParam);
                  }
               }

               CaseMgmtLogger.trace(logger, "done - processing fields for task properties");
            }
         }

         //
         // Create step parameters for non-declared task and other properties
         //
         Iterator<String> fieldAuthNamesIt = fieldAuthoredNames.iterator();
         while (fieldAuthNamesIt.hasNext()) {
            String authName = fieldAuthNamesIt.next();
            String fieldName = authoredNamesToFieldNames.get(authName);

            // Skip fields that already have a step parameter
            if (!parameters.containsKey(fieldName)) {
               StepParameter stepParam;
               if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) {
                  stepParam = StepParameter.createNewStepParameter(collectionContextImpl,
                        stepElemDataEx, fieldName, null, false, null);
               } else {
                  stepParam = StepParameter.createWorkItemStepParameter(collectionContextImpl,
                        stepElem, fieldName, null, false, null);
               }

               parameters.put(fieldName, stepParam);
               parametersByAuthoredNames.put(authName, stepParam);
            }
         }
      }

      CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "initialize");
   }

   /**
    * Indicate whether the parameters collection contains case folder properties.
    * 
    * @return True if one or more case folder properties exist, false otherwise.
    */
   boolean hasCasePropertyFields() {
      return casePropertyFieldsExist;
   }

   /**
    * Merge external props into existing step parameters.
    * 
    * @param externProps The external properties to merge.
    * @param finalValidate boolean value specifying if property values should be validated before
    * returning.
    * @return Modified symbolic names.
    */
   String[] mergeExternalProperties(List<ExternalProperty> externProps, boolean finalValidate) {
      List<String> changedProps = new ArrayList<String>();
      Iterator<ExternalProperty> it = externProps.iterator();

      // Get symbolic names of the case folder parameters
      String[] caseSymNamesArr = getParameterSymbolicNames("F_CaseFolder");
      Set<String> caseSymNames = new HashSet<String>();
      caseSymNames.addAll(Arrays.asList(caseSymNamesArr));

      while (it.hasNext()) {
         ExternalProperty externProp = it.next();

         // Only case folder properties that are backed by a step parameter are merged and reported
         // as changed. Names that match only a non-step property, or nothing, are just logged as
         // warnings.
         if (caseSymNames.contains(externProp.getSymbolicName())) {
            StepParameter stepParam = getParameterBySymbolicName("F_CaseFolder", externProp.getSymbolicName());
            if (finalValidate) {
               Object valueToValidate;
               // Validate the value the parameter will have after the merge
               if (stepParam.isDirty() || externProp.getValueState() == CaseMgmtPropertyState.UNSPECIFIED) {
                  valueToValidate = stepParam.getValue();
               } else {
                  valueToValidate = externProp.getValue();
               }
               externProp.validateValue(valueToValidate);
               // This runs only after validateValue returns, so a value that fails validation is
               // never merged.
               stepParam.mergeExternalPropertyKeepDirtyValue(externProp);
            } else {
               stepParam.mergeExternalProperty(externProp);
            }
            changedProps.add(externProp.getSymbolicName());
         } else if (logger.isWarnEnabled()) {
            if (nonStepProperties.containsKey(externProp.getSymbolicName())) {
               CaseMgmtLogger.warn(logger, "External data service returned a property that is not represented by a step parameter.  Any information specified by the EDS cannot be used.");
            } else {
               CaseMgmtLogger.warn(logger, "External data service returned a property that is unknown as a step parameter or referenced as a non-step property.");
            }
         }
      }

      return changedProps.toArray(STRING_ARRAY_PROTOTYPE);
   }

   /**
    * This appends to taskPropDescs and taskInheritedCount. A second call for the same class would
    * duplicate entries and double the inherited count. Unlike the case list, all object properties
    * are dropped here, with no business object split.
    */
   private void loadTaskPropertyDescriptions(PropertyDescriptionList taskPropDescList,
         int taskSuperClassCount) {
      CaseMgmtLogger.trace(logger, "processing task properties descriptions");

      int collectedPropDescIdx = 0;
      for (int cePropDescIdx = 0; cePropDescIdx < taskPropDescList.size(); cePropDescIdx++) {
         PropertyDescription propDesc = (PropertyDescription) taskPropDescList.get(cePropDescIdx);

         // Omit binary and object properties
         if ((propDesc.get_DataType() != TypeID.BINARY)
               && (propDesc.get_DataType() != TypeID.OBJECT)) {
            taskPropDescs.add(propDesc);
            taskPropDescNamesToIndexes.put(propDesc.get_SymbolicName(), collectedPropDescIdx);
            collectedPropDescIdx++;

            // This uses the same prefix rule as the case properties, so collected indexes below
            // taskInheritedCount are inherited.
            if (cePropDescIdx < taskSuperClassCount) {
               taskInheritedCount++;
            }
         }
      }

      CaseMgmtLogger.trace(logger, "done - processing task properties descriptions");
   }

   /**
    * Get the dirty value parameters from the collection as external property input parameters.
    * 
    * @return List<InputProperty> dirty values from the collection.
    */
   List<InputProperty> getExternalDataInputProperties() {
      String[] caseSymNamesArr = getParameterSymbolicNames("F_CaseFolder");

      Set<String> caseSymNames = new HashSet<String>();
      caseSymNames.addAll(Arrays.asList(caseSymNamesArr));

      List<InputProperty> inputProps = new ArrayList<InputProperty>();

      PropertyDescription propDesc;
      String propDescName;
      InputProperty inputProp;
      StepParameter stepParam;
      for (int propDescIdx = 0; propDescIdx < casePropDescs.size(); propDescIdx++) {
         propDesc = casePropDescs.get(propDescIdx);
         propDescName = propDesc.get_SymbolicName();
         inputProp = null;

         if (caseSymNames.contains(propDescName)) {
            stepParam = getParameterBySymbolicName("F_CaseFolder", propDescName);
            if (stepParam.isDirty()) {
               inputProp = stepParam.getInputProperty();
            }
         }

         // A case property with a clean step parameter falls through to here. It is then sent as a
         // non-step property with the holder value captured at initialization, not the step
         // parameter's value.
         if (inputProp == null && nonStepProperties.containsKey(propDescName)) {
            inputProp = new NonStepInputPropertyImpl(propDescName);
         }

         if (inputProp != null) {
            inputProps.add(inputProp);
         }
      }

      return inputProps;
   }

   /**
    * Get an array of all parameter names (field names).
    * 
    * @return An array of string values.
    */
   String[] getParameterNames() {
      // Names come back in HashMap order, which is unspecified.
      return parameters.keySet().toArray(STRING_ARRAY_PROTOTYPE);
   }
   
   /**
    * Retrieve a list of the names of selected business object properties.
    * @param type The type of operation (either case or task).
    */
   List<String> getBusinessObjectParameters(String type) {
      // Any type other than "case" or "task" returns null. type must not be null.
      List<String> businessObjectParameterNames = null;
      
      if (type.equals("case")) {
         businessObjectParameterNames = new ArrayList<String>(caseBusinessObjectParameters.keySet());
      } else if (type.equals("task")) {
         businessObjectParameterNames = new ArrayList<String>(taskBusinessObjectParameters.keySet());
      }
      
      return businessObjectParameterNames;
   }
   
   /**
    * Retrieve the access level for a property.
    * @param type The type of operation (either case or task).
    * @param name The name (symbolic) of the property.
    */
   Boolean getBusinessObjectParameterAccess(String type, String name) {
      String access = null;
      
      if (type.equals("case")) {
         access = caseBusinessObjectParameters.get(name);
      } else if (type.equals("task")) {
         access = taskBusinessObjectParameters.get(name);
      }
      
      // A missing, null or unrecognized access value counts as not read-only. The result is never
      // null.
      Boolean readOnly = false;
      if ("rw".equals(access)) {
         readOnly = false;
      } else if ("r".equals(access)) {
         readOnly = true;
      }
      
      return readOnly;
   }

   /**
    * Get an array of all parameter authored names.
    * 
    * @return An array of string values.
    */
   String[] getParameterAuthoredNames() {
      return getEffectiveParametersByAuthoredNames().keySet().toArray(STRING_ARRAY_PROTOTYPE);
   }
   
   /**
    * Get the collection of business object properties.
    * 
    * @return List of PropertyDescription objects
    */
   List<PropertyDescription> getCaseBusinessObjectProperties() {
      // The caller receives the internal list itself, so changes made through it affect this
      // collection.
      return caseBusinessObjectPropDesc;
   }

   /**
    * 
    * @param name The name of the step parameter to retrieve.
    * @return The step parameter when found.
    * @throws CaseMgmtRuntimeException when the parameter name could not be found.
    */
   StepParameter getParameter(String name) {
      // Lookup is by field name first, then by a linear scan over authored names. If several
      // parameters share an authored name, HashMap iteration order decides which one is returned.
      StepParameter stepParam = parameters.get(name);

      if (stepParam == null) {
         Set<Map.Entry<String, StepParameter>> entries = parameters.entrySet();
         Iterator<Map.Entry<String, StepParameter>> entriesIt = entries.iterator();
         while (entriesIt.hasNext()) {
            Map.Entry<String, StepParameter> entry = entriesIt.next();
            StepParameter sParam = entry.getValue();

            String authoredName = sParam.getAuthoredName();
            if ((authoredName != null) && (name.contentEquals(authoredName))) {
               stepParam = sParam;
               break;
            }
         }
      }

      if (stepParam == null) {
         throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
               "A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT,
               new Object[]{ARGUMENT_NAME, name});
      }

      return stepParam;
   }

   /**
    * 
    * @param authName The name of the step parameter to retrieve.
    * @return The step parameter when found.
    * @throws CaseMgmtRuntimeException when the parameter name could not be found.
    */
   StepParameter getParameterByAuthoredName(String authName) {
      StepParameter stepParam = getEffectiveParametersByAuthoredNames().get(authName);
      if (stepParam == null) {
         throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
               "A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT,
               new Object[]{ARGUMENT_NAME, authName});
      }

      return stepParam;
   }

   /**
    * Launch and work item collections keep parametersByAuthoredNames up to date during initialize.
    * In-progress and back-door collections never fill it, so the map is rebuilt from parameters on
    * every call. That rebuild also picks up parameters added later by setParameterValue.
    */
   private Map<String, StepParameter> getEffectiveParametersByAuthoredNames() {
      Map<String, StepParameter> effectiveParamsBy;

      if ((this.parentInstanceType == ParentInstanceType.NEW_LAUNCH)
            || (this.parentInstanceType == ParentInstanceType.WORK_ITEM)) {
         effectiveParamsBy = this.parametersByAuthoredNames;
      } else {
         effectiveParamsBy = new HashMap<String, StepParameter>();

         Set<Map.Entry<String, StepParameter>> entries = parameters.entrySet();
         Iterator<Map.Entry<String, StepParameter>> entriesIt = entries.iterator();
         while (entriesIt.hasNext()) {
            Map.Entry<String, StepParameter> entry = entriesIt.next();

            StepParameter stepParam = entry.getValue();
            if (stepParam.getAuthoredName() != null) {
               effectiveParamsBy.put(stepParam.getAuthoredName(), stepParam);
            }
         }
      }

      return effectiveParamsBy;
   }

   /**
    * Get an array of all parameter property symbolic names of the given property provider.
    * 
    * @param propertyProvider Filter for properties with this provider and return only their names.
    * 
    * @return An array of string values.
    */
   String[] getParameterSymbolicNames(String propertyProvider) {
      // A null provider yields an empty array.
      List<String> symNames = new ArrayList<String>();

      if (propertyProvider != null) {
         Set<Map.Entry<String, StepParameter>> entries = parameters.entrySet();
         Iterator<Map.Entry<String, StepParameter>> entriesIt = entries.iterator();
         while (entriesIt.hasNext()) {
            Map.Entry<String, StepParameter> entry = entriesIt.next();
   
            StepParameter stepParam = entry.getValue();
            String paramProvider = stepParam.getPropertyProvider();
            if ((paramProvider != null) && paramProvider.equals(propertyProvider)) {
               symNames.add(stepParam.getPropertySymbolicName());
            }
         }
      }

      return symNames.toArray(STRING_ARRAY_PROTOTYPE);
   }

   /**
    * Find a parameter by property provider and property symbolic name.
    * 
    * @param propertyProvider The property provider to filter for.
    * @param propertySymbolicName The property name to filter for.
    * 
    * @return The single parameter found, or null.
    */
   StepParameter getParameterBySymbolicName(String propertyProvider, String propertySymbolicName) {
      // This returns the first match in HashMap iteration order, or null when either argument is
      // null or nothing matches.
      StepParameter foundStepParam = null;

      if ((propertyProvider != null) && (propertySymbolicName != null)) {
         Set<Map.Entry<String, StepParameter>> entries = parameters.entrySet();
         Iterator<Map.Entry<String, StepParameter>> entriesIt = entries.iterator();
         while (entriesIt.hasNext()) {
            Map.Entry<String, StepParameter> entry = entriesIt.next();
   
            StepParameter stepParam = entry.getValue();
            String paramProvider = stepParam.getPropertyProvider();
            String paramSymName = stepParam.getPropertySymbolicName();
   
            if (paramProvider != null && paramSymName != null && paramProvider.equals(propertyProvider)
                  && paramSymName.equals(propertySymbolicName)) {
               foundStepParam = stepParam;
               break;
            }
         }
      }

      return foundStepParam;
   }

   /**
    * 
    * @param name The name of the step parameter to retrieve.
    * @return The step parameter value when found.
    * @throws CaseMgmtRuntimeException when the parameter name could not be found.
    */
   Object getParameterValue(String name) {
      return getParameter(name).getValue();
   }

   /**
    * 
    * @param name The name of the step parameter.
    * @param value The value to assign to the parameter.  While the value type is Object, it must be
    *             of the correct type matching the value type of the already defined parameter, and
    *             would not be allowed to be any of the collection-based types (List, Set, or Map)
    *             for parameters declared as cardinality of single.
    * @throws CaseMgmtRuntimeException when the parameter name does not exist and cannot be added.
    */
   void setParameterValue(String name, Object value) {
      StepParameter currentParam = parameters.get(name);

      if (currentParam != null) {
         currentParam.setValue(value);
      } else {
         // In-progress launches support adding parameters on the fly
         if (this.parentInstanceType == ParentInstanceType.IN_PROGRESS_LAUNCH) {
            try {
               stepElemDataEx.setParameterValue(name, value);
            } catch (Exception e) {
               // Any failure from the step element is rethrown as an ILLEGAL_ARGUMENT case
               // management exception that carries the original message.
               throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                     "A0006E.EXTERNAL_ERROR_MESSAGE", e,
                     ErrorCategory.ILLEGAL_ARGUMENT, new Object[]{e.getLocalizedMessage()});
            }
            
            StepParameter newParam = StepParameter.createInProgressStepParameter(
                  collectionContextImpl, stepElemDataEx, name);
            parameters.put(name, newParam);
         }

         // Otherwise case management should not be creating new parameters
         else {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                  "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
         }
      }
   }
   
   /**
    * 
    * @param name The name of the step parameter.
    * @param value The value to assign to the parameter.  While the value type is Object, it must be
    *             of the correct type matching the value type of the already defined parameter, and
    *             would not be allowed to be any of the collection-based types (List, Set, or Map)
    *             for parameters declared as cardinality of single.
    * @param valueType The type of value to set
    * @throws CaseMgmtRuntimeException when the parameter name does not exist and cannot be added.
    */
   void setReferenceParameterValue(String name, Object value, int valueType) {
      StepParameter currentParam = parameters.get(name);

      if (currentParam != null) {
         currentParam.setReferenceValue(value);
      } else {
         // In-progress launches support adding parameters on the fly
         if (this.parentInstanceType == ParentInstanceType.IN_PROGRESS_LAUNCH) {
            StepParameter newParam = StepParameter.createInProgressReferenceStepParameter(
                  collectionContextImpl, stepElemDataEx, name, value, valueType);
            parameters.put(name, newParam);
         }

         // Otherwise case management should not be creating new parameters
         else {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                  "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
         }
      }
   }

   /**
    * Get all symbolic names for non-step properties.
    * 
    * @return Array of property symbolic names.
    */
   String[] getNonStepPropertyNames() {
      return nonStepProperties.keySet().toArray(STRING_ARRAY_PROTOTYPE);
   }

   /**
    * Get the non-step property value for a name, if it is defined by the collection.
    * 
    * @param name Property symbolic name.
    * @return Object value, or <code>null</code> if none set or name unknown.
    */
   Object getNonStepPropertyValue(String name) {
      // This returns null both for an unknown name and for a holder with no value set.
      Object value = null;

      PropertyValueHolder holder = nonStepProperties.get(name);

      if (holder != null) {
         value = holder.getValue();
      }

      return value;
   }

   /**
    * Get the non-step property description for a name, if it is defined by the collection
    * (only case folder properties are looked up).
    * 
    * @param name The symbolic name.
    * @return The FileNet property description.
    */
   PropertyDescription getNonStepPropertyDescription(String name) {
      PropertyDescription cePropDesc = null;

      if (nonStepProperties.containsKey(name)) {
         // Both paths that add to nonStepProperties use names from casePropDescs, so this index
         // lookup always finds an entry.
         cePropDesc = casePropDescs.get(casePropDescNamesToIndexes.get(name));
      }

      return cePropDesc;
   }
   
   /**
    * Set the non-step property value for a property.
    * 
    * @param name The symbolic name of the property.
    * @param value The value to set.
    * @throws IllegalArgumentException if the symbolic name does not match a property in the
    *          definition or not already set as a value.
    */
   void setNonStepPropertyValue(String name, Object value) {
      // Only in-progress launches may set non-step values. For them, nonStepProperties starts
      // empty because initialize skips parameter setup, so holders are created on first set.
      if (this.parentInstanceType != ParentInstanceType.IN_PROGRESS_LAUNCH) {
         throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
               "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
      }
      
      if (nonStepProperties.containsKey(name)) {
         PropertyValueHolder holder = nonStepProperties.get(name);
         holder.setObjectValue(value);
      } else if (casePropDescNamesToIndexes.containsKey(name)) {
         PropertyDescription propDesc =
               casePropDescs.get(casePropDescNamesToIndexes.get(name));
         PropertyValueHolder holder =
               PropertyValueHolder.createHolder(propDesc.get_DataType(), propDesc.get_Cardinality(),
                     propDesc.get_RequiresUniqueElements());
         holder.setObjectValue(value);
         nonStepProperties.put(name, holder);
      } else {
         throw new IllegalArgumentException(name);
      }
   }

   /**
    * Each getter reads the holder at call time, so the returned object reflects later
    * setNonStepPropertyValue calls. A missing holder yields UNSPECIFIED, null type and
    * cardinality, and false.
    */
   private class NonStepInputPropertyImpl implements InputProperty {
      private final String symName;

      NonStepInputPropertyImpl(String symName) {
         this.symName = symName;
      }

      @Override
      public String getSymbolicName() {
         return symName;
      }

      @Override
      public Object getValue() {
         Object value = null;

         PropertyValueHolder valueHolder = nonStepProperties.get(symName);
         if (valueHolder != null) {
            value = valueHolder.getValue();
         }

         return value;
      }

      @Override
      public CaseMgmtPropertyState getValueState() {
         CaseMgmtPropertyState propState = CaseMgmtPropertyState.UNSPECIFIED;

         PropertyValueHolder valueHolder = nonStepProperties.get(symName);
         if (valueHolder != null) {
            propState = valueHolder.getState();
         }

         return propState;
      }

      @Override
      public TypeID getPropertyType() {
         TypeID dataType = null;

         PropertyValueHolder valueHolder = nonStepProperties.get(symName);
         if (valueHolder != null) {
            dataType = valueHolder.getDataType();
         }

         return dataType;
      }

      @Override
      public Cardinality getCardinality() {
         Cardinality card = null;

         PropertyValueHolder valueHolder = nonStepProperties.get(symName);
         if (valueHolder != null) {
            card = valueHolder.getCardinality();
         }

         return card;
      }
      
      @Override
      public boolean getRequiresUniqueElements() {
         boolean requires = false;

         PropertyValueHolder valueHolder = nonStepProperties.get(symName);
         if (valueHolder != null) {
            requires = valueHolder.getRequiresUniqueElements();
         }

         return requires;
      }
   }

   private class CollectionContextImpl implements StepParameter.CollectionContext {
      @Override
      public StepParameter.CEPropertyDescriptionResult findCasePropertyDescription(String symName) {
         StepParameter.CEPropertyDescriptionResult propDescResult = null;
         if (casePropDescNamesToIndexes.containsKey(symName)) {
            int idx = casePropDescNamesToIndexes.get(symName);
            PropertyDescription propDesc = casePropDescs.get(idx);
            // This holds because inherited properties form a prefix of casePropDescs, as set up in
            // initialize.
            boolean inherited = idx < caseInheritedCount;
            propDescResult = new StepParameter.CEPropertyDescriptionResult(propDesc, inherited);
         }
         return propDescResult;
      }

      @Override
      public StepParameter.CEPropertyDescriptionResult findTaskPropertyDescription(String symName) {
         // The pending task class descriptions load at most once. The flag and the class
         // description are then reset, and later lookups use taskPropDescs only.
         if (inprogressTaskPropDescsLoadNeeded) {
            loadTaskPropertyDescriptions(inprogressTaskClassDesc.get_PropertyDescriptions(),
                  inprogressTaskClassDesc.get_SuperclassPropertyCount());
            
            // Clear resources - the collection gets to keep the task property descriptions not
            // the task class description.
            inprogressTaskPropDescsLoadNeeded = false;
            inprogressTaskClassDesc = null;
         }

         StepParameter.CEPropertyDescriptionResult propDescResult = null;
         if (taskPropDescNamesToIndexes.containsKey(symName)) {
            int idx = taskPropDescNamesToIndexes.get(symName);
            PropertyDescription propDesc = taskPropDescs.get(idx);
            // This holds because inherited task properties form a prefix of taskPropDescs.
            boolean inherited = idx < taskInheritedCount;
            propDescResult = new StepParameter.CEPropertyDescriptionResult(propDesc, inherited);
         }
         return propDescResult;
      }
   }

   /**
    * Retrieve the business objects that should be exposed to the user.
    */
   @SuppressWarnings("unchecked")
   public void retrieveSelectedBusinessObjects() {
      // Any failure to fetch the workflow, map or step definition is logged and leaves both
      // business object maps empty. A JSON parse failure is printed and adds nothing.
      CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "retrieveSelectedBusinessObjects");
      VWAttributeInfo stepAttributes = null;
      VWMapDefinition mapDef = null;
      VWWorkflowDefinition wfDef = null;
      // Get the current step id
      int stepId = stepElem.getWorkOrderId();
      String mapName = stepElem.getAuthoredCurrentMapName();

      // Find the WF definition
      CaseMgmtLogger.trace(logger, "Getting the workflow definition");
      try {
         wfDef = stepElem.fetchProcess().fetchWorkflowDefinition(false);
      } catch (VWException vwe) {
         CaseMgmtLogger.error(logger, "Error getting WF definition");
      }
      
      // Find the Map definition
      if ((wfDef != null) && (mapName != null)) {
         try {
            mapDef = wfDef.getMap(mapName);
         } catch (VWException vwe) {
            CaseMgmtLogger.error(logger, "Error getting map definition", vwe);
         }
      }

      // Find the step definition
      if (mapDef != null) {
         // Retrieve the custom attributes
         CaseMgmtLogger.trace(logger, "Getting the step definition and attribute info for "+stepId);
         try {
            VWStepDefinition stepDef = (VWStepDefinition) mapDef.getStep(stepId);
            stepAttributes = stepDef.getAttributeInfo();
         } catch (VWException vwe) {
            CaseMgmtLogger.error(logger, "Error getting map definition", vwe);
         }
      }

      // Parse the case business objects in the step definition
      if (stepAttributes != null && stepAttributes.getFieldValue("ACM_CASE_BO_SELECTED") != null) {
         String selectedCaseBOParameters = (String) stepAttributes.getFieldValue("ACM_CASE_BO_SELECTED");
         if (!selectedCaseBOParameters.isEmpty()) {
            JSONArray propsArray = null;
            try {
               propsArray = JSONArray.parse(selectedCaseBOParameters);
            } catch (IOException e) {
               e.printStackTrace();
            }
            if (propsArray != null && !propsArray.isEmpty()) {
               for (int i=0; i < propsArray.size(); i++){
                  JSONObject boProp = (JSONObject)propsArray.get(i);
                  String symbolicName = (String)boProp.get("name");
                  String access = (String)boProp.get("accessRight");

                  CaseMgmtLogger.trace(logger, "Adding case BO "+symbolicName);
                  caseBusinessObjectParameters.put(symbolicName, access);
               }
            }
         }
      }
      
      // Parse the task business objects in the step definition
      if (stepAttributes != null && stepAttributes.getFieldValue("ACM_TASK_BO_SELECTED") != null) {
         String selectedCaseBOParameters = (String) stepAttributes.getFieldValue("ACM_TASK_BO_SELECTED");
         if (!selectedCaseBOParameters.isEmpty()) {
            JSONArray propsArray = null;
            try {
               propsArray = JSONArray.parse(selectedCaseBOParameters);
            } catch (IOException e) {
               e.printStackTrace();
            }
            if (propsArray != null && !propsArray.isEmpty()) {
               for (int i=0; i < propsArray.size(); i++){
                  JSONObject boProp = (JSONObject)propsArray.get(i);
                  String symbolicName = (String)boProp.get("name");
                  String access = (String)boProp.get("accessRight");

                  CaseMgmtLogger.trace(logger, "Adding task BO "+symbolicName);
                  taskBusinessObjectParameters.put(symbolicName, access);
               }
            }
         }
      } 

   }

   /**
    * Retrieve the business objects to be shown to the user at launch step
    */
   @SuppressWarnings("unchecked")
   public void retrieveSelectedBusinessObjectsForLaunchstep(ClassDescription taskClassDesc) {
      // Only the case business object map is filled at launch, so task business object queries
      // return an empty list.
      String selectedBOStr = null;
      if (taskClassDesc != null) {
         PropertyDescriptionString pd = (PropertyDescriptionString) CEObject
               .findOptionalPropertyDescription(
                     taskClassDesc.get_PropertyDescriptions(),
                     "CmAcmSelectedBusinessObjectsLaunchStep");
         // Without this property on the task class, no business objects are selected for the
         // launch step.
         if (pd == null) {
            CaseMgmtLogger.trace(logger,
                  "Property CmAcmSelectedBusinessObjectsLaunchStep is not found. Add-on missing. Apply the required add-on");
            return;
         }
         // The selection is read from the property's default string on the task class.
         selectedBOStr = pd.get_PropertyDefaultString();
         if (selectedBOStr != null && !selectedBOStr.isEmpty()) {

            CaseMgmtLogger.trace(logger, "retrieving selected case business object properties for launchstep");
            CaseMgmtLogger.trace(logger, "seleted business object string from task class: " + selectedBOStr);
            JSONArray selectedBOList = null;
            try {
               selectedBOList = JSONArray.parse(selectedBOStr);
            } catch (IOException e) {
               e.printStackTrace();
            }
            if (selectedBOList != null && !selectedBOList.isEmpty()) {
               for (int i = 0; i < selectedBOList.size(); i++) {
                  JSONObject boProp = (JSONObject) selectedBOList.get(i);
                  String symbolicName = (String) boProp.get("name");
                  String access = (String) boProp.get("accessRight");
                  caseBusinessObjectParameters.put(symbolicName, access);
               }
            }
            CaseMgmtLogger.trace(logger, "done - processing case properties descriptions");
         }
      }
   }
}
