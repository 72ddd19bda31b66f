/**
 * Sets this package's namespace; child elements are qualified with it too.
 */
@XmlSchema(namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sec", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.xmlns.prod.ecm.acm.sec;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
