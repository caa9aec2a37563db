/*
 * Holds the next upload time for a position, kept as a string and never parsed here.
 */
package com.quavivia.client.order.beans;

/**
 * 
 * <p>
 * <b>Class Name：PositionUploadDto</b>
 * </p>
 *
 */
public class PositionUploadDto {

	private String upload_time;// 下次上传时间

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

}
