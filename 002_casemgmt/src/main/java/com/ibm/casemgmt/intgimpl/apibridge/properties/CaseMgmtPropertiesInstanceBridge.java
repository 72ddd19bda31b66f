package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.properties.UnmodifiableProperties;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;

import java.util.List;

/**
 * Instance methods of {@link com.ibm.casemgmt.api.properties.CaseMgmtProperties} that only internal
 * code may call. The ExistingInstance forms first load, through the deferred retrieval, the engine
 * values of properties that are still unspecified.
 */
public interface CaseMgmtPropertiesInstanceBridge extends InstanceBridge
{
    UnmodifiableProperties getUnmodifiableProperties();

    List<InputProperty> getExternalDataInputPropertiesNewInstance();

    List<InputProperty> getExternalDataInputPropertiesExistingInstance(DeferredEnginePropertiesRetrieval deferredRetrieval);

    void mergeExternalPropertiesNewInstance(List<ExternalProperty> externProps);

    void mergeExternalPropertiesExistingInstance(List<ExternalProperty> externProps,
            DeferredEnginePropertiesRetrieval deferredRetrieval);

    void finalValidateAndMergeExternalPropertiesNewInstance(List<ExternalProperty> externProps);

    void finalValidateAndMergeExternalPropertiesExistingInstance(List<ExternalProperty> externProps,
            DeferredEnginePropertiesRetrieval deferredRetrieval);

    /**
     * Writes the values of the properties that were set into the engine properties.
     */
    void setEngineProperties(Properties engProps);
}
