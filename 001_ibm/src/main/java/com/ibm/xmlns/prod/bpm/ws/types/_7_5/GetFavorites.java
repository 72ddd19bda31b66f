/*
 * Maps the GetFavorites root element, which has no fields. Marshalling an instance therefore
 * writes an empty element in the namespace declared below.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GetFavorites", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetFavorites {


}
