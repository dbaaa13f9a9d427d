/* Stand-in for the host platform's product-line check: the host data's "xingKongProductLine". */
package kd.bos.openapi.base.util;

import standin.HostData;

public class ProductLineUtil {

    public static boolean isXingKongProductLine() {
        return HostData.get().getBooleanValue("xingKongProductLine");
    }
}
