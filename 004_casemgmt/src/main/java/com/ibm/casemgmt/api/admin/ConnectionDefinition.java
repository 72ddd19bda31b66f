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
 * Manage a connection definition
 */
public final class ConnectionDefinition
{
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
  
  private final String ceUri;
  private final ConnectionDefinitionDocument connectionDefinition;
  private ObjectStoreReference designOS;
  
  private VWSession vwSession;
  private int numRetry = 0;

  /**
   * Fetches the connection definition
   * 
   * @param designOS the ObjectStore that the connection definition is in
   * @param connectionDefinitionName the name of the connection definition
   * @return the instance of the connection definition
   */
  static public ConnectionDefinition fetchConnectionDefinition(ObjectStoreReference designOS,
          String connectionDefinitionName)
  {
    return fetchConnectionDefinition(designOS, connectionDefinitionName, false);
  }
  
  /**
   * Fetches the connection definition
   * 
   * @param designOS the ObjectStore that the connection definition is in
   * @param connectionDefinitionName the name of the connection definition
   * @param createIfNonExisting flag to indicate if this should be created if it does not already exist
   * @return the instance of the connection definition
   */
  static public ConnectionDefinition fetchConnectionDefinition(ObjectStoreReference designOS,
          String connectionDefinitionName, boolean createIfNonExisting)
  {
    String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
    final ConnectionDefinitionDocument cpd;
    cpd = ConnectionDefinitionDocument.fetchDefinition(designOS, connectionDefinitionName, createIfNonExisting);
    return new ConnectionDefinition(ceURI, cpd, designOS);
  }

  /**
   * Fetches the connection definitions for the specified Object Store
   * @param designOS the Object Store of interest
   * @return the list of connection definitions in the specified Object Store
   */
  static public List<ConnectionDefinition> fetchConnectionDefinitions(ObjectStoreReference designOS)
  {
    return fetchConnectionDefinitions(designOS, null);
  }

  /**
   * Fetches the connection definitions for the specified Object Store
   * @param designOS the Object Store of interest
   * @param mashupServerUri the URI of the mashup server; null specifies to return
   * all connection definitions regardless of the server
   * @return the list of connection definitions in the specified Object Store
   */
  static public List<ConnectionDefinition> fetchConnectionDefinitions(ObjectStoreReference designOS, 
          String mashupServerUri)
  {
    String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();
    final List<ConnectionDefinitionDocument> cpdList;
    cpdList = ConnectionDefinitionDocument.fetchDefinitions(designOS.getFetchlessCEObject(), mashupServerUri);
    ArrayList<ConnectionDefinition> cdList = new ArrayList<ConnectionDefinition>();
    for(int i=0;i<cpdList.size();i++)
    {
      ConnectionDefinition cd = new ConnectionDefinition(ceURI, cpdList.get(i), designOS);
      cdList.add(cd);
    }
    return cdList;
  }

  /**
   * Create a connection definition
   *
   * @param designOS the design OS that the connection definition is to be
   * created in
   * @param connectionDefinitionName the name of the connection definition
   * @return the new connection definition
   */
  static public ConnectionDefinition createConnectionDefinition(ObjectStoreReference designOS,
          String connectionDefinitionName)
  {
    String ceURI = designOS.getFetchlessCEObject().getConnection().getURI();          
    final ConnectionDefinitionDocument cpd;
    cpd = ConnectionDefinitionDocument.createDefinition(designOS, connectionDefinitionName);
    return new ConnectionDefinition(ceURI, cpd, designOS);
  }

  /**
   * CONSTRUCTOR
   */
  private ConnectionDefinition(String ceURI, ConnectionDefinitionDocument connectionDefinition, ObjectStoreReference designOS)
  {
    this.ceUri = ceURI;
    this.connectionDefinition = connectionDefinition;
    this.designOS = designOS;
  }
  
  /**
   * Loads up the VWSession if not already loaded and returns it. 
   * It could be null if the connectionpoint has not been set.
   * @return null or a non null VWSession
   */
  private VWSession loadIfNecessaryAndGetVWSession()
  {
    if (vwSession == null)
    {
      String cp = connectionDefinition.getConnectionPoint();
      vwSession = CaseMgmtContext.get().getVWSessionCache().getVWSession(this.ceUri, cp);
    }
    return this.vwSession;
  }

  /**
   * Returns the target Object Store reference. If there is not a target
   * Object Store for the connection definition a null ObjectStoreReference is 
   * returned.
   * 
   * @return <code>ObjectStoreReference</code>
   */
  public ObjectStoreReference getTargetObjectStoreReference()
  {
    if (checkReinitInProgress(this.designOS))
    {
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0524E.OPERATION_CANNOT_BE_COMPLETED_REINIT_IN_PROGRESS");
    }
    
    ObjectStoreReference objStore = null;
    
    // Fetch the system configuration to make sure we have an accurate object store id
    try
    {
      VWSession vws = loadIfNecessaryAndGetVWSession();
      if (vws == null)
      {
        return objStore;
      }
      vws.fetchSystemConfiguration();
      
      VWGuid regionObjStoreId = vws.getObjectStoreId();
      if (regionObjStoreId != null)
      {
        objStore = new ObjectStoreReference(new DomainReference(ceUri), new Id(regionObjStoreId.toString()));
      }
      this.numRetry = 0;
    } 
    catch (VWException e)
    {
      try
      {
        objStore = retry(e);
      }
      catch (VWException vwe)
      {
        this.numRetry = 0;
        CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", vwe, new Object[]{});
        CaseMgmtLogger.throwing(logger, "A0087E.UNEXPECTED_ERROR", acme);
        throw acme;
      }
    }
    
    return objStore;
  }
  
  /**
   * Retries the operation if the error tuple matches the expected retryable error
   * @param vwe
   * @return the target Object Store reference from the retried operation
   * @throws VWException 
   */
  private ObjectStoreReference retry(VWException vwe) throws VWException
  {
    // The tuple may be nested in the cause chain of the exception
    long errorTuple = getErrorTuple(vwe);
    
    if (errorTuple != -1 && errorTuple == -714276846L && this.numRetry < 5)
    {
      try
      {
        Thread.sleep(10000);
      } catch (InterruptedException e)
      {
        CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
        Thread.currentThread().interrupt();
        throw vwe;
      }

      this.numRetry++;
      return getTargetObjectStoreReference();
    }
    else
    {
      throw vwe;
    }
  }
  
  /*
   * This method digs out the tuple number from the exception
   */
  private long getErrorTuple(VWException vwe)
  {
    long errorTuple = -1;
    Throwable cause = vwe.getCause();
    
    if (cause != null)
    {
      if (cause instanceof VWServerException)
      {
        errorTuple = ((VWServerException)cause).getTuple();
      }
      else if (cause instanceof VWException)
      {
        errorTuple = getErrorTuple((VWException)cause);
      }
    }
    return errorTuple;
  }

  /**
   * Returns the name of the target Object Store for this connection definition. If there
   * is not a target Object Store an empty string is returned.
   * @return the symbolic name of the target Object Store for this connection definition
   */
  public String getTargetObjectStoreName()
  {
    String name = "";
    ObjectStoreReference objStore = this.getTargetObjectStoreReference();
    if (objStore != null)
    {
      name = objStore.fetchCEObject().get_SymbolicName();
    }
    return name;
  }


  /**
   * Gets the connection point.
   * @return the name of the connection point
   */
  public String getConnectionPoint()
  {
    return connectionDefinition.getConnectionPoint();
  }

  /**
   * Sets the connection point
   * @param the name of the connection point
   */
  public void setConnectionPoint(String connectionPoint)
  {
    connectionDefinition.setConnectionPoint(connectionPoint);
    this.vwSession = null;
  }

  /**
   * Gets the Mashup Server URI 
   * @return the Mashup Server URI
   */
  public String getMashupServerUri()
  {
    return connectionDefinition.getMashupServerURI();
  }

  /**
   * Sets the Mashup Server URI 
   * @param the Mashup Server URI
   */
  public void setMashupServerUri(String mashupServerURI)
  {
    this.connectionDefinition.setMashupServerURI(mashupServerURI);
  }

  /**
   * Gets the Web Application ID
   * @return the Web Application ID
   */
  public String getWebAppId()
  {
    return connectionDefinition.getWebAppId();
  }

  /**
   * Sets the Web Application ID
   * @param the Web Application ID
   */
  public void setWebAppId(String webAppId)
  {
    connectionDefinition.setWebAppId(webAppId);
  }

  /**
   * Gets the Home Space Template Id
   * @return the Home Space Template Id
   */
  public String getHomeSpaceTemplateId()
  {
    return connectionDefinition.getHomeSpaceTempateId();
  }

  /**
   * Sets the Home Space Template Id
   * @param id the Id of the Home Space Template
   */
  public void setHomeSpaceTemplateId(String id)
  {
    connectionDefinition.setHomeSpaceTempateId(id);
  }
 
  /**
   * Gets the Case Space Template Id
   * @return the Case Space Template Id
   */
  public String getCaseSpaceTemplateId()
  {
    return connectionDefinition.getCaseSpaceTempateId();
  }

  /**
   * Sets the Case Space Template Id
   * @param id the Id of the Case Space Template
   */
  public void setCaseSpaceTemplateId(String id)
  {
    connectionDefinition.setCaseSpaceTempateId(id);
  }

  /**
   * Gets the Step Space Template Id
   * @return the Step Space Template Id
   */
  public String getStepSpaceTemplateId()
  {
    return connectionDefinition.getStepSpaceTempateId();
  }

  /**
   * Sets the Step Space Template Id
   * @param the Id of the Step Space Template
   */
  public void setStepSpaceTemplateId(String id)
  {
    connectionDefinition.setStepSpaceTempateId(id);
  }

  /**
   * Gets the Integration Type
   * @return the Integration Type
   */
  public IntegrationType getIntegrationType()
  {
    return connectionDefinition.getIntegrationType();
  }

  /**
   * Sets the Integration Type
   * @param the Integration Type
   */
  public void setIntegrationType(IntegrationType integrationType)
  {
    connectionDefinition.setIntegrationType(integrationType);
  }


  /**
   * Gets the Target Environment Type
   * @return the Target Environment Type
   */
  public TargetEnvironmentType getTargetEnvironmentType()
  {
    return connectionDefinition.getTargetEnvironmentType();
  }

  /**
   * Sets the Target Environment Type
   * @param the Target Environment Type
   */
  public void setTargetEnvironmentType(TargetEnvironmentType targetEnvironmentType)
  {
    connectionDefinition.setTargetEnvironmentType(targetEnvironmentType);
  }


  /**
   * Gets the CM8 Library Name
   * @return the CM8 Library Name
   */
  public String getCM8LibraryName()
  {
    return connectionDefinition.getCM8LibraryName();
  }

  /**
   * Sets the CM8 Library Name
   * @param the CM8 Library Name
   */
  public void setCM8LibraryName(String name)
  {
    connectionDefinition.setCM8LibraryName(name);
  }


  /**
   * Gets the CM8 Host Name
   * @return the CM8 Host Name
   */
  public String getCM8HostName()
  {
    return connectionDefinition.getCM8HostName();
  }

  /**
   * Sets the CM8 Host Name
   * @param the CM8 Host Name
   */
  public void setCM8HostName(String name)
  {
    connectionDefinition.setCM8HostName(name);
  }


  /**
   * Gets the CM8 Port Number
   * @return the CM8 Port Number
   */
  public String getCM8PortNumber()
  {
    return connectionDefinition.getCM8PortNumber();
  }

  /**
   * Sets the CM8 Port Number
   * @param the CM8 Port Number
   */
  public void setCM8PortNumber(String portNumber)
  {
    connectionDefinition.setCM8PortNumber(portNumber);
  }

  /**
   * Gets the CM8 Schema Name
   * @return the CM8 Schema Name
   */
  public String getCM8SchemaName()
  {
    return connectionDefinition.getCM8SchemaName();
  }

  /**
   * Sets the CM8 Schema Name
   * @param the CM8 Schema Name
   */
  public void setCM8SchemaName(String name)
  {
    connectionDefinition.setCM8SchemaName(name);
  }


  /**
   * Gets the external property data uri
   * @param solutionPrefix the solution prefix
   * @return the external property data uri
   */
  public String getExternalDataURI(String solutionPrefix)
  {
    return connectionDefinition.getExternalDataURI(solutionPrefix);
  }

  /**
   * Sets the external property data uri
   * @param solutionPrefix the solution prefix
   * @param the external property data uri 
   */
  public void setExternalDataURI(String solutionPrefix, String uri)
  {
    connectionDefinition.setExternalDataURI(solutionPrefix, uri);
  }


  /**
   * Gets the space deployment date
   * @param solutionPrefix the solution prefix
   * @return the space deployment date
   */
  public Date getSpaceDeploymentDate(String solutionPrefix)
  {
    return connectionDefinition.getSpaceDeploymentDate(solutionPrefix);
  }

  /**
   * Set the space deployment date
   * @param solutionPrefix the solution prefix
   * @param the space deployment date
   */
  public void setSpaceDeploymentDate(String solutionPrefix, Date deploymentDate)
  {
    connectionDefinition.setSpaceDeploymentDate(solutionPrefix, deploymentDate);
  }

  /**
   * Saves all operations performed on this connection definition
   */
  public void save()
  {
    connectionDefinition.save();
  }
  
  /**
   * Saves properties operations performed on this connection definition
   */
  public void saveProperties()
  {
    connectionDefinition.saveProperties();
  }

  /**
   * Delete the connection definition
   */
  public void delete()
  {
    connectionDefinition.delete(); 
  }
  
  /**
   * Check to see if reinitialization is in progress for the target object store of this connection definition.
   * @param designOS <code>ObjectStoreReference</code> of the objectstore where reinit objects reside.
   * @return true if reinit is in progress for the connection definition, false otherwise.
   */
  private boolean checkReinitInProgress(ObjectStoreReference designOS)
  {
    CaseMgmtLogger.trace(logger, "Prior to retrieving target object store from connection definition, checking in progress reinit status for connection definition: " + connectionDefinition.getName());  
    boolean inProgress;
    try
    {
      ObjectStoreReinitStatus reinitStatus = new ObjectStoreReinitStatus(designOS, connectionDefinition.getName(), "");
      String status = reinitStatus.getReinitObjectStoreStatus(false);
      CaseMgmtLogger.trace(logger, "Reinit status: " + status);  
      inProgress = reinitStatus.isReinitInProgress();
    }
    catch (CaseMgmtException acme)
    {
      if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND))
      {
        CaseMgmtLogger.trace(logger, "Missing status object, reinit not in progress");  
        inProgress = false;
      }
      else
      {
        throw acme;
      }
    }
    return inProgress;
  }

  /**
   * Returns the Version Series Id for this connection definition
   * @returns <code>Id</code>
   */
  public Id getVersionSeriesId()
  {
    return connectionDefinition.getVersionSeriesId();
  }
  
  /**
   * Indicate if the specified access level has been granted to the current user
   * for the specified connection definition.
   * @param accessToCompare the level of access
   * @return true if the access has been granted; false otherwise
   */
  public boolean isCurrentUserAccessGranted(int accessToCompare)
  {
    return connectionDefinition.isCurrentUserAccessGranted(accessToCompare);
  }
  
  /**
   * Get the connection definition name
   * 
   * @return the name
   */
  public String getName()
  {
   return connectionDefinition.getName();
  }
  
    /**
   * Get the description
   * 
   * @return the description
   */
  public String getDescription()
  {
   return connectionDefinition.getDescription();
  }
  
  /**
   * Set the description for this connection definition
   * @param description the <code>String</code> description
   */
  public void setDescription(String description)
  {
    connectionDefinition.setDescription(description);
  }
  
  /**
   * Returns the underlying document for this definition
   * 
   * @return the document
   */
  public Document getDocument()
  {
    return this.connectionDefinition.getDocument();
  }
}
