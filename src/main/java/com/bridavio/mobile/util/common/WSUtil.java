/*
 * Calls one SOAP 1.1 web service operation with ksoap2 and returns its response. The constructor
 * stores the endpoint, the action and the ordered name/value parameters. getSoapObject builds the
 * request, posts it over HTTP and blocks until the reply arrives, so it must run off Android's
 * main thread.
 */
package com.bridavio.mobile.util.common;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WSUtil {
	private String nameSpace;
	private List<Object[]> params;
	private String methodName;
	private String soapAction;
	private String wsdl;

	/**
	 * 构造 ws 访问
	 * 
	 * @param nameSpace
	 * @param methodName
	 * @param wsdl
	 * @param soapAction
	 * @param params
	 *            参数的顺序必须和 ws 方法的参数顺序相同 多个参数则用逗号隔开 ,第一个参数是键object 第二个是值object
	 */
	public WSUtil(String nameSpace, String methodName, String wsdl, String soapAction, List<Object[]> params) {
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		this.wsdl = wsdl;
		this.soapAction = soapAction;
		this.params = params;
	}

	/**
	 * 获取soapObject
	 * 
	 * @return
	 */
	public Object getSoapObject() {
		Object soapObject = null;
		try {
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			// Each entry is {name, value}. The name is turned into text with String.valueOf, the
			// value is passed unchanged, and any elements past index 1 are ignored. For example,
			// {"id", 5} adds the property id=5.
			for (Object[] param : params) {
				rpc.addProperty(String.valueOf(param[0]), param[1]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(rpc);
			// wsdl is the URL the request is posted to.
			HttpTransportSE ht = new HttpTransportSE(wsdl);
			ht.call(soapAction, envelope);
			ht.debug = true;
			// getResponse may return a SoapPrimitive or a SoapObject, which is why the method
			// returns Object.
			soapObject = envelope.getResponse();
			Log.v("result", soapObject + "");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Every failure is printed and swallowed, so callers receive null and cannot tell
			// which error occurred.
			e.printStackTrace();
		}
		return soapObject;
	}
}
