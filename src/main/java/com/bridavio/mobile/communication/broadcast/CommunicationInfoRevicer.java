/*
 * Turns a broadcast into models for the communication screens, choosing the path by the "msgType"
 * extra. For "topic" it builds a topic model, a message model and a show model and hands all three
 * to a new CommunicationUpdateHandler. For "infor" it builds the message and show models and
 * passes null for the topic. For "notice" it builds a notice model for
 * CommunicationNoticeUpdateHandler, and any other or missing msgType does nothing. Each handler
 * gets its models through its constructor and is then sent an empty Message, so the Message itself
 * carries no data.
 */
package com.bridavio.mobile.communication.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.bridavio.mobile.communication.handler.CommunicationUpdateHandler;
import com.bridavio.mobile.communication.handler.notice.CommunicationNoticeUpdateHandler;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;

import java.util.ArrayList;
import java.util.List;

public class CommunicationInfoRevicer extends BroadcastReceiver {

	public void onReceive(Context context, Intent arg1) {
		// Bundle.getString returns null for an absent key, so each field below is null unless the
		// sender set it.
		Bundle bundle = arg1.getExtras();  
        String msgType = bundle.getString("msgType");  
        
        if(msgType!=null){
        	if(msgType.equals("topic")){
                // The topic_ extras describe the topic, and the topic_info_ extras describe the
                // message that triggered the broadcast.
                String topic_id = bundle.getString("topic_id");
                String topic_createUserid = bundle.getString("topic_createUserid");
                String topic_authorName = bundle.getString("topic_authorName");
                String topic_createTime = bundle.getString("topic_createTime");
                String topic_selectCenter = bundle.getString("topic_selectCenter");
                String topic_lastInforTime = bundle.getString("topic_lastInforTime");
                String topic_lastcontent = bundle.getString("topic_lastcontent");
                String topic_lastcontentType = bundle.getString("topic_lastcontentType");
                String topic_lastuserid = bundle.getString("topic_lastuserid");
                String topic_clustertaskid = bundle.getString("topic_clustertaskid");
                String topic_type = bundle.getString("topic_type");
                String topic_status = bundle.getString("topic_status");
                String topic_x_cd = bundle.getString("topic_x_cd");
                String topic_y_cd = bundle.getString("topic_y_cd");
                String topic_name = bundle.getString("topic_name");
                
                String topic_info_id = bundle.getString("topic_info_id");
                String topic_info_authorName = bundle.getString("topic_info_authorName");
                bundle.getString("topic_info_content");
                String topic_info_contentType = bundle.getString("topic_info_contentType");
                String topic_info_contentFH = bundle.getString("topic_info_contentFH");
                String topic_info_contentTypeFH = bundle.getString("topic_info_contentTypeFH");
                
              //封装消息主体
                CommunicationTopicModel ctm = new CommunicationTopicModel();

                // Each topic_ extra is copied into its matching setter. Only this branch builds a
                // topic model, so the handler receives one only for topic broadcasts.
                ctm.setId(topic_id);
                ctm.setCreateUserid(topic_createUserid);
                ctm.setAuthorName(topic_authorName);
                ctm.setCreateTime(topic_createTime);
                ctm.setSelectCenter(topic_selectCenter);
                ctm.setLastInforTime(topic_lastInforTime);
                ctm.setLastcontent(topic_lastcontent);
                ctm.setLastcontentType(topic_lastcontentType);
                ctm.setLastuserid(topic_lastuserid);
                ctm.setClustertaskid(topic_clustertaskid);
                ctm.setType(topic_type);
                ctm.setStatus(topic_status);
                ctm.setX_cd(topic_x_cd);
                ctm.setY_cd(topic_y_cd);
                ctm.setName(topic_name);
                
                // The message model reuses topic fields: the topic id becomes the owning task id,
                // and the creator is both topic author and publisher. The last-message time
                // becomes the publish time, and the topic status becomes the state.
                CommunicationInforModel cim = new CommunicationInforModel();
                
                cim.setId(topic_info_id);
                cim.setTopicAuthorId(topic_createUserid);
                cim.setTopicAuthorName(topic_authorName);
                cim.setCreateTime(topic_createTime);
                cim.setBelongTask_id(topic_id);
                cim.setContent(topic_lastcontent);
                cim.setState(topic_status);
                cim.setPublishUserid(topic_createUserid);
                cim.setPublishUserName(topic_authorName);
                cim.setPublishTime(topic_lastInforTime);
                cim.setX_cd(topic_x_cd);
                cim.setY_cd(topic_y_cd);
                // The media reference goes into the picture, audio or video list for content type
                // "1", "2" or "3". Any other type leaves all three lists empty but non-null. The
                // sender must supply topic_info_contentType, because equals is called on it
                // directly.
                List<String> pics = new ArrayList<String>();
                if(topic_info_contentType.equals("1")){
              	  pics.add(topic_info_contentFH);
                }
                cim.setPicLs(pics);
                List<String> audios = new ArrayList<String>();
                if(topic_info_contentType.equals("2")){
              	  audios.add(topic_info_contentFH);
                }
				cim.setAudioLs(audios);
				List<String> videos = new ArrayList<String>();
                if(topic_info_contentType.equals("3")){
              	  videos.add(topic_info_contentFH);
                }
				cim.setVideoLs(videos);
				
				SharedPreferences sharedata = context.getSharedPreferences("gchw", 0);
        		// An unset login id defaults to "001" here. isMe is true when the creator id,
        		// stored as the publisher, equals the login id.
        		String operId = sharedata.getString("loginUserId", "001");
        		
				if(cim.getPublishUserid().equals(operId)){
					cim.setMe(true);
				}else{
					cim.setMe(false);
				}
				
				CommunicationShowModel csm = new CommunicationShowModel();
        		csm.setContent(topic_lastcontent);
        		// When the last content is empty, the show model falls back to the media
        		// reference. Its content type comes from the contentTypeFH extra and its author
        		// from topic_info_authorName.
        		if(topic_lastcontent.equals("")){
        			csm.setContent(topic_info_contentFH);
        		}
        		csm.setContentType(topic_info_contentTypeFH);
        		csm.setInforAuthorName(topic_info_authorName);
        		csm.setInforId(topic_info_id);
        		csm.setTopicId(topic_id);
        		csm.setTopicAuthorName(topic_authorName);
        		csm.setTitle(topic_name);
        		csm.setLastInforTime(topic_lastInforTime);
        		
		        Message m = new Message();
		        // A new handler is built for each broadcast with all three models, and the empty
		        // Message only triggers it.
		        CommunicationUpdateHandler h = new CommunicationUpdateHandler(context,ctm,cim,csm);
		    	h.sendMessage(m);
            }else if(msgType.equals("infor")){
            	String infor_id = bundle.getString("infor_id");
            	// The infor_authorId and infor_authorName extras fill the topic author fields,
            	// while the publisher comes from the publishUser extras.
            	String infor_topicAuthorId = bundle.getString("infor_authorId");
	            String infor_topicAuthorName = bundle.getString("infor_authorName");
	            String infor_createTime = bundle.getString("infor_createTime");
	            String infor_belongTask_id = bundle.getString("infor_belongTask_id");
	            String infor_belongTask_name = bundle.getString("infor_belongTask_name");
	            String infor_content = bundle.getString("infor_content");
	            String infor_state = bundle.getString("infor_state");
	            String infor_publishUserid = bundle.getString("infor_publishUserid");
	            String infor_publishUserName = bundle.getString("infor_publishUserName");
	            String infor_publishTime = bundle.getString("infor_publishTime");
	            String infor_x_cd = bundle.getString("infor_x_cd");
	            String infor_y_cd = bundle.getString("infor_y_cd");
	            
	            bundle.getString("infor_mult_content");
	            String infor_mult_contentType = bundle.getString("infor_mult_contentType");
	            String infor_mult_contentFH = bundle.getString("infor_mult_contentFH");
	            String infor_mult_contentTypeFH = bundle.getString("infor_mult_contentTypeFH");
            	
            	CommunicationInforModel cim = new CommunicationInforModel();
                
                cim.setId(infor_id);
                cim.setTopicAuthorId(infor_topicAuthorId);
                cim.setTopicAuthorName(infor_topicAuthorName);
                cim.setCreateTime(infor_createTime);
                cim.setBelongTask_id(infor_belongTask_id);
                cim.setContent(infor_content);
                cim.setState(infor_state);
                cim.setPublishUserid(infor_publishUserid);
                cim.setPublishUserName(infor_publishUserName);
                cim.setPublishTime(infor_publishTime);
                cim.setX_cd(infor_x_cd);
                cim.setY_cd(infor_y_cd);
                // Only this branch sets the topic name on the message model, taken from the owning
                // task's name.
                cim.setTopicName(infor_belongTask_name);
                
                // Same media rule as the topic branch: type "1", "2" or "3" picks the list that
                // receives the reference.
                List<String> pics = new ArrayList<String>();
                if(infor_mult_contentType.equals("1")){
              	  pics.add(infor_mult_contentFH);
                }
                cim.setPicLs(pics);
                List<String> audios = new ArrayList<String>();
                if(infor_mult_contentType.equals("2")){
              	  audios.add(infor_mult_contentFH);
                }
				cim.setAudioLs(audios);
				List<String> videos = new ArrayList<String>();
                if(infor_mult_contentType.equals("3")){
              	  videos.add(infor_mult_contentFH);
                }
				cim.setVideoLs(videos);
				
				SharedPreferences sharedata = context.getSharedPreferences("gchw", 0);
        		// Here the default is null, so with no stored login id, equals returns false and
        		// isMe is false.
        		String operId = sharedata.getString("loginUserId", null);
        		
				if(cim.getPublishUserid().equals(operId)){
					cim.setMe(true);
				}else{
					cim.setMe(false);
				}
				
				CommunicationShowModel csm = new CommunicationShowModel();
        		csm.setContent(infor_content);
        		// Empty text falls back to the media reference, as in the topic branch.
        		if(infor_content.equals("")){
        			csm.setContent(infor_mult_contentFH);
        		}
        		csm.setContentType(infor_mult_contentTypeFH);
        		// Here the show model's author is the publisher, whereas the topic branch uses the
        		// info author extra.
        		csm.setInforAuthorName(infor_publishUserName);
        		csm.setInforId(infor_id);
        		csm.setTopicId(infor_belongTask_id);
        		csm.setTopicAuthorName(infor_topicAuthorName);
        		csm.setTitle(infor_belongTask_name);
        		csm.setLastInforTime(infor_publishTime);
            	
            	Message m = new Message();
        		// The topic model is null because an infor broadcast carries only the message and
        		// its display form.
        		CommunicationUpdateHandler h = new CommunicationUpdateHandler(context,null,cim,csm);
            	h.sendMessage(m);
            	
            }else if(msgType.equals("notice")){
            	String content = bundle.getString("content");
            	String time = bundle.getString("time");
            	
            	CommunicationNoticeModel model = new CommunicationNoticeModel();
            	// Only the description and time are set on the notice model.
            	model.setDescription(content);
            	model.setTime(time);
            	
            	Message m = new Message();
        		CommunicationNoticeUpdateHandler h = new CommunicationNoticeUpdateHandler(context,model);
            	h.sendMessage(m);
            }
        	
        }
	}
}
