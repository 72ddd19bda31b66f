/*
 * Deploys one choice list from a solution definition into the target object store.
 * preProcessSDFChoiceListDefinition must run first: it sets the displayName field and lets a
 * subclass check its choices when the definition has an Id. deployToObjectStore then looks up an
 * existing choice list by that name. It either accepts an existing list or marking set as a reuse
 * reference, or creates or updates a list and adds it to the caller's UpdatingBatch. After the
 * batch has run, processBatchItem turns a save failure into a continuable error. Subclasses supply
 * the name, the type label, the new instance and the choice values.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.collection.MarkingSetSet;
import com.filenet.api.collection.RepositoryRowSet;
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
import com.filenet.api.security.MarkingSet;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CEDeploymentHandler;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListIntegerDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListStringDefinitionType;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ChoiceListHandler extends CEDeploymentHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    protected final ChoiceListDefinitionType choiceListDefType;
    protected String displayName;
    /**
     * Set true only in deployToObjectStore when no list with this name exists; subclasses read it
     * to decide whether to merge with choices already stored.
     */
    protected boolean firstTimeDeploy;

    /**
     * Assigned only when a list is added to the batch; it stays null on the reuse paths, so
     * processBatchItem then does nothing.
     */
    private BatchItemHandle batchItemHandle;

    protected ChoiceListHandler(DeploymentHandlerContext handlerCtx, ChoiceListDefinitionType choiceListDefType)
    {
        super(handlerCtx);

        this.choiceListDefType = choiceListDefType;
        this.firstTimeDeploy = false;
    }

    protected abstract String getDisplayName();

    protected abstract ChoiceList createChoiceListInstance();

    protected abstract String getTypeName();

    /**
     * Returns the resolved display name, or throws a continuable error that skips to the next
     * choice list when the name is null. Subclass checks run only for a non-empty Id, so a
     * definition without an Id has its choices left unchecked here.
     */
    public String preProcessSDFChoiceListDefinition()
    {
        displayName = getDisplayName();

        DepLog.detail(logger, handlerCtx, "A0291I.DEPLOY_CHK_CHOICELIST", displayName);

        if (displayName == null)
        {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CHOICELIST,
                "A0130E.NULL_CHOICELIST_NAME", getTypeName());
        }

        String idStr = choiceListDefType.getId();
        if ((idStr != null) && (idStr.length() > 0))
        {
            visitSpecificSDFChoiceListDefinition();
        }

        return displayName;
    }

    protected void visitSpecificSDFChoiceListDefinition()
    {
        // do nothing unless overridden by a subclass
    }

    protected void setChoiceListSpecificProps(ChoiceList ceChoiceList)
    {
        // do nothing unless overridden by a subclass
    }

    /**
     * With no Id from the solution, nothing is written. An existing list must have a compatible
     * data type, or a marking set of the same name must exist; otherwise the step fails. With an
     * Id, a new list is created, or the existing list's Id must equal it. Its values are then
     * filled in and it is queued in the batch.
     */
    public final void deployToObjectStore(UpdatingBatch ub)
    {
        // Performance Logger
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

        DepLog.detail(logger, handlerCtx, "A0292I.DEPLOY_CHLICELIST", displayName);

        ObjectStore targetOS = handlerCtx.getTargetObjectStore().fetchCEObject();

        ChoiceList cl = findChoiceList(displayName, targetOS);

        String sdfChoiceListid = getChoiceListId();

        if (sdfChoiceListid == null)
        {
            if (cl != null)
            {
                validateExistingChoiceListCompatible(cl);
                return;
            }
            // A marking set with the same display name also satisfies a reuse reference, so no
            // error is raised.
            if (findMarkingSet(displayName))
            {
                return;
            }
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CHOICELIST,
                "A0293E.REUSE_CHOICE_LIST_NOT_FOUND", getDisplayName());
        }

        // No list has this name, so this is a first deployment and the subclass builds a fresh
        // instance with no merge.
        if (cl == null)
        {
            this.firstTimeDeploy = true;
            cl = createChoiceListInstance();
        }
        else
        {
            String existingChoiceListId = cl.get_Id().toString();

            // the solution's Id must match the Id of the existing choice list
            if (!sdfChoiceListid.equalsIgnoreCase(existingChoiceListId))
            {
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CHOICELIST,
                    "A0294E.REDEPLOY_CHOICE_LIST_UNMATCH_IDS", getDisplayName());
            }
        }

        setChoiceListSpecificProps(cl);

        // The handle is kept so processBatchItem can read this item's outcome once the batch has
        // run.
        this.batchItemHandle = ub.add(cl, null);

        // Update the user count
        PCH.increaseUserMeterValue(TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore())
            .getSymbolicName(), "Deployment", handlerCtx.getSolutionName(), "Deployed Choice Lists", 1L);

        // Performance Logger
        String usageType = "ChoiceListHandler.deployToObjectStore()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    /**
     * Call only after the batch has run. A failed save becomes a continuable error that moves on
     * to the next choice list.
     */
    public void processBatchItem()
    {
        if ((batchItemHandle != null) && batchItemHandle.hasException())
        {
            EngineRuntimeException e = batchItemHandle.getException();
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CHOICELIST,
                "A0295E.SAVE_CHOICE_LIST_EXCEPTION", e, new Object[] { getDisplayName(), e.getLocalizedMessage() });
        }
    }

    /**
     * Only the first matching row is used, and null is returned when there is none. Single quotes
     * are doubled, so a name such as O'Brien is queried as 'O''Brien'.
     */
    protected final ChoiceList findChoiceList(String choiceListName, ObjectStore targetOS)
    {
        ChoiceList existedChoiceList = null;

        // single quotes in the name are doubled so they stay inside the SQL string literal
        String escapedName = (choiceListName == null) ? null : choiceListName.replace("'", "''");

        // The existing choiceList in repository
        String sQry = "SELECT [DisplayName], [Id] FROM [ChoiceList] Where [DisplayName] = '" + escapedName + "'";

        SearchSQL sqlObject = new SearchSQL();
        sqlObject.setQueryString(sQry);

        SearchScope search = new SearchScope(targetOS);

        RepositoryRowSet set = search.fetchRows(sqlObject, null, null, false);

        Iterator resultIter = set.iterator();

        if (resultIter.hasNext())
        {
            RepositoryRow row = (RepositoryRow) resultIter.next();

            Properties subsProps = row.getProperties();
            Id clId = subsProps.getIdValue("Id");

            // The row carries only the Id, so the full object is fetched for callers that read its
            // data type and choice values.
            existedChoiceList = Factory.ChoiceList.fetchInstance(targetOS, clId, null);
        }

        return existedChoiceList;
    }

    /**
     * The raw Id passes through validateGUID, and deployToObjectStore treats a null result as a
     * reuse reference.
     */
    protected String getChoiceListId()
    {
        String guid = validateGUID(choiceListDefType.getId());
        return guid;
    }

    /**
     * Integer definitions require a LONG list and string definitions require a STRING list; any
     * other definition kind is accepted. Unlike the other failures, this one continues at
     * NEXT_PROPERTY.
     */
    private void validateExistingChoiceListCompatible(ChoiceList choiceList)
    {
        boolean bCompatible = true;

        if (choiceListDefType instanceof ChoiceListIntegerDefinitionType)
        {
            if (!(choiceList.get_DataType().equals(TypeID.LONG)))
                bCompatible = false;
        }
        else if (choiceListDefType instanceof ChoiceListStringDefinitionType)
        {
            if (!(choiceList.get_DataType().equals(TypeID.STRING)))
                bCompatible = false;
        }

        if (!bCompatible)
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_PROPERTY,
                "A0296E.INCOMPATIBLE_CHOICE_LIST_TYPE", displayName);

        CaseMgmtLogger.trace(logger, "Found existing choice list and it is compatible");
    }

    /**
     * Looks through the marking sets reached via the target store's parent object reference. Names
     * are compared ignoring case, and the search stops at the first match.
     */
    private boolean findMarkingSet(String name)
    {
        boolean found = false;
        // get the marking sets in the object store
        MarkingSetSet markingSetSet = this.handlerCtx.getTargetObjectStore().getParentObjectReference().fetchCEObject()
            .get_MarkingSets();
        // find the marking set in query results
        for (Iterator<MarkingSet> it = markingSetSet.iterator(); it.hasNext();)
        {
            MarkingSet markingSet = it.next();
            if (markingSet.get_DisplayName().equalsIgnoreCase(name))
            {
                found = true;
                break;
            }
        }
        return found;
    }
}
