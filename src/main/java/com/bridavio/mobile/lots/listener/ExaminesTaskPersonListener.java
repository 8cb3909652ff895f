/*
 * Lets the user pick one or more people for a task. The constructor resets the target TextView to
 * the placeholder and starts a background HTTP fetch, and EvakuateDeptHandler parses the reply
 * into personlist and personContents. A click opens a multi-choice dialog backed by
 * PersonChoiceAdapter, but only once personContents exists, so clicks before the reply arrives
 * show nothing. Confirming writes the chosen names into the TextView's text and the matching ids
 * into its tag, each comma-joined. Cancelling resets both to the placeholder and an empty tag.
 */
package com.bridavio.mobile.lots.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.PersonChoiceAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理
 * 人员的监听
 * @ClassName:ExaminesTaskPersonListener
 * @PackageName:com.bridavio.mobile.lots.listener
 */
public class ExaminesTaskPersonListener implements View.OnClickListener {
	
	private Activity activity;
	private AlertDialog alertDialog;
	private PersonChoiceAdapter personAdapter;
	private ListView listView;
	private TextView task_management_person;  
	//选中的人员名称
	private ArrayList<String> personName_selected = new ArrayList<String>();
	//选中的人员id
	private ArrayList<String> personId_selected = new ArrayList<String>();
	/**
	 * Filled only by the handler and cleared before each parse; getDialog builds its adapter from
	 * it, so an empty list means no dialog.
	 */
	private List<ExamineLotsDepartmentModel> personlist = new ArrayList<ExamineLotsDepartmentModel>();
	/**
	 * Holds one slot per JSON element; onClick only checks it for null, as a sign that a reply has
	 * been parsed at least once.
	 */
	private String[] personContents;
	private ProgressUtil progressUtil = new ProgressUtil();

	public ExaminesTaskPersonListener(Activity activity, AlertDialog alertDialog, TextView task_management_person) {
		super();
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.task_management_person = task_management_person;
		task_management_person.setText("请选择");
		task_management_person.setTag("");
		// The fetch starts at construction, so the list is usually ready by the first click.
		getEvaluatedepartment();
	}

	public TextView getContentView() {
		return task_management_person;
	}

	public void setContentView(TextView contentView) {
		this.task_management_person = contentView;
	}

	/**
	 * Appends the GetCheckUsersUrl entry of the lots_servleturl bundle to the base server URL; a
	 * missing key makes getString throw here. The progress dialog shown now is what the handler
	 * later checks before it uses the reply.
	 */
	private void getEvaluatedepartment() {
		// 服务器
		String server = ServerConnectionUtil.getServerConnectionURL(activity);
		String url = ResourceBundle.getBundle("lots_servleturl").getString("GetCheckUsersUrl");
		new HttpServiceThread(activity, server + url, null,
				new EvakuateDeptHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}

	@Override
	public void onClick(View view) {

		// An empty list triggers a new fetch, but the fetch is asynchronous, so this same click
		// still sees the old state below.
		if (personlist == null || personlist.size() == 0) {
			getEvaluatedepartment();
		}

		if (personlist != null && personContents != null) {

			// Keeps the last dialog so that a second click while it is showing does not stack
			// another one.
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				if (!alertDialog.isShowing()) {
					alertDialog = getDialog();
				}
			}

		}
	}

	/**
	 * Returns null and shows nothing when personlist is empty; otherwise Builder.show() both
	 * creates and shows the dialog.
	 */
	public AlertDialog getDialog() {
		AlertDialog alertDialogs = null;
		if(personlist != null && personlist.size() != 0){
			personAdapter = new PersonChoiceAdapter(activity, personlist);
			LayoutInflater factory = LayoutInflater.from(activity);
			final View view = factory.inflate(R.layout.person_listview_query, null);
			listView = (ListView) view.findViewById(R.id.personid);
			listView.setAdapter(personAdapter);
			
			// 添加按钮
			alertDialogs = new AlertDialog.Builder(activity  ).
					setTitle("选择操作人员").
					setView(view).
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//使用完所有项以后要清空数组
							personName_selected.clear();
							//获取名称list
							personName_selected = personAdapter.getSelectedPersonNameList(); 
							//获取ID list
							personId_selected = personAdapter.getSelectedPersonIdList();
							// Names and ids are read at the same index, so the adapter's two lists
							// must be the same length; e.g. names [A, B] with ids [3, 7] give text
							// "A,B" and tag "3,7".
							if (personName_selected != null && personName_selected.size() >= 1) {
								String settext = "";
								String personid = "";
								for(int i=0;i<personName_selected.size();i++){
									settext += personName_selected.get(i);
									personid += personId_selected.get(i);
									if(i != personName_selected.size()-1){
										settext += ",";
										personid += ",";
									}
								}
								task_management_person.setText(settext);
								task_management_person.setTag(personid);
								
							} else {
								Toast.makeText(activity, "您未选择需要的人员", Toast.LENGTH_LONG).show();
								task_management_person.setText("请选择");
								task_management_person.setTag("");
							}
						}
					}).
					setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							task_management_person.setText("请选择");
							task_management_person.setTag("");
						}
					}).
					setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Consuming the back key means only the two buttons can close the
							// dialog.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;

							}
							return false;
						}
					}).show();
		}
		return alertDialogs;
	}

	/**
	 * 处理获取到的人员列表
	 * 
	 */

	class EvakuateDeptHandler extends Handler {
		private ProgressDialog progressDialog;

		public EvakuateDeptHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the progress dialog has closed is ignored.
			if (progressDialog.isShowing()) {
				try {
					Object result = msg.obj;
					// On a null reply the text goes back to the placeholder but the tag is left as
					// it was; the return still runs the finally block, so the progress dialog
					// closes.
					if (result == null) {
						Toast.makeText(activity, "获取人员失败，请重试", Toast.LENGTH_LONG).show();
						task_management_person.setText("请选择");
						return;
					}
					JSONArray jsonArray = new JSONArray(result.toString());
					personlist.clear();
					personContents = new String[jsonArray.length()];
					ExamineLotsDepartmentModel department = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							// Each element is parsed on its own, so one missing userid or name is
							// skipped without failing the rest; it is not added to personlist, and
							// its personContents slot stays null.
							JSONObject json = new JSONObject(jsonArray.getString(i));
							department = new ExamineLotsDepartmentModel();
							department.setId(json.getInt("userid"));
							department.setName(json.getString("name"));
							personlist.add(department);
							personContents[i] = department.getName();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					// Reached when, among other cases, the reply as a whole is not a JSON array.
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
