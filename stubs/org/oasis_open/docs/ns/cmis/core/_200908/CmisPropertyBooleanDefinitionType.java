// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): a boolean property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A boolean property definition with its default value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyBooleanDefinitionType", propOrder = {"defaultValue"})
public class CmisPropertyBooleanDefinitionType extends CmisPropertyDefinitionType {

    protected CmisPropertyBoolean defaultValue;
    public CmisPropertyBoolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(CmisPropertyBoolean value) {
        this.defaultValue = value;
    }
}
