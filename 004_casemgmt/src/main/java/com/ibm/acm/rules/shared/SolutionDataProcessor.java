package com.ibm.acm.rules.shared;

import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the data of a solution definition for the rules of its case types.
 */
public class SolutionDataProcessor
{
    private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

    private final SolutionType solutionType;
    private final Locale locale;

    /**
     * @param solutionType the parsed solution definition
     * @param locale the language of the display names in the schemas
     */
    public SolutionDataProcessor(SolutionType solutionType, Locale locale)
    {
        this.solutionType = solutionType;
        this.locale = locale;
    }

    /**
     * Returns the XML schema of the case properties of a case type, as the rules see them: one
     * element named after the case type, holding an optional element per property in the order
     * of the case type's property definitions, typed after the property (repeating for a
     * multi-valued one) and documented with its display name.
     * @param caseTypeName the name of the case type in the solution definition
     * @return the schema document
     * @throws IllegalArgumentException if the solution has no case type of that name
     * @throws Exception if the schema cannot be written
     */
    public String getCasePropertiesSchema(String caseTypeName) throws Exception
    {
        CaseTypeType caseType = null;
        for (CaseTypeType ct : solutionType.getCaseTypes().getCaseType())
            if (ct.getName().equals(caseTypeName))
                caseType = ct;
        if (caseType == null)
            throw new IllegalArgumentException(caseTypeName);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element schema = doc.createElementNS(XS, "xs:schema");
        schema.setAttribute("elementFormDefault", "qualified");
        doc.appendChild(schema);
        Element root = child(schema, "element");
        root.setAttribute("name", caseTypeName);
        Element sequence = child(child(root, "complexType"), "sequence");

        List<CmisPropertyDefinitionType> propDefs = caseType.getCaseProperties().getPropertyDefinition();
        for (CmisPropertyDefinitionType caseProp : propDefs)
        {
            CmisPropertyDefinitionType propDef = (caseProp.getPropertyType() != null) ? caseProp : findSolutionProperty(caseProp.getLocalName());
            Element element = child(sequence, "element");
            element.setAttribute("name", caseProp.getLocalName());
            element.setAttribute("type", "xs:" + schemaType(propDef.getPropertyType()));
            element.setAttribute("minOccurs", "0");
            if (propDef.getCardinality() == EnumCardinality.MULTI)
                element.setAttribute("maxOccurs", "unbounded");
            if (propDef.getDisplayName() != null)
            {
                Element documentation = child(child(element, "annotation"), "documentation");
                documentation.setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", locale.toLanguageTag());
                documentation.setTextContent(propDef.getDisplayName());
            }
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * A case type may name a solution property by its local name only.
     */
    private CmisPropertyDefinitionType findSolutionProperty(String localName)
    {
        for (CmisPropertyDefinitionType p : solutionType.getProperties().getPropertyDefinition())
            if (p.getLocalName().equals(localName))
                return p;
        throw new IllegalArgumentException(localName);
    }

    private static Element child(Element parent, String name)
    {
        Element e = parent.getOwnerDocument().createElementNS(XS, "xs:" + name);
        parent.appendChild(e);
        return e;
    }

    private static String schemaType(EnumPropertyType type)
    {
        switch (type)
        {
            case BOOLEAN:
                return "boolean";
            case INTEGER:
                return "int";
            case DECIMAL:
                return "double";
            case DATETIME:
                return "dateTime";
            default:
                return "string";
        }
    }
}
