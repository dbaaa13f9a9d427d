/* Stand-in for the host platform's common-config store: the host data's "commonconfig" {type: {key: value}}. */
package kd.bos.openapi.base.util;

import com.alibaba.fastjson.JSONObject;

import standin.HostData;

public class CommonConfigUtil {

    public static String getValue(int type, String key) {
        JSONObject values = HostData.section("commonconfig").getJSONObject(String.valueOf(type));
        return values == null ? null : values.getString(key);
    }

    public static void setValue(int type, String key, String value) {
        HostData.section(HostData.section("commonconfig"), String.valueOf(type)).put(key, value);
    }
}
