// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a date-time property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A date-time property definition with its default value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyDateTimeDefinitionType", propOrder = {"defaultValue"})
public class CmisPropertyDateTimeDefinitionType extends CmisPropertyDefinitionType {

    protected CmisPropertyDateTime defaultValue;
    public CmisPropertyDateTime getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(CmisPropertyDateTime value) {
        this.defaultValue = value;
    }
}
