// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): an id property definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An id property definition; what it refers to is told by its extension elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyIdDefinitionType", propOrder = {})
public class CmisPropertyIdDefinitionType extends CmisPropertyDefinitionType {
}
