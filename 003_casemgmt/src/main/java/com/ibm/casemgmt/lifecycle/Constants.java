/*
 * Gathers the fixed strings, numeric codes and enums that the lifecycle code shares: property and
 * class names, folder names and the paths built from them, document titles, file names, MIME
 * types, JSON keys, a read-only list of default page names, and several status and type enums.
 * PageType is the only part with behavior. Each of its constants pairs a name string with an int
 * code, and lookups map either one back to a constant, returning a default instead of failing.
 * There are two int lookups, PageType.getPageType and Constants.getPageType, and they pick
 * different defaults for unknown codes.
 */
package com.ibm.casemgmt.lifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members and nested enums, so callers use the members directly and never need
 * an instance.
 */
public class Constants
{
    public static final String ACM_INTEGRATION_TYPE     = "CmAcmIntegrationType";   // Property
    /**
     * Int codes that go with the integration type property named above; only these two values are
     * defined here.
     */
    public static final int ACM_INTEGRATION_TYPE_P8     = 0;
    public static final int ACM_INTEGRATION_TYPE_CM8    = 1;

    public static final String ACM_SOLUTION_FOLDER_CLASS_NAME   = "CmAcmSolutionFolder";
    public static final String ACM_SOL_PATH_SEPARATOR   = "/";
    public static final String ROOT_FOLDER_NAME = "IBM Case Manager";
    public static final String SOL_FOLDER_NAME  = "Solutions";
    public static final String TEMPLATES_FOLDER_NAME    = "Solution Templates";
    public static final String PAGE_TEMPLATES_FOLDER_NAME = "Page Templates";
    public static final String DESCRIPTION  = "Description";
    /**
     * Built at class load as separator, root folder name, separator, child folder name, giving
     * /<ROOT_FOLDER_NAME>/Solutions with no trailing separator; changing ROOT_FOLDER_NAME or the
     * separator moves all three paths together.
     */
    public static final String SOLUTIONS_FOLDER_PATH = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + SOL_FOLDER_NAME;
    /**
     * Same pattern as SOLUTIONS_FOLDER_PATH, ending in the Solution Templates folder name.
     */
    public static final String TEMPLATES_FOLDER_PATH = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + TEMPLATES_FOLDER_NAME;
    /**
     * Same pattern again, ending in the Page Templates folder name.
     */
    public static final String PAGE_TEMPLATES_FOLDER_PATH = ACM_SOL_PATH_SEPARATOR + ROOT_FOLDER_NAME + ACM_SOL_PATH_SEPARATOR + PAGE_TEMPLATES_FOLDER_NAME;
    public static final String ACM_SOL_SDF_TITLE        = "Solution Definition";
    public static final String ACM_SOL_CONFIG_TITLE     = "PE Configuration";
    /**
     * Keeps its leading space, so appending it to a name gives a space-separated title, e.g.
     * "Claims" + this = "Claims Workflow Definition".
     */
    public static final String ACM_XPDL_TITLE           = " Workflow Definition";
    public static final String ACM_GLOBAL_XPDL_TITLE    = "Solution Workflow Collection";
    /**
     * Written out as a literal equal to ACM_GLOBAL_XPDL_TITLE plus "_Draft", so editing one does
     * not update the other.
     */
    public static final String ACM_GLOBAL_XPDL_DRAFT	= "Solution Workflow Collection_Draft";



    public static final String ACM_SOLUTION_VERSION_NAME        = "CmAcmVersionNumber"; // Property
    public static final String ACM_SOLUTION_PREFIX_NAME         = "CmAcmSolutionPrefix"; // Property
    public static final String ACM_IS_WORKFLOW_PROJECT          = "CmAcmIsWorkflowProject";
    public static final String ACM_WORKFLOW_PROJECT_ID          = "CmAcmWorkflowProjectId";
    public static final String ACM_TARGET_ENVIRONMENT           = "CmAcmTargetEnvironment";

    public static final String ACM_SOL_CONFIG_FILENAME  = "config.xml";
    public static final String ACM_SOL_SDF_FILENAME     = "sdf.xml";

    public static final String ACM_GLOBAL_WORKFLOW_TAG    = "tag";

    public static final String ACM_MIMETYPE_TEXT = "text/xml";
    public static final String ACM_MIMETYPE_XPDL = "application/x-filenet-xpdlworkflowdefinition";

    /**
     * The temporary titles and file names below differ from the regular SDF and config ones, so
     * temporary documents can be told apart from the real ones by title or file name.
     */
    public static final String ACM_TEMP_SDF_TITLE = "TempSdf";
    public static final String ACM_TEMP_CONFIG_TITLE = "TempConfig";
    public static final String ACM_TEMP_SDF_FILENAME     = "tempSdf.xml";
    public static final String ACM_TEMP_CONFIG_FILENAME     = "tempConfig.xml";

    public static final String ACM_SOL_XPDL_FILENAME  = "routing.xpdl";
    /**
     * Has the same value as ACM_SOL_XPDL_FILENAME, so a file name alone cannot tell a solution
     * XPDL from the global one.
     */
    public static final String ACM_GLOBAL_XPDL_FILENAME  = "routing.xpdl";

    public static final String ACM_SOL_LOCK_FILENAME = "Solution Locks";
    public static final String LOCK_PROPERTY         = "CmAcmLockDefinition";
    public static final String SAVE_SEQUENCE_NUMBER_PROPERTY = "CmAcmSaveSequenceNumber";
    public static final String DRAFT_PROPERTY        = "CmAcmSavedDefinitions";
    public static final String ACM_PROJECT_AREA_NAME = "CmAcmProjectArea"; // Property
    public static final String CONNECTION_DEFINITIONS_FOLDER = "Connection Definitions";

    public static final String DEPLOY_LIST_PROPERTY = "CmAcmDeployListDefinition";
    public static final String DEPLOY_SEQUENCE_NUMBER_PROPERTY = "CmAcmDeploySequenceNumber";
    public static final String ACM_SOL_DEPLOYLIST_FILENAME = "Pending Deploy List";
    
    
    // Properties in JSONObject to return solution metadata.
    public final static String JSON_KEY_SOLUTION_LAST_MODIFIED_ON = "LastModifiedOn";
    public final static String JSON_KEY_SOLUTION_LAST_MODIFIED_BY = "LastModifiedBy";
    
    /**
     * Plain key names without the CmAcm prefix that the property names above carry.
     */
    public final static String SOLUTION_NAME = "SolutionName";
    public final static String SOLUTION_PREFIX = "SolutionPrefix";
    public final static String PROJECT_AREA = "ProjectArea";
    
    /**
     * An unmodifiable view over a fresh ArrayList that nothing else references, so add, remove or
     * set throws UnsupportedOperationException and the contents never change. Iteration follows
     * the listing order. These are plain strings, and nothing here links them to PageType
     * constants.
     */
    public final static List<String> defaultPages = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(
            ("CmAcmCASE_DEFAULT_PAGE"),
            ("CmAcmCASE_NEW_DEFAULT_PAGE"),
            ("CmAcmCASE_SPLIT_DEFAULT_PAGE"),
            ("CmAcmCASES_DEFAULT_PAGE"),
            ("CmAcmSTEP_DEFAULT_PAGE"),
            ("CmAcmSTEP_LAUNCH_DEFAULT_PAGE"),
            ("CmAcmWORK_DEFAULT_PAGE"),
            ("CmAcmSTEP_DYNAMIC_DEFAULT_PAGE"),
            ("CmAcmPROCESS_DEFAULT_PAGE"),
            ("CmAcmCASE_NEW_DEFAULT_ADAPTER"),
            ("CmAcmCASEDETAILS_DEFAULT_ADAPTER"),
            ("CmAcmCASEDETAILS_DEFAULT_ADAPTER_v2"),
            ("CmAcmCASESPLIT_DEFAULT_ADAPTER"),
            ("CmAcmPROCESS_INSTANCE_DEFAULT_ADAPTER"))));
    
    /**
     * Declaration order fixes ordinal() and compareTo, so inserting a constant shifts the ordinals
     * of every constant after it.
     */
    public enum OperationStatus
    {
        UNKNOWN,
        NOTDEPLOYED,
        INITIATED,
        COMPLETED,
        FAILED,
        COMPLETED_WITH_WARNINGS;
    };

    public enum MemberType
    {
        USER, GROUP;
    };

    public enum NAMES
    {
        ROSTER,
        QUEUE,
        EVENT_LOG,
        FIELD,
        PERSONAL_INBOX;
    };


    /**
     * ProjectInfo stores one of these as its project type.
     */
    public enum ProjectType
    {
        TEMPLATE, SOLUTION
    }

    /**
     * Each constant overrides getString to return text equal to its own constant name, and
     * getValue to return its int code. The codes run 0 to 17, then 19, with -2 and -1 for the two
     * static pages. No two constants share a code or a string, so the first match in a lookup is
     * the only one. Declaration order is not code order (CmAcmCASE_DEFAULT_PAGE is declared first
     * but has code 1), so ordinal() cannot stand in for getValue().
     */
    public  enum PageType
    {
        CmAcmCASE_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return  "CmAcmCASE_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 1;
        	}
        },
        CmAcmCASE_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmCASE_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 0;
        	}
        },
       
        CmAcmCASE_NEW_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmCASE_NEW_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 2;
        	}
        },
        CmAcmCASE_NEW_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmCASE_NEW_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 3;
        	}
        },
      
        CmAcmSTEP_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 4;
        	}
        },
        CmAcmSTEP_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 5;
        	}
        },
        CmAcmSTEP_LAUNCH_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_LAUNCH_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 6;
        	}
        },
        CmAcmSTEP_LAUNCH_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_LAUNCH_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 7;
        	}
        },
      
      
        /**
         * The three space constants take codes 8 to 10, between the step pages and the split
         * pages.
         */
        CmAcm_SOLUTION_SPACE {
        	@Override
        	public String getString() {
        		return "CmAcm_SOLUTION_SPACE";
        	}
        	@Override
        	public int getValue() {
        		return 8;
        	}
        },
        
        CmAcm_CASE_PAGES_SPACE {
        	@Override
        	public String getString() {
        		return "CmAcm_CASE_PAGES_SPACE";
        	}
        	@Override
        	public int getValue() {
        		return 9;
        	}
        },
      
        CmAcm_STEP_PAGES_SPACE {
        	@Override
        	public String getString() {
        		return "CmAcm_STEP_PAGES_SPACE";
        	}
        	@Override
        	public int getValue() {
        		return 10;
        	}
        },
        CmAcm_CASE_SPLIT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcm_CASE_SPLIT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 11;
        	}
        },
        CmAcm_CASE_SPLIT_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcm_CASE_SPLIT_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 12;
        	}
        },
        CmAcmSTEP_DYNAMIC_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_DYNAMIC_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 13;
        	}
        },
        CmAcmSTEP_DYNAMIC_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcmSTEP_DYNAMIC_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return 14;
        	}
        },
		
		CmAcmCASENEW_ADAPTER {
			@Override
			public String getString() {
				return "CmAcmCASENEW_ADAPTER";
			}
			@Override
			public int getValue() {
				return 15;
			}
		},
		CmAcmCASEDETAILS_ADAPTER {
			@Override
			public String getString() {
				return "CmAcmCASEDETAILS_ADAPTER";
			}
			@Override
			public int getValue() {
				return 16;
			}
		},
		CmAcmCASESPLIT_ADAPTER {
			@Override
			public String getString() {
				return "CmAcmCASESPLIT_ADAPTER";
			}
			@Override
			public int getValue() {
				return 17;
			}
		},
		
        /**
         * No constant has code 18, so looking up 18 returns the default of whichever getPageType
         * is called.
         */
        CmAcmPROCESSINSTANCE_ADAPTER {
        	@Override
        	public String getString() {
        		return "CmAcmPROCESSINSTANCE_ADAPTER";
        	}
        	@Override
        	public int getValue() {
        		return 19;
        	}
        },
        /**
         * The two negative codes: -2 for this page and -1 for the default static page.
         */
        CmAcm_STATIC_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcm_STATIC_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return -2;
        	}
        },
        CmAcm_STATIC_DEFAULT_PAGE {
        	@Override
        	public String getString() {
        		return "CmAcm_STATIC_DEFAULT_PAGE";
        	}
        	@Override
        	public int getValue() {
        		return -1;
        	}
        };
        
        /**
         * Every constant must implement both methods, so a constant added without them will not
         * compile.
         */
        public abstract String getString();
        public abstract int getValue();
        
        /**
         * Scans values() in declaration order and returns the first constant whose getString
         * equals strValue ignoring case; e.g. "cmacmstep_page" gives CmAcmSTEP_PAGE. A string that
         * matches nothing, including null because equalsIgnoreCase(null) is false, yields
         * CmAcmCASE_DEFAULT_PAGE, so a caller cannot tell a miss from a real match of that
         * constant.
         */
        public static PageType getEnum(String strValue) {
        	PageType returnType = CmAcmCASE_DEFAULT_PAGE;
        	for (PageType type : PageType.values()) {
        		if (type.getString().equalsIgnoreCase(strValue)) {
        			returnType = type;
        			break;
        		}
        	}
        	return returnType;
        }
        
        /**
         * Linear search on getValue with no table, so a new constant is found as soon as it is
         * declared. Unknown codes such as 18 or 20 return CmAcmCASE_DEFAULT_PAGE (code 1).
         */
        public static PageType getPageType(int intValue) {
        	PageType returnType = CmAcmCASE_DEFAULT_PAGE;
			for (PageType type : PageType.values()) {
				if (type.getValue() == intValue) {
					returnType = type;
					break;
				}
			}
        	return returnType;
        }
    }    
    
    /**
     * Maps every declared code to the same constant as PageType.getPageType, but through a fixed
     * if-chain, so a newly added constant needs its own branch here. Unknown codes give a
     * different result: here 18 gives CmAcmCASE_NEW_DEFAULT_PAGE (code 3), while
     * PageType.getPageType(18) gives CmAcmCASE_DEFAULT_PAGE (code 1).
     */
    public static PageType getPageType(int intValue) {
    	// Each branch matches exactly one code, so the order of the checks does not change the
    	// result.
    	if (intValue == -2) {
			return PageType.CmAcm_STATIC_PAGE;
    	} else if (intValue == -1) {
			return PageType.CmAcm_STATIC_DEFAULT_PAGE;
    	} else if (intValue == 0) {
    		return PageType.CmAcmCASE_PAGE;
    	} else if (intValue == 1) {
    		return PageType.CmAcmCASE_DEFAULT_PAGE;
    	} else if (intValue == 2) {
    		return PageType.CmAcmCASE_NEW_PAGE;
    	} else if (intValue == 3) {
    		return PageType.CmAcmCASE_NEW_DEFAULT_PAGE;
    	} else if (intValue == 4) {
    		return PageType.CmAcmSTEP_PAGE;
    	} else if (intValue == 5) {
    		return PageType.CmAcmSTEP_DEFAULT_PAGE;
    	} else if (intValue == 6) {
    		return PageType.CmAcmSTEP_LAUNCH_PAGE;
    	} else if (intValue == 7) {
    		return PageType.CmAcmSTEP_LAUNCH_DEFAULT_PAGE;
    	} else if (intValue == 8) {
    		return PageType.CmAcm_SOLUTION_SPACE;
    	} else if (intValue == 9) {
    		return PageType.CmAcm_CASE_PAGES_SPACE;
    	} else if (intValue == 10) {
    		return PageType.CmAcm_STEP_PAGES_SPACE;		
    	} else if (intValue == 11) {
    		return PageType.CmAcm_CASE_SPLIT_PAGE;
    	} else if (intValue == 12) {
    		return PageType.CmAcm_CASE_SPLIT_DEFAULT_PAGE;			
    	} else if (intValue == 13) {
    		return PageType.CmAcmSTEP_DYNAMIC_PAGE;
    	} else if (intValue == 14) {
    		return PageType.CmAcmSTEP_DYNAMIC_DEFAULT_PAGE;
    	} else if (intValue == 15) {
    		return PageType.CmAcmCASENEW_ADAPTER;
    	} else if (intValue == 16) {
    		return PageType.CmAcmCASEDETAILS_ADAPTER;			
    	} else if (intValue == 17) {
    		return PageType.CmAcmCASESPLIT_ADAPTER;			
    	} else if (intValue == 19) {
    		return PageType.CmAcmPROCESSINSTANCE_ADAPTER;			
    	} else {
    		// Reached for any code without a branch above: 18, anything below -2 and anything
    		// above 19.
    		return PageType.CmAcmCASE_NEW_DEFAULT_PAGE;
    	}
    }
}
