/*
 * Keeps the applications for jobId whose cpId is the signed-in user's company, pages them with
 * ApiClient.page and joins each to its resume; totalCount counts every match, not one page.
 */
package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.ApplyRecordService: the applications for one of the user's company's job posts. */
public final class ApplyRecordService {
    private ApplyRecordService() {
    }

    /** one page (pageIndex, pageSize) of the applications for jobId, each with its applicant's resume */
    public static JsonObject getApplyRecordList(Req req) {
        String cpId = Data.text(req.signedIn(), "CP_ID");
        List<JsonObject> applies = new ArrayList<>();
        for (JsonObject apply : req.data.where("applies", "jobId", req.get("jobId"))) {
            if (cpId.equals(Data.text(apply, "cpId"))) {
                applies.add(apply);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : ApiClient.page(req, applies)) {
            JsonObject resume = req.data.one("resumes", "resumeId", Data.text(apply, "resumeId"));
            JsonObject row = new JsonObject();
            row.addProperty("name", Data.text(resume, "userName"));
            row.addProperty("area", Data.text(resume, "birthplace"));
            row.addProperty("education", Data.text(resume, "education"));
            row.addProperty("refreshDate", Data.text(resume, "refreshDate"));
            row.addProperty("workType", Data.text(resume, "workField"));
            row.addProperty("tel", Data.text(resume, "tel"));
            row.addProperty("resumeId", Data.text(resume, "resumeId"));
            row.addProperty("userId", Data.text(resume, "userId"));
            rows.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", applies.size());
        answer.add("applyRecordList", Json.array(rows));
        return answer;
    }
}
