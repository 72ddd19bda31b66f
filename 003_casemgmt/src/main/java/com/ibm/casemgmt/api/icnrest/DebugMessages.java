/*
 * Holds fixed English text for trace and error messages about REST calls. These calls log on,
 * manage repositories, desktops, plug-ins, server settings and menus, and follow sign-on
 * redirects. Many trace strings end in a colon and a space, so a URL, response or cookie can be
 * appended directly. Two error strings carry a %1$s slot that String.format fills.
 */
package com.ibm.casemgmt.api.icnrest;

/**
 * Debug trace messages
 */
public class DebugMessages {
    
    /**
     * Ends in a space, so concatenating a method name such as "logon" gives "Entering into method:
     * logon".
     */
    public static String METHOD_ENTRY = "Entering into method: ";
    public static String METHOD_EXIT = "exiting from method: ";
    public static String RETURNED_RESPONSE_MSG = "Returned response: ";
    public static String RETURNED_COOKIE_MSG = "Returned cookie String:";
    /**
     * The INVOKING_..._URL_MSG strings each name one operation and the POST method, with the URL
     * appended after the trailing space. The matching ..._FAIL_MSG string for that operation sits
     * next to it.
     */
    public static String INVOKING_LOGON_DESKTOP_URL_MSG = "Getting the IBM Content Navigator security token from a desktop by using a POST command on the following URL: ";
    public static String INVOKING_CREATE_P8_REPO_URL_MSG = "Creating P8 repository by using a POST command on the following URL: ";
    public static String INVOKING_CREATE_CM8_REPO_URL_MSG = "Creating CM8 repository by using a POST command on the following URL: ";
    public static String ADD_CM8_REPO_FAIL_MSG = "Failed to add CM8 repositories: ";
    public static String INVOKING_GET_REPO_URL_MSG = "Getting an IBM Content Navigator repository by using a POST command on the following URL: ";
    public static String GET_REPO_FAIL_MSG = "Failed to get repository settings: ";
    public static String INVOKING_LIST_DESKTOPS_URL_MSG = "Getting list of IBM Content Navigator desktops by using a POST command on the following URL: ";
    public static String LIST_DESKTOPS_FAIL_MSG = "Failed to list desktops: ";
    public static String INVOKING_LIST_REPOS_URL_MSG = "Getting list of IBM Content Navigator repositories by using a POST command on the following URL: ";
    public static String LIST_REPOS_FAIL_MSG = "Failed to list repositoriess: ";
    public static String INVOKING_CREATE_DESKTOP_URL_MSG = "Creating IBM Content Navigator desktop by using a POST command on the following URL: ";
    public static String CREATE_DESKTOP_FAIL_MSG = "Failed to create desktop: ";
    public static String INVOKING_UPDATE_DESKTOP_URL_MSG = "Updating IBM Content Navigator desktop by using a POST command on the following URL: ";
    public static String UPDATE_DESKTOP_FAIL_MSG = "Failed to update desktop: ";
    public static String INVOKING_LIST_PLUGINS_URL_MSG = "Getting list of IBM Content Navigator plugins by using a POST command on the following URL: ";
    public static String LIST_PLUGINS_FAIL_MSG = "Failed to list plugins: ";
    public static String INVOKING_LOAD_PLUGIN_URL_MSG = "Loading IBM Content Navigator plugin by using a POST command on the following URL: ";
    public static String LOAD_PLUGIN_FAIL_MSG = "Failed to load plugin: ";
    public static String INVOKING_CREATE_PLUGIN_URL_MSG = "reating IBM Content Navigator plugin by using a POST command on the following URL: ";
    public static String CREATE_PLUGIN_FAIL_MSG = "Failed to create plugin: ";
    public static String INVOKING_UPDATE_PLUGIN_URL_MSG = "Updating IBM Content Navigator plugin by using a POST command on the following URL: ";
    public static String UPDATE_PLUGIN_FAIL_MSG = "Failed to update plugin: ";
    public static String INVOKING_GET_SETTINGS_URL_MSG = "Getting IBM Content Navigator server settings by using a POST command on the following URL: ";
    public static String INVOKING_GET_SETTINGS_FAIL_MSG = "Failed to retrieve IBM Content Navigator server settings: ";
    public static String INVOKING_UPDATE_SETTINGS_URL_MSG = "Updating IBM Content Navigator server settings by using a POST command on the following URL: ";
    public static String INVOKING_UPDATE_SETTINGS_FAIL_MSG = "Failed to update IBM Content Navigator server settings: ";
    public static String INVOKING_LIST_MENUS_URL_MSG = "Getting list of IBM Content Navigator menus by using a POST command on the following URL: ";
    public static String LIST_MENUS_FAIL_MSG = "Failed to list menus: ";
    public static String INVOKING_CREATE_MENU_URL_MSG = "Creating IBM Content Navigator server menu by using a POST command on the following URL: ";
    public static String INVOKING_CREATE_MENU_FAIL_MSG = "Failed to create IBM Content Navigator server menu: ";
    /**
     * This prefix and the next one follow the wording of an HTTP Authorization header for the
     * Cookie and Basic schemes, each ending in a space before the value.
     */
    public static String AUTH_COOKIE_MSG = "Authorization: Cookie ";
    public static String AUTH_BASIC_MSG = "Authorization: Basic ";
    public static String REQUEST_HEADER_MSG = "Request Header: ";
    public static String REDIRECTION_REQUEST_MSG = "Redirection request - Location: ";
    /**
     * These progress lines end in an ellipsis and are complete on their own, unlike the
     * colon-terminated prefixes around them.
     */
    public static String LOGGING_INTO_SM_MSG = "Logging into SiteMinder...";
    public static String FOLLOW_REDIRECT_MSG = "Following redirection...";
    /**
     * Ends in a colon and a space so the sign-on URL can follow, as can the request target in the
     * security context line below.
     */
    public static String LOGGING_INTO_SAML_MSG = "Logging into SAML with URL: ";
    public static String RETRIEVING_SAMLRESPONSE_TOKEN_MSG = "Retrieving SAMLResponse token...";
    public static String ACCESS_ACS_MSG = "Accessing ACS to request security context: ";
    /**
     * Failure prefix followed by a retry notice that is a full sentence, so nothing needs to be
     * appended to the notice.
     */
    public static String INVOCATION_FAILURE_MSG = "Invocation Failure -"; 
    public static String RETRY_CALL_MSG = "Retrying invocation...";
    
    // CasemgmtException Strings
    public static String CONNECT_NEXUS_BAD_CREDENTIALS_ERROR = "The connection to the IBM Content Navigator server failed.";
    /**
     * Unlike the credentials message above, this one names a bad server name or port number as the
     * cause.
     */
    public static String CONNECT_NEXUS_BAD_HOST_PORT_ERROR = "The connection to the IBM Content Navigator server failed due to a bad server name or port number.";
    public static String ADD_P8_REPO_FAIL_MSG = "Failed to add P8 repositories:";
    /**
     * Ends after the word location followed by a space, so a plug-in path can be appended.
     */
    public static String NEXUS_PLUGIN_MISSING_PLUGIN_CLASS_ERROR = "The plugin could not be loaded, location ";
    public static String CONFIG_CMOS_FAILED_ERROR = "The case management design and target object stores could not be configured.";
    /**
     * This string and the next differ only in naming the design or the target object store, and
     * both end in a space.
     */
    public static String CMDOS_NOT_FOUND_ERROR = "design object store was not found. ";
    public static String CMTOS_NOT_FOUND_ERROR = "target object store was not found. ";
    /**
     * String.format(NEXUS_PLUGIN_LOAD_ERROR, "plugins/a.jar") yields "The plugin located at
     * plugins/a.jar could not be loaded." followed by the verification sentence.
     */
    public static String NEXUS_PLUGIN_LOAD_ERROR = "The plugin located at %1$s could not be loaded. Verify that the jar file is a valid IBM Content Navigator plugin.";
    /**
     * The three literals form one constant string when compiled. Its single %1$s slot takes the
     * widgets package name passed to String.format.
     */
    public static String WIDGETS_PACKAGE_NOT_DOWNLOADED_WARNING = "The widgets package %1$s could not be downloaded. You must either reregister " +
    		                                                      "the widgets package and rerun this task or manually add the plug-in for the widgets " +
    		                                                      "package to the list of plug-ins that are loaded for the IBM Business Automation Workflow desktop.";
}
