/*
 * Stand-in for the host platform's storage: every stand-in keeps its state in this one in-memory
 * JSON document (context, product line, MC parameters, common config, entity rows, gateway apps
 * and caches). The stand-in host loads it from a file and writes it back; tests set it directly.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 宿主数据（替身）
 */
public final class HostData {

    private static JSONObject data = new JSONObject();

    private HostData() {
    }

    public static JSONObject get() {
        return data;
    }

    public static void set(JSONObject hostData) {
        data = hostData;
    }

    /**
     * 取对象节点，不存在时创建
     */
    public static JSONObject section(String key) {
        return section(data, key);
    }

    /**
     * 取 parent 下的对象节点，不存在时创建
     */
    public static JSONObject section(JSONObject parent, String key) {
        JSONObject section = parent.getJSONObject(key);
        if (section == null) {
            section = new JSONObject();
            parent.put(key, section);
        }
        return section;
    }

    /**
     * 取实体行数组，不存在时创建
     */
    public static JSONArray rows(String entityName) {
        JSONArray rows = data.getJSONArray(entityName);
        if (rows == null) {
            rows = new JSONArray();
            data.put(entityName, rows);
        }
        return rows;
    }
}
