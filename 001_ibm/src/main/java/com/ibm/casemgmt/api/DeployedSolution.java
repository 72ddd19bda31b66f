/*
 * Represents one deployed solution, identified by an object store reference and a solution name,
 * and answers questions about it by pulling data lazily from call caches. The static factories
 * build instances either with no lookup at all (fetchSolutions, getFetchlessInstance) or with the
 * solution call cache loaded up front (fetchInstance). Each configuration getter first calls
 * loadSolutionCallCache, so the solCallCache field is filled on first use and reused after that.
 * Case types and document types are built once into unmodifiable lists and kept. Roles and app
 * space names come from the workflow session resolved from the store connection's URI and the
 * solution's connection point.
 */
package com.ibm.casemgmt.api;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import filenet.vw.api.VWSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class DeployedSolution
{
    //////////////////////////////////
    //// data members ////////////////
    //////////////////////////////////
    
    private final ObjectStoreReference objStoreRef;
    /**
     * Together with objStoreRef this is the instance's whole identity; both are final and are
     * passed to every call-cache lookup.
     */
    private final String solutionName;
    
    //cache for return values
    private DeployedSolutionCallCache solCallCache;
    /**
     * Lazily built lists that stay null until the first getDocumentTypes or getCaseTypes call;
     * after that, every call returns the same unmodifiable list.
     */
    private List<DocumentType> docTypes;
    private List<CaseType> caseTypes;
    
    
    //////////////////////////////////
    //// static creation methods /////
    //////////////////////////////////
    
    public static List<DeployedSolution> fetchSolutions(String ceUri, String mashupSrvUri)
    {
        // Each reference found in the domain becomes a fetchless instance, so building the list
        // does no per-solution lookup; the result keeps the order of the references.
        List<SolutionDeploymentFolder.Reference> solRefs = SolutionDeploymentFolder.findDomainSolutions(ceUri,mashupSrvUri);
        List<DeployedSolution> solutions = new ArrayList<DeployedSolution>();
        
        Iterator<SolutionDeploymentFolder.Reference> solRefsIt = solRefs.iterator();
        while (solRefsIt.hasNext())
        {
            SolutionDeploymentFolder.Reference ref = solRefsIt.next();
            DeployedSolution sol = getFetchlessInstance(ref.getObjectStoreReference(), ref.getSolutionName());
            solutions.add(sol);
        }
        
        return solutions;
    }
    
    public static List<DeployedSolution> fetchSolutions(String ceUri, String[] objectStoreNameArray)
    {
        // Works like the other overload, but the search is driven by an explicit array of object
        // store names instead of a mashup server URI.
        List<SolutionDeploymentFolder.Reference> solRefs = SolutionDeploymentFolder.findDomainSolutions(ceUri,objectStoreNameArray);
        List<DeployedSolution> solutions = new ArrayList<DeployedSolution>();
        
        Iterator<SolutionDeploymentFolder.Reference> solRefsIt = solRefs.iterator();
        while (solRefsIt.hasNext())
        {
            SolutionDeploymentFolder.Reference ref = solRefsIt.next();
            DeployedSolution sol = getFetchlessInstance(ref.getObjectStoreReference(), ref.getSolutionName());
            solutions.add(sol);
        }
        
        return solutions;
    }
    
    /**
     * Creates an instance without any lookup; the solution's cached data is fetched only when a
     * getter first needs it.
     */
    public static DeployedSolution getFetchlessInstance(ObjectStoreReference objStoreRef, String solutionName)
    {
        return new DeployedSolution(objStoreRef,solutionName);
    }
    
    /**
     * Unlike getFetchlessInstance, loads the solution call cache before returning, so the lookup
     * happens at creation time rather than on the first getter call.
     */
    public static DeployedSolution fetchInstance(ObjectStoreReference objStoreRef, String solutionName)
    {
        DeployedSolution sol = new DeployedSolution(objStoreRef,solutionName);
        sol.loadSolutionCallCache();
        return sol;
    }
    
    
    //////////////////////////////////
    //// private constructor//////////
    //////////////////////////////////
    
    private DeployedSolution(ObjectStoreReference objStoreRef, String solutionName)
    {
        this.objStoreRef = objStoreRef;
        this.solutionName = solutionName;
    }
    
    
    //////////////////////////////////
    //// private methods /////////////
    //////////////////////////////////
    
    private void loadSolutionCallCache()
    {
        // Only the first call does the lookup; later calls keep the cache already held, so each
        // getter can call this unconditionally.
        if (solCallCache == null) {
            solCallCache = DeployedSolutionCallCache.getInstance(objStoreRef, solutionName);
        }
    }
    
    
    //////////////////////////////////
    //// public methods //////////////
    //////////////////////////////////
    
    public ObjectStoreReference getObjectStoreReference()
    {
        return objStoreRef;
    }
    
    public String getSolutionName()
    {
        return solutionName;
    }
    
    public Id getFolderId()
    {
        loadSolutionCallCache();
        return solCallCache.getFolderId();
    }
    
    public SolutionDeploymentStatus getDeploymentStatus()
    {
        loadSolutionCallCache();
        // The state is stored as an int and mapped to the enum by fromIntValue.
        int intVal = solCallCache.getDeploymentState();
        return SolutionDeploymentStatus.fromIntValue(intVal);
    }
    
    public String getDescription()
    {
        loadSolutionCallCache();
        // Description, prefix, connection point, web app id, mashup URI, static pages and
        // last-modified date all come from the same unmodifiable solution configuration held by
        // the call cache.
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getSolutionDescription();
    }
    
    public String getPrefix()
    {
        loadSolutionCallCache();
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getSolutionPrefix();
    }
    
    public String getPEConnectionPoint()
    {
        loadSolutionCallCache();
        
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getConnectionPoint();
    }
    
    public String getWebAppId()
    {
        loadSolutionCallCache();

        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getWebAppId();
    }
    
    public String getMashupServerURI()
    {
        loadSolutionCallCache();
        
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getMashupServerURI();
    }
    
    public List<CaseType> getCaseTypes()
    {
        if (this.caseTypes == null)
        {
            List<CaseType> ctList = new ArrayList<CaseType>();
            
            loadSolutionCallCache();
            
            // Each case type name in the solution cache gets its own case type call cache, looked
            // up by object store and name, and the case type is created from that cache without a
            // fetch; names [A, B] yield two CaseType objects in that order.
            Iterator<String> namesIt = solCallCache.getCaseTypeNames().iterator();
            while (namesIt.hasNext())
            {
                String ctName = namesIt.next();
                DeployedCaseTypeCallCache ctcache = DeployedCaseTypeCallCache.getInstance(objStoreRef, ctName);
                ctList.add(CaseType.getFetchlessInstanceFromCache(objStoreRef, ctName, ctcache));
            }
            
            // Wrapping makes the cached list read-only, so callers cannot change what later calls
            // return.
            this.caseTypes = Collections.unmodifiableList(ctList);
        }
        return this.caseTypes;
    }
    
    public List<DocumentType> getDocumentTypes() {
        if (this.docTypes == null) {
            ArrayList<DocumentType> dtList = new ArrayList<DocumentType>();

            this.loadSolutionCallCache();

            SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();

            List<String> documentTypeList = unmodSolConfig.getDocumentTypeList();
            
            // The integration type of the target object store decides how each document type is
            // built.
            TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(objStoreRef);
            IntegrationType integrationType = targetOSCache.getIntegrationType();

            for (int i = 0; i < documentTypeList.size(); i++) {
            	// P8 document types need only the name; otherwise the name is paired with the
            	// entry at the same index of the item type id list, so that list must have at
            	// least as many entries as the document type list or get(i) throws
            	// IndexOutOfBoundsException; types [X, Y] with ids [1, 2] give (X, 1) and (Y, 2).
            	if (integrationType == IntegrationType.P8) {
            		dtList.add(new DocumentType(documentTypeList.get(i), this.objStoreRef));
            	} else {
            		List<String> itemTypeIds = unmodSolConfig.getItemTypeIdList();
            		dtList.add(new DocumentType(documentTypeList.get(i), itemTypeIds.get(i), this.objStoreRef));
            	}
            }

            this.docTypes = Collections.unmodifiableList(dtList);
        }
        
        return this.docTypes;
    }
    
    public VWSession getVWSession()
    {
        // Looks up the solution call cache directly instead of through solCallCache, so this
        // method neither needs nor fills the instance field.
        DeployedSolutionCallCache solCache = DeployedSolutionCallCache.getInstance(this.objStoreRef, this.solutionName);
        SolutionConfiguration.Unmodifiable solConfig = solCache.getUnmodifiableSolutionConfiguration();
        
        // The session cache is keyed by the URI of the object store's connection together with the
        // solution's configured connection point.
        VWSession session = CaseMgmtContext.get()
                .getVWSessionCache().getVWSession(
                    this.objStoreRef.getFetchlessCEObject().getConnection().getURI(),
                    solConfig.getConnectionPoint()
                );
        
        // A missing session becomes an exception built from the message key, so callers never
        // receive null.
        if (session == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge()
                    .createException("A0103E.MISSING_PROCESS_ENGINE_SESSION");
        }
        
        return session;
    }
    
    public String[] getStaticPages(String roleName)
    {
        loadSolutionCallCache();
        
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        // The configuration resolves the pages for the given role name.
        return unmodSolConfig.getStaticPages(roleName);
    }
    
    
    public Date getDateLastModified()
    {
        loadSolutionCallCache();
        
        SolutionConfiguration.Unmodifiable unmodSolConfig = solCallCache.getUnmodifiableSolutionConfiguration();
        return unmodSolConfig.getDateLastModified();
    }
    
    /**
     * The names of the roles of the solution, which the workflow engine holds in the application space named
     * after the solution; an empty list when it defines none.
     */
    public List<String> getRoles()
    {
        String[] roleNames = this.getVWSession().fetchRoleNames(this.getSolutionName(), 2);
        // A null array from the session becomes an empty list; otherwise the names are copied into
        // a new ArrayList, so the caller gets a modifiable list of its own.
        return (roleNames == null) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(roleNames));
    }

    public List<String> getAppSpaceNames()
    {
        VWSession vwsess = this.getVWSession();
        String[] appSpaceNames = vwsess.fetchAppSpaceNames(false);
        // Arrays.asList gives a fixed-size list backed by the returned array, so unlike getRoles,
        // callers cannot add or remove entries.
        return Arrays.asList(appSpaceNames);
    }
    
}
