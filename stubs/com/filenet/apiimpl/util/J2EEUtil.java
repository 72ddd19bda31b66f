// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.util;

import java.util.Iterator;

import javax.security.auth.Subject;

import com.filenet.api.util.UserContext;

/**
 * Reads the tokens that the current subject carries as private credentials.
 */
public class J2EEUtil
{
    private static final J2EEUtil INSTANCE = new J2EEUtil();

    public static J2EEUtil getInstance()
    {
        return INSTANCE;
    }

    public AuthToken getAuthTokenFromSubject()
    {
        return credential(AuthToken.class);
    }

    /** The OAuth access token of the subject, a private credential of type String, or null. */
    public String getOAuthTokenFromSubject()
    {
        return credential(String.class);
    }

    private static <T> T credential(Class<T> type)
    {
        Subject subject = UserContext.get().getSubject();
        if (subject == null)
        {
            return null;
        }
        Iterator<T> credentials = subject.getPrivateCredentials(type).iterator();
        return credentials.hasNext() ? credentials.next() : null;
    }
}
