package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CorrelationDataType complex type.
 * 
 * <p>The base type of the correlation data that a callback carries back. ICMCorrelationDataType
 * extends it with its own elements; no caller reads or sets a member of this base type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelationDataType")
public class CorrelationDataType {

}
