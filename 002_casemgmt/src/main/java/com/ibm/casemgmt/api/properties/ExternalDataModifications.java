/*
 * Holds eight fixed flags, one per property attribute (display mode, required, hidden, maximum and
 * minimum value, maximum length, choice list and value), each telling whether an external data
 * service overrode it. Only code in this package can construct it. When the class is initialized
 * it registers a bridge extractor under its class name, which gives internal code the class
 * bridge; asking it for an instance bridge throws.
 */
package com.ibm.casemgmt.api.properties;

import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.ExternalDataModificationsClassBridge;

/**
 * Records which attributes of a property an external data service overrode. Instances come from
 * {@link CaseMgmtProperty#getExternalDataModifications()}.
 */
public final class ExternalDataModifications
{
    /**
     * The extractor hands out only the shared class bridge.
     */
    private static class ExtractorImpl implements BridgeExtractor
    {
        @Override
        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }

        /**
         * Internal code must not ask for an instance bridge of this class, since every such
         * request throws UnsupportedOperationException.
         */
        @Override
        public InstanceBridge getInstanceBridge(Object instance)
        {
            // ExternalDataModifications has no instance methods for internal code.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Declares no members of its own; it only supplies the class-bridge type the registry expects.
     */
    private static class ClassBridgeImpl implements ExternalDataModificationsClassBridge
    {
    }

    private static final ExternalDataModificationsClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    /**
     * Static initializers run in text order, so both fields above are set before registration and
     * the registry never gets a null extractor.
     */
    static
    {
        BridgeRegistry.addExtractor(ExternalDataModifications.class.getName(), extractorImpl);
    }

    private final boolean displayModeModified;
    private final boolean requiredModified;
    private final boolean hiddenModified;
    private final boolean maximumValueModified;
    private final boolean minimumValueModified;
    private final boolean maximumLengthModified;
    private final boolean choiceListModified;
    private final boolean valueModified;

    /**
     * All flags are final, so the record cannot change after construction.
     */
    ExternalDataModifications(boolean displayModeModified, boolean requiredModified, boolean hiddenModified,
            boolean maximumValueModified, boolean minimumValueModified, boolean maximumLengthModified,
            boolean choiceListModified, boolean valueModified)
    {
        this.displayModeModified = displayModeModified;
        this.requiredModified = requiredModified;
        this.hiddenModified = hiddenModified;
        this.maximumValueModified = maximumValueModified;
        this.minimumValueModified = minimumValueModified;
        this.maximumLengthModified = maximumLengthModified;
        this.choiceListModified = choiceListModified;
        this.valueModified = valueModified;
    }
}
