/*
 * Reads a solution's settings from an engine object's properties, holds them in editable fields,
 * and writes them back. The constructor taking Properties parses the CmAcmConfiguration string as
 * properties-file text and fills the fields and the role page, page id and business object maps.
 * It then reads the remaining values, such as description, prefix and deployed case type
 * identifiers, straight from their own engine properties. updateEngineObjectProperties reverses
 * this: generateConfigurationString rebuilds the configuration text from the current fields, and
 * the direct properties are put back beside it. The nested Unmodifiable view, obtained through
 * getUnmodifiable or getUnmodifiableInstance, exposes only getters and reads the same live
 * instance.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.collection.StringList;
import com.filenet.api.core.Factory;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Represents the configuration data for a solution, parsed from the "CmAcmConfiguration" property of
 * the solution Engine Object.
 */
public final class SolutionConfiguration {
	
	/**
	 * Parses p through the Properties constructor and hands back only the read-only view, so the
	 * caller gets no reference to the setters; the view stays tied to that one parsed instance.
	 */
	public static Unmodifiable getUnmodifiableInstance(Properties p) {
		SolutionConfiguration sc = new SolutionConfiguration(p);
		return sc.getUnmodifiable();
	}
	
	/**
	 * Leaves every field at its declared default: most strings empty, the sequence number -1, the
	 * lock id, locale and workflow project id null, the case type list null, and the maps empty.
	 */
	public SolutionConfiguration() {		
	}

	public SolutionConfiguration(Properties p) {
		this();
		
		try {
			
			// The configuration is one string in properties-file syntax; when the engine property
			// holds null, every configuration-backed field keeps its declared default and only the
			// direct properties further down are read.
			String config = p.getStringValue("CmAcmConfiguration");
			if (config != null) {
				StringReader r = new StringReader(config);
				java.util.Properties props = new java.util.Properties();
				// load(Reader) applies properties-file rules: key=value or key:value lines,
				// comment lines, backslash escapes including Unicode escapes, and line
				// continuations.
				props.load(r);
				// Each getProperty here replaces the declared default, and getProperty returns
				// null for an absent key, so a key missing from the text leaves its field null
				// rather than empty.
				solutionDefinitionObjectStoreId = props.getProperty(SOLUTION_DEFINITION_OBJECT_STORE_ID);
				connectionProfileVersionID = props.getProperty(CONNECTION_PROFILE_VERSION_ID);
				solutionDefinitionVersionID = props.getProperty(SOLUTION_DEFINITION_VERSION_ID);
				processConfigVersionID = props.getProperty(PROCESS_CONFIG_VERSION_ID);
				testSolutionURL = props.getProperty(TEST_SOLUTION_URL);
				webAppId = props.getProperty(WEB_APP_ID);
				globalProcessConfigVersionID = props.getProperty(GLOBAL_PROCESS_CONFIG_VERSION_ID);
				cm8LibraryName = props.getProperty("CM8LibraryName");
				cm8SchemaName = props.getProperty("CM8SchemaName");
				cm8HostName = props.getProperty("CM8HostName");
				cm8PortNumber = props.getProperty("CM8HostPort");
				documentTypeNames = props.getProperty(DOCUMENT_TYPE_NAMES);
				itemTypeIds = props.getProperty(ITEM_TYPE_IDS);
				oneBPMAppName = props.getProperty(ONEBPM_APP_NAME);
				oneBPMAppAcronym = props.getProperty(ONEBPM_APP_ACRONYM);
				oneBPMAppDescription = props.getProperty(ONEBPM_APP_DESCRIPTION);
				oneBPMSnapshotID = props.getProperty(ONEBPM_SNAPSHOT_ID);
				oneBPMSnapshotName = props.getProperty(ONEBPM_SNAPSHOT_NAME);
				oneBPMSnapshotAcronym = props.getProperty(ONEBPM_SNAPSHOT_ACRONYM);
				// The three load helpers each scan every key of props, so where they sit among the
				// plain assignments does not change the result.
				loadRoleStaticPages(props);
				// A missing sequence key gives -1; a present but non-numeric value makes parseInt
				// throw NumberFormatException, which is not caught here and ends construction.
				solutionSaveSequenceNumber = props.getProperty(SOLUTION_SAVE_SEQUENCE_NUMBER) != null ?
						Integer.parseInt(props.getProperty(SOLUTION_SAVE_SEQUENCE_NUMBER)) : -1;
				loadPageIds(props);
				solutionDeployedVersion = props.getProperty(SOLUTION_DEPLOYED_VERSION);
				solutionLocksId = props.getProperty(SOLUTION_LOCKS_ID);
				deploymentLocale = props.getProperty(DEPLOYMENT_LOCALE);
				rosterName = props.getProperty(ROSTER_NAME);
				loadBusinessObjectProperties(props);
				workflowProjectId = props.getProperty(WORKFLOW_PROJECT_ID);
				// Boolean.parseBoolean yields true only for the text true in any letter case, so
				// an absent key, an empty value or any other text leaves the flag false.
				rolesSyncBPMTeams = Boolean.parseBoolean(props.getProperty(IS_ROLES_SYNC_BPM_TEAMS) == null
						? "false" : props.getProperty(IS_ROLES_SYNC_BPM_TEAMS));
	     	}
		
			// These values live as separate engine properties, not inside the configuration
			// string, and are read even when CmAcmConfiguration was null.
			mashupServerURI = p.getStringValue("CmAcmMashupServerURI");
			solutionDescription = p.getStringValue("Description");
			solutionPrefix = p.getStringValue("CmAcmSolutionPrefix");
				
			StringList sl = p.getStringListValue("CmAcmDeployedCaseTypeIdentifiers");
			Iterator<String> it = sl.iterator();
			
			// A fresh mutable list is built on every parse; only setCaseTypeList replaces it with
			// an unmodifiable one.
			caseTypeNameList = new ArrayList<String>();
			
			// DateLastModified is read only when the property is present in p, so an object whose
			// properties lack it leaves the date null.
			if(p.isPropertyPresent("DateLastModified")){
				dateLastModified = p.getDateTimeValue("DateLastModified");
			}
			
			// Identifiers are copied in the engine list's iteration order.
			while (it.hasNext()) {
				String caseTypeName = it.next();
				caseTypeNameList.add(caseTypeName);
			}

			connectionPoint = p.getStringValue("CmAcmPEConnectionPoint");			
		} catch(IOException e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * The same view object is returned on every call, and it delegates to this instance, so later
	 * setter calls show through it.
	 */
	public Unmodifiable getUnmodifiable() {
		return unmodifiableImpl;
	}
	
	/**
	 * Puts the direct properties and a newly generated configuration string into p;
	 * DateLastModified is read by the constructor but not written here.
	 */
	public void updateEngineObjectProperties(Properties p) {
		p.putValue("CmAcmMashupServerURI", mashupServerURI);
		p.putValue("Description", solutionDescription);
		p.putValue("CmAcmSolutionPrefix", solutionPrefix);
		p.putValue("CmAcmPEConnectionPoint", connectionPoint);
		
		// The whole configuration text is regenerated from the current fields rather than patched,
		// so any key from the old text that generateConfigurationString does not set is not
		// carried over.
		p.putValue("CmAcmConfiguration", generateConfigurationString());
		
	     // A null case type list, as on an instance built with the empty constructor, produces an
	     // empty engine list instead of skipping the property.
	     StringList sl = Factory.StringList.createList();
	     if (caseTypeNameList != null) {
		     for(int i=0; i<caseTypeNameList.size(); i++) {
		    	 sl.add(caseTypeNameList.get(i));
		     }	    	 
	     }
	     
	     p.putValue("CmAcmDeployedCaseTypeIdentifiers", sl);
	}
	
	/**
	 * Each null string is written as an empty value because java.util.Properties, being a
	 * Hashtable, rejects null values with NullPointerException.
	 */
	private String generateConfigurationString() {
		java.util.Properties props = new java.util.Properties();
		props.setProperty(SOLUTION_DEFINITION_OBJECT_STORE_ID, solutionDefinitionObjectStoreId != null ? solutionDefinitionObjectStoreId : EMPTY_STRING);
		props.setProperty(CONNECTION_PROFILE_VERSION_ID, connectionProfileVersionID != null ? connectionProfileVersionID : EMPTY_STRING);
		props.setProperty(SOLUTION_DEFINITION_VERSION_ID, solutionDefinitionVersionID != null ? solutionDefinitionVersionID : EMPTY_STRING);
		props.setProperty(PROCESS_CONFIG_VERSION_ID, processConfigVersionID != null ? processConfigVersionID : EMPTY_STRING);
		props.setProperty(TEST_SOLUTION_URL, testSolutionURL != null ? testSolutionURL : EMPTY_STRING);
		props.setProperty(WEB_APP_ID, webAppId != null ? webAppId : EMPTY_STRING);
		props.setProperty(GLOBAL_PROCESS_CONFIG_VERSION_ID, globalProcessConfigVersionID != null ? globalProcessConfigVersionID : EMPTY_STRING);
		props.setProperty(DOCUMENT_TYPE_NAMES, documentTypeNames != null ? documentTypeNames : EMPTY_STRING);
		props.setProperty(ITEM_TYPE_IDS, itemTypeIds != null ? itemTypeIds : EMPTY_STRING);
		// The BPM application keys are written only when an application name is set and non-empty;
		// otherwise all six are omitted, so after a reload those six fields read back as null, not
		// empty.
		if(oneBPMAppName != null && false == oneBPMAppName.equals(EMPTY_STRING))
		{
			props.setProperty(ONEBPM_APP_NAME, oneBPMAppName);
			props.setProperty(ONEBPM_APP_ACRONYM, oneBPMAppAcronym != null ? oneBPMAppAcronym : EMPTY_STRING);
			props.setProperty(ONEBPM_APP_DESCRIPTION, oneBPMAppDescription != null ? oneBPMAppDescription : EMPTY_STRING);
			props.setProperty(ONEBPM_SNAPSHOT_ID, oneBPMSnapshotID != null ? oneBPMSnapshotID : EMPTY_STRING);
			props.setProperty(ONEBPM_SNAPSHOT_NAME, oneBPMSnapshotName != null ? oneBPMSnapshotName : EMPTY_STRING);
			props.setProperty(ONEBPM_SNAPSHOT_ACRONYM, oneBPMSnapshotAcronym != null ? oneBPMSnapshotAcronym : EMPTY_STRING);
		}
		saveRoleStaticPages(props);
		// Written as decimal text even when it is the -1 default, so this key is always present in
		// the generated text.
		props.setProperty(SOLUTION_SAVE_SEQUENCE_NUMBER, String.valueOf(solutionSaveSequenceNumber));
		savePageIds(props);
		props.setProperty(SOLUTION_DEPLOYED_VERSION, solutionDeployedVersion != null ? solutionDeployedVersion : EMPTY_STRING);		
		props.setProperty(SOLUTION_LOCKS_ID, solutionLocksId != null ? solutionLocksId : EMPTY_STRING);
		props.setProperty(DEPLOYMENT_LOCALE, deploymentLocale != null ? deploymentLocale : EMPTY_STRING);
		props.setProperty(ROSTER_NAME, rosterName != null ? rosterName : EMPTY_STRING);
		props.setProperty(WORKFLOW_PROJECT_ID, workflowProjectId != null ? workflowProjectId : EMPTY_STRING);
		props.setProperty(IS_ROLES_SYNC_BPM_TEAMS, Boolean.toString(rolesSyncBPMTeams));
		saveBusinessObjectProperties(props);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// store escapes every character outside printable ASCII as a Unicode escape and begins
			// with a timestamp comment line; key order follows the Hashtable and is not fixed.
			props.store(out, null);
		} catch (IOException doesntHappen) {
			throw new RuntimeException(doesntHappen);
		}
		// Because store produced only ASCII bytes, decoding them with the platform default charset
		// gives the same text under any ASCII-compatible charset.
		return out.toString();
	}
	
	// staticPage.{roleName}={pageName},{pageName}
	private void loadRoleStaticPages(java.util.Properties props) {
		Iterator<Object> i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			if (key.startsWith("staticPage.")) {
				// The role is the segment after the first dot, so staticPage.manager=home,inbox
				// maps manager to {home, inbox}, while a role name containing a dot keeps only its
				// first segment.
				String role = key.split("\\.")[1];
				String value = props.getProperty(key);
				// split drops trailing empty strings, so a,b, gives {a, b}, while an empty value
				// gives a one-element array holding the empty string.
				String[] staticPages = value.split(",");
				roleStaticPages.put(role, staticPages);
			}
		}
	}
	
	// staticPage.{roleName}={pageName},{pageName}
	private void saveRoleStaticPages(java.util.Properties props) {
		// Reverses loadRoleStaticPages by joining each role's pages with commas, e.g. {home,
		// inbox} becomes home,inbox; a null array is skipped, and an empty array is written as an
		// empty value, which reloads as a single empty page name.
		Iterator<String> i = roleStaticPages.keySet().iterator();
		while (i.hasNext()) {
			String role = i.next();
			String[] staticPages = roleStaticPages.get(role);
			if (staticPages != null) {
				String value = EMPTY_STRING;
				for (int j=0; j<staticPages.length; j++) {
					if (j==0)
						value = staticPages[j];
					else
						value = value + "," + staticPages[j];
				}
				props.setProperty(STATIC_PAGE + DOT + role, value);			
			}
		}
	}
	
	// page.{referenceName}=pageId
	private void loadPageIds(java.util.Properties props) {
		Iterator<Object> i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			if (key.startsWith(PAGE + DOT)) {
				// The reference name is the segment after the first dot, so page.home=abc stores
				// home mapped to abc; the value stays text until getPageId converts it to an Id.
				String referenceName = key.split("\\.")[1];
				String value = props.getProperty(key);
				getPageIds().put(referenceName, value);
			}
		}
	}

	// page.{referenceName}={pageId}
	private void savePageIds(java.util.Properties props) {
		// Entries with a null id are left out of the text; the map is reached through getPageIds,
		// so a map installed by setPageIds is the one saved.
		Iterator<String> i = getPageIds().keySet().iterator();
		while (i.hasNext()) {
			String referenceName = i.next();
			String pageId = getPageIds().get(referenceName);
			if (pageId != null) {
				props.setProperty(PAGE + DOT + referenceName, pageId);
			}
		}
	}

    public String getSolutionDefinitionObjectStoreId() {
        return solutionDefinitionObjectStoreId;
    }

    public void setSolutionDefinitionObjectStoreId(String val) {        
        // This setter and most of the others store an empty string for null; the BPM, deployed
        // version, lock id, locale and workflow project setters store null as given.
        this.solutionDefinitionObjectStoreId = emptyIfNull(val);
    }
    
    public String getConnectionProfileVersionID() {
        return connectionProfileVersionID;
    }

    public void setConnectionProfileVersionID(String val) {
        this.connectionProfileVersionID = emptyIfNull(val);
    }    
    
    public String getSolutionDefinitionVersionID() {
        return solutionDefinitionVersionID;
    }

    public void setSolutionDefinitionVersionID(String val) {
        this.solutionDefinitionVersionID = emptyIfNull(val);
    }   
    
    public String getProcessConfigVersionID() {
        return processConfigVersionID;
    }

    public void setProcessConfigVersionID(String val) {
        this.processConfigVersionID = emptyIfNull(val);
    }
    
    public void setSolutionDescription(String solutionDescription) {
        this.solutionDescription = emptyIfNull(solutionDescription);
    }

    public void setSolutionPrefix(String solutionPrefix) {
        this.solutionPrefix = emptyIfNull(solutionPrefix);
    }

    public String getConnectionPoint() {
		return connectionPoint;
	}

	public void setConnectionPoint(String val) {		
        this.connectionPoint = emptyIfNull(val);
	}
	
	public String getMashupServerURI() {
		return mashupServerURI;
	}
	
	public void setMashupServerURI(String val) {
        this.mashupServerURI =  emptyIfNull(val);
	}
	
	public String getTestSolutionURL() {
		return testSolutionURL;
	}

	public String getSolutionDescription(){
	    return this.solutionDescription;
	}
	
	public String getSolutionPrefix(){
	    return this.solutionPrefix;
	}
	
	public void setTestSolutionURL(String testSolutionURL) {
        this.testSolutionURL =  emptyIfNull(testSolutionURL);
	}
    
    public String getWebAppId() {
        return webAppId;
    }

    public void setWebAppId(String webAppId) {
        this.webAppId = emptyIfNull(webAppId);
    }
    
    public String getGlobalProcessConfigVersionID() {
        return globalProcessConfigVersionID;
    }

    public void setGlobalProcessConfigVersionID(String val) {
        this.globalProcessConfigVersionID = emptyIfNull(val);
    }
	       
    /**
     * The stored form is one semicolon-joined string; StringTokenizer skips empty tokens, so A;;B
     * yields [A, B], and a new list is built on each call, so changes to it do not reach this
     * object.
     */
    public List<String> getDocumentTypeList() {
    	ArrayList<String> result = new ArrayList<String>();
    	if (documentTypeNames != null && documentTypeNames.length()>0) {
    		StringTokenizer st = new StringTokenizer(documentTypeNames, SEPARATOR_DOCUMENT_TYPE_NAMES);
    		while (st.hasMoreTokens()) {
    			result.add(st.nextToken());
    		}
    	}
    	return result;
    }
    
    /**
     * A null or empty list leaves the previous names untouched rather than clearing them; [A, B]
     * becomes A;B with no trailing separator, and a name that contains a semicolon comes back as
     * two entries.
     */
    public void setDocumentTypeList(List<String> documentTypeNameList){
    	 if(documentTypeNameList != null && documentTypeNameList.size()>0){
    	    documentTypeNames = EMPTY_STRING;
    	    for(int i=0;i<documentTypeNameList.size();i++){
    	    	documentTypeNames= documentTypeNames+documentTypeNameList.get(i);
    	    	if(i<documentTypeNameList.size()-1)
    	    		documentTypeNames= documentTypeNames+SEPARATOR_DOCUMENT_TYPE_NAMES;
    	    }
    	 }
    }
    
    /**
     * Returns the held list itself: after parsing it is the mutable list built in the constructor,
     * after setCaseTypeList an unmodifiable one, and null on an instance from the empty
     * constructor.
     */
    public List<String> getCaseTypeList() {
    	return caseTypeNameList;
    }
    
    public void setCaseTypeList(List<String> nameList){
    	 // The input is copied so later changes to nameList do not affect this object; a null
    	 // nameList throws NullPointerException at size().
    	 List<String> tempCaseTypeNames = new ArrayList<String>();
    	 for(int i=0;i<nameList.size();i++)
    		 tempCaseTypeNames.add(nameList.get(i));
    	 // An empty input is replaced by a one-entry placeholder list, so after this call the
    	 // stored list and the engine property written from it are never empty.
    	 if(tempCaseTypeNames.isEmpty())
    		 tempCaseTypeNames.add("*** EMPTY ***");
		 caseTypeNameList = Collections.<String> unmodifiableList(tempCaseTypeNames);
    }
    
    /**
     * Same tokenizing as getDocumentTypeList, using the item type separator and returning a new
     * list each call.
     */
    public List<String> getItemTypeIdList() {
    	ArrayList<String> result = new ArrayList<String>();
    	if (itemTypeIds != null && itemTypeIds.length()>0) { 		
    		StringTokenizer st = new StringTokenizer(itemTypeIds, SEPARATOR_ITEM_TYPE_IDS);
    		while (st.hasMoreTokens()) {
    			result.add(st.nextToken());
    		}
    	}
    	return result;
    }
    
    /**
     * Same joining rules as setDocumentTypeList: null or empty input keeps the old value.
     */
    public void setItemTypeIdList(List<String> itemTypeIdList){
    	 if(itemTypeIdList != null && itemTypeIdList.size()>0){
    	    itemTypeIds = EMPTY_STRING;
    	    for(int i=0;i<itemTypeIdList.size();i++){
    	    	itemTypeIds= itemTypeIds + itemTypeIdList.get(i);
    	    	if(i<itemTypeIdList.size()-1)
    	    		itemTypeIds = itemTypeIds + SEPARATOR_ITEM_TYPE_IDS;
    	    }
    	 }
    }

    /**
     * Only setters call this; fields filled by the Properties constructor can still be null.
     */
    private String emptyIfNull(String val) {
    	if (val == null)
    		return EMPTY_STRING;
    	else
    		return val;
    }
   
    public String getCM8LibraryName() {
    	return cm8LibraryName;
    }
    
    public void setCM8LibraryName(String val) {
        cm8LibraryName = emptyIfNull(val);
    }
    
    public String getCM8SchemaName() {
    	return cm8SchemaName;
    }
    
    public void setCM8SchemaName(String val) {
        cm8SchemaName = emptyIfNull(val);
    }
    
    public String getCM8HostName() {
    	return cm8HostName;
    }
    
    public void setCM8HostName(String val) {
        cm8HostName = emptyIfNull(val);
    }
    
    public String getCM8PortNumber() {
    	return cm8PortNumber;
    }
    
    public void setCM8PortNumber(String val) {
        cm8PortNumber = emptyIfNull(val);
    }

    public String getOneBPMAppName() {
        return oneBPMAppName;
    }

    /**
     * Unlike most setters, null is stored as is; a null or empty name makes
     * generateConfigurationString omit all six BPM keys.
     */
    public void setOneBPMAppName(String val) {
        oneBPMAppName = val;
    }
    
    public String getOneBPMAppAcronym() {
        return oneBPMAppAcronym;
    }

    public void setOneBPMAppAcronym(String val) {
        oneBPMAppAcronym = val;
    }
    
    public String getOneBPMAppDescription() {
        return oneBPMAppDescription;
    }

    public void setOneBPMAppDescription(String val) {
        oneBPMAppDescription = val;
    }
    
    public String getOneBPMSnapshotId() {
        return oneBPMSnapshotID;
    }

    public void setOneBPMSnapshotId(String val) {
        oneBPMSnapshotID = val;
    }
    
    public String getOneBPMSnapshotName() {
        return oneBPMSnapshotName;
    }

    public void setOneBPMSnapshotName(String val) {
        oneBPMSnapshotName = val;
    }
    
    public String getOneBPMSnapshotAcronym() {
        return oneBPMSnapshotAcronym;
    }

    public void setOneBPMSnapshotAcronym(String val) {
        oneBPMSnapshotAcronym = val;
    }
    
    /**
     * Returns the stored array itself, or null for a role with no entry.
     */
    public String[] getStaticPages(String roleName) {
    	return roleStaticPages.get(roleName);
    }
    
    /**
     * The array is kept by reference, so later changes by the caller show up in the next generated
     * configuration text.
     */
    public void setStaticPages(String roleName, String[] staticPages) {
    	roleStaticPages.put(roleName, staticPages);
    }
    
    public int getSolutionSaveSequenceNumber() {
    	return solutionSaveSequenceNumber;
    }
    
    public void setSolutionSaveSequenceNumber(int saveSequenceNumber) {
    	this.solutionSaveSequenceNumber = saveSequenceNumber;
    }
    
    /**
     * The stored string is converted on each call; an unknown reference name passes null to the Id
     * constructor.
     */
    public Id getPageId(String referenceName) {
    	String pageId = getPageIds().get(referenceName);
		return new Id(pageId);
    }
    
    /**
     * Stored as pageId.toString(), the text form getPageId parses back; a null pageId throws
     * NullPointerException.
     */
    public void setPageId(String referenceName, Id pageId) {
    	getPageIds().put(referenceName, pageId.toString());
    }
    
    public String getSolutionDeployedVersion() {
    	return solutionDeployedVersion;
    }
    
    public void setSolutionDeployedVersion(String solutionDeployedVersion) {
    	this.solutionDeployedVersion = solutionDeployedVersion;
    }
    
    public String getSolutionLocksId() {
    	return solutionLocksId;
    }
    
    public void setSolutionLocksId(String solutionLocksId) {
    	this.solutionLocksId = solutionLocksId;
    }
    
    public String getDeploymentLocale() {
    	return deploymentLocale;
    }

    public void setDeploymentLocale(String deploymentLocale) {
        this.deploymentLocale =  deploymentLocale;
    }
    
    public String getWorkflowProjectId() {
    	return workflowProjectId;
    }

    public void setWorkflowProjectId(String workflowProjectId) {
        this.workflowProjectId =  workflowProjectId;
    }
    
    public boolean isrolesSyncBPMTeams() {
    	return rolesSyncBPMTeams;
    }

    public void setrolesSyncBPMTeams(boolean isSync) {
        this.rolesSyncBPMTeams =  isSync;
    }
    
    public Date getDateLastModified() {
    	// A copy is returned so callers cannot change the held date.
    	return dateLastModified != null ? new Date(dateLastModified.getTime()) : null;
    }
    
    public void setDateLastModified(Date dateLastModified) {
        // Copies the argument; passing null throws NullPointerException at getTime, so the date
        // cannot be cleared through this setter.
        this.dateLastModified = new Date(dateLastModified.getTime());
    }

    public String getRosterName(){
    	return rosterName;
    }
    
    public void setRosterName(String val) {
        rosterName =  emptyIfNull(val);
    }
    
    /**
     * Returns the stored array itself, or null when the business object has no entry.
     */
    public String[] getBusinessObjectPropertyDetails(String businessObjectName) {
    	return businessObjectProperties.get(businessObjectName);
    }
    
    public void setBusinessObjectPropertyDetails(String businessObjectName, String[] propertyNames) {
    	businessObjectProperties.put(businessObjectName, propertyNames);
    }
    
	// businessObject.{businessObjectName}.properties={propertyName},{propertyName}
	private void saveBusinessObjectProperties(java.util.Properties props) {
		// Writes businessObject.{name}.properties with comma-joined names, e.g. Customer with {id,
		// name} becomes businessObject.Customer.properties=id,name; null arrays are skipped.
		Iterator<String> i = businessObjectProperties.keySet().iterator();
		while (i.hasNext()) {
			String businessObjectName = i.next();
			String[] boProperties = businessObjectProperties.get(businessObjectName);
			if (boProperties != null) {
				String value = EMPTY_STRING;
				for (int j=0; j<boProperties.length; j++) {
					if (j==0)
						value = boProperties[j];
					else
						value = value + "," + boProperties[j];
				}
				props.setProperty(BUSINESSOBJECT + DOT + businessObjectName + DOT + PROPERTIES, value);			
			}
		}
	}
    
	// businessObject.{businessObjectName}.properties={propertyName},{propertyName}
	private void loadBusinessObjectProperties(java.util.Properties props) {
		Iterator<Object> i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			// Any key starting with businessObject. matches whatever follows the name, and the
			// name is the second dot-separated segment, so businessObject.Customer.properties
			// yields Customer and a name containing a dot keeps only its first segment.
			if (key.startsWith(BUSINESSOBJECT + DOT)) {
				String businessObjectName = key.split("\\.")[1];
				String value = props.getProperty(key);
				String[] boProperties = value.split(",");				
				businessObjectProperties.put(businessObjectName, boProperties);
			}
		}
	}

    /**
     * Returns the live map, so a caller's puts and removes change what savePageIds writes.
     */
    public Map<String, String> getPageIds() {
    	return pageIds;
    }

    /**
     * Replaces the map by reference; with a null map the page methods and savePageIds throw
     * NullPointerException.
     */
    public void setPageIds(Map<String, String> pageIds) {
        this.pageIds =  pageIds;
    }

	private static final String EMPTY_STRING = "";
	
	/**
	 * Created once per instance during field initialization, before any constructor body runs, so
	 * getUnmodifiable works even on an instance from the empty constructor.
	 */
	private final UnmodifiableImpl unmodifiableImpl = new UnmodifiableImpl();

	/**
	 * Both list encodings use a semicolon, while static pages and business object properties are
	 * joined with commas.
	 */
	private static final String SEPARATOR_DOCUMENT_TYPE_NAMES = ";";	
	private static final String SEPARATOR_ITEM_TYPE_IDS = ";";	
	private static final String SOLUTION_DEFINITION_OBJECT_STORE_ID = "solutionDefinitionObjectStoreId";
	private static final String CONNECTION_PROFILE_VERSION_ID = "connectionProfileVersionID";
	private static final String SOLUTION_DEFINITION_VERSION_ID = "solutionDefinitionVersionID";
	private static final String PROCESS_CONFIG_VERSION_ID = "processConfigVersionID";
	private static final String GLOBAL_PROCESS_CONFIG_VERSION_ID = "globalProcessConfigVersionID";
	private static final String TEST_SOLUTION_URL = "testSolutionURL";
	private static final String WEB_APP_ID = "webAppId";
	private static final String DOCUMENT_TYPE_NAMES = "documentTypeNames";
	private static final String ITEM_TYPE_IDS = "itemTypeIds";
	private static final String ONEBPM_APP_NAME = "OneBPMAppName";
	private static final String ONEBPM_APP_ACRONYM = "OneBPMAppAcronym";
	private static final String ONEBPM_APP_DESCRIPTION = "OneBPMAppDescription";
	private static final String ONEBPM_SNAPSHOT_ID = "OneBPMSnapshotID";
	private static final String ONEBPM_SNAPSHOT_NAME = "OneBPMSnapshotName";
	private static final String ONEBPM_SNAPSHOT_ACRONYM = "OneBPMSnapshotAcronym";
	/**
	 * Map entries are stored under compound keys built as prefix, dot, name, which the load
	 * methods take apart by splitting on dots.
	 */
	private static final String STATIC_PAGE = "staticPage";
	private static final String DOT = ".";
	private static final String SOLUTION_SAVE_SEQUENCE_NUMBER = "solutionSaveSequenceNumber";
	private static final String PAGE = "page";
	private static final String SOLUTION_DEPLOYED_VERSION = "solutionDeployedVersion";
	private static final String SOLUTION_LOCKS_ID = "solutionLocksId";
	private static final String DEPLOYMENT_LOCALE = "deploymentLocale";
	private static final String ROSTER_NAME = "rosterName";
	private static final String BUSINESSOBJECT = "businessObject";
	private static final String PROPERTIES = "properties";
	private final static String WORKFLOW_PROJECT_ID = "workflowProjectId";
	private final static String IS_ROLES_SYNC_BPM_TEAMS = "rolesSyncBPMTeams";
	
	/**
	 * Defaults used when a value is never set; the Properties constructor overwrites the
	 * configuration-backed ones, possibly with null.
	 */
	private String solutionDefinitionObjectStoreId = EMPTY_STRING;
	private String connectionProfileVersionID = EMPTY_STRING;
	private String solutionDefinitionVersionID = EMPTY_STRING;
	private String processConfigVersionID = EMPTY_STRING;
	private String globalProcessConfigVersionID = EMPTY_STRING;
	private String connectionPoint = EMPTY_STRING;
	private String mashupServerURI = EMPTY_STRING;
	private String testSolutionURL = EMPTY_STRING;
	private String solutionDescription = EMPTY_STRING;
	private String solutionPrefix = EMPTY_STRING;
	private String webAppId = EMPTY_STRING;
	private String cm8LibraryName = EMPTY_STRING;
	private String cm8SchemaName = EMPTY_STRING;	
	private String cm8HostName = EMPTY_STRING;
	private String cm8PortNumber = EMPTY_STRING;
	private String documentTypeNames = EMPTY_STRING;
	private String itemTypeIds = EMPTY_STRING;
	private String oneBPMAppName = EMPTY_STRING;
	private String oneBPMAppAcronym = EMPTY_STRING;
	private String oneBPMAppDescription = EMPTY_STRING;
	private String oneBPMSnapshotID = EMPTY_STRING;	
	private String oneBPMSnapshotName = EMPTY_STRING;
	private String oneBPMSnapshotAcronym = EMPTY_STRING;
	
	/**
	 * Stays null until parsing or setCaseTypeList; updateEngineObjectProperties treats null as an
	 * empty list.
	 */
	private List<String> caseTypeNameList = null;
	
	private Map<String, String[]> roleStaticPages = new HashMap<String, String[]>();
	/**
	 * -1 marks a sequence number that was never set and was absent from the stored configuration.
	 */
	private int solutionSaveSequenceNumber = -1;
	private String solutionDeployedVersion = EMPTY_STRING;
	private Map<String, String> pageIds = new HashMap<String, String>();
	/**
	 * These start null rather than empty, like workflowProjectId below;
	 * generateConfigurationString writes them as empty values.
	 */
	private String solutionLocksId = null;
	private String deploymentLocale = null;
	private Date dateLastModified = null;
	private String rosterName = EMPTY_STRING;
	private String workflowProjectId;
	/**
	 * False by default; a reload sets it true only when the stored text is true in any letter
	 * case.
	 */
	private boolean rolesSyncBPMTeams;

	private Map<String, String[]> businessObjectProperties = new HashMap<String, String[]>();
	
	/**
	 * Forwards each call to the enclosing instance at call time, so the view always reflects
	 * current values. It has no setters, but the case type list and the arrays it returns are the
	 * ones the outer object holds. The document type and item type lists are built fresh, and the
	 * date is a copy.
	 */
	private class UnmodifiableImpl implements Unmodifiable {
		public String getSolutionDefinitionObjectStoreId() {
			return SolutionConfiguration.this.getSolutionDefinitionObjectStoreId();
		}
		
		public String getConnectionProfileVersionID() {
			return SolutionConfiguration.this.getConnectionProfileVersionID();
		}
		
		public String getSolutionDefinitionVersionID() {
			return SolutionConfiguration.this.getSolutionDefinitionVersionID();
		}
		
		public String getProcessConfigVersionID() {
			return SolutionConfiguration.this.getProcessConfigVersionID();
		}
		
		public String getConnectionPoint() {
			return SolutionConfiguration.this.getConnectionPoint();
		}
		
		public String getMashupServerURI() {
			return SolutionConfiguration.this.getMashupServerURI();
		}
		
		public String getTestSolutionURL() {
			return SolutionConfiguration.this.getTestSolutionURL();
		}
		
		public String getSolutionDescription(){
			return SolutionConfiguration.this.getSolutionDescription();
		}
		
		public String getSolutionPrefix(){
			return SolutionConfiguration.this.getSolutionPrefix();
		}
		
		public String getWebAppId() {
			return SolutionConfiguration.this.getWebAppId();
		}
		
		public String getGlobalProcessConfigVersionID() {
			return SolutionConfiguration.this.getGlobalProcessConfigVersionID();
		}
			
		public List<String> getDocumentTypeList() {
			return SolutionConfiguration.this.getDocumentTypeList();
		}
		
		public List<String> getCaseTypeList(){
			return SolutionConfiguration.this.getCaseTypeList();
		}
		
		public List<String> getItemTypeIdList() {
			return SolutionConfiguration.this.getItemTypeIdList();
		}
			
		public String getCM8LibraryName() {
			return SolutionConfiguration.this.getCM8LibraryName();
		}
		public String getCM8SchemaName() {
			return SolutionConfiguration.this.getCM8SchemaName();
		}
		
		public String getCM8HostName() {
			return SolutionConfiguration.this.getCM8HostName();
		}
		
		public String getCM8PortNumber() {
			return SolutionConfiguration.this.getCM8PortNumber();
		}
		
		public String getOneBPMAppName() {
			return SolutionConfiguration.this.getOneBPMAppName();
		}
		
		public String getOneBPMAppAcronym() {
			return SolutionConfiguration.this.getOneBPMAppAcronym();
		}
		
		public String getOneBPMAppDescription() {
			return SolutionConfiguration.this.getOneBPMAppDescription();
		}
		
		public String getOneBPMSnapshotId() {
			return SolutionConfiguration.this.getOneBPMSnapshotId();
		}
		
		public String getOneBPMSnapshotName() {
			return SolutionConfiguration.this.getOneBPMSnapshotName();
		}
		
		public String getOneBPMSnapshotAcronym() {
			return SolutionConfiguration.this.getOneBPMSnapshotAcronym();
		}
		
	    public String[] getStaticPages(String roleName) {
	    	return SolutionConfiguration.this.getStaticPages(roleName);
	    }
	    
	    public int getSolutionSaveSequenceNumber() {
	    	return SolutionConfiguration.this.getSolutionSaveSequenceNumber();
	    }
	    
	    public Id getPageId(String referenceName) {
	    	return SolutionConfiguration.this.getPageId(referenceName);
	    }
	    
	    public String getSolutionDeployedVersion() {
	    	return SolutionConfiguration.this.getSolutionDeployedVersion();
	    }
	    
	    public String getDeploymentLocale() {
	    	return SolutionConfiguration.this.getDeploymentLocale();
	    }

	    public String getSolutionLocksId() {
	    	return SolutionConfiguration.this.getSolutionLocksId();
	    }

	    public Date getDateLastModified() {
	    	return SolutionConfiguration.this.getDateLastModified();
	    }

	    public String getRosterName(){
	    	return SolutionConfiguration.this.getRosterName();
	    }
	    
	    public String getWorkflowProjectId(){
	    	return SolutionConfiguration.this.getWorkflowProjectId();
	    }
	    
	    public boolean isrolesSyncBPMTeams(){
	    	return SolutionConfiguration.this.isrolesSyncBPMTeams();
	    }
	
	    /**
	     * Named differently from the outer getter but returns the same stored array.
	     */
	    public String[] getBusinessObjectProperties(String businessObjectName) {
	    	return SolutionConfiguration.this.getBusinessObjectPropertyDetails(businessObjectName);
	    }
	}
	
	/**
	 * Read-only contract implemented by UnmodifiableImpl and returned by getUnmodifiable; it
	 * leaves out every setter and the engine write-back method.
	 */
	public interface Unmodifiable {
		String getSolutionDefinitionObjectStoreId();
		String getConnectionProfileVersionID();
		String getSolutionDefinitionVersionID();
		String getProcessConfigVersionID();
		String getConnectionPoint();
		String getMashupServerURI();
		String getTestSolutionURL();
		String getSolutionDescription();
		String getSolutionPrefix();
		String getWebAppId();
	    String getGlobalProcessConfigVersionID();	
		List<String> getDocumentTypeList();
		List<String> getCaseTypeList();		
		List<String> getItemTypeIdList();
		String getCM8LibraryName();
		String getCM8SchemaName();
		String getCM8HostName();
		String getCM8PortNumber();
		String getOneBPMAppName();
		String getOneBPMAppAcronym();
		String getOneBPMAppDescription();
		String getOneBPMSnapshotId();	
		String getOneBPMSnapshotName();
		String getOneBPMSnapshotAcronym();
	    String[] getStaticPages(String roleName);
	    int getSolutionSaveSequenceNumber();
	    Id getPageId(String referenceName);
	    String getSolutionDeployedVersion();
	    String getDeploymentLocale();
	    String getSolutionLocksId();
	    Date getDateLastModified();
	    String getRosterName();
	    String getWorkflowProjectId();
	    boolean isrolesSyncBPMTeams();
	    String[] getBusinessObjectProperties(String businessObjectName);
	}
}
