// Stand-in for the workflow engine client API (filenet.vw.api): the common state of the in-memory definition objects.
package filenet.vw.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the properties, the model attributes and the named children of a definition (configuration,
 * queue, roster, workflow, map, step, ...), and writes and reads them as XML: one element per
 * definition, named after its class, with Property and ModelAttribute elements whose values sit in
 * Value elements (Val attribute).
 */
public abstract class DefinitionNode {

    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final Map<String, List<DefinitionNode>> children = new LinkedHashMap<String, List<DefinitionNode>>();
    private VWAttributeInfo attributeInfo = new VWAttributeInfo();

    Object get(String key) {
        return properties.get(key);
    }

    String text(String key) {
        return (String) properties.get(key);
    }

    int number(String key, int defaultValue) {
        Object value = properties.get(key);
        return value == null ? defaultValue : ((Number) value).intValue();
    }

    boolean flag(String key) {
        return Boolean.TRUE.equals(properties.get(key));
    }

    void put(String key, Object value) {
        if (value == null)
            properties.remove(key);
        else
            properties.put(key, value);
    }

    public String getName() {
        return text("Name");
    }

    public void setName(String name) {
        put("Name", name);
    }

    public String getDescription() {
        return text("Description");
    }

    public void setDescription(String description) {
        put("Description", description);
    }

    public VWAttributeInfo getAttributeInfo() {
        return attributeInfo;
    }

    public void setAttributeInfo(VWAttributeInfo attributeInfo) {
        this.attributeInfo = attributeInfo == null ? new VWAttributeInfo() : attributeInfo;
    }

    /** Adds a child of a kind; a child of the same kind and name is replaced. */
    <T extends DefinitionNode> T add(String kind, T child) {
        List<DefinitionNode> list = children.get(kind);
        if (list == null) {
            list = new ArrayList<DefinitionNode>();
            children.put(kind, list);
        }
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            if (name != null && name.equalsIgnoreCase(child.getName())) {
                list.set(i, child);
                return child;
            }
        }
        list.add(child);
        return child;
    }

    DefinitionNode find(String kind, String name) {
        for (DefinitionNode child : all(kind))
            if (child.getName() != null && child.getName().equalsIgnoreCase(name))
                return child;
        return null;
    }

    boolean remove(String kind, String name) {
        DefinitionNode child = find(kind, name);
        return child != null && children.get(kind).remove(child);
    }

    List<DefinitionNode> all(String kind) {
        List<DefinitionNode> list = children.get(kind);
        return list == null ? new ArrayList<DefinitionNode>() : list;
    }

    /** Children of a kind as a typed array. */
    @SuppressWarnings("unchecked")
    <T> T[] array(String kind, Class<T> type) {
        List<DefinitionNode> list = all(kind);
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    void replace(String kind, DefinitionNode[] nodes) {
        children.remove(kind);
        if (nodes != null)
            for (DefinitionNode node : nodes)
                add(kind, node);
    }

    /** A deep copy, made through the XML form. */
    @SuppressWarnings("unchecked")
    <T extends DefinitionNode> T copy() {
        Document doc = newDocument();
        return (T) fromXml(toXml(doc, null));
    }

    Element toXml(Document doc, String kind) {
        Element element = doc.createElement(getClass().getSimpleName());
        if (kind != null)
            element.setAttribute("Kind", kind);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            Element e = doc.createElement("Property");
            e.setAttribute("Name", property.getKey());
            writeValue(e, property.getValue());
            element.appendChild(e);
        }
        for (String name : attributeInfo.getAttributeNames()) {
            Element e = doc.createElement("ModelAttribute");
            e.setAttribute("Name", name);
            writeValue(e, attributeInfo.getFieldValue(name));
            element.appendChild(e);
        }
        for (Map.Entry<String, List<DefinitionNode>> entry : children.entrySet())
            for (DefinitionNode child : entry.getValue())
                element.appendChild(child.toXml(doc, entry.getKey()));
        return element;
    }

    static DefinitionNode fromXml(Element element) {
        DefinitionNode node;
        try {
            Class<?> type = Class.forName(DefinitionNode.class.getPackage().getName() + "." + element.getTagName());
            if (!DefinitionNode.class.isAssignableFrom(type))
                throw new IllegalArgumentException(type.getName());
            node = (DefinitionNode) type.getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Unknown definition element " + element.getTagName(), e);
        }
        node.properties.clear();
        node.children.clear();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            if (e.getTagName().equals("Property"))
                node.properties.put(e.getAttribute("Name"), readValue(e));
            else if (e.getTagName().equals("ModelAttribute"))
                node.attributeInfo.setFieldValue(e.getAttribute("Name"), readValue(e));
            else
                node.add(e.getAttribute("Kind"), fromXml(e));
        }
        return node;
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the XML form of this definition as a document. */
    void write(OutputStream out) throws VWException {
        try {
            Document doc = newDocument();
            doc.appendChild(toXml(doc, null));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (Exception e) {
            throw new VWException("vw.api.writeFailed", "The definition could not be written: {0}", e.getMessage());
        }
    }

    /** Reads a definition written by {@link #write}. */
    static DefinitionNode read(InputStream in) throws VWException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return fromXml(factory.newDocumentBuilder().parse(in).getDocumentElement());
        }
        catch (Exception e) {
            throw new VWException("vw.api.readFailed", "The definition could not be read: {0}", e.getMessage());
        }
    }

    // Values: a Type attribute and one Value element per item (Row elements for String[][]).

    private static final Object[][] TYPES = {
        { "string", String.class }, { "int", Integer.class }, { "long", Long.class }, { "boolean", Boolean.class },
        { "double", Double.class }, { "time", Date.class }, { "guid", VWGuid.class }, { "participant", VWParticipant.class },
        { "attachment", VWAttachment.class }, { "xml", VWXMLData.class }, { "wob", VWWorkObjectNumber.class } };

    private static String typeName(Class<?> type) {
        for (Object[] t : TYPES)
            if (t[1] == type)
                return (String) t[0];
        return "string";
    }

    private static Class<?> typeClass(String name) {
        for (Object[] t : TYPES)
            if (t[0].equals(name))
                return (Class<?>) t[1];
        return String.class;
    }

    static void writeValue(Element element, Object value) {
        Document doc = element.getOwnerDocument();
        if (value instanceof String[][]) {
            element.setAttribute("Type", "rows");
            for (String[] row : (String[][]) value) {
                Element r = doc.createElement("Row");
                element.appendChild(r);
                if (row != null)
                    writeValue(r, row);
            }
        }
        else if (value instanceof Map) {
            element.setAttribute("Type", "map");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Element v = doc.createElement("Value");
                v.setAttribute("Key", String.valueOf(entry.getKey()));
                v.setAttribute("Val", String.valueOf(entry.getValue()));
                element.appendChild(v);
            }
        }
        else if (value != null && value.getClass().isArray()) {
            element.setAttribute("Type", typeName(value.getClass().getComponentType()) + "[]");
            for (int i = 0; i < Array.getLength(value); i++) {
                Element v = doc.createElement("Value");
                Object item = Array.get(value, i);
                if (item != null)
                    v.setAttribute("Val", format(item));
                element.appendChild(v);
            }
        }
        else if (value != null) {
            element.setAttribute("Type", typeName(value.getClass()));
            Element v = doc.createElement("Value");
            v.setAttribute("Val", format(value));
            element.appendChild(v);
        }
    }

    static Object readValue(Element element) {
        String type = element.getAttribute("Type");
        if (type.equals("rows")) {
            NodeList rows = element.getElementsByTagName("Row");
            String[][] result = new String[rows.getLength()][];
            for (int i = 0; i < result.length; i++)
                result[i] = (String[]) readValue((Element) rows.item(i));
            return result;
        }
        List<Element> values = new ArrayList<Element>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("Value"))
                values.add((Element) n);
        if (type.equals("map")) {
            Hashtable<Integer, String> map = new Hashtable<Integer, String>();
            for (Element v : values)
                map.put(Integer.valueOf(v.getAttribute("Key")), v.getAttribute("Val"));
            return map;
        }
        if (type.endsWith("[]")) {
            Class<?> component = typeClass(type.substring(0, type.length() - 2));
            Object result = Array.newInstance(component, values.size());
            for (int i = 0; i < values.size(); i++)
                if (values.get(i).hasAttribute("Val"))
                    Array.set(result, i, parse(component, values.get(i).getAttribute("Val")));
            return result;
        }
        return values.isEmpty() || type.length() == 0 ? null : parse(typeClass(type), values.get(0).getAttribute("Val"));
    }

    private static String format(Object value) {
        return value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString();
    }

    private static Object parse(Class<?> type, String text) {
        try {
            if (type == Integer.class)
                return Integer.valueOf(text);
            if (type == Long.class)
                return Long.valueOf(text);
            if (type == Boolean.class)
                return Boolean.valueOf(text);
            if (type == Double.class)
                return Double.valueOf(text);
            if (type == Date.class)
                return new Date(Long.parseLong(text));
            if (type == VWGuid.class)
                return new VWGuid(text);
            if (type == VWWorkObjectNumber.class)
                return new VWWorkObjectNumber(text);
            if (type == VWParticipant.class)
                return new VWParticipant(text);
            if (type == VWAttachment.class)
                return new VWAttachment(text);
            if (type == VWXMLData.class) {
                VWXMLData xml = new VWXMLData();
                xml.setXML(text);
                return xml;
            }
            return text;
        }
        catch (VWException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
