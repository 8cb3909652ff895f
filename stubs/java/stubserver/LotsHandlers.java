/*
 * Stand-in backend (see StubServer): the inspection lots (lots_servleturl). Towns, districts and
 * villages with their polygons, departments (the organisations), persons (the users), draw tasks
 * and their batches, the cases recorded against a task, the event catalogs and the scores.
 * Task status codes: "101" created, "102" issued, "103" scored (lotsTaskStatus names them).
 */
package stubserver;

import static stubserver.StubServer.objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LotsHandlers {

	static void register(final StubServer s) throws Exception {
		// ---- areas: the reply rows are the stored area objects (id, name, parentId, latLngList,
		// colours, direction)
		s.register("GetLotAllTownUrl", r -> s.list("lotsTowns").toString());
		s.register("GetByOneTownAllVillageUrl", r -> villagesUnder(s, r.json().optString("townID")).toString());
		s.register("GetOneTownAllDistrictUrl",
				r -> filter(s.list("lotsDistricts"), "parentId", r.json().optString("dutyareaId")).toString());
		s.register("GetOneTownAllVillageUrl", r -> villagesUnder(s, r.json().optString("districtId")).toString());
		s.register("GetOneDistrictAllVillageUrl", r -> villagesUnder(s, r.json().optString("districtId")).toString());
		// villages under the town or district that last month's tasks checked
		s.register("GetLastLotAllVillageUrl", r -> {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -1);
			List<String> ids = new ArrayList<String>();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (t.optString("month").equals((c.get(Calendar.MONTH) + 1) + "月")) {
					ids.addAll(split(t.optString("checkObj")));
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject v : objects(villagesUnder(s, r.json().optString("parentId")))) {
				if (ids.contains(v.optString("id"))) {
					out.put(v);
				}
			}
			return out.toString();
		});
		// the districts already drawn in the earlier months of this quarter; month is 0-based
		s.register("GetLastLotInfoUrl", r -> {
			int month = r.json().optInt("month");
			JSONArray areaIds = new JSONArray();
			for (int m = month - month % 3; m < month; m++) {
				for (JSONObject t : objects(s.list("lotsTasks"))) {
					if (t.optString("month").equals((m + 1) + "月") && !t.optString("checkArea").isEmpty()) {
						areaIds.put(t.optString("checkArea"));
						break;
					}
				}
			}
			return new JSONObject().put("count", areaIds.length()).put("areaIdList", areaIds).toString();
		});
		s.register("GetTownAndVillageUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("lotsTowns"))) {
				out.put(new JSONObject().put("districtid", t.getInt("id")).put("name", t.getString("name")));
			}
			return out.toString();
		});

		// ---- departments and persons
		s.register("GetEvakuateDeptUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : objects(s.list("orgs"))) {
				out.put(new JSONObject().put("organizationId", o.getInt("id")).put("name", o.getString("name")));
			}
			return out.toString();
		});
		s.register("GetCheckPersonUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject u : objects(s.list("users"))) {
				JSONObject org = s.find("orgs", "id", u.optString("orgId"));
				out.put(new JSONObject().put("id", u.getString("id")).put("name", u.getString("name"))
						.put("orgName", org == null ? "" : org.getString("name")).put("orgId", u.optString("orgId")));
			}
			return out.toString();
		});
		s.register("GetCheckUsersUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject u : objects(s.list("users"))) {
				out.put(new JSONObject().put("userid", u.getInt("id")).put("name", u.getString("name")));
			}
			return out.toString();
		});

		// ---- tasks
		// a finished draw: stored as a created task in a new batch; "" is success, a draw
		// without check objects is refused
		s.register("HandleInTaskUrl", r -> {
			JSONObject q = r.json();
			if (split(q.optString("checkObj")).isEmpty()) {
				return "1";
			}
			String month = new SimpleDateFormat("yyyyMM").format(new Date());
			int n = 1;
			for (JSONObject b : objects(s.list("lotsBatches"))) {
				if (b.optString("batch").startsWith(month)) {
					n++;
				}
			}
			String batchId = s.nextId();
			s.list("lotsBatches").put(new JSONObject().put("id", batchId).put("batch", month + "-" + n));
			JSONObject t = new JSONObject(q.toString());
			t.put("id", s.nextId()).put("batchId", batchId).put("status", "101")
					.put("timeStart", day(q.optString("timeStart"))).put("timeEnd", day(q.optString("timeEnd")));
			s.list("lotsTasks").put(t);
			return "";
		});
		// tasks overlapping the date range, filtered by department, type and town
		s.register("GetQueryTaskUrl", r -> {
			JSONObject q = r.json();
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (t.optString("timeEnd").compareTo(day(q.optString("begindate"))) < 0
						|| t.optString("timeStart").compareTo(day(q.optString("enddate"))) > 0
						|| !matches(q.optString("orgid"), t.optString("checkDepartment"))
						|| !matches(q.optString("tasktype"), t.optString("taskType"))
						|| !matches(q.optString("districtid"), t.optString("checkWhere"))) {
					continue;
				}
				JSONObject batch = s.find("lotsBatches", "id", t.optString("batchId"));
				out.put(new JSONObject().put("id", t.getString("id")).put("batchId", t.optString("batchId"))
						.put("batchCode", batch == null ? "" : batch.optString("batch"))
						.put("taskName", t.optString("taskName"))
						.put("departName", name(s, "orgs", t.optString("checkDepartment")))
						.put("taskType", s.data.getJSONObject("lotsTaskTypes").optString(t.optString("taskType")))
						.put("startTime", t.optString("timeStart")).put("endTime", t.optString("timeEnd"))
						.put("districtName", name(s, "lotsTowns", t.optString("checkWhere")))
						.put("area", names(s, "lotsVillages", t.optString("checkObj")))
						.put("chkStatus", s.data.getJSONObject("lotsTaskStatus").optString(t.optString("status"))));
			}
			return out.toString();
		});
		// issues the created tasks of the given batches and tells their persons; "0" done, "1"
		// nothing to issue
		s.register("TaskIssuedUrl", r -> {
			List<String> batches = split(r.json().optString("batchid"));
			boolean issued = false;
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (batches.contains(t.optString("batchId")) && t.optString("status").equals("101")) {
					t.put("status", "102");
					issued = true;
					for (String id : persons(t)) {
						JSONObject u = s.find("users", "id", id);
						if (u != null && !u.optString("imei").isEmpty()) {
							MsgChannel.push(u.optString("imei"), new JSONObject().put("messageType", "common")
									.put("content", "您有新的考核任务：" + t.optString("taskName")));
						}
					}
				}
			}
			return issued ? "0" : "1";
		});
		// only a created task can be deleted; "0" deleted
		s.register("TaskDeleteUrl", r -> {
			JSONArray tasks = s.list("lotsTasks");
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				if (t.optString("id").equals(r.json().optString("checktaskid")) && t.optString("status").equals("101")) {
					tasks.remove(i);
					return "0";
				}
			}
			return "1";
		});
		// the task's details as names; "" when there is no such task
		s.register("GetTaskDetailUrl", r -> {
			JSONObject t = s.find("lotsTasks", "id", r.json().optString("taskid"));
			if (t == null) {
				return "";
			}
			JSONObject batch = s.find("lotsBatches", "id", t.optString("batchId"));
			return new JSONObject().put("batch", batch == null ? "" : batch.optString("batch"))
					.put("taskname", t.optString("taskName"))
					.put("tasktype", s.data.getJSONObject("lotsTaskTypes").optString(t.optString("taskType")))
					.put("organization", name(s, "orgs", t.optString("checkDepartment")))
					.put("checkmonth", t.optString("month"))
					.put("begintime", t.optString("timeStart")).put("endtime", t.optString("timeEnd"))
					.put("taskusername", names(s, "users", t.optString("checkPerson")))
					.put("duchausername", names(s, "users", t.optString("leadPerson")))
					.put("xunchausername", names(s, "users", t.optString("roundPerson")))
					.put("districtname", name(s, "lotsTowns", t.optString("checkWhere")))
					.put("area", name(s, "lotsDistricts", t.optString("checkArea")))
					.put("taskobj", names(s, "lotsVillages", t.optString("checkObj")))
					.put("taskobjagain", names(s, "lotsVillages", t.optString("reCheckObj")))
					.put("taskdesc", t.optString("checkDes")).toString();
		});
		// an empty value leaves the stored one as it is (the screen sends "" for what was not
		// picked again); "0" saved
		s.register("TaskUpdateUrl", r -> {
			JSONObject q = r.json();
			JSONObject t = s.find("lotsTasks", "id", q.optString("taskid"));
			if (t == null) {
				return "1";
			}
			String[][] keys = {{"taskname", "taskName"}, {"tasktype", "taskType"}, {"orgid", "checkDepartment"},
					{"checkmonth", "month"}, {"begindate", "timeStart"}, {"enddate", "timeEnd"},
					{"taskuserid", "checkPerson"}, {"duchauserid", "leadPerson"}, {"xunchauserid", "roundPerson"},
					{"districtid", "checkWhere"}, {"areaid", "checkArea"}, {"taskobj", "checkObj"},
					{"taskobjagain", "reCheckObj"}};
			for (String[] k : keys) {
				String v = q.optString(k[0]);
				if (!v.isEmpty()) {
					t.put(k[1], k[1].startsWith("time") ? day(v) : v);
				}
			}
			t.put("checkDes", q.optString("taskdesc"));
			return "0";
		});

		// ---- print query
		s.register("GetCheckBatchUrl", r -> s.list("lotsBatches").toString());
		// the months that tasks were drawn for
		s.register("GetCheckMonthUrl", r -> {
			Map<Integer, String> months = new java.util.TreeMap<Integer, String>();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				String m = t.optString("month");
				if (m.endsWith("月")) {
					months.put(Integer.parseInt(m.substring(0, m.length() - 1)), m);
				}
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<Integer, String> e : months.entrySet()) {
				out.put(new JSONObject().put("id", String.valueOf(e.getKey())).put("name", e.getValue()));
			}
			return out.toString();
		});
		// scored tasks by batch id, month text ("请选择" when none is picked) and town id
		s.register("GetPrintTaskListUrl", r -> {
			JSONObject q = r.json();
			String month = q.optString("month").equals("请选择") ? "" : q.optString("month");
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				JSONObject score = s.find("lotsScores", "taskId", t.optString("id"));
				if (score == null || !matches(q.optString("batch"), t.optString("batchId"))
						|| !matches(month, t.optString("month")) || !matches(q.optString("area"), t.optString("checkWhere"))) {
					continue;
				}
				JSONObject batch = s.find("lotsBatches", "id", t.optString("batchId"));
				out.put(new JSONObject().put("id", out.length() + 1).put("batch", batch == null ? "" : batch.optString("batch"))
						.put("district", name(s, "lotsTowns", t.optString("checkWhere")))
						.put("area", name(s, "lotsDistricts", t.optString("checkArea")))
						.put("checkMonth", t.optString("month")).put("checkStartTime", t.optString("timeStart"))
						.put("checkEndTime", t.optString("timeEnd")).put("score", score.optString("score"))
						.put("taskId", t.getString("id")));
			}
			return out.toString();
		});
		// writes doc/<taskId>.xls (a tab-separated score sheet) for a scored task; "1" written
		s.register("GetPrintViewExcelUrl", r -> {
			String taskId = r.json().optString("taskId");
			JSONObject score = s.find("lotsScores", "taskId", taskId);
			if (score == null) {
				return "0";
			}
			StringBuilder sheet = new StringBuilder("村庄名称\t网格\t问题分类\t数量\t扣分标准\t扣分\t地址\n");
			for (JSONObject row : objects(caseRows(s, taskId))) {
				sheet.append(row.optString("villageName")).append('\t').append(row.optString("gridCode")).append('\t')
						.append(row.optString("question")).append('\t').append(row.optString("amount")).append('\t')
						.append(row.optString("standard")).append('\t').append(row.optString("points")).append('\t')
						.append(row.optString("add")).append('\n');
			}
			sheet.append("平均得分\t").append(score.optString("score")).append('\n');
			s.data.getJSONObject("files").put(taskId + ".xls", sheet.toString());
			s.register(taskId + ".xls", f -> s.data.getJSONObject("files").getString(f.key).getBytes("UTF-8"));
			return "1";
		});
		s.register("GetTaskAllCasePiontsDetailUrl", r -> caseRows(s, r.json().optString("taskId")).toString());

		// ---- cases and scores
		// the issued or scored tasks the person takes part in; the id goes under the key ""
		s.register("GetLotsCheckTaskListUrl", r -> {
			String operId = r.json().optString("operId");
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (!t.optString("status").equals("101") && (operId.isEmpty() || persons(t).contains(operId))) {
					out.put(new JSONObject().put("", t.getString("id")).put("name", t.optString("taskName"))
							.put("check_status", t.optString("status")));
				}
			}
			return out.toString();
		});
		s.register("GetLotsCheckCaseListUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : objects(filter(s.list("lotsCases"), "taskId", r.json().optString("taskId")))) {
				JSONObject village = s.find("lotsVillages", "id", c.optString("villageId"));
				JSONObject reporter = s.find("users", "id", c.optString("reporterId"));
				out.put(new JSONObject().put("id", c.getString("id")).put("taskId", c.optString("taskId"))
						.put("code", c.optString("code")).put("imgUrl", c.optString("imgUrl"))
						.put("eventBigType", name(s, "lotsCatalogs", c.optString("bigTypeId")))
						.put("eventSmallType", name(s, "lotsCatalogs", c.optString("smallTypeId")))
						.put("position", (village == null ? "" : village.optString("name")) + c.optString("address"))
						.put("des", c.optString("description"))
						.put("reporterName", reporter == null ? "" : reporter.optString("name"))
						.put("points", c.optString("points")).put("state", c.optString("state")));
			}
			return out.toString();
		});
		// handles the listed cases ("id,id,"); "" is success
		s.register("HandleAllCheckTaskUrl", r -> {
			List<String> ids = split(r.json().optString("taskArr"));
			for (String id : ids) {
				if (s.find("lotsCases", "id", id) == null) {
					return "1";
				}
			}
			for (String id : ids) {
				s.find("lotsCases", "id", id).put("state", "20");
			}
			return "";
		});
		// scores an issued task whose cases are all handled: each checked village gets 100 less
		// its cases' points, the task the average; "0" done
		s.register("CreateScoreForCheckTasksUrl", r -> {
			JSONObject t = s.find("lotsTasks", "id", r.json().optString("taskId"));
			if (t == null || !t.optString("status").equals("102")) {
				return "1";
			}
			JSONArray cases = filter(s.list("lotsCases"), "taskId", t.getString("id"));
			Map<String, Double> villages = new LinkedHashMap<String, Double>();
			for (String v : split(t.optString("checkObj"))) {
				villages.put(v, 100.0);
			}
			for (JSONObject c : objects(cases)) {
				if (!c.optString("state").equals("20")) {
					return "1";
				}
				Double v = villages.get(c.optString("villageId"));
				if (v != null) {
					villages.put(c.optString("villageId"), v - Double.parseDouble(c.optString("points")));
				}
			}
			double sum = 0;
			for (double v : villages.values()) {
				sum += v;
			}
			s.list("lotsScores").put(new JSONObject().put("taskId", t.getString("id"))
					.put("score", new DecimalFormat("#.##").format(sum / villages.size())));
			t.put("status", "103");
			return "0";
		});

		// ---- case entry
		// the issued tasks of the person (raw operId) with their villages
		s.register("GetGetCheckTaskAndVillageListUrl", r -> {
			String operId = r.body().trim();
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (t.optString("status").equals("102") && persons(t).contains(operId)) {
					JSONArray villages = new JSONArray();
					for (String v : split(t.optString("checkObj"))) {
						villages.put(new JSONObject().put("objid", v).put("objname", name(s, "lotsVillages", v)));
					}
					out.put(new JSONObject().put("taskname", t.optString("taskName")).put("taskid", t.getString("id"))
							.put("arrayVillages", villages));
				}
			}
			return out.toString();
		});
		// the examine catalogs under a parent (raw body; "" for the top level)
		s.register("lots/GetAffairGetCatalogsUrl", r -> {
			String parent = r.body().trim();
			return filter(s.list("lotsCatalogs"), "parentId", parent.isEmpty() ? "0" : parent).toString();
		});
		// a recorded case: "1" stored, "isover" when the task is scored, "0" no such task
		s.register("GetAddOffLineCheckCaseUrl", r -> {
			JSONObject q = r.json();
			JSONObject t = s.find("lotsTasks", "id", q.optString("examinetaskid"));
			if (t == null || !split(t.optString("checkObj")).contains(q.optString("villageid"))) {
				return "0";
			}
			if (t.optString("status").equals("103")) {
				return "isover";
			}
			String id = s.nextId();
			s.list("lotsCases").put(new JSONObject().put("id", id).put("code", "KH" + id).put("taskId", t.getString("id"))
					.put("villageId", q.optString("villageid")).put("bigTypeId", q.optString("examinebigcatalogid"))
					.put("smallTypeId", q.optString("examinesmallcatalogid")).put("number", q.optString("eventnumber"))
					.put("points", q.optString("eventdeduction")).put("address", q.optString("address"))
					.put("description", q.optString("description")).put("reporterId", q.optString("createuserid"))
					.put("state", "10").put("imgUrl", ""));
			return "1";
		});

		// ---- history: the person's tasks of a month by town, counted by type (daily "12", rule
		// "10", timed "11"), with the average of their scores
		s.register("GetExamineLotsHistoryListUrl", r -> {
			JSONObject q = r.json();
			String month = q.optInt("currentMonth") + "月";
			Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
			Map<String, List<Double>> scores = new LinkedHashMap<String, List<Double>>();
			for (JSONObject t : objects(s.list("lotsTasks"))) {
				if (!t.optString("month").equals(month)
						|| (!q.optString("operId").isEmpty() && !persons(t).contains(q.optString("operId")))) {
					continue;
				}
				String town = t.optString("checkWhere");
				JSONObject row = rows.get(town);
				if (row == null) {
					row = new JSONObject().put("id", rows.size() + 1).put("streetName", name(s, "lotsTowns", town))
							.put("month", month).put("count", 0).put("dailyCheck", "0").put("ruleCheck", "0")
							.put("timeCheck", "0").put("score", "");
					rows.put(town, row);
					scores.put(town, new ArrayList<Double>());
				}
				row.put("count", row.getInt("count") + 1);
				String key = t.optString("taskType").equals("12") ? "dailyCheck"
						: t.optString("taskType").equals("10") ? "ruleCheck" : "timeCheck";
				row.put(key, String.valueOf(Integer.parseInt(row.getString(key)) + 1));
				JSONObject score = s.find("lotsScores", "taskId", t.optString("id"));
				if (score != null) {
					scores.get(town).add(Double.parseDouble(score.getString("score")));
					double sum = 0;
					for (double v : scores.get(town)) {
						sum += v;
					}
					row.put("score", new DecimalFormat("#.##").format(sum / scores.get(town).size()));
				}
			}
			return new JSONArray(rows.values()).toString();
		});
	}

	/** The case rows of a task as the points detail reads them. */
	private static JSONArray caseRows(StubServer s, String taskId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : objects(filter(s.list("lotsCases"), "taskId", taskId))) {
			JSONObject village = s.find("lotsVillages", "id", c.optString("villageId"));
			JSONObject type = s.find("lotsCatalogs", "id", c.optString("smallTypeId"));
			out.put(new JSONObject().put("id", c.getInt("id"))
					.put("villageName", village == null ? "" : village.optString("name"))
					.put("gridCode", village == null ? "" : village.optString("gridCode"))
					.put("question", type == null ? "" : type.optString("name")).put("amount", c.optString("number"))
					.put("standard", type == null ? "" : type.optString("mark")).put("points", c.optString("points"))
					.put("add", c.optString("address")));
		}
		return out;
	}

	/** The villages of a district, or of all districts of a town. */
	private static JSONArray villagesUnder(StubServer s, String id) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject v : objects(s.list("lotsVillages"))) {
			JSONObject district = s.find("lotsDistricts", "id", v.optString("parentId"));
			if (v.optString("parentId").equals(id) || (district != null && district.optString("parentId").equals(id))) {
				out.put(v);
			}
		}
		return out;
	}

	private static JSONArray filter(JSONArray list, String field, String value) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : objects(list)) {
			if (o.optString(field).equals(value)) {
				out.put(o);
			}
		}
		return out;
	}

	/** The ids of a comma list ("3,7," or "3,7"); "-100" (no re-check) gives none. */
	private static List<String> split(String ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty() && !id.trim().equals("-100")) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** An empty filter matches everything. */
	private static boolean matches(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	/** The check, lead and round persons of a task. */
	private static List<String> persons(JSONObject t) {
		List<String> out = split(t.optString("checkPerson"));
		out.addAll(split(t.optString("leadPerson")));
		out.addAll(split(t.optString("roundPerson")));
		return out;
	}

	private static String name(StubServer s, String list, String id) throws Exception {
		JSONObject o = id.isEmpty() ? null : s.find(list, "id", id);
		return o == null ? "" : o.optString("name");
	}

	/** The names of a comma list of ids, joined with ",". */
	private static String names(StubServer s, String list, String ids) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String id : split(ids)) {
			out.add(name(s, list, id));
		}
		return String.join(",", out);
	}

	/** A date as yyyy-MM-dd; the app sends "2024-5-6" or "2024-05-06 08:00:00". */
	private static String day(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return f.format(f.parse(text.trim().split(" ")[0]));
		} catch (Exception e) {
			return text;
		}
	}
}
