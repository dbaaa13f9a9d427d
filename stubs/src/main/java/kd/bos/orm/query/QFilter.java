/* Stand-in for the host platform's query filter: an equality condition on one property. */
package kd.bos.orm.query;

import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

public class QFilter {

    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        if (!"=".equals(cp)) {
            throw new UnsupportedOperationException("Only '=' is supported: " + cp);
        }
        this.property = property;
        this.value = value;
    }

    /**
     * 行是否满足条件（按文本比较）
     */
    public boolean test(JSONObject row) {
        Object rowValue = row.get(property);
        return rowValue != null && value != null && Objects.equals(rowValue.toString(), value.toString());
    }
}
