/*
 * Offers a single fixed task type in a list dialog and makes no network call. The constructor
 * resets the TextView to the placeholder and builds a one-entry list with id 1. Each click opens
 * the dialog unless one is already showing. Picking the item copies its name into the TextView and
 * its id into tasktypeid, while the tag is set to the constant "10"; cancelling restores the
 * placeholder and an empty tag.
 */
package com.bridavio.mobile.lots.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务类型的监听
 * @ClassName:ExaminesTaskTypeListener
 * @PackageName:com.bridavio.mobile.lots.listener
 */
public class ExaminesTaskTypeListener implements View.OnClickListener {

	private Activity activity;
	private AlertDialog alertDialog;
	private TextView task_management_tasktype;
	private List<ExamineLotsDepartmentModel> department = new ArrayList<ExamineLotsDepartmentModel>();
	private String[] deptContents;
	private String tasktypeid;
	private ProgressUtil progressUtil = new ProgressUtil();

	public ExaminesTaskTypeListener(Activity activity, AlertDialog alertDialog, TextView task_management_tasktype) {
		super();
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.task_management_tasktype = task_management_tasktype;
		task_management_tasktype.setText("请选择");
		task_management_tasktype.setTag("");
		
		ExamineLotsDepartmentModel examineLotsDepartmentModel = new ExamineLotsDepartmentModel();
		examineLotsDepartmentModel.setId(1);
		examineLotsDepartmentModel.setName("月度考核");
		department.add(examineLotsDepartmentModel);
		// deptContents must keep the same length and order as department, because the dialog's
		// index which is used to read department.
		deptContents = new String[department.size()];
		deptContents[0] = "月度考核";
	}

	public TextView getContentView() {
		return task_management_tasktype;
	}

	public void setContentView(TextView contentView) {
		this.task_management_tasktype = contentView;
	}

	@Override
	public void onClick(View view) {

		// Both are set in the constructor, so this check always passes and only the showing-dialog
		// test below decides.
		if (department != null && deptContents != null) {

			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				if (!alertDialog.isShowing()) {
					alertDialog = getDialog();
				}
			}

		}
	}

	public AlertDialog getDialog() {

		AlertDialog alertDialogs = new AlertDialog.Builder(activity).
				setTitle("选择任务类型").
				setItems(deptContents, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The id is stored as a string, e.g. "1" for the only entry.
						tasktypeid = department.get(which).getId() + "";
						dialog.dismiss();
						task_management_tasktype.setText(department.get(which).getName());
						// The tag does not come from the chosen entry's id; every pick writes
						// "10".
						task_management_tasktype.setTag("10");
						
						
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						task_management_tasktype.setText("请选择");
						task_management_tasktype.setTag("");
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back is swallowed, so the dialog closes only through an item or the
						// cancel button.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				}).show();

		return alertDialogs;
	}

}
