package com.ibm.casemgmt.api.properties;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.constants.ChoiceType;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtChoiceListClassBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalChoiceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The choices a property's value may take. A choice list comes either from the property's
 * description in the repository or from an external data service.
 */
public final class CaseMgmtChoiceList
{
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
            // CaseMgmtChoiceList has no instance methods for internal code.
            throw new UnsupportedOperationException();
        }
    }

    private static class ClassBridgeImpl implements CaseMgmtChoiceListClassBridge
    {
        @Override
        public CaseMgmtChoiceList createOptionalChoiceListFromCE(PropertyDescription propDesc)
        {
            return CaseMgmtChoiceList.createOptionalChoiceListFromCE(propDesc);
        }

        @Override
        public CaseMgmtChoiceList createChoiceListFromExtern(ExternalChoiceList externChoiceList)
        {
            return CaseMgmtChoiceList.createChoiceListFromExtern(externChoiceList);
        }
    }

    private static final CaseMgmtChoiceListClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        BridgeRegistry.addExtractor(CaseMgmtChoiceList.class.getName(), extractorImpl);
    }

    /**
     * @return the choice list of the property description, or null when it has none
     */
    static CaseMgmtChoiceList createOptionalChoiceListFromCE(PropertyDescription propDesc)
    {
        ChoiceList ceChoiceList = propDesc.get_ChoiceList();
        if (ceChoiceList == null)
        {
            return null;
        }
        List<CaseMgmtChoice> choices = new ArrayList<CaseMgmtChoice>();
        for (Iterator<?> it = ceChoiceList.get_ChoiceValues().iterator(); it.hasNext();)
        {
            Choice ceChoice = (Choice) it.next();
            ChoiceType type = ceChoice.get_ChoiceType();
            Object value = null;
            if (type == ChoiceType.STRING)
            {
                value = ceChoice.get_ChoiceStringValue();
            }
            else if (type == ChoiceType.INTEGER)
            {
                value = ceChoice.get_ChoiceIntegerValue();
            }
            choices.add(new CaseMgmtChoice(type, ceChoice.get_DisplayName(), value));
        }
        return new CaseMgmtChoiceList(ceChoiceList.get_DataType(), ceChoiceList.get_DisplayName(), choices, false);
    }

    /**
     * @return the choice list an external data service supplied
     */
    static CaseMgmtChoiceList createChoiceListFromExtern(ExternalChoiceList externChoiceList)
    {
        return new CaseMgmtChoiceList(externChoiceList.getDataType(), externChoiceList.getDisplayName(),
                externChoiceList.getChoices(), true);
    }

    private final TypeID dataType;
    private final String displayName;
    private final List<CaseMgmtChoice> choices;
    private final boolean external;

    private CaseMgmtChoiceList(TypeID dataType, String displayName, List<CaseMgmtChoice> choices, boolean external)
    {
        this.dataType = dataType;
        this.displayName = displayName;
        this.choices = Collections.unmodifiableList(new ArrayList<CaseMgmtChoice>(choices));
        this.external = external;
    }

    /**
     * @return the data type of the choice values: LONG or STRING
     */
    public TypeID getDataType()
    {
        return dataType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the choices, in order
     */
    public List<CaseMgmtChoice> getChoices()
    {
        return choices;
    }

    /**
     * @return true for a choice list an external data service supplied, false for one from the
     *         repository
     */
    boolean isExternalChoiceList()
    {
        return external;
    }
}
