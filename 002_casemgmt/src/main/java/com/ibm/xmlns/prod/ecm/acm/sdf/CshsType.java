/*
 * Bean for one client-side human service entry, binding three text elements in the order cshsId,
 * displayName, adapterPage; its accessors only read and store fields.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A client-side human service and the page that shows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CshsType", propOrder = {
    "cshsId",
    "displayName",
    "adapterPage"
})
public class CshsType {

    // Any of these fields may be null, and its element is then omitted when marshalled; nothing
    // here checks that adapterPage names an existing page.
    protected String cshsId;
    protected String displayName;
    protected String adapterPage;

    public String getCshsId() {
        return cshsId;
    }

    public void setCshsId(String value) {
        this.cshsId = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getAdapterPage() {
        return adapterPage;
    }

    public void setAdapterPage(String value) {
        this.adapterPage = value;
    }
}
