/*
 * Fetches an event's audio from the server on a click and plays it. onClick shows a progress
 * dialog and starts an HttpServiceThread with the joined URL, the audio id and an AudioHandler.
 * The handler reads msg.obj and picks one of three outcomes: a toast, an info dialog, or playback
 * through ShowAudioUtil. The dialog is shared between the two: the handler acts only while it is
 * still showing, and dismisses it in a finally block.
 */
package com.bridavio.mobile.network.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowAudioUtil;

/**
 * 音频监听器
 */
public class AudioListener implements View.OnClickListener {
	private ProgressUtil progressUtil = new ProgressUtil();
	//上下文Activity.
	private Activity activity;
	//音频Id
	private String audioId;
	//WebServer路径.
	private String serverURL;
	/**
	 * Joined to serverURL with no separator, so any slash must already be at the end of one or the
	 * start of the other.
	 */
	private String actionUrl;
	
	public AudioListener(Activity activity, String audioId, String serverURL,String actionURL) {
		this.activity = activity;
		this.audioId = audioId;
		this.serverURL = serverURL;
		this.actionUrl = actionURL;
	}

	public void onClick(View v) {
		new HttpServiceThread(activity, serverURL + this.actionUrl, audioId, new AudioHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * 消息处理类
	 */
	class AudioHandler extends Handler {
		private ProgressDialog progressDialog;//进度条
		private Object object;
		
		public AudioHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the dialog has been dismissed is dropped silently.
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					if (object == null) {
						Toast.makeText(activity.getApplicationContext(),"音频获取失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					// Sentinel replies: "audionull" means no audio was uploaded and an empty
					// string means the file is missing; any other text is taken as the audio URL.
					if ("audionull".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("音频")
						.setMessage("该事件没有上传音频！！")
						.setNegativeButton("确定",null).show();
						return;
					}else if ("".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("音频")
						.setMessage("文件不存在，或已丢失！")
						.setNegativeButton("确定",null).show();
						return;
					}
					String urlStr = object.toString();
					if (urlStr == null || urlStr.equals("")) {
						Toast.makeText(activity, "音频链接地址失效！", Toast.LENGTH_LONG).show();
					} else {
						new ShowAudioUtil(urlStr, activity).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity.getApplicationContext(),"数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally{
					// Also runs after the early returns, so every handled reply closes the dialog.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
