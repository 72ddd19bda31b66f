/*
 * Holds the string key names used to look up settings when deploying configuration packages:
 * application server access, the content engine endpoint and credentials, object store names,
 * solution attributes and document paths. It only defines constants and has no behaviour.
 */
package com.ibm.casemgmt.lifecycle.utils;

/**
 * Constants used in deployment of configuration packages.
 *
 */
public class ConfigKeys {

	public static final String APPLICATION_SERVER_VERSION = "ApplicationServerVersion";
	
	public static final String APPLICATION_SERVER_PROFILE_FOLDER = "ApplicationServerProfileFolder";

	public static final String APPLICATION_SERVER_ADMIN_USERNAME = "ApplicationServerAdminUsername";

	/**
	 * Only the key name is stored here. The password value is whatever the settings map holds
	 * under this key.
	 */
	public static final String APPLICATION_SERVER_ADMIN_PASSWORD = "ApplicationServerAdminPassword";

	public static final String APPLICATION_SERVER_SOAP_PORT = "ApplicationServerSoapPort";

	public static final String APPLICATION_SERVER_HOST = "ApplicationServerHostName";

	public static final String CE_WSI_URL = "CEWSIURL";

	public static final String CE_USERNAME = "CEUsername";

	public static final String CE_PASSWORD = "CEPassword";

	public static final String CMDOS_NAME = "CMDOSName";

	public static final String SOLUTION_NAME = "SolutionName";

	public static final String SOLUTION_ID = "SolutionId";

	public static final String SOLUTION_TYPE = "SolutionType";
	
	public static final String SOLUTION_INTEGRATION_TYPE = "SolutionIntegrationType";

	public static final String SOLUTION_PREFIX = "SolutionPrefix";

    public static final String SOLUTION_DESC = "SolutionDescription";

    public static final String SOLUTION_VERSION = "SolutionVersion";

	/**
	 * CMDOS and CMDOS_NAME are different keys with different strings, so a value stored under one
	 * cannot be found under the other.
	 */
	public static final String CMDOS = "CMDOS";
	
	public static final String CMTOS = "CMTOS";
	
	/**
	 * Key for the list of document paths, the last entry among these deployment settings.
	 */
	public static final String DOCUMENT_PATHS = "DocumentPaths";

}
