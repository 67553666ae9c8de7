/*
 * Stores a purchase intention as a new intends row once contact name, number and product codes are
 * given.
 */
package server.legacy;

import com.google.gson.JsonObject;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.ProductService. */
public final class ProductService {
    private ProductService() {
    }

    /** stores the signed-in user's purchase intention: contact name and number, text, product codes */
    public static JsonObject submitIntend(Req req) {
        JsonObject user = req.signedIn();
        String products = req.get("products", "");
        if (req.get("userName", "").trim().isEmpty() || req.get("connectNum", "").trim().isEmpty() || products.isEmpty()) {
            throw new Json.Refusal("请填写联系人、联系电话并选择产品");
        }
        JsonObject row = new JsonObject();
        row.addProperty("INTEND_ID", req.data.nextId("intends", "INTEND_ID"));
        row.addProperty("USER_ID", Data.text(user, "USER_ID"));
        row.addProperty("USER_NAME", req.get("userName").trim());
        row.addProperty("CONNECT_NUM", req.get("connectNum").trim());
        row.addProperty("INTENT_INFO", req.get("intentInfo", ""));
        row.addProperty("PRODUCTS", products);
        req.data.table("intends").add(row);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "提交成功");
        return answer;
    }
}
