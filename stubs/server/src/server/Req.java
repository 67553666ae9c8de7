/*
 * Turns one HTTP exchange into a request that handlers read. The constructor does all parsing:
 * query fields first, then a url-encoded or multipart body, so each field's values keep that
 * arrival order. Files of a multipart body go into two maps keyed by field name. Credentials are
 * the last imei and authentication values, checked against Data's users table. signedIn turns a
 * miss into a Refusal, which the server answers with result 0.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: its query and form fields (names as sent, each with all its values in
 * order), the files of a multipart body, and the user its credentials name.
 */
public class Req {
    public final Data data;
    public final String host;
    /**
     * Each name keeps every value it was sent with, so get (first) and last can differ when a
     * field repeats.
     */
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();

    Req(HttpExchange exchange, Data data) throws IOException {
        this.data = data;
        this.host = exchange.getRequestHeaders().getFirst("Host");
        // The query is parsed before the body, so its values stand ahead of any body value of the
        // same name.
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            // Any other non-empty body is read as url-encoded fields, whatever its Content-Type
            // says.
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** the first value of the field, or null */
    public String get(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String get(String name, String otherwise) {
        String value = get(name);
        return value == null ? otherwise : value;
    }

    public int getInt(String name, int otherwise) {
        try {
            // A missing field becomes "", which fails to parse and gives otherwise; trim lets " 12
            // " read as 12.
            return Integer.parseInt(get(name, "").trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** the last value of the field: the one CommonInterceptor appends after a call's own */
    public String last(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** the user whose name and password hash the request carries (imei, authentication), or null */
    public JsonObject user() {
        // The imei value serves as the sign-in code; Data.user gives null for a null or empty code
        // or a hash that does not match.
        return data.user(last("imei"), last("authentication"));
    }

    /** the signed-in user, or a refusal */
    public JsonObject signedIn() {
        JsonObject user = user();
        if (user == null) {
            throw new Json.Refusal("用户名或密码错误");
        }
        return user;
    }

    /** an absolute address of this server for a path such as files/x.apk */
    public String url(String path) {
        // Uses the Host header as the client sent it, so the address carries the host and port the
        // client reached.
        return "http://" + host + "/" + path;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' gives the field an empty value: "a&b=1" yields a="" and b="1".
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            add(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes pass the split unchanged;
        // text fields and file names are then re-read as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            // Drops the CRLF before the next boundary: for "\r\nhead\r\n\r\nabc\r\n" the content
            // is "abc"; Math.max keeps a very short part from giving an end before its start.
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            // A later file under the same field name replaces the earlier one.
            if (fileName != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
            }
        }
    }

    private static String attribute(String head, String key) {
        // The leading space or semicolon keeps key "name" from matching inside filename="...".
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        // Skips the separator, the key, '=' and the opening quote: 1 + 4 + 2 = 7 characters for
        // "name".
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
