/* Stand-in for the host platform's logger factory: logs to stderr. */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return (message, t) -> System.err.println("ERROR " + type.getName() + " - " + message);
    }
}
