/*
 * Shows a chooser of the attachment kinds (photo, audio, video) whose id strings are non-empty.
 * When the user picks one, it reads a servlet path from a resource bundle, chosen by loadType and
 * querytype, and hands the server URL and that path to PicListener, AudioListener or
 * VideoListener. The class also carries a photo viewer. PicHandler turns a comma-separated URL
 * string into imgId and opens a popup with previous and next buttons. The button listener moves
 * currentImgId, and each ReturnBitmap thread downloads one image and posts it to imageView on the
 * UI thread. imgId, currentImgId, imageView, previous and next are shared across these parts, so
 * the handler must fill them before the buttons can be pressed.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.multimedia.AudioListener;
import com.bridavio.mobile.network.multimedia.PicListener;
import com.bridavio.mobile.network.multimedia.VideoListener;
import com.bridavio.mobile.network.util.NetUtil;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 监听详情中的查看照片，音频,视频附件
 */
public class SPEventListener implements View.OnClickListener {

	private Activity activity;// 界面主体
	private String picId;// 照片主键集合
	private String audioId;// 音频附件主键集合
	private String videoId;// 视频附件主键集合
	private int loadType = 0;// 用于区分查看照片的来源 值为3表示来源查看单      其他的为事件列表
	private String querytype;// 区分是否是事件同步 值是 municipalFlow  表示办单流转       其他表示事件同步
	/**
	 * Set again on every item click from a resource bundle and passed with the server URL to the
	 * media listener; as a field it keeps the last value between clicks.
	 */
	private String actionUrl;
	private ResourceBundle resourceBundle = null;// 加载参数id配置文件
	private ListView allDetails;// 附件内容集合
	ProgressUtil progressUtil = new ProgressUtil();// 等待动画

	public SPEventListener() {
	}

	/**
	 * 自定义的方法
	 * 
	 * @param activity
	 *            界面主体（查看此附件主键的界面）
	 * @param picId
	 *            照片附件主键
	 * @param audioId
	 *            音频附件主键
	 * @param videoId
	 *            视频附件主键
	 * @param loadType
	 *            用来判断来源
	 * @param querytype
	 *            区分是否是事件同步 值是 municipalFlow 表示办单流转 其他表示事件同步
	 */
	public SPEventListener(Activity activity, String picId, String audioId,
			String videoId, int loadType, String querytype) {
		this.activity = activity;
		this.picId = picId;
		this.audioId = audioId;
		this.videoId = videoId;
		this.loadType = loadType;
		this.querytype = querytype;
	}

	private View detailInfors;
	private ImageView imageView = null;
	private Button previous = null;
	private Button next = null;

	@Override
	public void onClick(View v) {
		// Only kinds with a non-null, non-empty id are listed, in the fixed order photo, audio,
		// video; if all three are empty the dialog shows an empty list.
		List<String> descList = new ArrayList<String>();
		if (picId != null && !picId.equals("")) {
			descList.add("照片");
		}
		if (audioId != null && !audioId.equals("")) {
			descList.add("音频");
		}
		if (videoId != null && !videoId.equals("")) {
			descList.add("视频");
		}
		String[] descArr = descList.toArray(new String[0]);
		LayoutInflater inflater = activity.getLayoutInflater();
		detailInfors = inflater.inflate(R.layout.sp_event_infor_detaillist,
				(ViewGroup) activity.findViewById(R.id.event_detaillist_layout));
		allDetails = (ListView) detailInfors.findViewById(R.id.detail_list_listview);
		// 实例化ArrayAdapter
		ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.sp_event_detaillist_item,
				descArr);
		allDetails.setAdapter(adapter);
		new AlertDialog.Builder(activity).setTitle("请选择操作类型").setView(detailInfors)
				.setNegativeButton("关闭", null).show();
		// The item listener is attached after show(), which works because items can only be
		// clicked once the user touches the shown dialog.
		allDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 得到点击项的附件种类
				TextView textview = (TextView) view
						.findViewById(R.id.itemtextview);
				// The branch is chosen by the label text, not by position, because absent kinds
				// shift positions: with only audio and video present, position 0 is audio.
				String desc = textview.getText().toString();
				// 根据点击的"附件种类"（照片、音频、视频）来开启相应的窗口
				String url = ServerConnectionUtil
						.getServerConnectionURL(activity);
				// loadType 3 uses the activiti_servlet_url bundle, with key MunicipalGetMultUrl
				// for municipalFlow and DownAffairGetMultUrl otherwise; any other loadType is
				// handled in the else branch below.
				if (loadType == 3) { // 如果是来源于查看单
					resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");// 创建流程请求参数 配置文件
					// Calling equals on the literal keeps a null querytype from throwing; null
					// simply takes the DownAffairGetMultUrl branch.
					if ("municipalFlow".equals(querytype)) { // 判断是否是办单流转
						actionUrl = resourceBundle.getString("MunicipalGetMultUrl");// 创建流程办单流转附件标识 配置文件
						if (desc.equals("照片")) {// 如果点击的是照片
							new PicListener(activity, picId, url, actionUrl,
									true, null).onClick(null);
						} else if (desc.equals("音频")) {
							new AudioListener(activity, audioId, url, actionUrl)
									.onClick(null);
						} else if (desc.equals("视频")) {
							new VideoListener(activity, videoId, url, actionUrl)
									.onClick(null);
						} else {
							Toast.makeText(activity, "数据错误！",
									Toast.LENGTH_LONG).show();
						}
					} else {
						actionUrl = resourceBundle.getString("DownAffairGetMultUrl");// 创建流程附件标识 配置文件
						if (desc.equals("照片")) {// 如果点击的是照片
							new PicListener(activity, picId, url, actionUrl,
									true, null).onClick(null);
						} else if (desc.equals("音频")) {
							new AudioListener(activity, audioId, url, actionUrl)
									.onClick(null);
						} else if (desc.equals("视频")) {
							new VideoListener(activity, videoId, url, actionUrl)
									.onClick(null);
						} else {
							Toast.makeText(activity, "数据错误！",
									Toast.LENGTH_LONG).show();
						}
					}
				} else { 
					// Outside the loadType 3 case, only querytype "examine" selects
					// activiti_servlet_url/DownAffairGetMultUrl; any other value, including null,
					// selects event_servlet_url/PictureServletUrl. For example, loadType 1 with
					// querytype null reads PictureServletUrl.
					if(querytype != null){
						if(querytype.equals("examine")){
							resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");// 创建流程请求参数 配置文件
							actionUrl = resourceBundle.getString("DownAffairGetMultUrl");// 创建流程附件标识 配置文件
						}else{
							resourceBundle = ResourceBundle.getBundle("event_servlet_url");// 事件信息配置文件
							actionUrl = resourceBundle.getString("PictureServletUrl");// 事件请求参数 配置文件
						}
					}else{
						resourceBundle = ResourceBundle.getBundle("event_servlet_url");// 事件信息配置文件
						actionUrl = resourceBundle.getString("PictureServletUrl");// 事件请求参数 配置文件
					}
					if (desc.equals("照片")) {// 如果点击的是照片
						new PicListener(activity, picId, url, actionUrl, true,
								null).onClick(null);
					} else if (desc.equals("音频")) {
						new AudioListener(activity, audioId, url, actionUrl)
								.onClick(null);
					} else if (desc.equals("视频")) {
						new VideoListener(activity, videoId, url, actionUrl)
								.onClick(null);
					} else {
						Toast.makeText(activity, "数据错误！", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Interprets msg.obj: null shows a failure toast, "picnull" means no photo was uploaded, an
	 * empty string means the file is missing, and anything else is treated as one URL or a
	 * comma-separated list of URLs for the viewer popup.
	 */
	private class PicHandler extends Handler {
		private Object object;
		private ProgressDialog progressDialog;
		boolean isPro = false;

		public PicHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// When a progress dialog was supplied but is no longer showing, the result is dropped;
			// with a null dialog the message is always processed.
			if (progressDialog != null && !progressDialog.isShowing()) {
				return;
			}
			try {
				object = msg.obj;
				if (object == null) {
					Toast.makeText(activity.getApplicationContext(),
							"照片获取失败，请重试", Toast.LENGTH_LONG).show();
					return;
				} else if ("picnull".equals(object.toString())) {
					new AlertDialog.Builder(activity).setTitle("照片")
							.setMessage("没有上传照片！！").setNegativeButton("确定", null).show();
				} else if ("".equals(object.toString())) {
					new AlertDialog.Builder(activity).setTitle("照片")
							.setMessage("文件不存在，或已丢失！").setNegativeButton("确定", null).show();
				} else {
					// Hands the dismissal of the progress dialog to ReturnBitmap, so the finally
					// block leaves it open while the image loads. The flag is never reset, so it
					// stays true for later messages too.
					isPro = true;
					final String urls = object.toString();
					LayoutInflater inflater = activity.getLayoutInflater();
					View layout1 = inflater.inflate(
							R.layout.sp_image_detaillist, null);
					final PopupWindow menuWindow = new PopupWindow(layout1, LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					menuWindow.setBackgroundDrawable(new BitmapDrawable());//设置外部背景
					menuWindow.setFocusable(true);//设置获取焦点
					menuWindow.setOutsideTouchable(true);//设置外部点击
					menuWindow.update();
					menuWindow.setBackgroundDrawable(new BitmapDrawable());//设置外部背景
					// layout1 has not been laid out yet, so getHeight() returns 0 here and the
					// popup is placed directly at the decor view's drop-down position.
					menuWindow.showAsDropDown(activity.getWindow().getDecorView(), 0, layout1.getHeight());
					imageView = (ImageView) layout1.findViewById(R.id.imageView);
					previous = (Button) layout1.findViewById(R.id.previous);
					next = (Button) layout1.findViewById(R.id.next);
					previous.setOnClickListener(listener);
					next.setOnClickListener(listener);
					// Splits the list into imgId. For example, "a,b,c" gives three entries indexed
					// 0 to 2, and a single URL gives one entry.
					if (urls.indexOf(",") != -1) {
						// String.split drops trailing empty strings, so "a,b," yields two entries,
						// not three.
						imgId = new String[urls.split(",").length];
						for (int i = 0; i < urls.split(",").length; i++) {
							imgId[i] = urls.split(",")[i].toString();
						}
					} else {
						imgId = new String[] { urls };
					}
					// Starts loading the entry at currentImgId on a background thread and passes
					// the progress dialog so that thread dismisses it when done.
					new ReturnBitmap(imgId[currentImgId].toString(),
							progressDialog).start();
				}
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), "数据异常，请联系管理员。",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} finally {
				if (!isPro) {
					if (progressDialog != null) {
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
	}

	/**
	 * 加载图片信息
	 * 
	 * @param context
	 * @param pic
	 *            图片地址
	 * @return 图片，加载失败时为null
	 */
	Bitmap returnBitMap(Context context, String pic) {
		// Opens the connection through NetUtil with 6-second connect and read timeouts and decodes
		// the stream into a Bitmap. It returns null on an IOException or when BitmapFactory cannot
		// decode the data. It does network I/O, so callers run it off the UI thread, as
		// ReturnBitmap does.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			NetUtil netUtil = new NetUtil(context);
			conn = netUtil.getHttpURLConnection(pic);
			conn.setReadTimeout(6000);
			conn.setConnectTimeout(6000);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection whether decoding succeeded or
				// an IOException was thrown.
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * URLs from the latest PicHandler message; currentImgId indexes into them and is shared by the
	 * handler and the previous/next listener.
	 */
	String[] imgId;
	private int currentImgId = 0;

	/**
	 * 缩略图的上一张、下一张按钮的监听事件
	 */

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 上一张
			if (v == previous) {
				// Adding the length keeps the left operand non-negative, because Java's % keeps
				// the sign of the dividend. With 3 images and index 0, (0 - 1 + 3) % 3 = 2, so
				// previous wraps to the last image.
				currentImgId = (currentImgId - 1 + imgId.length)
						% imgId.length;//实现索引循环功能
				new ReturnBitmap(imgId[currentImgId].toString(), dialog)
						.start();
			}
			// 下一张
			if (v == next) {
				// With 3 images and index 2, (2 + 1) % 3 = 0, so next wraps to the first image.
				currentImgId = (currentImgId + 1) % imgId.length;
				new ReturnBitmap(imgId[currentImgId].toString(), dialog)
						.start();
			}
		}
	};

	/**
	 * 处理图片
	 */
	ProgressDialog dialog = null;
	/**
	 * Downloads one image on its own thread and posts the result through runOnUiThread, because
	 * views may only be changed on the UI thread; a null bitmap shows the notfind drawable
	 * instead.
	 */
	class ReturnBitmap extends Thread {
		String url;
		ProgressDialog progressDialog;

		public ReturnBitmap(String url, ProgressDialog progressDialog) {
			this.url = url;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			try {
				final Bitmap bitmap = returnBitMap(activity, url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// imageView stays null until PicHandler has built the popup, and then
						// nothing is drawn.
						if (imageView != null) {
							if (bitmap == null) {
								imageView.setImageResource(R.drawable.notfind);
							} else {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissing in finally closes the spinner even if the download throws; it can
				// happen before the posted Runnable has run.
				if (progressDialog != null) {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
