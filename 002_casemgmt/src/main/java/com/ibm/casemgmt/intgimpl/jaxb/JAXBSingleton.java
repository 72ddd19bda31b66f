package com.ibm.casemgmt.intgimpl.jaxb;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Holds one JAXB marshaller and unmarshaller pair for the solution definition, the security
 * manifest, the privilege definitions and the audit manifest, shared by every caller through
 * getSingleton. Each package of the context path holds its JAXB ObjectFactory.
 */
public class JAXBSingleton
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Colon-separated list, the form JAXBContext.newInstance takes for several context packages in
     * one context.
     */
    private static final String JAXB_PACKAGE_LIST =
        "com.ibm.xmlns.prod.ecm.acm.sdf:" +
        "com.ibm.xmlns.prod.ecm.acm.sec:" +
        "com.ibm.xmlns.prod.ecm.acm.secdef:" +
        "com.ibm.xmlns.prod.ecm.acm.audit:" +
        "org.oasis_open.docs.ns.cmis.core._200908:" +
        "com.ibm.xmlns.prod.ecm.cmis.caseextensions";

    private static JAXBSingleton me = null;

    private final Marshaller marshaller;

    private final Unmarshaller unmarshaller;

    private JAXBSingleton(Schema schema) throws JAXBException
    {
        JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_PACKAGE_LIST, JAXBSingleton.class.getClassLoader());
        marshaller = jaxbContext.createMarshaller();
        unmarshaller = jaxbContext.createUnmarshaller();
        if (schema != null)
        {
            marshaller.setSchema(schema);
            unmarshaller.setSchema(schema);
        }
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        try
        {
            // Implementation-specific property: fixed prefixes for the namespaces marshalled here.
            marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapperImpl());
        }
        catch (PropertyException e)
        {
            CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. A context that cannot
     * be built is reported as a RuntimeException.
     */
    public static synchronized JAXBSingleton getSingleton()
    {
        if (me == null)
        {
            try
            {
                me = new JAXBSingleton(null);
            }
            catch (JAXBException e)
            {
                throw new RuntimeException(e.getLocalizedMessage(), e);
            }
        }
        return me;
    }

    /**
     * Replaces the singleton with one that validates what it reads and writes against the
     * given XML schemas (for example the CMIS core and the solution definition schemas).
     */
    public static synchronized void initializeSingletonWithSchema(InputStream[] schemaStreams)
        throws SAXException, JAXBException
    {
        Source[] sources = new Source[schemaStreams.length];
        for (int i = 0; i < schemaStreams.length; i++)
        {
            sources[i] = new StreamSource(schemaStreams[i]);
        }
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
        me = new JAXBSingleton(schema);
    }

    /**
     * Reads one document.
     * @return the object of the root element (the value of a JAXBElement root)
     */
    public Object deserializeStream(InputStream is)
    {
        Object o;
        try
        {
            // An Unmarshaller is not thread-safe, so unmarshalling is serialized on the shared instance.
            synchronized (unmarshaller)
            {
                o = unmarshaller.unmarshal(is);
            }
        }
        catch (JAXBException e)
        {
            // Wraps the checked exception so callers need not declare JAXBException.
            throw new RuntimeException(e.getLocalizedMessage(), e);
        }
        return (o instanceof JAXBElement) ? ((JAXBElement<?>) o).getValue() : o;
    }

    /**
     * Writes the root element o (an ObjectFactory JAXBElement or a root class) as XML to os.
     */
    public void writeOutput(OutputStream os, Object o)
    {
        try
        {
            synchronized (marshaller)
            {
                marshaller.marshal(o, os);
            }
        }
        catch (JAXBException e)
        {
            throw new RuntimeException(e.getLocalizedMessage(), e);
        }
    }

    public String getContentAsAString(Object o)
    {
        Writer writer = new StringWriter(10000);
        try
        {
            synchronized (marshaller)
            {
                marshaller.marshal(o, writer);
            }
        }
        catch (JAXBException e)
        {
            throw new RuntimeException(e.getLocalizedMessage(), e);
        }
        return writer.toString();
    }
}
