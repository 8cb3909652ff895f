// Stand-in for the Baidu navi SDK interface BNOuterTTSPlayerCallback: an outside voice player
// the navigation engine would drive.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
	void initTTSPlayer();

	void releaseTTSPlayer();

	int playTTSText(String speech, int bPreempt);

	void pauseTTS();

	void resumeTTS();

	void stopTTS();

	int getTTSState();

	void phoneCalling();

	void phoneHangUp();
}
