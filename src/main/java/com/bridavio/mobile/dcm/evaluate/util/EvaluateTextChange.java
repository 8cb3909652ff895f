package com.bridavio.mobile.dcm.evaluate.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 类用途：输入框字数限制。输入超过 MAX_LENGTH 个字时截去多出的部分，光标放到末尾并提示。
 * 用于描述、地址、意见等要上报到服务端的输入框。
 */
public class EvaluateTextChange implements TextWatcher {

	/** 允许输入的最多字数 */
	public static final int MAX_LENGTH = 200;

	private Activity activity;
	private EditText editText;

	public EvaluateTextChange(Activity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// 截断后会再次回调本方法，此时长度已不超限，不会重复处理
			s.delete(MAX_LENGTH, s.length());
			editText.setSelection(s.length());
			Toast.makeText(activity, "最多只能输入" + MAX_LENGTH + "个字", Toast.LENGTH_SHORT).show();
		}
	}
}
