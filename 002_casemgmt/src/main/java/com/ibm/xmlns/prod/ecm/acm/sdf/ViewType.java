package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A property view: its page view type (the string value of a CaseViewType, such as
 * CaseSummaryView), the properties it shows and its groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewType", propOrder = {
    "propertyId",
    "group"
})
public class ViewType {

    protected List<String> propertyId;
    protected List<GroupType> group;
    @XmlAttribute
    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<String> getPropertyId() {
        if (propertyId == null) {
            propertyId = new ArrayList<String>();
        }
        return this.propertyId;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<GroupType> getGroup() {
        if (group == null) {
            group = new ArrayList<GroupType>();
        }
        return this.group;
    }
}
