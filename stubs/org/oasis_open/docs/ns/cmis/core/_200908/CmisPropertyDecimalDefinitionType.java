// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a decimal property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A decimal property definition with its default value and limits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyDecimalDefinitionType", propOrder = {"defaultValue", "maxValue", "minValue"})
public class CmisPropertyDecimalDefinitionType extends CmisPropertyDefinitionType {

    // Holds the default value list and bounds as plain fields; each setter stores its argument as
    // given, null included.
    protected CmisPropertyDecimal defaultValue;

    protected BigDecimal maxValue;

    protected BigDecimal minValue;

    public CmisPropertyDecimal getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(CmisPropertyDecimal value) {
        this.defaultValue = value;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigDecimal value) {
        this.maxValue = value;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public void setMinValue(BigDecimal value) {
        this.minValue = value;
    }
}
