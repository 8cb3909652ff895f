/*
 * Stand-in backend (see StubServer): the evaluation module (evaluate_servlet_url). Evaluation
 * tasks (evaluateTasks) and check tasks (checkTasks) of a user, finishing an evaluation, the
 * pickers (departments from orgs, object categories, types and objects, three levels of
 * standards, affair catalogs), the areas, grids and villages of a check task on the map, adding
 * and removing a task's grids, media uploads and the stored reports (evaluateReports,
 * checkCases). Replies are the bare strings the app compares ("0", "1", "2", "[]", "nomap",
 * "isover", "").
 */
package stubserver;

import static stubserver.StubServer.contains;
import static stubserver.StubServer.inside;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class EvaluateHandlers {

	static void register(final StubServer s) throws Exception {
		// evaluation tasks of the user (plain operId): pending ones, and the finished ones
		s.register("GetEvaluateTaskLsUrl", r -> userTasks(s, r.body().trim(), true));
		s.register("GetEvaluateOverTaskLsUrl", r -> userTasks(s, r.body().trim(), false));
		// finishing an evaluation: the pending task of this user gets status "02" and the opinion
		s.register("EvaluateCompleteUrl", r -> {
			JSONObject q = r.json();
			JSONObject t = s.find("evaluateTasks", "id", q.optString("taskId"));
			if (t == null || !"01".equals(t.optString("status"))
					|| !t.optString("evaluateUserId").equals(q.optString("operId"))) {
				return "1";
			}
			t.put("status", "02").put("opinion", q.optString("opinion"));
			return "0";
		});
		// the object types of an evaluation task (plain task id)
		s.register("GetEvaluatetTaskObjectUrl", r -> {
			JSONObject t = s.find("evaluateTasks", "id", r.body().trim());
			JSONArray out = new JSONArray();
			JSONArray objects = t == null ? new JSONArray() : t.optJSONArray("objects");
			for (int i = 0; i < objects.length(); i++) {
				JSONObject o = objects.getJSONObject(i);
				String type = s.find("evaluateTypes", "id", o.getString("typeId")).getString("name");
				out.put(new JSONObject().put("evaluateobjecttype", type).put("typename", type)
						.put("objectname", s.find("evaluateItems", "id", o.getString("objectId")).getString("name")));
			}
			return out.toString();
		});
		// check tasks of the user (plain operId), and one check task (plain taskid; "" when unknown)
		s.register("GetCheckTaskListUrl", r -> {
			JSONArray out = new JSONArray();
			JSONArray tasks = s.list("checkTasks");
			for (int i = 0; i < tasks.length(); i++) {
				if (tasks.getJSONObject(i).optString("taskuserid").equals(r.body().trim())) {
					out.put(tasks.getJSONObject(i));
				}
			}
			return out.toString();
		});
		s.register("GetCheckTaskDetailUrl", r -> {
			JSONObject t = s.find("checkTasks", "taskid", r.body().trim());
			if (t == null) {
				return "";
			}
			return new JSONObject(t.toString())
					.put("districtname", s.find("examineAreas", "id", t.optString("areaId")).optString("name")).toString();
		});

		// departments, from the organisations
		StubServer.Handler departments = r -> {
			JSONArray out = new JSONArray();
			JSONArray orgs = s.list("orgs");
			for (int i = 0; i < orgs.length(); i++) {
				out.put(new JSONObject().put("organizationId", orgs.getJSONObject(i).getString("id"))
						.put("name", orgs.getJSONObject(i).getString("name")));
			}
			return out.toString();
		};
		s.register("GetAllDepartmentUrl", departments);
		s.register("GetEvaluateDepartmentUrl", departments);
		s.register("EvaluateCategoryUrl", r -> s.list("evaluateCategories").toString());
		s.register("GetEvaluateTypeUrl", r -> s.list("evaluateTypes").toString());
		// the objects of a type {"id"}, and those within dis metres of lat, lng
		s.register("GetEvaluateItemUrl", r -> filter(s, "evaluateItems", "typeid", r.json().optString("id")));
		s.register("GetEvaluateItemByDisUrl", r -> {
			JSONObject q = r.json();
			JSONArray out = new JSONArray();
			JSONArray items = s.list("evaluateItems");
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				if (o.getString("typeid").equals(q.optString("id")) && DistanceUtil.getDistance(new LatLng(q.getDouble("lat"), q.getDouble("lng")),
						new LatLng(o.getDouble("lat"), o.getDouble("lng"))) <= q.getDouble("dis")) {
					out.put(o);
				}
			}
			return out.toString();
		});
		// standards: the parents of an object type {"id"} (all of them without a body), the subs
		// of a parent, the details of a sub
		s.register("GetEvaluateParentStandardUrl", r -> filter(s, "evaluateParentStandards", "typeId", r.json().optString("id")));
		s.register("GetEvaluateSubStandardUrl", r -> filter(s, "evaluateSubStandards", "parentId", r.json().optString("id")));
		s.register("GetEvaluateThirdStandardUrl", r -> filter(s, "evaluateThirdStandards", "subId", r.json().optString("id")));
		// affair catalogs: the top level for "", else the children of the plain parent id
		s.register("evaluate/GetAffairGetCatalogsUrl", r -> {
			String parent = r.body().trim();
			return filter(s, "affairCatalogs", "parentId", parent.isEmpty() ? "0" : parent);
		});

		// the grids and villages of a check task's area, each marked checked when it is one of the
		// task's grids; "nomap" when there are none
		s.register("GetCaseAreaUrl", r -> {
			JSONObject t = s.find("checkTasks", "taskid", r.json().optString("taskid"));
			JSONArray out = new JSONArray();
			for (String list : new String[] { "examineGrids", "examineVillages" }) {
				JSONArray a = s.list(list);
				for (int i = 0; t != null && i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					if (o.optString("areaId").equals(t.optString("areaId"))) {
						out.put(new JSONObject(o.toString()).put("checked", contains(t.getJSONArray("grids"), o.getString("id"))));
					}
				}
			}
			return out.length() == 0 ? "nomap" : out.toString();
		});
		// the grid at lat, lng (or the given gridid): its name, area and inspectors
		s.register("GetAreaDescUrl", r -> areaDesc(s, r.json()));
		s.register("GetExaminemapUrl", r -> areaDesc(s, r.json()));
		// a grid joins or leaves a check task: "0" done, "1" unknown task or grid, "2" already in / not in
		s.register("AddCheckGridUrl", r -> {
			JSONObject q = r.json();
			JSONObject t = s.find("checkTasks", "taskid", q.optString("taskid"));
			if (t == null || s.find("examineGrids", "id", q.optString("gridid")) == null) {
				return "1";
			}
			if (contains(t.getJSONArray("grids"), q.getString("gridid"))) {
				return "2";
			}
			t.getJSONArray("grids").put(q.getString("gridid"));
			return "0";
		});
		s.register("DelCheckGridUrl", r -> {
			JSONObject q = r.json();
			JSONObject t = s.find("checkTasks", "taskid", q.optString("taskid"));
			if (t == null) {
				return "1";
			}
			JSONArray grids = t.getJSONArray("grids");
			for (int i = 0; i < grids.length(); i++) {
				if (grids.getString(i).equals(q.optString("gridid"))) {
					grids.remove(i);
					return "0";
				}
			}
			return "2";
		});

		// a media file (multipart body; operId and type in the query): its new id
		StubServer.Handler media = r -> {
			String id = s.nextId();
			s.list("evaluateMedia").put(new JSONObject().put("id", id).put("operId", r.query.get("operId"))
					.put("type", r.query.get("type")).put("size", r.bytes.length));
			return id;
		};
		s.register("CaseUploadMultUrl", media);
		s.register("EvaluateUpMulUrl", media);
		// reports: stored with a new id; "isover" when the task is no longer pending, "1" when it is unknown
		s.register("AddCheckCaseUrl", r -> report(s, r.json(), "checkCases", "checkTasks", "taskid"));
		s.register("EvaluateReportUrl", r -> report(s, r.json(), "evaluateReports", "evaluateTasks", "id"));
	}

	private static String userTasks(StubServer s, String operId, boolean pending) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray tasks = s.list("evaluateTasks");
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = tasks.getJSONObject(i);
			if (t.optString("evaluateUserId").equals(operId) && "01".equals(t.optString("status")) == pending) {
				out.put(t);
			}
		}
		return out.toString();
	}

	private static String report(StubServer s, JSONObject q, String store, String tasks, String idField) throws Exception {
		if (!"0".equals(q.optString("examinetaskid"))) {
			JSONObject t = s.find(tasks, idField, q.optString("examinetaskid"));
			if (t == null) {
				return "1";
			}
			if (!"01".equals(t.optString("status"))) {
				return "isover";
			}
		}
		s.list(store).put(q.put("id", s.nextId()));
		return "0";
	}

	/** The objects of list name whose field equals value, or "[]". */
	private static String filter(StubServer s, String name, String field, String value) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray a = s.list(name);
		for (int i = 0; i < a.length(); i++) {
			if (value.isEmpty() || a.getJSONObject(i).optString(field).equals(value)) {
				out.put(a.getJSONObject(i));
			}
		}
		return out.toString();
	}

	private static String areaDesc(StubServer s, JSONObject q) throws Exception {
		JSONObject grid = s.find("examineGrids", "id", q.optString("gridid"));
		JSONArray grids = s.list("examineGrids");
		for (int i = 0; grid == null && i < grids.length(); i++) {
			if (inside(grids.getJSONObject(i).getString("pointstring"), q.optDouble("lat"), q.optDouble("lng"))) {
				grid = grids.getJSONObject(i);
			}
		}
		if (grid == null) {
			return "nomap";
		}
		return new JSONObject().put("name", grid.getString("name")).put("area", grid.getString("area"))
				.put("username", grid.getString("username")).toString();
	}
}
