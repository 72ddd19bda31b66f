package com.ibm.casemgmt.api.properties;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.IdentitiesResolver;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.DeferredEnginePropertiesRetrieval;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The properties of a CaseMgmt* object (eg. Case, Task), one {@link CaseMgmtProperty} per property
 * description of its class, in the order of the descriptions.
 */
public final class CaseMgmtProperties
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private static final String ARG_SYMBOLIC_NAME = "symbolicName";

    private static class ExtractorImpl implements BridgeExtractor
    {
        @Override
        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }

        @Override
        public InstanceBridge getInstanceBridge(Object instance)
        {
            return ((CaseMgmtProperties) instance).instanceBridgeImpl;
        }
    }

    private static class ClassBridgeImpl implements CaseMgmtPropertiesClassBridge
    {
        @Override
        public CaseMgmtProperties createCollection(PropertyDescriptionList propDescList, int superclassPropCount,
                IdentitiesResolver resolver)
        {
            CaseMgmtProperties props = new CaseMgmtProperties(resolver);
            for (int i = 0; i < propDescList.size(); i++)
            {
                PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
                props.add(propDesc, CaseMgmtProperty.createProperty(propDesc, i < superclassPropCount, resolver));
            }
            return props;
        }

        @Override
        public CaseMgmtProperties createCollectionWithDefaultValues(PropertyDescriptionList propDescList,
                int superclassPropCount, IdentitiesResolver resolver)
        {
            // All object references are registered before any is resolved, so the resolver can
            // resolve them together.
            for (int i = 0; i < propDescList.size(); i++)
            {
                CaseMgmtProperty.preprocessObjectTypeDefaultValueIdentities((PropertyDescription) propDescList.get(i), resolver);
            }
            CaseMgmtProperties props = new CaseMgmtProperties(resolver);
            for (int i = 0; i < propDescList.size(); i++)
            {
                PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
                props.add(propDesc, CaseMgmtProperty.createPropertyWithDefaultValue(propDesc, i < superclassPropCount, resolver));
            }
            return props;
        }

        @Override
        public CaseMgmtProperties createCollectionWithExistingValues(PropertyDescriptionList propDescList,
                int superclassPropCount, Properties engProps, IdentitiesResolver resolver)
        {
            for (int i = 0; i < propDescList.size(); i++)
            {
                PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
                String name = propDesc.get_SymbolicName();
                if (engProps.isPropertyPresent(name))
                {
                    CaseMgmtProperty.preprocessObjectTypeExistingValueIdentities(propDesc, engProps.get(name), resolver);
                }
            }
            CaseMgmtProperties props = new CaseMgmtProperties(resolver);
            for (int i = 0; i < propDescList.size(); i++)
            {
                PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
                props.add(propDesc, props.createFromEngine(propDesc, i < superclassPropCount, engProps));
            }
            return props;
        }
    }

    private class InstanceBridgeImpl implements CaseMgmtPropertiesInstanceBridge
    {
        @Override
        public UnmodifiableProperties getUnmodifiableProperties()
        {
            return unmodifiablePropsImpl;
        }

        @Override
        public List<InputProperty> getExternalDataInputPropertiesNewInstance()
        {
            return CaseMgmtProperty.getInputPropertiesList(properties);
        }

        @Override
        public List<InputProperty> getExternalDataInputPropertiesExistingInstance(
                DeferredEnginePropertiesRetrieval deferredRetrieval)
        {
            loadUnspecifiedValues(deferredRetrieval);
            return CaseMgmtProperty.getInputPropertiesList(properties);
        }

        @Override
        public void mergeExternalPropertiesNewInstance(List<ExternalProperty> externProps)
        {
            mergeExternalProperties(externProps, false);
        }

        @Override
        public void mergeExternalPropertiesExistingInstance(List<ExternalProperty> externProps,
                DeferredEnginePropertiesRetrieval deferredRetrieval)
        {
            loadUnspecifiedValues(deferredRetrieval);
            mergeExternalProperties(externProps, false);
        }

        @Override
        public void finalValidateAndMergeExternalPropertiesNewInstance(List<ExternalProperty> externProps)
        {
            mergeExternalProperties(externProps, true);
        }

        @Override
        public void finalValidateAndMergeExternalPropertiesExistingInstance(List<ExternalProperty> externProps,
                DeferredEnginePropertiesRetrieval deferredRetrieval)
        {
            loadUnspecifiedValues(deferredRetrieval);
            mergeExternalProperties(externProps, true);
        }

        @Override
        public void setEngineProperties(Properties engProps)
        {
            // Only values that were set are written; the engine keeps the others as they are.
            for (CaseMgmtProperty prop : properties)
            {
                if (prop.isDirty())
                {
                    prop.processProperty(engProps);
                }
            }
        }
    }

    /**
     * Live read-only view: each call looks the property up in the collection.
     */
    private class UnmodifiablePropertiesImpl implements UnmodifiableProperties
    {
        @Override
        public UnmodifiableProperty get(String symbolicName)
        {
            return CaseMgmtProperties.this.get(symbolicName).getUnmodifiableProperty();
        }

        @Override
        public Object getObjectValue(String symbolicName)
        {
            return CaseMgmtProperties.this.getObjectValue(symbolicName);
        }
    }

    private static final CaseMgmtPropertiesClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        BridgeRegistry.addExtractor(CaseMgmtProperties.class.getName(), extractorImpl);
    }

    private final CaseMgmtPropertiesInstanceBridge instanceBridgeImpl = new InstanceBridgeImpl();

    private final UnmodifiableProperties unmodifiablePropsImpl = new UnmodifiablePropertiesImpl();

    private final IdentitiesResolver resolver;

    // Properties in the order of the property descriptions.
    private final List<CaseMgmtProperty> properties = new ArrayList<CaseMgmtProperty>();

    private final Map<String, Integer> indexByName = new HashMap<String, Integer>();

    private final Map<String, PropertyDescription> propDescsByName = new HashMap<String, PropertyDescription>();

    private CaseMgmtProperties(IdentitiesResolver resolver)
    {
        this.resolver = resolver;
    }

    private void add(PropertyDescription propDesc, CaseMgmtProperty prop)
    {
        String name = propDesc.get_SymbolicName();
        indexByName.put(name, properties.size());
        properties.add(prop);
        propDescsByName.put(name, propDesc);
    }

    private CaseMgmtProperty createFromEngine(PropertyDescription propDesc, boolean inherited, Properties engProps)
    {
        String name = propDesc.get_SymbolicName();
        if (engProps.isPropertyPresent(name))
        {
            return CaseMgmtProperty.createPropertyWithExistingValue(propDesc, inherited, engProps.get(name), resolver);
        }
        return CaseMgmtProperty.createProperty(propDesc, inherited, resolver);
    }

    /**
     * Replaces each property whose value is still unspecified with one made from the full engine
     * properties, fetched only if there is such a property.
     */
    private void loadUnspecifiedValues(DeferredEnginePropertiesRetrieval deferredRetrieval)
    {
        Properties engProps = null;
        for (int i = 0; i < properties.size(); i++)
        {
            CaseMgmtProperty prop = properties.get(i);
            if (prop.getValueState() == CaseMgmtPropertyState.UNSPECIFIED && prop.getPropertyType() != TypeID.OBJECT)
            {
                if (engProps == null)
                {
                    engProps = deferredRetrieval.retrieveEngineProperties();
                }
                String name = prop.getSymbolicName();
                properties.set(i, createFromEngine(propDescsByName.get(name), prop.isInherited(), engProps));
            }
        }
    }

    /**
     * Merges each external property into the property of the same name; an external property with
     * no such property is ignored. A final merge validates the value first: the external value when
     * the property was not set and the service gave one, else the property's own value. It also
     * keeps a value that was set.
     */
    private void mergeExternalProperties(List<ExternalProperty> externProps, boolean finalValidate)
    {
        for (ExternalProperty externProp : externProps)
        {
            CaseMgmtProperty prop = find(externProp.getSymbolicName());
            if (prop == null)
            {
                CaseMgmtLogger.warn(logger, "External data service returned a property that is not a property of the object: "
                        + externProp.getSymbolicName());
                continue;
            }
            if (finalValidate)
            {
                Object valueToValidate;
                if (!prop.isDirty() && externProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED)
                {
                    valueToValidate = externProp.getValue();
                }
                else
                {
                    valueToValidate = prop.getValue();
                }
                externProp.validateValue(valueToValidate);
                prop.mergeExternalPropertyKeepDirtyValue(externProp);
            }
            else
            {
                prop.mergeExternalProperty(externProp);
            }
        }
    }

    /**
     * @return the properties, in order; the list cannot be changed
     */
    public List<CaseMgmtProperty> asList()
    {
        return Collections.unmodifiableList(new ArrayList<CaseMgmtProperty>(properties));
    }

    /**
     * @return copies of the properties, in order; see {@link CaseMgmtProperty#copy()}
     */
    public List<CaseMgmtProperty> copyList()
    {
        return CaseMgmtProperty.copyList(properties);
    }

    /**
     * @return the property of the given symbolic name, or null when the collection has none
     */
    public CaseMgmtProperty find(String symbolicName)
    {
        Integer index = indexByName.get(symbolicName);
        return index == null ? null : properties.get(index);
    }

    /**
     * @return the property of the given symbolic name
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the collection has no such property
     */
    public CaseMgmtProperty get(String symbolicName)
    {
        CaseMgmtProperty prop = find(symbolicName);
        if (prop == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE",
                    ErrorCategory.ILLEGAL_ARGUMENT, ARG_SYMBOLIC_NAME, symbolicName);
        }
        return prop;
    }

    /**
     * @return the value of the property of the given symbolic name; see {@link CaseMgmtProperty#getValue()}
     */
    public Object getObjectValue(String symbolicName)
    {
        return get(symbolicName).getValue();
    }

    /**
     * Sets the value of the property of the given symbolic name.
     */
    public void putObjectValue(String symbolicName, Object value)
    {
        get(symbolicName).setObjectValue(value);
    }

    /**
     * @return whether the collection has the property and its value is specified
     */
    public boolean isPropertyPresent(String symbolicName)
    {
        CaseMgmtProperty prop = find(symbolicName);
        return prop != null && prop.getValueState() != CaseMgmtPropertyState.UNSPECIFIED;
    }

    /**
     * @return whether the class of the object has the property, whatever its value
     */
    public boolean supportsProperty(String symbolicName)
    {
        return indexByName.containsKey(symbolicName);
    }

    /**
     * @return the description of the property of the given symbolic name
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the collection has no such property
     */
    public PropertyDescription getPropertyDescription(String symbolicName)
    {
        PropertyDescription propDesc = propDescsByName.get(symbolicName);
        if (propDesc == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE",
                    ErrorCategory.ILLEGAL_ARGUMENT, ARG_SYMBOLIC_NAME, symbolicName);
        }
        return propDesc;
    }
}
