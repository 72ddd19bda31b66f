package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.filenet.api.meta.PropertyDescription;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalChoiceList;

/**
 * Class methods of {@link CaseMgmtChoiceList} that only internal code may call.
 */
public interface CaseMgmtChoiceListClassBridge extends ClassBridge
{
    /**
     * @return the choice list of the property description, or null when it has none
     */
    CaseMgmtChoiceList createOptionalChoiceListFromCE(PropertyDescription propDesc);

    /**
     * @return the choice list an external data service supplied
     */
    CaseMgmtChoiceList createChoiceListFromExtern(ExternalChoiceList externChoiceList);
}
