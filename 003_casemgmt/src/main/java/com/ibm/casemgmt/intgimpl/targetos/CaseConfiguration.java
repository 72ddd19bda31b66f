/*
 * Parses a case configuration stored as Java properties text in an engine object's
 * CmAcmConfiguration string, together with its CmAcmAssociatedTaskClassIdList, into fields and
 * maps, and writes it back the same way. The loading constructor reads the text with
 * java.util.Properties and hands the parsed set to load helpers, each owning one key family such
 * as pageViewType.*, casePage.<role>, view.*, rule.*, taskDefaultView.*, processPage.*, cshs.* and
 * taskPropertiesOrder.*. generateConfigurationString and the save helpers build a fresh Properties
 * set from the current fields and serialize it. updateEngineObjectProperties then puts that text
 * and the task class id list back onto an engine object. Nested PageViewType and PageViewTypeGroup
 * objects load and save their own keys under a shared prefix, and the Unmodifiable interfaces
 * expose read-only facades that forward to the live objects.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.collection.IdList;
import com.filenet.api.core.Factory;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.ClientSideHumanServicesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CshsType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/// Holds case configuration information read from an engine object's properties.
public final class CaseConfiguration {
    /**
     * Named logger shared by the outer and nested classes; the trace, warning and info calls below
     * all write through it.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    /// Indicates that the instance folder structure is based on year and month.
    public static final int INSTANCE_FOLDER_STRUCTURE_YYYY_MM = 1;
    
    /// Indicates that the instance folder structure is based on year, month, and day.
    public static final int INSTANCE_FOLDER_STRUCTURE_YYYY_MM_DD = 2;
    
    /// Indicates that the instance folder structure is based on year, month, day, and hour.
    public static final int INSTANCE_FOLDER_STRUCTURE_YYYY_MM_DD_HH = 3;
    
    /// Indicates the default instance folder structure.
    public static final int INSTANCE_FOLDER_STRUCTURE_DEFAULT = INSTANCE_FOLDER_STRUCTURE_YYYY_MM_DD_HH;
    
    /// The name format used when none is specified.
    public static final String DEFAULT_NAME_FORMAT = "{number}";
    
    /**
     * Starting value for comma-joined strings and the empty default for formats; it is compared
     * with equalsIgnoreCase, which for the empty string matches only the empty string.
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Separator between segments of every composed key, for example pageViewType, DOT, then
     * properties; the loaders split keys on it after escaping it as a regex.
     */
    private static final String DOT = ".";
    
    /**
     * Separator inside list values such as page view types, property names and group names;
     * String.split drops trailing empty items, so "a,b," loads as two entries.
     */
    private static final String COMMA = ",";
    
    // properties
    private static final String INSTANCE_FOLDER_STRUCTURE = "instanceFolderStructure";
    /**
     * Top-level keys read once by the loading constructor and written by
     * generateConfigurationString only when the matching field is non-null.
     */
    private static final String IDENTIFIER_FORMAT = "identifierFormat";
    private static final String NAME_FORMAT = "nameFormat";
    private static final String XPDL_VERSION_ID = "xpdlVersionID";

    /**
     * Comma-separated list of CaseViewType string values; each value names a page view type whose
     * own keys sit under pageViewType.<value>.
     */
    private static final String PAGE_VIEW_TYPES = "pageViewTypes";
    /**
     * First segment of every per-type key, as in pageViewType.<type>.properties and
     * pageViewType.<type>.groups.
     */
    private static final String PAGE_VIEW_TYPE = "pageViewType";
    /**
     * Last segment of the comma-separated property lists kept by both page view types and their
     * groups.
     */
    private static final String PROPERTIES = "properties";
    private static final String CASE_CREATION_PAGE = "caseCreationPage";
    /**
     * Holds the default case page; keys of the form casePage.<role> hold per-role pages and are
     * read separately by loadRoleCasePages.
     */
    private static final String CASE_PAGE = "casePage";
    private static final String CASE_SPLIT_PAGE = "caseSplitPage";
    /**
     * Prefix of the per-task-class keys discretionaryTaskClass.<lowercased id>.workflow and
     * .workflowType that discretionaryTaskKey composes.
     */
    private static final String DISCRETIONARY_TASK_CLASS = "discretionaryTaskClass";
    private static final String WORKFLOW = "workflow";
    private static final String WORKFLOW_TYPE = "workflowType";
    /**
     * Accepted, ignoring case, as a workflowType value that WorkflowType.fromStringValue rejects;
     * loadTaskClasses then maps it to a dedicated workflow type instead of the PE fallback.
     */
    private static final String ONE_BPM = "OneBPM";
    
    /**
     * Path pieces used by genResourceName to form <icm.shared.folder>/resources/<solution>,
     * accepting either separator at the end of the folder setting.
     */
    private static final String FORWARD_SLASH = "/";
    private static final String BACK_SLASH = "\\";
    private static final String RESOURCES = "resources";
    
    /**
     * Key for the case title property; when it is absent the loader, and when it is empty the
     * getter and setter, substitute CmAcmCaseIdentifier.
     */
    private static final String CASE_TITLE_PROPERTY_NAME = "caseTitlePropertyName";
    private static final String DYNAMIC_TASK_CLASS_NAME = "dynamicTaskClassName";
    private static final String DYNAMIC_TASK_SUPPORT = "dynamicTaskSupport";
    private static final String DYNAMIC_TASK_STEP_PAGE = "dynamicTaskStepPage";
    private static final String DYNAMIC_TASK_STEP_PAGE_NAME = "dynamicTaskStepPageName";
    /**
     * Prefixes of view.<referenceName> and rule.<referenceName> keys whose values are id strings
     * produced by Id.toString.
     */
    private static final String VIEW = "view";
    private static final String RULE = "rule";

    /**
     * Keys of single settings kept as raw strings; the boolean ones hold Boolean.toString output
     * when set in code and are read back with Boolean.parseBoolean on every get.
     */
    private static final String DEFAULT_VIEW_REFERENCE_NAME = "defaultViewReferenceName";
    private static final String EXTERNAL_DOCUMENTS_SUPPORT = "externalDocumentsSupport";
    private static final String BOX_COLLABORATION_SUPPORT = "boxCollaborationSupport";
    private static final String AUTO_LAUNCH_CASE__SUPPORT = "autoLaunchCasesSupport";
    private static final String COPY_EXTERNAL_DOCUMENT_TITLE = "copyExternalDocumentTitle";
    /**
     * Prefixes of per-name keys: taskDefaultView.<taskType>, processPage.<taskType>,
     * cshs.<displayName> and taskPropertiesOrder.<taskName>; their loaders keep only the text
     * between the first and second dot as the map key.
     */
    private static final String TASK_DEFAULT_VIEW = "taskDefaultView";
    private static final String DEFAULT_PROCESS_PAGE = "processPage"; 
    private static final String CSHS = "cshs";
    /**
     * Single top-level key whose value is copied as one string, with no splitting on load or save.
     */
    private static final String AUDITABLE_BUSINESS_OBJECT_PROPERTIES = "auditableBusinessObjects";
    private static final String TASK_PROPERTIES_ORDER = "taskPropertiesOrder";

    /**
     * Shared immutable empty list assigned when a properties key is missing or empty, so
     * getProperties returns an empty list, not null, after loading from Properties.
     */
    private static final List<String> EMPTY_PROPERTIES 
            = Collections.unmodifiableList(new ArrayList<String>()); 
    
    /**
     * Initial value of pageViewTypes, kept when the loaded configuration has no pageViewTypes key;
     * it is shared by all instances and cannot be changed.
     */
    private static final List<PageViewType> EMPTY_PAGE_VIEW_TYPES 
            = Collections.unmodifiableList(new ArrayList<PageViewType>());

    /**
     * Holds one page view type: its CaseViewType, an ordered list of property names and optional
     * groups, all bound to keys under pageViewType.<type>. The Properties constructor reads these
     * keys, and saveToProps writes them into the Properties set that generateConfigurationString
     * builds, calling each group's savetoProps in turn.
     */
    public static final class PageViewType {
        /**
         * Read-only facade created once per instance; it forwards type and properties to this
         * object live, so later setter calls show through it, but it caches its group list.
         */
        private final UnmodifiablePageViewType unmodifiablePageViewType = new UnmodifiablePageViewTypeImpl();

        private static final String GROUPS = "groups";

        /**
         * Key prefix pageViewType.<type>, computed once in the constructor; setType does not
         * recompute it, so saveToProps keeps writing under the type given at construction.
         */
        private String prefix_key;

        private CaseViewType type;
        /**
         * Null after the type-only constructor until setProperties is called; while null or empty,
         * saveToProps writes no properties key.
         */
        private List<String> properties;
        /**
         * Stays null when the groups key is absent; getGroups then returns null while the
         * unmodifiable view returns an empty list.
         */
        private List<PageViewTypeGroup> groups;

        /**
         * Creates a type with properties and groups left null, for building a configuration in
         * code; type must be non-null because stringValue is called on it.
         */
        public PageViewType(CaseViewType type) {
            this.type = type;
            prefix_key = PAGE_VIEW_TYPE + DOT + type.stringValue();
        }

        /**
         * Loads the property list and then the groups from props, both under the prefix just
         * computed from type.
         */
        public PageViewType(CaseViewType type, java.util.Properties props) {
            this.type = type;
            prefix_key = PAGE_VIEW_TYPE + DOT + type.stringValue();
            loadProperties(props);
            loadGroups(props);
        }
        
        public UnmodifiablePageViewType getUnmodifiable() {
            return unmodifiablePageViewType;
        }

        /**
         * Reads pageViewType.<type>.properties and splits it on commas, e.g. "title,status"
         * becomes [title, status]; missing or empty text yields EMPTY_PROPERTIES.
         */
        private void loadProperties(java.util.Properties props) {
            String strProps = props.getProperty(prefix_key + DOT + PROPERTIES);
            if (strProps == null || strProps.length() == 0) {
                properties = EMPTY_PROPERTIES;
            }
            else {
                String[] propsAry = strProps.split(COMMA);
                properties = Collections.unmodifiableList(Arrays.asList(propsAry));
            }
        }

        private void loadGroups(java.util.Properties props) {
            // Groups load only when the groups key exists; each comma-separated name becomes a
            // PageViewTypeGroup that reads its own keys from the same props, e.g. "main,extra"
            // gives groups main then extra. An empty value gives one group with an empty name,
            // because split returns the single empty string.
            if (props.getProperty(prefix_key + DOT + GROUPS) != null) {
                String groups_value = props.getProperty(prefix_key + DOT + GROUPS); 
                String[] grouplist = groups_value.split(COMMA);
                List<PageViewTypeGroup> tempGroups = new ArrayList<PageViewTypeGroup>();
                for (int i = 0; i < grouplist.length; i++) {
                    tempGroups.add(new PageViewTypeGroup(grouplist[i], type, props));
                }
                groups = Collections.unmodifiableList(tempGroups);
            }
        }
        
        /**
         * Writes back what the loaders read: the property list joined by commas, e.g. [a, b] as
         * "a,b", and the group names joined the same way after each group has written its own
         * keys. Null or empty lists write nothing, so the key is absent rather than empty and
         * reloads as EMPTY_PROPERTIES or null groups.
         */
        void saveToProps(java.util.Properties props) {
            if (properties != null && properties.size() > 0) {
                String strProps = EMPTY_STRING;
                for (int i = 0; i < properties.size(); i++) {
                    if (i == 0) {
                        strProps = properties.get(i);
                    } else {
                        strProps = strProps + COMMA + properties.get(i);
                    }
                }
                props.setProperty(prefix_key + DOT + PROPERTIES, strProps);
            }
            if (groups != null && groups.size() != 0) {
                String groups_value = EMPTY_STRING;
                for (int i = 0; i < groups.size(); i++) {
                    if (i == 0) {
                        groups_value = groups.get(i).getName();
                    } else {
                        groups_value = groups_value + COMMA + groups.get(i).getName();
                    }
                    groups.get(i).savetoProps(props);
                }
                props.setProperty(prefix_key + DOT + GROUPS, groups_value);
            }
        }

        /**
         * @return the type
         */
        public CaseViewType getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(CaseViewType type) {
            this.type = type;
        }

        /**
         * @return the properties
         */
        public List<String> getProperties() {
            return properties;
        }

        /**
         * @param properties
         *            the properties to set
         */
        public void setProperties(List<String> properties) {
            // Wraps the given list instead of copying it, so later changes to the caller's list
            // show through; a null argument makes Collections.unmodifiableList throw.
            this.properties = Collections.unmodifiableList(properties);
        }

        /**
         * @return the groups
         */
        public List<PageViewTypeGroup> getGroups() {
            return groups;
        }

        /**
         * @param groups
         *            the groups to set
         */
        public void setGroups(List<PageViewTypeGroup> groups) {
            // Same wrapping rule as setProperties; the unmodifiable facade keeps the group list it
            // built before this call.
            this.groups = Collections.unmodifiableList(groups);
        }

        /**
         * Read-only view handed out by getUnmodifiable; it reads type and properties from the
         * outer object on every call.
         */
        private class UnmodifiablePageViewTypeImpl 
                implements UnmodifiablePageViewType {
            
            private List<UnmodifiablePageViewTypeGroup> unmodPageViewTypeGroups;
            
            @Override
            public CaseViewType getType() {
                return PageViewType.this.getType();
            }

            @Override
            public List<String> getProperties() {
                return PageViewType.this.getProperties();
            }

            @Override
            public List<UnmodifiablePageViewTypeGroup> getGroups() {
                // The group facade list is built on the first call and cached, so groups set later
                // through setGroups are not reflected; a null group list gives an empty cached
                // list.
                if (unmodPageViewTypeGroups == null) {
                    List<UnmodifiablePageViewTypeGroup> tempUnmodPVTGs = new ArrayList<UnmodifiablePageViewTypeGroup>();
                    List<PageViewTypeGroup> pvtgs = PageViewType.this.getGroups();
                    if (pvtgs != null) { 
                        for (Iterator<PageViewTypeGroup> it = pvtgs.iterator(); it.hasNext();) {
                            PageViewTypeGroup pvtg = it.next();
                            tempUnmodPVTGs.add(pvtg.getUnmodifiable());
                        }
                    }
                    unmodPageViewTypeGroups = Collections.unmodifiableList(tempUnmodPVTGs);
                }
                return unmodPageViewTypeGroups;
            }
            
        }
    }

    /**
     * Holds one named group inside a page view type, with its initial open state and property
     * list, all stored under pageViewType.<type>.group.<name>. The Properties constructor reads
     * these keys and savetoProps writes them, and PageViewType.saveToProps calls savetoProps for
     * each of its groups. getLocalizedName resolves a display name through a solution resource
     * bundle found under the icm.shared.folder system property.
     */
    public static final class PageViewTypeGroup {
        private final UnmodifiablePageViewTypeGroup unmodPageViewTypeGroupImpl = new UnmodifiablePageViewTypeGroupImpl();
        
        private static final String GROUP = "group";
        private static final String INITIAL_OPEN_STATE = "openState";
        private String name;
        private CaseViewType type;
        /**
         * Kept as the raw text; null when the openState key is absent, in which case savetoProps
         * writes nothing for it.
         */
        private String initialOpenState; //true or false
        private List<String> properties;
        /**
         * Full key prefix fixed at construction, e.g. group main under type <type> gives
         * pageViewType.<type>.group.main; changing nothing later can move it.
         */
        private String key_prefix;

        /**
         * Creates a group whose open state and properties stay null until the setters fill them;
         * such a group saves no keys of its own.
         */
        public PageViewTypeGroup(String name, CaseViewType type) {
            this.name = name;
            key_prefix = PAGE_VIEW_TYPE + DOT + type.stringValue() + DOT
                    + GROUP + DOT + name;
            this.type = type;
        }

        public PageViewTypeGroup(String name, CaseViewType type, java.util.Properties props) {
            this.name = name;
            // pageViewType.work.group.groupName.XXXX
            key_prefix = PAGE_VIEW_TYPE + DOT + type.stringValue() + DOT
                    + GROUP + DOT + name;
            this.type = type;
            loadInitialState(props);
            loadProperties(props);
        }
        
        public UnmodifiablePageViewTypeGroup getUnmodifiable() {
            return unmodPageViewTypeGroupImpl;
        }

        /**
         * Reads pageViewType.<type>.group.<name>.openState; a missing key leaves the state null.
         */
        private void loadInitialState(java.util.Properties props) {
            initialOpenState = props
                    .getProperty(key_prefix + DOT + INITIAL_OPEN_STATE);
        }

        /**
         * Same parsing as PageViewType.loadProperties, but under this group's longer prefix.
         */
        private void loadProperties(java.util.Properties props) {
            String strProps = props.getProperty(key_prefix + DOT + PROPERTIES);
            if (strProps == null || strProps.length() == 0) {
                properties = EMPTY_PROPERTIES;
            }
            else {
                String[] propsAry = strProps.split(COMMA);
                properties = Collections.unmodifiableList(Arrays.asList(propsAry));
            }
        }

        /**
         * Writes openState only when set and the comma-joined property list only when non-empty,
         * matching what the two loaders read back.
         */
        void savetoProps(java.util.Properties props) {
            if (initialOpenState!= null) {
                props.setProperty(key_prefix + DOT + INITIAL_OPEN_STATE, initialOpenState);
            }

            if (properties != null && properties.size() > 0) {
                String strProps = EMPTY_STRING;
                for (int i = 0; i < properties.size(); i++) {
                    if (i == 0) {
                        strProps = properties.get(i);
                    } else {
                        strProps = strProps + COMMA + properties.get(i);
                    }
                }
                props.setProperty(key_prefix + DOT + PROPERTIES, strProps);
            }
        }

        /**
         * @return the properties
         */
        public List<String> getProperties() {
            return properties;
        }

        /**
         * @param properties
         *            the properties to set
         */
        public void setProperties(List<String> properties) {
            this.properties = Collections.unmodifiableList(properties);
        }
        
        /**
         * @return the initialOpenState
         */
        public String getInitialOpenState() {
            return initialOpenState;
        }

        /**
         * @return the initialOpenState boolean value
         */
        public boolean getInitialOpenStateBoolean() {
            // True only for the text true in any letter case; " true" with surrounding spaces
            // gives false, because trim is used only in the emptiness test, and null gives false.
            boolean openState = false;
            if (initialOpenState != null && initialOpenState.trim().length() != 0 && initialOpenState.equalsIgnoreCase("true")) {
                openState = true;
            }
            return openState;
        }
        
        /**
         * @param initialState
         *            initial open state
         */
        public void setInitialOpenState(String initialState) {
            this.initialOpenState = initialState;
        }

        /**
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * @return localized name of the group, or the plain name if it cannot be resolved
         */
        public String getLocalizedName(String ctName, String solName, Locale locale) {
            // Starts from the plain name, which is returned unchanged when icm.shared.folder is
            // unset. Otherwise the key <ctName>.<type>.<name> is looked up in the solution bundle
            // inside AccessController.doPrivileged, so the file access is checked against this
            // code's permissions rather than those of its callers.
            String localizedMsg = name;
            String localizedMsgKey = genLMKey(ctName, name);
            String resBundleName = genResourceName(solName);
            // genResourceName returns the empty string only when the system property is missing,
            // which skips the lookup entirely.
            if (!resBundleName.isEmpty()) {
                CaseConfiguration.PageViewTypeGroup.ACMPrivilegedAction privilegedAction 
                        = new CaseConfiguration.PageViewTypeGroup.ACMPrivilegedAction();

                privilegedAction.setLocale(locale);
                privilegedAction.setLocalizedMsg(localizedMsg);
                privilegedAction.setLocalizedMsgKey(localizedMsgKey);
                privilegedAction.setResBundleName(resBundleName);
                privilegedAction.setSolName(solName);
                
                // The inputs travel as fields of the action object because PrivilegedAction.run
                // takes no arguments; its result replaces the plain name.
                localizedMsg = AccessController.doPrivileged(privilegedAction);
            }
            
            return localizedMsg;
        }

        /**
         * @return type
         */
        public CaseViewType getType() {
            return type;
        }
        
        /**
         * Builds ctName.<type>.<groupName>; for example case type Claim, type value t and group
         * main give Claim.t.main, which is traced before being returned.
         */
        private String genLMKey(String ctName, String groupName) {
            String escapedName = groupName;
            String resMsgKey = ctName + DOT + this.type.stringValue() + DOT + escapedName;

            CaseMgmtLogger.trace(logger, "View def group resource key: " + resMsgKey);
            return resMsgKey;
        }
        
        /**
         * Reads the icm.shared.folder system property, trims it and adds a slash when it ends in
         * neither slash nor backslash, then appends resources/<solName>; e.g. /shared and Sol give
         * /shared/resources/Sol. The result names a path whose parent folder becomes the bundle
         * search root.
         */
        private String genResourceName(String solName) {
            String icmSharedFolderPath = System.getProperty("icm.shared.folder");
            if (icmSharedFolderPath == null) {
                return "";
            }

            String resFileName = icmSharedFolderPath.trim();
            if (!(resFileName.endsWith(FORWARD_SLASH) || resFileName.endsWith(BACK_SLASH))) {
                resFileName += FORWARD_SLASH;
            }
            resFileName += RESOURCES + FORWARD_SLASH + solName;  
            CaseMgmtLogger.trace(logger, "Solution resource file name: " + resFileName);

            return resFileName;
        }
        
        /**
         * Loads the bundle base-named solName through a class loader rooted at the parent folder
         * of resBundleName; e.g. /shared/resources/Sol makes /shared/resources the root, where
         * ResourceBundle looks for files such as Sol_<locale>.properties with its usual locale
         * fallback.
         */
        private static class ACMPrivilegedAction implements PrivilegedAction<String> {

            public String resBundleName;
            public Locale locale;
            public String solName;
            public String localizedMsgKey;
            public String localizedMsg;
            
            public String run() {
                // Any failure, such as a missing folder, bundle or key, lands in the catch;
                // localizedMsg is not reassigned there, so reaching the return after a failure
                // yields the plain name the caller preset.
                try {
                    URL resourceURL = null;
                    File fl = new File(resBundleName);
                    resourceURL = fl.getParentFile().toURI().toURL();

                    // A new class loader is made for each lookup, rooted only at the resources
                    // folder, so bundles are searched there and in the parent loader chain.
                    URLClassLoader urlLoader = new URLClassLoader(new URL[] { resourceURL });
                    ResourceBundle rb = ResourceBundle.getBundle(solName, locale, urlLoader);
                    localizedMsg = rb.getString(localizedMsgKey); 
                }
                catch (Exception ex) {
                    // cant get the localized message
                    ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0200E.FAILED_LOCALIZED_MSG_RETRIEVAL");
                }
                
                return localizedMsg;
            }

            public void setResBundleName(String resBundleName) {
                this.resBundleName = resBundleName;
            }

            public void setLocale(Locale locale) {
                this.locale = locale;
            }

            public void setSolName(String solName) {
                this.solName = solName;
            }

            public void setLocalizedMsgKey(String localizedMsgKey) {
                this.localizedMsgKey = localizedMsgKey;
            }

            public void setLocalizedMsg(String localizedMsg) {
                this.localizedMsg = localizedMsg;
            }
        }
        
        /**
         * Read-only facade whose methods each forward to the outer group, so it reflects later
         * changes made through the group's setters.
         */
        private class UnmodifiablePageViewTypeGroupImpl 
                implements UnmodifiablePageViewTypeGroup {

            @Override
            public List<String> getProperties() {
                return PageViewTypeGroup.this.getProperties();
            }

            @Override
            public String getInitialOpenState() {
                return PageViewTypeGroup.this.getInitialOpenState();
            }
    
            @Override
            public boolean getInitialOpenStateBoolean() {
                return PageViewTypeGroup.this.getInitialOpenStateBoolean();
            }

            @Override
            public String getName() {
                return PageViewTypeGroup.this.getName();
            }

            @Override
            public String getLocalizedName(String ctName, String solName,
                    Locale locale) {
                return PageViewTypeGroup.this.getLocalizedName(ctName, solName, locale);                    
            }

            @Override
            public CaseViewType getType() {
                return PageViewTypeGroup.this.getType();                    
            }
            
        }
    }
    
    /**
     * Pairs the workflow name and type recorded for one discretionary task class; both are fixed
     * once built.
     */
    private static final class WorkflowInfo {
        private final String name;
        private final WorkflowType type;
        
        WorkflowInfo(final String name, final WorkflowType type) {
            this.name = name;
            this.type = type;
        }
        
        String getName() {
            return this.name;
        }
        
        WorkflowType getType() {
            return this.type;
        }
    }
    
    /**
     * Single read-only view per configuration, returned by getUnmodifiable and by
     * getUnmodifiableInstance.
     */
    private final UnmodifiableImpl unmodifiableImpl = new UnmodifiableImpl();
    
    /**
     * Holds one of the INSTANCE_FOLDER_STRUCTURE values, but neither the loader nor the setter
     * checks the range, so any integer is kept and written back as given.
     */
    private int instanceFolderStructure;
    private String identifierFormat;
    private String nameFormat;
    
    private String xpdlVersionID;
    
    // The list and set should normally be kept in sync.
    // discretionaryTaskWorkflows contains the discretionary task classes which
    // have an associated (default) workflow and the name of the associated workflow, both as specified
    // in the property file.
    private final List<Id> taskClassIds = new ArrayList<Id>();
    /**
     * Mirror of taskClassIds for constant-time containsTaskClass checks; each method in this class
     * that changes the list rebuilds or updates this set in the same step.
     */
    private final Set<Id> taskClassIdSet = new HashSet<Id>();
    /**
     * Holds entries only for ids that had a non-empty workflow key at load time;
     * addTaskClassAndClearDiscretionaryWorkflow and replaceReferencedTaskClasses remove entries,
     * and carryForwardRedeploymentState drops them all.
     */
    private final Map<Id,WorkflowInfo> discretionaryTaskWorkflows = new HashMap<Id,WorkflowInfo>();
    
    private List<PageViewType> pageViewTypes;
    private String caseCreationPage;
    private String casePage;
    private String caseSplitPage;
    /**
     * Role name to case page, filled from casePage.<role> keys; the bare casePage key is kept
     * separately in casePage.
     */
    private Map<String, String> roleCasePages = new HashMap<String, String>();
    
    private String caseTitlePropertyName;
    
    private String dynamicTaskClassName;    // discretionary task class name
    private String dynamicTaskSupport;      // dynamic task support
    private String dynamicTaskStepPage;     // default dynamic task step page
    private String dynamicTaskStepPageName; // default dynamic task step page name
    
    /**
     * Reference name to id string; setViewId and setRuleId store Id.toString() output, and the
     * getters wrap the stored text in a new Id.
     */
    private Map<String,String> viewIds = new HashMap<String,String>();
    private Map<String,String> ruleIds = new HashMap<String,String>();

    private String defaultViewReferenceName;
    private String externalDocumentsSupport;
    private String boxCollaborationSupport;
    private String autoLaunchCasesSupport;
    private String copyExternalDocumentTitle;
    
    /**
     * Task type name to default view reference name, stored under taskDefaultView.<taskType>.
     */
    private Map<String,String> taskDefaultViewReferenceNames = new HashMap<String,String>();

    // maps task type name to process page type name
    private Map<String,String> processPageTypeNames = new HashMap<String,String>();

    // maps Display Name to Adapter Page Type Id
    private Map<String,String> cshsViewsPageMapping = new HashMap<String,String>();

    // business data (BO) object properties list
    private String auditableBusinessObjectProperties;
    
    // maps task name to task view default properties order
    private Map<String,String> taskPropertiesOrderMap = new HashMap<String,String>();	
    
    /// Constructs a new empty case configuration instance.
    public CaseConfiguration() {
        // Defaults for a configuration built in code: folder structure YYYY_MM (1) rather than
        // INSTANCE_FOLDER_STRUCTURE_DEFAULT, empty formats and title name, and the shared empty
        // page view list; all other fields stay null.
        instanceFolderStructure = INSTANCE_FOLDER_STRUCTURE_YYYY_MM;
        identifierFormat = EMPTY_STRING;
        nameFormat = EMPTY_STRING;
        xpdlVersionID = EMPTY_STRING;
        caseTitlePropertyName = EMPTY_STRING;
        pageViewTypes = EMPTY_PAGE_VIEW_TYPES;
    }
    
    /**
     * Builds a full configuration from the engine object's properties and returns only its
     * read-only view, which holds the configuration and reads from it.
     */
    public static Unmodifiable getUnmodifiableInstance(final Properties engObjProps) {
        final CaseConfiguration caseConfig = new CaseConfiguration(engObjProps);
        return caseConfig.getUnmodifiable();
    }
    
    /// Constructs a new case configuration instance from an engine object's properties.
    /// @param engObjProps
    ///            engine object's properties
    public CaseConfiguration(final Properties engObjProps) {
        // Runs the no-arg constructor first, so fields the configuration text lacks keep their
        // defaults, except those reset to null by getProperty below.
        this();
        
        try {
            // The configuration is stored as properties text; loading through a StringReader reads
            // characters, so no byte encoding step is involved.
            String config = engObjProps.getStringValue("CmAcmConfiguration");
            StringReader r = new StringReader(config);
            java.util.Properties props = new java.util.Properties();
            props.load(r);            
            
            // A missing key falls back to 1 (YYYY_MM); text that is not an integer raises
            // NumberFormatException, which the IOException handler below does not catch.
            instanceFolderStructure = Integer.parseInt(props.getProperty(INSTANCE_FOLDER_STRUCTURE, "1"));
            // These three overwrite the empty-string defaults with null when their keys are
            // missing, and generateConfigurationString then omits them.
            identifierFormat = props.getProperty(IDENTIFIER_FORMAT);
            nameFormat = props.getProperty(NAME_FORMAT);
            xpdlVersionID = props.getProperty(XPDL_VERSION_ID);
            
            loadPageViewTypes(props);
            // The only loader that also reads the engine object, taking the class ids from
            // CmAcmAssociatedTaskClassIdList and their workflows from props.
            loadTaskClasses(props, engObjProps);
            
            caseCreationPage = props.getProperty(CASE_CREATION_PAGE);
            casePage = props.getProperty(CASE_PAGE);
            caseSplitPage = props.getProperty(CASE_SPLIT_PAGE);
            loadRoleCasePages(props);

            // An absent key falls back to CmAcmCaseIdentifier; an empty value is kept here and
            // replaced by the same default only when getCaseTitlePropertyName runs.
            caseTitlePropertyName = props.getProperty(CASE_TITLE_PROPERTY_NAME);
            if (caseTitlePropertyName == null) {
                caseTitlePropertyName = "CmAcmCaseIdentifier";
            }
            
            dynamicTaskClassName = props.getProperty(DYNAMIC_TASK_CLASS_NAME);
            dynamicTaskSupport = props.getProperty(DYNAMIC_TASK_SUPPORT);
            dynamicTaskStepPage = props.getProperty(DYNAMIC_TASK_STEP_PAGE);
            dynamicTaskStepPageName = props.getProperty(DYNAMIC_TASK_STEP_PAGE_NAME);
            
            loadViewIds(props);
            loadRuleIds(props);
            
            // These names and flags stay as raw strings; the boolean getters parse them on each
            // call, so null reads as false.
            this.defaultViewReferenceName = props.getProperty(DEFAULT_VIEW_REFERENCE_NAME);
            
            this.externalDocumentsSupport = props.getProperty(EXTERNAL_DOCUMENTS_SUPPORT);

            this.boxCollaborationSupport = props.getProperty(BOX_COLLABORATION_SUPPORT);
            
            this.autoLaunchCasesSupport = props.getProperty(AUTO_LAUNCH_CASE__SUPPORT);
            
            this.copyExternalDocumentTitle = props.getProperty(COPY_EXTERNAL_DOCUMENT_TITLE);
            
            loadTaskDefaultViewReferenceNames(props);
            loadProcessPageTypes(props);
            loadCshsPageMapping(props);
            loadAuditableBusinessObjectProperties(props);
            loadTaskPropertiesOrder(props);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the single value as a whole; null when the key is absent, in which case
     * generateConfigurationString writes nothing for it.
     */
    private void loadAuditableBusinessObjectProperties(java.util.Properties props) {
        this.auditableBusinessObjectProperties = props.getProperty(AUDITABLE_BUSINESS_OBJECT_PROPERTIES);
    }
    
    public Unmodifiable getUnmodifiable() {
        return this.unmodifiableImpl;
    }
    
    /// Carries forward state from the specified case configuration instance
    /// to the redeployment of this case configuration instance.
    /// The referenced task classes and the auditable business object properties are carried forward.
    /// @param currentCaseConfig 
    ///           The instance of case configuration that is currently in use.
    public void carryForwardRedeploymentState(final CaseConfiguration currentCaseConfig) {
        // Copies the task class ids from the configuration in use, replacing this instance's list
        // and set, and clears every discretionary workflow entry without copying any, so
        // getDiscretionaryTaskWorkflow returns null for all ids until workflows are recorded
        // again. The auditable business object text is copied too; every other field keeps the
        // value this instance was built with.
        this.taskClassIds.clear();
        this.taskClassIdSet.clear();
        this.discretionaryTaskWorkflows.clear();
        
        this.taskClassIds.addAll(currentCaseConfig.taskClassIds);
        this.taskClassIdSet.addAll(this.taskClassIds);
        this.auditableBusinessObjectProperties = currentCaseConfig.getAuditableBusinessObjectProperties();
    }
    
    /**
     * Rebuilds the id list and set from CmAcmAssociatedTaskClassIdList in that list's order and,
     * for each id whose discretionaryTaskClass.<lowercased id>.workflow key is non-empty, records
     * its workflow name and type. A null id list leaves all three collections empty.
     */
    private void loadTaskClasses(java.util.Properties props, Properties engObjProps) {
        this.taskClassIds.clear();
        this.taskClassIdSet.clear();
        this.discretionaryTaskWorkflows.clear();
        
        IdList idlist = engObjProps.getIdListValue("CmAcmAssociatedTaskClassIdList");
        
        if (idlist != null)
        {
            for (Iterator idsIt = idlist.iterator(); idsIt.hasNext();)
            {
                Id id = (Id)idsIt.next();
                // Duplicate ids from the engine list are kept twice in the list but collapse to
                // one entry in the set.
                this.taskClassIds.add(id);
                this.taskClassIdSet.add(id);
                
                String discretionaryWFKey = this.discretionaryTaskKey(id, WORKFLOW);
                String wf = props.getProperty(discretionaryWFKey);
                
                // An empty workflow value is treated like a missing one and records nothing for
                // this id.
                if (wf != null && wf.length() != 0) {
                    String wfTypeVal = props.getProperty(this.discretionaryTaskKey(id, WORKFLOW_TYPE));
                    WorkflowType wftype;
                    // A known type string is used directly; an unknown value equal to ONE_BPM
                    // ignoring case maps to its own type; any other unknown value logs a warning
                    // and falls back to PE, as does a missing or empty type.
                    if(wfTypeVal != null && wfTypeVal.length() != 0) {
                        try {
                            wftype = WorkflowType.fromStringValue(wfTypeVal);
                        } catch (IllegalArgumentException e) {
                            if(wfTypeVal.equalsIgnoreCase(ONE_BPM)) {
                                wftype = WorkflowType.IBM_BPM;
                            } else {
                                CaseMgmtLogger.warn(logger, "Unrecognized workflow type in case configuration: "+wfTypeVal);
                                wftype = WorkflowType.PE;
                            }
                        }
                    } else {
                        wftype = WorkflowType.PE;
                    }
                    
                    // A repeated id overwrites the entry recorded for its earlier occurrence.
                    this.discretionaryTaskWorkflows.put(id, new WorkflowInfo(wf, wftype));
                } 
            }
        }
    }
    
    /**
     * Builds discretionaryTaskClass.<id>.<subKey> from the id's string form in lowercase, so keys
     * match however the stored id text was cased.
     */
    private String discretionaryTaskKey(Id id, String subKey) {
        return DISCRETIONARY_TASK_CLASS + DOT + id.toString().toLowerCase() + DOT + subKey;
    }
    
    /// Updates the configuration and associated task class properties of the specified engine object.
    /// @param engObjProps
    ///             engine object's properties   
    public void updateEngineObjectProperties(Properties engObjProps)
    {
        // Puts the serialized configuration first, then the task class id list; both are only set
        // on the given property collection, and this method does not save the engine object.
        engObjProps.putValue("CmAcmConfiguration", this.generateConfigurationString());
        engObjProps.putValue("CmAcmAssociatedTaskClassIdList", this.generateAssociatedTaskClassIdList());
    }

    /**
     * Copies the ids in list order into a new engine IdList, duplicates included.
     */
    private IdList generateAssociatedTaskClassIdList()
    {
        IdList idlist = Factory.IdList.createList();
        for (Iterator<Id> idsIt = this.taskClassIds.iterator(); idsIt.hasNext();)
        {
            idlist.add(idsIt.next());
        }
        return idlist;
    }
    
    /**
     * Writes workflow name and type keys for each listed class that has a discretionary workflow,
     * in the key form loadTaskClasses reads; classes without an entry get no keys.
     */
    private void saveDiscretionaryTaskWorklows(java.util.Properties props)
    {
        for (Iterator<Id> i = this.taskClassIds.iterator(); i.hasNext();)
        {
            Id id = i.next();
            if (this.discretionaryTaskWorkflows.containsKey(id))
            {
                WorkflowInfo wfInfo = this.discretionaryTaskWorkflows.get(id);
                props.setProperty(discretionaryTaskKey(id, WORKFLOW), wfInfo.getName());
                props.setProperty(discretionaryTaskKey(id, WORKFLOW_TYPE), wfInfo.getType().stringValue());
            }
        }
    }
    
    /**
     * Builds a fresh Properties set from the current fields and serializes it with
     * Properties.store into text the loading constructor can read back. Null fields are skipped,
     * so their keys are absent, which the loader turns back into null. Properties is hash based,
     * so the key order in the text does not follow the order of the calls below.
     */
    public String generateConfigurationString() {
        java.util.Properties props = new java.util.Properties();
        
        props.setProperty(INSTANCE_FOLDER_STRUCTURE, Integer.toString(instanceFolderStructure));
        if (identifierFormat != null) {
            props.setProperty(IDENTIFIER_FORMAT, identifierFormat);
        }
        if (nameFormat != null) {
            props.setProperty(NAME_FORMAT, nameFormat);
        }
        if (xpdlVersionID != null) {
            props.setProperty(XPDL_VERSION_ID, xpdlVersionID);
        }

        if (casePage != null) {
            props.setProperty(CASE_PAGE, casePage);
        }
        if (caseCreationPage != null) {
            props.setProperty(CASE_CREATION_PAGE, caseCreationPage);
        }
        if (caseSplitPage != null) {
            props.setProperty(CASE_SPLIT_PAGE, caseSplitPage);
        }
        saveRoleCasePages(props);
        
        // Save pageViewType with name and type
        String pageViewTypes_value = EMPTY_STRING;
        for (int i = 0; i < pageViewTypes.size(); i++) {
            if (i == 0) {
                pageViewTypes_value = pageViewTypes.get(i).getType().stringValue();
            } else {
                pageViewTypes_value = pageViewTypes_value + COMMA + pageViewTypes.get(i).getType().stringValue();
            }
            pageViewTypes.get(i).saveToProps(props);
        }

        // Persist properties
        if (!pageViewTypes_value.equalsIgnoreCase(EMPTY_STRING)) {
            props.setProperty(PAGE_VIEW_TYPES, pageViewTypes_value);
        }

        // Written unconditionally; the constructors and setter keep the field non-null, and
        // Properties.setProperty would throw on a null value.
        props.setProperty(CASE_TITLE_PROPERTY_NAME, caseTitlePropertyName);
        
        if (this.dynamicTaskClassName != null) {
            props.setProperty(DYNAMIC_TASK_CLASS_NAME, this.dynamicTaskClassName);
        }
        
        if (this.dynamicTaskSupport != null) {
            props.setProperty(DYNAMIC_TASK_SUPPORT, this.dynamicTaskSupport);
        }
        

        if (this.dynamicTaskStepPage != null) {
            props.setProperty(DYNAMIC_TASK_STEP_PAGE, this.dynamicTaskStepPage);
        }

        if (this.dynamicTaskStepPageName != null) {
            props.setProperty(DYNAMIC_TASK_STEP_PAGE_NAME, this.dynamicTaskStepPageName);
        }

        
        saveViewIds(props);
        saveRuleIds(props);
        
        if (this.defaultViewReferenceName != null) {
            props.setProperty(DEFAULT_VIEW_REFERENCE_NAME, this.defaultViewReferenceName);
        }
        
        if (this.externalDocumentsSupport != null) {
            props.setProperty(EXTERNAL_DOCUMENTS_SUPPORT, this.externalDocumentsSupport);
        }

        if (this.boxCollaborationSupport != null) {
            props.setProperty(BOX_COLLABORATION_SUPPORT, this.boxCollaborationSupport);
        }
        
        if (this.copyExternalDocumentTitle != null) {
            props.setProperty(COPY_EXTERNAL_DOCUMENT_TITLE, this.copyExternalDocumentTitle);
        }
        
        if (this.autoLaunchCasesSupport != null) {
            props.setProperty(AUTO_LAUNCH_CASE__SUPPORT, this.autoLaunchCasesSupport);
        }
        
        saveTaskDefaultViewReferenceNames(props);
        saveProcessPageTypes(props);
        saveCshsPageMapping(props);
        saveTaskPropertiesOrder(props);
        
        // Guarded because saveAuditableBusinessObjectProperties passes the field straight to
        // setProperty, which does not accept null.
        if (this.auditableBusinessObjectProperties != null) {
            saveAuditableBusinessObjectProperties(props);
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        try {
            // With a null comment argument, store writes only its timestamp comment line before
            // the entries, and the loader skips comment lines.
            props.store(out, null);
        } catch (IOException e) {
            // Storing to an in-memory stream is not expected to fail.
            throw new RuntimeException(e);
        }
        
        CaseMgmtLogger.trace(logger, "deploy case configuration contents: " + out.toString());
        return out.toString();
    }

    /// Gets the instance folder structure which dictates how case instance folders should get nested under
    /// the their parent case type or solution folder.
    /// @return
    ///          One of the INSTANCE_FOLDER_STRUCTURE constants
    public int getInstanceFolderStructure(){
        return this.instanceFolderStructure;
    }

    /// Sets the instance folder structure which dictates how case instance folders should get nested under
    /// the their parent case type or solution folder.
    /// @param val 
    ///          One of the INSTANCE_FOLDER_STRUCTURE constants
    public void setInstanceFolderStructure(int val)
    {
        // No range check is made; a value outside 1 to 3 is stored and written back as given.
        this.instanceFolderStructure = val;
    }

    /// Gets the identifier format. This format is used to render a case identifier.
    /// @return
    ///          identifier format
    public String getIdentifierFormat() {
        return this.identifierFormat;
    }
    
    /// Sets the identifier format. This format is used to render a case identifier.
    /// @param val
    ///          identifier format
    public void setIdentifierFormat(String val) {
        this.identifierFormat = val;
    }
    
    /// Gets the name format. This format is used to render a case instance folder name,
    /// replacing variables in braces with their current values.
    /// @return
    ///          name format
    public String getNameFormat() {
        return this.nameFormat;
    }
    
    /// Sets the name format. This format is used to render a case instance folder name,
    /// replacing variables in braces with their current values.
    /// @param val
    ///          name format
    public void setNameFormat(String val) {
        this.nameFormat = val;
    }
    
    public String getXpdlVersionID() {
        return this.xpdlVersionID;
    }
    
    public void setXpdlVersionID(String val) {
        this.xpdlVersionID = val;
    }
    
    /**
     * Returns a new list on each call, so callers may change it without affecting this
     * configuration.
     */
    public List<Id> getTaskClassIds() {
        List<Id> ids = new ArrayList<Id>();
        ids.addAll(this.taskClassIds);
        return ids;
    }
    
    /**
     * Answers from the set, not the list, so the check costs the same however many classes are
     * listed.
     */
    public boolean containsTaskClass(Id clsId) {
        return this.taskClassIdSet.contains(clsId);
    }
    
    /**
     * Null when no discretionary workflow is recorded for the class, including classes that are
     * not in the list.
     */
    public String getDiscretionaryTaskWorkflow(final Id clsId) {
        String wfName = null;
        final WorkflowInfo info = this.discretionaryTaskWorkflows.get(clsId);
        
        if (info != null) {
            wfName = info.getName();            
        }

        return wfName;
    }
    
    /**
     * Same lookup as getDiscretionaryTaskWorkflow, returning the recorded type or null.
     */
    public WorkflowType getDiscretionaryTaskWorkflowType(final Id clsId) {
        WorkflowType wfType = null;
        final WorkflowInfo info = this.discretionaryTaskWorkflows.get(clsId);
        
        if (info != null) {
            wfType = info.getType();
        }

        return wfType;
    }
    
    /**
     * Appends the id only when the set lacks it, so repeated calls keep one copy, and then removes
     * any discretionary workflow recorded for it, whether or not it was already listed.
     */
    public void addTaskClassAndClearDiscretionaryWorkflow(Id clsId)
    {
        if (!this.taskClassIdSet.contains(clsId))
        {
            this.taskClassIds.add(clsId);
            this.taskClassIdSet.add(clsId);
        }
        
        if (this.discretionaryTaskWorkflows.containsKey(clsId))
        {
            this.discretionaryTaskWorkflows.remove(clsId);
        }
    }
    
    /**
     * Replaces the id list with referencedIds in the given order. Workflow entries of current ids
     * absent from the new list are dropped first, so ids that stay keep their workflows.
     * Duplicates in referencedIds stay in the list, and so in the saved IdList, while the set
     * holds each once; e.g. [A, B, A] gives three list entries and two set entries.
     */
    public void replaceReferencedTaskClasses(List<Id> referencedIds)
    {
        // remove discretionary workflows from unreferenced classes
        Set<Id> referencedIdsSet = new HashSet<Id>();
        referencedIdsSet.addAll(referencedIds);
        for (Iterator<Id> idsIt = this.taskClassIds.iterator(); idsIt.hasNext();)
        {
            Id id = idsIt.next();
            if (!referencedIdsSet.contains(id))
            {
                this.discretionaryTaskWorkflows.remove(id);
            }
        }
        
        this.taskClassIds.clear();
        this.taskClassIdSet.clear();
        this.taskClassIds.addAll(referencedIds);
        this.taskClassIdSet.addAll(this.taskClassIds);
    }
    
    /**
     * Returns the stored list itself, which is unmodifiable after loading or setPageViewTypes,
     * though the PageViewType objects inside it stay mutable.
     */
    public List<PageViewType> getPageViewTypes() {
        return pageViewTypes;
    }

    public void setPageViewTypes(List<PageViewType> val) {
        // Wraps the given list without copying, so later changes to the caller's list show
        // through; the unmodifiable view keeps the list it cached on its first getPageViewTypes
        // call.
        this.pageViewTypes = Collections.unmodifiableList(val);
    }

    /**
     * Each comma-separated value goes through CaseViewType.fromStringValue and then loads its own
     * keys, keeping the listed order; a missing key keeps the empty default list.
     */
    private void loadPageViewTypes(final java.util.Properties props) {
        if (props.getProperty(PAGE_VIEW_TYPES) != null) {

            String[] viewTypes = props.getProperty(PAGE_VIEW_TYPES).split(COMMA);
            List<PageViewType> tempPageViewTypes = new ArrayList<PageViewType>();
            for (int i = 0; i < viewTypes.length; i++) {
                tempPageViewTypes.add(new PageViewType(
                        CaseViewType.fromStringValue(viewTypes[i]), props));
            }
            this.pageViewTypes = Collections.unmodifiableList(tempPageViewTypes);
        }
    }
    
    public String getCaseCreationPage()
    {
        return caseCreationPage;
    }

    public void setCaseCreationPage(String caseCreationPage)
    {
        this.caseCreationPage = caseCreationPage;
    }
    
    public String getCaseSplitPage()
    {
        return caseSplitPage;
    }

    public void setCaseSplitPage(String caseSplitPage)
    {
        this.caseSplitPage = caseSplitPage;
    }

    public String getCasePage()
    {
        return casePage;
    }

    public void setCasePage(String casePage)
    {
        this.casePage = casePage;
    }
    
    /**
     * Scans every key for the casePage. prefix and splits with limit 2, so the role is everything
     * after the first dot: casePage.manager gives role manager and casePage.a.b gives role a.b.
     * The bare casePage key lacks the dot and is skipped, and caseSplitPage does not match the
     * prefix.
     */
    private void loadRoleCasePages(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(CASE_PAGE + DOT)) {
                // split takes a regex, so the dot is escaped with a backslash to match a literal
                // dot.
                String role = key.split("\\" + DOT, 2)[1];
                String casePage = props.getProperty(key);
                this.roleCasePages.put(role, casePage);
            }
        }
    }

    /**
     * Writes one casePage.<role> key per map entry, the inverse of loadRoleCasePages.
     */
    private void saveRoleCasePages(final java.util.Properties props) {
        for (Iterator i = roleCasePages.keySet().iterator(); i.hasNext(); ) {
            String role = (String) i.next();
            String casePage = roleCasePages.get(role);
            props.setProperty(CASE_PAGE + DOT + role, casePage);
        }
    }
    
    /**
     * Looks up only the role map; the default casePage is not used as a fallback here.
     */
    public String getCasePage(final String role)
    {
        // if a case page has been defined for the specified role,
        // return its value, otherwise null will be returned
        return roleCasePages.get(role);
    }
    
    /**
     * Returns the backing map, not a copy; changes made through it alter what saveRoleCasePages
     * later writes.
     */
    public Map<String, String> getRoleCasePages() {
        return roleCasePages;
    }

    /**
     * Adds or replaces the page for one role; clearRoleCasePages removes all of them.
     */
    public void setCasePage(String role, String casePage)
    {
        roleCasePages.put(role, casePage);
    }
    
    public void setCaseTitlePropertyName(String name)
    {
        // Null or empty names become CmAcmCaseIdentifier, so this setter never stores an empty
        // title name.
        if (name == null || name.equalsIgnoreCase(EMPTY_STRING))
        {
            name = "CmAcmCaseIdentifier";
        }
        this.caseTitlePropertyName = name;
    }
    
    public String getCaseTitlePropertyName()
    {
        // Repairs a null or empty value loaded from the configuration text by storing
        // CmAcmCaseIdentifier, so even a read through the Unmodifiable view can change this field.
        if (this.caseTitlePropertyName == null || this.caseTitlePropertyName.equalsIgnoreCase(EMPTY_STRING))
        {
            this.caseTitlePropertyName = "CmAcmCaseIdentifier";
        }
        return this.caseTitlePropertyName;  
    }
    
    public void setDynamicTaskClassName(String name)
    {
        this.dynamicTaskClassName = name;
    }
    
    public String getDynamicTaskClassName()
    {
        return this.dynamicTaskClassName;
    }
    
    public void setDynamicTaskSupport(boolean hasSupport)
    {
        // Stored as the text true or false, the same form the loader keeps from the configuration.
        this.dynamicTaskSupport = Boolean.toString(hasSupport);
    }
    
    public boolean getDynamicTaskSupport()
    {
        // Parsed on each call without trimming, so null, " true" or any text other than true in
        // some letter case gives false.
        return Boolean.parseBoolean(this.dynamicTaskSupport);
    }

    public String getDynamicTaskStepPage()
    {
        return dynamicTaskStepPage;
    }

    public void setDynamicTaskStepPage(String dynamicTaskStepPage)
    {
        this.dynamicTaskStepPage = dynamicTaskStepPage;
    }

    public String getDynamicTaskStepPageName() {
        return dynamicTaskStepPageName;
    }

    public void setDynamicTaskStepPageName(String dynamicTaskStepPageName) {
        this.dynamicTaskStepPageName = dynamicTaskStepPageName;
    }

    /**
     * Keeps the text between the first and second dot as the reference name, e.g. view.caseView
     * maps caseView to the stored id string.
     */
    private void loadViewIds(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(VIEW + DOT)) {
                // No split limit is given, so only segment 1 of the key is used as the reference
                // name.
                String referenceName = key.split("\\" + DOT)[1];
                String viewId = props.getProperty(key);
                this.viewIds.put(referenceName, viewId);
            }
        }
    }

    /**
     * Writes one view.<referenceName> key per map entry; the order of entries follows the hash
     * map.
     */
    private void saveViewIds(final java.util.Properties props) {
        for (Iterator i = viewIds.keySet().iterator(); i.hasNext(); ) {
            String referenceName = (String) i.next();
            String viewId = viewIds.get(referenceName);
            props.setProperty(VIEW + DOT + referenceName, viewId);
        }
    }
    
    /**
     * Stores the id's string form, which getViewId turns back into an Id.
     */
    public void setViewId(final String referenceName, final Id viewId)
    {
        this.viewIds.put(referenceName, viewId.toString());
    }
    
    /**
     * Wraps the stored text in a new Id on each call, so callers never share an instance.
     */
    public Id getViewId(final String referenceName)
    {
        String viewId = this.viewIds.get(referenceName);
        return new Id(viewId);
    }
    
    /**
     * Same parsing as loadViewIds, for rule.<referenceName> keys.
     */
    private void loadRuleIds(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(RULE + DOT)) {
                String referenceName = key.split("\\" + DOT)[1];
                String ruleId = props.getProperty(key);
                this.ruleIds.put(referenceName, ruleId);
            }
        }
    }

    private void saveRuleIds(final java.util.Properties props) {
        for (Iterator i = ruleIds.keySet().iterator(); i.hasNext(); ) {
            String referenceName = (String) i.next();
            String ruleId = ruleIds.get(referenceName);
            props.setProperty(RULE + DOT + referenceName, ruleId);
        }
    }
    
    /**
     * Each clear method empties one map, so the next generateConfigurationString writes none of
     * its keys.
     */
    public void clearRuleIds() {
        this.ruleIds.clear();
    }
    
    public void clearViewIds() {
        this.viewIds.clear();
    }

    public void clearRoleCasePages() {
        this.roleCasePages.clear();
    }

    public void setRuleId(final String referenceName, final Id ruleId)
    {
        this.ruleIds.put(referenceName, ruleId.toString());
    }
    
    public Id getRuleId(final String referenceName)
    {
        final String ruleId = this.ruleIds.get(referenceName);
        return new Id(ruleId);
    }

    public void setDefaultViewReferenceName(String referenceName) {
        this.defaultViewReferenceName = referenceName;
    }

    public String getDefaultViewReferenceName() {
        return this.defaultViewReferenceName;
    }

    public void setExternalDocumentsSupport(boolean hasSupport) {
        this.externalDocumentsSupport = Boolean.toString(hasSupport);
    }

    /**
     * Trims the stored text in place, then parses it; null or anything other than true in some
     * letter case gives false, while " true " gives true.
     */
    public boolean getExternalDocumentsSupport() {
        if (this.externalDocumentsSupport != null && this.externalDocumentsSupport.length() > 0) {
            this.externalDocumentsSupport = this.externalDocumentsSupport.trim();
        }
        return Boolean.parseBoolean(this.externalDocumentsSupport);
    }

    public void setCopyExternalDocumentTitle(boolean copyExternalDocumentTitle) {
        this.copyExternalDocumentTitle = Boolean.toString(copyExternalDocumentTitle);
    }

    public void setBoxCollaborationSupport(boolean hasSupport) {
        this.boxCollaborationSupport = Boolean.toString(hasSupport);
    }

    /**
     * Same trim-then-parse rule as getExternalDocumentsSupport, applied to
     * boxCollaborationSupport.
     */
    public boolean getBoxCollaborationSupport() {
        if (this.boxCollaborationSupport != null && this.boxCollaborationSupport.length() > 0) {
            this.boxCollaborationSupport = this.boxCollaborationSupport.trim();
        }
        return Boolean.parseBoolean(this.boxCollaborationSupport);
    }

    /**
     * Same trim-then-parse rule as getExternalDocumentsSupport, applied to
     * copyExternalDocumentTitle.
     */
    public boolean getCopyExternalDocumentTitle() {
        if (this.copyExternalDocumentTitle != null && this.copyExternalDocumentTitle.length() > 0) {
            this.copyExternalDocumentTitle = this.copyExternalDocumentTitle.trim();
        }
        return Boolean.parseBoolean(this.copyExternalDocumentTitle);
    }

    public void setAutoLaunchCasesSupport(boolean hasSupport) {
        this.autoLaunchCasesSupport = Boolean.toString(hasSupport);
    }

    /**
     * Same trim-then-parse rule as getExternalDocumentsSupport, applied to autoLaunchCasesSupport.
     */
    public boolean getAutoLaunchCasesSupport() {
        if (this.autoLaunchCasesSupport != null && this.autoLaunchCasesSupport.length() > 0) {
            this.autoLaunchCasesSupport = this.autoLaunchCasesSupport.trim();
        }
        return Boolean.parseBoolean(this.autoLaunchCasesSupport);
    }

    /**
     * Maps each taskDefaultView.<taskType> key to its view reference name, keeping only the
     * segment between the first and second dot as the task type.
     */
    private void loadTaskDefaultViewReferenceNames(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(TASK_DEFAULT_VIEW + DOT)) {
                String taskTypeName = key.split("\\" + DOT)[1];
                String defaultViewReferenceName = props.getProperty(key);
                this.taskDefaultViewReferenceNames.put(taskTypeName, defaultViewReferenceName);
            }
        }
    }

    /**
     * Writes one taskDefaultView.<taskType> key per entry, the inverse of the loader.
     */
    private void saveTaskDefaultViewReferenceNames(final java.util.Properties props) {
        for (Iterator i = taskDefaultViewReferenceNames.keySet().iterator(); i.hasNext(); ) {
            String taskTypeName = (String) i.next();
            String defaultViewReferenceName = taskDefaultViewReferenceNames.get(taskTypeName);
            props.setProperty(TASK_DEFAULT_VIEW + DOT + taskTypeName, defaultViewReferenceName);
        }
    }
    
    /**
     * Adds or replaces one task type's default; entries loaded from the configuration stay unless
     * overwritten here.
     */
    public void setTaskDefaultViewReferenceNames(final String taskTypeName, final String defaultViewReferenceName){
        this.taskDefaultViewReferenceNames.put(taskTypeName, defaultViewReferenceName);
    }
    
    public String getTaskDefaultViewReferenceNames(final String taskTypeName){
        String taskDefaultViewReferenceName = this.taskDefaultViewReferenceNames.get(taskTypeName);
        return taskDefaultViewReferenceName;
    }
    
    /**
     * Fills processPageTypeNames from processPage.<taskType> keys, tracing each pair read between
     * entry and exit log lines.
     */
    private void loadProcessPageTypes(final java.util.Properties props) {
        CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "loadProcessPageTypes");
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(DEFAULT_PROCESS_PAGE + DOT)) {
                String taskTypeName = key.split("\\" + DOT)[1];
                String defaultProcessPageTypeName = props.getProperty(key);
                CaseMgmtLogger.trace(logger, "loadProcessPageTypes: taskTypeName = " + taskTypeName + " defaultProcessPageTypeName = " + defaultProcessPageTypeName);
                this.processPageTypeNames.put(taskTypeName, defaultProcessPageTypeName);
            }
        }
        CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "loadProcessPageTypes");
    }

    /**
     * Writes one processPage.<taskType> key per entry, tracing each pair written.
     */
    private void saveProcessPageTypes(final java.util.Properties props) {
        CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "saveProcessPageTypes");
        for (Iterator i = processPageTypeNames.keySet().iterator(); i.hasNext(); ) {
            String taskTypeName = (String) i.next();
            String defaultProcessPageTypeName = processPageTypeNames.get(taskTypeName);
            CaseMgmtLogger.trace(logger, "saveProcessPageTypes: taskTypeName = " + taskTypeName + " defaultProcessPageTypeName = " + defaultProcessPageTypeName);
            props.setProperty(DEFAULT_PROCESS_PAGE + DOT + taskTypeName, defaultProcessPageTypeName);
        }
        CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "saveProcessPageTypes");
    }
    
    /**
     * A null page type is replaced by CmAcmPROCESS_DEFAULT_PAGE before storing, so a task type set
     * here never looks up as null; each call is logged at info level.
     */
    public void setProcessPageType(final String taskTypeName, String processPageType)
    {
        CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "setProcessPageType");
        if (processPageType == null)
            processPageType = "CmAcmPROCESS_DEFAULT_PAGE";
        
        CaseMgmtLogger.info(logger, this.getClass().getCanonicalName(), "process taskTypeName = "+taskTypeName+" processPageType = "+processPageType);
        this.processPageTypeNames.put(taskTypeName, processPageType);
        CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "setProcessPageType");
    }
    
    /**
     * Null for task types with no entry, whether loaded or set.
     */
    public String getProcessPageTypeName(final String taskTypeName)
    {
        final String processPageTypeName = this.processPageTypeNames.get(taskTypeName);
        return processPageTypeName;
    }
    
    public void clearCshsPageMapping() {
        this.cshsViewsPageMapping.clear();
    }
    
    /**
     * Adds one entry per CshsType keyed by display name, a later equal name replacing an earlier
     * one; existing entries are not removed, so call clearCshsPageMapping first to replace the
     * whole mapping. A null argument or null list changes nothing.
     */
    public void setCshsPageMapping(ClientSideHumanServicesType clientSideHumanServices){
        if (clientSideHumanServices != null && clientSideHumanServices.getCshs() != null) {
            List<CshsType> cshsViews = clientSideHumanServices.getCshs();
            for (Iterator<CshsType> i = cshsViews.iterator(); i.hasNext(); ) {
                CshsType cshs = i.next();
                this.cshsViewsPageMapping.put(cshs.getDisplayName(), cshs.getAdapterPage());
            }
        }
    }
    
    /**
     * Adds or replaces the order text for one task type; clearTaskPropertiesOrder removes all
     * entries.
     */
    public void setTaskPropertiesOrder(final String taskTypeName, final String value){
        this.taskPropertiesOrderMap.put(taskTypeName, value);
    }
    
    public String getTaskPropertiesOrder(final String taskTypeName){
    	String propertiesOrderValue = this.taskPropertiesOrderMap.get(taskTypeName);
        return propertiesOrderValue;
    }
    
    public String getAdapterPageTypeName(String viewName)
    {
        final String adapterPageTypeId = this.cshsViewsPageMapping.get(viewName);
        return adapterPageTypeId;
    }
    
    /**
     * Writes one cshs.<displayName> key per mapping entry for loadCshsPageMapping to read back.
     */
    private void saveCshsPageMapping(final java.util.Properties props){
        for (Iterator i = cshsViewsPageMapping.keySet().iterator(); i.hasNext(); ) {
            String displayName = (String) i.next();
            String adapterPage = cshsViewsPageMapping.get(displayName);
            props.setProperty(CSHS + DOT + displayName, adapterPage);
        }
    }
    
    /**
     * Keeps the text between the first and second dot as the display name and the value as the
     * adapter page.
     */
    private void loadCshsPageMapping(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(CSHS + DOT)) {
                String displayName = key.split("\\" + DOT)[1];
                String adapterPage = props.getProperty(key);
                this.cshsViewsPageMapping.put(displayName, adapterPage);
            }
        }
    }
    
    /**
     * Writes one taskPropertiesOrder.<taskName> key per map entry.
     */
    private void saveTaskPropertiesOrder(final java.util.Properties props){
        for (Iterator i = taskPropertiesOrderMap.keySet().iterator(); i.hasNext(); ) {
            String taskName = (String) i.next();
            String propertiesOrder = taskPropertiesOrderMap.get(taskName);
            props.setProperty(TASK_PROPERTIES_ORDER + DOT + taskName, propertiesOrder);
        }
    }
    
    /**
     * Keeps the text between the first and second dot as the task name and the value as its order
     * text.
     */
    private void loadTaskPropertiesOrder(final java.util.Properties props) {
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith(TASK_PROPERTIES_ORDER + DOT)) {
                String taskName = key.split("\\" + DOT)[1];
                String propertiesOrder = props.getProperty(key);
                this.taskPropertiesOrderMap.put(taskName, propertiesOrder);
            }
        }
    }
    
    public void clearTaskPropertiesOrder() {
        this.taskPropertiesOrderMap.clear();
    }
    
    public String getAuditableBusinessObjectProperties() {
        return auditableBusinessObjectProperties;
    }

    public void setAuditableBusinessObjectProperties(String auditableBusinessObjectProperties) {
        this.auditableBusinessObjectProperties = auditableBusinessObjectProperties;
    }

    /**
     * Public helper that writes the field under auditableBusinessObjects; the field must be
     * non-null, as generateConfigurationString checks, because setProperty rejects null.
     */
    public void saveAuditableBusinessObjectProperties(final java.util.Properties props){
        props.setProperty(AUDITABLE_BUSINESS_OBJECT_PROPERTIES, auditableBusinessObjectProperties);
    }
    
    /**
     * Read-only view over the outer configuration: each getter forwards to the live object, so
     * later setter calls on it show through; only the page view type list is cached.
     */
    private class UnmodifiableImpl
            implements Unmodifiable
    {
        /**
         * Built on the first getPageViewTypes call and reused on every later call.
         */
        private List<UnmodifiablePageViewType> unmodPVTs;
        
        UnmodifiableImpl()
        {
        }
        
        public int getInstanceFolderStructure()
        {
            return CaseConfiguration.this.getInstanceFolderStructure();
        }
    
        public String getIdentifierFormat() {
            return CaseConfiguration.this.getIdentifierFormat();
        }
        
        public String getNameFormat() {
            return CaseConfiguration.this.getNameFormat();
        }
        
        public String getXpdlVersionID() {
            return CaseConfiguration.this.getXpdlVersionID();
        }
        
        public List<Id> getTaskClassIds() {
            return CaseConfiguration.this.getTaskClassIds();
        }
        
        public boolean containsTaskClass(final Id clsId) {
            return CaseConfiguration.this.containsTaskClass(clsId);
        }
        
        public String getDiscretionaryTaskWorkflow(final Id clsId) {
            return CaseConfiguration.this.getDiscretionaryTaskWorkflow(clsId);
        }
        
        public WorkflowType getDiscretionaryTaskWorkflowType(final Id clsId) {
            return CaseConfiguration.this.getDiscretionaryTaskWorkflowType(clsId);
        }
        
        public List<UnmodifiablePageViewType> getPageViewTypes() {
            // Wraps each PageViewType in its own read-only facade once; a later setPageViewTypes
            // on the outer object is not reflected in this cached list.
            if (this.unmodPVTs == null) {
                List<UnmodifiablePageViewType> tempUnmodPVTs = new ArrayList<UnmodifiablePageViewType>();
                List<PageViewType> pvts = CaseConfiguration.this.getPageViewTypes();
                if (pvts != null) 
                {
                    for (Iterator<PageViewType> it = pvts.iterator(); it.hasNext();) 
                    {
                        PageViewType pvt = it.next();
                        tempUnmodPVTs.add(pvt.getUnmodifiable());
                    }
                }
                this.unmodPVTs = Collections.unmodifiableList(tempUnmodPVTs);
            }
            return this.unmodPVTs;
        }
        
        public String getCaseCreationPage()
        {
            return CaseConfiguration.this.getCaseCreationPage();
        }

        public String getCaseSplitPage()
        {
            return CaseConfiguration.this.getCaseSplitPage();
        }

        public String getCasePage()
        {
            return CaseConfiguration.this.getCasePage();
        }

        public String getCasePage(String role)
        {
            return CaseConfiguration.this.getCasePage(role);
        }

        /**
         * Forwards the outer object's backing map, so this view returns the same modifiable map.
         */
        public Map<String, String> getRoleCasePages ()
        {
            return CaseConfiguration.this.getRoleCasePages();
        }

        public String getCaseTitlePropertyName()
        {
            // Forwards to the outer getter, which may store CmAcmCaseIdentifier on the outer
            // object when the field is empty.
            return CaseConfiguration.this.getCaseTitlePropertyName();
        }
        
        public String getDynamicTaskClassName()
        {
            return CaseConfiguration.this.getDynamicTaskClassName();  
        }
        
        public boolean getDynamicTaskSupport()
        {
            return CaseConfiguration.this.getDynamicTaskSupport();
        }

        public String getDynamicTaskStepPage()
        {
            return CaseConfiguration.this.getDynamicTaskStepPage();
        }

        public String getDynamicTaskStepPageName()
        {
            return CaseConfiguration.this.getDynamicTaskStepPageName();
        }

        public Id getViewId(String referenceName) {
            return CaseConfiguration.this.getViewId(referenceName);
        }

        public Id getRuleId(String referenceName) {
            return CaseConfiguration.this.getRuleId(referenceName);
        }

        public String getDefaultViewReferenceName() {
            return CaseConfiguration.this.getDefaultViewReferenceName();
        }

        public boolean getExternalDocumentsSupport() {
            return CaseConfiguration.this.getExternalDocumentsSupport();
        }
        
        public boolean getBoxCollaborationSupport() {
            return CaseConfiguration.this.getBoxCollaborationSupport();
        }

        public boolean getCopyExternalDocumentTitle(){
            return CaseConfiguration.this.getCopyExternalDocumentTitle();
        }
        
        public boolean getAutoLaunchCasesSupport() {
            return CaseConfiguration.this.getAutoLaunchCasesSupport();
        }

        public String getTaskDefaultViewReferenceName(final String taskTypeName){
            return CaseConfiguration.this.getTaskDefaultViewReferenceNames(taskTypeName);
        }
        
        public String getProcessPageTypeName(final String taskTypeName){
            return CaseConfiguration.this.getProcessPageTypeName(taskTypeName);
        }
        
        public String getAdapterPageTypeName(String viewName)
        {
            return CaseConfiguration.this.getAdapterPageTypeName(viewName);
        }  
        
        public String getTaskPropertiesOrder(final String taskTypeName){
            return CaseConfiguration.this.getTaskPropertiesOrder(taskTypeName);
        }

    }
    
    /// An unmodifiable view of a PageViewType instance.
    public interface UnmodifiablePageViewType {

       /// Gets the page view type.
       /// @return
       ///          type
       CaseViewType getType();

       /// Gets the properties.
       /// @return
       ///          properties
       List<String> getProperties();

       /// Gets the groups.
       /// @return
       ///          groups
       List<UnmodifiablePageViewTypeGroup> getGroups();
    }

    /// An unmodifiable view of a PageViewTypeGroup instance.
    public interface UnmodifiablePageViewTypeGroup {

        /// Gets the properties.
        /// @return
        ///          properties
        List<String> getProperties();

        /// Gets the initial open state.
        /// @return
        ///          initial open state
        String getInitialOpenState();

        /// Gets the initial open state boolean value.
        /// @return
        ///          initial open state boolean value
        boolean getInitialOpenStateBoolean();

        /// Gets the group name.
        /// @return
        ///          group name
        String getName();

        /// Gets the localized name of group.
        /// @return
        ///          localized group name
        String getLocalizedName(String ctName, String solName, Locale locale);

        /// Gets the type.
        /// @return 
        ///           type
        CaseViewType getType();
    }

    /// An unmodifiable view of a CaseConfiguration instance.
    public interface Unmodifiable {

        /// Gets the instance folder structure which dictates how instance folders should get nested under
        /// their parent case type or solution folder.
        /// @return
        ///          One of the INSTANCE_FOLDER_STRUCTURE constants
        int getInstanceFolderStructure();
        
        /// Gets the identifier format. This format is used to render a case identifier.
        /// @return
        ///          identifier format
        String getIdentifierFormat();
        
        /// Gets the name format. This format is used to render a case instance folder name,
        /// replacing variables in braces with their current values.
        /// @return
        ///          name format
        String getNameFormat();
        
        /**
         * The implementation in this class returns the raw value, which is null when the
         * configuration text had no xpdlVersionID key.
         */
        String getXpdlVersionID();
        
        /**
         * The implementation in this class returns a fresh copy of the id list on each call.
         */
        List<Id> getTaskClassIds();
        
        boolean containsTaskClass(Id clsId);
        
        /**
         * Null when no discretionary workflow is recorded for the class.
         */
        String getDiscretionaryTaskWorkflow(Id clsId);
        
        WorkflowType getDiscretionaryTaskWorkflowType(Id clsId);
        
        /**
         * The implementation in this class builds the facade list once and returns the same list
         * afterwards.
         */
        List<UnmodifiablePageViewType> getPageViewTypes();
        
        String getCaseCreationPage();
        
        String getCaseSplitPage();
        
        String getCasePage();
        
        /**
         * Null when no page is set for the role; the default page is not used as a fallback.
         */
        String getCasePage(final String role);
        
        /// Gets the case pages by role
        /// @return
        ///          case pages keyed by role
        Map<String, String> getRoleCasePages();
        
        /**
         * Never null or empty from this class's implementation, which substitutes
         * CmAcmCaseIdentifier.
         */
        String getCaseTitlePropertyName();
        
        String getDynamicTaskClassName(); 
        
        /**
         * False unless the stored text is exactly true in some letter case, with no trimming.
         */
        boolean getDynamicTaskSupport();

        String getDynamicTaskStepPage();
        
        String getDynamicTaskStepPageName();

        /// Gets the identifier of a view design node.
        /// @param referenceName
        ///          reference name
        /// @return
        ///          view identifier
        Id getViewId(final String referenceName);
        
        /// Gets the identifier of a rule design node.
        /// @param referenceName
        ///          reference name
        /// @return
        ///          rule identifier
        Id getRuleId(final String referenceName);

        String getDefaultViewReferenceName();
        /**
         * These flags trim the stored text and treat null or any value other than true as false.
         */
        boolean getExternalDocumentsSupport();
        boolean getBoxCollaborationSupport();
        boolean getCopyExternalDocumentTitle();
        boolean getAutoLaunchCasesSupport();
        /// Gets the default view reference name for the specified task type.
        /// @param taskTypeName
        ///          task type name
        /// @return
        ///          default view reference name
        String getTaskDefaultViewReferenceName(final String taskTypeName);
        
        /// Return the process page type name for a given task type
        /// @param taskTypeName
        /// @return
        ///          process page type for that task type name
        String getProcessPageTypeName(final String taskTypeName);
        
        /// Return the Adapter Page Type Id for a given view name
        /// @param viewName
        /// @return
        ///          Adapter Page Type Id for that view name
        String getAdapterPageTypeName(final String viewName);
        
        /// Return the Task Properties Order for a given task and it's step type name.
        /// @param taskTypeName
        /// @return
        ///          task properties order Value for that task type name
        String getTaskPropertiesOrder(final String taskTypeName);
    }

}
