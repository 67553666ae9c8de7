package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/**
 * Legacy calls of net.ApiClient2: the user's questions to the service centre and its answers, the
 * chats table (MSG_TYPE 1 the user's, 2 the centre's; INFO_TYPE 1 text, 2 voice; BUSINESS_TYPE the
 * category). A message's id is its place in the table. These answers carry result 0 for success
 * (as ConsultActivity reads them), 1 with a remark for a refusal.
 */
public final class ApiClient2 {
    private ApiClient2() {
    }

    /**
     * The user's latest pageSize messages, or with formerId the pageSize messages before that one,
     * oldest first; totalCnt: all the user's messages. No messages: no messageList.
     */
    public static JsonObject loadMessageList(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return answer(1, "用户名或密码错误");
        }
        String formerId = req.get("formerId", "");
        List<JsonObject> chats = req.data.rows("chats"), messages = new ArrayList<>();
        int total = 0;
        for (int id = 1; id <= chats.size(); id++) {
            JsonObject chat = chats.get(id - 1);
            if (!Data.text(user, "USER_ID").equals(Data.text(chat, "USER_ID"))) {
                continue;
            }
            total++;
            if (!formerId.isEmpty() && id >= Long.parseLong(formerId)) {
                continue;
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            message.addProperty("sendTime", Data.text(chat, "CREATE_DATE"));
            message.addProperty("senderType", Data.text(chat, "MSG_TYPE"));
            message.addProperty("messageType", Data.text(chat, "INFO_TYPE"));
            message.addProperty("content", Data.text(chat, "INFO_CONTENT"));
            message.addProperty("duration", Data.text(chat, "RECO_TIME"));
            messages.add(message);
        }
        JsonObject answer = answer(0, "成功");
        answer.addProperty("totalCnt", total);
        if (!messages.isEmpty()) {
            answer.add("messageList", Json.array(messages.subList(Math.max(0, messages.size() - req.getInt("pageSize", 10)), messages.size())));
        }
        return answer;
    }

    /**
     * Stores the user's message: text (messageType 1) or a voice note (2: content its file name,
     * voice the recording in Base64, duration in seconds), with its category: 1 business, 2
     * system, 3 electricity.
     */
    public static JsonObject sendMessage(Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return answer(1, "用户名或密码错误");
        }
        String category = req.get("category", ""), messageType = req.get("messageType", ""), content = req.get("content", "").trim();
        if (!category.matches("[123]")) {
            return answer(1, "请选择问题类别");
        }
        if (content.isEmpty() || !messageType.matches("[12]") || messageType.equals("2") && req.get("voice", "").isEmpty()) {
            return answer(1, "消息内容不能为空");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("USER_ID", Data.text(user, "USER_ID"));
        chat.addProperty("INFO_CONTENT", content);
        chat.addProperty("MSG_TYPE", 1);
        chat.addProperty("INFO_TYPE", Integer.parseInt(messageType));
        chat.addProperty("BUSINESS_TYPE", Integer.parseInt(category));
        chat.addProperty("CREATE_DATE", ApiClient.now());
        chat.addProperty("RECO_TIME", messageType.equals("2") ? req.get("duration", "0") : "0");
        if (messageType.equals("2")) {
            chat.addProperty("VOICE", req.get("voice"));
        }
        req.data.table("chats").add(chat);
        return answer(0, "发送成功");
    }

    private static JsonObject answer(int result, String remark) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("remark", remark);
        return answer;
    }
}
