/*
 * Callback that receives, in one call, a string-keyed map of TypeListItem lists, a list of strings
 * and an int state.
 */
package com.bridavio.mobile.lots.listener;

import com.bridavio.mobile.lots.adapter.TypeListItem;

import java.util.List;
import java.util.Map;

public interface HumanCallback {
	void getHumanOrgAndHumanLs(Map<String, List<TypeListItem>> humanOrg, List<String> humanLs, int state);
}
