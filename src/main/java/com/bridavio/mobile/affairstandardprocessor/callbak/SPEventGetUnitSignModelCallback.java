/*
 * Single-method callback through which an implementer receives one SPEventUnitSignModel, shaped
 * like the Activiti sign-model callback.
 */
package com.bridavio.mobile.affairstandardprocessor.callbak;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventUnitSignModel;

public interface SPEventGetUnitSignModelCallback {
	void standardProcessorGetUnitSignModel(SPEventUnitSignModel spEventUnitSignModel);

}
