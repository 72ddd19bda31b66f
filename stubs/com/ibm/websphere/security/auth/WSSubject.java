// Stand-in for the application server's security subject API (com.ibm.websphere.security.auth): the JAAS subject that the container runs the thread as.
package com.ibm.websphere.security.auth;

import java.security.AccessController;

import javax.security.auth.Subject;

/**
 * Gives the subject that the current thread runs as.
 */
public class WSSubject {

    /**
     * @return the JAAS subject of the current access control context, as the container set it with
     *         Subject.doAs; null where the thread runs as no one.
     */
    @SuppressWarnings("removal")
    public static Subject getRunAsSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}
