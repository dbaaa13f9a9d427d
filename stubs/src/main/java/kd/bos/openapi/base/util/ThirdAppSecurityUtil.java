/* Stand-in for the host platform's third-app security caches, kept in the host data's "cache". */
package kd.bos.openapi.base.util;

import standin.HostData;

public class ThirdAppSecurityUtil {

    public static void removeCache(String accountId, String thirdAppId) {
        HostData.section("cache").remove("thirdapp:" + accountId + ":" + thirdAppId);
    }

    public static void removeThirdNumCache(String accountId, String number) {
        HostData.section("cache").remove("thirdappnum:" + accountId + ":" + number);
    }
}
