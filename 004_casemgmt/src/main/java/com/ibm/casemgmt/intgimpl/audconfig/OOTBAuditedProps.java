/*
 * Reads one of two classpath resource files line by line into a list of trimmed lines, stored as
 * the case-type list or the document-type list depending on the type argument. Both getters return
 * an empty list until readAuditProps has run for that type. Any failure while reading is logged
 * and rethrown as a case management exception.
 */
package com.ibm.casemgmt.intgimpl.audconfig;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class reads and prepares Audited properties for CaseTypes and DocTypes.
 *
 */
public class OOTBAuditedProps 
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Classpath resource paths resolved through this class's class loader, one per list.
	 */
	private static String caseAuditPropsFile = "com/ibm/casemgmt/intgimpl/audconfig/CaseTypeOOTBAuditedProperties.properties";
	private static String docAuditPropsFile = "com/ibm/casemgmt/intgimpl/audconfig/DocTypeOOTBAuditedProperties.properties";
	ArrayList<String> docProps = new ArrayList<String>();
	ArrayList<String> caseProps = new ArrayList<String>();
	public OOTBAuditedProps()
	{
		
	}
	/**
	 * Returns the stored list itself, so a later readAuditProps for the same type replaces it
	 * rather than changing what an earlier caller holds.
	 */
	public ArrayList<String> getCaseTypeOOTBAuditPros()
	{
		return caseProps;
	}
	public ArrayList<String> getDocTypeOOTBAuditPros()
	{
		return docProps;
	}
	
	/**
	 * Reads the names of the properties to be audited, for case types when type is
	 * "casetype" and for document types otherwise.
	 */
	@SuppressWarnings("resource")
	public void readAuditProps(String type)
	{
		CaseMgmtLogger.trace(logger, "Start reading CaseAuditProps");
		BufferedReader br = null;
		try 
        {
			String file="";
			// Matching ignores case, and any other value, including "doctype" or an empty string,
			// selects the document-type file.
			if (type.equalsIgnoreCase("casetype"))
				file=caseAuditPropsFile;
			else
				file=docAuditPropsFile;	
				
			    // getResourceAsStream returns null when the resource is missing, and the reader
			    // constructor then throws, which ends in the catch below.
			    InputStream propsStream = getClass().getClassLoader().getResourceAsStream(file);
	            br = new BufferedReader(new InputStreamReader(propsStream, "UTF-8"));

	            CaseMgmtLogger.trace(logger, "Reading OOTB Audit properties from CaseTypeOOTBAuditedProperties" );
	            String strLine;
	            // Lines collect in a fresh list, so calling again for the same type does not
	            // append duplicates.
	            ArrayList<String> props = new ArrayList<String>(); 
	            while ((strLine = br.readLine()) != null) 
	            {
		             CaseMgmtLogger.trace(logger, "read property:"+strLine);
		             // Blank lines are kept as empty strings.
		             props.add(strLine.trim());
	            }
	            propsStream.close();
	            // The stored list is replaced only after the whole file was read, so a failure
	            // leaves the previous list in place.
	            if (type.equalsIgnoreCase("casetype"))
	    			caseProps=props;
	    		else
	    			docProps=props;	
			} catch (Exception e) 
            {
                CaseMgmtLogger.error(logger, "Exception in reading CaseTypeOOTBAuditedProperties file\n"+ e.getLocalizedMessage());
                String errorMessage = e.getLocalizedMessage();
                if (errorMessage==null)
                { // no message: describe the exception by its class and origin instead
                    // For example, a NullPointerException without a message becomes its class
                    // name, source file and line number of the top stack frame.
                    errorMessage = e.getClass().getName()+" : "+e.getStackTrace()[0].getFileName()+" : "+e.getStackTrace()[0].getLineNumber();
                }
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0696E.AUDIT_MANIFEST_EXECUTION_ERROR_READING_OOTB_FILE\n"+  errorMessage, e, new Object[]{e.getLocalizedMessage()});
            } 
            finally 
            {
                try {
                    br.close();
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
            CaseMgmtLogger.trace(logger, "<<CaseTypeOOTBAuditedProperties");
    }
}
