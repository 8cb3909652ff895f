/*
 * Holds one row of the communication home list: a topic's ID, author and name or content, plus the
 * ID, author, text and time of its latest communication record. It is a plain serializable bean
 * with no logic; every field is a string, and each field is read and written only through its own
 * getter and setter.
 */
package com.bridavio.mobile.communication.model.show;

import java.io.Serializable;

/**
 * 通讯首页
 */
public class CommunicationShowModel implements Serializable{
	
	/**
	 * Fixed version ID for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8971264777269942033L;
	private String topicId; //主题ID
	private String inforId; //最后一个通讯记录ID
	private String topicAuthorName;//主题作者姓名
	private String inforAuthorName;//通讯记录作者姓名
	private String content; //主题名称（没有名称就是内容，和通讯记录中的一样了）
	private String contentType; //主题类型
	private String lastInforTime; //最后更新时间
	private String title; //通讯记录内容
	
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getInforId() {
		return inforId;
	}
	public void setInforId(String inforId) {
		this.inforId = inforId;
	}
	public String getTopicAuthorName() {
		return topicAuthorName;
	}
	public void setTopicAuthorName(String topicAuthorName) {
		this.topicAuthorName = topicAuthorName;
	}
	public String getInforAuthorName() {
		return inforAuthorName;
	}
	public void setInforAuthorName(String inforAuthorName) {
		this.inforAuthorName = inforAuthorName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getLastInforTime() {
		return lastInforTime;
	}
	public void setLastInforTime(String lastInforTime) {
		this.lastInforTime = lastInforTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
