package com.bridavio.mobile.launch.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridavio.mobile.launch.R;
import com.bridavio.mobile.launch.handler.UserRegisterHandler;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ResourceBundle;

/**
 * 描述：用户注册界面，以用户名、密码和姓名注册用户。
 */
public class UserRegisterActivity extends Activity {
	private EditText loginEdit;
	private EditText passwordEdit;
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		loginEdit = (EditText) findViewById(R.id.register_login_edit);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		nameEdit = (EditText) findViewById(R.id.register_name_edit);
		findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		String login = loginEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		if (login.equals("") || password.equals("") || name.equals("")) {
			Toast.makeText(this, "用户名、密码和姓名不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userName", login);
			param.put("password", password);
			param.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialog progressDialog = ProgressDialog.show(this, "提示信息", "正在注册，请稍后……");
		String url = ServerConnectionUtil.getServerConnectionURL(this)
				+ ResourceBundle.getBundle("launch").getString("UserRegisterUrl");
		new HttpServiceThread(this, url, param.toString(),
				new UserRegisterHandler(this, progressDialog)).start();
	}
}
