/*
 * Builds list rows for check task results, one row per model, filling eight text cells from the
 * model's getters. The second cell shows an image. populate splits the model's image field into a
 * server path and a flag. When the flag is "1" it asks FileManager to download the file into the
 * mobile image directory and passes an ImgHandler. Once that handler gets a message, it loads the
 * saved file as the cell background and makes the cell open the picture.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.ExamineLotsCheckTaskModel;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.util.common.ProgressUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.util.List;

public class ExamineLotsCreateResultTaskListAdapter extends BaseAdapter {

	private List<ExamineLotsCheckTaskModel> modelList;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;

	private ProgressUtil mProgressUtil = new ProgressUtil();

	/**
	 * Outer instance used to create the inner ImgHandler at the download call.
	 */
	ExamineLotsCreateResultTaskListAdapter intance = this;

	public ExamineLotsCreateResultTaskListAdapter(Activity mActivity, List<ExamineLotsCheckTaskModel> modelList) {
		this.mActivity = mActivity;
		this.modelList = modelList;
		this.mLayoutInflater = LayoutInflater.from(mActivity);

	}

	public int getCount() {
		return modelList.size();
	}

	public Object getItem(int location) {
		return modelList.get(location);
	}

	public long getItemId(int location) {
		return location;
	}

	/**
	 * Inflates a new row and holder on every call instead of reusing v, so each row gets its own
	 * ImgHandler target.
	 */
	public View getView(final int location, View v, ViewGroup arg2) {
		v = mLayoutInflater.inflate(R.layout.examine_lots_createresult_item, arg2, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.item0 = (TextView) v.findViewById(R.id.lots_createresult_item_0);
		viewHolder.item1 = (TextView) v.findViewById(R.id.lots_createresult_item_1);
		viewHolder.item2 = (TextView) v.findViewById(R.id.lots_createresult_item_2);
		viewHolder.item3 = (TextView) v.findViewById(R.id.lots_createresult_item_3);
		viewHolder.item4 = (TextView) v.findViewById(R.id.lots_createresult_item_4);
		viewHolder.item5 = (TextView) v.findViewById(R.id.lots_createresult_item_5);
		viewHolder.item6 = (TextView) v.findViewById(R.id.lots_createresult_item_6);
		viewHolder.item7 = (TextView) v.findViewById(R.id.lots_createresult_item_7);
		// The tag has to be set before populate, because populate reads the holder back from it.
		v.setTag(viewHolder);
		populate(v, location);
		return v;
	}

	private void populate(View v, int location) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		ExamineLotsCheckTaskModel model = modelList.get(location);
		viewHolder.item0.setText(model.getCode());
		// 设置发现和上报图片
		final String imgURL = model.getImgUrl();
		// The field is read as "path,flag". Any other number of comma parts, or a flag other than
		// "1", shows "无" and clears the click handler.
		final String[] arr = imgURL.split(",");
		if (arr.length == 2) {
			String path = arr[0];
			String isDown = arr[1];
			if (isDown.equals("1")) {
				String[] path_arr = path.split("/");
				// The local file is named by the whole server path with "/" replaced by "_", so
				// "a/x.jpg" and "b/x.jpg" keep separate cached files.
				String name = path_arr.length > 1 ? path.replace("/", "_") : path_arr[path_arr.length - 1];
				// Example: "a/x.jpg,1" gives the local name "a_x.jpg" and a download of
				// /picroot/a/x.jpg from the server IP over http.
				path = "http://" + ServerConnectionUtil.getServerIP(mActivity) + "/picroot/" + path;
				FileManager fm = new FileManager(mActivity);
				// The handler gets the same name used for saving, so it reads back the file
				// written to the mobile image path.
				fm.downFile(mActivity, path, FileManager.getMobileImagePath(), name,
						intance.new ImgHandler(viewHolder.item1, name));
			} else {
				viewHolder.item1.setText("无");
				viewHolder.item1.setOnClickListener(null);
			}
		} else {
			viewHolder.item1.setText("无");
			viewHolder.item1.setOnClickListener(null);
		}

		viewHolder.item2.setText(model.getEventBigType());
		viewHolder.item3.setText(model.getEventSmallType());
		viewHolder.item4.setText(model.getPosition());
		viewHolder.item5.setText(model.getDes());
		viewHolder.item6.setText(model.getReporterName());
		viewHolder.item7.setText(model.getPoints());
	}

	class ViewHolder {
		private TextView item0;
		private TextView item1;
		private TextView item2;
		private TextView item3;
		private TextView item4;
		private TextView item5;
		private TextView item6;
		private TextView item7;
	}

	/**
	 * Runs on the looper of the thread that built it. handleMessage ignores the message contents
	 * and only checks whether the saved file decodes.
	 */
	class ImgHandler extends Handler {
		TextView tv;
		String fileName;

		public ImgHandler(TextView tv, String fileName) {
			this.tv = tv;
			this.fileName = fileName;
		}

		public void handleMessage(Message mag) {
			super.handleMessage(mag);
			if (tv != null) {
				Drawable d = Drawable
						.createFromPath(FileManager.getMobileImagePath() + fileName);
				// If the file is missing or can't be decoded, the cell keeps its text and gets no
				// click handler.
				if (d != null) {
					// Bounds of 240 by 240 pixels, written as 60 * 4.
					d.setBounds(0, 0, 60 * 4, 60 * 4);
					tv.setBackground(d);
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							new ShowPictureUtil(FileManager.getMobileImagePath() + fileName,
									mActivity).show();
						}
					});
				}
			}
		}
	}

}
