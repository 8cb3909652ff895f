// Stand-in for the Baidu navi SDK class BaiduNaviManager. No navigation engine is here: init
// reports start, a failed key check (it holds no key) and success, and a route of at least two
// nodes is "planned" at once; the answers come on the main thread.
package com.baidu.navisdk.adapter;

import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static BaiduNaviManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean inited;

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/**
	 * @param ttsCallback an outside voice player, may be null
	 * @param ttsHandler receives voice state messages (none are sent here)
	 * @param seventh always null in the app; its type is not visible from the caller
	 */
	public void init(Activity activity, String sdcardPath, String appFolderName,
			final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler,
			Object seventh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				// the SDK's key check: this stand-in holds no key, so it never passes
				listener.onAuthResult(1, "no key");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
			boolean realGps, final RoutePlanListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (inited && nodes != null && nodes.size() >= 2) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return true;
	}
}
