/*
 * Stand-in for the API gateway: its apps are the host data's "gateway" {gatewayappid: {appsecret,
 * identity, modifier}}.
 */
package kd.bos.openapi.service.thirdapp.apigateway;

import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.Tuple;
import kd.bos.openapi.service.thirdapp.apigateway.common.KDAPIGateWayException;
import standin.HostData;

public class APIGatewayHelper {

    /**
     * 校验当前 appSecret 后为网关应用生成新的 identity 和 appSecret
     *
     * @return (identity, appSecret)
     */
    public static Tuple<String, String> appGenerateToken(String appSecret, String gatewayAppId, String operator) {
        JSONObject app = HostData.section("gateway").getJSONObject(gatewayAppId);
        if (app == null) {
            throw new KDAPIGateWayException("Unknown gateway app " + gatewayAppId, "网关应用 " + gatewayAppId + " 不存在");
        }
        if (!app.getString("appsecret").equals(appSecret)) {
            throw new KDAPIGateWayException("appsecret mismatch for " + gatewayAppId, "网关应用 " + gatewayAppId + " 的 appsecret 不匹配");
        }
        String identity = UUID.randomUUID().toString();
        String newAppSecret = UUID.randomUUID().toString().replace("-", "");
        app.put("identity", identity);
        app.put("appsecret", newAppSecret);
        app.put("modifier", operator);
        return new Tuple<>(identity, newAppSecret);
    }
}
