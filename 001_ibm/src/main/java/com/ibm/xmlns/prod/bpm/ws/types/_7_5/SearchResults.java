/*
 * Carries the answer to a search: column metadata, the rows, and a total row count. JAXB marshals
 * them in that order through direct field access.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchResults", propOrder = {
    "columns",
    "rows",
    "totalRowCount"
})
public class SearchResults {

    @XmlElement(name = "Columns", required = true)
    protected ArrayOfSearchColumnMetaData columns;
    @XmlElement(name = "Rows", required = true)
    protected ArrayOfSearchResultRow rows;
    // This is a primitive int, so a missing TotalRowCount element reads as 0, and the value is
    // always written on output. The count is stored as given and is not checked against the rows.
    @XmlElement(name = "TotalRowCount")
    protected int totalRowCount;

    public ArrayOfSearchColumnMetaData getColumns() {
        return columns;
    }

    public void setColumns(ArrayOfSearchColumnMetaData value) {
        this.columns = value;
    }

    public ArrayOfSearchResultRow getRows() {
        return rows;
    }

    public void setRows(ArrayOfSearchResultRow value) {
        this.rows = value;
    }

    public int getTotalRowCount() {
        return totalRowCount;
    }

    public void setTotalRowCount(int value) {
        this.totalRowCount = value;
    }

}
