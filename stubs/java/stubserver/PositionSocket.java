/*
 * Stand-in backend (see StubServer): the position report socket. A TCP server on 127.0.0.1:5377
 * that reads each connection to its end, splits it into "|"-terminated records
 * imei,operid,latitude,longitude,datetime,radius,speed,bearing and stores each in
 * positions (read back by GetWorkerCurrentPositionURL). It never replies; the keep-alive urgent
 * byte the app sends is not inline, so it never reaches the reader.
 */
package stubserver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class PositionSocket {
	/** ReportConstant.port of the app. */
	static final int PORT = 5377;

	static void start(final StubServer s) throws IOException {
		final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				try {
					final Socket c = server.accept();
					daemon(() -> read(s, c));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void read(StubServer s, Socket c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			StringBuilder record = new StringBuilder();
			int ch;
			while ((ch = in.read()) != -1) {
				if (ch != '|') {
					record.append((char) ch);
					continue;
				}
				String[] f = record.toString().trim().split(",", -1);
				record.setLength(0);
				if (f.length == 8) {
					store(s, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Adds one report to positions. */
	static void store(StubServer s, String imei, String operid, String lat, String lng, String upDate,
			String radius, String speed, String bearing) throws Exception {
		synchronized (s) {
			s.list("positions").put(new JSONObject().put("imei", imei).put("operid", operid)
					.put("lat", lat).put("lng", lng).put("upDate", upDate).put("radius", radius)
					.put("speed", speed).put("bearing", bearing));
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server-socket");
		t.setDaemon(true);
		t.start();
	}
}
