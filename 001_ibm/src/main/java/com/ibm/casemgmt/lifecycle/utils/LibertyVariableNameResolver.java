package com.ibm.casemgmt.lifecycle.utils;

import com.ibm.aspectj.advices.APILoggingAspect;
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Simple class to resolve variable names for the Liberty Runtime.
 */
public class LibertyVariableNameResolver {
    private static final String clazz = LibertyVariableNameResolver.class.getName();
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    public static final String PS_SYSTEM_VARIABLES_FILE = "processServer_variables_system.xml";
    public static final String LIBERTY_TEAMWORKS_SERVER_ROOT = "teamworks.server.home";
    public static final String LIBERTY_SERVER_CONFIGDROPINS = "configDropins";
    public static final String LIBERTY_SERVER_CONFIGDROPINS_DEFAULTS = "defaults";
    public static final String LIBERTY_SERVER_CONFIGDROPINS_OVERRIDES = "overrides";

    /**
     * One factory is shared by all callers; parse creates a new builder per call instead of
     * sharing a builder.
     */
    private static DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

    // Keep external entities and DTDs out of the parsed variable file
    static {
        try {
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // If the parser does not support a feature, the error is only logged; the class still
            // loads and the factory keeps its defaults for that feature.
            CaseMgmtLogger.error(logger, e.getMessage(), e);
        }
    }

    public final static String COPYRIGHT =
            "(C) Copyright IBM Corporation 2018, 2022.";

    /**
     * <p>Resolves a variable name. For example,
     * let's say you have the following definition in your xml:
     * </p>
     * <br>
     * <pre>
     *     ${invoice_delete}
     * </pre>
     * <p>
     * <p>The name between <code>${</code> and <code>}</code> is first looked up as an environment
     * variable and then in the Liberty variable file.</p>
     *
     * @param varName A variable name, optionally in the format <code>${name}</code>.
     * @return A variable value. Value is an empty string if the name is empty
     * and may be null if the variable could not be resolved.
     */
    public static String resolveVariable(String varName) {
        // Null or empty input returns "" rather than null; any other input that cannot be resolved
        // returns null.
        String value = "";

        if (varName != null && varName.length() > 0) {
            // Delimiters are stripped only when both are present, so "${abc" is looked up
            // literally.
            if (varName.startsWith("${") && varName.endsWith("}")) {
                varName = varName.substring(2, varName.length() - 1);
            }

            // An environment variable of the same name takes precedence over the Liberty variable
            // file.
            value = getVariableValueFromEnv(varName);
            if (value == null) {
                value = getVariableValueFromVariableFile(varName);
            }
        }

        return value;
    }

    /**
     * If a variable is defined as an environment variable,
     * this will retrieve its value. The name between <code>${</code> and <code>}</code>
     * is used as the environment variable name and we will delegate to getEnvValue.
     *
     * @param varName The variable name, either plain or in the format <code>${MyEnvVariableName}</code>.
     * @return A variable value. Value may be null if variable
     * could not be resolved.
     */
    private static String getVariableValueFromEnv(String varName) {
        String value = null;
        if (varName == null) {
            return value;
        }
        // This strips a second time, so "${${a}}" reaches the environment as "a" but reaches the
        // file lookup as "${a}".
        varName = getPureVariableName(varName);
        value = getEnvValue(varName);
        return value;
    }

    /**
     * Get pure variable name between "${" and "}" if necessary.
     */
    private static String getPureVariableName(String varName) {
        final String m = "getPureVariableName";
        CaseMgmtLogger.entering(logger, clazz, m + " : " + varName);
        if (varName != null && varName.length() > 0) {
            if (varName.startsWith("${") && varName.endsWith("}")) {
                varName = varName.substring(2, varName.length() - 1);
            }
        }
        CaseMgmtLogger.exiting(logger, clazz, m + " : " + varName);
        return varName;
    }

    /**
     * Returns the value of the given environment variable.
     */
    private static String getEnvValue(String envName) {
        String value = System.getenv(envName);

        return value;
    }

    /**
     * This method is to resolve variable value from variable definition in Liberty variable file. Liberty has the variable definition file which defines the runtime variable definition.
     * A variable definition name with format ${ } will be replaced with the real value by this method.
     *
     * @param variableName The variable name. Must be in the format <code>${TestVar}</code>
     *                     or just in the format: <code>TestVar</code>.
     * @return A variable value in root level. Value may be null if variable
     *         could not be resolved.
     */
    private static String getVariableValueFromVariableFile(String variableName) {
        final String m = "getVariableValueFromVariableFile";
        CaseMgmtLogger.entering(logger, clazz, m + " : " + variableName);
        String variableValue = null;
        // A blank name returns null here, unlike the "" that resolveVariable returns for an empty
        // name.
        if (variableName == null || variableName.trim().isEmpty()) {
            CaseMgmtLogger.trace(logger, "Variable name is empty", null);
            return variableValue;
        }
        // Surrounding whitespace is ignored here, but it is not trimmed for the environment
        // lookup.
        variableName = variableName.trim();
        if (variableName.startsWith("${") && variableName.endsWith("}")) {
            CaseMgmtLogger.trace(logger, "Variable is found and we need to parse it: " + variableName);
            variableName = variableName.substring(2, variableName.length() - 1);
            // The env. prefix is honoured only inside ${...}, that is, for nested values; a bare
            // name such as env.X is looked up in the file under that literal name.
            if (variableName.startsWith("env.")) {
                variableName = variableName.substring("env.".length());
                variableValue = getEnvValue(variableName);
            } else {
                // this is a system variable
                variableValue = getVariableValueFromVariableFile(variableName);
            }
        } else {
            // At this point, we know that it should not be a environment variable, and
            // for Liberty, it should be a system variable
            String variableFilePath = getConfigFilePath(PS_SYSTEM_VARIABLES_FILE);
            if (variableFilePath == null || variableFilePath.isEmpty()) {
                CaseMgmtLogger.trace(logger, clazz, m, "Unexprected: the file " + PS_SYSTEM_VARIABLES_FILE + " is not found.");
            } else {
                try {
                    // The name is quoted as a literal rather than pasted in, so a quote inside a
                    // name cannot end the predicate early or change which node is selected.
                    String xpathExpress = String.format("/server/variable[@name=%s]/@value", toXPathLiteral(variableName));
                    // The file is parsed again on every lookup, including each nested step, so
                    // edits to it are seen without a restart.
                    Document doc = parse(variableFilePath);
                    NodeList nList = queryNodes(xpathExpress, doc);
                    if (nList != null && nList.getLength() > 0) {
                        // Only the first matching variable is used when the file defines a name
                        // more than once.
                        Node node = nList.item(0);
                        variableValue = node.getNodeValue();
                        // Check to see if there are nested references
                        if (variableValue != null && variableValue.startsWith("${") && variableValue.endsWith("}")) {
                            // A value of the form ${...} is resolved again, so chains like a ->
                            // ${b} -> ${env.C} follow to the end; the result is null if any link
                            // is missing.
                            variableValue = getVariableValueFromVariableFile(variableValue);
                        }
                    }
                } catch (ConfigException e) {
                    CaseMgmtLogger.error(logger, e.getMessage(), e);
                }
            }
        }
        // The exit log hides the value when the name contains "password" in any case.
        if (variableName == null || variableName.toLowerCase(Locale.ROOT).contains("password")) {
            CaseMgmtLogger.exiting(logger, clazz, m + " : " + "***");
        } else {
            CaseMgmtLogger.exiting(logger, clazz, m + " : " + variableValue);
        }
        return variableValue;
    }

    /**
     * Get the full path of variable file. The search will be done in the following order:
     * 1. serverhome\configDropins\overrides
     * 2. serverhome
     * 3. serverhome\configDropins\defaults
     *
     * @param filename the config file name.
     * @return full path of the variable file name, or an empty string if it is not found.
     */
    private static String getConfigFilePath(String filename) {
        String m = "getConfigFilePath";
        CaseMgmtLogger.entering(logger, clazz, m);

        // go to the Liberty server home
        String serverRoot = System.getProperty(LIBERTY_TEAMWORKS_SERVER_ROOT);
        CaseMgmtLogger.trace(logger, clazz, m, "Liberty server root is: " + serverRoot);
        String variableFilePath = "";
        // Without the teamworks.server.home system property no file is searched and "" is
        // returned.
        if (serverRoot != null) {
            // A trailing separator lets the dropins path below be appended directly.
            if (!serverRoot.endsWith(File.separator)) {
                serverRoot += File.separator;
            }

            // 1. serverhome\configDropins\overrides
            StringBuilder sb = new StringBuilder(serverRoot);
            sb.append(LIBERTY_SERVER_CONFIGDROPINS).append(File.separator);
            sb.append(LIBERTY_SERVER_CONFIGDROPINS_OVERRIDES).append(File.separator);
            sb.append(filename);
            // Only existence is checked; the first location that exists wins, even if it cannot be
            // read or parsed.
            if (new File(sb.toString()).exists()) {
                variableFilePath = sb.toString();

            } else {
                CaseMgmtLogger.trace(logger, clazz, m, "The file serverhome\\" + LIBERTY_SERVER_CONFIGDROPINS + "\\" + LIBERTY_SERVER_CONFIGDROPINS_OVERRIDES + "\\" + filename + " does not exist.");
                // 2. serverhome
                sb = new StringBuilder();
                sb.append(serverRoot).append(File.separator).append(filename);
                if (new File(sb.toString()).exists()) {
                    variableFilePath = sb.toString();

                } else {
                    CaseMgmtLogger.trace(logger, clazz, m, "The file serverhome\\" + filename + " does not exist.");
                    // 3. serverhome\configDropins\defaults
                    sb = new StringBuilder(serverRoot);
                    sb.append(LIBERTY_SERVER_CONFIGDROPINS).append(File.separator);
                    sb.append(LIBERTY_SERVER_CONFIGDROPINS_DEFAULTS).append(File.separator);
                    sb.append(filename);
                    if (new File(sb.toString()).exists()) {
                        variableFilePath = sb.toString();

                    } else {
                        CaseMgmtLogger.trace(logger, clazz, m, "The file serverhome\\" + LIBERTY_SERVER_CONFIGDROPINS + "\\" + LIBERTY_SERVER_CONFIGDROPINS_DEFAULTS + "\\" + filename + " does not exist.");
                        CaseMgmtLogger.info(logger, clazz, m, "The file " + filename + " does not exist, please check your Process-Server configuartion.");
                    }
                }
            }
        }
        CaseMgmtLogger.exiting(logger, clazz, m + " : " + variableFilePath);
        return variableFilePath;
    }

    private static NodeList queryNodes(String express, Object source) {
        String m = "queryNodes";
        CaseMgmtLogger.entering(logger, clazz, m);
        NodeList result = null;
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        try {
            // An invalid expression is logged and yields null, which the caller treats as no
            // match.
            result = (NodeList) xpath.evaluate(express, source, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            CaseMgmtLogger.throwing(logger, m, e);
        }
        CaseMgmtLogger.exiting(logger, clazz, m + " : " + result);
        return result;
    }

    // Quotes a value as an XPath 1.0 string literal.
    private static String toXPathLiteral(String value) {
        // With no apostrophe the value fits in single quotes as is; 'a"b' stays a valid literal.
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        // XPath 1.0 string literals have no escape for quotes, so a value holding both kinds is
        // split and rejoined with concat; a'b"c becomes concat('a',"'",'b"c').
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }

    private final static Document parse(final String fileName) throws ConfigException {
        String m = "parse";
        CaseMgmtLogger.entering(logger, clazz, "parse : " + fileName);
        Document doc;
        try {
            // A fresh builder per call means no builder is ever shared between threads.
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            File file = new File(fileName);
            doc = docBuilder.parse(file);
            CaseMgmtLogger.exiting(logger, clazz, "parse");
        } catch (SAXException e) {
            throw new ConfigException(e);
        } catch (IOException e) {
            throw new ConfigException(e);
        } catch (ParserConfigurationException e) {
            throw new ConfigException(e);
        }
        return doc;
    }
}
