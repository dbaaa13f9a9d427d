/* Stand-in for the host platform's typed cache: removes key "<type>:<accountId>:<key>" of the host data's "cache". */
package kd.bos.openapi.common.util;

import standin.HostData;

public class CacheUtil {

    public static void removeCacheByKey(String type, String key, String accountId) {
        HostData.section("cache").remove(type + ":" + accountId + ":" + key);
    }
}
