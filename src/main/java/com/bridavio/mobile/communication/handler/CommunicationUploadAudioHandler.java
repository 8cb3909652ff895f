/*
 * Reports an audio upload result to the activity passed in, which must implement UpAudioCallback
 * or the cast throws.
 */
package com.bridavio.mobile.communication.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.listener.UpAudioCallback;

public class CommunicationUploadAudioHandler extends Handler
{
	private Activity activity;

	private String check;

	public CommunicationUploadAudioHandler(Activity activity, String check)
	{
		this.activity = activity;
		this.check = check;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// status becomes 0 only for a non-empty result string; otherwise it stays -1.
		int status = -1;
		String data = "";
		try
		{
			// 得到返回的数据
			Object object = msg.obj;
			data = object.toString();

			if (data != null && !data.equals(""))
			{
				status = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// A null msg.obj throws above. This return does not skip the finally block, which
			// still reports "" and -1.
			return;
		} finally
		{
			UpAudioCallback cb = (UpAudioCallback) activity;
			cb.upAduiocallback(data, status, check);
		}
	}
}
