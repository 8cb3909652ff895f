/*
 * Shows a list of photo entries, each row with a rounded thumbnail of a locally stored image, the
 * author name and the creation time; tapping the thumbnail opens the full image. getView either
 * inflates a new row, storing its ViewHolder as the view tag, or reuses a recycled row. Both paths
 * end in populate, which reads the holder back from the tag and fills it from the model at that
 * position.
 */
package com.bridavio.mobile.communication.adapter.infor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.infor.CommunicationInforPhotoModel;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.roundedimageview.RoundedImageView;
import com.bridavio.mobile.util.common.PictureUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.util.List;

public class CommunicationInforPhotoAdapter extends BaseAdapter {
	private List<CommunicationInforPhotoModel> modeList;
	private LayoutInflater layoutInflater;
	/**
	 * 活动
	 */
	private Activity activity;
	
	/**
	 * The list is kept as given, not copied, and is indexed directly by position, so it must be
	 * non-null and must hold every position the list view asks for.
	 */
	public CommunicationInforPhotoAdapter(Activity activity,List<CommunicationInforPhotoModel> modelLs){
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.modeList = modelLs;
	}

	@Override
	public int getCount() {
		return this.modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertViewByListType = null;
		// A recycled row already carries the ViewHolder tag set in getViewByLocation, so only its
		// contents are rewritten; a null convertView means a new row has to be inflated.
		if (convertView != null) {
			convertViewByListType = (View) convertView;
			this.populate(convertViewByListType, position);
		} else {
			convertViewByListType = this.getViewByLocation(position);
		}
		return convertViewByListType;
	}
	/**
	 * 按位置获取适配器节点
	 * @param location
	 * @return
	 */
	private View getViewByLocation(int location) {
		ViewHolder viewHolder = new ViewHolder();
		View menu = null;
		menu = layoutInflater.inflate(R.layout.c_infor_photo_item, null);
		viewHolder.firstline = (RoundedImageView)menu.findViewById(R.id.c_photo_view);
		viewHolder.secondline = (TextView)menu.findViewById(R.id.c_photo_textview);
		viewHolder.secondTime = (TextView)menu.findViewById(R.id.c_photo_time);
		// The holder must be attached before populate runs, because populate reads it back from
		// the tag rather than taking it as an argument.
		menu.setTag(viewHolder);
		this.populate(menu, location);
		return menu;
	}
	/**
	 * 填充适配器视图
	 * @param view
	 * @param location
	 */
	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		final CommunicationInforPhotoModel model = modeList.get(location);
		
		// The model's path is appended directly to the image folder, so it is treated as a bare
		// file name inside that folder.
		this.setPic(viewHolder.firstline, model.getPath());
		viewHolder.secondline.setText(model.getAuthorName());
		viewHolder.secondTime.setText(model.getCreateTime());
	}
	
	// 视图缓存
	class ViewHolder {
		RoundedImageView firstline;
		TextView secondline,secondTime;
	}
	 /**
	  * 设置图片
	  * @param viewPic
	  * @param name
	  */
	 private void setPic(RoundedImageView viewPic, final String name){
		// The thumbnail is read from the local image folder by file name, at most 200 by 200. When
		// no bitmap comes back, the image view is cleared.
		Bitmap bitmap = PictureUtil.getImageThumbnail(FileManager.getWechatImagePath()+name, 200, 200);
		if(bitmap != null){
			viewPic.setImageBitmap(bitmap);
		} else {
			viewPic.setImageDrawable(null);
		}
		// Each bind replaces the previous listener, so a recycled row opens its current model's
		// picture, using the same full path the thumbnail was read from.
		viewPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 查看图片
				 */
				ShowPictureUtil spu = new ShowPictureUtil(FileManager.getWechatImagePath()+name, activity);
				spu.show();
			}
		});
	 }
}
