// Stand-in for the workflow engine's component context (filenet.vw.server): who a workflow component operation runs for.
package filenet.vw.server;

import javax.security.auth.Subject;

/**
 * The context that the engine sets on the thread of a component operation (such as a case
 * operation): the content repository URI, the connection point and the user's subject.
 */
public final class CMPEUserContext {

    private static final ThreadLocal<String> CE_URI = new InheritableThreadLocal<String>();
    private static final ThreadLocal<String> CONNECTION_POINT = new InheritableThreadLocal<String>();
    private static final ThreadLocal<Subject> SUBJECT = new InheritableThreadLocal<Subject>();

    private CMPEUserContext() {
    }

    public static void setCEURI(String uri) {
        CE_URI.set(uri);
    }

    public static void setConnectionPoint(String connectionPoint) {
        CONNECTION_POINT.set(connectionPoint);
    }

    public static void setSubject(Subject subject) {
        SUBJECT.set(subject);
    }

    public static String currentCEURI() {
        return CE_URI.get();
    }

    public static String currentConnectionPoint() {
        return CONNECTION_POINT.get();
    }

    /** The subject set for this thread; null outside a component operation. */
    public static Subject currentSubject() {
        return SUBJECT.get();
    }
}
