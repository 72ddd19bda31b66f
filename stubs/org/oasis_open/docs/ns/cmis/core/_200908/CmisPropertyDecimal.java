// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a decimal property value list.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of a decimal property, e.g. a property definition's default value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyDecimal")
public class CmisPropertyDecimal {

    protected List<BigDecimal> value;

    /**
     * @return the live list of values; never null.
     */
    public List<BigDecimal> getValue() {
        if (value == null) {
            value = new ArrayList<BigDecimal>();
        }
        return value;
    }
}
