/*
 * Maps the GetScoreboardData root element to an object with two text children, ScoreboardReference
 * and ScoreboardSnapshotId, both bound by field access. The propOrder list fixes the order in
 * which they appear in the XML.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder entries name Java fields, not XML elements. Renaming a field without updating this
 * list makes the JAXB context fail to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scoreboardReference",
    "scoreboardSnapshotId"
})
@XmlRootElement(name = "GetScoreboardData", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetScoreboardData {

    // Both fields need explicit names because their XML elements are capitalised. Each may come
    // back null if its element is missing, since the required flag is not enforced without a
    // schema, and an empty element gives an empty string.
    @XmlElement(name = "ScoreboardReference", required = true)
    protected String scoreboardReference;
    @XmlElement(name = "ScoreboardSnapshotId", required = true)
    protected String scoreboardSnapshotId;

    /**
     * 获取scoreboardReference属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScoreboardReference() {
        return scoreboardReference;
    }

    /**
     * 设置scoreboardReference属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScoreboardReference(String value) {
        this.scoreboardReference = value;
    }

    /**
     * 获取scoreboardSnapshotId属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScoreboardSnapshotId() {
        return scoreboardSnapshotId;
    }

    /**
     * 设置scoreboardSnapshotId属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScoreboardSnapshotId(String value) {
        this.scoreboardSnapshotId = value;
    }

}
