/*
 * Lazily builds a single process-wide JAXB marshaller and unmarshaller for three packages, and
 * uses them to turn objects into formatted UTF-8 XML strings. getSingleton hands out the shared
 * instance. getContentAsAString first makes sure the marshaller exists, then marshals while
 * holding a lock on it. Setup runs under the instance lock, so the context is created once; if
 * creation fails, both fields are reset and a later call tries again.
 */
package com.ibm.casemgmt.securitymanifest;

import com.ibm.casemgmt.intgimpl.jaxb.NamespacePrefixMapperImpl;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sec.ObjectFactory;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityJAXBSingleton
{
   private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

   /**
    * Created on the first getSingleton call; because the accessor is static synchronized,
    * concurrent first calls still produce one instance.
    */
   private static SecurityJAXBSingleton me = null;
   
   /**
    * Colon-separated context path for JAXBContext.newInstance; any object passed to
    * getContentAsAString must be a type from these packages.
    */
   private static final String JAXB_PACKAGE_LIST = 
       "com.ibm.xmlns.prod.ecm.acm.sec:"+ 
       "org.oasis_open.docs.ns.cmis.core._200908:"+
       "com.ibm.xmlns.prod.ecm.cmis.caseextensions";
   private Marshaller marshaller;
    
   private Unmarshaller unmarshaller;
   
   public static synchronized SecurityJAXBSingleton getSingleton()
   {
      if (me == null)  me = new SecurityJAXBSingleton();
      return me;
   }
      
   public String getContentAsAString(Object o)
   {
      // The capacity is only an initial buffer size, and the writer grows past it for larger
      // output.
      StringWriter writer = new StringWriter(10000);
      try
      {
         loadMarshallerAndUnmarshaller();
         doMarshal(o, writer);
      }
      catch (JAXBException e)
      {
         // Wraps the checked JAXBException so callers get an unchecked exception with the original
         // as its cause.
         throw new RuntimeException(e.getLocalizedMessage(), e);
      }
      return writer.toString();
   }

   
   @SuppressWarnings({ "unused", "unchecked" })
   private void loadMarshallerAndUnmarshaller() throws JAXBException
   {
      // Passing no schema means neither marshalling nor unmarshalling is validated.
      loadMarshallerAndUnmarshaller(null);    
   }

   private synchronized void  loadMarshallerAndUnmarshaller(Schema schema) throws JAXBException
   {
      // Only the marshaller is tested because both fields are always assigned or cleared together.
      if (marshaller == null)
      {
         try
         {      
             // Loads the generated classes through the class loader that loaded ObjectFactory, so
             // they resolve even if the thread's context loader cannot see them.
             ClassLoader cl = ObjectFactory.class.getClassLoader(); 

             JAXBContext jaxbContext = JAXBContext.newInstance(JAXB_PACKAGE_LIST, cl);
             marshaller = jaxbContext.createMarshaller();
             unmarshaller = jaxbContext.createUnmarshaller();
             if(schema != null) {
            	 marshaller.setSchema(schema);
            	 unmarshaller.setSchema(schema);
             }
             try
             {
                marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                // Reference-implementation-specific property; a provider that rejects it throws
                // PropertyException, which is only logged, so the marshaller is kept with default
                // prefixes.
                marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapperImpl());
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
             }
             catch (PropertyException e1)
             {
                CaseMgmtLogger.error(logger, e1.getLocalizedMessage(), e1);
             }
         }
         catch (JAXBException e)
         {
            CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            // Leaves no half-built state, so the next call retries setup instead of using a broken
            // marshaller.
            marshaller = null;
            unmarshaller = null;
            throw e;
         }
      }
   }
   
   
   private void doMarshal(Object o, Writer writer) throws JAXBException
   {
      // JAXB marshallers are not thread-safe, and every caller shares this one, so marshalling is
      // serialized on it.
      synchronized (marshaller)
      {
         marshaller.marshal(o, writer);
      }
   }

}
