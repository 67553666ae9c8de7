package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The stand-in's data: named tables of JSON rows, read from data.json and then kept in memory. */
public class Data {
    public final JsonObject root;
    /** the files the app sent, by name, served under files/ */
    public final Map<String, byte[]> files = new HashMap<>();

    private Data(JsonObject root) {
        this.root = root;
    }

    static Data load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Data(new JsonParser().parse(in).getAsJsonObject());
        }
    }

    /** the rows of a table (a live list: added rows are kept) */
    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(name)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** the rows of a table whose field equals the value */
    public List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(name)) {
            if (Objects.equals(text(row, field), value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** the first row whose field equals the value, or null */
    public JsonObject one(String name, String field, String value) {
        List<JsonObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** a new id for a table: one more than the largest numeric id in the field */
    public String nextId(String name, String field) {
        long max = 0;
        for (JsonObject row : rows(name)) {
            try {
                max = Math.max(max, Long.parseLong(text(row, field)));
            } catch (NumberFormatException e) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    /** the user with this sign-in name and password hash, or null */
    public JsonObject user(String code, String passwordHash) {
        JsonObject user = one("users", "CODE", code);
        return user != null && code != null && !code.isEmpty()
                && Objects.equals(text(user, "PASSWORD"), passwordHash) ? user : null;
    }

    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
