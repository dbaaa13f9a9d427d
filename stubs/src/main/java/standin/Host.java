/*
 * Stand-in for the host platform that loads open-API controllers: it serves ThirdAppServiceController
 * over HTTP on 127.0.0.1, routed by the controller's own @ApiMapping/@ApiGetMapping annotations, with
 * the host data loaded from a JSON file and written back after each call.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.thirdapp.api.ThirdAppServiceController;

/**
 * 替身宿主：用法 Host &lt;数据文件&gt; &lt;端口&gt;
 */
public final class Host {

    private Host() {
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Path.of(args[0]);
        HostData.set(JSON.parseObject(Files.readString(dataFile)));
        Object controller = new ThirdAppServiceController();
        String basePath = controller.getClass().getAnnotation(ApiMapping.class).value();
        Map<String, Method> routes = new HashMap<>();
        for (Method method : controller.getClass().getMethods()) {
            ApiGetMapping mapping = method.getAnnotation(ApiGetMapping.class);
            if (mapping != null) {
                routes.put(basePath + mapping.value(), method);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            Method method = routes.get(exchange.getRequestURI().getPath());
            if (method == null || !"GET".equals(exchange.getRequestMethod())) {
                respond(exchange, 404, "Not Found");
                return;
            }
            Object result;
            try {
                result = invoke(controller, method, parseQuery(exchange.getRequestURI().getRawQuery()));
            } catch (ReflectiveOperationException e) {
                respond(exchange, 500, e.toString());
                return;
            }
            respond(exchange, 200, JSON.toJSONString(result, SerializerFeature.WriteMapNullValue));
            Files.writeString(dataFile, JSON.toJSONString(HostData.get(), SerializerFeature.PrettyFormat));
        });
        server.start();
        System.out.println("Serving " + routes.keySet() + " on http://127.0.0.1:" + args[1]);
    }

    private static Object invoke(Object controller, Method method, Map<String, String> query) throws ReflectiveOperationException {
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            String value = query.get(parameters[i].getName());
            if (parameters[i].isAnnotationPresent(NotNull.class) && (value == null || value.isEmpty())) {
                return CustomApiResult.fail("PARAM_REQUIRED", "Parameter " + parameters[i].getName() + " is required.");
            }
            values[i] = value;
        }
        return method.invoke(controller, values);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
