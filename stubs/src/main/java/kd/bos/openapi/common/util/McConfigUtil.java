/* Stand-in for the host platform's tenant MC parameters: the host data's "mc" section. */
package kd.bos.openapi.common.util;

import standin.HostData;

public class McConfigUtil {

    public static String getPropertyByCurrTenant(String key, String defaultValue) {
        String value = HostData.section("mc").getString(key);
        return value == null ? defaultValue : value;
    }
}
