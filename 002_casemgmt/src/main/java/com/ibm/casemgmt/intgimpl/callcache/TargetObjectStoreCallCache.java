package com.ibm.casemgmt.intgimpl.callcache;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.EventAction;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

import java.util.Iterator;

/**
 * What the current context fetched about a target object store: the store itself, the settings its
 * deployed solution class carries as property defaults, its process server and CM8 integration data.
 */
public final class TargetObjectStoreCallCache
{
    private static final String DEPLOYED_SOLUTION_CLASS = "CmAcmDeployedSolution";

    private final ObjectStoreReference osRef;
    private ObjectStore objectStore;
    private IntegrationType integrationType;
    private TargetEnvironmentType targetEnvironmentType;
    private OneBPMConnectionInfo oneBPMConnectionInfo;
    private CM8HostConfigurationCallCache cm8HostConfigurationCallCache;
    private String bpmSystemId;

    private TargetObjectStoreCallCache(ObjectStoreReference osRef)
    {
        this.osRef = osRef;
    }

    /**
     * @return the cache of the target object store for the current context
     */
    public static TargetObjectStoreCallCache getInstance(final ObjectStoreReference osRef)
    {
        return ContextCallCaches.get(TargetObjectStoreCallCache.class, osRef.getObjectStoreIdentity(),
                () -> new TargetObjectStoreCallCache(osRef));
    }

    private synchronized ObjectStore loadObjectStore()
    {
        if (objectStore == null)
        {
            objectStore = fetchObjectStore(osRef);
        }
        return objectStore;
    }

    /**
     * @return the object store that the reference names, fetched; an unknown one is an exception of
     *         category OBJECT_STORE_NOT_FOUND
     */
    public static ObjectStore fetchObjectStore(ObjectStoreReference osRef)
    {
        try
        {
            return osRef.fetchCEObject();
        }
        catch (EngineRuntimeException e)
        {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e,
                        ErrorCategory.OBJECT_STORE_NOT_FOUND, osRef.getObjectStoreIdentity());
            }
            throw e;
        }
    }

    public String getSymbolicName()
    {
        return loadObjectStore().get_SymbolicName();
    }

    public String getDisplayName()
    {
        return loadObjectStore().get_DisplayName();
    }

    public Id getId()
    {
        return loadObjectStore().get_Id();
    }

    /**
     * @return the integration type set as default of CmAcmIntegrationType on the deployed solution
     *         class; P8 when none is set
     */
    public synchronized IntegrationType getIntegrationType()
    {
        if (integrationType == null)
        {
            Integer code = getDeployedSolutionDefault("CmAcmIntegrationType");
            integrationType = code == null ? IntegrationType.P8 : IntegrationType.fromIntValue(code);
        }
        return integrationType;
    }

    /**
     * @return the environment type set as default of CmAcmTargetEnvironmentType on the deployed
     *         solution class; DEVELOPMENT when none is set
     */
    public synchronized TargetEnvironmentType getTargetEnvironmentType()
    {
        if (targetEnvironmentType == null)
        {
            Integer code = getDeployedSolutionDefault("CmAcmTargetEnvironmentType");
            targetEnvironmentType = code == null ? TargetEnvironmentType.DEVELOPMENT : TargetEnvironmentType.fromIntValue(code);
        }
        return targetEnvironmentType;
    }

    private Integer getDeployedSolutionDefault(String propertyName)
    {
        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(loadObjectStore(), DEPLOYED_SOLUTION_CLASS, null);
        for (Iterator<?> it = classDef.get_PropertyDefinitions().iterator(); it.hasNext();)
        {
            PropertyDefinition pd = (PropertyDefinition) it.next();
            if (propertyName.equals(pd.get_SymbolicName()))
            {
                return pd.getProperties().get("PropertyDefaultInteger32").getInteger32Value();
            }
        }
        return null;
    }

    /**
     * @return the process server connection data of the object store, read once
     * @throws CaseMgmtException if the object store has none
     */
    public synchronized OneBPMConnectionInfo getOneBPMConnectionInfo()
    {
        if (oneBPMConnectionInfo == null)
        {
            OneBPMConnectionInfo info = new OneBPMConnectionInfo();
            try
            {
                info.getOneBPMConnectionObject(osRef);
            }
            catch (CaseMgmtException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND", e);
            }
            oneBPMConnectionInfo = info;
        }
        return oneBPMConnectionInfo;
    }

    /**
     * @return the process server system Id recorded with {@link #setBPMSystemId(String)}, or null
     */
    public synchronized String getBPMSystemId()
    {
        return bpmSystemId;
    }

    public synchronized void setBPMSystemId(String bpmSystemId)
    {
        this.bpmSystemId = bpmSystemId;
    }

    /**
     * @return the event action of the given display name, or null when the object store has none
     */
    public EventAction getEventAction(String displayName)
    {
        for (Iterator<?> it = loadObjectStore().get_EventActions().iterator(); it.hasNext();)
        {
            EventAction action = (EventAction) it.next();
            if (displayName.equalsIgnoreCase(action.get_DisplayName()))
            {
                return action;
            }
        }
        return null;
    }

    /**
     * @return the workflow connection point of the given name in the object store's domain, or null
     */
    public PEConnectionPoint getPEConnectionPoint(String name)
    {
        try
        {
            return (PEConnectionPoint) osRef.getParentObjectReference().getFetchlessCEObject().fetchObject("PEConnectionPoint", name, null);
        }
        catch (EngineRuntimeException e)
        {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                return null;
            }
            throw e;
        }
    }

    /**
     * @return the cache of the CM8 host configuration of the object store
     */
    public synchronized CM8HostConfigurationCallCache getCM8HostConfigurationCallCache()
    {
        if (cm8HostConfigurationCallCache == null)
        {
            cm8HostConfigurationCallCache = new CM8HostConfigurationCallCache(osRef);
        }
        return cm8HostConfigurationCallCache;
    }
}
