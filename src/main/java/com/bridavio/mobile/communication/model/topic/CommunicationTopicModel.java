/*
 * Models a communication topic and fills it from a server JSON object. The topic extends Mark, so
 * it can also be passed where a Mark is expected. transFromJson copies scalar fields straight from
 * the JSON. It parses three media lists from their string values and reports failure by returning
 * null. The isNew flag is never read from JSON; callers set it separately.
 */
package com.bridavio.mobile.communication.model.topic;

import com.bridavio.mobile.bmap3.model.Mark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationTopicModel extends Mark implements Serializable {
    private static final long serialVersionUID = -3763113880294295245L;
    private String id; //主题ID
    private String createUserid; //发起用户id
    private String authorName; //发起用户名
    private String createTime; //主题创建时间
    private String selectCenter; //是否选中
    private String lastInforTime; //最后一个通讯记录创建时间
    private String lastcontent;
    private String lastcontentType;
    private String lastuserid; //最后一个记录创建者
    private String clustertaskid;
    private String type;
    private String status;
    private String x_cd; //X_cd
    private String y_cd; //Y_cd
    private String lastInforUserName; //发送最后一条Infor的人的名字
    /**
     * Local state only; transFromJson leaves it untouched, so it keeps whatever value the caller
     * last set.
     */
    private boolean isNew = false;
    private String firstInforId;
    private String name;
    /**
     * These three lists are filled only by transFromJson and stay null until it succeeds or a
     * setter is called.
     */
    private List<String> picLs;
    private List<String> audioLs;
    private List<String> videoLs;

    public CommunicationTopicModel() {
        super();
    }

    public String getLastInforUserName() {
        return lastInforUserName;
    }

    public void setLastInforUserName(String lastInforUserName) {
        this.lastInforUserName = lastInforUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(String createUserid) {
        this.createUserid = createUserid;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSelectCenter() {
        return selectCenter;
    }

    public void setSelectCenter(String selectCenter) {
        this.selectCenter = selectCenter;
    }

    public String getLastInforTime() {
        return lastInforTime;
    }

    public void setLastInforTime(String lastInforTime) {
        this.lastInforTime = lastInforTime;
    }

    public String getLastcontent() {
        return lastcontent;
    }

    public void setLastcontent(String lastcontent) {
        this.lastcontent = lastcontent;
    }

    public String getLastcontentType() {
        return lastcontentType;
    }

    public void setLastcontentType(String lastcontentType) {
        this.lastcontentType = lastcontentType;
    }

    public String getLastuserid() {
        return lastuserid;
    }

    public void setLastuserid(String lastuserid) {
        this.lastuserid = lastuserid;
    }

    public String getClustertaskid() {
        return clustertaskid;
    }

    public void setClustertaskid(String clustertaskid) {
        this.clustertaskid = clustertaskid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public boolean isNew() {
        return isNew;
    }

    /**
     * The setter is named setNew while the getter is isNew, a pairing bean tools read as a boolean
     * property "new".
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Mutates and returns this same instance rather than creating a new one. With a null argument
     * nothing is read and this is returned unchanged. Any parse failure returns null, but the
     * fields already set before the failure keep their new values, so a caller that reuses the
     * object may see partial data.
     */
    public CommunicationTopicModel transFromJson(JSONObject jo) {
        if (jo != null) {
            try {
                // getString throws when a key is absent, so every listed key must be present or
                // the whole parse fails and null is returned.
                this.setId(jo.getString("id"));
                this.setCreateUserid(jo.getString("createUserid"));
                this.setAuthorName(jo.getString("authorName"));
                this.setCreateTime(jo.getString("createTime"));
                this.setSelectCenter(jo.getString("selectCenter"));
                this.setLastInforTime(jo.getString("lastInforTime"));
                this.setLastcontent(jo.getString("lastcontent"));
                this.setLastcontentType(jo.getString("lastcontentType"));
                this.setLastuserid(jo.getString("lastuserid"));
                this.setClustertaskid(jo.getString("clustertaskid"));
                this.setType(jo.getString("type"));
                this.setStatus(jo.getString("status"));
                this.setX_cd(jo.getString("x_cd"));
                this.setY_cd(jo.getString("y_cd"));
                this.setName(jo.getString("name"));
                // The value under picLs is read as a string and its text is parsed again as a JSON
                // array. For example, text holding two URLs gives a two-element list, and an empty
                // array gives an empty list rather than null.
                JSONArray pic = new JSONArray(jo.getString("picLs"));
                List<String> pics = new ArrayList<String>();
                for (int q = 0; q < pic.length(); q++) {
                    pics.add(pic.getString(q));
                }
                this.setPicLs(pics);
                // Same string-then-array parsing as picLs, applied to audio entries.
                JSONArray audio = new JSONArray(jo.getString("audioLs"));
                List<String> audios = new ArrayList<String>();
                for (int q = 0; q < audio.length(); q++) {
                    audios.add(audio.getString(q));
                }
                this.setAudioLs(audios);
                // Same string-then-array parsing as picLs, applied to video entries.
                JSONArray video = new JSONArray(jo.getString("videoLs"));
                List<String> videos = new ArrayList<String>();
                for (int q = 0; q < video.length(); q++) {
                    videos.add(video.getString(q));
                }
                this.setVideoLs(videos);
                // firstInforId is read last, so a missing key here fails the parse after all lists
                // have already been assigned.
                this.setFirstInforId(jo.getString("firstInforId"));
                // The last sender's name is copied from the topic author's name, not looked up
                // from lastuserid, so the two can disagree when someone else sent the latest
                // record.
                this.setLastInforUserName(this.getAuthorName());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFirstInforId() {
        return firstInforId;
    }

    public void setFirstInforId(String firstInforId) {
        this.firstInforId = firstInforId;
    }

}
