package server.legacy;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;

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

    /** the companies the signed-in user's company maintains (companies.MAINT_CP_ID) */
    static List<JsonObject> maintained(Req req) {
        return req.data.where("companies", "MAINT_CP_ID", Data.text(req.signedIn(), "CP_ID"));
    }

    static List<JsonObject> page(Req req, List<JsonObject> rows) {
        int size = req.getInt("pageSize", 10), from = (req.getInt("pageIndex", 1) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private static JsonObject company(Req req, JsonObject company) {
        JsonObject row = new JsonObject();
        row.addProperty("companyId", Data.text(company, "CP_ID"));
        row.addProperty("companyName", Data.text(company, "CP_NAME"));
        row.addProperty("address", Data.text(company, "ADDRESS"));
        row.addProperty("mobileNumber", Data.text(company, "MOBILE"));
        row.addProperty("transformerAmount", String.valueOf(equipments(req, Data.text(company, "CP_ID"), "3").size()));
        return row;
    }

    /** one page (pageIndex, pageSize) of the maintained companies with their transformer counts */
    public static JsonObject getCompanyManagerList(Req req) {
        List<JsonObject> companies = maintained(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject company : page(req, companies)) {
            rows.add(company(req, company));
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", companies.size());
        answer.add("companyManagerList", Json.array(rows));
        return answer;
    }

    /** one page of the maintained companies, each with its task users (taskUserList) */
    public static JsonObject getCompanyUserList(Req req) {
        JsonObject user = req.signedIn();
        List<JsonObject> companies = maintained(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject company : page(req, companies)) {
            JsonArray users = new JsonArray();
            for (JsonObject taskUser : req.data.where("taskUsers", "cpId", Data.text(company, "CP_ID"))) {
                JsonObject row = taskUser.deepCopy();
                row.addProperty("isSelf", Data.text(user, "MB").equals(Data.text(taskUser, "mobileNumber")) ? "1" : "0");
                users.add(row);
            }
            JsonObject row = company(req, company);
            row.add("taskUserList", users);
            row.add("taskUsers", users);
            rows.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", companies.size());
        answer.add("companyManagerList", Json.array(rows));
        return answer;
    }

    /** getCompanyUserList, as api.ApiClient names it */
    public static JsonObject getCompanyTaskUserList(Req req) {
        return getCompanyUserList(req);
    }

    /** the word on a company to add: it needs a name not yet maintained and an 11-digit mobile number */
    public static JsonObject getCompanyRemark(Req req) {
        String name = req.get("companyName", "").trim();
        if (name.isEmpty()) {
            throw new Json.Refusal("请输入企业名称");
        }
        for (JsonObject company : maintained(req)) {
            if (name.equals(Data.text(company, "CP_NAME"))) {
                throw new Json.Refusal("该企业已在维护列表中");
            }
        }
        if (!req.get("mobileNumber", "").matches("1\\d{10}")) {
            throw new Json.Refusal("手机号码格式不正确");
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "可以添加");
        return answer;
    }

    /** the company's equipment of a type ("1" incoming lines; null: all but those), in its saved order */
    static List<JsonObject> equipments(Req req, String cpId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : req.data.where("equipments", "cpId", cpId)) {
            if (type == null ? !"1".equals(Data.text(row, "type")) : type.equals(Data.text(row, "type"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
        return rows;
    }

    private static JsonObject maintainedCompany(Req req, String cpId) {
        for (JsonObject company : maintained(req)) {
            if (Data.text(company, "CP_ID").equals(cpId)) {
                return company;
            }
        }
        throw new Json.Refusal("没有此企业");
    }

    /** a maintained company (cpId) with its incoming lines, other equipment and transformer count */
    public static JsonObject getCompanyManager(Req req) {
        JsonObject company = maintainedCompany(req, req.get("cpId"));
        JsonObject answer = Json.legacy();
        answer.add("companyManager", company(req, company));
        answer.add("inletwireModelList", Json.array(equipments(req, Data.text(company, "CP_ID"), "1")));
        answer.add("otherModelList", Json.array(equipments(req, Data.text(company, "CP_ID"), null)));
        answer.addProperty("transformerAmount", equipments(req, Data.text(company, "CP_ID"), "3").size());
        return answer;
    }

    private static void checkCompany(Req req) {
        if (req.get("companyName", "").trim().isEmpty()) {
            throw new Json.Refusal("请输入企业名称");
        }
        if (!req.get("mobileNumber", "").matches("1\\d{10}")) {
            throw new Json.Refusal("手机号码格式不正确");
        }
    }

    /** adds a company maintained by the user's company: companyName, mobileNumber, address */
    public static JsonObject addCompany(Req req) {
        checkCompany(req);
        JsonObject company = new JsonObject();
        company.addProperty("CP_ID", req.data.nextId("companies", "CP_ID"));
        company.addProperty("CP_NAME", req.get("companyName").trim());
        company.addProperty("DEPT_ID", Data.text(req.signedIn(), "DEPT_ID"));
        company.addProperty("MAINT_CP_ID", Data.text(req.signedIn(), "CP_ID"));
        company.addProperty("ADDRESS", req.get("address", "").trim());
        company.addProperty("MOBILE", req.get("mobileNumber"));
        req.data.table("companies").add(company);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "添加成功");
        return answer;
    }

    /** saves a maintained company's (companyId) name, mobile number and address */
    public static JsonObject updateCompany(Req req) {
        checkCompany(req);
        JsonObject company = maintainedCompany(req, req.get("companyId"));
        company.addProperty("CP_NAME", req.get("companyName").trim());
        company.addProperty("ADDRESS", req.get("address", "").trim());
        company.addProperty("MOBILE", req.get("mobileNumber"));
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "保存成功");
        return answer;
    }

    /** no longer maintains the company (companyId): it leaves the list */
    public static JsonObject deleteCompany(Req req) {
        maintainedCompany(req, req.get("companyId")).remove("MAINT_CP_ID");
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "删除成功");
        return answer;
    }

    /**
     * saves an equipment item described by transformerId (a JSON object: cpId, eqId, none for a new
     * item, type, lineNo, name, level, rate, capacity); a new item goes last
     */
    public static JsonObject saveTransformer(Req req) {
        JsonObject item = new com.google.gson.JsonParser().parse(req.get("transformerId", "{}")).getAsJsonObject();
        if (Data.text(item, "cpId") == null) {
            throw new Json.Refusal("请先保存企业信息");
        }
        String cpId = Data.text(maintainedCompany(req, Data.text(item, "cpId")), "CP_ID");
        if (Data.text(item, "name") == null || Data.text(item, "name").trim().isEmpty()) {
            throw new Json.Refusal("请输入设备名称");
        }
        JsonObject row = Data.text(item, "eqId") == null ? null : req.data.one("equipments", "eqId", Data.text(item, "eqId"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("eqId", req.data.nextId("equipments", "eqId"));
            row.addProperty("cpId", cpId);
            row.addProperty("sort", req.data.where("equipments", "cpId", cpId).size() + 1);
            req.data.table("equipments").add(row);
        } else if (!cpId.equals(Data.text(row, "cpId"))) {
            throw new Json.Refusal("没有此设备");
        }
        for (String field : new String[]{"type", "lineNo", "name", "level", "rate", "capacity"}) {
            if (Data.text(item, field) != null) {
                row.addProperty(field, Data.text(item, field));
            }
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "保存成功");
        return answer;
    }

    /** puts the company's equipment (eqIds) in the order given (sortIndexes, the same count) */
    public static JsonObject saveEquipmentSort(Req req) {
        String[] ids = req.get("eqIds", "").split(","), places = req.get("sortIndexes", "").split(",");
        if (ids.length != places.length || req.get("eqIds", "").isEmpty()) {
            throw new Json.Refusal("排序数据不完整");
        }
        for (int i = 0; i < ids.length; i++) {
            JsonObject row = req.data.one("equipments", "eqId", ids[i]);
            if (row == null) {
                throw new Json.Refusal("没有此设备");
            }
            maintainedCompany(req, Data.text(row, "cpId"));
            row.addProperty("sort", Integer.parseInt(places[i]));
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "排序已保存");
        return answer;
    }

    /** the daily readings of the finished equipment of a patrol task of the user's company */
    public static JsonObject getEquipmentInfoList(Req req) {
        List<JsonObject> read = new ArrayList<>();
        for (JsonObject row : CheckRequestApi.equipmentOf(req, CheckRequestApi.task(req, req.get("taskId", "")))) {
            if ("1".equals(Data.text(row, "isFinish"))) {
                read.add(row);
            }
        }
        JsonObject answer = Json.legacy();
        answer.add("equipmentInfoList", Json.array(read));
        return answer;
    }

    /**
     * One page (pageIndex from 1) of the patrol plans of the companies of the user's service centre
     * whose name holds companyName, between timeStart and timeEnd, the latest first.
     */
    public static JsonObject getTaskList(Req req) {
        JsonObject user = req.signedIn();
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject company : req.data.where("companies", "DEPT_ID", Data.text(user, "DEPT_ID"))) {
            if (Data.text(company, "CP_NAME").contains(req.get("companyName", "").trim())) {
                tasks.addAll(req.data.where("patrolTasks", "cpId", Data.text(company, "CP_ID")));
            }
        }
        tasks = CheckRequestApi.tasksBetween(req, tasks, req.get("timeStart", ""), req.get("timeEnd", ""));
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCnt", tasks.size());
        answer.add("taskList", Json.array(page(req, tasks)));
        return answer;
    }

    /**
     * One page of the companies the user's company maintains with their patrol task settings
     * (taskSets, as submitTaskSet stores them): set type (1 while none are set), inspector, and every
     * patrol model, checked ("true"/"false") when the settings hold it (the first model, which the
     * settings screen sends apart, when they have its run hour: its begin time); isCreate "1" while
     * none are set.
     */
    public static JsonObject getPatrolTaskManagerList(Req req) {
        List<JsonObject> companies = maintained(req);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject company : page(req, companies)) {
            JsonObject set = req.data.one("taskSets", "cpId", Data.text(company, "CP_ID"));
            JsonObject taskUser = set == null ? null : req.data.one("taskUsers", "taskUserId", Data.text(set, "taskUserId"));
            List<String> checked = set == null ? new ArrayList<>() : Arrays.asList(Data.text(set, "modelIds").split(","));
            String runHour = set == null ? "" : Data.text(set, "runHour");
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject model : req.data.rows("patrolModels")) {
                JsonObject item = model.deepCopy();
                boolean first = models.isEmpty() && "1".equals(Data.text(model, "modelType")) && !runHour.isEmpty();
                item.addProperty("checked", String.valueOf(first || checked.contains(Data.text(model, "modelId"))));
                item.addProperty("beginTime", first ? runHour : "");
                models.add(item);
            }
            JsonObject row = new JsonObject();
            row.addProperty("companyId", Data.text(company, "CP_ID"));
            row.addProperty("companyName", Data.text(company, "CP_NAME"));
            row.addProperty("setType", set == null ? "1" : Data.text(set, "setType"));
            row.addProperty("taskUserId", set == null ? "" : Data.text(set, "taskUserId"));
            row.addProperty("taskUserName", taskUser == null ? "" : Data.text(taskUser, "taskUserName"));
            row.addProperty("isCreate", set == null ? "1" : "0");
            row.add("modelList", Json.array(models));
            page.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", companies.size());
        answer.add("patrolTaskManagerList", Json.array(page));
        return answer;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** a page of the electricians not of the company cpId whose name and mobile number contain the ones asked */
    public static JsonObject getTaskUserList(Req req) {
        req.signedIn();
        String name = req.get("taskUserName", ""), mobile = req.get("mobileNumber", ""), company = req.get("cpId", "");
        List<JsonObject> rows = req.data.rows("taskUsers");
        rows.removeIf(row -> !Data.text(row, "taskUserName").contains(name) || !Data.text(row, "mobileNumber").contains(mobile)
                || !company.isEmpty() && company.equals(Data.text(row, "cpId")));
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", rows.size());
        answer.add("taskUserList", Json.array(page(req, rows)));
        return answer;
    }

    /** binds the electricians taskUserIds (comma-separated) to the company cpId */
    public static JsonObject bindTaskUsers(Req req) {
        req.signedIn();
        String company = req.get("cpId", "");
        if (req.data.one("companies", "CP_ID", company) == null) {
            throw new Json.Refusal("企业不存在");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : req.get("taskUserIds", "").split(",")) {
            JsonObject taskUser = req.data.one("taskUsers", "taskUserId", id);
            if (taskUser != null) {
                chosen.add(taskUser);
            }
        }
        if (chosen.isEmpty()) {
            throw new Json.Refusal("请选择要绑定的电工");
        }
        chosen.forEach(taskUser -> taskUser.addProperty("cpId", company));
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "绑定成功");
        return answer;
    }

    /** the inspectors of the company cpId (empty: the user's own) */
    public static JsonObject queryTaskUsers(Req req) {
        JsonObject user = req.signedIn();
        String company = req.get("cpId", "");
        List<JsonObject> rows = req.data.where("taskUsers", "cpId", company.isEmpty() ? Data.text(user, "CP_ID") : company);
        JsonObject answer = Json.legacy();
        answer.add("taskUserList", Json.array(rows));
        return answer;
    }

    /**
     * adds an inspector (no taskUserId) to the company cpId (empty: the user's own), or changes the
     * one of taskUserId: name, mobile number (its sign-in name when added), ID card, sex
     */
    public static JsonObject saveTaskUser(Req req) {
        JsonObject user = req.signedIn();
        String name = req.get("taskUserName", "").trim(), mobile = req.get("mobileNumber", "").trim(), idCard = req.get("idCard", "").trim();
        if (name.isEmpty()) {
            throw new Json.Refusal("请输入姓名");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Json.Refusal("手机号码格式不正确");
        }
        if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Json.Refusal("身份证号格式不正确");
        }
        String id = req.get("taskUserId", "");
        JsonObject taskUser = id.isEmpty() ? new JsonObject() : req.data.one("taskUsers", "taskUserId", id);
        if (taskUser == null) {
            throw new Json.Refusal("巡检人员不存在");
        }
        if (id.isEmpty()) {
            String company = req.get("cpId", "");
            taskUser.addProperty("taskUserId", req.data.nextId("taskUsers", "taskUserId"));
            taskUser.addProperty("loginName", mobile);
            taskUser.addProperty("cpId", company.isEmpty() ? Data.text(user, "CP_ID") : company);
            req.data.table("taskUsers").add(taskUser);
        }
        taskUser.addProperty("taskUserName", name);
        taskUser.addProperty("mobileNumber", mobile);
        taskUser.addProperty("idCard", idCard);
        taskUser.addProperty("sex", req.getInt("sex", 1));
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", id.isEmpty() ? "添加成功" : "修改成功");
        return answer;
    }

    /**
     * a page of the anomalies found on the patrols of the user's company, latest first, with the
     * company's and inspector's names
     */
    public static JsonObject getPollingAbnormals(Req req) {
        String company = Data.text(req.signedIn(), "CP_ID");
        List<JsonObject> rows = req.data.where("pollingAbnormals", "companyId", company);
        rows.sort((a, b) -> Data.text(b, "taskTime").compareTo(Data.text(a, "taskTime")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject row : page(req, rows)) {
            JsonObject abnormal = row.deepCopy();
            abnormal.addProperty("cpName", Data.text(req.data.one("companies", "CP_ID", company), "CP_NAME"));
            abnormal.addProperty("taskuserName", Data.text(req.data.one("taskUsers", "taskUserId", Data.text(row, "taskUserId")), "taskUserName"));
            page.add(abnormal);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", rows.size());
        answer.add("pollingabnormalsList", Json.array(page));
        return answer;
    }

    /**
     * stores the patrol task settings of the company cpId (empty: the user's own) in place of its
     * earlier ones: set type 1 or 2, with meters or not, its inspector, run hour and models
     */
    public static JsonObject submitTaskSet(Req req) {
        JsonObject user = req.signedIn();
        String company = req.get("cpId", "").isEmpty() ? Data.text(user, "CP_ID") : req.get("cpId");
        if (!Arrays.asList("1", "2").contains(req.get("setType", ""))) {
            throw new Json.Refusal("派单方式错误");
        }
        String taskUserId = req.get("taskUserId", "");
        JsonObject taskUser = req.data.one("taskUsers", "taskUserId", taskUserId);
        if (!taskUserId.isEmpty() && (taskUser == null || !company.equals(Data.text(taskUser, "cpId")))) {
            throw new Json.Refusal("请选择本企业的巡检人员");
        }
        JsonObject old = req.data.one("taskSets", "cpId", company);
        if (old != null) {
            req.data.table("taskSets").remove(old);
        }
        JsonObject set = new JsonObject();
        set.addProperty("cpId", company);
        for (String field : new String[]{"taskUserId", "setType", "isYouwu", "runHour", "modelIds"}) {
            set.addProperty(field, req.get(field, ""));
        }
        set.addProperty("updateTime", now());
        req.data.table("taskSets").add(set);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "设置成功");
        return answer;
    }
}
