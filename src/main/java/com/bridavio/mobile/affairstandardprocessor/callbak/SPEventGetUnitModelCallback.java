/*
 * Single-method callback through which an implementer receives one SPEventModel.
 */
package com.bridavio.mobile.affairstandardprocessor.callbak;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;

public interface SPEventGetUnitModelCallback {
	void eventGetUnitModel(SPEventModel spEventModel);

}
