/*
 * Wraps a list of CancelReasonDto entries under cancel_list, with no defensive copy.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;
import java.util.List;

public class CancelReasonListDto implements Serializable {
    private List<CancelReasonDto> cancel_list;
    public List<CancelReasonDto> getCancel_list() {
        return cancel_list;
    }

    public void setCancel_list(List<CancelReasonDto> cancel_list) {
        this.cancel_list = cancel_list;
    }
}
