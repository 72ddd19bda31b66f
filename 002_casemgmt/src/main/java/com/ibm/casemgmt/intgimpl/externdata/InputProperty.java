package com.ibm.casemgmt.intgimpl.externdata;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;

/**
 * A property value that is sent to the external data service.
 */
public interface InputProperty
{
    String getSymbolicName();

    Object getValue();

    CaseMgmtPropertyState getValueState();

    TypeID getPropertyType();

    Cardinality getCardinality();

    boolean getRequiresUniqueElements();
}
