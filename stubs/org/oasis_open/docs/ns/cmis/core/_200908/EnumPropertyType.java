// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): the data type of a property.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "enumPropertyType")
@XmlEnum
public enum EnumPropertyType {
    @XmlEnumValue("boolean")
    BOOLEAN,
    @XmlEnumValue("id")
    ID,
    @XmlEnumValue("integer")
    INTEGER,
    @XmlEnumValue("datetime")
    DATETIME,
    @XmlEnumValue("decimal")
    DECIMAL,
    @XmlEnumValue("string")
    STRING
}
