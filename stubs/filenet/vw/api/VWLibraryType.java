// Stand-in for the workflow engine client API (filenet.vw.api): names of the library types.
package filenet.vw.api;

/**
 * The library types by number, as the callers use them: 3 is an object store library.
 */
public final class VWLibraryType {

    private VWLibraryType() {
    }

    public static String getLocalizedString(int type) {
        return type == 3 ? "Object store" : "Library type " + type;
    }
}
