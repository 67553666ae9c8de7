/*
 * Stand-in for the app's server, which can't be had: plain Java on the JDK's HTTP server and Gson,
 * started in-process by the launcher and the tests on a free loopback port. Its data comes from
 * stubs/server/data.json and lives in memory, so what the app submits shows in later answers of the
 * same server.
 *
 * Pages: /AppSysInfo.aspx, /AppFunctionInfo.aspx and /APPMobileVersionInfo.aspx answer by gnid: the
 * static method named like the gnid (SI01) in the class of server.aspx named by its two letters (SI).
 * The legacy screens' calls, POST /<ClassName>/<methodName> with form fields, are answered by the
 * static method methodName of server.legacy.ClassName. /files/<name> serves a file the app sent, or one of
 * stubs/server/files,
 * /reports/report-<ID>.html or .doc a report of data.json (server.aspx.EF.report).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    static final Path HOME = Paths.get(System.getProperty("basedir", "."), "stubs", "server");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    public final Data data;
    /** requests answered so far: the launcher waits until this stops moving */
    public final AtomicInteger requests = new AtomicInteger();

    public StandInServer() throws IOException {
        data = Data.load(HOME.resolve("data.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange, data);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && data.files.containsKey(path.substring(7))) {
                send(exchange, 200, "application/octet-stream", data.files.get(path.substring(7)));
                return;
            }
            if (path.startsWith("/files/")) {
                sendFile(exchange, HOME.resolve("files").resolve(path.substring(7).replace("/", "")));
                return;
            }
            if (path.startsWith("/reports/")) {
                String page = server.aspx.EF.report(data, path.substring(9));
                send(exchange, page == null ? 404 : 200, path.endsWith(".doc") ? "application/msword" : "text/html; charset=utf-8",
                        page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (data) {
                answer = answer(req, path.substring(1).split("/"));
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            requests.incrementAndGet();
        }
    }

    private JsonObject answer(Req req, String[] parts) {
        if (parts.length == 1 && parts[0].endsWith(".aspx")) {
            String gnid = req.get("gnid", "");
            if (gnid.length() < 2) {
                return Json.error("缺少功能号");
            }
            if (!"APPMobileVersionInfo.aspx".equals(parts[0]) && !gnid.equals("SI01") && req.user() == null) {
                return Json.error("用户名或密码错误");
            }
            return call("server.aspx." + gnid.substring(0, 2), gnid, req);
        }
        if (parts.length == 2) {
            // legacy answers are flat: a refusal's result and remark stand at the top
            JsonObject answer = call("server.legacy." + parts[0], parts[1], req);
            return answer.has("Results") ? answer.getAsJsonObject("Results") : answer;
        }
        return Json.error("未知的请求");
    }

    private static JsonObject call(String className, String methodName, Req req) {
        Method method;
        try {
            method = Class.forName(className).getMethod(methodName, Req.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return Json.error("未知的功能：" + methodName);
        }
        try {
            return (JsonObject) method.invoke(null, req);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Json.Refusal) {
                return Json.error(e.getCause().getMessage());
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                    Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            while (in.read() != -1) {
                // drain what the client sent
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            out.write(body);
        }
    }
}
