package server.legacy;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.ApiClient and api.ApiClient. */
public final class ApiClient {
    private ApiClient() {
    }

    /** stores the signed-in user's appraisal (content, score of stars) */
    public static JsonObject saveAppraise(Req req) {
        JsonObject user = req.signedIn();
        String content = req.get("content", "").trim();
        if (content.isEmpty()) {
            throw new Json.Refusal("评价内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("APPRAISE_ID", req.data.nextId("appraisals", "APPRAISE_ID"));
        row.addProperty("USER_ID", Data.text(user, "USER_ID"));
        row.addProperty("CONTENT", content);
        row.addProperty("SCORE", req.getInt("score", 0));
        row.addProperty("CREATE_TIME", now());
        req.data.table("appraisals").add(row);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "评价成功");
        return answer;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
