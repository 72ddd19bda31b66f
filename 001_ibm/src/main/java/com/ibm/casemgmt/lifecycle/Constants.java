/*
 * Holds the names, folder paths, property names and enums that the lifecycle operations share, and
 * maps integer page codes to PageType values. The paths are joined from ACM_SOL_PATH_SEPARATOR and
 * the folder names, and CaseTemplate.create appends another separator and a project name to
 * TEMPLATES_FOLDER_PATH to fetch a new template's folder. PageType gives each page kind a string
 * and an integer code, and the lookup methods here turn those codes and strings back into members,
 * falling back to a default when nothing matches.
 */
package com.ibm.casemgmt.lifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *  A class to hold the ACM API constants.
 * 
   @ingroup lifecycle.Operations
 */
public class Constants  {

	/**
	 * ACM_INTEGRATION_TYPE is a property name, and the two int constants below are the values it
	 * is compared against.
	 */
	public final static String ACM_INTEGRATION_TYPE = "CmAcmIntegrationType";
	public final static int ACM_INTEGRATION_TYPE_P8 = 0;
	public final static int ACM_INTEGRATION_TYPE_CM8= 1;


	/** Solution Folder property names */
	public final static String ACM_SOLUTION_FOLDER_CLASS_NAME = "CmAcmSolutionFolder";
    /**
     * Each path constant below is built from this separator, so changing it changes every path and
     * every path that CaseTemplate joins to a project name.
     */
    public final static String ACM_SOL_PATH_SEPARATOR = "/";    

    public final static String ROOT_FOLDER_NAME             = "IBM Case Manager";
	public final static String SOL_FOLDER_NAME              = "Solutions";
	public final static String TEMPLATES_FOLDER_NAME        = "Solution Templates";
	public final static String PAGE_TEMPLATES_FOLDER_NAME   = "Page Templates";
	
	public final static String DESCRIPTION                  = "Description";
	public final static String SOLUTIONS_FOLDER_PATH        = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + SOL_FOLDER_NAME;
	/**
	 * This evaluates to "/IBM Case Manager/Solution Templates", so CaseTemplate.create fetches a
	 * template named MyTemplate at "/IBM Case Manager/Solution Templates/MyTemplate".
	 */
	public final static String TEMPLATES_FOLDER_PATH        = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + TEMPLATES_FOLDER_NAME;
	public final static String PAGE_TEMPLATES_FOLDER_PATH   = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + PAGE_TEMPLATES_FOLDER_NAME;

	public final static String ACM_SOL_SDF_TITLE = "Solution Definition";
	public final static String ACM_SOL_CONFIG_TITLE = "PE Configuration";
    public final static String ACM_XPDL_TITLE = " Workflow Definition";  // XPDL document name for a given process 
    public final static String ACM_GLOBAL_XPDL_TITLE = "Solution Workflow Collection";
    /**
     * This repeats the text of ACM_GLOBAL_XPDL_TITLE as a literal instead of referring to it, so
     * editing one does not change the other.
     */
    public final static String ACM_GLOBAL_XPDL_DRAFT = "Solution Workflow Collection" + "_Draft";
    public final static String ACM_SOLUTION_VERSION_NAME = "CmAcmVersionNumber";
    public final static String ACM_SOLUTION_PREFIX_NAME = "CmAcmSolutionPrefix";
	/**
	 * CaseTemplate.create sets this property to true and ACM_WORKFLOW_PROJECT_ID to the caller's
	 * workflow project id on a new template folder, then saves the folder.
	 */
	public final static String ACM_IS_WORKFLOW_PROJECT = "CmAcmIsWorkflowProject";
	public final static String ACM_WORKFLOW_PROJECT_ID = "CmAcmWorkflowProjectId";
	
    
	public final static String ACM_SOL_CONFIG_FILENAME = "config.xml";
	public final static String ACM_SOL_SDF_FILENAME = "sdf.xml";
	public final static String ACM_GLOBAL_WORKFLOW_TAG = "tag";
	/** MIME types **/
	public final static String ACM_MIMETYPE_TEXT = "text/xml";
	public final static String ACM_MIMETYPE_XPDL = "application/x-filenet-xpdlworkflowdefinition";

	

	public final static String ACM_TEMP_SDF_TITLE = "TempSdf";
	public final static String ACM_TEMP_CONFIG_TITLE = "TempConfig";
	
	public final static String ACM_TEMP_SDF_FILENAME = "tempSdf.xml";
	public final static String ACM_TEMP_CONFIG_FILENAME = "tempConfig.xml";
	
	public final static String ACM_SOL_XPDL_FILENAME = "routing.xpdl";
	/**
	 * This has the same value as ACM_SOL_XPDL_FILENAME, but each is a separate literal, so
	 * changing one leaves the other unchanged.
	 */
	public final static String ACM_GLOBAL_XPDL_FILENAME = "routing.xpdl";	
	public final static String ACM_SOL_LOCK_FILENAME = "Solution Locks";
	public final static String LOCK_PROPERTY = "CmAcmLockDefinition";
	public final static String SAVE_SEQUENCE_NUMBER_PROPERTY = "CmAcmSaveSequenceNumber";
	public final static String DRAFT_PROPERTY = "CmAcmSavedDefinitions";
	public final static String ACM_PROJECT_AREA_NAME = "CmAcmProjectArea";
	public final static String CONNECTION_DEFINITIONS_FOLDER = "Connection Definitions";
	public final static String DEPLOY_LIST_PROPERTY = "CmAcmDeployListDefinition";
	public final static String DEPLOY_SEQUENCE_NUMBER_PROPERTY = "CmAcmDeploySequenceNumber";
	public final static String ACM_SOL_DEPLOYLIST_FILENAME = "Pending Deploy List";

	/**
	 * CaseTemplate passes SOLUTION when it deletes a half-made copy and TEMPLATE when it builds
	 * the returned ProjectInfo.
	 */
	public enum ProjectType {TEMPLATE, SOLUTION};
	public enum MemberType{USER, GROUP};
	public enum OperationStatus {UNKNOWN, NOTDEPLOYED, INITIATED, COMPLETED, FAILED, COMPLETED_WITH_WARNINGS};
	public enum NAMES {ROSTER, QUEUE, EVENT_LOG, FIELD, PERSONAL_INBOX};

	/**
	 * The list is built from a copy of the names and wrapped as unmodifiable, so add or remove
	 * calls throw UnsupportedOperationException. Not every name here equals a PageType string: for
	 * example, getEnum("CmAcmCASES_DEFAULT_PAGE") matches no member and returns
	 * CmAcmCASE_DEFAULT_PAGE.
	 */
	public final static List<String > defaultPages = Collections
            .unmodifiableList(new ArrayList<String>(Arrays.asList(
                    "CmAcmCASE_DEFAULT_PAGE",
                    "CmAcmCASE_NEW_DEFAULT_PAGE",
                    "CmAcmCASE_NEW_PAGE",
                    "CmAcmCASE_PAGE",
                    "CmAcmCASE_SPLIT_DEFAULT_PAGE",
                    "CmAcmCASES_DEFAULT_PAGE",
                    "CmAcmSTEP_ATTACHMENT_PAGE",
                    "CmAcmSTEP_DEFAULT_PAGE",
                    "CmAcmSTEP_LAUNCH_DEFAULT_PAGE",
                    "CmAcmSTEP_LAUNCH_PAGE",
                    "CmAcmSTEP_PAGE",
                    "CmAcmWORK_DEFAULT_PAGE",
                    "CmAcmSTEP_DYNAMIC_DEFAULT_PAGE",
                    "CmAcmPROCESS_DEFAULT_PAGE"
                    )));

	/**
	 * The if-chain maps each code from -2 to 14 to the member whose getValue returns that code,
	 * e.g. 13 gives CmAcmSTEP_DYNAMIC_PAGE. A new PageType member is not covered here until
	 * another branch is added, unlike PageType.getPageType, which scans values().
	 */
	public static PageType getPageType(final int i)
	{
		if (i == -2)
			return PageType.CmAcm_STATIC_PAGE;
		else if (i == -1)
			return PageType.CmAcm_STATIC_DEFAULT_PAGE;
		else if (i == 0)
			return PageType.CmAcmCASE_PAGE;
		else if (i == 1)
			return PageType.CmAcmCASE_DEFAULT_PAGE;
		else if (i == 2)
			return PageType.CmAcmCASE_NEW_PAGE;
		else if (i == 3)
			return PageType.CmAcmCASE_NEW_DEFAULT_PAGE;
		else if (i == 4)
			return PageType.CmAcmSTEP_PAGE;
		else if (i == 5)
			return PageType.CmAcmSTEP_DEFAULT_PAGE;
		else if (i == 6)
			return PageType.CmAcmSTEP_LAUNCH_PAGE;
		else if (i == 7)
			return PageType.CmAcmSTEP_LAUNCH_DEFAULT_PAGE;
		else if (i == 8)
			return PageType.CmAcm_SOLUTION_SPACE;
		else if (i == 9)
			return PageType.CmAcm_CASE_PAGES_SPACE;
		else if (i == 10)
			return PageType.CmAcm_STEP_PAGES_SPACE;
		else if (i == 11)
			return PageType.CmAcm_CASE_SPLIT_PAGE;
		else if (i == 12)
			return PageType.CmAcm_CASE_SPLIT_DEFAULT_PAGE;
		else if (i == 13)
			return PageType.CmAcmSTEP_DYNAMIC_PAGE;
		else if (i == 14)
			return PageType.CmAcmSTEP_DYNAMIC_DEFAULT_PAGE;
		
		// Any code outside -2..14, e.g. 99, ends here with CmAcmCASE_NEW_DEFAULT_PAGE, while
		// PageType.getPageType(99) returns CmAcmCASE_DEFAULT_PAGE instead.
		return PageType.CmAcmCASE_NEW_DEFAULT_PAGE;
		
	}
	
	/**
	 * Each member supplies its own getString and getValue bodies. The codes run from -2 to 14 with
	 * no repeats, but the members are not declared in code order, so ordinal() does not equal
	 * getValue().
	 */
	public static enum PageType {
		CmAcmCASE_DEFAULT_PAGE 
		{
			public String getString(){return "CmAcmCASE_DEFAULT_PAGE";}
			public int getValue(){return 1;}

		},
		CmAcmCASE_PAGE
		{
			public String getString(){return "CmAcmCASE_PAGE";}
			public int getValue(){return 0;}
		},
		CmAcmCASE_NEW_PAGE
		{
			public String getString(){return "CmAcmCASE_NEW_PAGE";}
			public int getValue(){return 2;}
		},
		CmAcmCASE_NEW_DEFAULT_PAGE
		{
			public String getString(){return "CmAcmCASE_NEW_DEFAULT_PAGE";}
			public int getValue(){return 3;}

		},
		CmAcmSTEP_PAGE
		{
			public String getString(){return "CmAcmSTEP_PAGE";}
			public int getValue(){return 4;}
		},
		CmAcmSTEP_DEFAULT_PAGE
		{
			public String getString(){return "CmAcmSTEP_DEFAULT_PAGE";}
			public int getValue(){return 5;}

		},
		CmAcmSTEP_LAUNCH_PAGE
		{
			public String getString(){return "CmAcmSTEP_LAUNCH_PAGE";}
			public int getValue(){return 6;}
		},
		CmAcmSTEP_LAUNCH_DEFAULT_PAGE
		{
			public String getString(){return "CmAcmSTEP_LAUNCH_DEFAULT_PAGE";}
			public int getValue(){return 7;}

		},
		CmAcm_SOLUTION_SPACE
		{
			public String getString(){return "CmAcm_SOLUTION_SPACE";}
			public int getValue(){return 8;}

		},
		CmAcm_CASE_PAGES_SPACE
		{
			public String getString(){return "CmAcm_CASE_PAGES_SPACE";}
			public int getValue(){return 9;}

		},
		CmAcm_STEP_PAGES_SPACE
		{
			public String getString(){return "CmAcm_STEP_PAGES_SPACE";}
			public int getValue(){return 10;}

		},
		CmAcm_CASE_SPLIT_PAGE
		{
			public String getString(){return "CmAcm_CASE_SPLIT_PAGE";}
			public int getValue(){return 11;}
		},		
		CmAcm_CASE_SPLIT_DEFAULT_PAGE
		{
			public String getString(){return "CmAcm_CASE_SPLIT_DEFAULT_PAGE";}
			public int getValue(){return 12;}
		},		
		CmAcmSTEP_DYNAMIC_PAGE
		{
			public String getString(){return "CmAcmSTEP_DYNAMIC_PAGE";}
			public int getValue(){return 13;}
		},
		CmAcmSTEP_DYNAMIC_DEFAULT_PAGE
		{
			public String getString(){return "CmAcmSTEP_DYNAMIC_DEFAULT_PAGE";}
			public int getValue(){return 14;}

		},
		CmAcm_STATIC_PAGE
		{
			public String getString(){return "CmAcm_STATIC_PAGE";}
			public int getValue(){return -2;}

		},
		CmAcm_STATIC_DEFAULT_PAGE
		{
			public String getString(){return "CmAcm_STATIC_DEFAULT_PAGE";}
			public int getValue(){return -1;}

		};	
		/**
		 * These are abstract, so each new member must implement both or the enum does not compile.
		 */
		public abstract String getString();
		public abstract int getValue();
		
		/**
		 * The match ignores case, so "cmacmstep_page" returns CmAcmSTEP_PAGE. A null or unknown
		 * string matches nothing, because equalsIgnoreCase(null) is false, and the result is
		 * CmAcmCASE_DEFAULT_PAGE.
		 */
		public static PageType getEnum(String pageType)
		{
			PageType returnType = PageType.CmAcmCASE_DEFAULT_PAGE;
			for (PageType v : values())
			{
				if (v.getString().equalsIgnoreCase(pageType)) {
					returnType = v;
					break;
				}
			}
			
			return returnType;
		}
		/**
		 * This scans values() in declaration order and stops at the first equal code, which is the
		 * only one because codes are unique. A missing code returns CmAcmCASE_DEFAULT_PAGE, a
		 * different default from Constants.getPageType.
		 */
		public static PageType getPageType(int i)
		{
			PageType returnType = PageType.CmAcmCASE_DEFAULT_PAGE;
			for (PageType v : values())
			{
				if (v.getValue() == i) {
					returnType = v;
					break;
				}
			}
			
			return returnType;
		}
		
	}

}
