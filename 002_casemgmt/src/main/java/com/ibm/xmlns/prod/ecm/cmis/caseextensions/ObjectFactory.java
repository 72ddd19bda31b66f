package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB uses to find the extension elements of this package, so that a context
 * built from the package name knows them.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ExtType createExtType() {
        return new ExtType();
    }

    public FromTemplate createFromTemplate() {
        return new FromTemplate();
    }

    public Hidden createHidden() {
        return new Hidden();
    }

    public RequiredClass createRequiredClass() {
        return new RequiredClass();
    }
}
