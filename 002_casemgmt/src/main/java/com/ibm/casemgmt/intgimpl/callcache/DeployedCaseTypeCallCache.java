package com.ibm.casemgmt.intgimpl.callcache;

import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.meta.ClassDescription;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;

import java.util.Iterator;

/**
 * What the current context fetched about a case type deployed to a target object store: its folder
 * under the deployment folder of its solution, the configuration that folder carries, and its class
 * description. Case type names are unique in an object store, so the solution is found from the
 * case type.
 */
public final class DeployedCaseTypeCallCache
{
    private final ObjectStoreReference osRef;
    private final String caseTypeName;
    private Folder caseTypeFolder;
    private String solutionName;
    private CaseConfiguration.Unmodifiable caseConfig;
    private ClassDescription classDescription;

    private DeployedCaseTypeCallCache(ObjectStoreReference osRef, String caseTypeName)
    {
        this.osRef = osRef;
        this.caseTypeName = caseTypeName;
    }

    /**
     * @return the cache of the deployed case type for the current context; nothing is fetched yet
     */
    public static DeployedCaseTypeCallCache getInstance(final ObjectStoreReference osRef, final String caseTypeName)
    {
        return ContextCallCaches.get(DeployedCaseTypeCallCache.class, osRef.getObjectStoreIdentity() + '\n' + caseTypeName,
                () -> new DeployedCaseTypeCallCache(osRef, caseTypeName));
    }

    /**
     * Looks for the case type's folder in the Case Types folder of each deployed solution.
     */
    private synchronized Folder loadCaseTypeFolder()
    {
        if (caseTypeFolder == null)
        {
            Folder deployments = new FolderReference(osRef, CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH).fetchOptionalCEObject();
            if (deployments != null)
            {
                for (Iterator<?> it = deployments.get_SubFolders().iterator(); it.hasNext() && caseTypeFolder == null;)
                {
                    Folder solution = (Folder) it.next();
                    String path = solution.get_PathName() + CEConstants.P8_PATH_SEPARATOR + CEConstants.CASE_TYPES_FOLDER_NAME
                            + CEConstants.P8_PATH_SEPARATOR + caseTypeName;
                    caseTypeFolder = new FolderReference(osRef, path).fetchOptionalCEObject();
                    if (caseTypeFolder != null)
                    {
                        solutionName = solution.get_FolderName();
                    }
                }
            }
            if (caseTypeFolder == null)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0235E.INVALID_CASETYPENAME",
                        ErrorCategory.CASE_TYPE_NOT_FOUND, caseTypeName);
            }
        }
        return caseTypeFolder;
    }

    public FolderReference getCaseTypeFolderReference()
    {
        return new FolderReference(loadCaseTypeFolder());
    }

    /**
     * @return the name of the solution the case type was deployed with
     */
    public String getSolutionName()
    {
        loadCaseTypeFolder();
        return solutionName;
    }

    public String getSolutionPrefix()
    {
        return DeployedSolutionCallCache.getInstance(osRef, getSolutionName()).getSolutionPrefix();
    }

    public SolutionConfiguration.Unmodifiable getUnmodifiableSolutionConfiguration()
    {
        return DeployedSolutionCallCache.getInstance(osRef, getSolutionName()).getUnmodifiableSolutionConfiguration();
    }

    public synchronized CaseConfiguration.Unmodifiable getUnmodifiableCaseConfiguration()
    {
        if (caseConfig == null)
        {
            caseConfig = CaseConfiguration.getUnmodifiableInstance(loadCaseTypeFolder().getProperties());
        }
        return caseConfig;
    }

    /**
     * @return the class description of the case type's class
     */
    public synchronized ClassDescription getClassDescription()
    {
        if (classDescription == null)
        {
            classDescription = Factory.ClassDescription.fetchInstance(osRef.getFetchlessCEObject(), caseTypeName, null);
        }
        return classDescription;
    }
}
