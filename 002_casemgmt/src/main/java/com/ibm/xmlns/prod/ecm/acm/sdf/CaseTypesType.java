package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The case types of the solution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseTypesType", propOrder = {
    "caseType"
})
public class CaseTypesType {

    protected List<CaseTypeType> caseType;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<CaseTypeType> getCaseType() {
        if (caseType == null) {
            caseType = new ArrayList<CaseTypeType>();
        }
        return this.caseType;
    }
}
