/*
 * Bean for five process-application text elements, written in propOrder order. Each accessor only
 * reads or stores its field, so any field may be null, and a null field is omitted when
 * marshalled.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The process application that a solution or task is joined to on the process server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneBPMIntegrationInfoType", propOrder = {
    "processApplicationName",
    "processApplicationAcronym",
    "processApplicationDescription",
    "snapshotId",
    "snapshotAcronym"
})
public class OneBPMIntegrationInfoType {

    // The name, acronym and description are separate strings; none is checked against or derived
    // from the others.
    protected String processApplicationName;
    protected String processApplicationAcronym;
    protected String processApplicationDescription;
    // The two snapshot fields are independent strings; setting one neither clears nor derives the
    // other.
    protected String snapshotId;
    protected String snapshotAcronym;

    // Returns null when the element was absent from the XML that was read.
    public String getProcessApplicationName() {
        return processApplicationName;
    }

    public void setProcessApplicationName(String value) {
        this.processApplicationName = value;
    }

    public String getProcessApplicationAcronym() {
        return processApplicationAcronym;
    }

    public void setProcessApplicationAcronym(String value) {
        this.processApplicationAcronym = value;
    }

    public String getProcessApplicationDescription() {
        return processApplicationDescription;
    }

    public void setProcessApplicationDescription(String value) {
        this.processApplicationDescription = value;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String value) {
        this.snapshotId = value;
    }

    public String getSnapshotAcronym() {
        return snapshotAcronym;
    }

    public void setSnapshotAcronym(String value) {
        this.snapshotAcronym = value;
    }
}
