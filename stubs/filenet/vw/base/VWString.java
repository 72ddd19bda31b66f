// Stand-in for the workflow engine's base library (filenet.vw.base): a localizable message.
package filenet.vw.base;

/**
 * A message: its key and its text (with {0}, {1}, ... for its arguments).
 */
public class VWString {

    private final String key;
    private final String text;

    public VWString(String key, String text) {
        this.key = key;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
