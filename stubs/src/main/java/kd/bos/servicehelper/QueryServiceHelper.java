/* Stand-in for the host platform's query service: the first matching row with the selected fields only. */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(entityName, filters);
        if (row == null) {
            return null;
        }
        JSONObject selected = new JSONObject();
        for (String field : selectFields.split(",")) {
            selected.put(field.trim(), row.get(field.trim()));
        }
        return new DynamicObject(entityName, selected);
    }
}
