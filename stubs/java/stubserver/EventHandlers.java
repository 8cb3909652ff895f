/*
 * Stand-in backend (see StubServer): events and their tasks, for the keys of
 * event_servlet_url, standardprocessor_servlet_url, activiti_servlet_url and leader_servlet_url.
 * A report (with the media uploaded before it) is stored as an event at the first step of its
 * flow, a task for the users "eventTaskUsers" names. The steps of each flow and the operations
 * each step offers (operation id -> next step) are in "eventFlows". Signing takes a task,
 * handling moves it on (recording the opinion in its history), the lists, details and the query
 * are computed from the stored events; the users a change concerns get a pushed message.
 */
package stubserver;

import static stubserver.StubServer.contains;
import static stubserver.StubServer.inside;
import static stubserver.StubServer.objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class EventHandlers {

	static void register(final StubServer s) throws Exception {
		// types of the event flow by parent code ("" for the top level)
		s.register("eventTypeServletUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("eventTypes"))) {
				if (t.getString("parent").equals(r.body().trim())) {
					out.put(t);
				}
			}
			return out.toString();
		});
		// types of the affair and municipal flows (and the examine query) by parent id
		StubServer.Handler catalogs = r -> {
			String parentId = r.body().trim();
			JSONObject parent = s.find("eventTypes", "id", parentId);
			JSONArray out = new JSONArray();
			for (JSONObject t : objects(s.list("eventTypes"))) {
				if (t.getString("parent").equals(parent == null ? "" : parent.getString("code"))
						&& (parent != null || parentId.isEmpty())) {
					out.put(new JSONObject().put("id", t.get("id")).put("name", t.get("name"))
							.put("parentId", parentId.isEmpty() ? "0" : parentId)
							.put("description", t.get("description")).put("mark", t.get("mark"))
							.put("unit", t.get("unit")));
				}
			}
			return out.toString();
		};
		s.register("GetAffairGetCatalogsUrl", catalogs);
		s.register("MunicipalGetCatalogsUrl", catalogs);

		// a media file: the multipart part "attachment"; type and operId are query parameters
		StubServer.Handler upload = r -> {
			byte[] data = r.file();
			if (data == null) {
				return "";
			}
			String id = s.nextId();
			s.list("eventMedia").put(new JSONObject().put("id", id).put("type", r.query.get("type"))
					.put("operId", r.query.get("operId"))
					.put("data", Base64.getEncoder().encodeToString(data)));
			return id;
		};
		s.register("UpEventMultimediaUrl", upload);
		s.register("UpAffairMultimediaUrl", upload);
		s.register("MunicipalUploadMultUrl", upload);
		// the address of a stored media file, "picnull" for no id, "" for an unknown one
		StubServer.Handler mediaUrl = r -> {
			String id = r.body().trim();
			if (id.isEmpty() || id.equals("0")) {
				return "picnull";
			}
			return s.find("eventMedia", "id", id) == null ? ""
					: "http://127.0.0.1:" + StubServer.HTTP_PORT + "/dcm/EventMedia?id=" + id;
		};
		s.register("PictureServletUrl", mediaUrl);
		s.register("DownAffairGetMultUrl", mediaUrl);
		s.register("MunicipalGetMultUrl", mediaUrl);
		s.register("EventMedia", r -> {
			JSONObject m = s.find("eventMedia", "id", r.query.get("id"));
			return m == null ? new byte[0] : Base64.getDecoder().decode(m.getString("data"));
		});

		// reports: "0" stored, "1" unknown user or type
		s.register("handInServletUrl", r -> report(s, r.json(), "event", s.find("eventTypes", "code", r.json().optString("code"))));
		s.register("handInActivitiServletUrl", r -> report(s, r.json(), "affair",
				s.find("eventTypes", "id", r.json().optString("small_catageid"))));
		s.register("MunicipalReportUrl", r -> report(s, r.json(), "municipal",
				s.find("eventTypes", "id", r.json().optString("small_catageid"))));

		// task lists: the event flow as events (old lists, with the operations the user may do) or as
		// work items (standard lists); the affair and municipal flows as Activiti tasks
		String[][] lists = { { "getTaskListServletUrl", "pending" }, { "getTaskListUnclosedServletUrl", "open" },
				{ "getTaskListClosedServletUrl", "closed" }, { "getTaskListUnhandledServletUrl", "unhandled" },
				{ "GetLeaderListUrl", "leader" }, { "getLeaderListUrl", "leader" },
				{ "getLeaderListUnclosedUrl", "leader" }, { "getLeaderListClosedUrl", "leaderClosed" },
				{ "getStandardTaskListUrl", "pending" }, { "getStandardOverTaskListUrl", "open" },
				{ "getStandardEndTaskListUrl", "closed" }, { "ActivitiGetTaskListUrl", "pending" },
				{ "ActivitiGetOverTaskListUrl", "open" }, { "ActivitiGetEndTaskListUrl", "closed" } };
		for (final String[] list : lists) {
			s.register(list[0], r -> {
				String body = r.body().trim();
				String operId = body.startsWith("{") ? new JSONObject(body).optString("operid") : body;
				boolean activiti = list[0].startsWith("Activiti");
				JSONArray out = new JSONArray();
				for (JSONObject e : objects(s.list("events"))) {
					if (activiti != e.getString("flow").equals("event") && in(s, e, operId, list[1])) {
						out.put(activiti ? activitiRow(s, e) : list[0].startsWith("getStandard") ? standardRow(s, e)
								: event(s, e, operId));
					}
				}
				return out.toString();
			});
		}

		// signing a task: its operations, "accepted" when another user holds it, "[]" when it is gone
		s.register("getSingleTaskUrl", r -> sign(s, r.json(), false));
		s.register("ActivitiGetSingleTaskUrl", r -> sign(s, r.json(), true));
		// details of a task
		for (String key : new String[] { "GetEventAppUnitInfoUrl", "GetEventSingleOverTaskUrl", "GetEventSingleEndTaskUrl" }) {
			s.register(key, r -> {
				JSONObject e = byTask(s, r.json().optString("workItemId"));
				return e == null ? "[]" : event(s, e, null).toString();
			});
		}
		for (String key : new String[] { "AffairGetCommonUnitInfoUrl", "AffairGetSingleOverTask", "AffairGetSingleEndTaskUrl",
				"MunicipalGetCommonUnitInfoUrl", "MunicipalGetSingleOverTaskUrl", "MunicipalGetSingleEndTaskUrl" }) {
			s.register(key, r -> {
				JSONObject e = byTask(s, r.json().optString("taskId"));
				return e == null ? "noaffair" : activitiDetail(s, e).toString();
			});
		}
		// handling and the delay: "0" done, "1" refused
		s.register("EventHandleUrl", r -> handle(s, r.json()));
		s.register("AffairHandleIApplyDelayUrl", r -> handle(s, r.json()));
		// the persons a task can be dispatched to
		s.register("GetDispatchUserUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject u : objects(s.list("users"))) {
				out.put(new JSONObject().put("userId", u.get("id")).put("userName", u.get("name")));
			}
			return out.toString();
		});

		// the query: conditions with unquoted keys, rowNumber is the page and dataCount its size
		s.register("queryEventUrl", r -> query(s, r.json(), false));
		s.register("AffairQueryUrl", r -> query(s, r.json(), true));
		s.register("getEventReasonUrl", r -> s.list("eventReasons").toString());
		s.register("GetAffairReasonUrl", r -> s.list("eventReasons").toString());
		s.register("getEventStateUrl", r -> states(s, "event"));
		s.register("getAffairStateUrl", r -> states(s, "affair"));
		// the organisation tree, one key "ID:level:text:parentID" per organisation
		s.register("GetOrganizationsByPermissionUrl", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : objects(s.list("orgs"))) {
				int level = 1;
				for (JSONObject p = o; !p.getString("parentId").equals("0"); p = s.find("orgs", "id", p.getString("parentId"))) {
					level++;
				}
				out.put(new JSONObject().put(o.getString("id") + ":" + level + ":" + o.getString("name") + ":"
						+ o.getString("parentId"), ""));
			}
			return out.toString();
		});
		// the grid a position lies in, or "nomap"
		s.register("GetJimomapUrl", r -> {
			JSONObject q = r.json();
			for (JSONObject g : objects(s.list("grids"))) {
				if (inside(g.getString("pointstring"), q.optDouble("lat"), q.optDouble("lng"))) {
					return g.toString();
				}
			}
			return "nomap";
		});
	}

	/** Stores a report as a new event at the first step of its flow. */
	private static String report(StubServer s, JSONObject q, String flow, JSONObject type) throws Exception {
		JSONObject user = s.find("users", "id", q.optString("operid"));
		if (type == null || user == null) {
			return "1";
		}
		JSONArray media = new JSONArray();
		for (String id : q.optString("fileids").split(",")) {
			if (s.find("eventMedia", "id", id) != null) {
				media.put(id);
			}
		}
		String now = time(System.currentTimeMillis());
		JSONObject e = new JSONObject().put("eventId", s.nextId()).put("flow", flow).put("code", type.getString("code"))
				.put("desc", q.optString("desc")).put("address", q.optString("address"))
				.put("lat", q.optDouble("latitude")).put("lng", q.optDouble("longitude")).put("media", media)
				.put("reporter", user.getString("id")).put("orgId", user.optString("orgId")).put("reason", "1")
				.put("createTime", now).put("expireTime", later(now, flow(s, flow).getInt("days"))).put("endTime", "")
				.put("supervise", false).put("handler", "").put("dispatches", 0)
				.put("touched", new JSONArray()).put("treatment", new JSONArray());
		s.list("events").put(e);
		moveTo(s, e, flow(s, flow).getString("first"), s.list("eventTaskUsers"));
		return "0";
	}

	/** Does an operation of the task's step: "0", or "1" when the user may not. */
	private static String handle(StubServer s, JSONObject q) throws Exception {
		JSONObject e = byTask(s, q.optString("taskId"));
		String operId = q.optString("operId");
		if (e == null || !pending(e, operId)) {
			return "1";
		}
		JSONObject step = step(s, e);
		String next = step.getJSONObject("ops").optString(q.optString("appDefIdOper"), null);
		JSONObject user = s.find("users", "id", q.optString("userId"));
		String handler = user != null ? user.getString("id") : e.getString("handler");
		if (next == null || (next.equals("handle") && handler.isEmpty())) {
			return "1";
		}
		e.getJSONArray("treatment").put(new JSONObject().put("taskName", step.getString("name"))
				.put("handlercode", s.find("users", "id", operId).getString("name")).put("opinion", q.optString("opinion")));
		if (!contains(e.getJSONArray("touched"), operId)) {
			e.getJSONArray("touched").put(operId);
		}
		if (step.has("extendDays")) {
			e.put("expireTime", later(e.getString("expireTime"), step.getInt("extendDays")));
		}
		if (user != null) {
			e.put("handler", handler).put("orgId", user.optString("orgId")).put("dispatches", e.getInt("dispatches") + 1);
		}
		moveTo(s, e, next, next.equals("handle") ? new JSONArray().put(handler) : s.list("eventTaskUsers"));
		return "0";
	}

	/** Puts the event at step (or ends it) as a new task for the candidates, and tells them. */
	private static void moveTo(StubServer s, JSONObject e, String step, JSONArray candidates) throws Exception {
		String now = time(System.currentTimeMillis());
		e.put("step", step).put("workItemId", s.nextId()).put("receiveTime", now).put("owner", "")
				.put("candidates", new JSONArray(candidates.toString()));
		boolean end = step.equals("end");
		if (end) {
			e.put("endTime", now);
		}
		JSONObject type = s.find("eventTypes", "code", e.getString("code"));
		JSONObject parent = s.find("eventTypes", "code", type.getString("parent"));
		JSONObject message;
		if (e.getString("flow").equals("event")) {
			message = new JSONObject().put("messageType", "event").put("eventId", e.getInt("eventId"))
					.put("eventType", type.getString("name")).put("handleType", end ? "" : step(s, e).getString("name"))
					.put("targetType", end ? "complete" : "handle").put("desc", e.getString("desc"));
		} else {
			message = new JSONObject().put("messageType", e.getString("flow")).put("affairId", e.getString("eventId"))
					.put("affairbigCatalog", parent.getString("name")).put("affairsmallCatalog", type.getString("name"))
					.put("affairAmount", "1").put("targetType", end ? "affairover" : "handle");
		}
		for (String userId : end ? Arrays.asList(e.getString("reporter")) : strings(candidates)) {
			JSONObject u = s.find("users", "id", userId);
			if (u != null) {
				MsgChannel.push(u.optString("imei"), message);
			}
		}
	}

	/** The sign reply: the step's operations once the user holds the task. */
	private static String sign(StubServer s, JSONObject q, boolean activiti) throws Exception {
		JSONObject e = byTask(s, q.optString("workItemId"));
		String operId = q.optString("operId");
		if (e == null || e.getString("step").equals("end")) {
			return "[]";
		}
		if (!pending(e, operId)) {
			return "accepted";
		}
		e.put("owner", operId);
		JSONArray ops = new JSONArray();
		for (Iterator<String> it = step(s, e).getJSONObject("ops").keys(); it.hasNext();) {
			String id = it.next();
			ops.put(activiti ? new JSONObject().put("activitiOperateId", id).put("activitiOperateName", id)
					: new JSONObject().put("appInstIdOper", e.getString("workItemId")).put("appDefIdOper", id));
		}
		return activiti ? new JSONObject().put("activitiUnitUrl", "").put("activitiapplist", ops).toString()
				: new JSONObject().put("appInstIdUnit", e.getString("workItemId")).put("appDefIdUnit", e.getString("step"))
						.put("isBackMul", "1").put("appList", ops).toString();
	}

	private static String query(StubServer s, JSONObject c, boolean affair) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : objects(s.list("events"))) {
			if (affair != e.getString("flow").equals("event") && matches(s, e, c, affair)) {
				found.add(e);
			}
		}
		int size = Integer.parseInt(value(c, "dataCount"));
		int from = Integer.parseInt(value(c, "rowNumber")) * size;
		JSONArray out = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			out.put(event(s, found.get(i), null));
		}
		return out.toString();
	}

	/** Whether the event meets the query conditions; "", "null" and the "all" values match all. */
	private static boolean matches(StubServer s, JSONObject e, JSONObject c, boolean byId) throws Exception {
		JSONObject type = s.find("eventTypes", "code", e.getString("code"));
		JSONObject parent = s.find("eventTypes", "code", type.getString("parent"));
		String key = byId ? "id" : "code";
		String day = e.getString("createTime").substring(0, 10);
		String reason = value(c, "eventReason");
		String dept = value(c, "department_id");
		String again = value(c, "dispatchAgainNum");
		return (value(c, "bcatalog").isEmpty() || value(c, "bcatalog").equals(parent.getString(key)))
				&& (value(c, "scatalog").isEmpty() || value(c, "scatalog").equals(type.getString(key)))
				&& (reason.isEmpty() || reason.equals("0") || reason.equals(e.getString("reason")))
				&& (dept.isEmpty() || dept.equals("0") || Arrays.asList(dept.split(",")).contains(e.getString("orgId")))
				&& (value(c, "createTimeBegin").isEmpty() || day.compareTo(value(c, "createTimeBegin")) >= 0)
				&& (value(c, "createTimeEnd").isEmpty() || day.compareTo(value(c, "createTimeEnd")) <= 0)
				&& (value(c, "eventState").isEmpty() || value(c, "eventState").equals(e.getString("step")))
				&& (!value(c, "supervise").equals("1") || e.getBoolean("supervise"))
				&& (!value(c, "myself").equals("1") || value(c, "operid").equals(e.getString("reporter")))
				&& (again.isEmpty() || Integer.parseInt(again) == Math.max(0, e.getInt("dispatches") - 1));
	}

	private static String value(JSONObject c, String name) {
		String v = c.optString(name);
		return v.equals("null") ? "" : v;
	}

	/** The states of a flow for the query: its steps and the end. */
	private static String states(StubServer s, String flow) throws Exception {
		JSONArray out = new JSONArray();
		JSONObject steps = flow(s, flow).getJSONObject("steps");
		for (Iterator<String> it = steps.keys(); it.hasNext();) {
			String step = it.next();
			out.put(new JSONObject().put("eventStateId", step).put("eventStateName", steps.getJSONObject(step).getString("name")));
		}
		return out.put(new JSONObject().put("eventStateId", "end").put("eventStateName", "已结案")).toString();
	}

	/** Whether the event is in the list of that name for the user. */
	private static boolean in(StubServer s, JSONObject e, String operId, String list) throws Exception {
		boolean ended = e.getString("step").equals("end");
		switch (list) {
		case "pending":
			return pending(e, operId);
		case "unhandled":
			return pending(e, operId) && e.getJSONArray("treatment").length() == 0;
		case "open":
			return !ended && contains(e.getJSONArray("touched"), operId);
		case "closed":
			return ended && contains(e.getJSONArray("touched"), operId);
		case "leader":
			return !ended && e.getBoolean("supervise");
		default:
			return ended && e.getBoolean("supervise");
		}
	}

	/** A task the user holds, or one nobody holds yet among whose candidates the user is. */
	private static boolean pending(JSONObject e, String operId) throws Exception {
		return !e.getString("step").equals("end") && (e.getString("owner").equals(operId)
				|| (e.getString("owner").isEmpty() && contains(e.getJSONArray("candidates"), operId)));
	}

	/** The event as SPEventModel reads it; appList holds the operations operId may do now. */
	private static JSONObject event(StubServer s, JSONObject e, String operId) throws Exception {
		JSONObject o = common(s, e);
		JSONArray ops = new JSONArray();
		if (operId != null && pending(e, operId)) {
			for (Iterator<String> it = step(s, e).getJSONObject("ops").keys(); it.hasNext();) {
				ops.put(new JSONObject().put("id", it.next()));
			}
		}
		JSONObject org = s.find("orgs", "id", e.getString("orgId"));
		return o.put("eventId", e.get("eventId")).put("workItemId", e.get("workItemId"))
				.put("actName", stepName(s, e)).put("receiveTime", e.get("receiveTime")).put("createTime", e.get("createTime"))
				.put("supervise", e.getBoolean("supervise")).put("eventDescription", e.get("desc"))
				.put("eventState", stepName(s, e)).put("department", org == null ? "" : org.getString("name"))
				.put("treatmentLs", e.getJSONArray("treatment").toString()).put("appList", ops)
				.put("beforeAudLs", media(s, e, "2")).put("afterAudLs", new JSONArray()).put("checkAudLs", new JSONArray())
				.put("beforeVidLs", media(s, e, "3")).put("afterVidLs", new JSONArray()).put("checkVidLs", new JSONArray());
	}

	/** The event as ActivitiDetilModel reads it. */
	private static JSONObject activitiDetail(StubServer s, JSONObject e) throws Exception {
		JSONObject o = common(s, e);
		return o.put("affairId", e.get("eventId")).put("isSupervise", e.getBoolean("supervise") ? "1" : "0")
				.put("affairCatalog", o.get("scatalog")).put("catalogAmount", "1").put("description", e.get("desc"))
				.put("treatmentLs_temp", e.getJSONArray("treatment").toString()).put("duration", flow(s, e.getString("flow")).get("days"))
				.put("beforeAudioLs", media(s, e, "2")).put("afterAudioLs", new JSONArray()).put("checkAudioLs", new JSONArray())
				.put("beforeVideoLs", media(s, e, "3")).put("afterVideoLs", new JSONArray()).put("checkVideoLs", new JSONArray());
	}

	/** What both detail shapes share. */
	private static JSONObject common(StubServer s, JSONObject e) throws Exception {
		JSONObject type = s.find("eventTypes", "code", e.getString("code"));
		String now = time(System.currentTimeMillis());
		String expire = e.getString("expireTime");
		String warning = !e.getString("endTime").isEmpty() || later(now, 1).compareTo(expire) < 0 ? "Normal"
				: now.compareTo(expire) < 0 ? "Expire" : "Timeout";
		return new JSONObject().put("address", e.get("address")).put("endTime", e.get("endTime"))
				.put("expireTime", expire).put("userName", s.find("users", "id", e.getString("reporter")).get("name"))
				.put("bcatalog", s.find("eventTypes", "code", type.getString("parent")).get("name"))
				.put("scatalog", type.get("name")).put("isBackMul", "1").put("warning", warning)
				.put("latLng", new JSONObject().put("lat", e.getDouble("lat")).put("lng", e.getDouble("lng")))
				.put("beforePicLs", media(s, e, "1")).put("afterPicLs", new JSONArray()).put("checkPicLs", new JSONArray());
	}

	/** A row of the standard lists (SPEventMenuModel). */
	private static JSONObject standardRow(StubServer s, JSONObject e) throws Exception {
		return new JSONObject().put("procDefId", "base:event").put("workItemId", e.get("workItemId"))
				.put("actDefId", e.get("step")).put("activityName", stepName(s, e))
				.put("processName", flow(s, "event").get("processName")).put("createTime", e.get("createTime"))
				.put("receiveTime", e.get("receiveTime")).put("descript", e.get("desc"));
	}

	/** A row of the Activiti lists (ActivitiCommonModel). */
	private static JSONObject activitiRow(StubServer s, JSONObject e) throws Exception {
		return new JSONObject().put("taskId", e.get("workItemId"))
				.put("procDefId", e.getString("flow") + "Flow:1:" + e.getString("eventId")).put("taskName", stepName(s, e))
				.put("processName", flow(s, e.getString("flow")).get("processName")).put("createTime", e.get("receiveTime"))
				.put("descript", e.get("desc")).put("currentTaskName", stepName(s, e));
	}

	/** The event's media ids of one type ("1" photo: text; "2" audio, "3" video: numbers). */
	private static JSONArray media(StubServer s, JSONObject e, String type) throws Exception {
		JSONArray out = new JSONArray();
		for (String id : strings(e.getJSONArray("media"))) {
			if (type.equals(s.find("eventMedia", "id", id).optString("type"))) {
				out.put(type.equals("1") ? id : Integer.valueOf(id));
			}
		}
		return out;
	}

	private static JSONObject byTask(StubServer s, String workItemId) throws Exception {
		return workItemId.isEmpty() ? null : s.find("events", "workItemId", workItemId);
	}

	private static JSONObject flow(StubServer s, String flow) throws Exception {
		return s.data.getJSONObject("eventFlows").getJSONObject(flow);
	}

	private static JSONObject step(StubServer s, JSONObject e) throws Exception {
		return flow(s, e.getString("flow")).getJSONObject("steps").getJSONObject(e.getString("step"));
	}

	private static String stepName(StubServer s, JSONObject e) throws Exception {
		return e.getString("step").equals("end") ? "已结案" : step(s, e).getString("name");
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String later(String time, int days) throws Exception {
		return time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + days * 24L * 3600 * 1000);
	}

	private static List<String> strings(JSONArray a) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getString(i));
		}
		return out;
	}
}
