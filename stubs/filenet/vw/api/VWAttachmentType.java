// Stand-in for the workflow engine client API (filenet.vw.api): names of the attachment types.
package filenet.vw.api;

/**
 * The attachment types by number, as the callers use them: 0 is unset, 3 is a document.
 */
public final class VWAttachmentType {

    private VWAttachmentType() {
    }

    public static String getLocalizedString(int type) {
        return type == 0 ? "Undefined" : type == 3 ? "Document" : "Attachment type " + type;
    }
}
