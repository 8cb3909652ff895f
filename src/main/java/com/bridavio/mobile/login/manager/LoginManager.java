/*
 * Returns a blank LoginUser when neither argument equals the empty string, else null; null
 * arguments pass the check.
 */
package com.bridavio.mobile.login.manager;

import com.bridavio.mobile.login.model.LoginUser;

public class LoginManager {

	public LoginUser login(String loginName, String loginPassword){
		if(!"".equals(loginName)&&!"".equals(loginPassword)){
			LoginUser loginUser=new LoginUser();
			
			return loginUser;
		}else{
			return null;
		}
	}
}
