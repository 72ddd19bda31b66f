// Stand-in for the workflow engine's component integrator (filenet.vw.integrator): the descriptor of a component queue.
package filenet.vw.integrator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The descriptor of a component (the F_ComponentDescriptor of its queue): an XML text whose
 * elements jarfileurl, classname (the component's class), jaas_username, jaas_password, revision and
 * processing_timeout hold the settings. Other elements are kept as they are.
 */
public class ComponentDescriptor {

    private final Map<String, String> elements = new LinkedHashMap<String, String>();

    public ComponentDescriptor(String xml) {
        Matcher m = Pattern.compile("<([A-Za-z_]+)>([^<]*)</\\1>").matcher(xml == null ? "" : xml);
        while (m.find())
            elements.put(m.group(1), unescape(m.group(2)));
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getJarFileUrl() {
        return elements.get("jarfileurl");
    }

    public void setJarFileUrl(String url) {
        elements.put("jarfileurl", url);
    }

    public String getClassName() {
        return elements.get("classname");
    }

    public String getJaasUsername() {
        return elements.get("jaas_username");
    }

    public void setJaasUsername(String name) {
        elements.put("jaas_username", name);
    }

    public String getJaasPassword() {
        return elements.get("jaas_password");
    }

    public void setJaasPassword(String password) {
        elements.put("jaas_password", password);
    }

    public void setRevision(Long revision) {
        elements.put("revision", revision == null ? null : revision.toString());
    }

    public void setProcessingTimeout(Long timeout) {
        elements.put("processing_timeout", timeout == null ? null : timeout.toString());
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder("<component_descriptor>");
        for (Map.Entry<String, String> e : elements.entrySet())
            if (e.getValue() != null)
                xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
        return xml.append("</component_descriptor>").toString();
    }
}
