/*
 * Collects the released, non-empty rule documents of one case type from the source object store
 * and deploys them by raising a rule deployment event on the target case type folder.
 * labelVersions must run first: it fills the map from reference name to document Id that
 * deployRules reads. With an empty map no event is raised, and neither the XSD nor the case
 * configuration is touched. deployRules also builds the case type's property name list and its
 * properties schema from the solution definition. Once the event has been raised, it records the
 * XSD and the rule Id bindings, whether or not raising the event succeeded.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.acm.rules.shared.SolutionDataProcessor;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

public final class RulesHandler extends SolutionDeploymentHandler
{
   final private static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

   /**
    * Maps each reference name to the Id of the released version, filled by labelRule. deployRules
    * reads it twice: once for the event's Id list and once for the case configuration bindings.
    */
   private Map<String, Id> labeledRules = new HashMap<String, Id>();

   private final SolutionType solutionType;
   /**
    * Supplies the case property names that go into the event and are passed to updateXSD.
    */
   private final CaseTypeType caseType;

   public RulesHandler(CaseDeploymentHandlerContext handlerCtx, SolutionType solutionType, CaseTypeType caseType)
   {
      super(handlerCtx);
      this.solutionType = solutionType;
      this.caseType = caseType;
   }

   /* 
    * Identifies the solution rules of the case type and "labels" them with reference name and resolved Id
    */

   public void labelVersions()
   {
      Folder rulesFolder = getRulesFolder();

      if (rulesFolder != null) {
         DocumentSet docSet = rulesFolder.get_ContainedDocuments();

         Iterator i = docSet.iterator();
         while (i.hasNext()) {
            Document d = (Document) i.next();

            // Deploy released versions only
            Document releasedVersion = (Document) d.get_ReleasedVersion();
            // Documents with no released version, or whose released version has no content size or
            // a size of zero, are skipped and so never deployed.
            if (releasedVersion != null) {
               Double size = releasedVersion.get_ContentSize();
               if (size != null && size > 0) {
                  labelRule(releasedVersion);
               }
            }
         }
      }
   }
   
   public void deploy()
   {
      try {
         deployRules();
      }
      catch (Exception e) {
         // Any failure is wrapped with its localized message so that deployment can go on with the
         // next step; this includes an exception that passes through the finally block in
         // deployRules.
         throw ContinuableStepException.createContinuableStepException(
               DeploymentContinuationLevel.NEXT_ANY_STEP,
               "A0624E.RULES_DEPLOYMENT_EXCEPTION",
               e,
               new Object[]{e.getLocalizedMessage()});
      }
   }

   public void deployRules() throws Exception
   {
      DepLog.detail(logger, handlerCtx, "A0625I.DEPLOY_RULES", handlerCtx.getSolutionName());

      String locale = ((CaseDeploymentHandlerContext)handlerCtx).getRulesPersistanceLocale();
      String solutionPrefix = ((CaseDeploymentHandlerContext)handlerCtx).getSolutionPrefix();
      String objectStoreId = handlerCtx.getSourceObjectStore().getObjectStoreIdentity();
      ObjectStore os = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
      String casetypeName = ((CaseDeploymentHandlerContext)handlerCtx).getCaseTypeName();
      CustomEvent deployRuleEvent = Factory.CustomEvent.createInstance(os, "CmAcmRuleDeploymentEvent");
      StringList caseTypePropertyList = getCaseTypePropertyList();

      // The event is created in the target object store, but it carries the identity of the source
      // object store.
      deployRuleEvent.getProperties().putValue("CmAcmObjectStoreName", objectStoreId);
      deployRuleEvent.getProperties().putValue("CmAcmSolutionPrefix", solutionPrefix);
      deployRuleEvent.getProperties().putValue("CmAcmLocale", locale);
      deployRuleEvent.getProperties().putValue("CmAcmPropertyNameList", caseTypePropertyList);
      deployRuleEvent.getProperties().putValue("CmAcmCaseTypeName", casetypeName);
      deployRuleEvent.getProperties().putValue("CmAcmSharedDirecotry", getRuleREDirectory());

      // With no labeled rules nothing further happens: no event is raised, and the XSD and the
      // configuration stay as they were.
      if (!labeledRules.isEmpty()){
         IdList rulesIdList = Factory.IdList.createList();
         for (Iterator<String> i = labeledRules.keySet().iterator(); i.hasNext(); ) {
            String referenceName = i.next();
            Id ruleId = labeledRules.get(referenceName);
            rulesIdList.add(ruleId);
         }
         deployRuleEvent.getProperties().putValue("CmAcmRuleIdList", rulesIdList);
         
         // The same deployment sequence number is sent with the event as the XSD version and is
         // also written by updateXSD, which keeps the two in step.
         int deploymentSequenceNumber = handlerCtx.getDeploymentSequenceNumber();
         CaseTypeFolder caseTypeFolder = ((CaseDeploymentHandlerContext)handlerCtx).getCaseTypeFolder() ;
         String caseTypeXSD = getCaseTypeXSD(locale, casetypeName);
         deployRuleEvent.getProperties().putValue("CmAcmCaseTypeXSDVersionNumber", deploymentSequenceNumber);
         deployRuleEvent.getProperties().putValue("CmAcmCaseTypeXSD", caseTypeXSD);

         try {
            // Raise the rule deployment event on the case type folder.
            caseTypeFolder.raiseEvent(deployRuleEvent);
         } finally {
            // Update the case type XSD even if raising the event failed.
            caseTypeFolder.updateXSD(caseTypeXSD, deploymentSequenceNumber, caseTypePropertyList);
            // Update the  case configuration for the label and rule ID binding.
            CaseConfiguration caseConfig = ((CaseDeploymentHandlerContext)handlerCtx).getCaseConfiguration();
            // This also runs after a failed raiseEvent, so the bindings are written before that
            // exception reaches deploy.
            for (Iterator<String> i = labeledRules.keySet().iterator(); i.hasNext(); ) {
               String referenceName = i.next();
               Id ruleId = labeledRules.get(referenceName);
               caseConfig.setRuleId(referenceName, ruleId);
            }
         }
      }
   }

   private Folder getRulesFolder()
   {
      ObjectStore os = handlerCtx.getSourceObjectStore().getFetchlessCEObject();
      // For solution S1 and case type CT1 this builds "/IBM Case Manager/Solutions/S1/Rules/CT1",
      // which is looked up in the source object store.
      String rulesFolderPath = "/IBM Case Manager/Solutions/" + handlerCtx.getSolutionName() +
            "/" + "Rules" +
            "/" + ((CaseDeploymentHandlerContext)handlerCtx).getCaseTypeName();
     
      try {
         Folder rulesFolder = Factory.Folder.fetchInstance(os, rulesFolderPath, null);
         return rulesFolder;
      }
      catch (EngineRuntimeException e) {
         // A missing folder means the case type has no rules, so returning null makes
         // labelVersions label nothing; any other engine error propagates.
         if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            return null;
         else
            throw e;
      }
   }

   private void labelRule(Document doc)
   {
      Id ruleId = doc.get_Id();
      String referenceName = doc.getProperties().getStringValue("CmAcmReferenceName");
      
      // A later document with the same reference name replaces the earlier Id, so at most one rule
      // per reference name is deployed.
      labeledRules.put(referenceName, ruleId);
   }
   
   private StringList getCaseTypePropertyList() 
   {
      StringList result = Factory.StringList.createList();
      List<CmisPropertyDefinitionType> propDefinitionList = caseType.getCaseProperties().getPropertyDefinition();
      
      // The names keep the order of the solution definition, and an empty definition list yields
      // an empty StringList.
      for (int i = 0; i < propDefinitionList.size(); i++) {
         CmisPropertyDefinitionType propDef = propDefinitionList.get(i);
         result.add(propDef.getLocalName());
      }
      return result;
   }

   private String getCaseTypeXSD(String locale, String casetypeName) throws Exception 
   {
      // A null locale falls back to the JVM default; otherwise the string is used as the language
      // code, so "fr" gives the French locale.
      Locale localeObj = (locale != null) ? new Locale(locale) : Locale.getDefault();
      return (new SolutionDataProcessor(solutionType, localeObj)).getCasePropertiesSchema(casetypeName);
   }

   private String getRuleREDirectory()
   {
       Folder deployedSolutionFolder = handlerCtx.getSolutionFolderReference().fetchCEObject();
       // Returns null when the deployed solution folder lacks the property, and deployRules puts
       // that null into the event unchanged.
       if (deployedSolutionFolder.getProperties().isPropertyPresent("CmAcmSharedDirectory")) {
          return deployedSolutionFolder.getProperties().getStringValue("CmAcmSharedDirectory");
       }
       return null;   
   }
}
