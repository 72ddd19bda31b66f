// Stand-in for the workflow engine client API (filenet.vw.api): an XML field value.
package filenet.vw.api;

import java.io.Serializable;

/**
 * The value of an XML field: its text.
 */
public class VWXMLData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String xml;

    public void setXML(String xml) {
        this.xml = xml;
    }

    @Override
    public String toString() {
        return xml;
    }
}
