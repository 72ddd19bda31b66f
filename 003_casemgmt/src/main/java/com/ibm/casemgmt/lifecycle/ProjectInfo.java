/*
 * Carries one workflow project's descriptive data: name, prefix, description, type, project area,
 * solution id, the document and access lists, a last-modified date and a map of cloned artifacts.
 * Everything is set through the constructors. Only the date and the cloned-artifacts map can be
 * replaced afterwards. The lists are kept as the same objects the caller passed, so later changes
 * to them show up here. toString writes the contents to the trace log instead of building a
 * string.
 */
package com.ibm.casemgmt.lifecycle;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectInfo
{
    /**
     * Logs under a fixed category name shared across the API, not under this class's name.
     */
    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    private String name;
    private String prefix;
    private String description;
    private Constants.ProjectType type;
    private String projectArea;
    private String solutionId;
    private List<DocumentDetails> documentsInfo;
    private List<ProjectAccess> accessList;
    private Date lastModifiedOn;
    
    /**
     * Starts empty, and no constructor sets it. The getter hands out this live map, so callers can
     * fill it in place; the setter replaces it outright and accepts null.
     */
    private Map<String, HashMap<String, String>> clonedArtifactsMap = new HashMap<String, HashMap<String, String>>();

    public ProjectInfo(String name, String prefix_, String description, Constants.ProjectType type, String projectArea,
			String solutionId, List<DocumentDetails> documentsInfo, List<ProjectAccess> accessList, 
			Date lastModifiedOn) {
		super();
		this.name = name;
		this.prefix = prefix_;
		this.description = description;
		this.type = type;
		this.projectArea = projectArea;
		this.solutionId = solutionId;
		this.documentsInfo = documentsInfo;
		this.accessList = accessList;
		this.lastModifiedOn = lastModifiedOn;
	}


	public ProjectInfo(String name, String prefix_, String description, Constants.ProjectType type, String projectArea,
			String solutionId, List<DocumentDetails> documentsInfo, List<ProjectAccess> accessList) {
		super();
		this.name = name;
		this.prefix = prefix_;
		this.description = description;
		this.type = type;
		this.projectArea = projectArea;
		this.solutionId = solutionId;
		this.documentsInfo = documentsInfo;
		this.accessList = accessList;
		// The shorter constructor stamps the current time instead of taking a date.
		this.lastModifiedOn = new Date();
		
	}


    public String getWorkflowProjetName()
    {
        return name;
    }
    
    public String getWorkflowProjectPrefix()
    {
        return prefix;
    }

    public String getWorkflowProjetDescription()
    {
        return description;
    }

    public Constants.ProjectType getWorkflowProjetType()
    {
        return type;
    }


    public String getSolutionId()
    {
        return solutionId;
    }


    public List<DocumentDetails> getDocumentsInfo()
    {
        return documentsInfo;
    }


    public List<ProjectAccess> getAccessList()
    {
        return accessList;
    }


    public String getProjectArea()
    {
        return projectArea;
    }


    /**
     * Traces each field, then calls toString on every document and access entry and discards the
     * results, and returns an empty string, so printing or concatenating a ProjectInfo yields no
     * text. A null documentsInfo or accessList throws NullPointerException in the loops.
     */
    @Override
    public String toString()
    {
        CaseMgmtLogger.trace(logger,"======START OF PROJECTINFO================================");
        CaseMgmtLogger.trace(logger,"\tname = "+getWorkflowProjetName());
        CaseMgmtLogger.trace(logger,"\tprefix = "+getWorkflowProjectPrefix());
        CaseMgmtLogger.trace(logger,"\tdesc = "+getWorkflowProjetDescription());
        CaseMgmtLogger.trace(logger,"\ttype = "+getWorkflowProjetType());
        CaseMgmtLogger.trace(logger,"\tsolId = "+getSolutionId());
        CaseMgmtLogger.trace(logger,"\tpArea = "+getProjectArea());
        CaseMgmtLogger.trace(logger,"    lastModifiedOn = "+lastModifiedOn);
        CaseMgmtLogger.trace(logger,"\t-------start of documentsInfo-----------------------");

        for(DocumentDetails docInfo:getDocumentsInfo())
        {
            docInfo.toString();
        }

        CaseMgmtLogger.trace(logger,"\t-------end of documentsInfo-----------------------");
        
        CaseMgmtLogger.trace(logger,"\t-------start of projectAccess-----------------------");
        for(ProjectAccess projAccess:getAccessList())
        {
            projAccess.toString();
        }

        CaseMgmtLogger.trace(logger,"\t-------end of projectAccess-----------------------");
        CaseMgmtLogger.trace(logger,"=======END OF PROJECTINFO===============================");

        return "";
    }

    /**
     * Returns the same field as getWorkflowProjetName.
     */
    public String getName() {
		return name;
	}
    
	public Date getLastModifiedOn()
	{
		return lastModifiedOn;

	}
	
	public void setLastModifiedOn(Date lastModifiedOn)
	{
		this.lastModifiedOn = lastModifiedOn;
	}

	public Map<String, HashMap<String, String>> getClonedArtifactsMap()
	{
		return clonedArtifactsMap;
	}
	
	public void setClonedArtifactsMap(Map<String, HashMap<String, String>> clonedArtifactsMap)
	{
		this.clonedArtifactsMap = clonedArtifactsMap;
	}
}
