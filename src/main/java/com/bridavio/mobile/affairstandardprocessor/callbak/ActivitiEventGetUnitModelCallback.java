/*
 * Callback an activity implements so ActivitiEventUnitInfoHandler can hand it the parsed detail
 * model, which may be null.
 */
package com.bridavio.mobile.affairstandardprocessor.callbak;

import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiDetilModel;

public interface ActivitiEventGetUnitModelCallback {
	void activitiGetUnitModel(ActivitiDetilModel activitiDetilModel);
}
