/*
 * Serializable holder for ten independent strings: share_title, share_contents and share_url;
 * weixin_title, weixin_content and weixin_download_url; and msg, instruction, information and
 * ref_code. Every accessor reads or writes its field directly, with no defaults or checks, so any
 * field that is never set stays null. Nothing in the class links the share_ strings to the weixin_
 * strings.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**
 * 分享信息
 */

public class ShareMsgDto implements Serializable {

    /**
     * Fixed at 11L; changing it breaks reading instances serialized with the old value.
     */
    private static final long serialVersionUID = 11L;
    private String share_title;

    private String share_contents;

    private String share_url;

    /**
     * Kept apart from share_url; the two are set independently, and nothing here keeps them in
     * step.
     */
    private String weixin_download_url;

    private String weixin_content;

    private String msg;

    private String weixin_title;
    private String instruction;

    private String information;
    /**
     * Plain string with no format check; the setter accepts any value, including null.
     */
    private String ref_code;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_contents() {
        return share_contents;
    }

    public void setShare_contents(String share_contents) {
        this.share_contents = share_contents;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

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
