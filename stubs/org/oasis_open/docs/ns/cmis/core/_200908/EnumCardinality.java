// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): whether a property holds one value or many.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "enumCardinality")
@XmlEnum
public enum EnumCardinality {
    @XmlEnumValue("single")
    SINGLE,
    @XmlEnumValue("multi")
    MULTI
}
