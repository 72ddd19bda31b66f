package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The client-side human services of a case type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientSideHumanServicesType", propOrder = {
    "cshs"
})
public class ClientSideHumanServicesType {

    protected List<CshsType> cshs;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<CshsType> getCshs() {
        if (cshs == null) {
            cshs = new ArrayList<CshsType>();
        }
        return this.cshs;
    }
}
