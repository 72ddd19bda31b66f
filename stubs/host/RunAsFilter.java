// Stand-in for the application server's part as host (its web security): runs each request of a signed-on user as that user's JAAS subject, which carries the user's single-sign-on token for the process server.
package host;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import processserver.ProcessServerStandIn;

/**
 * Registered by WEB-INF/jetty-env.xml. After Jetty has signed the user on, the rest of the request
 * runs inside Subject.doAs of the user's subject (WSSubject.getRunAsSubject and UserContext find it);
 * a request of no signed-on user runs as no one.
 */
public class RunAsFilter implements Filter
{
    private final Map<String, Subject> subjects = new ConcurrentHashMap<String, Subject>();

    /**
     * The subject that the host runs a user's requests as: the user's principal and, among its public
     * credentials, the single-sign-on cookie LtpaToken2 that signs the user on to the process server.
     */
    public static Subject subject(Principal user)
    {
        Subject subject = new Subject();
        subject.getPrincipals().add(user);
        subject.getPublicCredentials().add(new Cookie("LtpaToken2", ProcessServerStandIn.signOn(user.getName())));
        subject.setReadOnly();
        return subject;
    }

    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        Principal user = ((HttpServletRequest) request).getUserPrincipal();
        if (user == null)
        {
            chain.doFilter(request, response);
            return;
        }
        try
        {
            Subject.doAs(subjects.computeIfAbsent(user.getName(), name -> subject(user)), (PrivilegedExceptionAction<Void>) () -> {
                chain.doFilter(request, response);
                return null;
            });
        }
        catch (PrivilegedActionException e)
        {
            if (e.getCause() instanceof IOException)
            {
                throw (IOException) e.getCause();
            }
            throw (ServletException) e.getCause();
        }
    }

    public void destroy()
    {
    }
}
