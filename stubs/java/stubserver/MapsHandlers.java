/*
 * Stand-in backend (see StubServer): the positions of persons and vehicles (the human_servleturl
 * and vehicle_servleturl keys). The organisation tree comes from orgs, the persons from persons
 * (a person's last report in positions, stored by the position socket or the HTTP report, counts
 * over the seeded position), the vehicles from vehicles; a super user's control units are the
 * users' controlds, matched against each vehicle's dsid.
 */
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class MapsHandlers {

	static void register(final StubServer s) throws Exception {
		// the organisation tree, each organisation with its persons
		s.register("GetAllDepartmentsandWorkerUrl", r -> tree(s, "persons", "workerName", "workerId"));
		// the persons named in nameLs ("n1,n2") that have a position
		s.register("GetWorkerPersonsPositionsUrl", r -> {
			List<String> names = Arrays.asList(r.json().optString("nameLs").split(","));
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("persons").length(); i++) {
				JSONObject p = located(s, s.list("persons").getJSONObject(i));
				if (p != null && names.contains(p.getString("workerName"))) {
					out.put(p);
				}
			}
			return out.toString();
		});
		// the persons within distance metres of the sent point (in the map's frame)
		s.register("GetWorkerPositionByDistanceUrl", r -> {
			JSONObject q = wgs84(r.json());
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("persons").length(); i++) {
				JSONObject p = located(s, s.list("persons").getJSONObject(i));
				if (p != null && DistanceUtil.getDistance(new LatLng(q.getDouble("latitude"), q.getDouble("longitude")),
						new LatLng(p.getDouble("latitude"), p.getDouble("longitude"))) <= q.getDouble("distance")) {
					out.put(p);
				}
			}
			return out.toString();
		});
		// the organisation tree, each organisation with its vehicles by plate
		s.register("GetAllOrgAndAllCarUrl", r -> tree(s, "vehicles", "carNum", "carId"));
		// the vehicles whose plates are in carIdLs ("p1,p2"; the tree sends the node texts)
		s.register("GetCarPositionByOrgUrl", r -> {
			List<String> plates = Arrays.asList(r.json().optString("carIdLs").split(","));
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("vehicles").length(); i++) {
				JSONObject v = s.list("vehicles").getJSONObject(i);
				if (plates.contains(v.getString("carNum"))) {
					out.put(car(s, v, 0));
				}
			}
			return out.toString();
		});
		// the vehicles within distance metres of the sent point (in the map's frame), dis being that distance
		s.register("GetCarPositionByPointUrl", r -> {
			JSONObject q = wgs84(r.json());
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("vehicles").length(); i++) {
				JSONObject v = s.list("vehicles").getJSONObject(i);
				double d = DistanceUtil.getDistance(new LatLng(q.getDouble("latitude"), q.getDouble("longitude")),
						new LatLng(v.getDouble("latitude"), v.getDouble("longitude")));
				if (d <= q.getDouble("distance")) {
					out.put(car(s, v, d));
				}
			}
			return out.toString();
		});
		// all vehicles of a control unit (?userControl=dsid, no body)
		s.register("GetAllCarUrl", r -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("vehicles").length(); i++) {
				JSONObject v = s.list("vehicles").getJSONObject(i);
				if (v.getString("dsid").equals(r.query.get("userControl"))) {
					out.put(car(s, v, 0));
				}
			}
			return out.toString();
		});
	}

	/**
	 * The request with its point taken back to WGS-84: the app sends the long-pressed point in the
	 * frame its marks are drawn in, GCJ-02 of the stored positions.
	 */
	private static JSONObject wgs84(JSONObject q) throws Exception {
		Position p = PositionConvertor.getInstance().gcj02ToWgs84(new Position(q.getDouble("longitude"), q.getDouble("latitude"), 0));
		return q.put("latitude", p.getLatitude()).put("longitude", p.getLongitude());
	}

	/**
	 * One object per organisation: "id:level:name:parentId" (the top one has level 1 and parent
	 * -1) to the list of its members {name, <idField>}; "[]" when there are no organisations.
	 */
	private static String tree(StubServer s, String members, String nameField, String idField) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray orgs = s.list("orgs");
		for (int i = 0; i < orgs.length(); i++) {
			JSONObject org = orgs.getJSONObject(i);
			JSONObject parent = s.find("orgs", "id", org.getString("parentId"));
			int level = 1;
			for (JSONObject p = parent; p != null; p = s.find("orgs", "id", p.getString("parentId"))) {
				level++;
			}
			JSONArray list = new JSONArray();
			for (int j = 0; j < s.list(members).length(); j++) {
				JSONObject m = s.list(members).getJSONObject(j);
				if (org.getString("id").equals(m.getString("orgId"))) {
					list.put(new JSONObject().put("name", m.getString(nameField)).put(idField, m.getString(idField)));
				}
			}
			String key = org.getString("id") + ":" + level + ":" + org.getString("name") + ":"
					+ (parent == null ? "-1" : parent.getString("id"));
			out.put(new JSONObject().put(key, list));
		}
		return out.toString();
	}

	/** A person's reply row at the last reported (or else the seeded) position; null without one. */
	private static JSONObject located(StubServer s, JSONObject person) throws Exception {
		JSONObject p = new JSONObject(person.toString());
		JSONArray positions = s.list("positions");
		for (int i = positions.length() - 1; i >= 0; i--) {
			JSONObject report = positions.getJSONObject(i);
			if (person.getString("workerId").equals(report.optString("operid"))) {
				p.put("latitude", report.getString("lat")).put("longitude", report.getString("lng"))
						.put("upDate", report.getString("upDate"));
				break;
			}
		}
		if (!p.has("latitude")) {
			return null;
		}
		return p.put("organization", orgName(s, p));
	}

	/** A vehicle's reply row, dis in metres. */
	private static JSONObject car(StubServer s, JSONObject vehicle, double dis) throws Exception {
		return new JSONObject(vehicle.toString()).put("organization", orgName(s, vehicle))
				.put("dis", String.valueOf(Math.round(dis * 100) / 100.0));
	}

	private static String orgName(StubServer s, JSONObject member) throws Exception {
		JSONObject org = s.find("orgs", "id", member.getString("orgId"));
		return org == null ? "" : org.getString("name");
	}
}
