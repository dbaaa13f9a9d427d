/* Stand-in for the host platform's save service: writes rows into the host data. */
package kd.bos.servicehelper.operation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import standin.HostData;

public class SaveServiceHelper {

    /**
     * 按 id 覆盖已有行；没有 id 的行取新 id 后追加
     */
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject entity : dataEntities) {
            JSONArray rows = HostData.rows(entity.getEntityName());
            String id = entity.getString("id");
            if (id == null) {
                long newId = rows.stream().mapToLong(row -> ((JSONObject) row).getLongValue("id")).max().orElse(0) + 1;
                entity.set("id", newId);
            }
            JSONObject copy = (JSONObject) entity.getValues().clone();
            int index = indexOfId(rows, entity.getString("id"));
            if (index < 0) {
                rows.add(copy);
            } else {
                rows.set(index, copy);
            }
        }
    }

    private static int indexOfId(JSONArray rows, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.getJSONObject(i).getString("id"))) {
                return i;
            }
        }
        return -1;
    }
}
