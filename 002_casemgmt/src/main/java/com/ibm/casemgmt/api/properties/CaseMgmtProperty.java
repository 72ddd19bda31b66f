package com.ibm.casemgmt.api.properties;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyEngineObject;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.IdentitiesResolver;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertyClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertyInstanceBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalChoiceList;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Representation of a property of a CaseMgmt* object (eg. CaseType, Case, CaseFile, Task). The content engine property
 * description (com.filenet.api.meta.PropertyDescription) provides metadata for a property on a Content Engine class
 * description (com.filenet.api.meta.ClassDescription).
 * 
 * <p>
 * Internal code reaches this class through {@link ClassBridge} and {@link InstanceBridge} objects, which are made
 * available by an extractor registered with {@link BridgeRegistry}.</p>
 */
public final class CaseMgmtProperty
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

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
            // Only CaseMgmtProperty instances may be passed here; any other object fails the cast
            // with ClassCastException.
            CaseMgmtProperty acmp = (CaseMgmtProperty) instance;
            return acmp.instanceBridgeImpl;
        }
    }

    // Note: No methods needed for this bridge implementation.
    private static class ClassBridgeImpl implements CaseMgmtPropertyClassBridge
    {
    }

    // Note: No methods needed for this bridge implementation.
    private static class InstanceBridgeImpl implements CaseMgmtPropertyInstanceBridge
    {
    }

    // Even though this class implements InstanceBridge interface and is set up as extractor impl, it is private since
    // the methods, if needed, must be defined in the interface.
    private final CaseMgmtPropertyInstanceBridge instanceBridgeImpl = new InstanceBridgeImpl();

    // Even though this class implements ClassBridge interface and is set up as extractor impl, it is private since the
    // methods, if needed, must be defined in the interface.
    private static final CaseMgmtPropertyClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        // Registration runs once, when the class is loaded. Bridge lookups keyed by this class
        // name only resolve after that load.
        BridgeRegistry.addExtractor(CaseMgmtProperty.class.getName(), extractorImpl);
    }

    /**
     * One view object is created per property and returned on every call. It delegates to this
     * instance, so it reflects later changes rather than a snapshot.
     */
    private final InputProperty inputPropertyImpl = new InputPropertyImpl();

    private final UnmodifiableProperty unmodifiablePropImpl = new UnmodifiablePropertyImpl();

    // Note: Internal- no need for bridge interface.
    public static List<CaseMgmtProperty> copyList(List<CaseMgmtProperty> propsList)
    {
        List<CaseMgmtProperty> copyAcmProps = new ArrayList<CaseMgmtProperty>();

        Iterator<CaseMgmtProperty> acmPropIt = propsList.iterator();
        while (acmPropIt.hasNext())
        {
            CaseMgmtProperty acmProp = acmPropIt.next();
            // Each element is copied with copy(), so value holders and external data are not
            // shared with the source list. The property description and choice list still are.
            copyAcmProps.add(acmProp.copy());
        }

        return copyAcmProps;
    }

    public static Map<String, CaseMgmtProperty> getMap(List<CaseMgmtProperty> props)
    {
        Map<String, CaseMgmtProperty> propsMap = new HashMap<String, CaseMgmtProperty>();
        Iterator<CaseMgmtProperty> it = props.iterator();
        while (it.hasNext())
        {
            CaseMgmtProperty prop = it.next();
            // Keys are symbolic names. When the list holds two properties with the same name, the
            // later one replaces the earlier. The map has no defined order.
            propsMap.put(prop.getSymbolicName(), prop);
        }
        return propsMap;
    }

    // Note: Internal- no need for bridge interface.
    static List<InputProperty> getInputPropertiesList(List<CaseMgmtProperty> acmProps)
    {
        List<InputProperty> inputProps = new ArrayList<InputProperty>();
        Iterator<CaseMgmtProperty> it = acmProps.iterator();
        while (it.hasNext())
        {
            CaseMgmtProperty acmProp = it.next();
            // Object-type properties are not in the list of input properties.
            if (acmProp.getPropertyType() != TypeID.OBJECT)
            {
                inputProps.add(acmProp.getInputProperty());
            }
        }

        return inputProps;
    }

    // Note: Internal- no need for bridge interface.
    static void preprocessObjectTypeDefaultValueIdentities(PropertyDescription propDesc, IdentitiesResolver resolver)
    {
        // If it's not an single OBJECT-type property, it doesn't contain identities.
        if (propDesc.get_DataType() == TypeID.OBJECT && propDesc.get_Cardinality() == Cardinality.SINGLE)
        {
            // The default of a single object-valued property is an object reference. Registering
            // it here lets getPropDescDefaultValue resolve it later through the same resolver.
            PropertyEngineObject defaultObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(
                    propDesc.getProperties(), "PropertyDefaultObject");
            // A default with NO_VALUE contributes nothing to the resolver.
            if (defaultObjProp.getState() != PropertyState.NO_VALUE)
            {
                resolver.addObjectReference(defaultObjProp.getObjectReference());
            }
        }
    }

    // Note: Internal- no need for bridge interface.
    static void preprocessObjectTypeExistingValueIdentities(PropertyDescription propDesc, Property prop,
            IdentitiesResolver resolver)
    {
        // If it's not an single OBJECT-type property, it doesn't contain identities.
        if (propDesc.get_DataType() == TypeID.OBJECT && propDesc.get_Cardinality() == Cardinality.SINGLE)
        {
            // For a single OBJECT property the engine property must be a PropertyEngineObject, or
            // this cast fails.
            PropertyEngineObject peo = (PropertyEngineObject) prop;
            if (peo.getState() != PropertyState.NO_VALUE)
            {
                resolver.addObjectReference(peo.getObjectReference());
            }
        }
    }

    // Note: Internal- no need for bridge interface.
    static CaseMgmtProperty createPropertyWithDefaultValue(PropertyDescription propDesc, boolean inherited,
            IdentitiesResolver resolver)
    {
        return createPropertyHelper(propDesc, inherited, true, null, resolver);
    }

    // Note: Internal- no need for bridge interface.
    static CaseMgmtProperty createPropertyWithExistingValue(PropertyDescription propDesc, boolean inherited,
            Property engProp, IdentitiesResolver resolver)
    {
        return createPropertyHelper(propDesc, inherited, false, engProp, resolver);
    }

    // Note: Internal- no need for bridge interface.
    static CaseMgmtProperty createProperty(PropertyDescription propDesc, boolean inherited, IdentitiesResolver resolver)
    {
        return createPropertyHelper(propDesc, inherited, false, null, resolver);
    }

    // Note: Internal- no need for bridge interface.
    private static CaseMgmtProperty createPropertyHelper(PropertyDescription propDesc, boolean inherited,
            boolean withDefaultValue, Property engProp, IdentitiesResolver resolver)
    {
        // Create a holder with no value for this property.
        PropertyValueHolder valueHolder = PropertyValueHolder.createHolder(propDesc.get_DataType(),
                propDesc.get_Cardinality(), getRequiresUniqueElements(propDesc));
        // Create a holder with no value for this property.
        // This holds the original value of the property, as retrieved from the Content Engine server.
        PropertyValueHolder originalValueHolder = PropertyValueHolder.createHolder(propDesc.get_DataType(),
                propDesc.get_Cardinality(), getRequiresUniqueElements(propDesc));
        // Set up the default value.
        Object defaultVal = PropertyValueHolder.getPropDescDefaultValue(propDesc, resolver);
        // A default value takes precedence over engProp. When neither is given, as in
        // createProperty, both holders stay in the no-value state. The default is still resolved
        // in every case and kept as defaultValue.
        if (withDefaultValue)
        {
            // Get value from property definition.
            valueHolder.setValueFromDefault(defaultVal);
            originalValueHolder.setValueFromDefault(defaultVal);
        }
        else if (engProp != null)
        {
            // Get the current value.
            Object curVal = null;
            // Non-object values are read directly. Object values go through the resolver or the
            // dependent object list, depending on cardinality.
            if (propDesc.get_DataType() != TypeID.OBJECT)
            {
                curVal = engProp.getObjectValue();
            }
            else if (propDesc.get_Cardinality() == Cardinality.SINGLE)
            {
                PropertyEngineObject peo = (PropertyEngineObject) engProp;
                ObjectReference objRef = null;
                // A single object reference is resolved through the resolver. It is expected to
                // have been registered there first by preprocessObjectTypeExistingValueIdentities.
                // A property with no value leaves curVal null.
                if (peo.getState() != PropertyState.NO_VALUE)
                {
                    objRef = resolver.getResolvedObjectReference(peo.getObjectReference());
                }
                curVal = objRef;
            }
            else if (propDesc.get_Cardinality() == Cardinality.LIST)
            {
                // For an OBJECT property whose cardinality is neither SINGLE nor LIST, curVal
                // stays null and both holders are set from null.
                curVal = engProp.getDependentObjectListValue();
            }
            // The current and original holders start from the same value, so the property begins
            // neither dirty nor changed against its original.
            valueHolder.setObjectValue(curVal);
            originalValueHolder.setObjectValue(curVal);
        }

        // If this property has a choice list, set it up.
        CaseMgmtChoiceList acmChoiceList = CaseMgmtChoiceList.createOptionalChoiceListFromCE(propDesc);
        // Create the CaseMgmtProperty object.
        CaseMgmtProperty acmProp = new CaseMgmtProperty(propDesc, valueHolder, originalValueHolder, acmChoiceList,
                defaultVal, inherited);
        return acmProp;
    }

    private final PropertyDescription cePropDesc;

    // Current value of property- never null.
    private final PropertyValueHolder valueHolder;
    // original value of property- never null.
    private final PropertyValueHolder originalValueHolder;

    // Default value of property.
    private final Object defaultValue;

    // external data info.
    private String requiredClassName;
    private CaseMgmtChoiceList acmChoiceList; // may be null
    private ExternalProperty externalProperty; // may be null

    // flag indicating whether this property inherits from another CaseMgmt* object.
    private final boolean inherited;

    // flag indicating whether property value has been set.
    private boolean dirty;

    /**
     * A new instance starts not dirty and with no external property. Those are set only by merges,
     * setObjectValue and copy().
     */
    private CaseMgmtProperty(PropertyDescription propDesc, PropertyValueHolder valueHolder,
            PropertyValueHolder originalValueHolder, CaseMgmtChoiceList acmChoiceList, Object defaultValue,
            boolean inherited)
    {
        cePropDesc = propDesc;
        this.valueHolder = valueHolder;
        this.originalValueHolder = originalValueHolder;
        this.acmChoiceList = acmChoiceList;
        this.defaultValue = defaultValue;
        this.inherited = inherited;
    }

    /**
     * Merges the given external property into this property. The value from external data is applied only if it is
     * specified and the value of this property has not already been set. The external choice list replaces the
     * existing choice list unless the existing one comes from Content Engine.
     * 
     * @param externProp
     *            the external property
     */
    void mergeExternalPropertyKeepDirtyValue(ExternalProperty externProp)
    {
        mergeExternalPropertyHelper(externProp, true);
    }

    /**
     * Same functionality as {@link #mergeExternalPropertyKeepDirtyValue(ExternalProperty)} but does not keep dirty
     * value but instead will always set the value from the external property.
     * 
     * @param externProp
     *            the external property
     */
    void mergeExternalProperty(ExternalProperty externProp)
    {
        mergeExternalPropertyHelper(externProp, false);
    }

    /**
     * The order matters. Merge capability is verified and the choice list conflict is checked
     * before any field changes, so an exception leaves this property as it was. The external
     * property then replaces the previous one rather than being combined with it. Any override the
     * old one supplied (required, hidden, display mode, limits, validation messages) is gone
     * unless the new one repeats it.
     */
    private void mergeExternalPropertyHelper(ExternalProperty externProp, boolean keepDirtyValue)
    {
        // Verify merge capability.
        externProp.verifyMergeCapability(cePropDesc);

        ExternalChoiceList externChoiceList = externProp.getChoiceList();

        // If the external property includes a choice list, turn it into an ACM choice list.
        CaseMgmtChoiceList localACMChoiceList = null;
        if (externChoiceList != null)
        {
            // If the existing property contains a non-external-data choice list, this is an invalid operation.
            if (acmChoiceList != null && !acmChoiceList.isExternalChoiceList())
            {
                // This is reached only when the new external data brings a choice list while the
                // current list came from Content Engine. Nothing has been changed yet.
                throw new IllegalStateException();
            }

            localACMChoiceList = CaseMgmtChoiceList.createChoiceListFromExtern(externChoiceList);
        }

        // Set the value of the holder from the external data, if there is a value specified.
        if (externProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED && !(keepDirtyValue && dirty))
        {
            // Set the value.
            Object externVal = externProp.getValue();
            // This runs only when the external value state is not UNSPECIFIED and the merge is not
            // keeping an already dirty value. The original value holder is left untouched, so the
            // external value shows up as a change against the original.
            valueHolder.setObjectValue(externVal);
            dirty = true;
        }

        // Get rid of existing ExternalProperty. We do not want to merge modifications together.
        externalProperty = externProp;
        // Set choice list.
        // Replace the choice list unless the existing one comes from Content Engine.
        if (acmChoiceList == null || acmChoiceList.isExternalChoiceList())
        {
            // When the external property has no choice list, localACMChoiceList is null. An
            // earlier external list is then removed, while a Content Engine list is always kept.
            acmChoiceList = localACMChoiceList;
        }
    }

    InputProperty getInputProperty()
    {
        return inputPropertyImpl;
    }

    UnmodifiableProperty getUnmodifiableProperty()
    {
        return unmodifiablePropImpl;
    }

    /**
     * Gets the property name.
     * 
     * @return the property's symbolic name
     */
    public String getSymbolicName()
    {
        return cePropDesc.get_SymbolicName();
    }

    /**
     * Gets the value of this property.
     * 
     * @return Value of this property.
     */
    public Object getValue()
    {
        Object value;

        // An UNSPECIFIED value reads as null, the same as a null value. Callers that need to tell
        // them apart must check getValueState().
        if (valueHolder.getState() != CaseMgmtPropertyState.UNSPECIFIED)
        {
            // The value is set in the holder.
            value = valueHolder.getValue();
        }
        else
        {
            // The value is unspecified.
            value = null;
        }

        return value;
    }

    /**
     * Gets the state of the value of this property.
     * 
     * @return State of the value of this property.
     */
    public CaseMgmtPropertyState getValueState()
    {
        return valueHolder.getState();
    }

    /**
     * Sets current value of this property.
     * 
     * @param value
     *            value object
     */
    public void setObjectValue(Object value)
    {
        // Set the value.
        valueHolder.setObjectValue(value);
        // Indicate that the value has been set.
        dirty = true;
    }

    /**
     * Gets the custom error message from handle validation event handler.
     * 
     * @return the error message
     */
    public String getCustomValidationError()
    {
        String msg = null;
        if (externalProperty != null)
        {
            // return the message.
            msg = externalProperty.getCustomValidationError();
        }
        return msg;
    }

    /**
     * Get the invalid items list set by the custom validation event handler.
     * @return the list of invalid items
     */
    public List<Integer> getCustomInvalidItems()
    {
        List<Integer> invalidItems = null;
        if (externalProperty != null)
        {
            // return the invalid items list.
            invalidItems = externalProperty.getCustomInvalidItems();
        }
        return invalidItems;
    }

    /**
     * Gets original value of this property.
     * 
     * @return Original value of this property.
     */
    public Object getOriginalValue()
    {
        // Unlike getValue(), this method does not map an UNSPECIFIED state to null; it returns
        // whatever the holder gives.
        return originalValueHolder.getValue();
    }

    /**
     * Gets original the state of this property.
     * 
     * @return Current state of this property.
     */
    public CaseMgmtPropertyState getOriginalValueState()
    {
        return originalValueHolder.getState();
    }
    
    /**
     * Sets the original value of this property to unspecified.
     */
    public void unspecifyOriginalValue()
    {
        // This and setObjectOriginalValue change only the original holder; the current value and
        // the dirty flag are unaffected.
        originalValueHolder.unspecifyValue();        
    }
    /**
     * Sets original value of this property.
     * 
     * @param value
     *            value object
     */
    public void setObjectOriginalValue(Object value)
    {
        originalValueHolder.setObjectValue(value);
    }

    /**
     * Gets display name of this property.
     * 
     * @return Display name of this property.
     */
    public String getDisplayName()
    {
        return cePropDesc.get_DisplayName();
    }

    /**
     * Gets the display mode for this property. This value is only available in external data.
     * 
     * @return Display mode of this property.
     */
    public DisplayMode getDisplayMode()
    {
        // Display mode is only ever supplied by external data. Without it the property is
        // READ_WRITE.
        DisplayMode displayMode = null;
        if (externalProperty != null)
        {
            displayMode = externalProperty.getDisplayMode();
        }

        // If it doesn't exist in external data, assume default of read-write.
        if (displayMode == null)
        {
            displayMode = DisplayMode.READ_WRITE;
        }
        return displayMode;
    }

    /**
     * Gets the description of this property.
     * 
     * @return Description of this property.
     */
    public String getDescription()
    {
        return cePropDesc.get_DescriptiveText();
    }

    /**
     * Gets type of this property.
     * 
     * @return Type of this property.
     */
    public TypeID getPropertyType()
    {
        return cePropDesc.get_DataType();
    }

    /**
     * Returns the cardinality of this property.
     * 
     * @return Cardinality of this property.
     */
    public Cardinality getCardinality()
    {
        return cePropDesc.get_Cardinality();
    }

    /**
     * Returns the boolean indicating whether elements must be unique in LIST type.
     * <p>
     * This is valid only if the cardinality is LIST, otherwise it returns false. The value is true for an ordered list
     * of elements that are unique from each other, and false otherwise. The default is false (for a
     * possible-duplicate list).
     * 
     * @return {@code true} if each list element must be unique, {@code false} if repeated value is allowed or cardinality
     *         is not a list or if the flag is not defined.
     */
    public boolean getRequiresUniqueElements()
    {
        return getRequiresUniqueElements(this.cePropDesc);
    }

    /**
     * A null RequiresUniqueElements flag is treated as false, as for non-list properties.
     */
    private static boolean getRequiresUniqueElements(PropertyDescription cePropDesc)
    {
        boolean requires = false;
        Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
        if (boolRequires != null)
        {
            requires = (boolean) boolRequires;
        }
        return requires;
    }

    /**
     * Returns the settability of a property.
     * 
     * @return Settability of this property.
     */
    public PropertySettability getSettability()
    {
        return cePropDesc.get_Settability();
    }

    /**
     * Indicates whether an external data service indicates the property is required. If an external data service
     * doesn't indicate whether this property is required, the schema provides the default value.
     * 
     * @return {@code true} if property is required.
     */
    public boolean isRequired()
    {
        // Precedence: external data, then Content Engine, then false.
        Boolean bRequired = null;
        if (externalProperty != null)
        {
            bRequired = externalProperty.getRequired();
        }

        // If isRequired was not defined as an external data property, retrieve it from Content Engine.
        if (bRequired == null)
        {
            bRequired = cePropDesc.get_IsValueRequired();
        }

        // If the property value Required was not specified, use default of false.
        if (bRequired == null)
        {
            bRequired = false;
        }
        return bRequired;
    }

    /**
     * Indicates whether this property is queryable and searchable.
     * 
     * @return {@code true} if this property is queryable and searchable.
     */
    public boolean isQueryable()
    {
        return cePropDesc.get_IsSearchable();
    }

    /**
     * Indicates whether this property can be included in a SELECT clause.
     * 
     * @return {@code true} if this property can be included in a SELECT clause.
     */
    public boolean isSelectable()
    {
        return cePropDesc.get_IsSelectable();
    }

    /**
     * Indicates whether this property is orderable.
     * 
     * @return {@code true} if this property is orderable.
     */
    public boolean isOrderable()
    {
        return cePropDesc.get_IsOrderable();
    }

    /**
     * Indicates whether this property is hidden.
     * 
     * @return {@code true} if this property is hidden in UI.
     */
    public boolean isHidden()
    {
        // Precedence: external data, then Content Engine, then false.
        Boolean bHidden = null;
        if (externalProperty != null)
        {
            bHidden = externalProperty.getHidden();
        }

        // If isHidden was not defined as an external data property, retrieve it from Content Engine.
        if (bHidden == null)
        {
            bHidden = cePropDesc.get_IsHidden();
        }

        // If the property value Hidden was not specified, use default of false.
        if (bHidden == null)
        {
            bHidden = false;
        }

        return bHidden;
    }

    /**
     * Gets the boolean indicating whether this property was inherited from another type.
     * 
     * @return To indicate whether property is inherited.
     */
    public boolean isInherited()
    {
        return inherited;
    }

    /**
     * Indicates whether this property is a system property that is managed by the server code and cannot be modified in
     * a Create or Save request. System properties can be displayed or excluded from display at the discretion of the
     * implementation.
     * 
     * @return {@code true} if this property is system owned
     */
    public boolean isSystemOwned()
    {
        return cePropDesc.get_IsSystemOwned();
    }

    /**
     * Gets default value of property.
     * 
     * @return This will be null if no default value was set.
     */
    public Object getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Gets the value of the property's maximum value field.
     * 
     * @return A long or double will be returned, depending on the property type, or null if the property's data type
     *         does not support a maximum value.
     */
    public Object getMaximumValue()
    {
        Object maxVal = null;
        TypeID dataType = cePropDesc.get_DataType();
        // Only some properties can have max/min values.
        if (PropertyValueHolder.typeSupportsMaximumAndMinimumValues(dataType))
        {
            if (externalProperty != null)
            {
                // Get the maximum override from external data.
                maxVal = externalProperty.getMaximumValue();
            }

            // If the external data did not specify a maximum override, get maximum from Content Engine.
            if (maxVal == null)
            {
                maxVal = PropertyValueHolder.getPropDescMaximumValue(cePropDesc);
            }
        }

        return maxVal;
    }

    /**
     * Gets the value of the property's minimum value field.
     * 
     * @return A long or double will be returned, depending on the property type, or null if the property's data type
     *         does not support a minimum value.
     */
    public Object getMinimumValue()
    {
        Object minVal = null;
        TypeID dataType = cePropDesc.get_DataType();
        // Only some properties can have max/min values.
        if (PropertyValueHolder.typeSupportsMaximumAndMinimumValues(dataType))
        {
            if (externalProperty != null)
            {
                // Get the minimum override from external data.
                minVal = externalProperty.getMinimumValue();
            }

            // If the external data did not specify a minimum override, get minimum from Content Engine.
            if (minVal == null)
            {
                minVal = PropertyValueHolder.getPropDescMinimumValue(cePropDesc);
            }
        }

        return minVal;
    }

    /**
     * 
     * @return The maximum allowed length for a string property, or null if the property type is not a string.
     */
    public Integer getMaximumLength()
    {
        Integer maxLen = null;
        TypeID dataType = cePropDesc.get_DataType();
        if (dataType == TypeID.STRING)
        {
            if (externalProperty != null)
            {
                // Get the max length from external data.
                maxLen = externalProperty.getMaximumLength();
            }

            // If the external data did not specify a maximum length, get maximum length from Content Engine.
            if (maxLen == null)
            {
                // This cast relies on the STRING check above: only string descriptions are
                // PropertyDescriptionString.
                PropertyDescriptionString strDesc = (PropertyDescriptionString) cePropDesc;
                maxLen = strDesc.get_MaximumLengthString();
            }
        }

        return maxLen;
    }

    /**
     * For an external data property, this indicates whether other properties are dependent on this one.
     * 
     * @return True if properties are dependent on this property.
     */
    public boolean hasDependentProperties()
    {
        // This flag comes only from external data. Without an external property, or with a null
        // flag, the answer is false.
        boolean hasDeps = false;
        if (externalProperty != null)
        {
            // Get whether properties are dependent on this property from external data.
            Boolean bHasDeps = externalProperty.getHasDependentProperties();
            if (bHasDeps != null)
            {
                hasDeps = (boolean) bHasDeps;
            }
        }
        return hasDeps;
    }

    /**
     * If this property has a choice list, consisting of possible values, this will return that choice list.
     * 
     * @return The choice list object, or null if the property does not have a choice list.
     */
    public CaseMgmtChoiceList getChoiceList()
    {
        return acmChoiceList;
    }

    /**
     * Returns whether the property value has been set.
     * 
     * @return {@code true} if property is dirty.
     */
    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Makes a copy of this object. The value holders and external property are copied; the property description and
     * choice list are shared.
     * 
     * @return A copied CaseMgmtProperty.
     */
    public CaseMgmtProperty copy()
    {
        // Make a copy of the value holder.
        PropertyValueHolder copyHolder = valueHolder.copy();
        // requiredClassName is not carried over. The copy recomputes it on first use.
        PropertyValueHolder copyOriginalValueHolder = originalValueHolder.copy();
        CaseMgmtProperty copyProperty = new CaseMgmtProperty(cePropDesc, copyHolder, copyOriginalValueHolder,
                acmChoiceList, defaultValue, inherited);
        // Copy the dirty flag.
        copyProperty.dirty = this.dirty;
        // copy external properties as well.
        if (externalProperty != null)
        {
            // The external property is copied rather than shared, so validation results on the
            // copy are independent of this instance.
            copyProperty.externalProperty = externalProperty.copy();
        }
        return copyProperty;
    }

    void processProperty(Properties engprops)
    {
        // Set the value of the value holder.
        valueHolder.processEngineProperty(getSymbolicName(), engprops);
    }

    /**
     * Returns null when no external property has been merged. Otherwise each flag is true exactly
     * when external data supplied that override. The max/min and length checks mirror the data
     * type rules of the getters, so an override those getters ignore is not reported.
     */
    public ExternalDataModifications getExternalDataModifications()
    {
        ExternalDataModifications mods = null;
        // Generate a per-instance external data modifications object if external data modifications exist for this
        // property.
        if (externalProperty != null)
        {
            boolean maximumValueModified = false;
            boolean minimumValueModified = false;
            if (PropertyValueHolder.typeSupportsMaximumAndMinimumValues(cePropDesc.get_DataType()))
            {
                maximumValueModified = externalProperty.getMaximumValue() != null;
                minimumValueModified = externalProperty.getMinimumValue() != null;
            }

            boolean maximumLengthModified = false;
            if (cePropDesc.get_DataType() == TypeID.STRING)
            {
                maximumLengthModified = externalProperty.getMaximumLength() != null;
            }

            mods = new ExternalDataModifications(externalProperty.getDisplayMode() != null,
                    externalProperty.getRequired() != null, externalProperty.getHidden() != null,
                    maximumValueModified, minimumValueModified, maximumLengthModified, 
                    this.acmChoiceList != null && this.acmChoiceList.isExternalChoiceList(),
                    externalProperty.getValueState() != CaseMgmtPropertyState.UNSPECIFIED
            );
        }
        return mods;
    }

    /**
     * 
     * @return The required object-type property class name, or null if this is not an object property.
     */
    public String getRequiredClassName()
    {
        // The name is cached after the first successful lookup. For non-object properties it stays
        // null and this check runs on each call.
        if (requiredClassName == null && cePropDesc.get_DataType() == TypeID.OBJECT)
        {
            ClassDescription reqClassCd = (ClassDescription) cePropDesc.getProperties().getEngineObjectValue(
                    "RequiredClass");
            // The RequiredClass description may arrive without SymbolicName fetched. In that case
            // it is looked up in the default metadata cache by its scope and object identity.
            if (reqClassCd.getProperties().isPropertyPresent("SymbolicName"))
            {
                requiredClassName = reqClassCd.get_SymbolicName();
            }
            else
            {
                // Retrieve class description from metadata cache.
                MetadataCache md = Factory.MetadataCache.getDefaultInstance();
                ClassDescription cachedCd = md.getClassDescription((InstantiatingScope) reqClassCd.getScope(),
                        reqClassCd.getObjectReference().getObjectIdentity());
                requiredClassName = cachedCd.get_SymbolicName();
            }
        }

        return requiredClassName;
    }

    /**
     * Live view for external data input. Every call reads the outer property at call time.
     */
    private class InputPropertyImpl implements InputProperty
    {
        @Override
        public String getSymbolicName()
        {
            return CaseMgmtProperty.this.getSymbolicName();
        }

        @Override
        public Object getValue()
        {
            return CaseMgmtProperty.this.getValue();
        }

        @Override
        public CaseMgmtPropertyState getValueState()
        {
            return CaseMgmtProperty.this.getValueState();
        }

        @Override
        public TypeID getPropertyType()
        {
            return CaseMgmtProperty.this.getPropertyType();
        }

        @Override
        public Cardinality getCardinality()
        {
            return CaseMgmtProperty.this.getCardinality();
        }

        @Override
        public boolean getRequiresUniqueElements()
        {
            return CaseMgmtProperty.this.getRequiresUniqueElements();
        }
    }

    /**
     * Read-only live view over the outer property. It exposes no setters, but it reflects later
     * changes made through the property itself.
     */
    private class UnmodifiablePropertyImpl implements UnmodifiableProperty
    {
        @Override
        public String getSymbolicName()
        {
            return CaseMgmtProperty.this.getSymbolicName();
        }

        @Override
        public Object getValue()
        {
            return CaseMgmtProperty.this.getValue();
        }

        @Override
        public CaseMgmtPropertyState getValueState()
        {
            return CaseMgmtProperty.this.getValueState();
        }

        @Override
        public Object getOriginalValue()
        {
            return CaseMgmtProperty.this.getOriginalValue();
        }

        @Override
        public CaseMgmtPropertyState getOriginalValueState()
        {
            return CaseMgmtProperty.this.getOriginalValueState();
        }

        @Override
        public String getDisplayName()
        {
            return CaseMgmtProperty.this.getDisplayName();
        }

        @Override
        public String getDescription()
        {
            return CaseMgmtProperty.this.getDescription();
        }

        @Override
        public TypeID getPropertyType()
        {
            return CaseMgmtProperty.this.getPropertyType();
        }

        @Override
        public Cardinality getCardinality()
        {
            return CaseMgmtProperty.this.getCardinality();
        }

        @Override
        public boolean getRequiresUniqueElements()
        {
            return CaseMgmtProperty.this.getRequiresUniqueElements();
        }

        @Override
        public PropertySettability getSettability()
        {
            return CaseMgmtProperty.this.getSettability();
        }

        @Override
        public boolean isRequired()
        {
            return CaseMgmtProperty.this.isRequired();
        }

        @Override
        public boolean isQueryable()
        {
            return CaseMgmtProperty.this.isQueryable();
        }

        @Override
        public boolean isSelectable()
        {
            return CaseMgmtProperty.this.isSelectable();
        }

        @Override
        public boolean isOrderable()
        {
            return CaseMgmtProperty.this.isOrderable();
        }

        @Override
        public boolean isHidden()
        {
            return CaseMgmtProperty.this.isHidden();
        }

        @Override
        public boolean isInherited()
        {
            return CaseMgmtProperty.this.isInherited();
        }

        @Override
        public boolean isSystemOwned()
        {
            return CaseMgmtProperty.this.isSystemOwned();
        }

        @Override
        public Object getDefaultValue()
        {
            return CaseMgmtProperty.this.getDefaultValue();
        }

        @Override
        public Object getMaximumValue()
        {
            return CaseMgmtProperty.this.getMaximumValue();
        }

        @Override
        public Object getMinimumValue()
        {
            return CaseMgmtProperty.this.getMinimumValue();
        }

        @Override
        public Integer getMaximumLength()
        {
            return CaseMgmtProperty.this.getMaximumLength();
        }

        @Override
        public CaseMgmtChoiceList getChoiceList()
        {
            return CaseMgmtProperty.this.getChoiceList();
        }
    }
}
