package com.bridavio.mobile.communication.model.infor;

/**
 * 相片列表项：带图片的通讯记录（只取第一张图片）
 */
public class CommunicationInforPhotoModel {
	private String inforId; // 通讯记录ID
	private String authorName; // 发布人
	private String createTime; // 发布时间
	private String path; // 第一张图片的文件名

	public void setInforId(String inforId) {
		this.inforId = inforId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
