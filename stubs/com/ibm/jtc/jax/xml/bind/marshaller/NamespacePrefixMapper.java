// Stand-in for the JDK vendor's JAXB namespace prefix mapper (com.ibm.jtc.jax.xml.bind.marshaller): the served JAXB runtime's mapper, which its marshaller takes.
package com.ibm.jtc.jax.xml.bind.marshaller;

/**
 * Chooses the prefixes of namespaces in marshalled XML; set on a marshaller as its
 * "com.sun.xml.bind.namespacePrefixMapper" property.
 */
public abstract class NamespacePrefixMapper extends com.sun.xml.bind.marshaller.NamespacePrefixMapper {
}
