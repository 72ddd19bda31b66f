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
import com.ibm.casemgmt.intgimpl.designos.SolutionBuilder.OperationType;
import com.ibm.casemgmt.lifecycle.DocumentDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Solution Assistant service.
 * <p>
 * This service class provides the following batch functionality:
 * <ul>
 * <li>Copy a solution into a new solution.
 * <li>Create a solution template from a solution.
 * <li>Create a solution from a solution template.
 * </ul> 
 *
 */
public class SolutionAssistantService {
	
    /**
     * The four flags stay false when the no-argument or list-only constructor is used.
     */
    private boolean copyExternalContent = false;
    private boolean reuseProperty = false;
	private boolean reuseDocType = false;
	private boolean reuseBOType = false;
	/**
	 * documentInfo and the two maps stay null until a constructor, setter or copy sets them.
	 */
	private List<DocumentDetails> documentInfo;
	private Map<String, String> oneBPMIdMappingInfo;
	/**
	 * Set from the builder only after commitCopy returns, so a copy that throws leaves the
	 * previous value, or null, in place.
	 */
	private Map<String, HashMap<String, String>> clonedCaseArtifactsMapping;
	
    /**
     * Gets the mapping of case artifacts cloned by the last copy operation.
     * @return A map of case-scoped artifacts that have been cloned from the source solution.
     */
    public Map<String, HashMap<String, String>> getClonedCaseArtifactsMapping() {
        // Returned as is. It is null until a copy completes on this instance and is replaced by
        // each later copy; the convert methods never set it.
        return clonedCaseArtifactsMapping;
    }

    /**
     * Constructor 
     */
    public SolutionAssistantService(){
    }
    /**
     * Constructor
     * @param copyExternalContent Whether or not to copy external content.
     * @param reuseProperty Whether or not to reuse Case-scoped properties.
     * @param reuseDocType Whether or not to reuse Case-scoped document types.
     * @param reuseBOType Whether or not to reuse Case-scoped business object types.
     */
    public SolutionAssistantService(boolean copyExternalContent, boolean reuseProperty, boolean reuseDocType, boolean reuseBOType) {
        this.copyExternalContent = copyExternalContent;
        this.reuseProperty = reuseProperty;
        this.reuseDocType = reuseDocType;
        this.reuseBOType = reuseBOType;
    }	

    
    /**
     * Constructor
     * @param copyExternalContent Whether or not to copy external content.
     * @param reuseProperty Whether or not to reuse Case-scoped properties.
     * @param reuseDocType Whether or not to reuse Case-scoped document types.
     * @param reuseBOType Whether or not to reuse Case-scoped business object types.
     * @param documentInfo A list of DocumentDetails objects.
     */
    public SolutionAssistantService(boolean copyExternalContent, boolean reuseProperty, boolean reuseDocType, boolean reuseBOType, List<DocumentDetails> documentInfo) {
        this.copyExternalContent = copyExternalContent;
        this.reuseProperty = reuseProperty;
        this.reuseDocType = reuseDocType;
        this.reuseBOType = reuseBOType;
        // The list is stored as passed, not copied.
        this.documentInfo = documentInfo;
    }

    /**
     * Constructor. The copy and reuse settings are left at false.
     * 
     * @param documentInfo A list of DocumentDetails objects.
     */
    public SolutionAssistantService(List<DocumentDetails> documentInfo) {
        this.documentInfo = documentInfo;
    }
    
    /**
     * Gets the setting for whether or not to copy external content.
     * @return Whether or not to copy external content.
     */
    public boolean getCopyExternalContent() {    	
    	return copyExternalContent;
    }
    
    /**
     * Gets the setting for whether or not to reuse properties.
     * @return Whether or not to reuse Case-scoped properties.
	 */
	public boolean getReuseProperty() {
		return reuseProperty;
	}
	
    /**
     * Gets the setting for whether or not to reuse document types.
     * @return Whether or not to reuse Case-scoped document types.
     */
    public boolean getReuseDocType() {
    	return reuseDocType;
    }
    
    /**
     * Gets the object representation of document references and revision properties associated with an existing case.
     * 
     * @return The list of document details.
     */
    public List<DocumentDetails> getDocumentInfo() {
    	return documentInfo;
    }
    
    /**
     * Copies the specified solution to create a new solution.
     * 
     * @param objectStore The object store.
     * @param originalSolutionName The name of the solution to be copied.
     * @param newSolutionName The name of the new solution.
     * @param newPrefix The new solution prefix to designate where the copied artifacts go.
     * @param newDescription The description of the new solution.
     * @param ignorePreValidation Whether or not to ignore pre-validation.
     * @param ignorePostValidation Whether or not to ignore post-validation.
     *
     * @see	SolutionAssistantService#executeCopyOperation
     */
    public void copySolution(ObjectStoreReference objectStore, String originalSolutionName, String newSolutionName, String newPrefix, String newDescription, boolean ignorePreValidation, boolean ignorePostValidation ) {
    	// A plain copy has no project area, so null is passed, and preserveIds comes from the
    	// source solution folder.
    	executeCopyOperation(objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription, OperationType.COPY_SOLUTION, null, ignorePreValidation, ignorePostValidation);
    }

    /**
     * Creates a new solution from the specified solution template.
     *  
     * @param objectStore The object store.
     * @param originalSolutionTemplateName The name of the solution template to be copied.
     * @param newSolutionTemplateName The name of the new solution.
     * @param newPrefix The new solution prefix to designate where the copied artifacts go.
     * @param newDescription The description of the new solution.
     * @param projectAreaName The name of the project area associated with this new solution
     * @param ignorePreValidation Whether or not to ignore pre-validation.
     * @param ignorePostValidation Whether or not to ignore post-validation.
     * 
     * @see	SolutionAssistantService#executeCopyOperation
     */
    public void copySolutionFromTemplate(ObjectStoreReference objectStore, String originalSolutionTemplateName, String newSolutionTemplateName, String newPrefix, String newDescription, String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation ) {
    	// No preserveIds argument here, so the flag is read from the template's folder.
    	executeCopyOperation(objectStore, originalSolutionTemplateName, newSolutionTemplateName, newPrefix, newDescription, OperationType.CREATE_FROM_TEMPLATE, projectAreaName, ignorePreValidation, ignorePostValidation);
    }
    
    /**
     * Creates a new solution from the specified solution template.
     * 
     * @param objectStore The object store.
     * @param originalSolutionTemplateName The name of the solution template to be copied.
     * @param newSolutionTemplateName The name of the new solution.
     * @param newPrefix The new solution prefix to designate where the copied artifacts go.
     * @param newDescription The description of the new solution.
     * @param projectAreaName The name of the project area associated with this new solution
     * @param ignorePreValidation Whether or not to ignore pre-validation.
     * @param ignorePostValidation Whether or not to ignore post-validation.
     * @param preserveIds Whether or not to preserve the unique object identities 
     * 	of case definitions and data design elements.
     * 
     * @see	SolutionAssistantService#executeCopyOperation
     */
    public void copySolutionFromTemplate(ObjectStoreReference objectStore, String originalSolutionTemplateName, String newSolutionTemplateName, String newPrefix, String newDescription, String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation, boolean preserveIds) {
    	// Here the caller's preserveIds is used instead of the flag stored on the template folder.
    	executeCopyOperation(objectStore, originalSolutionTemplateName, newSolutionTemplateName, newPrefix, newDescription, OperationType.CREATE_FROM_TEMPLATE, projectAreaName, ignorePreValidation, ignorePostValidation, preserveIds);
    }
    
    /**
     * Converts a solution into a template. Does not ignore validation
     * during the conversion.
     * 
     * @param objectStore The object store.
     * @param solutionName The name of the solution to be converted to a template.
     * @param preserveIds Whether or not to preserve the unique object identities 
     * 	of case definitions and data design elements.
     * 
     * @see SolutionAssistantService#convertSolutionToTemplate(ObjectStoreReference, String, boolean, boolean)
     */
    public void convertSolutionToTemplate(ObjectStoreReference objectStore, String solutionName, boolean preserveIds) {
    	// Passes false, so validation always runs on this path.
    	convertSolutionToTemplate (objectStore,  solutionName,  preserveIds,  false);
    }

    /**
     * Converts a solution into a template.
     * 
     * @param objectStore The object store.
     * @param solutionName The name of the solution to be converted to a template.
     * @param preserveIds Whether or not to preserve the unique object identities 
     * 	of case definitions and data design elements.
     * @param ignoreValidation Whether or not to ignore validation during the conversion.
     * 
     * @see SolutionAssistantService#convertSolutionToTemplate(ObjectStoreReference, String, boolean)
     */
    public void convertSolutionToTemplate(ObjectStoreReference objectStore, String solutionName, boolean preserveIds, boolean ignoreValidation) {
		SolutionBuilder solPromoter = new SolutionBuilder(objectStore, solutionName, this);
		solPromoter.initiateConvertSolution(ignoreValidation);
		//Move the solution folder to the solution templates folder
		solPromoter.moveSolutionFolderToTemplate( preserveIds);
    }
    
    /**
     * Converts a template into a solution.
     * 
     * @param objectStore The object store.
     * @param templateName The name of the template to be converted to a case solution.
     * @param projectAreaName the name of the project area to be associated with the solution
     * 
     * @see SolutionAssistantService#convertSolutionToTemplate(ObjectStoreReference, String, boolean)
     */
    public void convertTemplateToSolution(ObjectStoreReference objectStore, String templateName, String projectAreaName) {
		SolutionBuilder solutionBuilder = new SolutionBuilder(objectStore, templateName, this);
		solutionBuilder.initiateConvertTemplate();
		//Move the template folder to the solutions folder
		solutionBuilder.moveTemplateFolderToSolution(projectAreaName);
    } 
    
    /**
     * Copies an existing solution project to create a solution, taking the identifier
     * preservation setting from the source solution folder.
     * 
     * @param objectStore The object store that contains the source solution or template.
     * @param originalSolutionName The name of the source solution or template.             
     * @param newSolutionName The name of the new solution.
     * @param newPrefix The prefix that is used in the new solution artifacts.                
     * @param newDescription An optional description of the new solution.    
     * @param opType The operation type can be one of the following values:
     * <li> OperationType.COPY_SOLUTION
     * <li> OperationType.CREATE_FROM_TEMPLATE
     * @param projectAreaName Only needed if opType is OperationType.CREATE_FROM_TEMPLATE.
     *                        The name of the project area for the new solution.
     * @param ignorePreValidation Whether or not to ignore pre-validation.
     * @param ignorePostValidation Whether or not to ignore post-validation.
     */
    private void executeCopyOperation(ObjectStoreReference objectStore, String originalSolutionName, String newSolutionName, String newPrefix, String newDescription, OperationType opType, String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation ) {

		// This fetch is used only to read the preserve-identifier flag. The overload below fetches
		// the same folder again for the integration type.
		Folder solutionFolder = fetchSolutionFolder( originalSolutionName, objectStore,opType);		
		boolean preserveIds = getPreserveIds(solutionFolder);
		
		executeCopyOperation(	objectStore, originalSolutionName, newSolutionName, newPrefix, newDescription, opType, projectAreaName, ignorePreValidation, ignorePostValidation, preserveIds); 
		
    }
    
    /**
     * Copies an existing solution project to create a solution.
     * 
     * @param objectStore The object store that contains the source solution or template.
     * @param originalSolutionName The name of the source solution or template.             
     * @param newSolutionName The name of the new solution.
     * @param newPrefix The prefix that is used in the new solution artifacts.                
     * @param newDescription An optional description of the new solution.    
     * @param opType The operation type can be one of the following values:
     * <li> OperationType.COPY_SOLUTION
     * <li> OperationType.CREATE_FROM_TEMPLATE
     * @param projectAreaName Only needed if opType is OperationType.CREATE_FROM_TEMPLATE.
     *                        The name of the project area for the new solution.
     * @param ignorePreValidation Whether or not to ignore pre-validation.
     * @param ignorePostValidation Whether or not to ignore post-validation.
     * @param preserveIds Whether or not to preserve the unique object identities 
     * 						of case definitions and data design elements.
     */
    private void executeCopyOperation(ObjectStoreReference objectStore, String originalSolutionName, String newSolutionName, String newPrefix, String newDescription, OperationType opType, String projectAreaName, boolean ignorePreValidation, boolean ignorePostValidation , boolean preserveIds) {

		Folder solutionFolder = fetchSolutionFolder( originalSolutionName, objectStore,opType);		
		IntegrationType integrationType = getIntegrationtype(solutionFolder);

		SolutionBuilder solCopier = new SolutionBuilder( objectStore, originalSolutionName, this );
		// The steps must run in this order: initiate, copy, optional post-validation, commit.
		// Pre-validation is decided inside initiateCopy; post-validation is decided here.
		solCopier.initiateCopy(newSolutionName, newPrefix, newDescription, opType,integrationType, projectAreaName, ignorePreValidation);
		solCopier.copy(opType, preserveIds, projectAreaName);
		// Post-validation runs before commitCopy. With ignorePostValidation set, it is skipped
		// entirely.
		if (!ignorePostValidation)
			solCopier.postValidate(projectAreaName);
		solCopier.commitCopy(projectAreaName,preserveIds,integrationType);					
		clonedCaseArtifactsMapping = solCopier.getClonedCaseArtifactsMapping();

		
    }
    
    
	/**
	 * Reads the preserve identifier flag of the solution folder.
	 * @param solutionFolder The solution folder.
	 * @return The flag, or false if it is not set.
	 */
	private boolean getPreserveIds(Folder solutionFolder) {
		// A missing property and a null value both give false, so the return never unboxes null.
		Boolean preserveIds = false;		
		Properties properties = solutionFolder.getProperties();
		if (properties.isPropertyPresent("CmAcmPreserveIdentifier")) {
			preserveIds = properties.getBooleanValue("CmAcmPreserveIdentifier");
			if (preserveIds == null) {
				preserveIds = false;
			} 
		}
		else {
			preserveIds = false;
		}
		return preserveIds;
	}
	
	private IntegrationType getIntegrationtype(Folder solutionFolder) {
		IntegrationType integrationType = IntegrationType.P8;
		Properties properties = solutionFolder.getProperties();
		try {
			// getInteger32Value returns an Integer. A null value throws NullPointerException when
			// unboxed to int; that is caught, so the type stays P8.
			int integrationTypeInt = properties.getInteger32Value("CmAcmIntegrationType");
			integrationType = IntegrationType.fromIntValue(integrationTypeInt);
		} catch (NullPointerException e) {
			// No integration type value; keep P8.
		} 
		return integrationType;
	}
    
    
	private Folder fetchSolutionFolder(String solutionName, ObjectStoreReference objectStore, OperationType opType ) {
		
		String initialPath;
		// opType chooses the folder, so it must match what solutionName names. For example, a
		// template named "Claims" with CREATE_FROM_TEMPLATE resolves to "/IBM Case
		// Manager/Solution Templates/Claims"; any other type looks under "/IBM Case
		// Manager/Solutions".
		if (opType.equals(OperationType.CREATE_FROM_TEMPLATE)) {
			initialPath = "/IBM Case Manager/Solution Templates";
		} else {
			initialPath = "/IBM Case Manager/Solutions";
		}
		
		String folderPath = initialPath + "/" + solutionName;
		FolderReference solutionFolderRef = 
		new FolderReference(objectStore, folderPath);
	
		Folder solutionFolder = null;
		try {
			
			solutionFolder = solutionFolderRef.fetchOptionalCEObject();
	
		} catch (EngineRuntimeException ere) {
			// Object-not-found from the fetch is reported as an invalid object store. A null
			// result is reported below as a missing solution folder, with the full path.
			if (ere.getExceptionCode() ==
			    ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException (
						"A0233E.INVALID_OBJECT_STORE", ere,
						ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[] { objectStore.getObjectStoreIdentity() });
			} else {
				throw ere;
			}
		}	
		if (solutionFolder == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							 			   "A0282E.SOLUTION_FOLDER_NOT_FOUND", 
										   ErrorCategory.SOLUTION_FOLDER_NOT_FOUND,
										   new Object[] {folderPath});
		}
		return solutionFolder;
	}
    
    /**
     * Validates the new prefix.
     * 
     * @param newPrefix The new prefix.
     */
    public static void validateNewPrefix(String newPrefix){
    	// Static, so a prefix can be checked without building a service.
    	SolutionBuilder.validateNewPrefix(newPrefix);
    }
	
	/**
	 * Validates if a solution can be created.
	 * @param objectStore The object store.
	 * @param originalSolutionName The name of the source solution or template.
	 * @param newSolutionName The name of the solution or template to validate.
     * @param isFromTemplate True indicates that this is a possible solution creation from
     *        the given template name.  Otherwise, this method validates whether
     *        or not a solution cloning is allowed with this name.
	 */	
	public void	validateNewSolutionName(ObjectStoreReference objectStore, String originalSolutionName, String newSolutionName, boolean isFromTemplate) {
		// The builder is tied to the source solution, so the new name is checked against that
		// source and isFromTemplate.
		SolutionBuilder sb = new SolutionBuilder( objectStore, originalSolutionName, this );
		sb.validateNewSolutionName(newSolutionName, isFromTemplate);
	}
	    
    /**
     * Gets the setting for whether or not to reuse business object types.
     * @return Whether or not to reuse Case-scoped business object types.
     */
    public boolean getRBOTypes() {
    	// Returns the reuseBOType flag set by the constructor.
    	return reuseBOType;
    }
    
    /**
     * Stored and returned as is; null until the setter is called.
     */
    public Map<String, String> getOneBPMIdMappingInfo() {
		return oneBPMIdMappingInfo;
	}
	
	public void setOneBPMIdMappingInfo(Map<String, String> oneBPMIdMappingInfo) {
		this.oneBPMIdMappingInfo = oneBPMIdMappingInfo;
	}
    
}
