/* Stand-in for the host platform's request context: reads the host data's "context" section. */
package kd.bos.context;

import standin.HostData;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public String getAccountId() {
        return HostData.section("context").getString("accountId");
    }

    public String getUserName() {
        return HostData.section("context").getString("userName");
    }
}
