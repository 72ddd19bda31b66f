// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a choice of a integer choice list.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.math.BigInteger;import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named choice: its values, or the nested choices of a group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisChoiceInteger", propOrder = {"value", "choice"})
public class CmisChoiceInteger {

    protected List<BigInteger> value;

    protected List<CmisChoiceInteger> choice;

    @XmlAttribute(name = "displayName", required = true)
    protected String displayName;

    /**
     * @return the live list of values; never null.
     */
    public List<BigInteger> getValue() {
        if (value == null) {
            value = new ArrayList<BigInteger>();
        }
        return value;
    }

    /**
     * @return the live list of nested choices; never null.
     */
    public List<CmisChoiceInteger> getChoice() {
        if (choice == null) {
            choice = new ArrayList<CmisChoiceInteger>();
        }
        return choice;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }
}
