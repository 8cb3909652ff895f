/*
 * Stand-in backend (see StubServer): vehicle information collect and vehicle equipment install
 * (the sanitation rows 13 and 14): vehicle types, plate lookup, photo uploads and the two reports.
 * Collected vehicles are stored under "vehicleCollects", installs under "vehicleInstalls",
 * uploaded photos under "vehicleMedia".
 */
package stubserver;

import org.json.JSONObject;

import java.util.Iterator;

class VehicleHandlers {

	static void register(final StubServer s) throws Exception {
		// the vehicle types: [{id, name}, ...]
		s.register("GetVehicleTypeUrl", r -> s.list("vehicleTypes").toString());
		// the collected vehicle of a plate (raw plate in), with its type name; "{}" when none
		s.register("Vehicle_selectPlatecodeUrl", r -> {
			JSONObject v = s.find("vehicleCollects", "platecode", r.body().trim());
			if (v == null) {
				return "{}";
			}
			JSONObject out = new JSONObject(v.toString());
			JSONObject type = s.find("vehicleTypes", "id", v.optString("vehicle_type_id"));
			out.put("vehicle_type", type == null ? "" : type.getString("name"));
			out.put("vehicle_type_id", v.optString("vehicle_type_id"));
			return out.toString();
		});
		// one photo per call (multipart, operId and type in the query): its new media id
		StubServer.Handler upload = r -> {
			String id = s.nextId();
			s.list("vehicleMedia").put(new JSONObject().put("id", id).put("key", r.key)
					.put("operId", r.query.get("operId")).put("type", r.query.get("type"))
					.put("name", r.fileName()).put("size", r.file().length));
			return id;
		};
		s.register("Vehicle_CollectUpMulUrl", upload);
		s.register("Vehicle_UpMulUrl", upload);
		// a collect report: a new vehicle, or a change of the one named by id; "0" on success
		s.register("Vehicle_CollectReportUrl", r -> {
			JSONObject q = r.json();
			JSONObject v;
			if (q.has("id")) {
				v = s.find("vehicleCollects", "id", q.getString("id"));
				if (v == null) {
					return "1";
				}
			} else {
				v = new JSONObject().put("id", s.nextId());
				s.list("vehicleCollects").put(v);
			}
			for (Iterator<String> it = q.keys(); it.hasNext();) {
				String key = it.next();
				v.put(key, q.get(key));
			}
			return "0";
		});
		// an install report: stored with a new id; "0" on success
		s.register("Vehicle_InstallReportUrl", r -> {
			JSONObject q = r.json();
			q.put("id", s.nextId());
			s.list("vehicleInstalls").put(q);
			return "0";
		});
	}
}
