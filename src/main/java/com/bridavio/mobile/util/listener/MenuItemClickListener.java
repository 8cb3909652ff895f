/*
 * A menu item listener whose mode is fixed by the constructor. The title/message form shows an
 * alert with one button. The component form starts an activity by class name and attaches the
 * bundle when one is present.
 */
package com.bridavio.mobile.util.listener;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * 主页面的选项菜单，每一个选项的事件监听类
 */
public class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	/**
	 * These are the mode tags kept in type: TYPE_1 shows the alert and TYPE_2 launches an
	 * activity.
	 */
	private final byte TYPE_1 = 0;
	private final byte TYPE_2 = 1;
	
	private Context context ;
	private byte type;
	private Bundle bundle;
	private String componentClazz;
	private String title,message;
	
	public MenuItemClickListener(Context context,String componentClazz,Bundle bundle){
		this.context = context;
		this.componentClazz = componentClazz;
		this.bundle = bundle;
		type = TYPE_2;
	}
	
	public MenuItemClickListener(Context context,String title,String message){
		this.context = context;
		this.title = title;
		this.message = message;
		type = TYPE_1;
	}
	
	public boolean onMenuItemClick(MenuItem item) {
		switch(type){
		case TYPE_1:
			// A null button listener still closes the alert when the button is pressed.
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("确定", null).show();
			break;
		case TYPE_2:
			ComponentName cn = new ComponentName(context, componentClazz);
			Intent intent = new Intent();
			intent.setComponent(cn);
			if(bundle!=null){intent.putExtras(bundle);}
			context.startActivity(intent);
			break;
		}
		// Returning false leaves the click unconsumed, so the normal menu handling still runs
		// afterwards.
		return false;
	}
}
