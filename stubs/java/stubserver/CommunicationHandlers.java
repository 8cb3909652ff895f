/*
 * Stand-in backend (see StubServer): the communication module's discussion topics, their
 * messages, members and media. Topics ("topics"), messages ("messages") and uploaded media
 * ("media", the bytes in base64) live in the server state; a published topic or message is
 * pushed over the message channel (MsgChannel) to the topic's other members, in the shape
 * MsgService.msgAnalysis parses (wechatTopic / wechatInfor). An uploaded file is served back
 * under its server name, the last segment of the URL held in a message's picLs / audioLs.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

class CommunicationHandlers {

	static void register(final StubServer s) throws Exception {
		// a message in a topic of which the sender is a member; "[]" when it is not
		s.register("Communication_publishInforUrl", r -> {
			JSONObject q = r.json();
			JSONObject topic = s.find("topics", "id", q.optString("belongTask_id"));
			JSONObject user = s.find("users", "id", q.optString("operid"));
			if (topic == null || user == null || !isMember(topic, user.getString("id"))) {
				return "[]";
			}
			JSONObject m = message(s, topic, user, q);
			JSONObject reply = new JSONObject(m.toString());
			reply.put("topicUserId", topic.getString("createUserid"));
			reply.put("topicUserName", topic.getString("authorName"));
			reply.put("createTime", m.getString("publishTime"));
			reply.put("publishUserId", m.getString("publishUserid"));
			for (String list : new String[] { "picLs", "audioLs", "videoLs" }) {
				reply.put(list, m.getJSONArray(list).toString());
			}
			pushToMembers(s, topic, user.getString("id"), inforPush(topic, m));
			return reply.toString();
		});
		// a new topic with its first message; the members are the sender and useridLs
		s.register("Communication_publishTaskUrl", r -> {
			JSONObject q = r.json();
			JSONObject user = s.find("users", "id", q.optString("operid"));
			if (user == null) {
				return "[]";
			}
			JSONObject topic = new JSONObject();
			topic.put("id", s.nextId());
			topic.put("createUserid", user.getString("id"));
			topic.put("authorName", user.getString("name"));
			topic.put("createTime", now());
			topic.put("selectCenter", q.optString("selectcenter", "0"));
			topic.put("type", q.optString("type", "1"));
			topic.put("status", q.optString("status", "1"));
			topic.put("x_cd", coordinate(q.optString("x_cd")));
			topic.put("y_cd", coordinate(q.optString("y_cd")));
			topic.put("addr", q.optString("addr"));
			topic.put("name", q.optString("name"));
			topic.put("members", new JSONArray());
			setMembers(s, topic, user.getString("id") + "," + q.optString("useridLs"));
			s.list("topics").put(topic);
			JSONObject m = message(s, topic, user, q);

			JSONObject reply = topicReply(topic);
			reply.put("firstInforId", m.getString("id"));
			reply.put("picLs", m.getJSONArray("picLs").toString());
			reply.put("audioLs", m.getJSONArray("audioLs").toString());
			reply.put("videoLs", m.getJSONArray("videoLs").toString());

			JSONObject push = topicReply(topic);
			push.put("messageType", "wechatTopic");
			push.put("info_id", m.getString("id"));
			push.put("info_authorName", m.getString("publishUserName"));
			push.put("info_content", m.getString("content"));
			push.put("info_contentType", m.getString("contentType"));
			push.put("info_contentFH", m.getString("contentFH"));
			push.put("info_contentTypeFH", m.getString("contentType"));
			pushToMembers(s, topic, user.getString("id"), push);
			return reply.toString();
		});
		// a file: the body is the multipart form HttpUploadMultimediaThread writes; the reply is
		// "<id>|<name on the server>"
		s.register("Communication_upMulUrl", r -> {
			byte[] data = r.file();
			if (data == null) {
				return "";
			}
			String fileName = r.fileName();
			String id = s.nextId();
			int dot = fileName.lastIndexOf('.');
			String name = id + (dot < 0 ? "" : fileName.substring(dot));
			s.list("media").put(new JSONObject().put("id", id).put("name", name)
					.put("type", r.query.get("type")).put("operId", r.query.get("operId"))
					.put("data", Base64.getEncoder().encodeToString(data)));
			serveMedia(s, name);
			return id + "|" + name;
		});
		// the members of a topic (the body is the bare topic id)
		s.register("Communication_getRelatePersonsUrl", r -> {
			JSONObject topic = s.find("topics", "id", r.body().trim());
			JSONArray out = new JSONArray();
			JSONArray members = topic == null ? new JSONArray() : topic.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				out.put(person(s, s.find("users", "id", members.getString(i))));
			}
			return out.toString();
		});
		// replaces a topic's members; "0" means done
		s.register("Communication_updateRelatePersonsUrl", r -> {
			JSONObject q = r.json();
			JSONObject topic = s.find("topics", "id", q.optString("taskId"));
			if (topic == null) {
				return "1";
			}
			topic.put("members", new JSONArray());
			setMembers(s, topic, q.optString("userLs"));
			return "0";
		});
		// everyone who can be chosen as a member (the body is the bare id of the one asking)
		s.register("Communication_getAllPersonsUrl", r -> {
			JSONArray out = new JSONArray();
			JSONArray users = s.list("users");
			for (int i = 0; i < users.length(); i++) {
				out.put(person(s, users.getJSONObject(i)));
			}
			return out.toString();
		});
	}

	/** Stores a message of user in topic from a publish request and moves the topic's last message. */
	private static JSONObject message(StubServer s, JSONObject topic, JSONObject user, JSONObject q)
			throws Exception {
		JSONObject m = new JSONObject();
		m.put("id", s.nextId());
		m.put("belongTask_id", topic.getString("id"));
		m.put("content", q.optString("content"));
		m.put("state", q.optString("state", "1"));
		m.put("publishUserid", user.getString("id"));
		m.put("publishUserName", user.getString("name"));
		m.put("publishTime", now());
		m.put("x_cd", coordinate(q.optString("x_cd")));
		m.put("y_cd", coordinate(q.optString("y_cd")));
		JSONArray pics = new JSONArray();
		JSONArray audios = new JSONArray();
		String contentType = "0";
		String contentFH = "";
		for (String mediaId : q.optString("multimediaidLs").split(",")) {
			JSONObject file = s.find("media", "id", mediaId);
			if (file != null) {
				contentType = file.getString("type");
				contentFH = mediaUrl(file.getString("name"));
				(contentType.equals("2") ? audios : pics).put(contentFH);
			}
		}
		m.put("picLs", pics);
		m.put("audioLs", audios);
		m.put("videoLs", new JSONArray());
		m.put("contentType", contentType);
		m.put("contentFH", contentFH);
		s.list("messages").put(m);
		topic.put("lastInforTime", m.getString("publishTime"));
		topic.put("lastcontent", m.getString("content"));
		topic.put("lastcontentType", contentType);
		topic.put("lastuserid", user.getString("id"));
		return m;
	}

	/** The fields of a topic that the app's topic parser and the wechatTopic push share. */
	private static JSONObject topicReply(JSONObject topic) throws Exception {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "id", "createUserid", "authorName", "createTime", "selectCenter",
				"lastInforTime", "lastcontent", "lastcontentType", "lastuserid", "type", "status", "x_cd",
				"y_cd", "name" }) {
			o.put(key, topic.getString(key));
		}
		o.put("clustertaskid", "1");
		return o;
	}

	/** A message as the wechatInfor push. */
	private static JSONObject inforPush(JSONObject topic, JSONObject m) throws Exception {
		JSONObject o = new JSONObject();
		o.put("messageType", "wechatInfor");
		for (String key : new String[] { "id", "belongTask_id", "content", "state", "publishUserid",
				"publishUserName", "publishTime", "x_cd", "y_cd" }) {
			o.put(key, m.getString(key));
		}
		o.put("authorId", topic.getString("createUserid"));
		o.put("authorName", topic.getString("authorName"));
		o.put("createTime", m.getString("publishTime"));
		o.put("taskName", topic.getString("name"));
		o.put("picLs", m.getJSONArray("picLs").toString());
		o.put("audioLs", m.getJSONArray("audioLs").toString());
		o.put("videoLs", m.getJSONArray("videoLs").toString());
		o.put("mult_content", m.getString("contentFH"));
		o.put("mult_contentType", m.getString("contentType"));
		o.put("mult_contentFH", m.getString("contentFH"));
		o.put("mult_contentTypeFH", m.getString("contentType"));
		return o;
	}

	private static void pushToMembers(StubServer s, JSONObject topic, String senderId, JSONObject push)
			throws Exception {
		JSONArray members = topic.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject u = s.find("users", "id", members.getString(i));
			if (u != null && !u.getString("id").equals(senderId)) {
				MsgChannel.push(u.optString("imei"), push);
			}
		}
	}

	private static boolean isMember(JSONObject topic, String userId) throws Exception {
		JSONArray members = topic.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getString(i).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Adds the known users of an "id,id," list to the topic's members, once each. */
	private static void setMembers(StubServer s, JSONObject topic, String ids) throws Exception {
		for (String id : ids.split(",")) {
			if (s.find("users", "id", id.trim()) != null && !isMember(topic, id.trim())) {
				topic.getJSONArray("members").put(id.trim());
			}
		}
	}

	/** A user as UserModel reads it: userId, name and the name of the organisation. */
	private static JSONObject person(StubServer s, JSONObject u) throws Exception {
		JSONObject org = s.find("orgs", "id", u.optString("orgId"));
		return new JSONObject().put("userId", u.getString("id")).put("name", u.getString("name"))
				.put("organization", org == null ? "" : org.getString("name"));
	}

	/** Serves the stored file of this name (a GET of its URL). */
	private static void serveMedia(StubServer s, String name) {
		s.register(name, r -> {
			JSONObject file = s.find("media", "name", r.key);
			return Base64.getDecoder().decode(file.getString("data"));
		});
	}

	/** A coordinate as the server stores it, a number ("0" comes back as "0.0"). */
	private static String coordinate(String value) {
		try {
			return String.valueOf(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return "0.0";
		}
	}

	private static String mediaUrl(String name) {
		return "http://127.0.0.1:" + StubServer.HTTP_PORT + "/dcm/media/" + name;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
