/*
 * Logs a user in with typed credentials: the two implemented overloads build a JSON body with
 * userName and password, plus imei in the five-argument form, send it to an endpoint named in the
 * login_getuser bundle, and parse the reply into a LoginUser. A successful parse saves id, org,
 * login name, the reply's password and a login_type flag to the gchw preferences, then stores the
 * user on LoginApplication. Error replies come back as sentinel login names rather than
 * exceptions; the other two overloads return null.
 */
package com.bridavio.mobile.login.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.checkuseriter.IUserLogin;
import com.bridavio.mobile.login.model.ControlUnit;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserImpl implements IUserLogin {
	private LoginUser loginUser;
	private LoginApplication loginApplication;

	/**
	 * 登录用户输入密码的登录方式。
	 */
	@Override
	public LoginUser getLoginUser(Context context, String type, String name,
			String password) {
		// 获取服务器地址
		String serverURL = ServerConnectionUtil.getServerConnectionURL(context);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("login_getuser");
		String actionUrl = resourceBundle.getString("GetUserRoleFromPasswordServletUrl");

		// A failure while building the body is only printed, so the request still goes out with
		// whatever fields were added.
		JSONObject jo = new JSONObject();
		try {
			jo.put("userName", name);
			jo.put("password", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpServiceUtil hsu = new HttpServiceUtil();
		String str = hsu
				.getDataObject(context, serverURL + actionUrl, jo.toString());
		loginUser = new LoginUser();
		// null, an empty string and an empty JSON object all mean no such user.
		if (str == null || str.equals("") || str.equals("{}")) {
			loginUser.setLoginName("notexist");
		} else {
			try {
				JSONObject jSONObject = new JSONObject(str);
				loginUser.setLoginUserName(jSONObject.getString("name"));
				loginUser.setId(jSONObject.getString("id"));
				loginUser.setLoginName(jSONObject.getString("login"));
				loginUser.setLoginOrgId(jSONObject.optString("orgId"));
				// pwd comes from the reply, not from the password argument, and is what gets saved
				// as login_password.
				loginUser.setLoginPassword(jSONObject.optString("pwd"));
				
				SharedPreferences sp = context.getSharedPreferences(
						"gchw",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = sp.edit();
				sharedata.putString("loginUserId", loginUser.getId());
				sharedata.putString("loginUserOrgId", loginUser.getLoginOrgId());
				sharedata.putString("login_loginName", loginUser.getLoginName());
				// login_type is 1 for this password login; the IMEI-backed paths in both
				// implementations write 0.
				sharedata.putString("login_type", "1");
				sharedata.putString("login_password",
						loginUser.getLoginPassword());
				sharedata.commit();

				// As in ImeiLoginImpl, preferences are already committed here, so a missing
				// permissions array returns notexist while the saved values remain.
				JSONArray roleArr = jSONObject.getJSONArray("permissions");
				List<String> roleList = new ArrayList<String>();
				for (int i = 0; i < roleArr.length(); i++) {
					roleList.add(roleArr.getString(i));
				}
				loginUser.setRoleList(roleList);
				List<ControlUnit> controlList = new ArrayList<ControlUnit>();
				JSONArray controlArr = jSONObject.optJSONArray("controlds");
				if (controlArr != null) {
					for (int i = 0; i < controlArr.length(); i++) {
						JSONObject obj = new JSONObject(controlArr.getString(i));
						ControlUnit unit = new ControlUnit();
						unit.setId(obj.optString("dsid"));
						unit.setDes(obj.optString("des"));
						controlList.add(unit);
					}
				}
				loginUser.setSuperControlList(controlList);
				loginUser.setDbId(jSONObject.optString("dsid"));
			} catch (JSONException e) {
				e.printStackTrace();
				loginUser = new LoginUser();
				loginUser.setLoginName("notexist");
				return loginUser;
			}
			// Only reached after a full parse; error sentinels never replace the user held by
			// LoginApplication.
			loginApplication = (LoginApplication) context
					.getApplicationContext();
			loginApplication.setLoginUser(loginUser);
		}
		return loginUser;
	}

	/**
	 * 利用手机IMEI号进行登录的方法。<br/>
	 * 本方法未实现任何功能。
	 */
	@Override
	public LoginUser getLoginUser(Context context) {
		return null;
	}

	/**
	 * 用用户名、密码和imei登录的方法。
	 */
	@Override
	public LoginUser getLoginUser(Context context, String type, String name,
			String password, String imei) {
		// 获取服务器地址
		String serverURL = ServerConnectionUtil.getServerConnectionURL(context);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("login_getuser");
		String actionUrl;
			// Fixed endpoint; type is not read by this overload.
			actionUrl = resourceBundle.getString("GetUserRoleFromPasswordImeiServletUrl");

		JSONObject jo = new JSONObject();
		try {
			jo.put("userName", name);
			jo.put("password", password);
			jo.put("imei", imei);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpServiceUtil hsu = new HttpServiceUtil();
		String str = hsu
				.getDataObject(context, serverURL + actionUrl, jo.toString());
		loginUser = new LoginUser();
		// Checked in order: null gives unkown, the four exact sentinels are copied into the login
		// name, and any reply starting with # is copied whole, for example #abc becomes the login
		// name #abc; only the remainder is parsed as JSON.
		if (str == null) {
			loginUser.setLoginName("unkown");
		} else if (str.equals("notexist")) {
			loginUser.setLoginName("notexist");
		} else if (str.equals("imeierror")) {
			loginUser.setLoginName("imeierror");
		} else if (str.equals("pwderror")) {
			loginUser.setLoginName("pwderror");
		} else if (str.equals("updateerror")) {
			loginUser.setLoginName("updateerror");
		} else if (str.startsWith("#")) {
			loginUser.setLoginName(str);
		} else {
			try {
				JSONObject jSONObject = new JSONObject(str);
				loginUser.setLoginUserName(jSONObject.getString("name"));
				loginUser.setId(jSONObject.getString("id"));
				loginUser.setLoginName(jSONObject.getString("login"));
				loginUser.setLoginOrgId(jSONObject.optString("orgId"));
				loginUser.setLoginPassword(jSONObject.optString("pwd"));

				SharedPreferences sp = context.getSharedPreferences(
						"gchw",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = sp.edit();
				sharedata.putString("loginUserId", loginUser.getId());
				sharedata.putString("loginUserOrgId", loginUser.getLoginOrgId());
				sharedata.putString("login_loginName", loginUser.getLoginName());
				sharedata.putString("login_type", "0");
				sharedata.putString("login_password",
						loginUser.getLoginPassword());
				sharedata.commit();

				JSONArray roleArr = jSONObject.getJSONArray("permissions");
				List<String> roleList = new ArrayList<String>();
				for (int i = 0; i < roleArr.length(); i++) {
					roleList.add(roleArr.getString(i));
				}
				// This path reads no controlds or top-level dsid, so those LoginUser fields are
				// left unset by this call.
				loginUser.setRoleList(roleList);

			} catch (JSONException e) {
				e.printStackTrace();
				loginUser = new LoginUser();
				// Parse errors report unkown, unlike the two-credential overload which reports
				// notexist.
				loginUser.setLoginName("unkown");
				return loginUser;
			}
			loginApplication = (LoginApplication) context
					.getApplicationContext();
			loginApplication.setLoginUser(loginUser);
		}

		return loginUser;
	}

	/**
	 * 该方法未实现任何功能。
	 */
	@Override
	public LoginUser getLoginUser(Context context, String type) {
		return null;
	}

}
