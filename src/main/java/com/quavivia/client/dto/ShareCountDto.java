/*
 * Holds the text of a share message as plain Strings: three weixin_ values for a download link,
 * content and title, plus msg, instruction, information and ref_code. Each getter and setter
 * stores values as given and every field starts null. The class does not implement Serializable,
 * so writing it with Java serialization throws NotSerializableException.
 */
package com.quavivia.client.dto;

public class ShareCountDto {
	private String weixin_download_url;
	private String weixin_content;
	private String msg;
	private String weixin_title;
	private String instruction;
	private String information;
	private String ref_code;

	public String getWeixin_download_url() {
		return weixin_download_url;
	}

	public void setWeixin_download_url(String weixin_download_url) {
		this.weixin_download_url = weixin_download_url;
	}

	public String getWeixin_content() {
		return weixin_content;
	}

	public void setWeixin_content(String weixin_content) {
		this.weixin_content = weixin_content;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getWeixin_title() {
		return weixin_title;
	}

	public void setWeixin_title(String weixin_title) {
		this.weixin_title = weixin_title;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getRef_code() {
		return ref_code;
	}

	public void setRef_code(String ref_code) {
		this.ref_code = ref_code;
	}
}
