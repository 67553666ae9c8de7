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

    /**
     * the user's new chat item, stored with the answer's time: the text qtval1, or the file part qtval1
     * (a voice note of qtval seconds) kept by the server under files/ and named by its address
     */
    public static JsonObject II01(Req req) {
        byte[] file = req.files.get("qtval1");
        String content = req.get("qtval1", "").trim();
        if (file == null && content.isEmpty()) {
            throw new Json.Refusal("内容不能为空");
        }
        if (file != null) {
            String name = req.fileNames.get("qtval1");
            name = "chat" + (req.data.table("chats").size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            req.data.files.put(name, file);
            content = req.url("files/" + name);
        }
        JsonObject answer = Json.ok();
        JsonObject row = new JsonObject();
        row.addProperty("USER_ID", Data.text(req.signedIn(), "USER_ID"));
        row.addProperty("INFO_CONTENT", content);
        row.addProperty("MSG_TYPE", 1);
        row.addProperty("INFO_TYPE", req.getInt("qtkey", 1));
        row.addProperty("BUSINESS_TYPE", req.getInt("qtkey1", 1));
        row.add("CREATE_DATE", answer.getAsJsonObject("Results").get("createtm"));
        row.addProperty("RECO_TIME", req.get("qtval", "0"));
        req.data.table("chats").add(row);
        return answer;
    }
}
