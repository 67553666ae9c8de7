package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/**
 * Legacy calls of net.InvitationApi: the job posts of data.json's invitations (CP_ID the company's;
 * status "0" 新建, "-1" 审核未通过, "1" 招聘中, "2" 结束招聘).
 */
public final class InvitationApi {
    private static final String[] FIELDS = {"name", "type", "address", "province", "city", "person", "tell", "email",
        "jobName", "area", "recruit_num", "education", "wage", "age", "detail"};

    private InvitationApi() {
    }

    /** one page of the company's posts whose job name contains jobName, latest first */
    public static JsonObject getInvitationList(Req req) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : req.data.where("invitations", "CP_ID", Data.text(req.signedIn(), "CP_ID"))) {
            if (Data.text(post, "jobName").contains(req.get("jobName", ""))) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparing((JsonObject post) -> Data.text(post, "pubDate")).reversed());
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", posts.size());
        answer.add("invitaionManageList", Json.array(counted(req, ApiClient.page(req, posts))));
        return answer;
    }

    /** the post of jobId */
    public static JsonObject getInvitationDetail(Req req) {
        req.signedIn();
        JsonObject post = req.data.one("invitations", "jobId", req.get("jobId"));
        if (post == null) {
            throw new Json.Refusal("该招聘信息不存在");
        }
        JsonObject answer = Json.legacy();
        answer.add("invitationInfo", counted(req, Collections.singletonList(post)).get(0));
        return answer;
    }

    /** the company's new values of its post jobId */
    public static JsonObject updateInvitation(Req req) {
        JsonObject post = own(req, req.get("jobId")).get(0);
        for (String field : FIELDS) {
            post.addProperty(field, req.get(field, ""));
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "招聘信息修改成功");
        return answer;
    }

    /** ends the recruiting of the company's posts jobIds (comma-separated) */
    public static JsonObject updateInvitationStatus(Req req) {
        for (JsonObject post : own(req, req.get("jobIds"))) {
            post.addProperty("status", "2");
        }
        return Json.legacy();
    }

    /** deletes the company's posts jobIds (comma-separated) */
    public static JsonObject deleteInvitation(Req req) {
        for (JsonObject post : own(req, req.get("jobIds"))) {
            req.data.table("invitations").remove(post);
        }
        return Json.legacy();
    }

    /** the posts, each with its applyCount: the applies to it */
    private static List<JsonObject> counted(Req req, List<JsonObject> posts) {
        for (JsonObject post : posts) {
            post.addProperty("applyCount", req.data.where("applies", "jobId", Data.text(post, "jobId")).size());
        }
        return posts;
    }

    /** the posts of these ids, each the caller's company's, or a refusal */
    private static List<JsonObject> own(Req req, String jobIds) {
        String company = Data.text(req.signedIn(), "CP_ID");
        List<JsonObject> posts = new ArrayList<>();
        for (String id : (jobIds == null ? "" : jobIds).split(",")) {
            JsonObject post = req.data.one("invitations", "jobId", id.trim());
            if (post == null || !company.equals(Data.text(post, "CP_ID"))) {
                throw new Json.Refusal("请选择本公司的招聘信息");
            }
            posts.add(post);
        }
        return posts;
    }
}
