/*
 * Stand-in backend (see StubServer): the office approval of purchase and payment requests
 * (approve_servlet_url). A request (approveRequests) goes through three steps, each a work item
 * (approveWorkItems) of one user: the department manager, the leader in charge whom the manager
 * picks (approveChargeLeaders of the manager's organisation), then the director (approveDirector).
 * Agree moves a request to its next step or finishes it; send back and void end it. Each decision
 * adds a line to the request's history, and the user of a new step is told by a push.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ApproveHandlers {
	/** The steps of both processes in order (actDefId is "PM_" + process + "_" + step) and their names. */
	private static final String[] STEPS = {"managerApprove", "chargeApprove", "directorApprove"};
	private static final String[] STEP_NAMES = {"部门经理审批", "分管领导审批", "局长审批"};
	/** The appUnitInfo fields PurchaseModel and PaymentModel read. */
	private static final String[] PURCHASE_INFO = {"caseCode", "applyUserId", "applyDepartId", "createTime", "status",
			"cause", "exesType", "charge", "endTime"};
	private static final String[] PAYMENT_INFO = {"caseCode", "applyUserId", "applyDepartId", "createTime", "status",
			"borrowCharge", "balance", "projectType", "cause", "charge", "endTime"};

	static void register(final StubServer s) throws Exception {
		// the tabs (body: operId): pending work items of the user, then handled ones of requests
		// still running, then handled ones of ended requests
		s.register("getStandardTaskList", r -> list(s, r.body().trim(), 0));
		s.register("getStandardOverTaskList", r -> list(s, r.body().trim(), 1));
		s.register("getStandardEndTaskList", r -> list(s, r.body().trim(), 2));
		// opens a pending work item: its request and the operations offered at its step
		s.register("getSingleTask", r -> {
			JSONObject q = r.json();
			JSONObject item = s.find("approveWorkItems", "workItemId", q.optString("workItemId"));
			if (item == null) {
				return "null";
			}
			if (item.getBoolean("done") || !item.getString("userId").equals(q.optString("operId"))) {
				return "accepted";
			}
			JSONArray ops = new JSONArray();
			for (String op : step(item) == 0 ? new String[] {"agree", "depUpdate", "cancel"}
					: new String[] {"agree", "back", "cancel"}) {
				ops.put(new JSONObject().put("appInstIdOper", item.getString("workItemId") + "_" + op)
						.put("appDefIdOper", process(item) + "_approve_" + op));
			}
			return new JSONObject().put("appInstIdUnit", item.getString("appId"))
					.put("appDefIdUnit", request(s, item).getString("procDefId")).put("appList", ops).toString();
		});
		// the request and its history for the pending screens
		for (String key : new String[] {"getManagerAppUnitInfo", "getAppUnitInfo"}) {
			s.register(key, r -> unitInfo(s.find("approveRequests", "id", r.json().optString("appInstIdUnit")),
					PURCHASE_INFO));
		}
		for (String key : new String[] {"getPaymentManagerAppUnitInfo", "getPaymentAppUnitInfo"}) {
			s.register(key, r -> unitInfo(s.find("approveRequests", "id", r.json().optString("appInstIdUnit")),
					PAYMENT_INFO));
		}
		// the same for a work item the user has handled
		for (String key : new String[] {"getSingleOverTask", "getSingleEndTask"}) {
			s.register(key, r -> handled(s, r.json(), PURCHASE_INFO));
		}
		for (String key : new String[] {"getPaymentSingleOverTask", "getPaymentSingleEndTask"}) {
			s.register(key, r -> handled(s, r.json(), PAYMENT_INFO));
		}
		// the leaders in charge of an organisation, whom the manager step may pick
		s.register("getChargeManager", r -> {
			JSONArray out = new JSONArray();
			JSONArray leaders = s.list("approveChargeLeaders");
			for (int i = 0; i < leaders.length(); i++) {
				JSONObject l = leaders.getJSONObject(i);
				if (l.getString("orgId").equals(r.json().optString("orgId"))) {
					out.put(new JSONObject().put("userId", l.getString("userId"))
							.put("userName", user(s, l.getString("userId")).getString("name")));
				}
			}
			return out.toString();
		});
		// the decisions: "0" when done
		for (String p : new String[] {"purchase", "payment"}) {
			decide(s, p + "ManagerApproveAgree", p, "agree", 0);
			decide(s, p + "ChargeApproveAgree", p, "agree", 1);
			decide(s, p + "DirectorApproveAgree", p, "agree", 2);
			decide(s, p + "ManagerApproveDepUpdate", p, "depUpdate", 0);
			decide(s, p + "Back", p, "back", 1, 2);
			decide(s, p + "Canael", p, "cancel", 0, 1, 2);
		}
	}

	/** Handles op of process at the given steps; body {operId, userId?, treatment, appInstIdUnit, appDefIdOper, workItemId}. */
	private static void decide(final StubServer s, String key, final String process, final String op,
			final int... steps) {
		s.register(key, r -> {
			JSONObject q = r.json();
			JSONObject item = s.find("approveWorkItems", "workItemId", q.optString("workItemId"));
			if (item == null || item.getBoolean("done") || !item.getString("userId").equals(q.optString("operId"))
					|| !item.getString("appId").equals(q.optString("appInstIdUnit")) || !process.equals(process(item))
					|| !q.optString("appDefIdOper").equals(process + "_approve_" + op)
					|| java.util.Arrays.stream(steps).noneMatch(k -> k == step(item))) {
				return "1";
			}
			JSONObject operator = user(s, q.getString("operId"));
			// the user of the next step: the picked leader after the manager, then the director
			String next = null;
			if (op.equals("agree") && step(item) == 0) {
				next = q.optString("userId");
				if (!isLeader(s, operator.optString("orgId"), next)) {
					return "1";
				}
			} else if (op.equals("agree") && step(item) == 1) {
				next = s.data.getString("approveDirector");
			}
			JSONObject app = request(s, item);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			item.put("done", true);
			app.getJSONArray("treatmentList").put(new JSONObject().put("nodename", item.getString("activityName"))
					.put("user", operator.getString("name")).put("begintime", item.getString("receiveTime"))
					.put("endtime", now).put("opinion", q.optString("treatment")));
			if (next != null) {
				int n = step(item) + 1;
				s.list("approveWorkItems").put(new JSONObject().put("workItemId", s.nextId())
						.put("appId", app.getString("id")).put("actDefId", "PM_" + process + "_" + STEPS[n])
						.put("activityName", STEP_NAMES[n]).put("userId", next).put("receiveTime", now)
						.put("done", false));
				app.put("status", STEP_NAMES[n] + "中");
				MsgChannel.push(user(s, next).optString("imei"),
						new JSONObject().put("messageType", "approve").put("type", 0));
			} else {
				app.put("status", op.equals("agree") ? "审批通过" : op.equals("cancel") ? "已作废" : "已退回");
				app.put("endTime", now);
			}
			return "0";
		});
	}

	/**
	 * The rows of one tab for operId: 0 pending, 1 handled and running, 2 handled and ended (the
	 * events module's standard task list may list the same work items through this).
	 */
	static String list(StubServer s, String operId, int tab) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray items = s.list("approveWorkItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject app = request(s, item);
			boolean ended = !app.optString("endTime").isEmpty();
			if (!item.getString("userId").equals(operId)
					|| (tab == 0 ? item.getBoolean("done") : !item.getBoolean("done") || ended != (tab == 2))) {
				continue;
			}
			out.put(new JSONObject().put("procDefId", app.getString("procDefId"))
					.put("workItemId", item.getString("workItemId")).put("actDefId", item.getString("actDefId"))
					.put("activityName", item.getString("activityName")).put("processName", app.getString("processName"))
					.put("createTime", app.getString("createTime")).put("receiveTime", item.getString("receiveTime"))
					.put("descript", app.getString("descript")));
		}
		return out.toString();
	}

	/** The request of a work item the user has handled; body {operId, workItemId}. */
	private static String handled(StubServer s, JSONObject q, String[] fields) throws Exception {
		JSONObject item = s.find("approveWorkItems", "workItemId", q.optString("workItemId"));
		if (item == null || !item.getBoolean("done") || !item.getString("userId").equals(q.optString("operId"))) {
			return "null";
		}
		return unitInfo(request(s, item), fields);
	}

	/** {appUnitInfo: the fields of the request, treatmentList: its history}. */
	private static String unitInfo(JSONObject app, String[] fields) throws Exception {
		if (app == null) {
			return "null";
		}
		JSONObject info = new JSONObject();
		for (String f : fields) {
			info.put(f, app.optString(f));
		}
		return new JSONObject().put("appUnitInfo", info).put("treatmentList", app.getJSONArray("treatmentList"))
				.toString();
	}

	private static boolean isLeader(StubServer s, String orgId, String userId) throws Exception {
		JSONArray leaders = s.list("approveChargeLeaders");
		for (int i = 0; i < leaders.length(); i++) {
			JSONObject l = leaders.getJSONObject(i);
			if (l.getString("orgId").equals(orgId) && l.getString("userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject request(StubServer s, JSONObject item) throws Exception {
		return s.find("approveRequests", "id", item.getString("appId"));
	}

	private static JSONObject user(StubServer s, String id) throws Exception {
		return s.find("users", "id", id);
	}

	/** "purchase" or "payment", from the work item's actDefId. */
	private static String process(JSONObject item) {
		return item.optString("actDefId").split("_")[1];
	}

	/** The index of the work item's step in STEPS. */
	private static int step(JSONObject item) {
		return java.util.Arrays.asList(STEPS).indexOf(item.optString("actDefId").split("_")[2]);
	}
}
