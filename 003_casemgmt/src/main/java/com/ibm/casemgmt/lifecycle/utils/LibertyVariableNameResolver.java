/*
 * Resolves a configuration variable name to a string value, first from the process environment and
 * then from an XML variables file found under the server root directory named by a system
 * property. resolveVariable strips a ${...} wrapper and tries System.getenv. Only when that gives
 * null does it search the file. The file search picks the first existing copy among the overrides
 * drop-in folder, the server root and the defaults drop-in folder. It parses that copy with the
 * shared factory, set up in the static block to skip external entities and DTDs. It then reads the
 * value attribute of the first matching variable element. A value that is itself a ${...}
 * reference is resolved again: ${env.X} reads the environment, anything else searches the file
 * once more. The only shared state is the static factory and loggers.
 */
package com.ibm.casemgmt.lifecycle.utils;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LibertyVariableNameResolver {

    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2018, 2022.";

    /**
     * Class name passed to every entering, exiting and trace call so log lines identify this
     * resolver.
     */
    private static final String clazz = LibertyVariableNameResolver.class.getName();
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    /**
     * Shared by all parse calls; each call builds its own DocumentBuilder from it, so the settings
     * below apply to every file read.
     */
    private static DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

    // do not resolve external entities or DTDs when reading the variable file
    static {
        // If the parser rejects one of these features, the error is logged and the later
        // setFeature calls in this block are skipped, but the XInclude and entity-expansion
        // settings below are still applied.
        try {
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            CaseMgmtLogger.error(logger, e.getMessage(), e);
        }
        docFactory.setXIncludeAware(false);
        docFactory.setExpandEntityReferences(false);
    }

    public final static String PS_SYSTEM_VARIABLES_FILE = "processServer_variables_system.xml";
    public final static String LIBERTY_TEAMWORKS_SERVER_ROOT = "teamworks.server.home";
    public final static String LIBERTY_SERVER_CONFIGDROPINS = "configDropins";
    public final static String LIBERTY_SERVER_CONFIGDROPINS_DEFAULTS = "defaults";
    public final static String LIBERTY_SERVER_CONFIGDROPINS_OVERRIDES = "overrides";

    /**
     * Returns "" for null or empty input; otherwise returns the environment value, else the file
     * value, which is null when the name is found nowhere. Example: "${DB_HOST}" becomes
     * "DB_HOST"; if getenv gives null the file is searched for DB_HOST.
     */
    public static String resolveVariable(String varName) {

        String value = "";

        if (varName != null && varName.length() > 0) {
            // Removes one wrapper only, so "${${a}}" becomes "${a}" here.
            if (varName.startsWith("${") && varName.endsWith("}")) {
                varName = varName.substring(2, varName.length() - 1);
            }

            value = getVariableValueFromEnv(varName);

            // Only null triggers the file lookup; an environment variable set to an empty string
            // is returned as it is.
            if (value == null) {
                value = getVariableValueFromVariableFile(varName);
            }

        }

        return value;
    }

    /**
     * Given a variable name,  get the value from environment, or null
     * @param varName  ${var} or var
     */
    private static String getVariableValueFromEnv(String varName) {

        if (varName == null) {
            return null;
        }

        // Strip the ${} wrapper to get the pure variable name.
        varName = getPureVariableName(varName);

        // Retrieve the variable value from the environment settings.
        String varValue = getEnvValue(varName);

        return varValue;
    }


    /**
     * Strips at most one ${...} wrapper; names without both delimiters pass through unchanged.
     */
    private static String getPureVariableName(String varName) {

        final String method = "getPureVariableName";

        CaseMgmtLogger.entering(logger, clazz, method + " : " + varName);

        if (varName != null && varName.length() > 0 && varName.startsWith("${") && varName.endsWith("}")) {
            varName = varName.substring(2, varName.length() - 1);
        }

        CaseMgmtLogger.exiting(logger, clazz, method + " : " + varName);

        return varName;
    }

    /**
     * System.getenv returns null when the variable is not set, which callers use as the "not
     * found" signal.
     */
    private static String getEnvValue(String envName) {
        return System.getenv(envName);
    }


    /**
     * Returns null for blank names, unknown names, a missing file or a parse failure, and recurses
     * for wrapped names and for values that are references.
     */
    private static String getVariableValueFromVariableFile(String variableName) {

        final String method = "getVariableValueFromVariableFile";

        CaseMgmtLogger.entering(logger, clazz, method + " : " + variableName);

        if (variableName == null || variableName.trim().isEmpty()) {
            CaseMgmtLogger.trace(logger, "Variable name is empty", null);
            return null;
        }

        variableName = variableName.trim();
        String variableValue = null;

        // Wrapped names are unwrapped first. For example, "${env.HOME}" becomes "HOME" and goes to
        // the environment only, while "${port}" becomes "port" and re-enters this method to take
        // the file branch.
        if (variableName.startsWith("${") && variableName.endsWith("}")) {
            CaseMgmtLogger.trace(logger, "Variable is found and we need to parse it: " + variableName);
            variableName = variableName.substring(2, variableName.length() - 1);
            if (variableName.startsWith("env.")) {
                variableName = variableName.substring("env.".length());
                variableValue = getEnvValue(variableName);
            } else {
                variableValue = getVariableValueFromVariableFile(variableName);
            }
        } else {
            // find the variable from config files
            String variableFilePath = getConfigFilePath(PS_SYSTEM_VARIABLES_FILE);

            if (variableFilePath == null || variableFilePath.isEmpty()) {
                CaseMgmtLogger.trace(logger, clazz, method, "Unexprected: the file " + PS_SYSTEM_VARIABLES_FILE + " is not found.");
            } else {
                try {
                    // Generate the xpath to find the node with attribute name equeal to provided variable name
                    String xpathExpress = String.format("/server/variable[@name='%s']/@value", variableName);

                    // The file is parsed again on every lookup, including each recursive step of a
                    // chained reference.
                    Document doc = parse(variableFilePath);
                    // queryNodes returns null on an expression error, which the null check below
                    // treats as not found.
                    NodeList nList = queryNodes(xpathExpress, doc);

                    if (nList != null && nList.getLength() > 0) {
                        // When several variable elements share the name, only the first in
                        // document order is used.
                        Node node = nList.item(0);
                        variableValue = node.getNodeValue();

                        // if it is a variable, we need to continue to resolve
                        if (variableValue != null && variableValue.startsWith("${") && variableValue.endsWith("}")) {
                            variableValue = getVariableValueFromVariableFile(variableValue);
                        }
                    }
                } catch (ConfigException e) {
                    CaseMgmtLogger.error(logger, e.getMessage(), e);
                }
            }

        }

        // ensure we don't log password value
        if (variableName != null && !variableName.toLowerCase(Locale.ROOT).contains("password")) {
            CaseMgmtLogger.exiting(logger, clazz, method + " : " + variableValue);
        } else {
            CaseMgmtLogger.exiting(logger, clazz, method + " : ***");
        }

        return variableValue;
    }


    /**
     * Searches three locations under the server root in a fixed order and returns the first
     * existing path, so an overrides copy wins over the root copy and the root copy over defaults.
     */
    private static String getConfigFilePath(String filename) {
        final String method = "getConfigFilePath";

        CaseMgmtLogger.entering(logger, clazz, method);
        // get Liberty server root file path
        String serverRoot = System.getProperty(LIBERTY_TEAMWORKS_SERVER_ROOT);
        CaseMgmtLogger.trace(logger, clazz, method, "Liberty server root is: " + serverRoot);

        String variableFilePath = "";

        // Without the system property no location is checked and "" is returned.
        if (serverRoot != null) {
            // Ensures the root ends with a separator before the drop-in subfolders are appended.
            if (!serverRoot.endsWith(File.separator))
                serverRoot = serverRoot + File.separator;

            StringBuilder sb = new StringBuilder(serverRoot);
            sb.append(LIBERTY_SERVER_CONFIGDROPINS).append(File.separator).append(LIBERTY_SERVER_CONFIGDROPINS_OVERRIDES).append(File.separator).append(filename);

            if (new File(sb.toString()).exists()) {
                variableFilePath = sb.toString();
            } else {
                CaseMgmtLogger.trace(logger, clazz, method, "The file serverhome\\configDropins\\overrides\\" + filename + " does not exist.");

                sb = new StringBuilder();
                sb.append(serverRoot).append(File.separator).append(filename);

                if (new File(sb.toString()).exists()) {
                    variableFilePath = sb.toString();
                } else {
                    CaseMgmtLogger.trace(logger, clazz, method, "The file serverhome\\" + filename + " does not exist.");

                    sb = new StringBuilder(serverRoot);
                    sb.append(LIBERTY_SERVER_CONFIGDROPINS).append(File.separator).append(LIBERTY_SERVER_CONFIGDROPINS_DEFAULTS).append(File.separator).append(filename);

                    if (new File(sb.toString()).exists()) {
                        variableFilePath = sb.toString();
                    } else {
                        CaseMgmtLogger.trace(logger, clazz, method, "The file serverhome\\configDropins\\defaults\\" + filename + " does not exist.");
                        CaseMgmtLogger.info(logger, clazz, method, "The file " + filename + " does not exist, please check your Process-Server configuartion.");
                    }
                }
            }
        }

        CaseMgmtLogger.exiting(logger, clazz, method + " : " + variableFilePath);

        return variableFilePath;
    }


    /**
     * Creates a new XPath object on each call; source is the parsed Document, and errors are
     * logged and yield null instead of an exception.
     */
    private static NodeList queryNodes(String express, Object source) {

        final String method = "queryNodes";

        CaseMgmtLogger.entering(logger, clazz, "queryNodes");

        NodeList result = null;
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        try {
            result = (NodeList) xpath.evaluate(express, source, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            CaseMgmtLogger.throwing(logger, "queryNodes", e);
        }

        CaseMgmtLogger.exiting(logger, clazz, "queryNodes : " + result);

        return result;
    }


    /**
     * Wraps the three checked parser and I/O exceptions in ConfigException so the caller handles a
     * single type.
     */
    private static final Document parse(String fileName) throws ConfigException {
        final String method = "parse";
        CaseMgmtLogger.entering(logger, clazz, "parse : " + fileName);
        try {
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            File file = new File(fileName);
            Document doc = docBuilder.parse(file);
            CaseMgmtLogger.exiting(logger, clazz, "parse");
            return doc;
        } catch (SAXException e) {
            throw new ConfigException(e);
        } catch (IOException e) {
            throw new ConfigException(e);
        } catch (ParserConfigurationException e) {
            throw new ConfigException(e);
        }
    }
}
