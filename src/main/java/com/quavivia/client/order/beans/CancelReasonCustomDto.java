/*
 * Pairs a CancelReasonDto with a checked flag.
 */
package com.quavivia.client.order.beans;

import java.io.Serializable;

public class CancelReasonCustomDto implements Serializable {
    /**
     * Boxed Boolean, so it can be null; unboxing a null value throws.
     */
    private Boolean isChecked;
    private CancelReasonDto cancelReasonDto;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public CancelReasonDto getCancelReasonDto() {
        return cancelReasonDto;
    }

    public void setCancelReasonDto(CancelReasonDto cancelReasonDto) {
        this.cancelReasonDto = cancelReasonDto;
    }
}
