package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB uses to find the solution definition's classes and its root element.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Solution_QNAME = new QName("http://www.ibm.com/xmlns/prod/ecm/acm/sdf", "solution");

    public ObjectFactory() {
    }

    /**
     * Wraps a solution definition as the root element of an SDF document.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sdf", name = "solution")
    public JAXBElement<SolutionType> createSolution(SolutionType value) {
        return new JAXBElement<SolutionType>(_Solution_QNAME, SolutionType.class, null, value);
    }
}
