/*
 * A serializable model for one communication entry: its ids, author and publisher, times, state,
 * coordinates, and lists of picture, audio and video entries. transFromJson fills the fields from
 * a server JSONObject. It parses the three media fields as JSON arrays and sets isMe by comparing
 * the publisher id with the logged-in user id stored in the "gchw" shared preferences. It returns
 * this object, or null if any required key is missing or cannot be parsed.
 */
package com.bridavio.mobile.communication.model.infor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: CommunicationInforModel
 *
 */
public class CommunicationInforModel implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4358589714667303846L;

	private String id;
	/**
	 * Filled from the JSON key "topicUserId".
	 */
	private String topicAuthorId; // topicUserId
	private String topicAuthorName; // topicUserName
	private String createTime;
	private String belongTask_id;
	private String content;
	private String state;
	private String publishUserid;
	private String publishTime;
	private String x_cd;
	private String y_cd;
	/**
	 * These three lists are rebuilt as new ArrayLists on every transFromJson call.
	 */
	private List<String> picLs; // 图片
	private List<String> audioLs; // 声音
	private List<String> videoLs; // 视频
	/**
	 * Set by transFromJson, not read from the JSON.
	 */
	private boolean isMe;// 是否自己
	private String publishUserName;

	public String getPublishUserName() {
		return publishUserName;
	}

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicAuthorId() {
		return topicAuthorId;
	}

	public void setTopicAuthorId(String topicAuthorId) {
		this.topicAuthorId = topicAuthorId;
	}

	public String getTopicAuthorName() {
		return topicAuthorName;
	}

	public void setTopicAuthorName(String topicAuthorName) {
		this.topicAuthorName = topicAuthorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBelongTask_id() {
		return belongTask_id;
	}

	public void setBelongTask_id(String belongTask_id) {
		this.belongTask_id = belongTask_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPublishUserid() {
		return publishUserid;
	}

	public void setPublishUserid(String publishUserid) {
		this.publishUserid = publishUserid;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getX_cd() {
		return x_cd;
	}

	public void setX_cd(String x_cd) {
		this.x_cd = x_cd;
	}

	public String getY_cd() {
		return y_cd;
	}

	public void setY_cd(String y_cd) {
		this.y_cd = y_cd;
	}

	public List<String> getPicLs() {
		return picLs;
	}

	public void setPicLs(List<String> picLs) {
		this.picLs = picLs;
	}

	public List<String> getAudioLs() {
		return audioLs;
	}

	public void setAudioLs(List<String> audioLs) {
		this.audioLs = audioLs;
	}

	public List<String> getVideoLs() {
		return videoLs;
	}

	public void setVideoLs(List<String> videoLs) {
		this.videoLs = videoLs;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/**
	 * transFromJson never sets this field, so it keeps whatever a caller set through setTopicName.
	 */
	private String topicName;

	/**
	 * A null jSONObject returns this unchanged. On any exception the fields set before the failure
	 * stay set, but null is returned.
	 */
	public CommunicationInforModel transFromJson(Activity activity, JSONObject jSONObject) {
		if (jSONObject != null) {

			try {
				// getString throws JSONException when a key is absent, so every key read in this
				// block is required.
				setId(jSONObject.getString("id"));
				setTopicAuthorId(jSONObject.getString("topicUserId"));
				setTopicAuthorName(jSONObject.getString("topicUserName"));
				setCreateTime(jSONObject.getString("createTime"));
				setBelongTask_id(jSONObject.getString("belongTask_id"));
				setContent(jSONObject.getString("content"));
				setState(jSONObject.getString("state"));
				setPublishUserid(jSONObject.getString("publishUserId"));
				setPublishTime(jSONObject.getString("publishTime"));
				setX_cd(jSONObject.getString("x_cd"));
				setY_cd(jSONObject.getString("y_cd"));

				// getString returns an array's JSON text, so the value may be a real array or a
				// string holding one. For example, ["a.jpg","b.jpg"] yields a two-item list.
				JSONArray array = new JSONArray(jSONObject.getString("picLs"));
				List<String> listpic = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					listpic.add(array.getString(i));
				}
				setPicLs(listpic);

				JSONArray arrayaudio = new JSONArray(jSONObject.getString("audioLs"));
				List<String> listaudio = new ArrayList<String>();
				for (int i = 0; i < arrayaudio.length(); i++) {
					listaudio.add(arrayaudio.getString(i));
				}
				setAudioLs(listaudio);

				JSONArray arrayvideo = new JSONArray(jSONObject.getString("videoLs"));
				List<String> listvideo = new ArrayList<String>();
				for (int i = 0; i < arrayvideo.length(); i++) {
					listvideo.add(arrayvideo.getString(i));
				}
				setVideoLs(listvideo);

				SharedPreferences preference = activity.getSharedPreferences("gchw",
						Context.MODE_PRIVATE);
				String loginUserId = preference.getString("loginUserId", null);
				// When no login id is stored, loginUserId is null, equals returns false, and isMe
				// is false.
				if (getPublishUserid().equals(loginUserId)) {
					setMe(true);
				} else {
					setMe(false);
				}
              // publishUserName is read last. If it is missing, isMe and the lists are already
              // set, but the method still returns null.
              setPublishUserName(jSONObject.getString("publishUserName"));

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
		// Returning this lets a caller chain new CommunicationInforModel().transFromJson(...) and
		// test the result for null.
		return this;
	}

}
