package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The stages of a case type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StagesType", propOrder = {
    "stage"
})
public class StagesType {

    protected List<StageType> stage;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<StageType> getStage() {
        if (stage == null) {
            stage = new ArrayList<StageType>();
        }
        return this.stage;
    }
}
