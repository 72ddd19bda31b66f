/*
 * Supplies fixed namespace prefixes to the JAXB reference implementation's marshaller, which calls
 * getPreferredPrefix for each namespace URI it writes. Known URIs get a constant prefix; these
 * cover CMIS, Atom, several XPDL versions, XML Schema, XForms and several case-management schemas.
 * Any other URI is traced and falls back to the marshaller's own suggestion.
 */
package com.ibm.casemgmt.intgimpl.jaxb;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NamespacePrefixMapperImpl extends NamespacePrefixMapper {

    /**
     * getPreferredPrefix compares these URIs by exact string equality, so a trailing slash or a
     * case difference makes a URI unknown. For example, _CORE ends in a slash and matches only
     * when the slash is present.
     */
    private static final String _CORE    =   "http://docs.oasis-open.org/ns/cmis/core/200908/";
    private static final String _MSG =      "http://docs.oasis-open.org/ns/cmis/messaging/200908/";
    private static final String _RA =       "http://docs.oasis-open.org/ns/cmis/restatom/200908/";
    private static final String _ATOM =     "http://www.w3.org/2005/Atom";
    private static final String _XML =      "http://www.w3.org/XML/1998/namespace";
    private static final String _XPDL =     "http://www.wfmc.org/2008/XPDL2.1";
    private static final String _SDF =      "http://www.ibm.com/xmlns/prod/ecm/acm/sdf";
    private static final String _XMLE =     "http://www.w3.org/2001/xml-events";
    private static final String _XFORMS =   "http://www.w3.org/2002/xforms";
    private static final String _XSD =      "http://www.w3.org/2001/XMLSchema";
    private static final String _XPDL1 =    "http://www.wfmc.org/2002/XPDL1.0";
    private static final String _XPDL20 =   "http://www.wfmc.org/2004/XPDL2.0alpha";
    private static final String _FNE =      "http://www.filenet.com/ns/fnpe/2005/07/pe/schema/XPDLExtensions";
    private static final String _CASEEXT =  "http://www.ibm.com/xmlns/prod/ecm/cmis/caseextensions";
    private static final String _SEC =  	"http://www.ibm.com/xmlns/prod/ecm/acm/sec";
    private static final String _SECDEF =   "http://www.ibm.com/xmlns/prod/ecm/acm/secdef";
    private static final String _AUDIT =    "http://www.ibm.com/xmlns/prod/ecm/acm/audit";
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    public NamespacePrefixMapperImpl() {

    }

    @Override
    public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {

        if("http://www.w3.org/2001/XMLSchema-instance".equals(namespaceUri)) {
            return "xsi";
        } else if(namespaceUri.equals(_XMLE)) {
            return "xmle";
        } else if(namespaceUri.equals(_XFORMS)) {
            return "xforms";
        } else if(namespaceUri.equals(_XSD)) {
            return "xsd";
        } else if(namespaceUri.equals(_XPDL1)) {
            return "xpdl10";
        } else if(namespaceUri.equals(_ATOM)) {
            return "atom";
        } else if(namespaceUri.equals(_SDF)) {
            return "sdf";
        } else if(namespaceUri.equals(_XPDL)) {
            return "xpdl21";
        } else if(namespaceUri.equals(_XPDL20)) {
            return "xpdl20";
        } else if(namespaceUri.equals(_CORE)) {
            return "cmis";
        } else if(namespaceUri.equals(_MSG)) {
            return "cmism";
        } else if(namespaceUri.equals(_RA)) {
            return "cmisra";
        } else if(namespaceUri.equals(_XML)) {
            return "xml";
        } else if(namespaceUri.equals(_FNE)) {
            return "fnpe";
        } else if(namespaceUri.equals("")) {
            return "xpdl";
        } else if(namespaceUri.equals(_CASEEXT)) {
            return "caseext";
        } else if(namespaceUri.equals(_SEC)) {
            return "sec";
        } else if(namespaceUri.equals(_SECDEF)) {
            return "secdef";
        } else if(namespaceUri.equals(_AUDIT)) {
            return "audit";
        }

        // Only unmatched URIs reach this trace, so the log lists namespaces that have no mapping
        // here. Returning suggestion leaves the choice of prefix to the marshaller.
        CaseMgmtLogger.trace( logger, "NSP: '" + namespaceUri + "'");

        return suggestion;
    }
}
