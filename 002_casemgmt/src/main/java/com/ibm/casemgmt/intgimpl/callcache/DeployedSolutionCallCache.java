package com.ibm.casemgmt.intgimpl.callcache;

import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;

import java.util.List;

/**
 * What the current context fetched about a solution deployed to a target object store: the
 * solution's deployment folder and the configuration it carries.
 */
public final class DeployedSolutionCallCache
{
    private final Folder solutionFolder;
    private SolutionConfiguration.Unmodifiable solutionConfig;

    private DeployedSolutionCallCache(Folder solutionFolder)
    {
        this.solutionFolder = solutionFolder;
    }

    /**
     * Gets the cache of the deployed solution for the current context; the solution's folder is
     * fetched when the context has no cache of it yet.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the solution is not deployed to the
     *         object store
     */
    public static DeployedSolutionCallCache getInstance(final ObjectStoreReference osRef, final String solutionName)
    {
        return ContextCallCaches.get(DeployedSolutionCallCache.class, osRef.getObjectStoreIdentity() + '\n' + solutionName,
                () -> new DeployedSolutionCallCache(fetchSolutionFolder(osRef, solutionName)));
    }

    static Folder fetchSolutionFolder(ObjectStoreReference osRef, String solutionName)
    {
        String path = CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + CEConstants.P8_PATH_SEPARATOR + solutionName;
        Folder folder;
        try
        {
            folder = new FolderReference(osRef, path).fetchOptionalCEObject();
        }
        catch (EngineRuntimeException e)
        {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e,
                        ErrorCategory.OBJECT_STORE_NOT_FOUND, osRef.getObjectStoreIdentity());
            }
            throw e;
        }
        if (folder == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND",
                    ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, path);
        }
        return folder;
    }

    public Id getFolderId()
    {
        return solutionFolder.get_Id();
    }

    /**
     * @return the code stored in CmAcmDeploymentState, or -1 when none is stored
     */
    public int getDeploymentState()
    {
        Integer state = solutionFolder.getProperties().getInteger32Value(CEConstants.DEPLOYMENT_STATE_PROPERTY_NAME);
        return state == null ? -1 : state.intValue();
    }

    public synchronized SolutionConfiguration.Unmodifiable getUnmodifiableSolutionConfiguration()
    {
        if (solutionConfig == null)
        {
            solutionConfig = SolutionConfiguration.getUnmodifiableInstance(solutionFolder.getProperties());
        }
        return solutionConfig;
    }

    public String getSolutionPrefix()
    {
        return getUnmodifiableSolutionConfiguration().getSolutionPrefix();
    }

    /**
     * @return the names of the case types deployed with the solution
     */
    public List<String> getCaseTypeNames()
    {
        return getUnmodifiableSolutionConfiguration().getCaseTypeList();
    }
}
