package com.bridavio.mobile.affairstandardprocessor.util;

import android.app.Activity;
import android.widget.EditText;

import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;

/**
 * 输入框字数限制，与考评模块的 EvaluateTextChange 相同。
 */
public class SPEventTextChange extends EvaluateTextChange {

	public SPEventTextChange(Activity activity, EditText editText) {
		super(activity, editText);
	}
}
