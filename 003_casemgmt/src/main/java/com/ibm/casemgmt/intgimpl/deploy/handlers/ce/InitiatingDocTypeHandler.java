/*
 * Reads the case type's initiating document type in preProcessSDFCaseType, which must run before
 * deployToObjectStore, and treats an empty name as none. deployToObjectStore looks up the
 * subscription by a name built from the case type, and queues its deletion when there is no
 * initiating type. Otherwise it resolves the document class and the create-case event action, and
 * fails when either is missing. It then creates or reuses the subscription, sets its target,
 * action and creation event, and adds it to the caller's batch.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.constants.GuidConstants;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.events.ClassSubscription;
import com.filenet.api.events.EventAction;
import com.filenet.api.events.SubscribedEvent;
import com.filenet.api.events.Subscription;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deployment handler for the initiating document type of a case type: a subscription on the
 * document class whose creation event starts a case of the case type. A case type without an
 * initiating document type loses the subscription it had.
 */
public class InitiatingDocTypeHandler extends CEDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    /**
     * The subscription name is the case type name plus this suffix, e.g. case type "Claim" gives
     * "Claim_InitiatingDocument"; a redeployment finds the earlier subscription by this name.
     */
    private static final String SUBSCRIPTION_NAME_POSTFIX = "_InitiatingDocument"; //$NON-NLS-1$

    private final CaseTypeType sdfCaseType;

    /**
     * Null when the case type gives no initiating document type or an empty one; stays null until
     * preProcessSDFCaseType has run.
     */
    private String initiatingDocType;

    public InitiatingDocTypeHandler(CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType) {
        super(handlerCtx);
        this.sdfCaseType = sdfCaseType;
    }

    public void preProcessSDFCaseType() {
        this.initiatingDocType = nullOutEmptyString(this.sdfCaseType.getInitiatingDocumentType());
        if (this.initiatingDocType != null) {
            DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_CHK_INIT_DT);
        }
    }

    /**
     * Queues the subscription of the initiating document class, made or updated, or the deletion of
     * the one the case type no longer needs.
     */
    public void deployToObjectStore(UpdatingBatch ub) {
        String subscriptionName = this.sdfCaseType.getName() + SUBSCRIPTION_NAME_POSTFIX;
        Subscription existing = new TargetOSConfig(this.handlerCtx.getTargetObjectStore()).getSubscription(subscriptionName);
        if (this.initiatingDocType == null) {
            if (existing != null) {
                DepLog.detail(logger, this.handlerCtx, DepLog.DELETE_SUBSCRIPTION);
                // The delete is only marked on the object; it takes effect with the rest of the
                // batch the caller updates.
                existing.delete();
                ub.add(existing, null);
            }
            return;
        }
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_INIT_DT);

        // The document type is one of the solution (by the name it is deployed under) or a class
        // the target object store already has.
        String docClassName = this.handlerCtx.lookupEffectiveDocumentTypeSymbolicName(this.initiatingDocType);
        // The lookup gives null for a name that is no document type of the solution, so the name
        // is then used as the class's own symbolic name.
        if (docClassName == null) {
            docClassName = this.initiatingDocType;
        }
        ClassDefinition docClass = fetchOptionalClassDefinition(docClassName, null);
        if (docClass == null) {
            // A missing class is reported as a continuable step error, and no subscription is
            // queued.
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0176E.DOCUMENT_CLASS_NOT_FOUND", docClassName); //$NON-NLS-1$
        }
        EventAction createCaseAction = TargetObjectStoreCallCache.getInstance(this.handlerCtx.getTargetObjectStore())
                .getEventAction(CEConstants.DOCCLASS_CREATE_EVENT_ACTION_NAME);
        // Unlike a missing class, a missing event action is raised as a plain CaseMgmtException
        // rather than a continuable step error.
        if (createCaseAction == null) {
            CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR"); //$NON-NLS-1$
            CaseMgmtLogger.throwing(logger, "Event handler [" + CEConstants.DOCCLASS_CREATE_EVENT_ACTION_NAME + "] is not installed.", acme); //$NON-NLS-1$ //$NON-NLS-2$
            throw acme;
        }

        Subscription sub = existing;
        // A new subscription also covers subclasses of the target class, and only a new one gets
        // the display name; an existing one keeps its own settings for both.
        if (sub == null) {
            ClassSubscription classSub = Factory.ClassSubscription.createInstance(this.handlerCtx.getTargetObjectStore().getFetchlessCEObject(),
                    CEConstants.DOCCLASS_SUBSCRIPTION_CLASS_NAME);
            classSub.set_IncludeSubclassesRequested(Boolean.TRUE);
            sub = classSub;
            sub.set_DisplayName(subscriptionName);
        } else {
            DepLog.detail(logger, this.handlerCtx, DepLog.FOUND_SUBSCRIPTION);
        }
        // These settings apply to new and reused subscriptions alike, so a redeployment replaces
        // the earlier target, action and events. The event list holds only the creation event, and
        // the action runs asynchronously.
        sub.set_SubscriptionTarget(docClass);
        sub.set_EventAction(createCaseAction);
        sub.set_IsEnabled(Boolean.TRUE);
        sub.set_IsSynchronous(Boolean.FALSE);
        SubscribedEvent creation = Factory.SubscribedEvent.createInstance();
        creation.set_EventClass(Factory.EventClassDefinition.getInstance(
                this.handlerCtx.getTargetObjectStore().getFetchlessCEObject(), GuidConstants.Class_CreationEvent));
        SubscribedEventList events = Factory.SubscribedEvent.createList();
        events.add(creation);
        sub.set_SubscribedEvents(events);
        // Records on the subscription which case type it belongs to, by the case type's name.
        sub.getProperties().putValue(CEConstants.SUBSCRIPTION_CASE_TYPE_PROPERTY_NAME, this.sdfCaseType.getName());
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_SUBSCRIPTION);
        ub.add(sub, null);
    }
}
