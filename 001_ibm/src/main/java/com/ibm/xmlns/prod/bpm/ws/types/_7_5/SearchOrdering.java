/*
 * Pairs one search column with a sort direction, so a search can state which column to sort on and
 * which way. JAXB reads and writes the two fields directly and always emits Column before Order.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchOrdering", propOrder = {
    "column",
    "order"
})
public class SearchOrdering {

    @XmlElement(name = "Column", required = true)
    protected SearchColumn column;
    // The Order element is typed as a plain string in the schema mapping, so the enum travels as
    // text.
    @XmlElement(name = "Order", required = true)
    @XmlSchemaType(name = "string")
    protected SearchOrder order;

    public SearchColumn getColumn() {
        return column;
    }

    public void setColumn(SearchColumn value) {
        this.column = value;
    }

    public SearchOrder getOrder() {
        return order;
    }

    public void setOrder(SearchOrder value) {
        this.order = value;
    }

}
