package com.bridavio.mobile.tuku.imageloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.util.common.PictureUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 图库图片列表：缩略图和选中标记
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * 选中的图片（绝对路径），跨页面保留，上报成功后由调用者清空
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	private Context context;
	private List<String> images;

	public MyAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 选中或取消一张图片
	 */
	public void toggle(int position) {
		String path = images.get(position);
		if (mSelectedImage.contains(path)) {
			mSelectedImage.remove(path);
		} else {
			mSelectedImage.add(path);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tuku_grid_item, parent, false);
		}
		String path = images.get(position);
		((ImageView) convertView.findViewById(R.id.tuku_item_image)).setImageBitmap(PictureUtil.getImageThumbnail(path, 100, 100));
		((CheckBox) convertView.findViewById(R.id.tuku_item_select)).setChecked(mSelectedImage.contains(path));
		return convertView;
	}
}
