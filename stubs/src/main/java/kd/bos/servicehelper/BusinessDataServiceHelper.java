/* Stand-in for the host platform's data loader: reads entity rows from the host data. */
package kd.bos.servicehelper;

import java.util.Arrays;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.HostData;

public class BusinessDataServiceHelper {

    /**
     * 返回满足全部条件的第一行的副本，没有则返回 null
     */
    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        for (Object row : HostData.rows(entityName)) {
            JSONObject values = (JSONObject) row;
            if (Arrays.stream(filters).allMatch(filter -> filter.test(values))) {
                return new DynamicObject(entityName, (JSONObject) values.clone());
            }
        }
        return null;
    }
}
