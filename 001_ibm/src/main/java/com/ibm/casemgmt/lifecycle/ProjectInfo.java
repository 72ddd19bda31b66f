package com.ibm.casemgmt.lifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  A class to hold the information about a project
   @ingroup lifecycle.Operations
 */
public class ProjectInfo  {

	// Name of the workflow project
	private String name;
	
	private String prefix;
	
	// Description of the workflow project
	private String description;
	
	// Whether the workflow project is a template or a solution
	private Constants.ProjectType type;

	private String projectArea;
	
	/**
	 * CaseTemplate.create fills this with the id of the project's folder.
	 */
	private String solutionId;
	
	// List of documentInfo objects describing all the deployed artifacts
	private List<DocumentDetails> documentsInfo;

	// List of ProjectAccess objects describing users, groups and their permissions on this project
	private List<ProjectAccess> accessList;
	
	/**
	 * Starts empty, but setClonedArtifactsMap replaces it with whatever it is given, including
	 * null.
	 */
	private Map<String, HashMap<String, String>> clonedArtifactsMap = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * The lists are kept by reference, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public ProjectInfo(String name, String prefix, String description,  Constants.ProjectType type, String projectArea,
			String solutionId,  List<DocumentDetails> documentsInfo,
			List<ProjectAccess> accessList) {
				this.name = name;			
				this.prefix	= prefix;						
				this.description = description;
				this.type = type;
				this.projectArea = projectArea;
				this.solutionId = solutionId;
				this.documentsInfo  = documentsInfo;
				this.accessList = accessList;
	}
	
	// Getter methods for the above declared member variables.
	public String getWorkflowProjetName() {
		return name;
	}

	public String getWorkflowProjectPrefix() {
		return prefix;
	}

	public String getWorkflowProjetDescription(){
		return description;
	}
	
	public Constants.ProjectType getWorkflowProjetType() {
		return type;
	}

	public String  getSolutionId() {
		return solutionId;
	}
	
	public List<DocumentDetails> getDocumentsInfo() {
		return documentsInfo;
	}
		
	public List<ProjectAccess> getAccessList() {
		return accessList;
	}

	public String getProjectArea() {
		return projectArea;
	}
	
	/**
	 * Prints the report to standard output and returns an empty string, so logging or
	 * concatenating this object shows nothing. Throws NullPointerException if either list is null.
	 */
	public String toString() {
		
		System.out.println("======START OF PROJECTINFO================================");

		System.out.println("\tname = "+getWorkflowProjetName());
		System.out.println("\tprefix = "+getWorkflowProjectPrefix());
		System.out.println("\tdesc = "+getWorkflowProjetDescription());
		System.out.println("\ttype = "+getWorkflowProjetType());
		System.out.println("\tsolId = "+getSolutionId());
		System.out.println("\tpArea = "+getProjectArea());
		
		System.out.println("\t-------start of documentsInfo-----------------------");
		
		for(DocumentDetails docInfo: getDocumentsInfo()) {
			docInfo.toString();
		}
		 
		System.out.println("\t-------end of documentsInfo-----------------------");
		
		System.out.println("\t-------start of projectAccess-----------------------");
		
		
		for(ProjectAccess projAccess: getAccessList()) {
			projAccess.toString();
		}
		
		System.out.println("\t-------end of projectAccess-----------------------");
		
		System.out.println("=======END OF PROJECTINFO===============================");

		return "";	
	}
	
	/**
	 * Returns the same value as getWorkflowProjetName.
	 */
	public String getName() {
		
		return name;
	}
	
	public Map<String, HashMap<String, String>> getClonedArtifactsMap() {
		return clonedArtifactsMap;
	}
	
	public void setClonedArtifactsMap(Map<String, HashMap<String, String>> clonedArtifactsMap) {
		this.clonedArtifactsMap = clonedArtifactsMap;
	}

	
}
