/*
 * Two workflow engines, each keyed by mixed-case XML text.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The engine that runs a task's workflow.
 */
@XmlType(name = "EnumWorkflowType")
@XmlEnum
public enum EnumWorkflowType {

    /**
     * The XML text differs from the constant name: ONE_BPM is read and written as OneBPM, and
     * ONE_BPM_LOCAL as OneBPMLocal.
     */
    @XmlEnumValue("OneBPM")
    ONE_BPM,
    @XmlEnumValue("OneBPMLocal")
    ONE_BPM_LOCAL
}
