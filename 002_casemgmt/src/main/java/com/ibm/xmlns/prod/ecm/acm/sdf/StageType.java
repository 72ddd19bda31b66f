/*
 * Holds one stage's names and its expected duration as a JAXB-bound bean. With field access, JAXB
 * reads and writes the fields directly, and propOrder fixes the order of the child elements. The
 * accessors only read and replace fields, with no checks.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A stage of a case type and its expected duration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StageType", propOrder = {
    "symbolicName",
    "displayName",
    "description",
    "expectedDurationUnitCount",
    "expectedDurationUnitType"
})
public class StageType {

    protected String symbolicName;
    protected String displayName;
    protected String description;
    // The count and the unit type together give the duration, so a count of 3 with unit U reads as
    // three U. Both are boxed, so either may be null, and a null one leaves its element out of the
    // XML.
    protected Integer expectedDurationUnitCount;
    protected EnumDurationUnitTypeType expectedDurationUnitType;

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String value) {
        this.symbolicName = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Integer getExpectedDurationUnitCount() {
        return expectedDurationUnitCount;
    }

    public void setExpectedDurationUnitCount(Integer value) {
        this.expectedDurationUnitCount = value;
    }

    public EnumDurationUnitTypeType getExpectedDurationUnitType() {
        return expectedDurationUnitType;
    }

    public void setExpectedDurationUnitType(EnumDurationUnitTypeType value) {
        this.expectedDurationUnitType = value;
    }
}
