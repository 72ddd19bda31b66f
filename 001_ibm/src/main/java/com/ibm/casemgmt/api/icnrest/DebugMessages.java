/*
 * Holds the English texts of debug, error and warning messages as public static String fields,
 * which other code reads directly. The class has no methods: each field is declared without a
 * value and assigned once in the static initializer. That initializer runs when the class is
 * initialized, which the first read of any field triggers, so a caller never sees these fields
 * unassigned. Most texts are prefixes that end in a colon and a space, so a URL, response or
 * cookie can be concatenated onto them, while a few are complete sentences or format templates.
 */
package com.ibm.casemgmt.api.icnrest;

/**
 * Contains debug messages
 */
public class DebugMessages
{
	/**
	 * Entry and exit prefixes take a method name appended after them; the exit text starts in
	 * lowercase, unlike the entry text.
	 */
	public static String METHOD_ENTRY;
	public static String METHOD_EXIT;
	/**
	 * Prefixes for logging a server reply. The cookie text ends in a colon with no space, so
	 * appended text follows the colon directly.
	 */
	public static String RETURNED_RESPONSE_MSG;
    public static String RETURNED_COOKIE_MSG;
    /**
     * Each operation below has an INVOKING_*_URL_MSG text that ends in "URL: " so the target URL
     * can be appended, and most have a matching *_FAIL_MSG prefix that takes the failure detail.
     */
    public static String INVOKING_LOGON_DESKTOP_URL_MSG;
    public static String INVOKING_CREATE_P8_REPO_URL_MSG;
    public static String INVOKING_CREATE_CM8_REPO_URL_MSG;
    public static String ADD_CM8_REPO_FAIL_MSG;
    public static String INVOKING_GET_REPO_URL_MSG;
    public static String GET_REPO_FAIL_MSG;
    public static String INVOKING_LIST_DESKTOPS_URL_MSG;
    public static String LIST_DESKTOPS_FAIL_MSG;
    public static String INVOKING_LIST_REPOS_URL_MSG;
    public static String LIST_REPOS_FAIL_MSG;
    public static String INVOKING_CREATE_DESKTOP_URL_MSG;
    public static String CREATE_DESKTOP_FAIL_MSG;
    public static String INVOKING_UPDATE_DESKTOP_URL_MSG;
    public static String UPDATE_DESKTOP_FAIL_MSG;
    public static String INVOKING_LIST_PLUGINS_URL_MSG;
    public static String LIST_PLUGINS_FAIL_MSG;
    public static String INVOKING_LOAD_PLUGIN_URL_MSG;
    public static String LOAD_PLUGIN_FAIL_MSG;
    public static String INVOKING_CREATE_PLUGIN_URL_MSG;
    public static String CREATE_PLUGIN_FAIL_MSG;
    public static String INVOKING_UPDATE_PLUGIN_URL_MSG;
    public static String UPDATE_PLUGIN_FAIL_MSG;
    public static String INVOKING_GET_SETTINGS_URL_MSG;
    public static String INVOKING_GET_SETTINGS_FAIL_MSG;
    public static String INVOKING_UPDATE_SETTINGS_URL_MSG;
    public static String INVOKING_UPDATE_SETTINGS_FAIL_MSG;
    public static String INVOKING_LIST_MENUS_URL_MSG;
    public static String LIST_MENUS_FAIL_MSG;
    public static String INVOKING_CREATE_MENU_URL_MSG;
    public static String INVOKING_CREATE_MENU_FAIL_MSG;
    /**
     * These texts label authentication and request-header details. The two Authorization prefixes
     * are written in the form of an HTTP header line, so appending a value yields a header-shaped
     * log entry.
     */
    public static String AUTH_COOKIE_MSG;
    public static String AUTH_BASIC_MSG;
    public static String REQUEST_HEADER_MSG;
    public static String REDIRECTION_REQUEST_MSG;
    public static String LOGGING_INTO_SM_MSG;
    public static String FOLLOW_REDIRECT_MSG;
    public static String LOGGING_INTO_SAML_MSG;
    public static String RETRIEVING_SAMLRESPONSE_TOKEN_MSG;
    public static String ACCESS_ACS_MSG;
    /**
     * The failure text ends in a hyphen with no space after it, so an appended reason follows the
     * hyphen directly; the retry text is a complete line.
     */
    public static String INVOCATION_FAILURE_MSG;
    public static String RETRY_CALL_MSG;
    /**
     * Error texts from here on are mostly full sentences rather than prefixes, so they can be
     * shown or thrown without any appended value.
     */
    public static String CONNECT_NEXUS_BAD_CREDENTIALS_ERROR;
    public static String CONNECT_NEXUS_BAD_HOST_PORT_ERROR;
    public static String ADD_P8_REPO_FAIL_MSG;
    public static String NEXUS_PLUGIN_MISSING_PLUGIN_CLASS_ERROR;
    public static String CONFIG_CMOS_FAILED_ERROR;
    public static String CMDOS_NOT_FOUND_ERROR;
    public static String CMTOS_NOT_FOUND_ERROR;
    /**
     * NEXUS_PLUGIN_LOAD_ERROR and WIDGETS_PACKAGE_NOT_DOWNLOADED_WARNING hold %1$s placeholders,
     * so they need String.format to fill in a value.
     */
    public static String NEXUS_PLUGIN_LOAD_ERROR;
    public static String WIDGETS_PACKAGE_NOT_DOWNLOADED_WARNING;

	/**
	 * Every field gets its value here rather than at its declaration. Because the fields are not
	 * final, code elsewhere could reassign them after this block has run.
	 */
	static
	{
		// The //$NON-NLS-1$ marker is the Eclipse tag for a string literal that is not to be
		// externalized for translation; it affects tooling only, not runtime values.
		METHOD_ENTRY = "Entering into method: "; //$NON-NLS-1$
		METHOD_EXIT = "exiting from method: "; //$NON-NLS-1$
		RETURNED_RESPONSE_MSG = "Returned response: "; //$NON-NLS-1$
		RETURNED_COOKIE_MSG = "Returned cookie String:"; //$NON-NLS-1$
		
		// This is the text for the logon step that obtains the IBM Content Navigator security
		// token through a POST to the appended URL.
		INVOKING_LOGON_DESKTOP_URL_MSG = "Getting the IBM Content Navigator security token from a desktop by using a POST command on the following URL: "; //$NON-NLS-1$
		INVOKING_CREATE_P8_REPO_URL_MSG = "Creating P8 repository by using a POST command on the following URL: "; //$NON-NLS-1$
		INVOKING_CREATE_CM8_REPO_URL_MSG = "Creating CM8 repository by using a POST command on the following URL: "; //$NON-NLS-1$
		ADD_CM8_REPO_FAIL_MSG = "Failed to add CM8 repositories: "; //$NON-NLS-1$
		INVOKING_GET_REPO_URL_MSG = "Getting an IBM Content Navigator repository by using a POST command on the following URL: "; //$NON-NLS-1$
		GET_REPO_FAIL_MSG = "Failed to get repository settings: "; //$NON-NLS-1$
		INVOKING_LIST_DESKTOPS_URL_MSG = "Getting list of IBM Content Navigator desktops by using a POST command on the following URL: "; //$NON-NLS-1$
		LIST_DESKTOPS_FAIL_MSG = "Failed to list desktops: "; //$NON-NLS-1$
		INVOKING_LIST_REPOS_URL_MSG = "Getting list of IBM Content Navigator repositories by using a POST command on the following URL: "; //$NON-NLS-1$
		LIST_REPOS_FAIL_MSG = "Failed to list repositoriess: "; //$NON-NLS-1$
		INVOKING_CREATE_DESKTOP_URL_MSG = "Creating IBM Content Navigator desktop by using a POST command on the following URL: "; //$NON-NLS-1$
		CREATE_DESKTOP_FAIL_MSG = "Failed to create desktop: "; //$NON-NLS-1$
		INVOKING_UPDATE_DESKTOP_URL_MSG = "Updating IBM Content Navigator desktop by using a POST command on the following URL: "; //$NON-NLS-1$
		UPDATE_DESKTOP_FAIL_MSG = "Failed to update desktop: "; //$NON-NLS-1$
		INVOKING_LIST_PLUGINS_URL_MSG = "Getting list of IBM Content Navigator plugins by using a POST command on the following URL: "; //$NON-NLS-1$
		LIST_PLUGINS_FAIL_MSG = "Failed to list plugins: "; //$NON-NLS-1$
		INVOKING_LOAD_PLUGIN_URL_MSG = "Loading IBM Content Navigator plugin by using a POST command on the following URL: "; //$NON-NLS-1$
		LOAD_PLUGIN_FAIL_MSG = "Failed to load plugin: "; //$NON-NLS-1$
		INVOKING_CREATE_PLUGIN_URL_MSG = "reating IBM Content Navigator plugin by using a POST command on the following URL: "; //$NON-NLS-1$
		CREATE_PLUGIN_FAIL_MSG = "Failed to create plugin: "; //$NON-NLS-1$
		INVOKING_UPDATE_PLUGIN_URL_MSG = "Updating IBM Content Navigator plugin by using a POST command on the following URL: "; //$NON-NLS-1$
		UPDATE_PLUGIN_FAIL_MSG = "Failed to update plugin: "; //$NON-NLS-1$
		INVOKING_GET_SETTINGS_URL_MSG = "Getting IBM Content Navigator server settings by using a POST command on the following URL: "; //$NON-NLS-1$
		INVOKING_GET_SETTINGS_FAIL_MSG = "Failed to retrieve IBM Content Navigator server settings: "; //$NON-NLS-1$
		INVOKING_UPDATE_SETTINGS_URL_MSG = "Updating IBM Content Navigator server settings by using a POST command on the following URL: "; //$NON-NLS-1$
		INVOKING_UPDATE_SETTINGS_FAIL_MSG = "Failed to update IBM Content Navigator server settings: "; //$NON-NLS-1$
		INVOKING_LIST_MENUS_URL_MSG = "Getting list of IBM Content Navigator menus by using a POST command on the following URL: "; //$NON-NLS-1$
		LIST_MENUS_FAIL_MSG = "Failed to list menus: "; //$NON-NLS-1$
		INVOKING_CREATE_MENU_URL_MSG = "Creating IBM Content Navigator server menu by using a POST command on the following URL: "; //$NON-NLS-1$
		INVOKING_CREATE_MENU_FAIL_MSG = "Failed to create IBM Content Navigator server menu: "; //$NON-NLS-1$
		
		// "Authorization: Cookie " and "Authorization: Basic " are the prefixes that precede
		// whatever credential text a caller appends when it logs an outgoing request.
		AUTH_COOKIE_MSG = "Authorization: Cookie "; //$NON-NLS-1$
		AUTH_BASIC_MSG = "Authorization: Basic "; //$NON-NLS-1$
		REQUEST_HEADER_MSG = "Request Header: "; //$NON-NLS-1$
		// The redirect text takes a Location value appended after it; the two texts that follow
		// end in an ellipsis and are complete lines.
		REDIRECTION_REQUEST_MSG = "Redirection request - Location: "; //$NON-NLS-1$
		LOGGING_INTO_SM_MSG = "Logging into SiteMinder..."; //$NON-NLS-1$
		FOLLOW_REDIRECT_MSG = "Following redirection..."; //$NON-NLS-1$
		LOGGING_INTO_SAML_MSG = "Logging into SAML with URL: "; //$NON-NLS-1$
		RETRIEVING_SAMLRESPONSE_TOKEN_MSG = "Retrieving SAMLResponse token..."; //$NON-NLS-1$
		ACCESS_ACS_MSG = "Accessing ACS to request security context: "; //$NON-NLS-1$
		INVOCATION_FAILURE_MSG = "Invocation Failure -"; //$NON-NLS-1$
		RETRY_CALL_MSG = "Retrying invocation..."; //$NON-NLS-1$
		
		// Despite its name, the bad-credentials text does not mention credentials; only the
		// host/port text names a cause.
		CONNECT_NEXUS_BAD_CREDENTIALS_ERROR = "The connection to the IBM Content Navigator server failed."; //$NON-NLS-1$
		CONNECT_NEXUS_BAD_HOST_PORT_ERROR = "The connection to the IBM Content Navigator server failed due to a bad server name or port number."; //$NON-NLS-1$
		ADD_P8_REPO_FAIL_MSG = "Failed to add P8 repositories:"; //$NON-NLS-1$
		NEXUS_PLUGIN_MISSING_PLUGIN_CLASS_ERROR = "The plugin could not be loaded, location "; //$NON-NLS-1$
		// The lines from here down carry no //$NON-NLS-1$ marker, unlike the lines above them.
		CONFIG_CMOS_FAILED_ERROR = "The case management design and target object stores could not be configured.";
		// Both object-store texts start in lowercase and end in a period and a space, so each
		// reads as the continuation of text placed before it.
		CMDOS_NOT_FOUND_ERROR = "design object store was not found. ";
		CMTOS_NOT_FOUND_ERROR = "target object store was not found. ";
		// The single %1$s is replaced by the first argument given to String.format, for example a
		// jar path, giving "The plugin located at <path> could not be loaded...".
		NEXUS_PLUGIN_LOAD_ERROR = "The plugin located at %1$s could not be loaded. Verify that the jar file is a valid IBM Content Navigator plugin.";
		// The package name fills %1$s the same way; the rest of the text tells the user the two
		// ways to recover.
		WIDGETS_PACKAGE_NOT_DOWNLOADED_WARNING = "The widgets package %1$s could not be downloaded. You must either reregister the widgets package and rerun this task or manually add the plug-in for the widgets package to the list of plug-ins that are loaded for the IBM Business Automation Workflow desktop.";
	}
}
