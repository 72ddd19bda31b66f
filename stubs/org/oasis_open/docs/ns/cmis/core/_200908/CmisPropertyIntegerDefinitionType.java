// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): an integer property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An integer property definition with its default value, limits and choices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyIntegerDefinitionType", propOrder = {"defaultValue", "maxValue", "minValue", "choice"})
public class CmisPropertyIntegerDefinitionType extends CmisPropertyDefinitionType {

    protected CmisPropertyInteger defaultValue;

    protected BigInteger maxValue;

    protected BigInteger minValue;

    protected List<CmisChoiceInteger> choice;

    public CmisPropertyInteger getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(CmisPropertyInteger value) {
        this.defaultValue = value;
    }

    public BigInteger getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigInteger value) {
        this.maxValue = value;
    }

    public BigInteger getMinValue() {
        return minValue;
    }

    public void setMinValue(BigInteger value) {
        this.minValue = value;
    }

    /**
     * @return the live list of choices; never null.
     */
    public List<CmisChoiceInteger> getChoice() {
        if (choice == null) {
            choice = new ArrayList<CmisChoiceInteger>();
        }
        return choice;
    }
}
