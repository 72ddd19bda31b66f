/*
 * Holds one row of a search result as a list of untyped cell values, written as repeated Values
 * elements after an optional _NotUsed element.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchResultRow", propOrder = {
    "notUsed",
    "values"
})
public class SearchResultRow {

    @XmlElement(name = "_NotUsed")
    protected Object notUsed;
    @XmlElement(name = "Values", nillable = true)
    protected List<Object> values;

    public Object getNotUsed() {
        return notUsed;
    }

    public void setNotUsed(Object value) {
        this.notUsed = value;
    }

    // The list is created on the first call and the same live list is returned afterwards. There
    // is no setter, so callers fill a row by adding to it. Null entries are written as nil
    // elements.
    public List<Object> getValues() {
        if (values == null) {
            values = new ArrayList<Object>();
        }
        return this.values;
    }

}
