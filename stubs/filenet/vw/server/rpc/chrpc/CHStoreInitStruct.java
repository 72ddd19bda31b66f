// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): what a case history (event export) store is set up with.
package filenet.vw.server.rpc.chrpc;

/**
 * The settings of a case history store: its name and the path of its settings file.
 */
public class CHStoreInitStruct {

    final String settingsPath;
    String storeName;

    public CHStoreInitStruct() {
        this(null);
    }

    public CHStoreInitStruct(String settingsPath) {
        this.settingsPath = settingsPath;
    }

    public void setEventExportStoreName(String storeName) {
        this.storeName = storeName;
    }
}
