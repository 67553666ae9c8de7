package server.aspx;

import com.google.gson.JsonObject;

import server.Data;
import server.Json;
import server.Req;

/** APPMobileVersionInfo.aspx: the newest app version (VI01). */
public final class VI {
    private VI() {
    }

    public static JsonObject VI01(Req req) {
        JsonObject newest = null;
        for (JsonObject version : req.data.rows("versions")) {
            if (newest == null || compare(Data.text(version, "verCode"), Data.text(newest, "verCode")) > 0) {
                newest = version;
            }
        }
        if (newest == null) {
            return Json.error("没有版本信息");
        }
        JsonObject info = newest.deepCopy();
        info.addProperty("verFilePath", req.url(Data.text(newest, "verFilePath")));
        JsonObject answer = Json.ok();
        answer.add("VerSionInfo", info);
        return answer;
    }

    /** compares dotted version numbers part by part: 3.10 is newer than 3.9 */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
