package server.aspx;

import com.google.gson.JsonObject;

import server.Data;
import server.Json;
import server.Req;

/** AppSysInfo.aspx: sign-in (SI01) and password change (SI02). */
public final class SI {
    /** MD5 of the empty string: what the app sends for an empty password field */
    static final String EMPTY_HASH = "d41d8cd98f00b204e9800998ecf8427e";

    private SI() {
    }

    public static JsonObject SI01(Req req) {
        JsonObject user = req.data.user(req.get("imei"), req.get("authentication"));
        if (user == null) {
            return Json.error("用户名或密码错误");
        }
        user.addProperty("REGISTRATION_ID", req.get("Registrationid", ""));
        JsonObject answer = Json.ok();
        answer.add("UserInfo", userInfo(req, user));
        return answer;
    }

    public static JsonObject SI02(Req req) {
        JsonObject user = req.data.user(req.get("imei"), req.get("authentication"));
        if (user == null) {
            return Json.error("原密码错误");
        }
        String password = req.get("qtval", "");
        if (password.equals(EMPTY_HASH)) {
            return Json.error("新密码不能为空");
        }
        if (!password.equals(req.get("qtval1"))) {
            return Json.error("两次输入的新密码不一致");
        }
        user.addProperty("PASSWORD", password);
        JsonObject answer = Json.ok();
        answer.add("UserInfo", userInfo(req, user));
        return answer;
    }

    /** the UserInfo block: the user's fields (the logo as an address), with its company's and department's names */
    static JsonObject userInfo(Req req, JsonObject user) {
        Data data = req.data;
        JsonObject info = new JsonObject();
        for (String field : new String[]{"USER_ID", "CODE", "USER_NAME", "CP_ID", "DEPT_ID", "MB", "TEL", "ROLETYPE"}) {
            info.add(field, user.get(field));
        }
        info.addProperty("LOGO", req.url(Data.text(user, "LOGO")));
        JsonObject company = data.one("companies", "CP_ID", Data.text(user, "CP_ID"));
        info.addProperty("CP_NAME", company == null ? null : Data.text(company, "CP_NAME"));
        JsonObject dept = data.one("depts", "DEPT_ID", Data.text(user, "DEPT_ID"));
        info.addProperty("DEPT_NAME", dept == null ? null : Data.text(dept, "DEPT_NAME"));
        return info;
    }
}
