/*
 * Binds the GetScoreboardsResponse root element to an object whose single child,
 * GetScoreboardsResult, is an ArrayOfScoreboard. JAXB reads and writes that child directly through
 * the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getScoreboardsResult"
})
@XmlRootElement(name = "GetScoreboardsResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetScoreboardsResponse {

    // The name attribute maps the capitalised element onto the lowercase field. Without a schema
    // the required flag is not checked, so a missing element leaves this null after unmarshalling.
    @XmlElement(name = "GetScoreboardsResult", required = true)
    protected ArrayOfScoreboard getScoreboardsResult;

    /**
     * 获取getScoreboardsResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfScoreboard }
     *     
     */
    public ArrayOfScoreboard getGetScoreboardsResult() {
        return getScoreboardsResult;
    }

    /**
     * 设置getScoreboardsResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfScoreboard }
     *     
     */
    public void setGetScoreboardsResult(ArrayOfScoreboard value) {
        this.getScoreboardsResult = value;
    }

}
