/*
 * Renders a chat history in which each row shows either the operator's own message in the
 * right-hand layout or a received message in the left-hand layout, chosen by comparing the
 * publisher id with operId. populate shortens the timestamp relative to today, then shows the
 * first audio clip, else the first picture, else the text, plus a locate icon when coordinates are
 * set. Audio and pictures are looked up by file name in local folders. A missing file is
 * downloaded through FileManager with an RHandler callback that fills in the content, but only if
 * the TextView's tag still holds that file name.
 */
package com.bridavio.mobile.communication.adapter.infor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.infor.CommunicationInforLocateActivity;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.util.PlayerAnimation;
import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.util.common.PictureUtil;
import com.bridavio.mobile.util.common.ShowPictureUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * 消息记录数据适配器
 */
public class CommunicationInformationListAdapter extends BaseAdapter {

	private List<CommunicationInforModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * 所有聊天数据
	 */
	private Bundle dataBundle;
	/**
	 * 操作者id
	 */
	private String operId;
	/**
	 * 活动
	 */
	private Activity activity;

	/**
	 * The list is indexed directly by position, and dataBundle is kept by reference and written
	 * into by LocateListener before each locate screen is started.
	 */
	public CommunicationInformationListAdapter(Activity activity,
			List<CommunicationInforModel> list,String operId,Bundle dataBundle)
	{
		this.activity = activity;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(activity);
		this.operId = operId;
		this.dataBundle = dataBundle;
	}

	/**
	 * 根据标志
	 * @return  View
	 */
	private View getViewByFlag(final CommunicationInforModel model, int location)
	{
		// Both the left and the right halves are looked up on every row, because a recycled row
		// may later be used for a message from the other side.
		ZuJian vv = new ZuJian();
		View menu = layoutInflater.inflate(
				R.layout.communication_information_item_view, null);
		vv.layout_left = (LinearLayout) menu.findViewById(R.id.chatting_item_left);
		vv.layout_right = (LinearLayout) menu.findViewById(R.id.chatting_item_right);
		
		vv.chatting_item_right_sendPeople = (TextView) menu.findViewById(R.id.chatting_item_right_tv_username);
		vv.chatting_item_right_sendTime = (TextView) menu.findViewById(R.id.chatting_item_right_tv_sendtime);
		vv.chatting_item_right_sendContent = (TextView) menu.findViewById(R.id.chatting_item_right_tv_chatcontent);
		vv.chatting_item_right_locate = (TextView) menu.findViewById(R.id.chatting_item_right_tv_locate);

		vv.chatting_item_left_sendPeople = (TextView) menu.findViewById(R.id.chatting_item_left_tv_username);
		vv.chatting_item_left_sendTime = (TextView) menu.findViewById(R.id.chatting_item_left_tv_sendtime);
		vv.chatting_item_left_sendContent = (TextView) menu.findViewById(R.id.chatting_item_left_tv_chatcontent);
		vv.chatting_item_left_locate = (TextView) menu.findViewById(R.id.chatting_item_left_tv_locate);
		
		menu.setTag(vv);
		this.populate(menu, location, model);
		// The background colour is applied only when a row is first inflated; recycled rows keep
		// the colour they were created with.
		this.setUIBgColor(menu);//刷新ui主色调
		return menu;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent)
	{
		View menu = null;
		CommunicationInforModel model = list.get(location);
		// The recycled view is assumed to come from getViewByFlag, so its tag is a ZuJian holder.
		if (convertView != null) {
			menu = (View) convertView;
			this.populate(menu, location, model);
		} else {
			menu = this.getViewByFlag(model,location);
		}
		return menu;
	}
	
	// 填装信息内容
	private void populate(View v, int location, CommunicationInforModel model) {
		ZuJian vv_populate = (ZuJian) v.getTag();

		/**
		 * 判断是，自己发送的信息还是接受的信息
		 */
		if (model.getPublishUserid().equals(operId)) {
			vv_populate.layout_left.setVisibility(View.GONE);
			vv_populate.layout_right.setVisibility(View.VISIBLE);
			vv_populate.chatting_item_right_sendPeople.setText(model.getPublishUserName());
			
			////时间现在是从后台传过来的，所以得截下
			String time = model.getCreateTime();
			// Only 19-character timestamps of the form yyyy-MM-dd HH:mm:ss are shortened. If the
			// year matches the current year, the first 5 characters are cut, leaving MM-dd
			// HH:mm:ss. Month and day are then read at offsets 0-2 and 3-5 and compared with
			// zero-padded current values; if both match, the text from offset 6 leaves only
			// HH:mm:ss. Any other length is shown unchanged.
			if(time != null && !time.equals("") && time.length() == "2015-04-19 00:00:00".length()){
				Calendar c = Calendar.getInstance();
				int curYear = c.get(Calendar.YEAR);
				String year = time.substring(0, 4);//获得年
				if(year.equals(curYear+"")){
					time = time.substring(5, time.length());
					int curMonth = c.get(Calendar.MONTH) + 1;
					String month = time.substring(0, 2);//获得月
					if(month.equals(String.format("%02d", curMonth))){
						int curDay = c.get(Calendar.DATE);
						String day = time.substring(3,5);//获得天
						if(day.equals(String.format("%02d", curDay))){
							time = time.substring(6, time.length());//获得时分
						}
					}
				}
			}
			vv_populate.chatting_item_right_sendTime.setText(time);
			vv_populate.chatting_item_right_sendPeople.setTextColor(Color.BLUE);
			// Clears the click and long-click listeners and the tag left by the row's previous
			// message. Otherwise a recycled row could play another row's audio, or accept a late
			// download result meant for it.
			this.resetListener(vv_populate.chatting_item_right_sendContent);
			// Only the first entry of the audio or picture list is shown. The right-side icon is a
			// placeholder until audioCheck or picCheck replaces it with the real content.
			if(model.getAudioLs() != null && model.getAudioLs().size() > 0){
				vv_populate.chatting_item_right_sendContent.setText("");
				String audioId = model.getAudioLs().get(0);
				vv_populate.chatting_item_right_sendContent.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0 ,R.drawable.login_error_icon ,0 );
				//语音检测
				this.audioCheck(vv_populate.chatting_item_right_sendContent, audioId, false);
			}else if(model.getPicLs() != null && model.getPicLs().size() > 0){
				vv_populate.chatting_item_right_sendContent.setText("");
				String picId = model.getPicLs().get(0);
				vv_populate.chatting_item_right_sendContent.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0 ,R.drawable.login_error_icon ,0 );
				//图片检测
				this.picCheck(vv_populate.chatting_item_right_sendContent, picId, false);
			}else{
				vv_populate.chatting_item_right_sendContent.setText(model.getContent());
				vv_populate.chatting_item_right_sendContent.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,0 ,0 );
				
				//复制文本内容
				vv_populate.chatting_item_right_sendContent.setOnLongClickListener(new ItemOnLongClickListener(model));
			}
			
			String x = model.getX_cd();
			String y = model.getY_cd();
			
			// The locate icon is shown only when neither coordinate string equals "0.0", so a
			// single zero coordinate also hides it.
			if(!x.equals("0.0") && !y.equals("0.0")){
				vv_populate.chatting_item_right_locate.setVisibility(View.VISIBLE);
				vv_populate.chatting_item_right_locate.setOnClickListener(new LocateListener(model));
			}else{
				vv_populate.chatting_item_right_locate.setVisibility(View.GONE);
			}
		} else {
			vv_populate.layout_left.setVisibility(View.VISIBLE);
			vv_populate.layout_right.setVisibility(View.GONE);
			vv_populate.chatting_item_left_sendPeople.setText(model.getPublishUserName());
			
			///时间现在是从后台传过来的，所以得截下
			String time = model.getCreateTime();
			if(time != null && !time.equals("") && time.length() == "2015-04-19 00:00:00".length()){
				Calendar c = Calendar.getInstance();
				int curYear = c.get(Calendar.YEAR);
				String year = time.substring(0, 4);//获得年
				if(year.equals(curYear+"")){
					time = time.substring(5, time.length());
					int curMonth = c.get(Calendar.MONTH) + 1;
					String month = time.substring(0, 2);//获得月
					if(month.equals(String.format("%02d", curMonth))){
						int curDay = c.get(Calendar.DATE);
						String day = time.substring(3,5);//获得天
						if(day.equals(String.format("%02d", curDay))){
							time = time.substring(6, time.length());//获得时分
						}
					}
				}
			}
			vv_populate.chatting_item_left_sendTime.setText(time);
			// Received senders are named in yellow and the operator in blue; otherwise this branch
			// mirrors the right-hand one using the left views.
			vv_populate.chatting_item_left_sendPeople.setTextColor(Color.YELLOW);
			this.resetListener(vv_populate.chatting_item_left_sendContent);
			if(model.getAudioLs() != null && model.getAudioLs().size() > 0){
				vv_populate.chatting_item_left_sendContent.setText("");
				String audioId = model.getAudioLs().get(0);
				vv_populate.chatting_item_left_sendContent.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0 ,R.drawable.login_error_icon ,0 );
				//语音检测
				this.audioCheck(vv_populate.chatting_item_left_sendContent, audioId, true);
			}else if(model.getPicLs() != null && model.getPicLs().size() > 0){
				vv_populate.chatting_item_left_sendContent.setText("");
				String picId = model.getPicLs().get(0);
				vv_populate.chatting_item_left_sendContent.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0 ,R.drawable.login_error_icon ,0 );
				//图片检测
				this.picCheck(vv_populate.chatting_item_left_sendContent, picId, true);
			}else{
				vv_populate.chatting_item_left_sendContent.setText(model.getContent());
				vv_populate.chatting_item_left_sendContent.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,0 ,0 );
				
				//复制文本内容
				vv_populate.chatting_item_left_sendContent.setOnLongClickListener(new ItemOnLongClickListener(model));
			}
			
			String x = model.getX_cd();
			String y = model.getY_cd();
			
			if(!x.equals("0.0") && !y.equals("0.0")){
				vv_populate.chatting_item_left_locate.setVisibility(View.VISIBLE);
				vv_populate.chatting_item_left_locate.setOnClickListener(new LocateListener(model));
			}else{
				vv_populate.chatting_item_left_locate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds the view references of one row, so populate can refill a recycled row without looking
	 * the views up again; it is stored as the row view's tag.
	 */
	public final class ZuJian
	{
		public LinearLayout layout_left;
		public LinearLayout layout_right;
		
		public TextView chatting_item_right_sendPeople;
		public TextView chatting_item_right_sendTime;
		public TextView chatting_item_right_sendContent;
		public TextView chatting_item_right_locate;

		public TextView chatting_item_left_sendPeople;
		public TextView chatting_item_left_sendTime;
		public TextView chatting_item_left_sendContent;
		public TextView chatting_item_left_locate;
		
		public String audioUrl;
	}
	//语音检测
	private void audioCheck(TextView textView,String audioArr,boolean isLeft){
		// The local file name is the last "/"-separated segment of the given path or URL; an input
		// with no "/" is used whole.
		String[] path_arr = audioArr.split("/");
		final String name = path_arr[path_arr.length-1];
		// The tag records which file this view now waits for, and RHandler compares against it
		// before updating the view.
		textView.setTag(name);
		boolean isExit = FileManager.isFileExits(FileManager.getWechatSoundPath()+name);//判断文件是否存在
		if(isExit){
			//曾经下载过，可以播放
			this.setAudio(textView, name, isLeft);
			return;
		}else{
			//曾经未下载，现在去下载
			final String url = audioArr;
			// The download is started from the Handler's handleMessage rather than inline; the
			// Handler is created on the thread running this code, so the message is processed on
			// that thread's looper.
			Message msg = new Message();
			AudioHandler ah = new AudioHandler(url,textView,name,isLeft);
			ah.sendMessage(msg);
		}
	}
	//语音
	private void setAudio(final TextView textView,final String name,final boolean isLeft){
		// Left rows get the voice icon on the left, and right rows on the right. Since the whole
		// compound set is replaced, the placeholder on the other side is removed.
		if(isLeft){
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_1, 0 ,0 ,0 );
		}else{
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,R.drawable.chatto_voice_playing ,0 );
		}
		// Each tap goes through the shared SingleMediaPlayer instance to play the local file, and
		// starts the playing animation on this view for the matching side.
		textView.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				/**
				 * 播放语音
				 */
				SingleMediaPlayer singleMediaPlayer = SingleMediaPlayer.getInstance();
				singleMediaPlayer.show(FileManager.getWechatSoundPath()+name, activity,false);
				
				PlayerAnimation pa = PlayerAnimation.getInstance(singleMediaPlayer);
				pa.playAudioAnimation(textView, isLeft);
			}
		});
	}
	//图片检测
	private void picCheck(TextView textView,String picArr,boolean isLeft){
		// Follows the same steps as audioCheck, but uses the image folder and ends in setPic.
		String[] path_arr = picArr.split("/");
		final String name = path_arr[path_arr.length-1];
		textView.setTag(name);
		boolean isExit = FileManager.isFileExits(FileManager.getWechatImagePath()+name);//判断文件是否存在
		if(isExit){
			//曾经下载过，可以显示
			this.setPic(textView, name, isLeft);
			return;
		}else{
			//曾经未下载，现在去下载
			final String url = picArr;
			Message msg = new Message();
			PicHandler ah = new PicHandler(url,textView,name,isLeft);
			ah.sendMessage(msg);
		}
	}
	//语音下载响应并播放
	class AudioHandler extends Handler{
		/**
		 * A one-shot Handler that holds the download parameters for a single audio clip; each
		 * uncached clip gets its own instance.
		 */
		String url;
		TextView textView;
		String name;
		boolean isLeft;
		public AudioHandler(String url,TextView textView,String name,boolean isLeft){
			this.url = url;
			this.textView = textView;
			this.name = name;
			this.isLeft = isLeft;
		}
		
		@Override
        public void handleMessage(Message msg) {
        	// The placeholder is set again on the right, whichever side the row is on, until
        	// RHandler swaps in the real content.
        	textView.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,R.drawable.login_error_icon ,0 );
        	FileManager fm = new FileManager();
        	// The file is saved under the name derived in audioCheck, so a later audioCheck for
        	// the same message finds it in the sound folder and skips the download.
        	fm.downFile(activity,url, FileManager.getWechatSoundPath(), name, new RHandler(textView,name,isLeft,1));
		}
	}
	
	//图片下载响应并显示
	class PicHandler extends Handler{
		String url;
		TextView textView;
		String name;
		boolean isLeft;
		public PicHandler(String url,TextView textView,String name,boolean isLeft){
			this.url = url;
			this.textView = textView;
			this.name = name;
			this.isLeft = isLeft;
		}
		
		@Override
        public void handleMessage(Message msg) {
        	textView.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,R.drawable.login_error_icon ,0 );
        	FileManager fm = new FileManager();
        	fm.downFile(activity,url, FileManager.getWechatImagePath(), name, new RHandler(textView,name,isLeft,2));
		}
	}
	
	/**
	 * 这个在handle里面改变主页面内容
	 * @param textView
	 * @param name
	 * @param isLeft
	 * @param type 2为图片，1为语音
	 */
	class RHandler extends Handler{
		/**
		 * type selects the result: 1 calls setAudio, and any other value, 2 as passed by
		 * PicHandler, calls setPic.
		 */
		int type = 0;
		TextView textView;
		String name;
		boolean isLeft;
		public RHandler(TextView textView,String name,boolean isLeft,int type){
			this.textView = textView;
			this.name = name;
			this.isLeft = isLeft;
			this.type = type;
		}
		
		 @Override
         public void handleMessage(Message msg) {
                 super.handleMessage(msg);
                 // If the view was recycled or reset since the download began, its tag no longer
                 // equals this file name, so the result is dropped rather than shown in the wrong
                 // row.
                 if(!name.equals(textView.getTag())){
                	 return;
                 }
                 if(type == 1){
                	 //1为语音
                	 setAudio(textView,name,isLeft);
                 }else{
                	 //2为图片
                	 setPic(textView,name,isLeft);
                 }
         }
	}
	
	 /**
	  * 设置图片
	  * @param textView
	  * @param name
	  * @param isLeft
	  */
	 private void setPic(final TextView textView,final String name,final boolean isLeft){
		// The thumbnail is limited to 200 by 200 and wrapped as a compound drawable, placed on the
		// left or right to match the row's side.
		Bitmap bitmap = PictureUtil.getImageThumbnail(FileManager.getWechatImagePath()+name, 200, 200);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		if(isLeft){
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else{
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					/**
					 * 查看图片
					 */
					ShowPictureUtil spu = new ShowPictureUtil(FileManager.getWechatImagePath()+name, activity);
					spu.show();
				}
			});
	 }
	 
		/**
		 * 点击定位小图标
		 * 
		 **/
	class LocateListener implements View.OnClickListener {
		/**
		 * Opens the locate screen for one message, passing it in a one-element Vector.
		 */
		private CommunicationInforModel model;

		public LocateListener(CommunicationInforModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,CommunicationInforLocateActivity.class);
			Vector<CommunicationInforModel> vo = new Vector<CommunicationInforModel>();
			vo.add(model);
			
			// The model is stored under "model" in the shared chat bundle, replacing the previous
			// entry, and the whole bundle is sent as the "data" extra.
			dataBundle.putSerializable("model", vo);
			intent.putExtra("data", dataBundle);
			activity.startActivity(intent);
		}
	}
	 
	/**
	 * 去掉视图的点击响应
	 * @param textView
	 */
	private void resetListener(TextView textView){
		// Clearing the tag makes any pending RHandler for this view fail its name check and leave
		// the view unchanged.
		textView.setOnClickListener(null);
		textView.setOnLongClickListener(null);
		textView.setTag(null);
	}
	
	private void setUIBgColor(View v){
		//获得UI主色调
		SharedPreferences uiColorSP = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		// The stored colour string must be in a form Color.parseColor accepts; the default is
		// black.
		String rsp = uiColorSP.getString("wechat_ui_color", "#000000");
		if(rsp.equals("#000000")){
			
		}
		v.setBackgroundColor(Color.parseColor(rsp));
	}
	 
	 /**
	  * item长按监听器，用于复制文本等操作
	  */
	class ItemOnLongClickListener implements View.OnLongClickListener{
		/**
		 * Attached only to text messages, and offers copying that message's content to the
		 * clipboard.
		 */
		CommunicationInforModel model; 
		public ItemOnLongClickListener(CommunicationInforModel model){
			this.model = model;
		}
		@Override
		public boolean onLongClick(View v) {
			// Only index 0 is handled, so picking the second item just closes the dialog.
			final String[] items = {"复制",""};
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle(model.getPublishUserName())
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						//复制文本
						ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						// API 11 and later use ClipData with an empty label, while older versions
						// fall back to setText on the same clipboard service.
						if (Build.VERSION.SDK_INT >= 11) {
							clip.setPrimaryClip(ClipData.newPlainText("", model.getContent()));
						} else {
							clip.setText(model.getContent());
						}
						Toast.makeText(activity, "文本已复制", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			});
			builder.show();
			// Returning false reports the long click as not consumed.
			return false;
		}
		
	}
}
