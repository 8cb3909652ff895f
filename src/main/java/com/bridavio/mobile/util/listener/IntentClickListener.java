/*
 * A click listener that switches pages through IntentUtil. The constructors take the target either
 * as a Class or as a component class name string, with a bundle and an optional title. Each click
 * builds a fresh IntentUtil. A string target takes the component path; otherwise the Class path is
 * used.
 */
package com.bridavio.mobile.util.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bridavio.mobile.util.common.IntentUtil;

/**
 *  点击监听类，用于切换页面
 */
public class IntentClickListener implements View.OnClickListener{

	private Context contextPage = null;
	private Class clazz = null;
	private Bundle bundle = null;
	private String title = null;

	/**
	 * When it is non-null it wins in onClick; the string constructors leave clazz null, and the
	 * Class constructors leave this null.
	 */
	private String componentClazz = null;
	
	public IntentClickListener(Context contextPage,Class clazz , Bundle bundle){
		this.bundle = bundle;
		this.clazz = clazz;
		this.contextPage = contextPage;
	}
	
	public IntentClickListener(Context contextPage,Class clazz , Bundle bundle,String title){
		this.bundle = bundle;
		this.clazz = clazz;
		this.contextPage = contextPage;
		this.title = title;
	}
	
	public IntentClickListener(Context contextPage,String componentClazz,Bundle bundle){
		this.bundle = bundle;
		this.componentClazz = componentClazz;
		this.contextPage = contextPage;
	}
	
	public IntentClickListener(Context contextPage,String componentClazz,Bundle bundle,String title){
		this.bundle = bundle;
		this.componentClazz = componentClazz;
		this.contextPage = contextPage;
		this.title = title;
	}
	
	
	/**
	 * 页面跳转
	 * */
	public void onClick(View v) {
		if(componentClazz!=null){
			IntentUtil intentUtil = new IntentUtil(contextPage, componentClazz,bundle,title);
			intentUtil.switchPageForComponent();
		}else{
			// The three-argument constructors leave title null, and it is passed on unchanged.
			IntentUtil intentUtil = new IntentUtil(contextPage, clazz,bundle,title);
			intentUtil.switchPage();
		}
	}
	
}
