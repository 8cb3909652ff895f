/*
 * Stand-in backend (see StubServer): the message channel of MsgConnection. A TCP server on
 * 127.0.0.1:5222 carrying one JSON object per line. The device's first line
 * {"type":"login","imei":...} is answered {"type":"login"} and remembers the connection under that
 * IMEI; {"type":"ping"} is answered {"type":"pong"}. Handlers call push to send a message (the
 * shape MsgService.msgAnalysis parses) to a connected device.
 */
package stubserver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgChannel {
	/** The port MsgService connects to. */
	static final int PORT = 5222;

	/** The output of each logged-in device, by upper-case IMEI. */
	private static final Map<String, OutputStream> devices = new ConcurrentHashMap<String, OutputStream>();

	static void start() throws IOException {
		final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		PositionSocket.daemon(() -> {
			while (true) {
				try {
					final Socket c = server.accept();
					PositionSocket.daemon(() -> serve(c));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Sends message to the device with this IMEI; false when it is not connected. */
	public static boolean push(String imei, JSONObject message) {
		OutputStream out = imei == null ? null : devices.get(imei.toUpperCase());
		if (out == null) {
			return false;
		}
		try {
			send(out, message);
			return true;
		} catch (IOException e) {
			devices.remove(imei.toUpperCase(), out);
			return false;
		}
	}

	private static void serve(Socket c) {
		String imei = null;
		OutputStream out = null;
		try {
			out = c.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				JSONObject o = new JSONObject(line);
				String type = o.optString("type");
				if (type.equals("login")) {
					imei = o.optString("imei").toUpperCase();
					devices.put(imei, out);
					send(out, new JSONObject().put("type", "login"));
				} else if (type.equals("ping")) {
					send(out, new JSONObject().put("type", "pong"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imei != null) {
				devices.remove(imei, out);
			}
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void send(OutputStream out, JSONObject o) throws IOException {
		synchronized (out) {
			out.write((o.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		}
	}
}
