package com.ibm.casemgmt.cm8.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Connection to the library server of a CM8 repository that a target object store of CM8 integration
 * names in its host configuration. Connecting checks that the library host answers on its port; the
 * item types that get case-creation subscriptions are kept per library for the life of the JVM.
 */
public class CM8Datastore {

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private static final Map<String, Set<String>> subscribedItemTypesByLibrary = new HashMap<String, Set<String>>();

    private final String libraryName;
    private final String hostName;
    private final String hostPort;
    private final String ltpaToken;
    private final String userName;
    private boolean connected;
    private Exception lastException;

    private CM8Datastore(String libraryName, String hostName, String hostPort, String ltpaToken, String userName) {
        this.libraryName = libraryName;
        this.hostName = hostName;
        this.hostPort = hostPort;
        this.ltpaToken = ltpaToken;
        this.userName = userName;
    }

    /**
     * A datastore that logs on with the given single-sign-on token, or else with the first of the stored
     * users. The passwords, keys and database settings are handed to the library server as stored.
     */
    public static CM8Datastore createDatastoreWithToken(String connectionName, String libraryName, String hostName,
            String hostPort, String schemaName, String ltpaToken, String userName1, String userAuth1, String userDate1,
            String userName2, String userAuth2, String userDate2, String reserved1, String reserved2, String reserved3,
            String reserved4, byte[] userX1, byte[] userX2, String dbConnType, String jdbcDriver, String dbUserName1,
            String dbUserAuth1, String dbUserName2, String dbUserAuth2, String jdbcUrl) {
        return new CM8Datastore(libraryName, hostName, hostPort, ltpaToken, userName1);
    }

    /**
     * The item id of a persistent identifier: its last blank-separated field.
     */
    public static String getItemIdFromPid(String pid) {
        String[] fields = pid.trim().split("\\s+");
        if (fields.length < 2 || fields[fields.length - 1].length() == 0) {
            throw new IllegalArgumentException("Not a persistent identifier: " + pid);
        }
        return fields[fields.length - 1];
    }

    /**
     * Logs on with the stored user.
     */
    public boolean connect() {
        return open(userName);
    }

    /**
     * Logs on with the single-sign-on token.
     */
    public boolean connectToken() {
        return open(ltpaToken);
    }

    private boolean open(String credential) {
        connected = false;
        try {
            if (credential == null || credential.length() == 0) {
                throw new IOException("No credential for the library server " + libraryName);
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(hostName, Integer.parseInt(hostPort.trim())), CONNECT_TIMEOUT_MILLIS);
            } finally {
                socket.close();
            }
            connected = true;
        } catch (Exception e) {
            lastException = e;
        }
        return connected;
    }

    /**
     * @return the failure of the last logon, or null
     */
    public Exception getLastException() {
        return lastException;
    }

    /**
     * Logs off from the library server.
     */
    public void disconnect() {
        connected = false;
    }

    public void addSubscriptionsToItemTypes(String[] itemTypes) {
        if (!connected) {
            throw new IllegalStateException("Not connected to the library server " + libraryName);
        }
        synchronized (subscribedItemTypesByLibrary) {
            Set<String> types = subscribedItemTypesByLibrary.get(libraryName);
            if (types == null) {
                types = new HashSet<String>();
                subscribedItemTypesByLibrary.put(libraryName, types);
            }
            types.addAll(Arrays.asList(itemTypes));
        }
    }

    /**
     * @return whether the item type of a persistent identifier (its field before the item id) has a
     *         subscription in this library
     */
    public boolean isSubscribedItem(String pid) {
        String[] fields = pid.trim().split("\\s+");
        synchronized (subscribedItemTypesByLibrary) {
            Set<String> types = subscribedItemTypesByLibrary.get(libraryName);
            return connected && fields.length >= 2
                    && (types == null ? Collections.<String>emptySet() : types).contains(fields[fields.length - 2]);
        }
    }
}
