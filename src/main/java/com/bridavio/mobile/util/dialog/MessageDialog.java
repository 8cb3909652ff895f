/*
 * A plain dialog with a title, a text body and a close button. Pressing the button dismisses the
 * dialog and then, if a handler was given, calls its handleMessage directly.
 */
package com.bridavio.mobile.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridavio.mobile.util.R;

public class MessageDialog extends Dialog{
	
	
	private TextView contentView;
	private Button closeBtn;
	/**
	 * Holds this dialog so the anonymous click listener can dismiss it.
	 */
	private MessageDialog myself;

	public MessageDialog(Context context,String title,String content,final Handler handler) {
		super(context);
		myself = this;
		setTitle(title);
		setContentView(R.layout.message_dialog);
		contentView = (TextView) findViewById(R.id.textContent);
		contentView.setText(content);
		
		closeBtn = (Button) findViewById(R.id.closeButton);
		closeBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				myself.dismiss();
				if(handler!=null){
					// Called synchronously with a null message instead of being posted, so handler
					// overrides must accept null.
					handler.handleMessage(null);
				}
			}
		});
	}

}
