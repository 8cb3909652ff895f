package com.bridavio.mobile.communication.listener.notice;

import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.List;

/**
 * 
 * 获取最新公告列表接口回调
 */
public interface GetNoticeCallback {

	/**
	 * 
	 * @param notices 最新公告列表
	 * @param hasMore 是否还有更多公告
	 */
	public void getNoticeCallback(List<CommunicationNoticeModel> notices, boolean hasMore);
}
