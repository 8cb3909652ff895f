/*
 * Callback contract for code that is handed a newly obtained Position.
 */
package com.bridavio.mobile.locate.receive;

import com.bridavio.mobile.locate.model.Position;

public interface IPositionReceive {
	void receiveLocationInfo(Position position);
}
