/*
 * Binds the GetFavoritesResponse root element to an object whose only child, GetFavoritesResult,
 * is an ArrayOfFavorite. JAXB reads and writes that child straight through the field rather than
 * through the getter and setter.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getFavoritesResult"
})
@XmlRootElement(name = "GetFavoritesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetFavoritesResponse {

    // The element name is given explicitly because the XML name starts with a capital letter and
    // the Java field does not. Without it, JAXB would derive the name getFavoritesResult from the
    // field and would not match GetFavoritesResult.
    @XmlElement(name = "GetFavoritesResult", required = true)
    protected ArrayOfFavorite getFavoritesResult;

    /**
     * 获取getFavoritesResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfFavorite }
     *     
     */
    public ArrayOfFavorite getGetFavoritesResult() {
        return getFavoritesResult;
    }

    /**
     * 设置getFavoritesResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfFavorite }
     *     
     */
    public void setGetFavoritesResult(ArrayOfFavorite value) {
        this.getFavoritesResult = value;
    }

}
