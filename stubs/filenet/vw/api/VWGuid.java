// Stand-in for the workflow engine client API (filenet.vw.api): a GUID value of the engine.
package filenet.vw.api;

import java.io.Serializable;
import java.util.Locale;

/**
 * A GUID: 32 hexadecimal digits, written as {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}. It is built
 * from that form (braces optional) or from the 32 digits alone, such as a work object number.
 */
public class VWGuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String hex;

    public VWGuid(String text) throws VWException {
        String s = text == null ? "" : text.trim();
        if (s.startsWith("{") && s.endsWith("}"))
            s = s.substring(1, s.length() - 1);
        if (s.length() == 36 && s.charAt(8) == '-' && s.charAt(13) == '-' && s.charAt(18) == '-' && s.charAt(23) == '-')
            s = s.replace("-", "");
        if (!s.matches("[0-9A-Fa-f]{32}"))
            throw new VWException("vw.api.invalidGuid", "{0} is not a valid GUID.", text);
        this.hex = s.toUpperCase(Locale.ENGLISH);
    }

    /** The 32 digits without punctuation. */
    String digits() {
        return hex;
    }

    @Override
    public String toString() {
        return "{" + hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
            + hex.substring(16, 20) + "-" + hex.substring(20) + "}";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VWGuid && ((VWGuid) other).hex.equals(hex);
    }

    @Override
    public int hashCode() {
        return hex.hashCode();
    }
}
