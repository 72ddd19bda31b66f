package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomProperty complex type.
 * 
 * <p>No caller reads or sets a member of this type, so it binds no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomProperty")
public class CustomProperty {

}
