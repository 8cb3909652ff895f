/*
 * Holds the details of one affair, such as times, catalog, location, media references and the
 * operations offered to the user, and fills itself from a server JSON object through
 * transFromJson. That method writes straight into this instance and returns it, so the caller gets
 * back the object it called on, or null when any parse step throws. Plain text fields are copied
 * first, then the optional latLng value gates the warning, nine media lists and, when flag is
 * true, the operation list built from appList. Each OperModel receives this object's isBackMul, so
 * that value has to be set before the operations are built, which the method's step order ensures.
 */
package com.bridavio.mobile.affairstandardprocessor.model.activiti;

import com.bridavio.mobile.dcm.approve.model.OperModel;
import com.bridavio.mobile.locate.model.Position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiDetilModel implements Serializable {
	private static final long serialVersionUID = -2145893334402280968L;
	/**
	 * Filled only when transFromJson runs with flag true and a location present; otherwise it
	 * keeps its previous value, null on a fresh instance.
	 */
	private List<OperModel> operList;
    private String affairId;
    /**
     * beginTime, unit, mark, department, affairState, affairReason and dispatchAgainNum are never
     * written by transFromJson; they change only through their setters.
     */
    private String beginTime;
    private String endTime;
    private String address ;
    private String bcatalog;
    private String scatalog ;
    private String unit;
    private String mark ;
    private String department;
    private String affairState;
    private String affairReason;
    private String dispatchAgainNum;
    private String expireTime;
    private String isSupervise ;
    private String affairCatalog ;
    private String catalogAmount ;
    private String userName ;
    //处理措施
    private String treatmentLs;
    //事件描述
    private String description ;
    //事件发生时的位置坐标
    private Position position;
    private String warning;
    
    
    /**
     * Picture entries are kept as the strings the JSON array holds.
     */
    private List<String> beforePicLs;
    private List<String> afterPicLs;
    private List<String> checkPicLs;
    
    /**
     * Audio and video entries must be numeric in the JSON; transFromJson reads each with getInt
     * and stores its decimal text, so 12 becomes "12".
     */
    private List<String> beforeAudioLs ;
    private List<String> afterAudioLs ;
    private List<String> checkAudioLs ;
    
    private List<String> beforeVideoLs ;
    private List<String> afterVideoLs ;
    private List<String> checkVideoLs ;
    /**
     * Set to "0" when the JSON has no isBackMul key, and copied onto every OperModel built from
     * appList.
     */
    private String isBackMul;
    private String duration;//时限天数
    
    
    public List<OperModel> getOperList() {
    	return operList;
    }
    public void setOperList(List<OperModel> operList) {
    	this.operList = operList;
    }
    public String getAffairId() {
        return affairId;
    }
    public void setAffairId(String affairId) {
        this.affairId = affairId;
    }
    public String getBeginTime() {
        return beginTime;
    }
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getBcatalog() {
        return bcatalog;
    }
    public void setBcatalog(String bcatalog) {
        this.bcatalog = bcatalog;
    }
    public String getScatalog() {
        return scatalog;
    }
    public void setScatalog(String scatalog) {
        this.scatalog = scatalog;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getMark() {
        return mark;
    }
    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getDepartment() {
        return department;
    }
    public void setDepartment(String department) {
        this.department = department;
    }
    public String getAffairState() {
        return affairState;
    }
    public void setAffairState(String affairState) {
        this.affairState = affairState;
    }
    public String getAffairReason() {
        return affairReason;
    }
    public void setAffairReason(String affairReason) {
        this.affairReason = affairReason;
    }
    public String getDispatchAgainNum() {
        return dispatchAgainNum;
    }
    public void setDispatchAgainNum(String dispatchAgainNum) {
        this.dispatchAgainNum = dispatchAgainNum;
    }
    public String getExpireTime() {
        return expireTime;
    }
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
    public String getIsSupervise() {
        return isSupervise;
    }
    public void setIsSupervise(String isSupervise) {
        this.isSupervise = isSupervise;
    }
    public String getAffairCatalog() {
        return affairCatalog;
    }
    public void setAffairCatalog(String affairCatalog) {
        this.affairCatalog = affairCatalog;
    }
    public String getCatalogAmount() {
        return catalogAmount;
    }
    public void setCatalogAmount(String catalogAmount) {
        this.catalogAmount = catalogAmount;
    }
    
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getTreatmentLs() {
        return treatmentLs;
    }
    public void setTreatmentLs(String treatmentLs) {
        this.treatmentLs = treatmentLs;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public Position getPosition() {
        return position;
    }
    public void setPosition(Position position) {
        this.position = position;
    }
    public String getWarning() {
        return warning;
    }
    public void setWarning(String warning) {
        this.warning = warning;
    }
    public List<String> getBeforePicLs() {
        return beforePicLs;
    }
    public void setBeforePicLs(List<String> beforePicLs) {
        this.beforePicLs = beforePicLs;
    }
    public List<String> getAfterPicLs() {
        return afterPicLs;
    }
    public void setAfterPicLs(List<String> afterPicLs) {
        this.afterPicLs = afterPicLs;
    }
    public List<String> getCheckPicLs() {
        return checkPicLs;
    }
    public void setCheckPicLs(List<String> checkPicLs) {
        this.checkPicLs = checkPicLs;
    }
    public List<String> getBeforeAudioLs() {
        return beforeAudioLs;
    }
    public void setBeforeAudioLs(List<String> beforeAudioLs) {
        this.beforeAudioLs = beforeAudioLs;
    }
    public List<String> getAfterAudioLs() {
        return afterAudioLs;
    }
    public void setAfterAudioLs(List<String> afterAudioLs) {
        this.afterAudioLs = afterAudioLs;
    }
    public List<String> getCheckAudioLs() {
        return checkAudioLs;
    }
    public void setCheckAudioLs(List<String> checkAudioLs) {
        this.checkAudioLs = checkAudioLs;
    }
    public List<String> getBeforeVideoLs() {
        return beforeVideoLs;
    }
    public void setBeforeVideoLs(List<String> beforeVideoLs) {
        this.beforeVideoLs = beforeVideoLs;
    }
    public List<String> getAfterVideoLs() {
        return afterVideoLs;
    }
    public void setAfterVideoLs(List<String> afterVideoLs) {
        this.afterVideoLs = afterVideoLs;
    }
    public List<String> getCheckVideoLs() {
        return checkVideoLs;
    }
    public void setCheckVideoLs(List<String> checkVideoLs) {
        this.checkVideoLs = checkVideoLs;
    }
	public String getIsBackMul() {
		return isBackMul;
	}
	public void setIsBackMul(String isBackMul) {
		this.isBackMul = isBackMul;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}


    /**
     * Fills this instance from the given JSON; the media lists, warning and
     * operations are only read when a location is present.
     */
    public ActivitiDetilModel transFromJson(JSONObject jo, boolean flag)
                    throws JSONException {
        // m aliases this, so every setter below mutates the caller's object; setting m to null in
        // the catch changes only the return value, and fields written before the failure stay set.
        ActivitiDetilModel m = this;
        if (jo != null) {
            try {
                // These four fields and description fall back to the literal text "null" when the
                // key is absent, while the other optString calls fall back to org.json's empty
                // string, so readers of this model may see either form for a missing value.
                m.setIsSupervise(jo.optString("isSupervise", "null"));
                m.setAffairCatalog(jo.optString("affairCatalog", "null"));
                m.setCatalogAmount(jo.optString("catalogAmount", "null"));
                m.setUserName(jo.optString("userName", "null"));
                m.setTreatmentLs(jo.optString("treatmentLs_temp", "null"));
                m.setAffairId(jo.optString("affairId"));
                m.setExpireTime(jo.optString("expireTime"));
                m.setEndTime(jo.optString("endTime"));
                m.setDescription(jo.optString("description", "null"));
                m.setBcatalog(jo.optString("bcatalog"));
                m.setScatalog(jo.optString("scatalog"));
                m.setAddress(jo.optString("address"));
                // has() separates a missing key, which becomes "0", from a present one, which is
                // copied as text even if it is empty.
                if(jo.has("isBackMul")){
                	m.setIsBackMul(jo.optString("isBackMul"));
                }else {
                	m.setIsBackMul("0");
                }
                m.setDuration(jo.optString("duration"));
                //位置
                String latlngstr = jo.optString("latLng", "null");
                // Both the "null" default and an empty value skip the whole block, so with no
                // location the position, warning, media lists and operations are left untouched.
                // The value is parsed as JSON text, for example {"lat":30.5,"lng":114.3}.
                if(latlngstr!=null&&!latlngstr.equals("null")&&!latlngstr.equals("")){
                	JSONObject jlatlng = new JSONObject(latlngstr);
                	if(jlatlng!=null){
                		// getDouble throws when lng or lat is missing or not numeric, which sends
                		// the call to the catch and a null result.
                		double longt = jlatlng.getDouble("lng");
                		double lat = jlatlng.getDouble("lat");
                		// Longitude is passed first and latitude second, with 0 as the third
                		// argument.
                		Position pos = new Position(longt, lat, 0);
                		m.setPosition(pos);
                	}
                m.setWarning(jo.optString("warning"));

                // A missing list key yields optString's empty string, and new JSONArray("")
                // throws, so once a location is present all nine list keys must hold array text or
                // the method returns null. optString on an array value returns its JSON text, so
                // both a nested array and a string holding one are accepted.
                JSONArray before = new JSONArray(jo.optString("beforePicLs"));
                List<String> namelistbefore = new ArrayList<String>();
                for (int i = 0; i < before.length(); i++) {
                    namelistbefore.add(before.optString(i));
                }
                m.setBeforePicLs(namelistbefore);

                JSONArray after = new JSONArray(jo.optString("afterPicLs"));
                List<String> namelistafter = new ArrayList<String>();
                for (int i = 0; i < after.length(); i++) {
                    namelistafter.add(after.optString(i));
                }
                m.setAfterPicLs(namelistafter);

                JSONArray check = new JSONArray(jo.optString("checkPicLs"));
                List<String> namelistcheck = new ArrayList<String>();
                for (int i = 0; i < check.length(); i++) {
                    namelistcheck.add(check.optString(i));
                }
                m.setCheckPicLs(namelistcheck);

                // getInt needs numeric items: [3, 7] becomes ["3", "7"], while an item such as
                // "a.mp3" throws and the method returns null.
                JSONArray beforeA = new JSONArray(jo.optString("beforeAudioLs"));
                List<String> audiolistbefore = new ArrayList<String>();
                for (int i = 0; i < beforeA.length(); i++) {
                    audiolistbefore.add(beforeA.getInt(i)+"");
                }
                m.setBeforeAudioLs(audiolistbefore);

                JSONArray afterA = new JSONArray(jo.optString("afterAudioLs"));
                List<String> audiolistafter = new ArrayList<String>();
                for (int i = 0; i < afterA.length(); i++) {
                    audiolistafter.add(afterA.getInt(i)+"");
                }
                m.setAfterAudioLs(audiolistafter);

                JSONArray checkA = new JSONArray(jo.optString("checkAudioLs"));
                List<String> audiolistcheck = new ArrayList<String>();
                for (int i = 0; i < checkA.length(); i++) {
                    audiolistcheck.add(checkA.getInt(i)+"");
                }
                m.setCheckAudioLs(audiolistcheck);

                JSONArray beforeV = new JSONArray(jo.optString("beforeVideoLs"));
                List<String> videolistbefore = new ArrayList<String>();
                for (int i = 0; i < beforeV.length(); i++) {
                    videolistbefore.add(beforeV.getInt(i)+"");
                }
                m.setBeforeVideoLs(videolistbefore);

                JSONArray afterV = new JSONArray(jo.optString("afterVideoLs"));
                List<String> videolistafter = new ArrayList<String>();
                for (int i = 0; i < afterV.length(); i++) {
                    videolistafter.add(afterV.getInt(i)+"");
                }
                m.setAfterVideoLs(videolistafter);

                JSONArray checkV = new JSONArray(jo.optString("checkVideoLs"));
                List<String> videolistcheck = new ArrayList<String>();
                for (int i = 0; i < checkV.length(); i++) {
                    videolistcheck.add(checkV.getInt(i)+"");
                }
                m.setCheckVideoLs(videolistcheck);
                
                
                // Operations are rebuilt only when flag is true; otherwise operList keeps its
                // previous value. As with the media lists, a missing appList key throws and yields
                // null.
                if(flag){
                	JSONArray ops = new JSONArray(jo.optString("appList"));
                	List<OperModel> ol = new ArrayList<OperModel>();
                	if(ops!=null){
                		for (int i = 0; i < ops.length(); i++) {
							// Each item is reparsed from its text form, so items must be JSON
							// objects; a missing id becomes an empty string and matches no branch
							// below.
							JSONObject ject = new JSONObject(ops.get(i).toString());
							OperModel opm = new OperModel();
							String operId = ject.optString("id");
							String operName = null;
							// Only event_complete and the five back ids get a label; any other id
							// still adds an operation, with operName left null.
							if (operId.equals("event_complete")) {
								operName = "处理";
							} else if (operId.equals("back_work")||operId.equals("back_confirm")||operId.equals("back_exam")||
									operId.equals("back_twodispatch") || operId.equals("event_back")) {
								operName = "退回";
							} 
							// Every operation, whatever its id, opens the same handling activity
							// class.
							String operPath = "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
							opm.setOperId(operId);
							opm.setOperName(operName);
							opm.setOperPath(operPath);
							// Depends on isBackMul having been set earlier in this method,
							// including the "0" default.
							opm.setIsBackMul(this.getIsBackMul());
							ol.add(opm);
						}
                	}
                	m.setOperList(ol);
                }
                }
            } catch (Exception e) {
                // Catching Exception also covers runtime failures such as a null array item, so
                // any failed step prints the trace and ends in a null return.
                e.printStackTrace();
                m = null;
            }
        }
        // When jo is null nothing is read and this instance is returned unchanged.
        return m;
    }
}
