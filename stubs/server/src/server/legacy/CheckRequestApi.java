package server.legacy;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of api.CheckRequestApi: the patrol tasks (patrolTasks) and their equipment (patrolEquipment). */
public final class CheckRequestApi {
    private static final Pattern MOMENT = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2}))?");

    private CheckRequestApi() {
    }

    /**
     * One page (pageIndex from 1) of the patrol tasks of the user's company whose day lies between
     * startDate and endDate (either may be empty), the latest first, each with its company's name
     * and how many of its equipment are finished.
     */
    public static JsonObject getTaskList(Req req) {
        JsonObject user = req.signedIn();
        List<JsonObject> tasks = tasksBetween(req, req.data.where("patrolTasks", "cpId", Data.text(user, "CP_ID")),
                req.get("startDate", ""), req.get("endDate", ""));
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCnt", tasks.size());
        answer.add("taskList", Json.array(ApiClient.page(req, tasks)));
        return answer;
    }

    /** the equipment of a task of the user's company */
    public static JsonObject getEquipmentListByTask(Req req) {
        return equipment(equipmentOf(req, task(req, req.get("taskId", ""))));
    }

    /** one piece of equipment (of the task, when one is given) */
    public static JsonObject getEquipmentListByEqu(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : req.data.where("patrolEquipment", "equId", req.get("equId", ""))) {
            if (req.get("taskId", "").isEmpty() || req.get("taskId").equals(Data.text(row, "taskId"))) {
                task(req, Data.text(row, "taskId"));
                rows.add(row);
            }
        }
        return equipment(rows);
    }

    /** the equipment of the company's tasks of the model type on the day */
    public static JsonObject getEquipmentListByModel(Req req) {
        req.signedIn();
        List<JsonObject> rows = new ArrayList<>();
        String day = moment(req.get("day", ""), "00:00");
        for (JsonObject task : req.data.where("patrolTasks", "cpId", req.get("companyId", ""))) {
            if (Data.text(task, "modelType").equals(req.get("modelType")) && day != null
                    && day.startsWith(Data.text(task, "taskDate"))) {
                rows.addAll(req.data.where("patrolEquipment", "taskId", Data.text(task, "taskId")));
            }
        }
        return equipment(rows);
    }

    /** marks a piece of equipment (of the task, when one is given) of the user's company finished, checked now */
    public static JsonObject finishEquipment(Req req) {
        JsonObject row = req.data.one("patrolEquipment", "equId", req.get("equId", ""));
        if (row == null || !req.get("taskId", "").isEmpty() && !req.get("taskId").equals(Data.text(row, "taskId"))) {
            throw new Json.Refusal("设备不存在");
        }
        task(req, Data.text(row, "taskId"));
        row.addProperty("isFinish", "1");
        row.addProperty("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return Json.legacy();
    }

    /** the patrol records of a task: each piece of equipment with its check time, result and content */
    public static JsonObject getRecordList(Req req) {
        JsonObject answer = Json.legacy();
        answer.add("recordList", Json.array(equipmentOf(req, task(req, req.get("taskId", "")))));
        return answer;
    }

    /** the task of the user's company, or a refusal */
    static JsonObject task(Req req, String taskId) {
        JsonObject user = req.signedIn();
        JsonObject task = req.data.one("patrolTasks", "taskId", taskId);
        if (task == null || !Data.text(task, "cpId").equals(Data.text(user, "CP_ID"))) {
            throw new Json.Refusal("任务不存在");
        }
        return task;
    }

    static List<JsonObject> equipmentOf(Req req, JsonObject task) {
        return req.data.where("patrolEquipment", "taskId", Data.text(task, "taskId"));
    }

    /** the tasks between the two moments (the end's day whole when it has no time), the latest first, with companyName and finished */
    static List<JsonObject> tasksBetween(Req req, List<JsonObject> tasks, String start, String end) {
        String from = moment(start, "00:00"), to = moment(end, "23:59");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : tasks) {
            String day = Data.text(task, "taskDate") + " 00:00";
            if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                JsonObject row = task.deepCopy();
                row.addProperty("companyName", Data.text(req.data.one("companies", "CP_ID", Data.text(task, "cpId")), "CP_NAME"));
                int finished = 0;
                List<JsonObject> equipment = req.data.where("patrolEquipment", "taskId", Data.text(task, "taskId"));
                for (JsonObject item : equipment) {
                    finished += "1".equals(Data.text(item, "isFinish")) ? 1 : 0;
                }
                row.addProperty("finished", finished + "/" + equipment.size());
                found.add(row);
            }
        }
        found.sort((a, b) -> Data.text(b, "taskDate").compareTo(Data.text(a, "taskDate")));
        return found;
    }

    /** "yyyy-MM-dd HH:mm" of a date typed as 2026/12/5, 2026-12-05 or 2026/12/5 9:5 (the time given when it has none), or null */
    static String moment(String text, String time) {
        Matcher m = MOMENT.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        String clock = m.group(4) == null ? time : String.format("%02d:%02d", Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
        return String.format("%s-%02d-%02d %s", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), clock);
    }

    private static JsonObject equipment(List<JsonObject> rows) {
        JsonObject answer = Json.legacy();
        answer.add("equipmentList", Json.array(rows));
        return answer;
    }
}
