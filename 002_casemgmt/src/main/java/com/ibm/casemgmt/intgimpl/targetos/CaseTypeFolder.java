package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.events.CustomEvent;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The folder of a deployed case type in the target object store,
 * "/IBM Case Manager/Solution Deployments/{solution}/Case Types/{case type}". It carries the case
 * type's configuration, and the cases of the type are filed in it.
 */
public final class CaseTypeFolder
{
    private final Folder folder;
    private boolean saved;

    private CaseTypeFolder(Folder folder, boolean saved)
    {
        this.folder = folder;
        this.saved = saved;
    }

    private static String caseTypesPath(String solutionName)
    {
        return CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + CEConstants.P8_PATH_SEPARATOR + solutionName
                + CEConstants.P8_PATH_SEPARATOR + CEConstants.CASE_TYPES_FOLDER_NAME;
    }

    private static Folder fetchOptional(ObjectStoreReference targetOS, String solutionName, String caseTypeName)
    {
        return new FolderReference(targetOS, caseTypesPath(solutionName) + CEConstants.P8_PATH_SEPARATOR + caseTypeName).fetchOptionalCEObject();
    }

    public static boolean caseTypeFolderAlreadyExists(ObjectStoreReference targetOS, String solutionName, String caseTypeName)
    {
        return fetchOptional(targetOS, solutionName, caseTypeName) != null;
    }

    /**
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException when the case type is not deployed with the solution
     */
    public static CaseTypeFolder FetchExistingCaseTypeFolder(ObjectStoreReference targetOS, String solutionName, String caseTypeName)
    {
        Folder folder = fetchOptional(targetOS, solutionName, caseTypeName);
        if (folder == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0235E.INVALID_CASETYPENAME", ErrorCategory.CASE_TYPE_NOT_FOUND,
                    caseTypeName);
        }
        return new CaseTypeFolder(folder, true);
    }

    /**
     * The existing folder, or a new one that {@link #deployCasesInstanceFolder()} saves; the solution's
     * Case Types folder is made when missing.
     */
    public static CaseTypeFolder initializeNewOrFetchExisting(ObjectStoreReference targetOS, String solutionName, String caseTypeName)
    {
        Folder existing = fetchOptional(targetOS, solutionName, caseTypeName);
        if (existing != null)
        {
            return new CaseTypeFolder(existing, true);
        }
        Folder caseTypes = SolutionDeploymentFolder.fetchOrCreateFolderPath(targetOS, caseTypesPath(solutionName));
        Folder folder = Factory.Folder.createInstance(targetOS.getFetchlessCEObject(), CEConstants.DEPLOYED_CASE_TYPE_CLASS_NAME);
        folder.set_Parent(caseTypes);
        folder.set_FolderName(caseTypeName);
        return new CaseTypeFolder(folder, false);
    }

    /**
     * Saves a new case type folder, in which the cases of the type are filed.
     */
    public void deployCasesInstanceFolder()
    {
        if (!saved)
        {
            folder.save(RefreshMode.REFRESH);
            saved = true;
        }
    }

    /**
     * @return the configuration the folder carries; a new folder has an empty one
     */
    public CaseConfiguration getCaseConfiguration()
    {
        return saved ? new CaseConfiguration(folder.getProperties()) : new CaseConfiguration();
    }

    /**
     * Writes the configuration to the folder.
     */
    public void updateDeployment(CaseConfiguration caseConfig)
    {
        caseConfig.updateEngineObjectProperties(folder.getProperties());
        folder.save(RefreshMode.REFRESH);
        saved = true;
    }

    public FolderReference getFolderReference()
    {
        return new FolderReference(folder);
    }

    public Folder createIfNecessaryAndFetchCaseStructureSubFolder()
    {
        deployCasesInstanceFolder();
        String path = folder.get_PathName() + CEConstants.P8_PATH_SEPARATOR + CEConstants.CASE_TYPES_SUBFOLDER_CASESTRUCTURE;
        ObjectStoreReference osRef = new ObjectStoreReference(folder.getObjectStore());
        Folder sub = new FolderReference(osRef, path).fetchOptionalCEObject();
        if (sub == null)
        {
            sub = Factory.Folder.createInstance(folder.getObjectStore(), CEConstants.CASE_TYPE_SUBFOLDER_CLASS_NAME);
            sub.set_Parent(folder);
            sub.set_FolderName(CEConstants.CASE_TYPES_SUBFOLDER_CASESTRUCTURE);
            sub.save(RefreshMode.REFRESH);
        }
        return sub;
    }

    /**
     * Makes this folder the default of the case class's case type folder property.
     */
    public void associateWithCaseClass(PropertyDefinitionObject caseTypeFolderPropDef)
    {
        deployCasesInstanceFolder();
        caseTypeFolderPropDef.set_PropertyDefaultObject(folder);
    }

    public void raiseEvent(CustomEvent event)
    {
        folder.raiseEvent(event);
        folder.save(RefreshMode.REFRESH);
    }

    /**
     * Stores the XML schema of the case type's properties that its rules were deployed with.
     */
    public void updateXSD(String caseTypeXSD, int deploymentSequenceNumber, StringList propertyNames)
    {
        folder.getProperties().putValue("CmAcmCaseTypeXSD", caseTypeXSD);
        folder.getProperties().putValue("CmAcmCaseTypeXSDVersionNumber", deploymentSequenceNumber);
        folder.getProperties().putValue("CmAcmPropertyNameList", propertyNames);
        folder.save(RefreshMode.REFRESH);
    }
}
