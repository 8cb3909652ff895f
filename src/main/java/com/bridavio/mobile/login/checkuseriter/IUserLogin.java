/*
 * Login contract whose overloads differ by the credentials supplied: context only, a type string,
 * name and password, or those plus an IMEI.
 */
package com.bridavio.mobile.login.checkuseriter;

import android.content.Context;

import com.bridavio.mobile.login.model.LoginUser;

public interface IUserLogin {
	public LoginUser getLoginUser(Context context);

	public LoginUser getLoginUser(Context context, String type);
	
	public LoginUser getLoginUser(Context context, String type, String name,
			String password);

	public LoginUser getLoginUser(Context context, String type, String name,
			String password, String imei);

}
