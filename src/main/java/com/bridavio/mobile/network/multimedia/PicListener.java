/*
 * Fetches an event's picture from the server on a click, shows it, and keeps a local JPEG copy for
 * full-screen viewing. onClick may show a progress dialog, then starts an HttpServiceThread;
 * PicHandler reads msg.obj and passes a real URL to a ReturnBitmap thread, which downloads it with
 * returnBitMap. If an ImageView was given, ReturnBitmap puts the picture there and the view opens
 * the saved copy when tapped; otherwise the saved copy opens at once. restoreBitmap writes that
 * copy and stores its path in strImgPath, which both viewers read.
 */
package com.bridavio.mobile.network.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridavio.mobile.network.R;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.network.util.NetUtil;
import com.bridavio.mobile.util.common.LocalFileUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片监听器
 * 提供给获取边事件图片操作使用.
 */
public class PicListener implements View.OnClickListener {
	/**
	 * Path of the most recently saved copy; it is null until restoreBitmap runs, so a tap before
	 * then does nothing.
	 */
	private String strImgPath;
	//照片ID.
	private String imgId;
	//上下文Activity.
	private Activity activity;
	//WebServer路径.
	private String serverURL;
	private String actionUrl;
	//图片显示组件对象
	private ImageView imageView;
	private ProgressUtil progressUtil = new ProgressUtil();
	private boolean isProgress;
	/**
	 * Folder name passed to LocalFileUtil.getPath to find where copies are saved.
	 */
	private String savePath = "mediaFile";

	/**
	 * 配置初始化
	 * @param activity 上下文Activity
	 * @param imgId 照片ID
	 * @param serverURL WebServer路径
	 * @param actionUrl 请求路径
	 * @param isProgress 是否显示进度条
	 * @param imageView 图片显示组件
	 */
	public PicListener(Activity activity, String imgId, String serverURL,String actionUrl, boolean isProgress, ImageView imageView) {
		this.imgId = imgId;
		this.activity = activity;
		this.serverURL = serverURL;
		this.actionUrl = actionUrl;
		this.isProgress = isProgress;
		this.imageView = imageView;
	}

	public void onClick(View v) {
		// Stays null when isProgress is false; both the handler and the thread check for null
		// before dismissing.
		ProgressDialog progressDialog = null;
		if(isProgress){
			progressDialog = this.progressUtil.getShowingProgressDialog(activity, true);
		}
		new HttpServiceThread(activity, this.serverURL + this.actionUrl, this.imgId, new PicHandler(progressDialog)).start();
	}
	
	/**
	 * 消息处理类
	 * http请求返回调用
	 */
	private class PicHandler extends Handler {
		private Object object;
		private ProgressDialog progressDialog;//进度条
		boolean isPro = false;

		//初始化
		public PicHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		//Handler的实现类
		@Override
		public void handleMessage(Message msg) {
			// With no dialog every reply is handled; with one, a reply that arrives after it was
			// dismissed is dropped.
			if(progressDialog == null || progressDialog.isShowing()){
				try {
					object = msg.obj;
					if (object == null) {
						Toast.makeText(activity.getApplicationContext(),"照片获取失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					if ("picnull".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("照片")
						.setMessage("没有上传照片！！")
						.setNegativeButton("确定",null).show();
						return;
					}else if ("".equals(object.toString())) {
						new AlertDialog.Builder(activity)
						.setTitle("照片")
						.setMessage("文件不存在，或已丢失！")
						.setNegativeButton("确定",null).show();
						return;
					}
					
					// Hands the dialog over to ReturnBitmap: with isPro true, the finally below
					// leaves it open and the thread dismisses it after the download. If an
					// exception is thrown before this line, isPro stays false and the dialog
					// closes here.
					isPro = true;
					String urlString = object.toString();
					new ReturnBitmap(urlString,progressDialog,isPro).start();
				} catch (Exception e) {
					Toast.makeText(activity.getApplicationContext(),"数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally{
					if(!isPro && progressDialog != null)
						progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
	
	private class ReturnBitmap extends Thread{
		boolean isPro = false;
		String url;
		ProgressDialog progressDialog;
		public ReturnBitmap(String url,ProgressDialog progressDialog,boolean isPro) {
			this.url = url;
			this.progressDialog = progressDialog;
			this.isPro = isPro;
		}
		public void run() {
			try {
				// Runs on this worker thread, off the UI thread, because it does network I/O.
				final Bitmap bitmap = returnBitMap(activity,url);
				if(imageView != null){		
					// The view is set on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(bitmap == null){
								imageView.setImageResource(R.drawable.notfind);
							}else{
								imageView.setImageBitmap(bitmap);
								// Saved before the listener is attached, so strImgPath points at
								// this picture by the time the view is tapped.
								restoreBitmap(bitmap);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(strImgPath == null || strImgPath .equals("")){
											return;
										}
										new ShowPictureUtil(strImgPath ,activity).show();
									}
								});
							}
						}
					});
				}else if(bitmap == null){
					// With no ImageView, a failed download is told on the UI thread and no picture
					// opens.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity.getApplicationContext(),"照片获取失败，请重试", Toast.LENGTH_LONG).show();
						}
					});
				}else{
					// With no ImageView, the picture opens directly.
					restoreBitmap(bitmap);
					new ShowPictureUtil(strImgPath ,activity).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Closes the dialog whether the download succeeded or failed.
				if(isPro && progressDialog != null)
					progressUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * 从网络地址下载图片
	 * @param context 上下文
	 * @param urlStr 图片地址
	 * @return 图片，失败时为null
	 */
	private Bitmap returnBitMap(Context context, String urlStr) {
		Bitmap bm = null;
		HttpURLConnection conn = null;
		try {
			conn = new NetUtil(context).getHttpURLConnection(urlStr);
			// Both connecting and reading time out after 6*1000 = 6000 ms; the IOException that
			// follows leaves the result null.
			conn.setReadTimeout(6*1000);
			conn.setConnectTimeout(6*1000);
			conn.connect();
			InputStream in = conn.getInputStream(); 
			// decodeStream returns null for data it cannot decode, so a reply that is not an image
			// also yields null.
			bm = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(conn != null){
				// Runs on success and on failure, so the connection is always released.
				conn.disconnect();
			}
		}
		return bm;
	}

	private void restoreBitmap(Bitmap bitmap){
		if (bitmap == null){
			return;
		}
		String dateStr ;
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateStr = sdf.format(date);
			// Names the file by the current time to the second, as <folder>/yyyy-MM-dd
			// HH:mm:ss.jpg; two saves in the same second share one name, and the later one
			// overwrites the earlier.
			strImgPath = LocalFileUtil.getPath(activity, savePath) + "/" + dateStr + ".jpg";
			FileOutputStream fos = new FileOutputStream(strImgPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
