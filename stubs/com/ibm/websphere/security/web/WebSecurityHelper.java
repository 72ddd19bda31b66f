// Stand-in for the application server's web single-sign-on helper (com.ibm.websphere.security.web): the SSO cookie that the container put among the caller's credentials.
package com.ibm.websphere.security.web;

import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;

import com.ibm.websphere.security.auth.WSSubject;

/**
 * Gives the single-sign-on token of the caller as a cookie, for calls to other servers on the
 * caller's behalf.
 */
public class WebSecurityHelper {

    /**
     * @return the SSO cookie among the public credentials of the subject that the thread runs as;
     *         null where there is no such subject or it holds no SSO cookie.
     */
    public static Cookie getSSOCookieFromSSOToken() {
        Subject subject = WSSubject.getRunAsSubject();
        if (subject == null) {
            return null;
        }
        Set<Cookie> cookies = subject.getPublicCredentials(Cookie.class);
        return cookies.isEmpty() ? null : cookies.iterator().next();
    }
}
