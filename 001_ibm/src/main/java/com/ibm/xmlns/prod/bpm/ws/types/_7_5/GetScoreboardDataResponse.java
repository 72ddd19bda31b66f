/*
 * Binds the GetScoreboardDataResponse root element to an object holding one child,
 * GetScoreboardDataResult, mapped to ScoreboardData. JAXB reads and writes the child through the
 * field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getScoreboardDataResult"
})
@XmlRootElement(name = "GetScoreboardDataResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetScoreboardDataResponse {

    // The explicit name maps the capitalised element onto the lowercase field. If this is null,
    // marshalling leaves the element out, because the required flag is only checked against a
    // schema.
    @XmlElement(name = "GetScoreboardDataResult", required = true)
    protected ScoreboardData getScoreboardDataResult;

    /**
     * 获取getScoreboardDataResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ScoreboardData }
     *     
     */
    public ScoreboardData getGetScoreboardDataResult() {
        return getScoreboardDataResult;
    }

    /**
     * 设置getScoreboardDataResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ScoreboardData }
     *     
     */
    public void setGetScoreboardDataResult(ScoreboardData value) {
        this.getScoreboardDataResult = value;
    }

}
