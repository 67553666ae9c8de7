/*
 * Serves the company's resume calls from the stored tables. It lists a page of the company's
 * applies joined to copies of their resumes, deletes applies by comma-separated resume ids, and
 * shows one resume with its follow count. It also adds at most one follow per user and stores an
 * interview notice that marks the resume as noticed. Bad input ends in a thrown Json.Refusal.
 */
package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/**
 * Legacy calls of common.InterviewApi: the resumes sent to the user's company (its applies),
 * follows and interview notices.
 */
public final class InterviewApi {
    private InterviewApi() {
    }

    /** one page of the resumes the user's company received, each with its apply's colId; result 0 past the last */
    public static JsonObject getResumeList(Req req) {
        List<JsonObject> applies = req.data.where("applies", "cpId", Data.text(req.signedIn(), "CP_ID"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : ApiClient.page(req, applies)) {
            JsonObject row = req.data.one("resumes", "resumeId", Data.text(apply, "resumeId")).deepCopy();
            row.addProperty("colId", Data.text(apply, "colId"));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Json.Refusal("没有更多申请记录");
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", applies.size());
        answer.add("resumeList", Json.array(rows));
        return answer;
    }

    /** deletes the user's company's applies of the resumes resumeId names (comma-separated) */
    public static JsonObject getResumeRemark(Req req) {
        List<String> ids = Arrays.asList(req.get("resumeId", "").split(","));
        String cpId = Data.text(req.signedIn(), "CP_ID");
        int deleted = 0;
        for (JsonObject apply : req.data.where("applies", "cpId", cpId)) {
            if (ids.contains(Data.text(apply, "resumeId"))) {
                req.data.table("applies").remove(apply);
                deleted++;
            }
        }
        if (deleted == 0) {
            throw new Json.Refusal("请选择要删除的申请记录");
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "已删除" + deleted + "条申请记录");
        return answer;
    }

    /** the resume with its number of follows */
    public static JsonObject getResume(Req req) {
        req.signedIn();
        JsonObject resume = req.data.one("resumes", "resumeId", req.get("resumeId"));
        if (resume == null) {
            throw new Json.Refusal("简历不存在");
        }
        JsonObject shown = resume.deepCopy();
        shown.addProperty("likeCount", req.data.where("resume_likes", "resumeId", req.get("resumeId")).size());
        JsonObject answer = Json.legacy();
        answer.add("resume", shown);
        return answer;
    }

    /** the user follows the resume, once */
    public static JsonObject likeResume(Req req) {
        String userId = Data.text(req.signedIn(), "USER_ID");
        for (JsonObject like : req.data.where("resume_likes", "resumeId", req.get("resumeId"))) {
            if (userId.equals(Data.text(like, "USER_ID"))) {
                throw new Json.Refusal("已关注过该简历");
            }
        }
        JsonObject like = new JsonObject();
        like.addProperty("resumeId", req.get("resumeId"));
        like.addProperty("USER_ID", userId);
        req.data.table("resume_likes").add(like);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "关注成功");
        return answer;
    }

    /** the notice is stored and the resume marked as noticed */
    public static JsonObject sendInterviewNotify(Req req) {
        JsonObject user = req.signedIn();
        JsonObject resume = req.data.one("resumes", "resumeId", req.get("resumeId"));
        if (resume == null) {
            throw new Json.Refusal("简历不存在");
        }
        if (req.get("content", "").trim().isEmpty()) {
            throw new Json.Refusal("请填写通知内容");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("NOTICE_ID", req.data.nextId("interview_notices", "NOTICE_ID"));
        notice.addProperty("resumeId", req.get("resumeId"));
        notice.addProperty("userId", req.get("userId"));
        notice.addProperty("CP_ID", Data.text(user, "CP_ID"));
        notice.addProperty("CONTENT", req.get("content"));
        req.data.table("interview_notices").add(notice);
        resume.addProperty("isNotice", "1");
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "面试通知已发送");
        return answer;
    }
}
