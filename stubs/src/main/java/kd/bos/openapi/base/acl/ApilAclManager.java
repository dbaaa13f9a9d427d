/* Stand-in for the host platform's IP whitelist cache: removes key "ipacl:<id>" of the host data's "cache". */
package kd.bos.openapi.base.acl;

import standin.HostData;

public class ApilAclManager {

    public static void removeIpinfondThirdAppAcl(String thirdAppId) {
        HostData.section("cache").remove("ipacl:" + thirdAppId);
    }
}
