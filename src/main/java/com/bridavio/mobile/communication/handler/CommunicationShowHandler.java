/*
 * Turns a pushed CommunicationShowModel into a queued entry for CommunicationShowActivity.
 * handleMessage ignores the message and reads only the first comma-separated field of the content
 * type. A "1" or "2" first downloads the content path through FileManager, and the inner RHandler
 * queues the model once the download reports back. Any other value queues the model at once as
 * type "0". Both paths add the model to the shared ShowQueue before starting the activity.
 */
package com.bridavio.mobile.communication.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.activity.show.CommunicationShowActivity;
import com.bridavio.mobile.communication.lock.ShowQueue;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.network.manager.FileManager;

public class CommunicationShowHandler extends Handler {
	Context context;
	CommunicationShowModel csm;
	
	public CommunicationShowHandler(Context context,CommunicationShowModel csm) {
		this.context=context;
		this.csm=csm;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// An empty content type splits to a single empty field, so it falls through to the final
		// branch.
		String[] con=csm.getContentType().split(",");
        if(con[0].equals("2"))
        {
        	// The file name is the last path segment: "a/b/c.amr" gives "c.amr".
        	String[] path_arr = csm.getContent().split("/");
        	String name = path_arr[path_arr.length-1];
        	new FileManager().downFile(context, csm.getContent(), FileManager.getWechatSoundPath(), name, new RHandler(name,"2",csm,context));
        }
        else if(con[0].equals("1"))
        {
        	String[] path_arr = csm.getContent().split("/");
        	String name = path_arr[path_arr.length-1];
        	new FileManager().downFile(context, csm.getContent(), FileManager.getWechatImagePath(), name, new RHandler(name,"1",csm,context));
        }
        else {
			csm.setContentType("0");
			ShowQueue.getQueue().add(csm);
			Intent i=new Intent(context, CommunicationShowActivity.class);
			// NEW_TASK is required when the activity is started from a context that is not an
			// Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			System.out.println("broadcast  处理完毕-----");
		}

	}
	class RHandler extends Handler
	{
		private String name;
		private String type;
		private CommunicationShowModel csm;
		private Context context;
		public RHandler(String name, String type, CommunicationShowModel csm, Context context) {
			this.name=name;
			this.type=type;
			this.csm=csm;
			this.context=context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A download result with arg1 of -1 drops the model, so nothing is queued or shown.
			if(msg.arg1!=-1){
				if(type.equals("2")||type.equals("1"))
				{
					 // The content changes from the remote path to the local file name.
					 csm.setContent(name);
		        }
				csm.setContentType(type+"");
				ShowQueue.getQueue().add(csm);
				Intent i=new Intent(context, CommunicationShowActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}
}
