/*
 * Logs a device in by its IMEI: the implemented overloads send the IMEI to a server endpoint named
 * in the login_getuser resource bundle, parse the JSON reply into a LoginUser, save id, org and
 * login fields to SharedPreferences, and then store the user on LoginApplication. Error replies
 * and parse failures do not throw; they come back as a LoginUser whose login name is a sentinel
 * such as notexist, imeierror or unkown. The name-and-password overloads return null. Both fields
 * are overwritten on each call, so one instance holds only the latest result.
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
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 使用imei进行登录的处理类。
 * 
 */
public class ImeiLoginImpl implements IUserLogin {
	private LoginUser loginUser;
	private LoginApplication loginApplication;

	/**
	 * 利用用户名和密码登录系统的方法。<br/>
	 * 本方法未实现任何功能。
	 */
	@Override
	public LoginUser getLoginUser(Context context, String type, String name,
			String password) {
		return null;
	}


	/**
	 * 利用手机imei进行登录的方法
	 */
	@Override
	public LoginUser getLoginUser(Context context) {
		// 获取服务器地址
		String serverURL = ServerConnectionUtil.getServerConnectionURL(context);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("login_getuser");
		String actionUrl;
		// 指定的客户端使用imei登录接口，其余使用用户角色接口
		if (PackageName.getInstance().isTargetPackage(context,
				"com.bridavio.dcm.wechat")
				|| PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.wechatnopos")
				|| PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.baoding")
				|| PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.dezhou")) {
			// The listed packages use the IMEI login endpoint; every other package asks the
			// user-role endpoint, still sending only the IMEI.
			actionUrl = resourceBundle.getString("ImeiLoginUrl");
		} else {
			actionUrl = resourceBundle.getString("GetUserRoleServletUrl");
		}
		String imei = LoginApplication.getImei();

		HttpServiceUtil hsu = new HttpServiceUtil();
		String str = hsu.getDataObject(context, serverURL + actionUrl, imei);

		loginUser = new LoginUser();
		// A null or empty reply is reported as notexist rather than null, so this overload returns
		// a LoginUser on every path.
		if (str == null || str.equals("")) {
			loginUser.setLoginName("notexist");
		} else {
			try {
				JSONObject jSONObject = new JSONObject(str);
				// name and id are required: getString throws JSONException when either is absent,
				// which the catch turns into a notexist user; orgId uses optString and falls back
				// to an empty string.
				loginUser.setLoginUserName(jSONObject.getString("name"));
				loginUser.setId(jSONObject.getString("id"));
				loginUser.setLoginOrgId(jSONObject.optString("orgId"));
				SharedPreferences sp = context.getSharedPreferences(
						"gchw",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = sp.edit();
				// These values are committed before permissions are read, so a JSONException from
				// the permissions or controlds parsing still leaves them saved while the method
				// returns a notexist user.
				sharedata.putString("loginUserId", loginUser.getId());
				sharedata.putString("loginUserOrgId", loginUser.getLoginOrgId());
				sharedata.putString("login_loginName", loginUser.getLoginName());
				sharedata.putString("login_type", "0");
				sharedata.putString("login_password",
						loginUser.getLoginPassword());
				sharedata.commit();

				// permissions is required and each entry is copied as a string, in order.
				JSONArray roleArr = jSONObject.getJSONArray("permissions");
				List<String> roleList = new ArrayList<String>();
				for (int i = 0; i < roleArr.length(); i++) {
					roleList.add(roleArr.getString(i));
				}
				loginUser.setRoleList(roleList);
				List<ControlUnit> controlList = new ArrayList<ControlUnit>();
				// controlds is optional; when absent the user gets an empty list. Each element is
				// read as a string and parsed again as a JSON object, taking dsid as the id and
				// des as the description.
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
			// Only a fully parsed reply reaches here; the cast requires the application context to
			// be a LoginApplication.
			loginApplication = (LoginApplication) context
					.getApplicationContext();
			loginApplication.setLoginUser(loginUser);
		}

		return loginUser;
	}

	@Override
	public LoginUser getLoginUser(Context context, String type, String name,
			String password, String imei) {
		return null;
	}
	
	
	/**
	 * 利用手机imei进行登录的方法
	 */
	@Override
	public LoginUser getLoginUser(Context context, String type) {
		// 获取服务器地址
		String serverURL = ServerConnectionUtil.getServerConnectionURL(context);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("login_getuser");
		String actionUrl;
			actionUrl = resourceBundle.getString("ImeiLoginUrl2");
		String imei = LoginApplication.getImei();

		HttpServiceUtil hsu = new HttpServiceUtil();
		String str = hsu.getDataObject(context, serverURL + actionUrl, imei);

		loginUser = new LoginUser();
		// A null reply maps to unkown; the exact strings imeierror and notexist are copied into
		// the login name, and anything else is treated as JSON. For example a reply of notexist
		// yields a user whose only set field is the login name.
		if (str == null) {
			loginUser.setLoginName("unkown");
		} else if (str.equals("imeierror")) {
			loginUser.setLoginName("imeierror");
		} else if (str.equals("notexist")) {
			loginUser.setLoginName("notexist");
		} else {
			try {
				JSONObject jSONObject = new JSONObject(str);
				loginUser.setLoginUserName(jSONObject.getString("name"));
				loginUser.setId(jSONObject.getString("id"));
				// Unlike the no-argument overload, the login name here comes from the reply's
				// login field and is required.
				loginUser.setLoginName(jSONObject.getString("login"));
				loginUser.setLoginOrgId(jSONObject.optString("orgId"));
				SharedPreferences sp;
				// The preferences file depends on the package: jimo for one listed package, wechat
				// for two others, gchw for the rest, so values read back later must use the
				// matching file name.
				if (PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.jimolot")) {
					sp = context.getSharedPreferences("jimo", Context.MODE_PRIVATE);
				} else if (PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.wechat")
				|| PackageName.getInstance().isTargetPackage(context,
						"com.bridavio.dcm.wechatnopos")){
					sp = context.getSharedPreferences(
							"wechat",
							Context.MODE_PRIVATE);
				} else {
					sp = context.getSharedPreferences(
							"gchw",
							Context.MODE_PRIVATE);
				}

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
				loginUser.setLoginName("unkown");
				return loginUser;
			}
			loginApplication = (LoginApplication) context
					.getApplicationContext();
			loginApplication.setLoginUser(loginUser);
		}

		return loginUser;
	}

}
