package server.aspx;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** AppFunctionInfo.aspx, the chat with the service centre. */
public final class II {
    private II() {
    }

    /** the user's chat items, newest page first (qtpindex from 1, qtpsize), each page oldest first */
    public static JsonObject II02(Req req) {
        List<JsonObject> items = new ArrayList<>(req.data.where("chats", "USER_ID", Data.text(req.signedIn(), "USER_ID")));
        items.sort((a, b) -> Data.text(b, "CREATE_DATE").compareTo(Data.text(a, "CREATE_DATE")));
        JsonObject answer = Json.page(items, req.getInt("qtpindex", 1), req.getInt("qtpsize", 10));
        List<JsonObject> page = new ArrayList<>();
        answer.getAsJsonArray("table1").forEach(row -> page.add(row.getAsJsonObject()));
        Collections.reverse(page);
        answer.add("table1", Json.array(page));
        return answer;
    }
}
