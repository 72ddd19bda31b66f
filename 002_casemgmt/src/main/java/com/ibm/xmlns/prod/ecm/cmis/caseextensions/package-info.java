/**
 * Sets this package's namespace; child elements are qualified with it too.
 */
@XmlSchema(namespace = "http://www.ibm.com/xmlns/prod/ecm/cmis/caseextensions", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
