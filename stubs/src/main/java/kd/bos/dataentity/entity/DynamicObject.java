/* Stand-in for the host platform's entity row: the values of one row of a named entity. */
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.JSONObject;

public class DynamicObject {

    private final String entityName;
    private final JSONObject values;

    public DynamicObject(String entityName, JSONObject values) {
        this.entityName = entityName;
        this.values = values;
    }

    public String getEntityName() {
        return entityName;
    }

    public JSONObject getValues() {
        return values;
    }

    public Object get(String property) {
        return values.get(property);
    }

    public String getString(String property) {
        Object value = values.get(property);
        return value == null ? null : value.toString();
    }

    public void set(String property, Object value) {
        values.put(property, value);
    }
}
