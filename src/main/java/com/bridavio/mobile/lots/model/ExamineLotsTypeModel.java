package com.bridavio.mobile.lots.model;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventTypeModel;

/**
 * 考核事件类型：与事件模块的 SPEventTypeModel 相同。
 */
public class ExamineLotsTypeModel extends SPEventTypeModel {
}
