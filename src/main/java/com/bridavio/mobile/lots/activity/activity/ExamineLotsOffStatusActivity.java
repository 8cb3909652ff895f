/*
 * Collects one offline assessment case and hands it to ExaminesHandInListener on save. The case
 * holds a task, an object, an event type, an event count with its computed deduction, a
 * description and an address. initParams must run before initUI, because the server URL, action
 * URLs and login user id it reads are passed into listeners as they are built. The task listener
 * and the object picker share objectMap: the object picker looks up the chosen task's id there to
 * fill the parallel statusObjects and statusObjectIds arrays that getDialog lists. The
 * event-number picker multiplies the chosen count by the per-event mark kept in the unit view's
 * tag.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.listener.ExaminesEventTypeListener;
import com.bridavio.mobile.lots.listener.ExaminesHandInListener;
import com.bridavio.mobile.lots.listener.ExaminesStatusTaskListener;
import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class ExamineLotsOffStatusActivity extends Activity {

	private TextView statusTaskTextView;
	private TextView statusTaskIdTextView;
	private LinearLayout statusTaskLayout;
	private TextView statusObjectTextView;
	private TextView statusObjectIdTextView;
	private LinearLayout statusObjectLayout;

	private TextView evaluateTypeTextView;
	private TextView evaluateTypeIdTextView;
	private TextView evaluateTypeDesTextView;
	private LinearLayout evaluateTypeLayout;

	private TextView evaluateNumberTextView;
	private LinearLayout evaluateNumberLayout;

	private TextView evaluateUnitTextView;
	private TextView evaluateDeductionTextView;
	private EditText evaluateMessageEditView;
	private EditText evaluateAddressEditView;

	private LinearLayout evaluateMessageLayout;
	private ImageView evaluateMessageAddImageView;
	private ImageView evaluateMessageDelImageView;
	private LinearLayout evaluateAddressLayout;

	private Button saveButton;
	private Button cancleButton;

	/**
	 * Still null when initUI passes it to the listener constructors, because Java copies the
	 * field's current reference at each call.
	 */
	public AlertDialog alertDialog;

	private String mServerUrl = null;
	private String mTaskActionUrl = null;
	private String mSaveActionUrl = null;
	private String mOperId;
	private ResourceBundle mResourceBundle;
	/**
	 * Toggle state for the description panel: 0 means hidden and 1 means shown, and each tap on
	 * evaluateMessageLayout flips it.
	 */
	private int clickCount = 0;

	private Map<String, List<Map<String, String>>> objectMap;
	private List<Map<String, String>> objectMapList;

	private String[] statusObjects;
	private String[] statusObjectIds;

	private View detailInfors;

	private ListView allDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("离线考核");
		setContentView(R.layout.examine_lots_offstatus);
		initParams();
		initUI();
	}

	private void initParams() {
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(this);
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		SharedPreferences sp = getSharedPreferences("gchw", MODE_PRIVATE);
		// Null when no value has been stored under "loginUserId" in the "gchw" preferences.
		mOperId = sp.getString("loginUserId", null);
		mTaskActionUrl = mResourceBundle
				.getString("GetGetCheckTaskAndVillageListUrl");
		mSaveActionUrl = mResourceBundle.getString("GetAddOffLineCheckCaseUrl");
	}

	private void initUI() {

		objectMap = new HashMap<String, List<Map<String, String>>>();

		objectMapList = new ArrayList<Map<String, String>>();

		statusTaskTextView = (TextView) findViewById(R.id.task_status_textview);
		statusTaskIdTextView = (TextView) findViewById(R.id.taskid_status_textview);
		statusTaskLayout = (LinearLayout) findViewById(R.id.task_status_layout);
		statusObjectTextView = (TextView) findViewById(R.id.object_status_textview);
		statusObjectIdTextView = (TextView) findViewById(R.id.objectid_status_textview);
		statusObjectLayout = (LinearLayout) findViewById(R.id.object_status_layout);

		evaluateTypeTextView = (TextView) findViewById(R.id.evaluate_type_textview);
		evaluateTypeIdTextView = (TextView) findViewById(R.id.evaluate_typeid_textview);
		evaluateTypeDesTextView = (TextView) findViewById(R.id.evaluate_typedes_textview);
		evaluateTypeLayout = (LinearLayout) findViewById(R.id.evaluate_type_layout);

		evaluateNumberTextView = (TextView) findViewById(R.id.evaluate_number_textview);
		evaluateNumberLayout = (LinearLayout) findViewById(R.id.evaluate_number_layout);

		evaluateUnitTextView = (TextView) findViewById(R.id.evaluate_unit_textview);
		evaluateDeductionTextView = (TextView) findViewById(R.id.evaluate_deduction_textview);
		evaluateMessageEditView = (EditText) findViewById(R.id.event_edit_edittext);

		evaluateMessageEditView.addTextChangedListener(new EvaluateTextChange(
				this, evaluateMessageEditView));

		evaluateMessageLayout = (LinearLayout) findViewById(R.id.event_detailinformation_layout);
		evaluateMessageAddImageView = (ImageView) findViewById(R.id.event_listinfor_imageview);
		evaluateMessageDelImageView = (ImageView) findViewById(R.id.event_cleaninfor_imageview);
		evaluateAddressEditView = (EditText) findViewById(R.id.event_address_edittext);

		evaluateAddressEditView.addTextChangedListener(new EvaluateTextChange(
				this, evaluateAddressEditView));

		evaluateAddressLayout = (LinearLayout) findViewById(R.id.event_address_layout);

		saveButton = (Button) findViewById(R.id.event_btn_save);
		cancleButton = (Button) findViewById(R.id.event_btn_cancle);

		statusTaskLayout
				.setOnClickListener(new ExaminesStatusTaskListener(this,
						alertDialog, mServerUrl, mTaskActionUrl, mOperId,
						statusTaskTextView, statusTaskIdTextView,
						statusObjectTextView, statusObjectIdTextView,
						objectMapList, objectMap));
		statusObjectLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// An empty task name means no task has been chosen yet, so the user gets a toast
				// instead of the object list.
				if (!statusTaskTextView.getText().toString().equals("")) {
					// Each list element is a map whose first entry holds the object's id as key
					// and its display name as value. Only that first entry is read, so
					// statusObjects[i] and statusObjectIds[i] stay paired by index; for example, a
					// map {"7"="X"} yields name X and id 7, and an empty map leaves both slots
					// null.
					objectMapList = objectMap.get(statusTaskIdTextView
							.getText().toString());
					statusObjects = new String[objectMapList.size()];
					statusObjectIds = new String[objectMapList.size()];
					for (int i = 0; i < objectMapList.size(); i++) {
						Map<String, String> objectMap = objectMapList.get(i);
						Set<Map.Entry<String, String>> enties = objectMap
								.entrySet();
						if (enties != null) {
							Iterator<Map.Entry<String, String>> iterator = enties
									.iterator();
							if (iterator.hasNext()) {
								Map.Entry<String, String> entry = iterator.next();
								statusObjects[i] = entry.getValue();
								statusObjectIds[i] = entry.getKey();
							}
						}
					}
					// A new dialog is built only when none exists or the last one has closed, so a
					// second tap while the list is open does not stack another.
					if (alertDialog == null){
						alertDialog = getDialog();
					}else if (!alertDialog.isShowing()){
							alertDialog = getDialog();
						};
				} else {
					Toast.makeText(ExamineLotsOffStatusActivity.this, "考核任务不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		
		});
		evaluateTypeLayout.setOnClickListener(new ExaminesEventTypeListener(
				this, alertDialog, evaluateTypeTextView, evaluateTypeIdTextView,
				evaluateTypeDesTextView, evaluateUnitTextView,
				evaluateNumberTextView, evaluateDeductionTextView, ""));
		evaluateNumberLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// An event type must be chosen first, because the deduction below uses the
				// per-event mark that choosing a type leaves on the unit view's tag.
				if (!evaluateTypeTextView.getText().toString().equals("")) {

					final String[] descArr = ExamineLotsOffStatusActivity.this
							.getResources().getStringArray(
									R.array.array_eventnumber);
					LayoutInflater inflater = getLayoutInflater();
					detailInfors = inflater.inflate(
							R.layout.examine_infor_detaillist,
							(ViewGroup) findViewById(R.id.event_detaillist_layout));
					allDetails = (ListView) detailInfors
							.findViewById(R.id.detail_list_listview);

					allDetails
							.setAdapter(new ArrayAdapter<String>(
									ExamineLotsOffStatusActivity.this,
									R.layout.examine_detaillist_item, descArr));
					// This local dialog shadows the field, so the item click below dismisses only
					// this dialog.
					final AlertDialog alertDialog = new AlertDialog.Builder(
							ExamineLotsOffStatusActivity.this)
							.setTitle("请选择事件个数")
							.setView(detailInfors)
							.setNegativeButton("取消", null).show();
					allDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							evaluateNumberTextView.setText(descArr[position]);
							String numberstr = descArr[position];
							// The deduction is the count times the tag's mark, formatted with at
							// most two decimals. For example, count "3" with tag "0.5" gives
							// "1.5", and with no tag the mark stays 0, giving "0"; parseInt throws
							// if an array_eventnumber entry is not a plain integer.
							int number = Integer.parseInt(numberstr);
							double _singermark = 0;
							if (null != evaluateUnitTextView.getTag())
								_singermark = Double
										.parseDouble(evaluateUnitTextView
												.getTag().toString());
							DecimalFormat df = new DecimalFormat("#.##");
							evaluateDeductionTextView.setText(df.format(number
									* _singermark));
							alertDialog.dismiss();
						}
					});
				} else {
					Toast.makeText(ExamineLotsOffStatusActivity.this, "请先选择事件类型",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		evaluateMessageLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (clickCount == 0) {
					evaluateMessageEditView.setVisibility(View.VISIBLE);
					evaluateMessageAddImageView.setVisibility(View.VISIBLE);
					evaluateMessageDelImageView.setVisibility(View.VISIBLE);
					clickCount = 1;
				} else {
					evaluateMessageEditView.setVisibility(View.GONE);
					evaluateMessageAddImageView.setVisibility(View.GONE);
					evaluateMessageDelImageView.setVisibility(View.GONE);
					clickCount = 0;
				}
			}

		});
		evaluateMessageAddImageView
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						String desc = evaluateTypeDesTextView.getText()
								.toString();
						if (desc.equals("")) {
							Toast.makeText(ExamineLotsOffStatusActivity.this,
									"该类型没有预置简要信息", Toast.LENGTH_SHORT).show();
						} else {
							// The type description holds preset phrases separated by ';', and each
							// phrase becomes one checkbox. No checked array is passed, and picked
							// and sb are created afresh on every tap, so the dialog always opens
							// with nothing ticked; for example, with preset "A;B;C", ticking C
							// then A and pressing OK writes "C;A;".
							final String[] descArr = desc.split(";");
							final StringBuffer sb = new StringBuffer(100);
							final List<String> picked = new ArrayList<String>();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ExamineLotsOffStatusActivity.this);
							builder.setTitle("事件简要信息");
							builder.setMultiChoiceItems(descArr, null,
									new DialogInterface.OnMultiChoiceClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which, boolean isChecked) {
											// Each tick or untick rebuilds the buffer from the
											// currently ticked phrases, each followed by ';', in
											// tick order.
											if (isChecked) {
												picked.add(descArr[which]);
											} else {
												picked.remove(descArr[which]);
											}
											sb.setLength(0);
											for (String s : picked) {
												sb.append(s + ";");
											}
										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											evaluateMessageEditView
													.setText(sb.toString());
											// Puts the cursor after the inserted text so further
											// typing appends to it.
											evaluateMessageEditView
													.setSelection(evaluateMessageEditView
															.getText().length());
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel clears the whole field, including any text
											// typed before the dialog opened, not just this
											// dialog's picks.
											evaluateMessageEditView.setText("");
										}
									});
							builder.show();
						}
					}

				});
		evaluateMessageDelImageView
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						evaluateMessageEditView.setText("");
					}
				});
		evaluateAddressLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Each tap on the address row switches the address field between shown and gone.
				if (evaluateAddressEditView.isShown()) {
					evaluateAddressEditView.setVisibility(View.GONE);
				} else {
					evaluateAddressEditView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The two id strings are read once here, during setup, before the user has picked any task
		// or object. The TextViews themselves are passed alongside them.
		saveButton.setOnClickListener(new ExaminesHandInListener(this,
				alertDialog, mServerUrl, mSaveActionUrl, mOperId,
				statusTaskIdTextView, statusTaskIdTextView.getText().toString(),
				statusObjectIdTextView, statusObjectIdTextView.getText()
						.toString(), evaluateTypeTextView,
				evaluateTypeIdTextView, evaluateNumberTextView,
				evaluateDeductionTextView, evaluateMessageEditView,
				evaluateAddressEditView));
		cancleButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Builds and shows the object list from statusObjects, so callers must fill statusObjects and
	 * statusObjectIds first. Choosing row i copies the name and id at index i into the two object
	 * views.
	 */
	public AlertDialog getDialog(){
		return new AlertDialog.Builder(ExamineLotsOffStatusActivity.this)
				.setTitle("考核对象")
				.setItems(statusObjects,
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								statusObjectTextView
										.setText(statusObjects[which]);
								statusObjectIdTextView
										.setText(statusObjectIds[which]);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", null).show();
	}
}
