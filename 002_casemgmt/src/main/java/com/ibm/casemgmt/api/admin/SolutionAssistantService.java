package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.designos.SolutionBuilder;

/**
 * An instance of SolutionAssistantService allows the management of copying, converting to templates, and creating from
 * templates for solutions.
 */
public class SolutionAssistantService {

    /**
     * Only the four-argument constructor assigns these flags and there are no setters, so they
     * keep their values for the life of the service. Every SolutionBuilder created here receives
     * this service.
     */
    private boolean copyExternalContent = false;
    private boolean reuseProperty = false;
    private boolean reuseDocType = false;
    private boolean reuseBOType = false;

    /**
     * Create a new Solution Assistant Service and set all reuse/copy flags to false.
     */
    public SolutionAssistantService() {
    }

    /**
     * Create a new Solution Assistant Service.
     * 
     * @param copyExternalContent
     *        If true, copy external content
     * @param reuseProperty
     *        If true, reuse property
     * @param reuseDocType
     *        If true, reuse document type
     * @param reuseBOType
     *        If true, reuse business object type
     */
    public SolutionAssistantService(boolean copyExternalContent, boolean reuseProperty, boolean reuseDocType,
            boolean reuseBOType) {
        this.copyExternalContent = copyExternalContent;
        this.reuseProperty = reuseProperty;
        this.reuseDocType = reuseDocType;
        this.reuseBOType = reuseBOType;
    }

    /*
     * Getter methods
     */
    public boolean getCopyExternalContent() {
        return this.copyExternalContent;
    }

    public boolean getReuseProperty() {
        return this.reuseProperty;
    }

    public boolean getReuseDocType() {
        return this.reuseDocType;
    }

    /**
     * Creates the new solution (based on the original solution).
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param newPrefix
     *        Prefix of the new solution.
     * @param newDescription
     *        Description of the new solution.
     * @param ignorePreValidation
     *        If true, do not perform pre-validation
     * @param ignorePostValidation
     *        If true, do not perform post-validation
     * 
     * @throws CaseMgmtException
     *         An error occurs while copying solution.
     */
    public void copySolution(ObjectStoreReference objectStore, String originalSolutionName, String newSolutionName,
            String newPrefix, String newDescription, boolean ignorePreValidation, boolean ignorePostValidation) {
        // No project area is passed. preserveIds is not given here either, so it comes from the
        // source folder's CmAcmPreserveIdentifier property and defaults to false.
        executeCopyOperation(objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription,
                SolutionBuilder.OperationType.COPY_SOLUTION, null, ignorePreValidation, ignorePostValidation);
    }

    /**
     * Create a new solution from an existing solution template.
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param newPrefix
     *        Prefix of the new solution.
     * @param newDescription
     *        Description of the new solution.
     * @param projectAreaName
     *        Name of project area to associate with the new solution.
     * @param ignorePreValidation
     *        If true, do not perform pre-validation.
     * @param ignorePostValidation
     *        If true, do not perform post-validation.
     * @throws CaseMgmtException
     *         An error occurs while creating solution from template.
     */
    public void copySolutionFromTemplate(ObjectStoreReference objectStore, String originalSolutionName,
            String newSolutionName, String newPrefix, String newDescription, String projectAreaName,
            boolean ignorePreValidation, boolean ignorePostValidation) {
        // This overload takes the preserve flag from the template folder's property rather than
        // from the caller.
        executeCopyOperation(objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription,
                SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE, projectAreaName, ignorePreValidation,
                ignorePostValidation);
    }

    /**
     * Create a new solution from an existing solution template. If preserveIds flag is enabled, preserves the unique
     * source identifiers which were used in the source ACM solution template (which defines case types, task types,
     * folder classes in script types).
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param newPrefix
     *        Prefix of the new solution.
     * @param newDescription
     *        Description of the new solution.
     * @param projectAreaName
     *        Name of project area to associate with the new solution.
     * @param ignorePreValidation
     *        If true, do not perform pre-validation.
     * @param ignorePostValidation
     *        If true, do not perform post-validation.
     * @param preserveIds
     *        If true, the unique identifiers of the source solution are preserved.
     * 
     * @throws CaseMgmtException
     *         An error occurs while creating solution from template.
     */
    public void copySolutionFromTemplate(ObjectStoreReference objectStore, String originalSolutionName,
            String newSolutionName, String newPrefix, String newDescription, String projectAreaName,
            boolean ignorePreValidation, boolean ignorePostValidation, boolean preserveIds) {
        // The caller's preserveIds is used as given. The template folder's CmAcmPreserveIdentifier
        // property is not read on this path.
        executeCopyOperation(objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription,
                SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE, projectAreaName, ignorePreValidation,
                ignorePostValidation, preserveIds);
    }

    /**
     * Convert a ACM Solution in object store to a Solution Template with the same name and move it from the Solutions
     * folder to the Solution Templates folder. If preserveIds flag is enabled, preserves the unique source identifiers
     * which were used in the source ACM solution template (which defines case types, task types, folder classes in
     * script types).
     * 
     * @param objectStore
     *        Target object store ref.
     * @param solutionName
     *        Name of the original solution to copy.
     * @param preserveIds
     *        If true, the unique identifiers of the source solution are preserved.
     * 
     * @throws CaseMgmtException
     *         An error occurs while converting solution into template.
     */
    public void convertSolutionToTemplate(ObjectStoreReference objectStore, String solutionName, boolean preserveIds) {
        // By default validation is performed
        convertSolutionToTemplate(objectStore, solutionName, preserveIds, false);
    }

    /**
     * Convert a ACM Solution in object store to a Solution Template with the same name and move it from the Solutions
     * folder to the Solution Templates folder. If preserveIds flag is enabled, preserves the unique source identifiers
     * which were used in the source ACM solution template (which defines case types, task types, folder classes in
     * script types).
     * 
     * @param objectStore
     *        Target object store ref.
     * @param solutionName
     *        Name of the original solution to copy.
     * @param preserveIds
     *        If true, the unique identifiers of the source solution are preserved.
     * @param ignoreValidation
     *        If true, do not perform validation.
     * 
     * @throws CaseMgmtException
     *         An error occurs while converting solution into template.
     */
    public void convertSolutionToTemplate(ObjectStoreReference objectStore, String solutionName, boolean preserveIds,
            boolean ignoreValidation) {

        SolutionBuilder solPromoter = new SolutionBuilder(objectStore, solutionName, this);

        // Initialization must come before the move and receives ignoreValidation. If it throws,
        // the folder is never moved.
        solPromoter.initiateConvertSolution(ignoreValidation);

        // preserveIds affects only the move step of the conversion.
        solPromoter.moveSolutionFolderToTemplate(preserveIds);

    }

    /**
     * Convert solution template. This will move the solution template from the Solution Templates folder to the
     * Solutions folder.
     * 
     * @param objectStore
     *        Target object store ref.
     * @param templateName
     *        Name of the solution template to move.
     * @param projectAreaName
     *        Name of the project area.
     * 
     * @throws CaseMgmtException
     *         An error occurs while converting template.
     */
    public void convertTemplateToSolution(ObjectStoreReference objectStore, String templateName, String projectAreaName) {
        // Perform all validations and initialize private data
        SolutionBuilder solutionBuilder = new SolutionBuilder(objectStore, templateName, this);

        // If initiateConvertTemplate throws, moveTemplateFolderToSolution is never reached and the
        // template stays where it is.
        solutionBuilder.initiateConvertTemplate();

        solutionBuilder.moveTemplateFolderToSolution(projectAreaName);
    }

    /**
     * Execute the copy operation.
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param newPrefix
     *        Prefix of the new solution.
     * @param newDescription
     *        Description of the new solution.
     * @param opType
     *        Operation type. Currently support copyTo and copyFromTemplates.
     * @param projectAreaName
     *        If the operation is copyFromTemplate, then this name is needed to be added as a default Project Area..
     * @param ignorePreValidation
     *        If yes, do not perform pre-validation
     * @param ignorePostValidation
     *        If yes, do not perform post-validation
     */
    private void executeCopyOperation(ObjectStoreReference objectStore, String originalSolutionName,
            String newSolutionName, String newPrefix, String newDescription, SolutionBuilder.OperationType opType,
            String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation) {

        // The preserve flag comes from the source folder's CmAcmPreserveIdentifier property and is
        // false when that property is absent or null. The overload below then looks up the same
        // folder again to read its integration type.
        Folder solutionFolder = fetchSolutionFolder(originalSolutionName, objectStore, opType);

        boolean preserveIds = getPreserveIds(solutionFolder);

        executeCopyOperation(objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription, opType,
                projectAreaName, ignorePreValidation, ignorePostValidation, preserveIds);
    }

    /**
     * Execute the copy operation. If preserveIds flag is enabled, preserves the unique source identifiers which were used in the
     * source ACM solution template (which defines case types, task types, folder classes in script types).
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param newPrefix
     *        Prefix of the new solution.
     * @param newDescription
     *        Description of the new solution.
     * @param opType
     *        Operation type. Currently support copyTo and copyFromTemplates.
     * @param projectAreaName
     *        If the operation is copyFromTemplate, then this name is needed to be added as a default Project Area..
     * @param ignorePreValidation
     *        If yes, do not perform pre-validation
     * @param ignorePostValidation
     *        If yes, do not perform post-validation
     * @param preserveIds
     *        If true, the unique identifiers of the source solution are preserved.
     */
    private void executeCopyOperation(ObjectStoreReference objectStore, String originalSolutionName,
            String newSolutionName, String newPrefix, String newDescription, SolutionBuilder.OperationType opType,
            String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation, boolean preserveIds) {
        // Fetching the folder first makes a missing solution or object store fail before any
        // SolutionBuilder is created.
        Folder solutionFolder = fetchSolutionFolder(originalSolutionName, objectStore, opType);
        // The integration type read here is passed to both initiateCopy and commitCopy, so both
        // steps use the same value.
        IntegrationType integrationType = getIntegrationtype(solutionFolder);

        // Perform all validations and initialize private data
        SolutionBuilder solCopier = new SolutionBuilder(objectStore, originalSolutionName, this);

        // initiateCopy must run before copy. Pre-validation is skipped only when
        // ignorePreValidation is true.
        solCopier.initiateCopy(newSolutionName, newPrefix, newDescription, opType, integrationType, projectAreaName,
                ignorePreValidation);

        solCopier.copy(opType, preserveIds, projectAreaName);

        // Post-validation runs before commitCopy. If it throws, commitCopy is never reached.
        if (!ignorePostValidation) {
            solCopier.postValidate(projectAreaName);
        }

        // After copying all objects, write them back to persistence layer

        solCopier.commitCopy(projectAreaName, preserveIds, integrationType);
    }

    private boolean getPreserveIds(Folder solutionFolder) {
        // This is boxed so that a null from getBooleanValue can be tested before it is returned as
        // a primitive.
        Boolean preserveIds = false;

        Properties properties = solutionFolder.getProperties();

        // The solution folder may not have the "CmAcmPreserveIdentifier" property, hence the conditional check
        if (properties.isPropertyPresent("CmAcmPreserveIdentifier")) {
            preserveIds = properties.getBooleanValue("CmAcmPreserveIdentifier");
            // A present property with a null value also counts as false. This matters because the
            // method returns a primitive boolean, and returning a null Boolean would throw on
            // unboxing.
            if (preserveIds == null) {
                preserveIds = false;
            }
        } else {
            preserveIds = false;
        }

        return preserveIds;
    }

    private IntegrationType getIntegrationtype(Folder solutionFolder) {
        // In case the intergration type is not present, we will default to the "P8" solution type
        IntegrationType integrationType = IntegrationType.P8;

        Properties properties = solutionFolder.getProperties();

        try {
            // getInteger32Value returns an Integer, and assigning it to an int unboxes it. A null
            // value therefore throws NullPointerException, which the catch below absorbs, so
            // integrationType keeps the P8 default. fromIntValue is reached only with a real
            // number.
            int integrationTypeInt = properties.getInteger32Value("CmAcmIntegrationType");
            integrationType = IntegrationType.fromIntValue(integrationTypeInt);
        } catch (NullPointerException exception) {
            /* The default value is P8 which is already set above, so there is no explict operation here. */
        }

        return integrationType;
    }

    /**
     * Get the solution folder from the object store. If the kind of operation is creating from solution templates, the
     * folder is looked up in the Solution Templates folder, otherwise in the Solutions folder.
     *  
     * @param solutionName
     * 			Name of the solution
     * @param objectStore
     * 			Solution's object store
     * @param opType
     * 			Operation type
     * @return
     * 			Solution Folder
     */
    private Folder fetchSolutionFolder(String solutionName, ObjectStoreReference objectStore,
            SolutionBuilder.OperationType opType) {
        String initialPath;
        // Only CREATE_FROM_TEMPLATE looks in Solution Templates, and every other operation type
        // looks in Solutions. opType must not be null because equals is called on it.
        if (opType.equals(SolutionBuilder.OperationType.CREATE_FROM_TEMPLATE)) {
            initialPath = "/IBM Case Manager/Solution Templates";
        } else {
            initialPath = "/IBM Case Manager/Solutions";
        }
        // solutionName is appended as given. A template named Claims gives "/IBM Case
        // Manager/Solution Templates/Claims".
        String folderPath = initialPath + "/" + solutionName;

        FolderReference solutionFolderRef = new FolderReference(objectStore, folderPath);

        Folder solutionFolder = null;
        try {
            solutionFolder = solutionFolderRef.fetchOptionalCEObject();
        } catch (EngineRuntimeException ere) {
            // E_OBJECT_NOT_FOUND from the fetch is reported as an invalid object store and names
            // its identity. A null result is reported separately below as a missing solution
            // folder. Any other engine error is rethrown unchanged.
            if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE",
                        ere, ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] { objectStore.getObjectStoreIdentity() });
            } else {
                throw ere;
            }
        }
        // Null means nothing exists at the path. The error carries the full path, for example
        // "/IBM Case Manager/Solutions/Claims" when copying a solution named Claims.
        if (solutionFolder == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0282E.SOLUTION_FOLDER_NOT_FOUND",
                    ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[] {folderPath});
        }
        return solutionFolder;
    }

    /**
     * Validate new prefix.
     * 
     * @param newPrefix
     */
    public static void validateNewPrefix(String newPrefix) {
        // This is a static delegate, so it needs no object store and ignores the service flags.
        SolutionBuilder.validateNewPrefix(newPrefix);
    }

    /**
     * Validate new solution name.
     * 
     * @param objectStore
     *        Target object store ref.
     * @param originalSolutionName
     *        Name of the original solution to copy.
     * @param newSolutionName
     *        Name of the solution to create.
     * @param isFromTemplate
     *        If the operation is create from template or copy solution
     */
    public void validateNewSolutionName(ObjectStoreReference objectStore, String originalSolutionName,
            String newSolutionName, boolean isFromTemplate) {
        // The builder is created only to check the name. No copy, move or commit step is invoked
        // here.
        SolutionBuilder sb = new SolutionBuilder(objectStore, originalSolutionName, this);
        sb.validateNewSolutionName(newSolutionName, isFromTemplate);
    }

    /**
     * This is the getter for reuseBOType. Unlike the other getters, its name does not match the
     * field name.
     */
    public boolean getRBOTypes() {
        return this.reuseBOType;
    }

}
