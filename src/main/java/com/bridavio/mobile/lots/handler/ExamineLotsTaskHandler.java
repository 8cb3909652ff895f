/*
 * Refreshes the task menu: the reply, a JSON array, is parsed into task models in the caller's
 * shared list, and the menu adapter is told to redraw. There is no "[]" check, so an empty array
 * parses to zero tasks and shows the no-tasks toast. The finally block both dismisses the dialog
 * and notifies the adapter, so once the dialog was showing the menu redraws on every path.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsTaskMenuAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsTaskModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsTaskHandler extends Handler{

	private Activity context;
	private ProgressDialog progressDialog;
	private List<ExamineLotsTaskModel> modelList;
	private ExamineLotsTaskMenuAdapter lotstaskMenuAdapter;
	
	
	public ExamineLotsTaskHandler(Activity context,
			ProgressDialog progressDialog,
			List<ExamineLotsTaskModel> modelList,ExamineLotsTaskMenuAdapter lotstaskMenuAdapter) {
		super();
		this.lotstaskMenuAdapter = lotstaskMenuAdapter;
		this.context = context;
		this.progressDialog = progressDialog;
		this.modelList = modelList;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (progressDialog.isShowing()) {
			try {
				Object object = msg.obj;
				// A null reply returns before the list is cleared, so the previous tasks stay on
				// screen.
				if(object == null)
				{
					Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					return ;
				}
				else
				{
					//解析JSON
					modelList.clear();
					// The list is cleared before parsing, so a malformed reply leaves an empty
					// menu once finally refreshes it.
					JSONArray ja = null;
					try {
						ja = new JSONArray(object.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					int jsonobjectNum = ja.length();
					for (int i = 0; i < jsonobjectNum; i++) {
						// A non-object element throws ClassCastException, which the outer catch
						// handles. Tasks read before it are kept and the adapter is refreshed in finally.
						JSONObject jo = (JSONObject) ja.get(i);
						ExamineLotsTaskModel m = new ExamineLotsTaskModel()
								.transFromJson(jo);
						if (m != null) {
							modelList.add(m);
						}
					}
					
					if (modelList.size()==0) {
						Toast.makeText(context, "暂时没有任务", Toast.LENGTH_SHORT).show();
					}
					//刷新列表
					lotstaskMenuAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
			}
			finally
			{
				progressDialog.dismiss();
				lotstaskMenuAdapter.notifyDataSetChanged();
			}
		}
	}

}
