/*
 * Callback an activity implements so ActivitiEventUnitSignHandler can pass it the parsed sign
 * model, or null when nothing usable arrived.
 */
package com.bridavio.mobile.affairstandardprocessor.callbak;

import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiUnitSignModel;

public interface ActivitiEventGetUnitSignModelCallback {
	void activitiProcessorGetUnitSignModel(ActivitiUnitSignModel activitiProcessoreUnitSignModel);
}
