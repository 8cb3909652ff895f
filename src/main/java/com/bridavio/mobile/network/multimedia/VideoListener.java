/*
 * Fetches an event's video from the server on a click and plays it with ShowVideoUtil. onClick
 * shows a progress dialog and starts an HttpServiceThread with the joined URL, the video id and a
 * VideoHandler. The handler reads msg.obj and chooses a toast, an info dialog or playback. It acts
 * only while that dialog is showing and dismisses it in its finally block.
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
import com.bridavio.mobile.util.common.ShowVideoUtil;

/**
 *视频监听器
 * 通过webservice地址和视频id，到服务器获取该视频
 */

public class VideoListener implements View.OnClickListener {
	private ProgressUtil progressUtil = new ProgressUtil();
	private String videoId;
	private Activity activity;
	private String serverURL;
	/**
	 * Appended to serverURL as it is, with no separator added.
	 */
	private String actionURL;

	public VideoListener(Activity activity, String videoId, String serverURL,String actionURL) {
		this.videoId = videoId;
		this.activity = activity;
		this.serverURL = serverURL;
		this.actionURL = actionURL;
	}

	public void onClick(View v) {
		new HttpServiceThread(activity, this.serverURL + this.actionURL, this.videoId,
				new VideoHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}

	/**
	 * 消息处理内部类
	 */
	class VideoHandler extends Handler {
		private ProgressDialog progressDialog;//进度条
		private Object object;

		public VideoHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Replies that come after the dialog was dismissed are ignored without notice.
			if(progressDialog.isShowing()){
				try {
					object = msg.obj;
					if (object == null) {
						Toast.makeText(activity.getApplicationContext(),"视频获取失败，请重试", Toast.LENGTH_LONG).show();
						return;
					} else if ("videonull".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("视频")
						.setMessage("该事件没有上传视频！！")
						.setNegativeButton("确定",null).show();
						return;
					}else if ("".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("视频")
						.setMessage("文件不存在，或已丢失！")
						.setNegativeButton("确定",null).show();
						return;
					}
					String urlStr = object.toString();
					if (urlStr == null || urlStr.equals("")) {
						Toast.makeText(activity, "视频链接地址失效！", Toast.LENGTH_LONG).show();
					} else {
						new ShowVideoUtil(urlStr, activity).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity.getApplicationContext(),"数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally{
					// Also runs after each early return, so every handled reply closes the dialog.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}

	}

}
