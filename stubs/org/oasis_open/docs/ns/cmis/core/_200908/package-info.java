// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): the namespace of their elements.
@XmlSchema(namespace = "http://docs.oasis-open.org/ns/cmis/core/200908/", elementFormDefault = XmlNsForm.QUALIFIED)
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
