package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Document;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;

import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A connection definition holds the settings IBM Case Manager uses to reach
 * a workflow connection point and the target object store behind it.
 * <p>
 * The workflow session is loaded on first use and reused afterwards, so calls
 * to {@link #getTargetObjectStoreName} and {@link #getTargetObjectStoreReference}
 * on the same instance share one session.
 * 
 */
public final class ConnectionDefinition {
    
    /** Logger. */
    private static final Log logger  = LogFactory.getLog("com.ibm.casemgmt.api");
    

    /** Content Engine URI of the connection to the design object store. */
    private final String ceUri;
    /** Underlying connection definition document. */
    private final ConnectionDefinitionDocument connectionDefinition;
    /** VWSession. */
    private VWSession vwSession;
    /** Object Store reference on which the connection definition resides */
    private ObjectStoreReference designOS;
    
    /** Save the number of times we retried the operation. */
    private int numRetry = 0;
    
    /** Result of the most recent retried lookup. */
    private ObjectStoreReference retryResult;
    
    /**
     * Fetches a connection definition document with the specified name.
     * 
     * @param designOS      reference to the IBM Case Manager design object store
     * @param cdName        name of the connection definition document to be retrieved
     * 
     * @return the connection definition
     */
    public static ConnectionDefinition fetchConnectionDefinition(ObjectStoreReference designOS, String cdName) {
        return fetchConnectionDefinition( designOS, cdName, false );
    }

    public static ConnectionDefinition fetchConnectionDefinition(ObjectStoreReference designOS, 
            String cdName, boolean createIfNonExisting) {
        // The CE URI of the design object store's connection is the key for the VW session cache
        // and becomes the domain of the target object store reference.
        String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
        ConnectionDefinitionDocument cpd = ConnectionDefinitionDocument.fetchDefinition(designOS, cdName, createIfNonExisting);
        return new ConnectionDefinition(ceURI, cpd, designOS);
    }

    public static ConnectionDefinition fetchDefinitionForSolution(ObjectStoreReference designOS, String solutionName) {
        String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
        ConnectionDefinitionDocument cpd = ConnectionDefinitionDocument.fetchDefinitionForSolution(designOS, solutionName);
        return new ConnectionDefinition(ceURI, cpd, designOS);
    }

    /** Fetch all connection definitions from the design object store, without a mashup server URI filter. */
    public static List<ConnectionDefinition> fetchConnectionDefinitions(ObjectStoreReference ds) {
        return fetchConnectionDefinitions(ds, null);
    }
    
    /**
     * Fetches the connection definition documents from the specified object
     * store, passing the optional mashup server URI on to the document search.
     * 
     * @param designOS        	   design object store used to search the object stores in the domain
     * @param candidateMashupURI    mashup server URI
     * 
     * @return list of connection definition documents
     */
    public static List<ConnectionDefinition> fetchConnectionDefinitions(ObjectStoreReference designOS, String candidateMashupURI) {
        String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
        List<ConnectionDefinitionDocument> cpdList = ConnectionDefinitionDocument.fetchDefinitions(designOS.getFetchlessCEObject(), candidateMashupURI);
        
        ArrayList<ConnectionDefinition> cdList = new ArrayList<ConnectionDefinition>();
        // One wrapper per document, in the order returned, all sharing the same CE URI and design
        // object store.
        for(int i = 0; i < cpdList.size(); i++){
            ConnectionDefinition cd = new ConnectionDefinition(ceURI, cpdList.get(i), designOS);
            cdList.add(cd);
        }
        return cdList;
    }

    public static ConnectionDefinition createConnectionDefinition(ObjectStoreReference designOS, String cdName){
        String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
        ConnectionDefinitionDocument cpd = ConnectionDefinitionDocument.createDefinition(designOS, cdName);
        return new ConnectionDefinition(ceURI, cpd, designOS);
    }    

    private ConnectionDefinition(String ceURI, 
            ConnectionDefinitionDocument connectionDefinition, ObjectStoreReference ds) {
        this.ceUri = ceURI;
        this.connectionDefinition = connectionDefinition;
        designOS = ds;
    }

    /**
     * Returns the VW session for the connection point, taking it from the
     * session cache on first use.
     */
    private VWSession loadIfNecessaryAndGetVWSession() {
        
        // The session is fetched once per instance for the connection point current at that
        // moment; setConnectionPoint drops it. It is null while no connection point is set.
        if( vwSession == null ) {
            String cp = this.connectionDefinition.getConnectionPoint();
            vwSession = CaseMgmtContext.get().getVWSessionCache().getVWSession( this.ceUri, cp);
        }
            
        return vwSession;
    }

    /**
     * Loads and returns an Object Store from the Connection Definition in use.
     *
     * @return a reference to the target Object Store for this connection definition, or null if it can't be found
     * @throws CaseMgmtException if a reinitialization is in progress
     */
    public ObjectStoreReference getTargetObjectStoreReference() {

        // Only development targets are checked for a running reinitialization; other environment
        // types go straight to the lookup.
        if (getTargetEnvironmentType().equals(TargetEnvironmentType.DEVELOPMENT) &&
                checkReinitInProgress(designOS)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0524E.OPERATION_CANNOT_BE_COMPLETED_REINIT_IN_PROGRESS");
        }
        
        ObjectStoreReference objStore = null;
        try {
            VWSession vws = loadIfNecessaryAndGetVWSession();
            if (vws == null)
                return objStore;
            // The system configuration is loaded from the server before its object store id is
            // read.
            vws.fetchSystemConfiguration();
            VWGuid regionObjStoreId = vws.getObjectStoreId();
            // With no object store id configured, the method returns null rather than failing.
            if( regionObjStoreId != null )
                objStore = new ObjectStoreReference(new DomainReference( ceUri ), new Id( regionObjStoreId.toString()) );
            numRetry = 0;
        }
        catch( VWException e) {
            // A VW failure goes through retry, which may call this method again. Any error it does
            // not retry becomes A0087E.
            try {
                retry(e);
                objStore = retryResult;
            } catch( VWException vwe) {
                numRetry = 0;
                CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", vwe);
                CaseMgmtLogger.throwing(logger, "A0087E.UNEXPECTED_ERROR", acme);
                throw acme;
            }
        }

        return objStore;
    }

    /**
     * Retries only when the server error tuple equals the one value tested and fewer than five
     * retries have been made. Each retry waits ten seconds, then calls
     * getTargetObjectStoreReference again.
     */
    private void retry(VWException vwe) throws VWException {
        final long errorTuple = getErrorTuple(vwe);
        // A tuple of -1 means no server exception was found in the cause chain, so there is
        // nothing to retry.
        if (errorTuple == -1 || errorTuple != -714276846L || numRetry >= 5) {
            // retry only for this one server error tuple, at most five times
            throw vwe;
        }
        
        try {
            // 10000 ms, a ten second pause before the next attempt.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            // An interrupted wait is logged, the interrupt is kept and no retry is made.
            CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
            Thread.currentThread().interrupt();
            throw vwe;
        }
        
        // The count goes up before the call so that the nested attempt sees it. With numRetry at 4
        // this makes it 5, and the next failure is thrown. The count is reset once a call ends.
        ++numRetry;
        retryResult = getTargetObjectStoreReference(); // retry
    }

    /**
     * Walks the cause chain through nested VWExceptions down to the first VWServerException and
     * returns its tuple. The passed exception itself is not inspected; -1 means no server
     * exception was found.
     */
    private long getErrorTuple(VWException vwe) {
        long errorTuple = -1;
        Throwable cause = vwe.getCause();

        if (cause != null) {
            if( (Object)cause instanceof VWServerException ) {
                errorTuple = ((VWServerException)(Object)cause).getTuple();
            }
            else if (cause instanceof VWException) {
                errorTuple = getErrorTuple((VWException)cause);
            }
        }

        return errorTuple;
    }

    /**
     * Returns the name of the target Object Store for this connection definition.
     *
     * @return the name of the object store, or an empty string if it can't be found
     * @throws CaseMgmtException if a reinitialization is in progress
     */
    public String getTargetObjectStoreName() {
        // Stays empty when no target object store is configured.
        String name = "";
        ObjectStoreReference objStore = getTargetObjectStoreReference(); 
        if( objStore != null )
            name = objStore.fetchCEObject().get_SymbolicName();
        return name;
    }

    public String getConnectionPoint() {
        return this.connectionDefinition.getConnectionPoint();
    }

    /**
     * Updates the document and drops the loaded VW session, so the next lookup uses the new point.
     */
    public void setConnectionPoint(String connectionPoint) {
        this.connectionDefinition.setConnectionPoint(connectionPoint);
        this.vwSession = null;
    }

    public String getMashupServerUri() {
        return this.connectionDefinition.getMashupServerURI();
    }

    public void setMashupServerUri(String mashupServerURI) {
        this.connectionDefinition.setMashupServerURI(mashupServerURI);
    }
    
    public String getWebAppId() {
        return this.connectionDefinition.getWebAppId();
    }
    
    public void setWebAppId(String webAppId) {
        this.connectionDefinition.setWebAppId(webAppId);
    }

    public String getHomeSpaceTemplateId(){
        return this.connectionDefinition.getHomeSpaceTempateId();
    }
    
    public void setHomeSpaceTemplateId(String id){
        this.connectionDefinition.setHomeSpaceTempateId(id);
    }
    
    public String getCaseSpaceTemplateId(){
        return this.connectionDefinition.getCaseSpaceTempateId();
    }
    
    public void setCaseSpaceTemplateId(String id){
        this.connectionDefinition.setCaseSpaceTempateId(id);
    }
    
    public String getStepSpaceTemplateId(){
        return this.connectionDefinition.getStepSpaceTempateId();
    }
    
    public void setStepSpaceTemplateId(String id){
        this.connectionDefinition.setStepSpaceTempateId(id);
    }
    
    public IntegrationType getIntegrationType() {
        return this.connectionDefinition.getIntegrationType();
    }

    public void setIntegrationType( IntegrationType integrationType ) {
        this.connectionDefinition.setIntegrationType( integrationType );
    }
    
    public TargetEnvironmentType getTargetEnvironmentType() {
        return this.connectionDefinition.getTargetEnvironmentType();
    }

    public void setTargetEnvironmentType(TargetEnvironmentType newType) {
        this.connectionDefinition.setTargetEnvironmentType(newType);
    }

    public String getCM8LibraryName() {
        return this.connectionDefinition.getCM8LibraryName();
    }

    public void setCM8LibraryName(String name) {
        this.connectionDefinition.setCM8LibraryName(name);
    }

    public String getCM8HostName() {
        return this.connectionDefinition.getCM8HostName();
    }

    public void setCM8HostName(String name) {
        this.connectionDefinition.setCM8HostName(name);
    }

    public String getCM8PortNumber() {
        return this.connectionDefinition.getCM8PortNumber();
    }

    public void setCM8PortNumber(String portNumber) {
        this.connectionDefinition.setCM8PortNumber(portNumber);
    }

    public String getCM8SchemaName() {
        return this.connectionDefinition.getCM8SchemaName();
    }

    public void setCM8SchemaName(String name) {
        this.connectionDefinition.setCM8SchemaName(name);
    }
    
    public String getExternalDataURI( String solutionPrefix ) {
        return this.connectionDefinition.getExternalDataURI(solutionPrefix);
    }

    public void setExternalDataURI( String solutionPrefix, String uri ) {
        this.connectionDefinition.setExternalDataURI(solutionPrefix, uri);
    }

    public Date getSpaceDeploymentDate( String solutionPrefix ) {
        return this.connectionDefinition.getSpaceDeploymentDate(solutionPrefix);
    }

    public void setSpaceDeploymentDate( String solutionPrefix, Date deploymentDate ) {
        this.connectionDefinition.setSpaceDeploymentDate(solutionPrefix, deploymentDate);
    }
 
    public void removeSolutionReferences( String solutionPrefix ) {
        this.connectionDefinition.removeSolutionReferences(solutionPrefix);
    }
    
    /**
     * Saves the connection definition document in which this object is stored.
     */
    public void save() {
        this.connectionDefinition.save();
    }

    /**
     * Saves the property values of the connection definition document.
     */
    public void saveProperties() {
        this.connectionDefinition.saveProperties();
    }

    /**
     * Deletes this connection definition document.
     */
    public void delete() {
        this.connectionDefinition.delete();
    }
    
    /**
     * Checks whether a development environment reinitialization is in progress
     * using the passed in ObjectStoreReference
     * @return true if reinit is in progress, false if the reinit is not in progress
     *              or if the reinit process is complete
     * @throws CaseMgmtException if an error occurs  
     */
    private boolean checkReinitInProgress(ObjectStoreReference designOS) {
        CaseMgmtLogger.trace(logger, 
                "Prior to retrieving target object store from connection definition, " +
                        "checking in progress reinit status for connection definition: " +
                        connectionDefinition.getName());
        
        boolean inProgress;   
        try {
            ObjectStoreReinitStatus reinitStatus = 
                new ObjectStoreReinitStatus(designOS, connectionDefinition.getName(), "");
                // The status string is only traced; the decision comes from isReinitInProgress.
                String status = reinitStatus.getReinitObjectStoreStatus(false);
                CaseMgmtLogger.trace(logger, "Reinit status: " + status);
            inProgress = reinitStatus.isReinitInProgress();
        }
        catch (CaseMgmtException acme) {
            // A missing status object is read as no reinitialization running. Any other error
            // category reaches the caller.
            if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND)) {
                CaseMgmtLogger.trace(logger, 
                      "Missing status object, reinit not in progress");
                inProgress = false;
            }
            else {
                throw acme;
            }
        }
        return inProgress;
    }
    
    /**
     * Get the version series id
     * @return the version series id of the connection definition document
     */
    public Id getVersionSeriesId(){
        return connectionDefinition.getVersionSeriesId();
    }
    
    /**
     * Check whether the current user has the specified access to connection definition
     * @param access the access rights to check
     * @return true if it is accessible false if not
     */
    public boolean isCurrentUserAccessGranted(int access){
        return connectionDefinition.isCurrentUserAccessGranted(access);
    }
    /**
     * Get the connection definition name.
     * @return name of the connection definition object
     */
    public String getName() {
        return connectionDefinition.getName();
    }
    
    /**
     * Returns the description of the connection definition.
     * 
     * @return the description
     */
    public String getDescription() {
        return connectionDefinition.getDescription();
    }
    
    /**
     * Sets the description of the connection definition.
     * 
     * @param description the description to set
     */
    public void setDescription(String description) {
        connectionDefinition.setDescription(description);
    }
    
    /**
     * Returns the underlying document object for this connection definition.
     */
    public Document getDocument() {
        return connectionDefinition.getDocument();
    }
}
