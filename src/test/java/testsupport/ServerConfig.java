package testsupport;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bridavio.mobile.launch.handler.ParamsThread;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;

import org.robolectric.RuntimeEnvironment;

/** The server's configuration (its map offsets, the report host), loaded as the login loads it. */
public final class ServerConfig {
	private ServerConfig() {
	}

	public static void load() {
		Application app = RuntimeEnvironment.getApplication();
		new ServerParametersUtil().setMap(null);
		new ParamsThread(app, new Handler(Looper.getMainLooper()))
				.start(ServerConnectionUtil.getServerConnectionURL(app) + "GetMobileConfigParameters");
		// ParamsThread sets the whole map at once
		Wait.until("the configuration", () -> new ServerParametersUtil().getServerParamByName(ServerParams.offsetLat) != null);
	}
}
