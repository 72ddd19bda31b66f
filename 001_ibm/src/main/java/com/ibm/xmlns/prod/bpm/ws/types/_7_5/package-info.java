/**
 * Sets the default XML namespace that JAXB uses when mapping this package's classes.
 */
@XmlSchema(namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlSchema;
