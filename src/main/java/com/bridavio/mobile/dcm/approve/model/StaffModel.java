package com.bridavio.mobile.dcm.approve.model;

import com.bridavio.mobile.affairstandardprocessor.model.SPStaffModel;

/**
 * 可选的分管领导（下拉框的一行）：与事件模块的 SPStaffModel 相同。
 */
public class StaffModel extends SPStaffModel {
}
