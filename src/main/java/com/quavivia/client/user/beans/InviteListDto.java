/*
 * Holds one list of InviteListItemDto entries, returned as the same reference that was set.
 */
package com.quavivia.client.user.beans;

import java.util.List;

/** 邀请测试列表 */
public class InviteListDto {
    private List<InviteListItemDto> list;

    public List<InviteListItemDto> getList() {
        return list;
    }

    public void setList(List<InviteListItemDto> list) {
        this.list = list;
    }
}
