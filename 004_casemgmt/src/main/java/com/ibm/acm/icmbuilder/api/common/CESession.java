package com.ibm.acm.icmbuilder.api.common;

/**
 * Who works on the design object store, and where: the user, the connection URI of the content
 * repository and the object store. The lock checks of a solution run for this user.
 */
public class CESession
{
    private final String userName;
    private final String uri;
    private final String objectStoreName;

    /**
     * @param userName the user ("" when none is known)
     * @param uri the connection URI of the content repository
     * @param objectStoreName the identity of the design object store
     */
    public CESession(String userName, String uri, String objectStoreName)
    {
        this.userName = userName;
        this.uri = uri;
        this.objectStoreName = objectStoreName;
    }

    public String getUserName()
    {
        return userName;
    }
}
