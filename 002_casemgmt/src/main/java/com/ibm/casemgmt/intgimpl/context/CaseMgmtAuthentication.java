package com.ibm.casemgmt.intgimpl.context;

import com.ibm.casemgmt.intgimpl.CEConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The authentication headers and cookies captured from a client request, so that calls made on the
 * caller's behalf can present them again.
 */
public final class CaseMgmtAuthentication
{
    /**
     * A captured request header.
     */
    public static final class Header
    {
        private final String name;
        private final String value;

        public Header(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * A captured cookie.
     */
    public static final class Cookie
    {
        private final String name;
        private final String value;

        public Cookie(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Header> headers;
    private final List<Cookie> cookies;

    /**
     * The lists are copied, so later changes to them are not seen here.
     */
    public CaseMgmtAuthentication(List<Header> headers, List<Cookie> cookies)
    {
        this.headers = Collections.unmodifiableList(new ArrayList<Header>(headers));
        this.cookies = Collections.unmodifiableList(new ArrayList<Cookie>(cookies));
    }

    /**
     * @return the value of the first captured LtpaToken2 cookie, or null when there is none
     */
    public String getLtpaToken2()
    {
        for (Cookie cookie : cookies)
        {
            if (CEConstants.LTPA_TOKEN_COOKIE_NAME.equals(cookie.name))
            {
                return cookie.value;
            }
        }
        return null;
    }
}
