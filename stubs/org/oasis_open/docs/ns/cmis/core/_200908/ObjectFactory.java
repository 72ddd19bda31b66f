// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): the factory that a JAXB context of this package starts from.
package org.oasis_open.docs.ns.cmis.core._200908;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the CMIS core types that solution definitions hold; their subtypes are known through
 * them.
 */
@XmlRegistry
public class ObjectFactory {

    public CmisTypeDefinitionType createCmisTypeDefinitionType() {
        return new CmisTypeDefinitionType();
    }

    public CmisPropertyDefinitionType createCmisPropertyDefinitionType() {
        return new CmisPropertyDefinitionType();
    }
}
