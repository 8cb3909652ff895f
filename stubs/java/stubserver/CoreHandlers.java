/*
 * Stand-in backend (see StubServer): login, the mobile configuration and the last position
 * report of a worker.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class CoreHandlers {

	static void register(final StubServer s) throws Exception {
		// IMEI login (ImeiLoginUrl): the user of this device, or "" when there is none
		s.register("ImeiLoginUrl", r -> {
			JSONObject u = s.find("users", "imei", r.body().trim());
			return u == null || r.body().trim().isEmpty() ? "" : userReply(u);
		});
		// IMEI login with error words (ImeiLoginUrl2)
		s.register("ImeiLoginUrl2", r -> {
			String imei = r.body().trim();
			if (imei.isEmpty()) {
				return "imeierror";
			}
			JSONObject u = s.find("users", "imei", imei);
			return u == null ? "notexist" : userReply(u);
		});
		// user name and password, without the device
		s.register("GetUserRoleFromPasswordServletUrl", r -> {
			JSONObject q = r.json();
			JSONObject u = s.find("users", "login", q.optString("userName"));
			if (u == null || !u.optString("password").equals(q.optString("password"))) {
				return "{}";
			}
			return userReply(u);
		});
		// user name, password and device: binds the device to the user
		s.register("GetUserRoleFromPasswordImeiServletUrl", r -> {
			JSONObject q = r.json();
			String imei = q.optString("imei").toUpperCase();
			JSONObject u = s.find("users", "login", q.optString("userName"));
			if (u == null) {
				return "notexist";
			}
			if (!u.optString("password").equals(q.optString("password"))) {
				return "pwderror";
			}
			if (imei.isEmpty()) {
				return "imeierror";
			}
			JSONObject owner = s.find("users", "imei", imei);
			if (owner != null && owner != u) {
				return "#" + owner.optString("login");
			}
			u.put("imei", imei);
			return userReply(u);
		});
		// the roles of a user by IMEI (other packages' builds)
		s.register("GetUserRoleServletUrl", r -> {
			JSONObject u = s.find("users", "imei", r.body().trim());
			return u == null ? "" : userReply(u);
		});
		// the configuration: every stored name and value
		s.register("GetMobileConfigParameters", r -> {
			JSONObject config = s.data.getJSONObject("config");
			JSONArray out = new JSONArray();
			for (java.util.Iterator<String> it = config.keys(); it.hasNext();) {
				String name = it.next();
				out.put(new JSONObject().put("name", name).put("value", config.getString(name)));
			}
			return out.toString();
		});
		// registers a user for this device; the reply names the new id
		s.register("UserRegisterUrl", r -> {
			JSONObject q = r.json();
			if (s.find("users", "login", q.optString("userName")) != null) {
				return "";
			}
			String id = s.nextId();
			s.list("users").put(new JSONObject().put("id", id).put("login", q.getString("userName"))
					.put("password", q.getString("password")).put("name", q.getString("name"))
					.put("imei", "").put("orgId", "").put("permissions", new JSONArray()));
			return new JSONObject().put("id", id).toString();
		});
		// the current version of this app and its file
		s.register("GetVersionUrl", r -> s.data.getJSONObject("version").toString());
		// the files the server offers for download, by name
		for (java.util.Iterator<String> it = s.data.getJSONObject("files").keys(); it.hasNext();) {
			String name = it.next();
			s.register(name, r -> s.data.getJSONObject("files").getString(r.key).getBytes("UTF-8"));
		}
		// the last position reported by a worker
		s.register("GetWorkerCurrentPositionURL", r -> {
			String operid = r.json().optString("operid");
			JSONArray positions = s.list("positions");
			// a device asks right after its socket report: let reports still in flight land first
			int count;
			do {
				count = positions.length();
				s.wait(200);
			} while (positions.length() != count);
			for (int i = positions.length() - 1; i >= 0; i--) {
				JSONObject p = positions.getJSONObject(i);
				if (operid.equals(p.optString("operid"))) {
					return p.toString();
				}
			}
			return "[]";
		});
	}

	/** What the login parsers read of a user. */
	static String userReply(JSONObject u) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", u.getString("id"));
		o.put("name", u.getString("name"));
		o.put("login", u.getString("login"));
		o.put("orgId", u.optString("orgId"));
		o.put("permissions", u.optJSONArray("permissions") == null ? new JSONArray()
				: u.getJSONArray("permissions"));
		JSONArray controls = new JSONArray();
		JSONArray units = u.optJSONArray("controlds");
		for (int i = 0; units != null && i < units.length(); i++) {
			controls.put(units.getJSONObject(i).toString());
		}
		o.put("controlds", controls);
		o.put("dsid", u.optString("dsid"));
		return o.toString();
	}
}
