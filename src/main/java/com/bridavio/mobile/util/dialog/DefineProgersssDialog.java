/*
 * A progress dialog with a custom style and layout, centred on screen, with a text view for its
 * message. It shows itself as soon as it is constructed, so setMsg changes the text of a dialog
 * that is already visible.
 */
package com.bridavio.mobile.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridavio.mobile.util.R;

public class DefineProgersssDialog extends Dialog {

	private TextView txt;

	public DefineProgersssDialog(Context context) {
		super(context, R.style.progress_dialog);
		this.setContentView(R.layout.progressbarviewlayout);
		// 根据id在布局中找到控件对象
		txt = (TextView) this.findViewById(R.id.define_progress_dialog);

		// 获得窗口的属性
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 设置窗口的属性为居中
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setAttributes(lp);
		// 开启dialog
		this.show();
	}

	/**
	 * 给Textview设置内容
	 */
	public void setMsg(String msg) {
		txt.setText(msg);
	}

	/**
	 * This overload takes a string resource id, which setText resolves, rather than literal text.
	 */
	public void setMsg(int msg) {
		txt.setText(msg);
	}

}
