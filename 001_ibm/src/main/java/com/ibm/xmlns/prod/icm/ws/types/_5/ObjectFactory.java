package com.ibm.xmlns.prod.icm.ws.types._5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.xmlns.prod.icm.ws.types._5 package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ICMCorrelationData_QNAME = new QName("http://www.ibm.com/xmlns/prod/icm/ws/types/5.1", "ICMCorrelationData");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.ibm.xmlns.prod.icm.ws.types._5
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ICMCorrelationDataType }
     * 
     */
    public ICMCorrelationDataType createICMCorrelationDataType() {
        // All three fields start null, so callers must set each one before the output is valid
        // against the schema.
        return new ICMCorrelationDataType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ICMCorrelationDataType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/icm/ws/types/5.1", name = "ICMCorrelationData")
    public JAXBElement<ICMCorrelationDataType> createICMCorrelationData(ICMCorrelationDataType value) {
        // A null scope makes ICMCorrelationData a global element, so it can be a document root
        // rather than appear only inside one type.
        return new JAXBElement<ICMCorrelationDataType>(_ICMCorrelationData_QNAME,
                ICMCorrelationDataType.class, null, value);
    }

}
