/*
 * Serializable model of one event work item, filled mostly from a server JSON object by
 * transFromJson. That method copies text fields with optString and falls back from receiveTime to
 * createTime. It parses nine attachment arrays, turns latLng into a Position, and builds the event
 * type either from a nested object or from two catalog names. When its flag is set, it also maps
 * appList entries to OperModel operations with display labels. It returns this object, or null if
 * any JSONException occurs; fields set before the failure stay on the object.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import com.bridavio.mobile.dcm.approve.model.OperModel;
import com.bridavio.mobile.locate.model.Position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 事件模型类
 */
public class SPEventModel implements Serializable {
	
	/**
	 * Fixed serial version; changing it breaks reading back previously serialized models.
	 */
	private static final long serialVersionUID = -8108644200872557785L;
	
	/** 事件流程实例Id */
	private String procInstId;
	
	/** 事件工作项Id */
	private String workItemId;
	
	/** 流程名称 */
	private String procName;
	
	/** 当前流程活动名称 */
	private String actName;
	
	/** 接收到(接收)此工单的时间 */
	private String receiveTime;
	
	/** 是否签收 */
	private boolean isAccepted;
	
	/** 截止日期 */
	private String expireTime;
	
	/** 结束时间 */
	private String endTime;

	/**
	 * Filled from the "department" key.
	 */
	private String department;

	/** 描述 */
	private String description;
	
	/** 事件监管Id */
	private String eventId;

	/**
	 * Filled from the "userName" key.
	 */
	private String userName;

	/** 状态*/
	private String status;

	/** 事件所发生的位置信息 */
	private Position position;
	
	/** 处置情况 */
	private String treatmentLs;
	
	/** 事件发生地 */
	private String address;
	
	/**
	 * Filled by transFromJson only when its boolean argument is true; otherwise it keeps its
	 * previous value.
	 */
	private List<OperModel> operList;
	
	/** 警告信息 */
	private String warning;
	
	/** 事件读取的类型 */
	private String eventType;
	
	/** 是否为督办 */
	private boolean isSupervise;
	
	/**
	 * Kept as a string and set only through its setter; transFromJson copies the "isBackMul" key
	 * into each OperModel instead.
	 */
	private  String isBackMul;
	
	/** 事件的附件 */
	private List<String> beforePicLs;
	/**
	 * The picture lists hold elements read as text, while the audio and video lists hold integers
	 * converted to decimal strings.
	 */
	private List<String> afterPicLs;
	private List<String> checkPicLs;
	private List<String> beforeAudioLs;
	private List<String> afterAudioLs;
	private List<String> checkAudioLs;
	private List<String> beforeVideoLs;
	private List<String> afterVideoLs;
	private List<String> checkVideoLs;
	
	public String getIsBackMul() {
		return isBackMul;
	}

	public void setIsBackMul(String isBackMul) {
		this.isBackMul = isBackMul;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public boolean isAccepted() {
		return isAccepted;
	}

	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public List<OperModel> getOperList() {
		return operList;
	}

	public void setOperList(List<OperModel> operList) {
		this.operList = operList;
	}

	public String getTreatmentLs() {
		return treatmentLs;
	}

	public void setTreatmentLs(String treatmentLs) {
		this.treatmentLs = treatmentLs;
	}
	
	/**
	 * A getter with a get prefix on a boolean, paired with setIsSupervise.
	 */
	public boolean getIsSupervise() {
		return isSupervise;
	}

	public void setIsSupervise(boolean isSupervise) {
		this.isSupervise = isSupervise;
	}

	public List<String> getAfterPicLs() {
		return afterPicLs;
	}

	public void setAfterPicLs(List<String> afterPicLs) {
		this.afterPicLs = afterPicLs;
	}

	public List<String> getBeforePicLs() {
		return beforePicLs;
	}

	public void setBeforePicLs(List<String> beforePicLs) {
		this.beforePicLs = beforePicLs;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
     * 
     * 把Json数据转换为SPEvent对象
     */
	public SPEventModel transFromJson(JSONObject jsonObject, boolean bool ) {
		// A null argument skips all parsing and returns this unchanged.
		if(jsonObject != null){
			try {
				// optString yields "" for a missing key, so absent text fields become empty
				// strings rather than null.
				setActName(jsonObject.optString("actName"));
				setAddress(jsonObject.optString("address"));
				setWorkItemId(jsonObject.optString("workItemId"));
				setEventId(jsonObject.optString("eventId"));
				String c_time=jsonObject.optString("receiveTime");
				// Falls back when receiveTime is absent or empty; for example {"createTime":"T1"}
				// with no receiveTime stores "T1" as the receive time.
				if(c_time==null||c_time.equals("")){
					c_time=jsonObject.optString("createTime");
				}
				setReceiveTime(c_time);
				setEndTime(jsonObject.optString("endTime"));
				setExpireTime(jsonObject.optString("expireTime"));
				// Unlike the text fields, getBoolean throws if "supervise" is missing or not a
				// boolean, which makes the whole method return null.
				setIsSupervise(jsonObject.getBoolean("supervise"));
				setUserName(jsonObject.optString("userName"));
				
				//附件处理
				JSONArray before = new JSONArray(jsonObject.optString("beforePicLs"));
				List<String> BeforeLs = new ArrayList<String>();
				for (int i = 0; i < before.length(); ++i) {
					// optString turns each element into text, so numbers and strings are both
					// kept.
					BeforeLs.add(before.optString(i));
				}
				setBeforePicLs(BeforeLs);
				JSONArray after = new JSONArray(jsonObject.optString("afterPicLs"));
				List<String> AfterLs = new ArrayList<String>();
				for (int i = 0; i < after.length(); ++i) {
					AfterLs.add(after.optString(i));
				}
				setAfterPicLs(AfterLs);
				JSONArray check = new JSONArray(jsonObject.optString("checkPicLs"));
				List<String> CheckLs = new ArrayList<String>();
				for (int i = 0; i < check.length(); ++i) {
					CheckLs.add(check.optString(i));
				}
				setCheckPicLs(CheckLs);
				//音频
				JSONArray beforeAudio = new JSONArray(jsonObject.optString("beforeAudLs"));
				List<String> beforeAudioLs = new ArrayList<String>();
				for (int i = 0; i < beforeAudio.length(); ++i) {
					// Each element must be readable as an int, or getInt throws and the method
					// returns null; for example [12, 7] is stored as ["12","7"].
					beforeAudioLs.add(beforeAudio.getInt(i)+"");
				}
				setBeforeAudioLs(beforeAudioLs);
				JSONArray afterAudio = new JSONArray(jsonObject.optString("afterAudLs"));
				List<String> afterAudioLs = new ArrayList<String>();
				for (int i = 0; i < afterAudio.length(); ++i) {
					afterAudioLs.add(afterAudio.getInt(i)+"");
				}
				setAfterAudioLs(afterAudioLs);
				JSONArray checkAudio = new JSONArray(jsonObject.optString("checkAudLs"));
				List<String> checkAudioLs = new ArrayList<String>();
				for (int i = 0; i < checkAudio.length(); ++i) {
					checkAudioLs.add(checkAudio.getInt(i)+"");
				}
				setCheckAudioLs(checkAudioLs);
				//视频
				JSONArray beforeVideo = new JSONArray(jsonObject.optString("beforeVidLs"));
				List<String> beforeVideoLs = new ArrayList<String>();
				for (int i = 0; i < beforeVideo.length(); ++i) {
					beforeVideoLs.add(beforeVideo.getInt(i)+"");
				}
				setBeforeVideoLs(beforeVideoLs);
				JSONArray afterVideo = new JSONArray(jsonObject.optString("afterVidLs"));
				List<String> afterVideoLs = new ArrayList<String>();
				for (int i = 0; i < afterVideo.length(); ++i) {
					afterVideoLs.add(afterVideo.getInt(i)+"");
				}
				setAfterVideoLs(afterVideoLs);
				JSONArray checkVideo = new JSONArray(jsonObject.optString("checkVidLs"));
				List<String> checkVideoLs = new ArrayList<String>();
				for (int i = 0; i < checkVideo.length(); ++i) {
					checkVideoLs.add(checkVideo.getInt(i)+"");
				}
				setCheckVideoLs(checkVideoLs);
				//位置信息
				String str = jsonObject.optString("latLng");
				JSONObject latLngJson = null;
				// An absent, empty or "null" location skips this step and leaves any earlier
				// position in place rather than clearing it.
				if(str != null && !str.equals("null") && !str.equals("")){
					latLngJson = new JSONObject(str);
				}
				if(latLngJson != null){
					// Both "lng" and "lat" are required once latLng is present; altitude is always
					// 0.0, and the Position receives its values in the order longitude, latitude,
					// altitude.
					double position_lng = latLngJson.getDouble("lng");
					double position_lat = latLngJson.getDouble("lat");
					double position_alt = 0.0;
					Position position = new Position(position_lng, position_lat,position_alt);
					setPosition(position);
				}
				setWarning(jsonObject.optString("warning"));
				setTreatmentLs(jsonObject.optString("treatmentLs"));

				//获取eventType
				String eventTypeStr = jsonObject.optString("eventType");
				// Without an eventType object, the type name is built from the two catalog names;
				// for example bcatalog "A" and scatalog "B" give "A-B", and if both are missing
				// the result is just "-".
				if(eventTypeStr == null || eventTypeStr.equals("")|| eventTypeStr.equals("null")){
					String bcatalog = jsonObject.optString("bcatalog");
					String scatalog = jsonObject.optString("scatalog");
					String name = bcatalog+ "-"+ scatalog;
					setEventType(name);
				}else{
					// eventType must parse as a JSON object that has a "name" key; get throws when
					// "name" is absent, so the method returns null.
					JSONObject eventType = new JSONObject(eventTypeStr);
					Object obj = eventType.get("name");
					if(obj != null){
						setEventType(obj.toString());
					}
				}
				setDescription(jsonObject.optString("eventDescription"));
				setStatus(jsonObject.optString("eventState"));
				setDepartment(jsonObject.optString("department"));
				// The operation list is parsed only on request, and appList becomes required when
				// it is.
				if(bool == true ){
					JSONArray operArray = new JSONArray(jsonObject.optString("appList"));
					
					List<OperModel> operlist = new ArrayList<OperModel>();
					if(operArray != null){
						for(int i=0;i < operArray.length();i++){
							// Each element is re-parsed from its string form, so it must be a JSON
							// object or a string holding one.
							JSONObject json = new JSONObject(operArray.get(i).toString());
							OperModel QModel = new OperModel();
							String optionId = json.optString("id");
							String optionName = null;
							// Maps operation ids to display labels; for example "event_complete"
							// gets "处理". Any id not listed keeps a null name but is still added to
							// the list.
							if(optionId.equals("event_twodispatch")||optionId.equals("event_pmdispatch")){
								optionName = "派遣";
							}else if(optionId.equals("event_complete")){
								optionName = "处理";
							} else if(optionId.equals("event_confirm")){
								optionName = "确认";
							}else if(optionId.equals("event_exam_over")){
								optionName = "核查";
							}else if(optionId.equals("event_no_exam")){
								optionName = "不核查";
							}else if(optionId.equals("back_work") || optionId.equals("back_confirm")
									|| optionId.equals("back_exam") || optionId.equals("back_twodispatch")
									|| optionId.equals("event_back")){
								optionName = "退回";
							}
							// Every operation gets this same activity class name as its path.
							String optionPath =  "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
							QModel.setOperId(optionId);
							QModel.setOperName(optionName);
							QModel.setOperPath(optionPath);
							// Taken from the top-level object, so all operations share one value.
							QModel.setIsBackMul(jsonObject.optString("isBackMul"));
							operlist.add(QModel);
						}
					}
					setOperList(operlist);
				}
				
			} catch (JSONException e) {
				// Fields set before the failing key remain on this object even though the caller
				// receives null.
				e.printStackTrace();
				return null;
			}
			
		}
		// Returns the same instance, so a call like new SPEventModel().transFromJson(json, false)
		// both fills and returns it.
		return this;
		
	}
}
