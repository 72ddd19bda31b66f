package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Domain;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.BackgroundWorkDispatcher;
import com.ibm.casemgmt.intgimpl.BackgroundWorker;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReInit;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;

import java.util.Locale;

import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performs operations on IBM Case Manager development environments.
 * <p>
 * Provides a method for resetting a development environment and a method for
 * reading the status of a reset.
 *
 */
public final class DevelopmentEnvironment {
    private static final Log logger  = LogFactory.getLog("com.ibm.casemgmt.api");

    
    /**
     * Resets the IBM Case Manager development environment.  
     * <p>
     * The reinitialization runs on a background worker and the method returns
     * once that work has been dispatched.
     *
     * @param ceUri              Content Engine URI
     * @param designObjectStore  the object store that contains the connection definitions for this solution
     * @param connectionDefinition name of the connection definition
     * @param noTOS              "true" to continue without a target object store when it can't be fetched
     * @throws CaseMgmtException to indicate failure reasons
     */
   public static void reSet(String ceUri, ObjectStoreReference designObjectStore, String connectionDefinition, String noTOS) 
    {
       
         //Connect to content engine to fetch the domain
         Domain p8Domain = CEObject.fetchP8Domain(ceUri);
         
         // Without a domain, neither the permission checks nor the background work can run.
         if (p8Domain == null) {
             CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0535E.REINIT_DOMAIN_FETCH_FAILED");
             CaseMgmtLogger.error(logger, e.getLocalizedMessage());
             throw e;
         }
         
         //Get the design object store passed in.
         ObjectStore ados = designObjectStore.getFetchlessCEObject();
   
         if (ados==null) {
             CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0536E.REINIT_DOS_FETCH_FAILED");
             CaseMgmtLogger.error(logger, e.getLocalizedMessage());
             throw e;
         }
             
         
         // Fetch the reinit info folder for the connection definition
         String connProfileFolder = "/IBM Case Manager/Datasets/DevEnvReinitInfo/"+connectionDefinition;
         // The reinit info folder lives under a fixed dataset path, one folder per connection
         // definition name.
         Folder reinitFolder = (Folder) ados.fetchObject("Folder",connProfileFolder, null);
         
         if (reinitFolder == null) {   
             CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0537E.REINIT_FOLDER_FETCH_FAILED");
             CaseMgmtLogger.error(logger, e.getLocalizedMessage());
             throw e;
         }
         
         //Check if a reinitialize operation is in process
         if (!ObjectStoreReInit.canReinit(designObjectStore, reinitFolder, connectionDefinition)) {
             throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0477I.REINIT_IN_PROGRESS");
         }         
         
         // Fetch the atos
         ObjectStore atos;
         try {
             // If the target object store cannot be fetched, the reset may still go on when noTOS
             // is "true" (case ignored). Any other value fails with A0428E, which wraps the cause.
             // noTOS must not be null.
             atos = ObjectStoreReInit.getDevEnvObjectStore(designObjectStore, connectionDefinition);
         } catch (Exception e1) {
             if (noTOS.equalsIgnoreCase("true")) {
                 // No target object store to check
                 atos = null;
             }
             else {
                 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                                 "A0428E.REINIT_FAILED", e1);
             }
         }
         
         //Verify permissions
         if (atos != null) {
             // The permission and active deployment checks need a target object store. When there
             // is none they are skipped entirely.
             CaseMgmtLogger.trace(logger, "Verifying permissions");
             if (!ObjectStoreReInit.verifyReinitPermissions(p8Domain, atos, reinitFolder)) {
                 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0229E.REINIT_INSUFFICIENT_ACCESS");
             }
     
             CaseMgmtLogger.trace(logger, "Searching for active solution deployments");
             // A solution deployment still running on the target object store blocks the reset.
             if (ObjectStoreReInit.isSolutionDeploymentActive(new ObjectStoreReference(atos))) {
                 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0538E.REINIT_FAILED_DUE_TO_ACTIVE_DEPLOYMENT");
             }
         }
         
         //Properties to be used for background thread creation.
         Subject authSubj = BackgroundWorkDispatcher.determineAuthenticatedSubject();
         // The subject and locale are taken on the calling thread so the background worker runs as
         // the same user with the same locale.
         Locale userLocale = UserContext.get().getLocale();
         
         //Hand off work to background thread.
         ObjectStoreReInit osri = new ObjectStoreReInit(p8Domain, ados, atos, reinitFolder);
         BackgroundReInitializer bkReInit = new BackgroundReInitializer(authSubj, userLocale, ceUri, 
                    designObjectStore, osri, connectionDefinition);
         // Returns as soon as the work is dispatched. Failures in the background are not reported
         // here; callers poll getResetStatus.
         BackgroundWorkDispatcher.dispatchWork(bkReInit);
         
         CaseMgmtLogger.trace(logger, "reInitializeAtos: thread dispatched, returning");    
             
    }
   
        
   /*
    * Create and run background worker thread
    */
    private static class BackgroundReInitializer extends BackgroundWorker {

        private final String ceUri;
        private final ObjectStoreReference objStore;
        private final ObjectStoreReInit reInit;
        private final String connectionDefinition;
        private final Locale userLocale;

        BackgroundReInitializer(Subject authSubject, Locale userLocale, String ceUri,
                ObjectStoreReference objStore, ObjectStoreReInit reInit, String connectionDefinition) {
            // The locale goes to the worker base class and is also kept here, because
            // reInit.execute takes it explicitly.
            super(authSubject, userLocale);
            // Requires an object store, a reinit object and a non-empty connection definition
            // name. ceUri is not checked.
            if ((objStore == null) || (reInit == null) || (connectionDefinition.length() == 0))
                throw new IllegalArgumentException();
            this.ceUri = ceUri;
            this.objStore = objStore;
            this.reInit = reInit;
            this.connectionDefinition = connectionDefinition;
            this.userLocale = userLocale;
        }

        @Override
        public void execute() {
            CaseMgmtLogger.trace(logger, "Background thread starting to re-initialize development environment [" +
                    connectionDefinition + "].");
            reInit.execute(userLocale, ceUri, objStore, connectionDefinition);
        }

    } 	    
    
    /**
     * The <code>ResetStatus</code> class is used to represent the status
     * of reset request
     * <p>
     */
    public static final class ResetStatus {

    	/**
    	 * Both fields start empty but are always replaced by the constructor.
    	 */
    	String status = "";
        String message = "";
 
        
        /**
         * Gets the status of reset request.
         */
        public String getStatus() {
            return this.status;                  //return status
        }

        public String getMessage() {
            return this.message;                 //return message
        }
       
        /**
         * Constructor.
         *
         * @param status   the status of reset request 
         * @param message  a status message for the status
         */
        public ResetStatus(String status, String message) {              
            this.status = status;
            this.message = message;
        }
 
    }
    
    /**
     * Gets the developer reset status information for a specified design
     * object store and connection definition
     * 
     * @param designObjectStore        Design object store
     * @param connectionDefinition     Connection definition name
     * @param icnLocale                Locale language
     * @return status of the reset operation
     */
    public static ResetStatus getResetStatus(ObjectStoreReference designObjectStore, String connectionDefinition, String icnLocale) {
        ResetStatus resetStatus = null;
        try {               
            
            // This check is inside the try, so the A0536E exception is caught below and the caller
            // receives A0302E.
            if (designObjectStore == null) {
                CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0536E.REINIT_DOS_FETCH_FAILED");
                CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                throw e;
            }
            
            //Create the ObjectStoreReinitStatus object
            ObjectStoreReinitStatus osReInitStatus = new ObjectStoreReinitStatus(designObjectStore, connectionDefinition, icnLocale);
            
            //Call the API to get the status and message of the reset operation
            String message = osReInitStatus.getReinitObjectStoreMessage();
            // The message is read before the status, and both come from the same status object.
            String status = osReInitStatus.getReinitObjectStoreStatusResponse();
                      
            resetStatus = new ResetStatus(status, message);
            
        } catch (Exception e) {
        	String mssg = e.getLocalizedMessage();
        	// The original message and exception text are only logged. The A0302E exception
        	// carries just the object store and the connection definition name.
        	String cause = mssg + "\n" + e.toString();
            CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0302E.REINIT_STATUS_ERROR", 
            		designObjectStore, connectionDefinition);
            CaseMgmtLogger.throwing(logger, cause, acme);
            throw acme;
        }

        return resetStatus;
    }
}
