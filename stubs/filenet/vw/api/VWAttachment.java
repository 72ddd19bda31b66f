// Stand-in for the workflow engine client API (filenet.vw.api): an attachment field value (a reference to a library item).
package filenet.vw.api;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A reference to an item of a library: type, library type and name, item id and version, and a
 * title and description. Its text form is filenet-pe:/library/id/version?type=..&amp;libraryType=..
 * &amp;name=..&amp;desc=.., which the String constructor reads back.
 */
public class VWAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int libraryType;
    private String libraryName;
    private String id;
    private String version;
    private String attachmentName;
    private String attachmentDescription;

    public VWAttachment() {
    }

    public VWAttachment(String text) throws VWException {
        if (text == null || !text.startsWith("filenet-pe:/"))
            throw new VWException("vw.api.invalidAttachment", "{0} is not an attachment.", text);
        String rest = text.substring("filenet-pe:/".length());
        int q = rest.indexOf('?');
        String[] path = (q < 0 ? rest : rest.substring(0, q)).split("/", -1);
        libraryName = part(path, 0);
        id = part(path, 1);
        version = part(path, 2);
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (key.equals("type"))
                    type = Integer.parseInt(value);
                else if (key.equals("libraryType"))
                    libraryType = Integer.parseInt(value);
                else if (key.equals("name"))
                    attachmentName = value;
                else if (key.equals("desc"))
                    attachmentDescription = value;
            }
        }
    }

    private static String part(String[] path, int i) {
        return i < path.length && path[i].length() > 0 ? decode(path[i]) : null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("%7B", "{").replace("%7D", "}");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLibraryType() {
        return libraryType;
    }

    public void setLibraryType(int libraryType) {
        this.libraryType = libraryType;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentDescription() {
        return attachmentDescription;
    }

    public void setAttachmentDescription(String attachmentDescription) {
        this.attachmentDescription = attachmentDescription;
    }

    @Override
    public String toString() {
        // Braces stay as they are in the path, so GUIDs read as {...} there; the query parts are
        // encoded in full.
        return "filenet-pe:/" + encode(libraryName) + "/" + encode(id) + "/" + encode(version) + "?type=" + type
            + "&libraryType=" + libraryType + "&name=" + encode(attachmentName).replace("{", "%7B").replace("}", "%7D")
            + "&desc=" + encode(attachmentDescription).replace("{", "%7B").replace("}", "%7D");
    }
}
