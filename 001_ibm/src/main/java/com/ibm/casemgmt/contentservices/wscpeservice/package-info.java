/**
 * Binds the package's JAXB types to the `WSCPEService` XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlSchema;
