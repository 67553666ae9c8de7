/*
 * Signs a user in by matching the name and the zero-padded lowercase hex MD5 of the typed
 * password, returning the user's code, hash, role and company.
 */
package server.legacy;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import server.Data;
import server.Json;
import server.Req;

/** The legacy sign-in. */
public final class RequestSender {
    private RequestSender() {
    }

    /**
     * user and password as typed: the credentials later calls carry (the user's code and password
     * hash, as imei and authentication), the role and the company.
     */
    public static JsonObject send(Req req) {
        JsonObject user = req.data.user(req.get("user"), md5(req.get("password", "")));
        if (user == null) {
            throw new Json.Refusal("用户名或密码错误");
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("userEncoded", Data.text(user, "CODE"));
        answer.addProperty("passwordEncoded", Data.text(user, "PASSWORD"));
        answer.addProperty("role", Data.text(user, "ROLETYPE"));
        answer.addProperty("companyId", Data.text(user, "CP_ID"));
        JsonObject company = req.data.one("companies", "CP_ID", Data.text(user, "CP_ID"));
        answer.addProperty("companyName", company == null ? "" : Data.text(company, "CP_NAME"));
        answer.addProperty("tel", Data.text(user, "MB"));
        return answer;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
