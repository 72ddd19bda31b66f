// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a dateTime property value list.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The values of a dateTime property, e.g. a property definition's default value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyDateTime")
public class CmisPropertyDateTime {

    @XmlSchemaType(name = "dateTime")
    protected List<XMLGregorianCalendar> value;

    /**
     * @return the live list of values; never null.
     */
    public List<XMLGregorianCalendar> getValue() {
        if (value == null) {
            value = new ArrayList<XMLGregorianCalendar>();
        }
        return value;
    }
}
