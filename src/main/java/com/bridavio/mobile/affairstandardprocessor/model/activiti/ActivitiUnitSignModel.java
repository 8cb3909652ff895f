/*
 * Parses a server description of one business unit into its URL and a list of SPOperModel
 * operations, each given a local display label and the activity class that handles it.
 * transFromJson fills this instance and returns it, but returns null for the exact text "[]" or
 * after a JSONException. It appends to applist, which the constructor creates empty.
 */
package com.bridavio.mobile.affairstandardprocessor.model.activiti;

import android.content.Context;

import com.bridavio.mobile.affairstandardprocessor.model.SPOperModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:业务单元
 */
public class ActivitiUnitSignModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String activitiUnitUrl;
    /**
     * Never written by transFromJson; it changes only through its setter.
     */
    private String activitiapplist;

    private List<SPOperModel> applist;
    /**
     * Marked transient, so it is left out when the model is serialized and is null after
     * deserialization.
     */
    @SuppressWarnings("unused")
    private transient Context context;

    /**
     * Starts applist empty so transFromJson can append without a null check.
     */
    public ActivitiUnitSignModel(Context context) {
        super();
        applist = new ArrayList<SPOperModel>();
        this.context = context;
    }
    
    public String getActivitiUnitUrl() {
        return activitiUnitUrl;
    }

    public void setActivitiUnitUrl(String activitiUnitUrl) {
        this.activitiUnitUrl = activitiUnitUrl;
    }

    public String getActivitiapplist() {
        return activitiapplist;
    }

    public void setActivitiapplist(String activitiapplist) {
        this.activitiapplist = activitiapplist;
    }
    
    public List<SPOperModel> getApplist() {
        return applist;
    }

    public void setApplist(List<SPOperModel> applist) {
        this.applist = applist;
    }

	/**
	 * A null argument throws NullPointerException from equals, which the JSONException catch does
	 * not handle.
	 */
	public ActivitiUnitSignModel transFromJson(String object) {
        ActivitiUnitSignModel ausm = this;
        try {
        	// Only the exact text "[]" means no unit; other text that is not a JSON object fails
        	// in the JSONObject constructor and also gives null.
        	if(object.equals("[]")){
        		ausm = null;
        	}else{
        		System.out.println("业务单元"+object.toString());
        		JSONObject jsonObject = new JSONObject(object.toString());
        		// getString makes activitiUnitUrl required; if it is missing the call returns null
        		// before any operation is built.
        		activitiUnitUrl = jsonObject.getString("activitiUnitUrl");
        		// The value is turned into text and reparsed, so either an array or a string
        		// holding array text is accepted.
        		JSONArray jsonArray = new JSONArray(jsonObject.get("activitiapplist").toString());
        		for (int i = 0; i < jsonArray.length(); i++) {
        			JSONObject jo = new JSONObject(jsonArray.get(i).toString());
        			SPOperModel opm = new SPOperModel();
        			// Both id and name are required for each item; a missing one throws mid-loop,
        			// leaving earlier items in applist while the call returns null.
        			String operId = jo.getString("activitiOperateId");
        			String operName = jo.getString("activitiOperateName");
        			// Known ids replace the server-supplied name with a fixed local label; unknown
        			// ids keep activitiOperateName as sent.
        			if(operId.equals("MB_affair_handle_finish")||operId.equals("MB_municipal_handle_finish")){//处理
        				operName = "处理";
        			}else if(operId.equals("MB_affair_handle_inconformity")||operId.equals("MB_municipal_handle_inconformity")){//不属实
        				operName = "不属实";
        			}else if(operId.equals("MB_municipal_leaderDispatch_dispatch")||operId.equals("MB_municipal_responDispatch_dispatch")){//市级派遣
        				operName = "派遣";
        			}else if(operId.equals("MB_municipal_leaderDispatch_invalid")){//作废
        				operName = "作废";
        			}else if(operId.equals("MB_municipal_handleAudit_over")){//市级结案
        				operName = "结案";
        			}else if(operId.equals("municipalFlowTaskBack")||operId.equals("affairFlowTaskBack")){//退回
        				operName = "退回";
        			}else if(operId.equals("MB_affair_handle_applyDelay")){//申请延期
        				operName = "申请延期";
        			}else if(operId.equals("PM_affair_delayAudit_agree")){//延期审核--同意 
        				operName = "同意";
        			}else if(operId.equals("PM_affair_handleAudit_inspect")){//核查
        				operName = "核查";
        			}else if(operId.equals("MB_affair_inspect_finish")){//核查完成
        				operName = "核查完成";
        			}else if(operId.equals("PM_affair_inspectAudit_dispatchAgain")){//核查审核--重新派遣
        				operName = "重新派遣";
        			}else if(operId.equals("PM_affair_handleAudit_dispatchAgain")){//核查结果审核--重新派遣
        				operName = "重新派遣";
        			}else if(operId.equals("PM_affair_controlCenterCheck_dispatch")){//事件初审--派遣
        				operName = "派遣";
        			}else if(operId.equals("PM_affair_controlCenterCheck_invalid")){//事件初审--作废
        				operName = "作废";
        			}else if(operId.equals("PM_affair_handleAudit_over")||operId.equals("PM_affair_inspectAudit_over")){//结案
        				operName = "结案";
        			}
        			// 申请延期由延期页面填写意见，其余操作由处理页面完成
        			String operPath = operId.equals("MB_affair_handle_applyDelay")
        					? "com.bridavio.mobile.affairstandardprocessor.activity.SPEventDelayAcitvity"
        					: "com.bridavio.mobile.affairstandardprocessor.activity.SPEventPersonalHandleAcitvity";
        			opm.setOperId(operId);
        			opm.setOperName(operName);
        			opm.setOperPath(operPath);
        			// Appends without clearing, so calling transFromJson twice on one instance
        			// lists each operation twice. For example, one item with id
        			// MB_affair_handle_applyDelay adds a single entry labelled 申请延期 that opens the
        			// delay activity.
        			applist.add(opm);
        		}
        	}
        } catch (JSONException e) {
            e.printStackTrace();
            ausm = null;
        }
        return ausm;
    }

}
