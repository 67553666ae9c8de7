package server.aspx;

import com.google.gson.JsonObject;

import server.Data;
import server.Json;
import server.Req;

/** AppFunctionInfo.aspx: the purchase intention (意向留言) of the product pages. */
public final class PI {
    private PI() {
    }

    /** stores the intention: phone qtkey, name qtkey1, product types QTVAL ("a|b"), message qtval1 */
    public static JsonObject PI01(Req req) {
        String tel = req.get("qtkey", "").trim();
        String types = req.get("QTVAL", "");
        String message = req.get("qtval1", "").trim();
        if (tel.isEmpty()) {
            throw new Json.Refusal("请填写联系电话");
        }
        if (types.isEmpty() && message.isEmpty()) {
            throw new Json.Refusal("请选择产品或填写留言");
        }
        JsonObject answer = Json.ok();
        JsonObject row = new JsonObject();
        row.addProperty("FEEDBACK_ID", req.data.nextId("feedbacks", "FEEDBACK_ID"));
        row.addProperty("USER_ID", Data.text(req.signedIn(), "USER_ID"));
        row.addProperty("TEL", tel);
        row.addProperty("NAME", req.get("qtkey1", "").trim());
        row.addProperty("TYPES", types);
        row.addProperty("MESSAGE", message);
        row.add("CREATE_DATE", answer.getAsJsonObject("Results").get("createtm"));
        req.data.table("feedbacks").add(row);
        answer.getAsJsonObject("Results").addProperty("remark", "提交成功，我们会尽快与您联系");
        return answer;
    }
}
