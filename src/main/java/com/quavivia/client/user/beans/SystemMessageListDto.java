/*
 * Serializable wrapper around a list of SystemMessageDto, exposed as getSystemMessageList and
 * setSystemMessageList while the field keeps its m prefix.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息实体集合
 */

public class SystemMessageListDto implements Serializable {
    private List<SystemMessageDto> mSystemMessageList;

    public List<SystemMessageDto> getSystemMessageList() {
        return mSystemMessageList;
    }

    public void setSystemMessageList(List<SystemMessageDto> mSystemMessageList) {
        this.mSystemMessageList = mSystemMessageList;
    }
}
