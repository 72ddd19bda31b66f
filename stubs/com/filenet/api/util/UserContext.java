// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.util;

import java.security.Principal;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;

import javax.security.auth.Subject;

import com.filenet.api.core.Connection;

/**
 * The caller of a thread: a stack of subjects (the top one is the current user) and a locale (at
 * first the JVM's).
 */
public class UserContext
{
    private static final ThreadLocal<UserContext> CURRENT = new ThreadLocal<UserContext>()
    {
        @Override
        protected UserContext initialValue()
        {
            return new UserContext();
        }
    };

    private final Deque<Subject> subjects = new ArrayDeque<Subject>();
    private Locale locale = Locale.getDefault();

    public static UserContext get()
    {
        return CURRENT.get();
    }

    public static void set(UserContext context)
    {
        CURRENT.set(context);
    }

    /**
     * A subject for the user. There is no directory server behind the stand-in: the password is not
     * checked, and the subject holds one principal of the user's name.
     */
    public static Subject createSubject(Connection connection, String user, String password, String stanza)
    {
        final String name = user;
        Principal principal = new Principal()
        {
            public String getName()
            {
                return name;
            }
        };
        return new Subject(true, new HashSet<Principal>(Collections.singleton(principal)), Collections.emptySet(), Collections.emptySet());
    }

    public void pushSubject(Subject subject)
    {
        this.subjects.push(subject);
    }

    public Subject popSubject()
    {
        return this.subjects.isEmpty() ? null : this.subjects.pop();
    }

    /** The top subject of the stack; with none pushed, the JAAS subject that the container runs the thread as. */
    @SuppressWarnings("removal")
    public Subject getSubject()
    {
        Subject top = this.subjects.peek();
        return top != null ? top : Subject.getSubject(java.security.AccessController.getContext());
    }

    public Locale getLocale()
    {
        return this.locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }
}
