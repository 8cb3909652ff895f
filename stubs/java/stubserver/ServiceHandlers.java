/*
 * Stand-in backend (see StubServer): the position report over HTTP (reportPositionUrl, used when
 * reportMethod is REPORTMETHOD_HTTP) and the device status report.
 */
package stubserver;

import org.json.JSONObject;

class ServiceHandlers {

	static void register(final StubServer s) {
		// periodic or initiative report: stored like a socket record; "0" means success
		s.register("ReportPositionServlet", r -> {
			JSONObject q = r.json();
			PositionSocket.store(s, q.optString("imei"), q.optString("operid"), q.optString("latitude"),
					q.optString("longitude"), q.optString("datetime"), q.optString("radius"), "", "");
			return "0";
		});
		// device statuses: content is "type,time|type,time|...|"
		s.register("MobileStutasReveiceUrl", r -> {
			JSONObject q = r.json();
			for (String entry : q.optString("content").split("\\|")) {
				String[] f = entry.split(",", 2);
				if (f.length == 2) {
					s.list("statuses").put(new JSONObject().put("operId", q.optString("operId"))
							.put("imei", q.optString("imei")).put("type", f[0]).put("time", f[1]));
				}
			}
			return "0";
		});
	}
}
