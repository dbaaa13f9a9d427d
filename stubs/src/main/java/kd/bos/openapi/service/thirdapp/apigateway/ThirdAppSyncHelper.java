/* Stand-in for the application sync: copies a row of the host data's "external_third_app" into "third_app". */
package kd.bos.openapi.service.thirdapp.apigateway;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ThirdAppSyncHelper {

    /**
     * 按编码同步外部第三方应用，找不到返回 null
     */
    public static DynamicObject syncThirdAppByExternalCode(String number) {
        DynamicObject external = BusinessDataServiceHelper
                .loadSingle("external_third_app", new QFilter[] { new QFilter("number", "=", number) });
        if (external == null) {
            return null;
        }
        JSONObject values = external.getValues();
        values.remove("id");
        DynamicObject thirdApp = new DynamicObject("third_app", values);
        SaveServiceHelper.save(new DynamicObject[] { thirdApp });
        return thirdApp;
    }
}
