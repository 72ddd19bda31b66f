/*
 * Connects to a FileNet object store over its web-service URI, then walks the class tree under the
 * Document class depth first, reading on each class the SecurityProxyType value held by that
 * class's CmAcmAssociatedCase property definition. main parses and checks the flag pairs, then
 * analyzeObjStoreSecProxy signs in, finds the object store by symbolic name and starts the walk on
 * a new instance. That instance's classCount field is the only state shared across the recursive
 * calls. A value other than 1 is reported, and in DF mode it is also set to 1 and saved before the
 * class's subclasses are visited.
 */
package com.ibm.casemgmt.tools.security;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.ClassDefinitionSet;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.Property;
import com.filenet.api.util.UserContext;

import java.util.Iterator;

import javax.security.auth.Subject;

/**
 *  Utility recurses through all object store document classes looking for classes with invalid security proxy values. 
 *  Fixes document classes with invalid values when run in -mode DF, or just detects and no fix when run in -mode D. 
 **/
public final class SecurityProxyUtil {
	/**
	 * DETECT only reports classes whose value differs; DETECT_AND_FIX also writes 1 back and saves
	 * the class.
	 */
	private enum SecProxyMode {DETECT_AND_FIX, DETECT};
	private static final int SECURITY_PROXY_INHERIT_TRUE = 1;
	/**
	 * main prints the usage text when given fewer tokens than this; past this check, the null
	 * checks below still require every flag to have been given.
	 */
	private static final int MINIMUM_ARGS = 10;
	
	/**
	 * Incremented once per class whose proxy value was read, so after the walk it holds the number
	 * of classes analyzed; it is shared by all recursive calls on one instance.
	 */
	public Integer classCount = 0;		
	
	// Command line parameters
	private static final String PARAM_HOST = "-host";
	private static final String PARAM_PORT = "-port";	
	private static final String PARAM_USER = "-user";
	private static final String PARAM_PASSWORD = "-password";
	private static final String PARAM_OS = "-os";
	private static final String PARAM_MODE = "-mode";
	
	private static final String VERSION_INFO = "SecurityProxyUtil v1.0, August, 2012";
	
	private static final String PROPDEF_NAME_ASSOC_CASE = "CmAcmAssociatedCase";
	private static final String PROP_NAME_SECPROXYTYPE = "SecurityProxyType";
	
	/**
	 * Main method starts here
	 */
	public static void main(String[] args) {
		System.out.println(VERSION_INFO);
		
		if (args.length >= MINIMUM_ARGS) {
			int i = 0;
			String host = null;
			String port = null;
			String userName = null;
			String password = null;
			String objStoreName = null;
			String mode = null;
			SecProxyMode secMode = null;			
			
			// Parses flag/value pairs until the first token that does not start with a dash; a
			// dash token matching no known flag is consumed alone and skipped.
			while ((i < args.length) && (args[i].startsWith("-"))) {
				String arg = args[i++];
	
				if (arg.equals(PARAM_HOST)) {
					host = args[i++];
				} else if (arg.equals(PARAM_PORT)) {
					port = args[i++];
					// The port is only checked to be an integer here; the string itself is what
					// goes into the URI.
					try {
						@SuppressWarnings("unused")
						int iPort = Integer.parseInt(port);
					} catch (NumberFormatException ex) {
						System.out.println("The value for the " + PARAM_PORT + " parameter is not an integer: " + port);
						return;
					}
				} else if (arg.equals(PARAM_USER)) {
					userName = args[i++];
				} else if (arg.equals(PARAM_PASSWORD)) {
					password = args[i++];
				} else if (arg.equals(PARAM_OS)) {
					objStoreName = args[i++];
				} else if (arg.equals(PARAM_MODE)) {
					mode = args[i++];
					if (mode.equals("D")) {
						secMode = SecProxyMode.DETECT;
					} else if (mode.equals("DF")) {
						secMode = SecProxyMode.DETECT_AND_FIX;
					} else {
						// An unknown mode leaves secMode null, so the null check below prints the
						// usage text instead of connecting.
						System.out.println("The value for the " + PARAM_MODE + " parameter is incorrect: " + mode);
					}
				} 
			}
			
			if ((host == null) || (port == null) || (userName == null) || (password == null) || (objStoreName == null) || (secMode == null)) {
				printUsage();
			} else {
				analyzeObjStoreSecProxy(host, port, userName, password, objStoreName, secMode);
			}
		} else {
			printUsage();
		}
	}
	
	/**
	 * Method to print out syntax to console window
	 */
	private static void printUsage() {
		System.err.println("Usage: SecurityProxyUtil " + PARAM_HOST + " hostName " + PARAM_PORT + " portNumber " +
			PARAM_USER  + " userName " +  PARAM_PASSWORD + " userPassword " + PARAM_OS + " objectStoreName "  + 
			PARAM_MODE + " {D|DF}" );
		System.err.println("For the " + PARAM_MODE + " parameter, D = Detect only, DF = Detect and Fix");
	}

	/**
	 * Method to connect to proper object store and start searching thru the classes
	 */
	private static void analyzeObjStoreSecProxy(String host, String port, String userName, String userPw,
			String objStoreName, SecProxyMode mode) {
		// create a connection.
		Connection connection = null;
		UserContext uc = null;
		Domain domain = null;
		String sStanza = "FileNetP8WSI";

		String uri = "https://" + host  + ":" + port + "/wsi/FNCEWS40MTOM/";
		try {
			connection = Factory.Connection.getConnection(uri);
			
			// The subject must be pushed onto the thread's UserContext before any fetch, since
			// later calls on this connection run as that user; the stanza names the JAAS login
			// configuration used to authenticate.
			Subject sub = UserContext.createSubject(connection, userName, userPw, sStanza);
			uc = UserContext.get();
			uc.pushSubject(sub);
			
			// If no network object is returned, nothing is searched and nothing further is
			// printed.
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork != null) {
				domain = entireNetwork.get_LocalDomain();
				
				// get a specific object store
				ObjectStore objStore = getObjectStore(domain, objStoreName);
				
				// Get the ClassDefinition object for common base "Document".
				ClassDefinition classDoc = Factory.ClassDefinition.fetchInstance(objStore, "Document", null);
				
				// Call recursive function to process all classes under "Document" base class
				System.out.println("Searching for invalid security proxy value on classes...");
				System.out.println("");
				
				// A fresh instance is needed because classCount is an instance field updated by
				// the recursion.
				SecurityProxyUtil proxyUtil = new SecurityProxyUtil();
				proxyUtil.updateDocClassSecurityProxy(objStore, classDoc, mode);
				
				System.out.println("");
				System.out.println("Identified " + proxyUtil.classCount.toString() +  " document classes for analysis, " +
					"processing complete.");
			}
		} catch (Exception e) {
			// Any failure, including a class without the proxy property, ends the whole walk here;
			// classes already fixed stay saved.
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Pre-order depth-first walk: the class itself is checked, and fixed in DF mode, before each
	 * immediate subclass is processed with the same mode. An exception from any class stops the
	 * walk for all remaining classes.
	 */
	private void updateDocClassSecurityProxy(ObjectStore objStore, ClassDefinition classDef, SecProxyMode mode) 
		throws Exception {		
		// check security proxy value, update to 1 if it invalid value and mode is DF, just report if mode D
		try {
			Property secProxy = getSecurityProxy(classDef);
			Integer val = secProxy.getInteger32Value();
			classCount++;
			// Only 1 counts as valid; any other number, such as 0, is reported.
			if (val != SECURITY_PROXY_INHERIT_TRUE) {
				System.out.println("Detected invalid security proxy value for " + classDef.get_DisplayName() + " class."); 
				if (mode == SecProxyMode.DETECT_AND_FIX) {
					System.out.println("  Fixing security proxy value for " + classDef.get_DisplayName() + " class."); 
					updateSecurityProxy(classDef, secProxy, SECURITY_PROXY_INHERIT_TRUE);
					
				}
			} else {
				System.out.println("Valid security proxy value for " + classDef.get_DisplayName() + " class.");
			}
					
			// get all immediate subclasses for given class 
			ClassDefinitionSet classSet = classDef.get_ImmediateSubclassDefinitions();
			Iterator<ClassDefinition> iterClasses = classSet.iterator();		
			while (iterClasses.hasNext()) {
				ClassDefinition classSub = iterClasses.next();
				updateDocClassSecurityProxy(objStore, classSub, mode);
			}
		} catch (Exception e) {
			throw e; 
		}
	}
	
	/**
	 * Scans every property definition of the class for the one with symbolic name
	 * CmAcmAssociatedCase and returns that definition's SecurityProxyType property; if several
	 * match, the last one wins. Throws when none is found, which aborts the caller's walk.
	 */
	private Property getSecurityProxy(ClassDefinition classDef) throws Exception {
		Property securityProxy = null;
		String propDefName = null; 
		
		// get all property definitions from class and look up the associated case property by symbolic name
		PropertyDefinitionList propDefList = classDef.get_PropertyDefinitions();
		@SuppressWarnings("rawtypes")
		Iterator iter = propDefList.iterator();
		while (iter.hasNext()) {
			PropertyDefinition propDef = (PropertyDefinition)iter.next();
			propDefName = propDef.get_SymbolicName();
																				
			// compareTo returning 0 means an exact, case-sensitive match.
			if (propDefName.compareTo(PROPDEF_NAME_ASSOC_CASE) == 0) {
				// get security proxy property
				securityProxy = propDef.getProperties().get(PROP_NAME_SECPROXYTYPE);
			}
		}
		
		// did not find it, get out now
		if (securityProxy == null) {
			throw new Exception("No security proxy property definition on class");
		}
		return securityProxy;
	}
		
	private void updateSecurityProxy(ClassDefinition classDef, Property securityProxy, Integer secProxyVal) {
		// The value is set on the property held by the class's property definition, so saving the
		// class definition persists it; NO_REFRESH skips re-reading the saved object.
		securityProxy.setObjectValue(secProxyVal);
		classDef.save(RefreshMode.NO_REFRESH);
	}
		
	/**
	 * get object store based on name, might not exist
	 */
	private static ObjectStore getObjectStore(Domain domain, String objStoreName) throws Exception {
        ObjectStore objStore = null;		
        			
		try {
			ObjectStoreSet objStores = domain.get_ObjectStores(); 
			Iterator iter = objStores.iterator();
			// The loop stops at the first store whose symbolic name matches exactly.
			while ((iter.hasNext()) && (objStore == null)){
				ObjectStore os = (ObjectStore)iter.next();
				if (objStoreName.compareTo(os.get_SymbolicName()) == 0) {
					objStore = os;
				}
			}
		} catch (Exception e) {
			throw e;
		}			
		// Throwing here rather than returning null keeps the caller from fetching the Document
		// class from a store that was not found.
		if (objStore == null) {
			throw new Exception("Invalid object store symbolic name, not found.");
		}		
		return objStore;
	}
}
