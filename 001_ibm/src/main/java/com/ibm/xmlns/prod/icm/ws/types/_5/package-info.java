/**
 * Gives this package's JAXB-mapped types the XML namespace declared here.
 */
@XmlSchema(namespace = "http://www.ibm.com/xmlns/prod/icm/ws/types/5.1")
package com.ibm.xmlns.prod.icm.ws.types._5;

import javax.xml.bind.annotation.XmlSchema;
