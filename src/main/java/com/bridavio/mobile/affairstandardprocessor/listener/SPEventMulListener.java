/*
 * Shows the same attachment-kind chooser as SPEventListener, listing only the kinds whose id
 * strings are non-empty, but without any source switching. Every pick reads PictureServletUrl from
 * the event_servlet_url bundle and passes it, with the server URL and the matching id string, to
 * PicListener, AudioListener or VideoListener. The dialog and its list are rebuilt on every click
 * from the values given to the constructor.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.multimedia.AudioListener;
import com.bridavio.mobile.network.multimedia.PicListener;
import com.bridavio.mobile.network.multimedia.VideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 监听详情中的查看照片，音频,视频附件
 */
public class SPEventMulListener implements View.OnClickListener {

	private Activity activity;// 界面主体
	private String picId;// 照片主键集合
	private String audioId;// 音频附件主键集合
	private String videoId;// 视频附件主键集合

	/**
	 * Leaves every field null, so onClick relies on the four-argument constructor having supplied
	 * an activity.
	 */
	public SPEventMulListener() {
	}

	/**
	 * 自定义的方法
	 * 
	 * @param activity
	 *            界面主体（查看此附件主键的界面）
	 * @param picId
	 *            照片附件主键集合
	 * @param audioId
	 *            音频附件主键集合
	 * @param videoId
	 *            视频附件主键集合
	 */
	public SPEventMulListener(Activity activity, String picId, String audioId,
			String videoId) {
		this.activity = activity;
		this.picId = picId;
		this.audioId = audioId;
		this.videoId = videoId;
	}

	private ListView allDetail;// 附件内容集合
	private View detailInfors;

	@Override
	public void onClick(View v) {
		// Kinds appear in the fixed order photo, audio, video, skipping those with null or empty
		// ids; with none present the list is empty.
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
		detailInfors = inflater.inflate(R.layout.sp_event_detaillist,
				(ViewGroup) activity.findViewById(R.id.event_detaillist_layout));
		allDetail = (ListView) detailInfors
				.findViewById(R.id.event_detail_list_listview);
		// 实例化ArrayAdapter
		ArrayAdapter adapter = new ArrayAdapter(activity,
				R.layout.sp_event_detaillist_item, descArr);
		allDetail.setAdapter(adapter);
		new AlertDialog.Builder(activity).setTitle("请选择操作类型").setView(detailInfors)
				.setNegativeButton("关闭", null).show();
		// The item listener is set after show(); clicks only arrive once the user interacts with
		// the shown dialog.
		allDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 加载请求参数配置文件对象
				ResourceBundle resourceBundle = null;
				// 得到点击项的附件种类
				TextView textview = (TextView) view
						.findViewById(R.id.itemtextview);
				// Matching on label text rather than position is needed because missing kinds
				// shift positions; with only audio and video present, audio is at position 0.
				String desc = textview.getText().toString();
				// 根据点击的"附件种类"（照片、音频、视频）来开启相应的窗口
				String url = ServerConnectionUtil
						.getServerConnectionURL(activity);
				// All three branches read the same bundle key, PictureServletUrl, so only the
				// listener class and the id string passed to it differ.
				if (desc.equals("照片")) {// 如果点击的是照片
					resourceBundle = ResourceBundle
							.getBundle("event_servlet_url");// 事件请求参数配置文件
					String actionUrl = resourceBundle
							.getString("PictureServletUrl");// 事件照片下载
					new PicListener(activity, picId, url, actionUrl, true, null)
							.onClick(null);
				} else if (desc.equals("音频")) {
					resourceBundle = ResourceBundle
							.getBundle("event_servlet_url");// 事件请求参数配置文件
					String actionUrl = resourceBundle
							.getString("PictureServletUrl");
					new AudioListener(activity, audioId, url, actionUrl)
							.onClick(null);
				} else if (desc.equals("视频")) {
					resourceBundle = ResourceBundle
							.getBundle("event_servlet_url");// 事件请求参数配置文件
					String actionUrl = resourceBundle
							.getString("PictureServletUrl");
					new VideoListener(activity, videoId, url, actionUrl)
							.onClick(null);
				} else {
					// Reached only when the item text matches none of the three labels added
					// above.
					Toast.makeText(activity, "数据错误！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
