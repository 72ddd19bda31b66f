package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The REST configuration, read from ACMRESTConfig.xml in the folder named by the system property
 * icm.config.folder. Each child of the root element is either a property,
 * {@code <arest:NAME value="..."/>}, or a route, {@code <arest:route path="..." handler="..."
 * pch="..."/>}. A route's path is relative to the version path, such as
 * "solution/{solutionName}/export"; a segment in braces matches any one segment of a request path
 * and hands it to the handler under that name. The build information comes from version.txt
 * (key=value lines). Nothing changes after parsing.
 */
public class Configuration {

    private static final String PREFIX = "arest:";
    private static final String ROUTE = "route";
    private static final String PROPERTY_CE_URI = "com.ibm.ecm.acm.bootstrap.ceuri";
    private static final String PROPERTY_VERSION_PATH = "version.path";
    private static final String PROPERTY_CONTENT_OBJECT_SUPPORTED = "content.object.supported";

    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<Route> routes = new ArrayList<Route>();
    private final Properties buildInfo = new Properties();

    /**
     * Reads the configuration file. External entities are not resolved.
     */
    public static Configuration parse(InputStream configStream) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        Element root = factory.newDocumentBuilder().parse(configStream).getDocumentElement();

        Configuration configuration = new Configuration();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            String name = element.getTagName();
            if (name.startsWith(PREFIX)) {
                name = name.substring(PREFIX.length());
            }
            if (ROUTE.equals(name)) {
                String pchName = element.getAttribute("pch");
                configuration.routes.add(new Route(element.getAttribute("path"), element.getAttribute("handler"),
                        pchName.length() > 0 ? pchName : null));
            } else {
                configuration.properties.put(name, element.getAttribute("value"));
            }
        }
        return configuration;
    }

    /**
     * Reads the build information from version.txt.
     */
    public void extractBuildInfo(InputStream versionStream) throws IOException {
        this.buildInfo.load(versionStream);
    }

    /**
     * @return the value of the property, or defaultValue when the file does not set it
     */
    public String getProperty(String name, String defaultValue) {
        String value = this.properties.get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * @return the URI of the content repository, or null when none is configured
     */
    public String getCeURI() {
        String ceURI = getProperty(PROPERTY_CE_URI, null);
        return (ceURI == null || ceURI.trim().length() == 0) ? null : ceURI.trim();
    }

    public boolean isContentObjectSupported() {
        return Boolean.parseBoolean(getProperty(PROPERTY_CONTENT_OBJECT_SUPPORTED, "false"));
    }

    /**
     * @return the path that every REST request path starts with, "/v1" unless configured
     */
    public String getVersionPath() {
        return getProperty(PROPERTY_VERSION_PATH, "/v1");
    }

    /**
     * Finds the route of a request path. Where several routes match, the one with the most literal
     * segments wins, so "solution/import" goes before "solution/{solutionName}".
     * 
     * @param path the request path without the version path and without leading and trailing slashes
     * @param originalPathInfo the request's path info as it came
     * @return the handler class, path token values and PCH name of the route
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException A0042E.INVALID_RESOURCE_PATH when no route matches
     */
    public PathHelper getPathHelper(String path, String originalPathInfo) {
        String[] values = path.length() == 0 ? new String[0] : path.split("/");
        Route best = null;
        for (Route route : this.routes) {
            if (route.matches(values) && (best == null || route.literals > best.literals)) {
                best = route;
            }
        }
        if (best == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0042E.INVALID_RESOURCE_PATH", new Object[]{originalPathInfo});
        }
        return new PathHelper(best.specs, values, best.handlerClass, originalPathInfo, best.pchName);
    }

    public String getCBBuildInfo() {
        return this.buildInfo.getProperty("cb.build");
    }

    public String getCCBuildInfo() {
        return this.buildInfo.getProperty("cc.build");
    }

    public String getIcmproductBuildInfo() {
        return this.buildInfo.getProperty("icmproduct.build");
    }

    public String getWidgetVersionInfo() {
        return this.buildInfo.getProperty("widget.version");
    }

    public String getConfigToolVersion() {
        return this.buildInfo.getProperty("configtool.version");
    }

    public String getAdminClientVersion() {
        return this.buildInfo.getProperty("adminclient.version");
    }

    public String getBuildDate() {
        return this.buildInfo.getProperty("build.date");
    }

    /**
     * One line per property and build information entry, then one per route.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> property : this.properties.entrySet()) {
            buf.append(property.getKey()).append("=").append(property.getValue()).append("\n");
        }
        for (String key : this.buildInfo.stringPropertyNames()) {
            buf.append(key).append("=").append(this.buildInfo.getProperty(key)).append("\n");
        }
        for (Route route : this.routes) {
            buf.append(route.path).append(" -> ").append(route.handlerClass).append("\n");
        }
        return buf.toString();
    }

    /**
     * One route of the table: its path split into segments, the handler class and the PCH name.
     */
    private static final class Route {
        private final String path;
        private final String[] specs;
        private final String handlerClass;
        private final String pchName;
        private final int literals;

        Route(String path, String handlerClass, String pchName) {
            this.path = path;
            this.specs = path.split("/");
            this.handlerClass = handlerClass;
            this.pchName = pchName;
            int n = 0;
            for (String spec : this.specs) {
                if (!isToken(spec)) {
                    n++;
                }
            }
            this.literals = n;
        }

        private static boolean isToken(String spec) {
            return spec.startsWith("{") && spec.endsWith("}");
        }

        boolean matches(String[] values) {
            if (values.length != this.specs.length) {
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                if (isToken(this.specs[i]) ? values[i].length() == 0 : !this.specs[i].equals(values[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
