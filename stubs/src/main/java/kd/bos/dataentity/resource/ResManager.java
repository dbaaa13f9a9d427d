/* Stand-in for the host platform's resource manager: formats the default text, no translations. */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return String.format(text, args);
    }
}
