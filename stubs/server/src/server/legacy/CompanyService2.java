package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.CompanyService2: the signed-in user's leaders (table leaders). */
public final class CompanyService2 {
    private CompanyService2() {
    }

    /** one page (pageIndex from 1, pageSize) of the user's leaders, newest first */
    public static JsonObject getCompanyList(Req req) {
        List<JsonObject> leaders = req.data.where("leaders", "USER_ID", Data.text(req.signedIn(), "USER_ID"));
        Collections.reverse(leaders);
        int size = req.getInt("pageSize", 10), from = (req.getInt("pageIndex", 1) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject leader : leaders.subList(Math.min(from, leaders.size()), Math.min(from + size, leaders.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("companyId", Data.text(leader, "LEADER_ID"));
            row.addProperty("companyName", Data.text(leader, "COMPANY_NAME"));
            row.addProperty("managerName", Data.text(leader, "MANAGER_NAME"));
            row.addProperty("tel", Data.text(leader, "PHONE"));
            row.addProperty("status", Data.text(leader, "STATUS"));
            page.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", leaders.size());
        answer.add("companyList", Json.array(page));
        return answer;
    }

    /** binds the registered user with this phone number as a leader; result 2 when none has it */
    public static JsonObject bindLeader(Req req) {
        JsonObject user = req.signedIn();
        String phone = req.get("phone", "");
        JsonObject leader = req.data.one("users", "MB", phone);
        if (leader == null) {
            JsonObject answer = Json.legacy();
            answer.addProperty("result", 2);
            answer.addProperty("remark", "该主管尚未注册");
            return answer;
        }
        if (Data.text(leader, "USER_ID").equals(Data.text(user, "USER_ID"))) {
            throw new Json.Refusal("不能绑定自己");
        }
        refuseBound(req, user, phone);
        JsonObject company = req.data.one("companies", "CP_ID", Data.text(leader, "CP_ID"));
        add(req, user, phone, Data.text(leader, "USER_NAME"), company == null ? "" : Data.text(company, "CP_NAME"), "1");
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "绑定成功");
        return answer;
    }

    /** the application for a leader not yet registered: phone, managerName, companyName */
    public static JsonObject applyLeader(Req req) {
        JsonObject user = req.signedIn();
        String phone = req.get("phone", "");
        refuseBound(req, user, phone);
        add(req, user, phone, req.get("managerName", ""), req.get("companyName", ""), "0");
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "申请已提交");
        return answer;
    }

    private static void refuseBound(Req req, JsonObject user, String phone) {
        for (JsonObject leader : req.data.where("leaders", "USER_ID", Data.text(user, "USER_ID"))) {
            if (phone.equals(Data.text(leader, "PHONE"))) {
                throw new Json.Refusal("已绑定该主管");
            }
        }
    }

    private static void add(Req req, JsonObject user, String phone, String name, String company, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("LEADER_ID", req.data.nextId("leaders", "LEADER_ID"));
        row.addProperty("USER_ID", Data.text(user, "USER_ID"));
        row.addProperty("PHONE", phone);
        row.addProperty("MANAGER_NAME", name);
        row.addProperty("COMPANY_NAME", company);
        row.addProperty("STATUS", status);
        req.data.table("leaders").add(row);
    }
}
