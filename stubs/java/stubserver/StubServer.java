/*
 * Stand-in for the backend server of the app (which can't be had): a small in-process HTTP
 * server on 127.0.0.1. Its state lives in memory, seeded from stubs/data.json; each servlet key
 * the app calls (the last path segment of the URL) has a handler that computes its reply from
 * the request and the stored state. Modules register their handlers in the constructor.
 * Where two modules' bundles share a key for different data, their paths carry the module's
 * folder ("lots/GetAffairGetCatalogsUrl").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	/** The port server_url.properties names. */
	public static final int HTTP_PORT = 18080;

	private static StubServer instance;

	/** The in-memory state; handlers run one at a time under its lock. */
	public JSONObject data;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer http;

	/** One servlet key's handler; returns the reply. */
	public interface Handler {
		/** A String, or byte[] for a file. */
		Object handle(Request request) throws Exception;
	}

	/** What a handler gets of the request. */
	public static class Request {
		public final String key;
		public final Map<String, String> query;
		public final byte[] bytes;

		Request(String key, Map<String, String> query, byte[] bytes) {
			this.key = key;
			this.query = query;
			this.bytes = bytes;
		}

		/** The body as UTF-8 text. */
		public String body() {
			return new String(bytes, StandardCharsets.UTF_8);
		}

		/** The body as a JSON object ({} when it is empty). */
		public JSONObject json() throws Exception {
			String b = body().trim();
			return new JSONObject(b.isEmpty() ? "{}" : b);
		}

		/**
		 * The file of the multipart form HttpUploadMultimediaThread writes (its part
		 * "attachment"), or null when the body holds none.
		 */
		public byte[] file() {
			String text = new String(bytes, StandardCharsets.ISO_8859_1); // one char a byte
			int eol = text.indexOf("\r\n");
			int start = text.indexOf("\r\n\r\n") + 4;
			if (eol <= 0 || start < 4 || !text.substring(0, start).contains("name=\"attachment\"")) {
				return null;
			}
			return Arrays.copyOfRange(bytes, start, text.indexOf("\r\n" + text.substring(0, eol), start));
		}

		/** The name of that file. */
		public String fileName() {
			String text = new String(bytes, StandardCharsets.ISO_8859_1);
			int f = text.indexOf("filename=\"") + "filename=\"".length();
			return new String(text.substring(f, text.indexOf('"', f)).getBytes(StandardCharsets.ISO_8859_1),
					StandardCharsets.UTF_8);
		}
	}

	/** Starts the server once for this process and returns it. */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
		}
		return instance;
	}

	/** Starts the server if needed and puts its state back to the data file's. */
	public static synchronized StubServer reset() throws Exception {
		start().load();
		return instance;
	}

	private StubServer() throws Exception {
		load();
		CoreHandlers.register(this);
		ServiceHandlers.register(this);
		VehicleHandlers.register(this);
		MapsHandlers.register(this);
		ApproveHandlers.register(this);
		LotsHandlers.register(this);
		EvaluateHandlers.register(this);
		EventHandlers.register(this);
		CommunicationHandlers.register(this);
		PositionSocket.start(this);
		MsgChannel.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	private synchronized void load() throws IOException {
		File dataFile = new File("stubs/data.json");
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		} catch (Exception e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	public void register(String key, Handler handler) {
		handlers.put(key, handler);
	}

	/** The array stored under name, made empty when absent. */
	public JSONArray list(String name) throws Exception {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	/** The first object of list name whose field equals value, or null. */
	public JSONObject find(String name, String field, Object value) throws Exception {
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	/** A new id, unique within this server. */
	public synchronized String nextId() throws Exception {
		int id = data.optInt("nextId", 1000) + 1;
		data.put("nextId", id);
		return String.valueOf(id);
	}

	/** The objects of a JSON array. */
	static List<JSONObject> objects(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** Whether the JSON array holds the string value. */
	static boolean contains(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the WGS84 point lies inside the polygon "lat_lngPlat_lng...". */
	static boolean inside(String points, double lat, double lng) {
		String[] p = points.split("P");
		boolean in = false;
		for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
			double yi = Double.parseDouble(p[i].split("_")[0]), xi = Double.parseDouble(p[i].split("_")[1]);
			double yj = Double.parseDouble(p[j].split("_")[0]), xj = Double.parseDouble(p[j].split("_")[1]);
			if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// the key is the path below the context ("lots/GetAffairGetCatalogsUrl"), else its last part
		String key = path.substring(path.indexOf('/', 1) + 1);
		if (!handlers.containsKey(key)) {
			key = path.substring(path.lastIndexOf('/') + 1);
		}
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		Handler handler = handlers.get(key);
		byte[] reply;
		int status = 200;
		if (handler == null) {
			status = 404;
			reply = ("no handler for " + key).getBytes("UTF-8");
		} else {
			try {
				Object out;
				synchronized (this) {
					out = handler.handle(new Request(key, query, bos.toByteArray()));
				}
				reply = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				reply = String.valueOf(e).getBytes("UTF-8");
			}
		}
		ex.sendResponseHeaders(status, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}
}
