/*
 * Single callback through which HumanEligibilityHumansHandler hands its node tree to its Context.
 */
package com.bridavio.mobile.dcm.human.aop;

import com.bridavio.mobile.dcm.human.model.HumanNode;

public interface HumanCallbackRizhao {
	public void getNodes(HumanNode node);
}
