// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): a property of a case history row.
package filenet.vw.server.rpc.chrpc;

/**
 * A property of a case history row: symbolic name, field type, whether it is an array, and its
 * value as text.
 */
public class CHContent {

    private final String symbolicName;
    private final int type;
    private final String value;

    CHContent(String symbolicName, int type, String value) {
        this.symbolicName = symbolicName;
        this.type = type;
        this.value = value;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public int getType() {
        return type;
    }

    public boolean getIsArray() {
        return false;
    }

    public String getValue() {
        return value;
    }
}
