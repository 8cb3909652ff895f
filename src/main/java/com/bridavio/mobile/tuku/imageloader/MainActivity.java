package com.bridavio.mobile.tuku.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bridavio.mobile.communication.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图库：列出存储卡上的图片，可选多张，返回extra "result"（图片绝对路径列表）
 */
public class MainActivity extends Activity {

	private MyAdapter adapter;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuku_main);
		setTitle(R.string.tuku_title);
		List<String> images = new ArrayList<String>();
		findImages(Environment.getExternalStorageDirectory(), images);
		Collections.sort(images);
		adapter = new MyAdapter(this, images);
		GridView gridView = (GridView) findViewById(R.id.tuku_gridview);
		gridView.setEmptyView(findViewById(R.id.tuku_empty));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggle(position);
				showCount();
			}
		});
		okButton = (Button) findViewById(R.id.tuku_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putCharSequenceArrayListExtra("result", new ArrayList<CharSequence>(MyAdapter.mSelectedImage));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showCount();
	}

	private void showCount() {
		okButton.setText(getString(R.string.tuku_ok) + "(" + MyAdapter.mSelectedImage.size() + ")");
	}

	/**
	 * 递归查找目录下的jpg、jpeg、png图片
	 */
	private void findImages(File dir, List<String> images) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				findImages(f, images);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(f.getAbsolutePath());
			}
		}
	}
}
