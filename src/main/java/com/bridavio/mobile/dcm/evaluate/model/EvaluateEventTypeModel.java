package com.bridavio.mobile.dcm.evaluate.model;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventTypeModel;

/**
 * 考评选择项（部门、对象类型、对象、考评标准）：与事件模块的 SPEventTypeModel 相同。
 */
public class EvaluateEventTypeModel extends SPEventTypeModel {
}
