/*
 * Drives a three-step picker, started by a click, that fills a text view with an evaluation
 * category, type and object fetched from the server. Each step starts an HttpServiceThread whose
 * reply lands in EventTypeHandler. The handler picks which list to fill from which of categoryid,
 * typeid and objectid is still empty, so these ids must be set in that order and are cleared on
 * each new click. The category reply only stores its list, while the type and object replies open
 * the next chooser. Between them, a radius dialog sends the type id, the location and a distance.
 * The text view's tag builds up the chosen ids joined by "|".
 */
package com.bridavio.mobile.dcm.evaluate.listener.baoding;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateEventTypeModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaodingEvaluateEventobjecttypeListener implements OnClickListener {

	private Activity activity;
	/**
	 * Models from the latest category reply, indexed like category, so a tapped dialog position
	 * maps straight to its id.
	 */
	private List<EvaluateEventTypeModel> categoryList = new ArrayList<EvaluateEventTypeModel>();
	/**
	 * Type and object models from the latest replies; each list is cleared before refilling and
	 * shares its indexes with typeContents or typeobjectContents.
	 */
	private List<EvaluateEventTypeModel> typetypeModelList = new ArrayList<EvaluateEventTypeModel>();
	private List<EvaluateEventTypeModel> typeobjectList = new ArrayList<EvaluateEventTypeModel>();
	/**
	 * Dialog item labels; they stay null until a reply for that stage has been parsed, which is
	 * what onClick checks before showing the category dialog.
	 */
	private String[] category;
	private String[] typeContents;
	private String[] typeobjectContents;
	private ProgressUtil progressUtil = new ProgressUtil();
	/**
	 * Stage markers: the handler fills the first list whose id is still empty, so an empty
	 * categoryid means the next reply is read as categories, and so on.
	 */
	private String categoryid = "";
	private String typeid = "";
	private String objectid = "";
	/**
	 * Description of the chosen object; "1" makes the market box checked.
	 */
	private String marketed = "";
	private TextView baodingevaluatetobject;
	private AlertDialog alertDialog;
	private CheckBox market;
	/**
	 * Location as text; an empty string blocks the category request, and both values are parsed to
	 * double when the distance query is sent.
	 */
	private String laititude;
	private String longitude;

	/**
	 * Starts the category request at once, so categories can be loaded before the first click; the
	 * market box stays disabled until an object is chosen.
	 */
	public BaodingEvaluateEventobjecttypeListener(Activity activity, AlertDialog alertDialog, TextView evaluatedeptView, CheckBox market, String laititude, String longitude) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.baodingevaluatetobject = evaluatedeptView;
		this.market = market;
		this.laititude = laititude;
		this.longitude = longitude;
		market.setEnabled(false);
		this.typeid = "";
		this.categoryid = "";
		this.objectid = "";
		getEvaluateCategory();
	}

	public TextView getContentView() {
		return baodingevaluatetobject;
	}

	public void setContentView(TextView contentView) {
		this.baodingevaluatetobject = contentView;
	}

	/**
	 * Sends no body; the reply arrives while all three ids are empty, so it is parsed as
	 * categories. Without a location only a toast is shown and no request is made.
	 */
	private void getEvaluateCategory() {
		if(laititude.equals("") || longitude.equals("")) {
			Toast.makeText(activity, "还没有定位成功，无法操作！", Toast.LENGTH_SHORT).show();
		}else {			
			String serverURL = ServerConnectionUtil
					.getServerConnectionURL(activity);
			ResourceBundle bundle = ResourceBundle
					.getBundle("evaluate_servlet_url");
			String actionUrl = bundle.getString("EvaluateCategoryUrl");
			new HttpServiceThread(
					activity,
					serverURL + actionUrl,
					null,
					new EventTypeHandler(progressUtil.getShowingProgressDialog(
							activity, true))).start();
		}

	}

	/**
	 * Called after categoryid is set while typeid is still empty, so the handler reads the reply
	 * as types and opens getDialog.
	 */
	private void getEvaluateType() {
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle bundle = ResourceBundle.getBundle("evaluate_servlet_url");
		String actionUrl = bundle.getString("GetEvaluateTypeUrl");
		new HttpServiceThread(
				activity,
				serverURL + actionUrl,
				null,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(
						activity, true))).start();
	}
	
	/**
	 * Shows a radius dialog for the chosen type name; the three rows act as a single choice that
	 * the listeners below maintain by hand.
	 */
	private void getEvaluateItemByDis(final String name) {
		LayoutInflater factory = activity.getLayoutInflater();
		View view = factory.inflate(R.layout.evaluate_tobject_items, (ViewGroup) activity.findViewById(R.id.evaluate_tobject_items_layout));
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.evaluate_tobject_items_0_layout);
		LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.evaluate_tobject_items_1_layout);
		LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.evaluate_tobject_items_2_layout);
		final CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.evaluate_tobject_items_0_check);
		final CheckBox checkBox2 = (CheckBox) view.findViewById(R.id.evaluate_tobject_items_1_check);
		final CheckBox checkBox3 = (CheckBox) view.findViewById(R.id.evaluate_tobject_items_2_check);
		final EditText editText = (EditText) view.findViewById(R.id.evaluate_tobject_items_2_edit);
		Button okBtn =(Button) view.findViewById(R.id.evaluate_tobject_btn_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.evaluate_tobject_btn_cancel);
		// The boxes ignore direct taps; only the row and edit-text listeners change them, and
		// after any such tap exactly one box is checked.
		checkBox1.setClickable(false);
		checkBox2.setClickable(false);
		checkBox3.setClickable(false);
		// Tapping the input field selects the custom row, the same as tapping its layout.
		editText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
			}
		});
		
		layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
			}
		});
		layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
			}
		});
		layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
			}
		});
		// Created before okBtn's listener so that listener can dismiss it.
		final AlertDialog aDialog = new AlertDialog.Builder(activity).setTitle("选择半径(米)")
				.setView(view).show();
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Radius is the custom input if its box is checked, 1000 for the second row,
				// otherwise 500, which also covers no row checked. Input "250" gives 250; empty,
				// non-numeric or "0" shows a toast and keeps the dialog open, while negative
				// numbers pass.
				int param1;
				if (checkBox3.isChecked()) {
					String numStr = editText.getText().toString();
					if (numStr.equals("")) {						
						Toast.makeText(activity, "请输入有效数字", Toast.LENGTH_SHORT).show();
						return;
					}
					int num;
					try {
						num = Integer.parseInt(numStr);
					} catch (NumberFormatException e) {
						Toast.makeText(activity, "请输入有效数字", Toast.LENGTH_SHORT).show();
						return;
					}
					if (num==0) {
						Toast.makeText(activity, "请输入有效数字", Toast.LENGTH_SHORT).show();
						return;
					}
					param1 = num;
				}else if(checkBox2.isChecked()) {
					param1 = 1000;
				}else {
					param1 = 500;
				}
				aDialog.dismiss();
				String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
				ResourceBundle bundle = ResourceBundle.getBundle("evaluate_servlet_url");
				String actionUrl = bundle.getString("GetEvaluateItemByDisUrl");
				JSONObject jo = new JSONObject();
				// A JSONException here only logs; the request is still sent with whatever keys
				// were put.
				try {
					jo.put("id", typeid);
					jo.put("lat", Double.parseDouble(laititude));
					jo.put("lng", Double.parseDouble(longitude));
					jo.put("dis", param1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// typeid is set and objectid is empty, so the handler reads this reply as objects
				// and opens getDialog1.
				new HttpServiceThread(activity, serverURL + actionUrl, jo.toString(), new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
				// Appends the type name, so "Cat" becomes "Cat->Type", and the tag gains the type
				// id.
				String temp = baodingevaluatetobject.getText().toString() + "->";
				baodingevaluatetobject.setText(temp + name);
				baodingevaluatetobject.setTag(categoryid + "|" + typeid);
			}
		});
		// Cancel abandons the whole selection: text, tag and market box are reset.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				baodingevaluatetobject.setText("");
				baodingevaluatetobject.setTag("");
				market.setEnabled(false);
			}
		});
	}

	/**
	 * Clearing all three ids makes the next reply be read as categories. If no categories are
	 * loaded, a fetch starts, but the dialog check below runs at once on the old state, and a
	 * category reply never opens a dialog itself, so on a first load the user must click again.
	 */
	@Override
	public void onClick(View arg0) {
		this.categoryid = "";
		this.typeid = "";
		this.objectid = "";
		if (this.categoryList == null || this.categoryList.size() == 0) {
			this.categoryid = "";
			getEvaluateCategory();
		}
		if (this.categoryList != null && this.category != null) {
			// A new category dialog is made only when none is showing, so repeated clicks don't
			// stack dialogs.
			if (alertDialog == null) {
				alertDialog = getCategoryDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getCategoryDialog();
			}
		}
	}
	
	/**
	 * Choosing an item records its id, starts the type request and writes the category name and id
	 * into the text view; Cancel clears text, tag and market box.
	 */
	public AlertDialog getCategoryDialog() {
		return new AlertDialog.Builder(activity)
		.setTitle("选择考评对象类别")
		.setItems(category, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				categoryid = categoryList.get(which).getId();
				getEvaluateType();

				dialog.dismiss();
				baodingevaluatetobject.setText(categoryList.get(which).getName());
				baodingevaluatetobject.setTag(categoryid);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				baodingevaluatetobject.setText("");
				baodingevaluatetobject.setTag("");
				market.setEnabled(false);
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			// Consumes the back key, so the dialog can be left only through an item or Cancel; the
			// other choosers do the same.
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) 
					return true;
				else
					return false;
			}
		}).show();
	}

	/**
	 * Picking a type sets typeid and opens the radius dialog with its name; Cancel leaves the text
	 * and tag as the category step set them.
	 */
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity)
				.setTitle("选择考评类型")
				.setItems(typeContents, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						typeid = typetypeModelList.get(which)
								.getId();
						String name = typetypeModelList.get(which).getName();
						getEvaluateItemByDis(name);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) 
							return true;
						else
							return false;
					}
				}).show();
	}
	
	/**
	 * Picking an object sets objectid, so later replies match no stage until the next click clears
	 * the ids. It also enables the market box, checked only when the description is "1".
	 */
	public AlertDialog getDialog1() {
		return new AlertDialog.Builder(activity)
				.setTitle("选择考评对象")
				.setItems(typeobjectContents, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						objectid = typeobjectList.get(which)
								.getId();

						dialog.dismiss();
						marketed = typeobjectList.get(which).getDescription();
						if (marketed.equals("1")) {
							market.setEnabled(true);
							market.setChecked(true);
						} else {
							market.setChecked(false);
							market.setEnabled(true);
						}
						String temp = baodingevaluatetobject.getText().toString()
								+ "->";

						baodingevaluatetobject.setText(temp
								+ typeobjectList.get(which).getName());

						// The tag becomes "category|type|object", for example "3|12|40".
						baodingevaluatetobject.setTag(categoryid + "|" + typeid
								+ "|" + objectid);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						baodingevaluatetobject.setText("");
						baodingevaluatetobject.setTag("");
						market.setEnabled(false);
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) 
							return true;
						else
							return false;
					}
				}).show();
	}

	/**
	 * Handles every reply; the list it fills depends on the ids when the reply arrives, not on
	 * which request produced it.
	 */
	class EventTypeHandler extends Handler {
		private ProgressDialog progressDialog;

		public EventTypeHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		/**
		 * Example: if the second of three entries lacks its name, the list holds two models and
		 * this returns two labels rather than three with a null.
		 */
		private String[] namesOf(List<EvaluateEventTypeModel> list) {
			String[] names = new String[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = list.get(i).getName();
			}
			return names;
		}

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Replies that arrive after the progress dialog is gone are ignored entirely.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					// A null obj counts as a failed request, and the exact string "[]" as no data;
					// both clear the text view and return, and finally still dismisses the
					// progress dialog.
					if(object==null){
						Toast.makeText(activity, "获取考评对象类型失败，请重试", Toast.LENGTH_LONG).show();
						baodingevaluatetobject.setText("");
						return;
					}
					if(object.equals("[]")){
						Toast.makeText(activity, "没有查询到数据！", Toast.LENGTH_LONG).show();
						baodingevaluatetobject.setText("");
						return;
					}
					// 确认所需处理类型
						int type=0;
					// 解析json
					JSONArray ja = new JSONArray(object.toString());

					// The stage is the first id still empty; type records it as 1 for categories,
					// 2 for types and 3 for objects, staying 0 when all ids are set.
					if(categoryid.equals("")) {
						categoryList.clear();
						// The arrays are sized to the reply and filled by index, then rebuilt from
						// the model lists after parsing so both share the same index.
						category = new String[ja.length()];	
						type=1;
					}  else if(typeid.equals("")){
						typetypeModelList.clear();
						typeContents = new String[ja.length()];	
						type=2;
					} else if(objectid.equals("")){
						typeobjectList.clear();
						typeobjectContents = new String[ja.length()];
						type=3;
					}
					// A bad element is only logged and skipped; the rest of the array is still
					// parsed.
					for (int i = 0; i < ja.length(); i++) {
						try {
							JSONObject jso = new JSONObject(ja.getString(i));
							try {

								EvaluateEventTypeModel eModel = new EvaluateEventTypeModel();

								if (categoryid.equals("")) {
									eModel.setId(jso.getString("categoryid"));
									eModel.setName(jso.getString("categoryname"));
									categoryList.add(eModel);
									category[i] = eModel.getName();
								} else if(typeid.equals("")){
									eModel.setId(jso.getString("id"));
									eModel.setName(jso.getString("name"));
									typetypeModelList.add(eModel);
									typeContents[i] = eModel.getName();
								}else if(objectid.equals("")){
									eModel.setId(jso.getString("id"));
									eModel.setName(jso.getString("name"));
									eModel.setDescription(jso.getString("description"));
									typeobjectList.add(eModel);
									typeobjectContents[i] = eModel.getName();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (type == 1) {
						category = namesOf(categoryList);
					} else if (type == 2) {
						typeContents = namesOf(typetypeModelList);
					} else if (type == 3) {
						typeobjectContents = namesOf(typeobjectList);
					}
					// Categories are only stored, for onClick to show; types and objects open
					// their chooser at once.
					switch (type) {
					case 1:{
						break;
					}
					case 2: {
						if (typetypeModelList != null && typeContents != null) {
							getDialog();
						}
						break;
					}
					case 3: {
						if (typeobjectList != null && typeobjectContents != null) {
							getDialog1();
						}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
