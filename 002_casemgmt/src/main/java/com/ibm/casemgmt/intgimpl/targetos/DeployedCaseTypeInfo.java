/*
 * Wraps one repository object of class CmAcmDeployedCaseTypeInfo, which holds a deployed case
 * type's name, its quick-task flag and its stage configuration as JSON text. createPendingInstance
 * builds a new, unsaved object with only the name set. fetchInstance loads an existing object with
 * a filter on the three properties this class reads. The setters only change the wrapped object's
 * local properties; nothing is written until save runs or a batch containing it is committed.
 * getUnmodifiable hands out a read-only view that reads from the same wrapped object.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumDurationUnitTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.StageType;
import com.ibm.xmlns.prod.ecm.acm.sdf.StagesType;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DeployedCaseTypeInfo {
    
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    /**
     * Read-only view given to callers such as DeployedTypeInfoCache, so they can query values but
     * cannot set or save them.
     */
    public static interface Unmodifiable
    {
    	public String getCaseTypeName();

    	public boolean isQuickTasksAllowed();

    	/**
    	 * @return the stages as setCaseStages stored them, or null
    	 */
    	public String getCaseStages();
    }
    
    /**
     * Returns the same view on every call, and the view reads the live wrapped object, so values
     * set later through this instance show up through it.
     */
    public Unmodifiable getUnmodifiable()
    {
    	return unmodifiableImpl;
    }
    
    //
    // Construction methods. 
    //
    
    private DeployedCaseTypeInfo(String caseTypeName)
    {
		this.caseTypeName = caseTypeName;
    }
	
    /**
     * Used by fetchInstance, so the wrapped object already exists and initInfoObject is not
     * called.
     */
    private DeployedCaseTypeInfo(String caseTypeName, CmAbstractPersistable infoObject)
    {
		this.caseTypeName = caseTypeName;
		deployedCaseTypeInfoObject = infoObject;
    }
    
    /**
     * Quick-task and stage values stay unset until their setters run; the caller must save or
     * batch the result for it to be stored.
     */
    public static DeployedCaseTypeInfo createPendingInstance(ObjectStoreReference targetOs, String caseTypeName)
    {
    	DeployedCaseTypeInfo info = new DeployedCaseTypeInfo(caseTypeName);
    	info.initInfoObject(targetOs);
    	return info;
    }
    
    /**
     * A missing object is reported as a NOT_FOUND case-management exception that carries the
     * requested id; any other engine error is rethrown unchanged.
     */
    public static DeployedCaseTypeInfo fetchInstance(ObjectStoreReference targetOs, Id deployedCaseTypeInfoId)
    {
    	CmAbstractPersistable infoObj = null;
    	try
    	{
    		PropertyFilter pf = new PropertyFilter();
    		// Only the three properties this class reads are fetched.
    		pf.addIncludeProperty(new FilterElement(0, null, true, "CmAcmCaseTypeName", null));
    		pf.addIncludeProperty(new FilterElement(0, null, true, "CmAcmAllowsQuickTasks", null));
    		pf.addIncludeProperty(new FilterElement(0, null, true, "CmAcmCaseTypeConfiguration", null));
    		
    		infoObj = Factory.CmAbstractPersistable.fetchInstance(
    				targetOs.getFetchlessCEObject(),
    				"CmAcmDeployedCaseTypeInfo",
    				deployedCaseTypeInfoId,
    				pf);
    	}
    	catch (EngineRuntimeException ere)
    	{
    		if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
    		{
    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
	    				"A0828E.DEPLOYED_CASE_TYPE_INFO_OBJECT_NOT_FOUND",
	    				ErrorCategory.NOT_FOUND,
	    				new Object[] { deployedCaseTypeInfoId } );
    		}
    		else
    			throw ere;
    	}
    	
    	// The name comes from the stored object, not from the caller.
    	String caseTypeName = infoObj.getProperties().getStringValue("CmAcmCaseTypeName");
    	DeployedCaseTypeInfo info = new DeployedCaseTypeInfo(caseTypeName, infoObj);
    	return info;
    }

    /**
     * Must run before any accessor other than getCaseTypeName, since those all dereference the
     * wrapped object; only createPendingInstance calls it.
     */
    private void initInfoObject(ObjectStoreReference targetOs)
    {
    	deployedCaseTypeInfoObject = Factory.CmAbstractPersistable.createInstance(
    			targetOs.getFetchlessCEObject(), 
    			"CmAcmDeployedCaseTypeInfo");
    	deployedCaseTypeInfoObject.getProperties().putValue("CmAcmCaseTypeName", caseTypeName);
    }
	
    //
    // Instance variables. 
    //
    
    private final UnmodifiableImpl unmodifiableImpl = new UnmodifiableImpl();
    
    /**
     * Fixed at construction; getCaseTypeName returns it without touching the wrapped object.
     */
    private final String caseTypeName;
    
    /**
     * Set by initInfoObject or by the fetching constructor, and never reassigned afterwards.
     */
    private CmAbstractPersistable deployedCaseTypeInfoObject;
    
    //
    // Implementation methods. 
    //
    
    private class UnmodifiableImpl implements Unmodifiable
    {
    	public String getCaseTypeName()
        {
        	return DeployedCaseTypeInfo.this.getCaseTypeName();
        }

    	public boolean isQuickTasksAllowed()
        {
        	return DeployedCaseTypeInfo.this.isQuickTasksAllowed();
        }

    	/**
    	 * The presence check makes an unfetched or never-set configuration come back as null.
    	 */
    	public String getCaseStages()
        {
        	return deployedCaseTypeInfoObject.getProperties().isPropertyPresent("CmAcmCaseTypeConfiguration")
        			? deployedCaseTypeInfoObject.getProperties().getStringValue("CmAcmCaseTypeConfiguration") : null;
        }
    }
    
    
    public String getCaseTypeName()
    {
        return caseTypeName; // Cloning not required. 
    }
	
    /**
     * An absent property and a stored null both read as false, so only a stored true yields true.
     */
    public boolean isQuickTasksAllowed() {
    	boolean allowed = false;
    	if (deployedCaseTypeInfoObject.getProperties().isPropertyPresent("CmAcmAllowsQuickTasks")) {
    		Boolean allowedBool = deployedCaseTypeInfoObject.getProperties().getBooleanValue("CmAcmAllowsQuickTasks");
    		allowed = allowedBool != null ? allowedBool : false;
    	}
    	return allowed;
    }
	
    /**
     * The boolean is autoboxed into the property; it reaches the repository only through save or a
     * batch.
     */
    public void setQuickTasksAllowed(boolean allowed) {
    	deployedCaseTypeInfoObject.getProperties().putValue("CmAcmAllowsQuickTasks", allowed);
    }
    
    /**
     * Builds {"stages":[...]} with one object per stage, in list order, and stores it as a single
     * string. For example, stage S1 with display name "Stage 1", a count of 5 and unit DAYS
     * becomes an entry with symbolicName S1, displayName "Stage 1", expectedDurationUnitCount 5
     * and expectedDurationUnitType 2. An empty list stores {"stages":[]}. stages must not be null.
     */
    public void setCaseStages(StagesType stages)
    {
    	JSONObject stagesJson = new JSONObject();
    	JSONArray stagesArray = new JSONArray();
    	List<StageType> allStages = stages.getStage();
    	for (StageType stage : allStages) {
    		JSONObject stageJson = new JSONObject();
    		stageJson.put("symbolicName", stage.getSymbolicName());
    		stageJson.put("displayName", stage.getDisplayName());
    		// The description key is left out when it is null, so readers must treat it as
    		// optional.
    		if (stage.getDescription() != null)
    			stageJson.put("description", stage.getDescription());
    		if (stage.getExpectedDurationUnitCount() != null)
    		{
    			stageJson.put("expectedDurationUnitCount", stage.getExpectedDurationUnitCount());
        		// The unit is written only inside the count branch, so a unit given without a
        		// count is dropped.
        		if (stage.getExpectedDurationUnitType() != null)
        		{
        			// Maps HOURS, DAYS and WEEKS to the codes 1, 2 and 3; any other unit value
        			// leaves the key out.
        			if (stage.getExpectedDurationUnitType() == EnumDurationUnitTypeType.HOURS)
        				stageJson.put("expectedDurationUnitType", 1);
        			else if (stage.getExpectedDurationUnitType() == EnumDurationUnitTypeType.DAYS)
        				stageJson.put("expectedDurationUnitType", 2);
        			else if (stage.getExpectedDurationUnitType() == EnumDurationUnitTypeType.WEEKS)
        				stageJson.put("expectedDurationUnitType", 3);
        		}
    		}
    		stagesArray.add(stageJson);
    	}
    	stagesJson.put("stages", stagesArray);
    	
    	// Replaces any earlier configuration as a whole rather than merging stage lists.
    	deployedCaseTypeInfoObject.getProperties().putValue("CmAcmCaseTypeConfiguration", stagesJson.toString());
    }
	
    /**
     * This changes pd, not the wrapped object.
     */
    public void setAsPropertyDefaultValue(PropertyDefinitionObject pd)
    {
    	pd.set_PropertyDefaultObject(deployedCaseTypeInfoObject);
    }
    
    /*
     * Saves the info object directly, outside of a batch. 
     * @param mode The refresh mode passed to the save. 
     */
    public void save(RefreshMode mode)
    {
    	deployedCaseTypeInfoObject.save(mode);
    }
    
    /**
     * The write happens when the caller commits the batch; the returned handle identifies this
     * item within that batch.
     */
    public BatchItemHandle addToBatch(UpdatingBatch ub)
    {
    	return ub.add(deployedCaseTypeInfoObject, null);
    }
    
}
