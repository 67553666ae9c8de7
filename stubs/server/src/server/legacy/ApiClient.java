package server.legacy;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.ApiClient and api.ApiClient. */
public final class ApiClient {
    private static final Random RANDOM = new Random();

    private ApiClient() {
    }

    /** issues a 4-digit verification code for a phone number not yet registered (as if sent by SMS) */
    public static JsonObject getValidateCode(Req req) {
        String phone = req.get("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Json.Refusal("手机号码格式不正确");
        }
        refuseRegistered(req, phone);
        JsonObject old = req.data.one("validateCodes", "PHONE", phone);
        if (old != null) {
            req.data.table("validateCodes").remove(old);
        }
        JsonObject row = new JsonObject();
        row.addProperty("PHONE", phone);
        row.addProperty("CODE", String.format("%04d", RANDOM.nextInt(10000)));
        row.addProperty("CREATE_TIME", now());
        req.data.table("validateCodes").add(row);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "验证码已发送");
        return answer;
    }

    /** registers the phone number as a user (its code and phone) when the code is the one issued to it */
    public static JsonObject register(Req req) {
        String phone = req.get("phone", "");
        JsonObject issued = req.data.one("validateCodes", "PHONE", phone);
        if (issued == null || !Data.text(issued, "CODE").equals(req.get("code"))) {
            throw new Json.Refusal("验证码错误");
        }
        refuseRegistered(req, phone);
        req.data.table("validateCodes").remove(issued);
        JsonObject user = new JsonObject();
        user.addProperty("USER_ID", req.data.nextId("users", "USER_ID"));
        user.addProperty("CODE", phone);
        user.addProperty("PASSWORD", RequestSender.md5(req.get("password", "")));
        user.addProperty("USER_NAME", phone);
        user.addProperty("CP_ID", "0");
        user.addProperty("MB", phone);
        user.addProperty("ROLETYPE", 1);
        user.addProperty("REGISTER_FROM", req.get("registerFrom", ""));
        req.data.table("users").add(user);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "注册成功");
        return answer;
    }

    private static void refuseRegistered(Req req, String phone) {
        if (req.data.one("users", "MB", phone) != null || req.data.one("users", "CODE", phone) != null) {
            throw new Json.Refusal("该手机号已注册");
        }
    }

    /** keeps the signed-in user's photos of the identity card (idCard) and certificate (certificate) */
    public static JsonObject uploadCertificates(Req req) {
        JsonObject user = req.signedIn();
        if (!req.files.containsKey("idCard") || !req.files.containsKey("certificate")) {
            throw new Json.Refusal("请上传身份证和电工证照片");
        }
        for (String kind : new String[]{"idCard", "certificate"}) {
            JsonObject row = new JsonObject();
            row.addProperty("USER_ID", Data.text(user, "USER_ID"));
            row.addProperty("KIND", kind);
            row.addProperty("FILE_NAME", req.fileNames.get(kind));
            row.addProperty("SIZE", req.files.get(kind).length);
            req.data.table("certificates").add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "上传成功");
        return answer;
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
