package com.bridavio.mobile.login.export;

import android.content.Context;

import com.bridavio.mobile.login.checkuseriter.IUserLogin;
import com.bridavio.mobile.login.impl.ImeiLoginImpl;
import com.bridavio.mobile.login.impl.LoginUserImpl;
import com.bridavio.mobile.login.model.LoginUser;

/**
 * 登录入口：类型0使用IMEI登录，类型1使用用户名和密码登录。
 */
public class LoginExport {
	private IUserLogin userLogin;

	public LoginExport(byte type) {
		if (type == 0) {
			userLogin = new ImeiLoginImpl();
		} else {
			userLogin = new LoginUserImpl();
		}
	}

	public LoginUser getActiveUser(Context context) {
		return userLogin.getLoginUser(context);
	}

	public LoginUser getActiveUser(Context context, String type) {
		return userLogin.getLoginUser(context, type);
	}

	public LoginUser getActiveUser(Context context, String type, String name,
			String password, String imei) {
		return userLogin.getLoginUser(context, type, name, password, imei);
	}
}
