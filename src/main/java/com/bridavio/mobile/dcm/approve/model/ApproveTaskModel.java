package com.bridavio.mobile.dcm.approve.model;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventMenuModel;

import org.json.JSONObject;

/**
 * 审批任务列表的一行：与标准事务任务列表的 SPEventMenuModel 相同（同一工作项），
 * 只把 transFromJson 的返回类型收窄为本类。
 */
public class ApproveTaskModel extends SPEventMenuModel {

	private static final long serialVersionUID = 1L;

	@Override
	public ApproveTaskModel transFromJson(JSONObject jsonObject) {
		return (ApproveTaskModel) super.transFromJson(jsonObject);
	}
}
