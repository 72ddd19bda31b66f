// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a string property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A string property definition with its default value, maximum length and choices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyStringDefinitionType", propOrder = {"defaultValue", "maxLength", "choice"})
public class CmisPropertyStringDefinitionType extends CmisPropertyDefinitionType {

    protected CmisPropertyString defaultValue;

    protected BigInteger maxLength;

    protected List<CmisChoiceString> choice;

    public CmisPropertyString getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(CmisPropertyString value) {
        this.defaultValue = value;
    }

    public BigInteger getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(BigInteger value) {
        this.maxLength = value;
    }

    /**
     * @return the live list of choices; never null.
     */
    public List<CmisChoiceString> getChoice() {
        if (choice == null) {
            choice = new ArrayList<CmisChoiceString>();
        }
        return choice;
    }
}
