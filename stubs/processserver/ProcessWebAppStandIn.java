// Stand-in for the process server's web applications in the host (the process portal, the process application runtime): answers a request forwarded to it with a plain HTML page that names the page asked for and lists the request's parameters.
package processserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WEB-INF/jetty-env.xml serves one at each of the contexts {context root}/portal and {context root}/teamworks
 * of the host, where the workplace servlets forward the audit history, the process diagram and process pages.
 */
public class ProcessWebAppStandIn extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String page = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>" + escape(request.getContextPath() + page) + "</title></head><body>");
        out.println("<p>Page " + escape(page) + " of " + escape(request.getContextPath()) + ", with the parameters:</p><ul>");
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet())
        {
            for (String value : parameter.getValue())
            {
                out.println("<li>" + escape(parameter.getKey()) + "=" + escape(value) + "</li>");
            }
        }
        out.println("</ul></body></html>");
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
