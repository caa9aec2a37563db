/*
 * Wraps one PayVoucherDto under voucher_info, null when absent.
 */
package com.quavivia.client.dto;

import com.quavivia.client.user.beans.PayVoucherDto;
import java.io.Serializable;

public class DaijinquanDto implements Serializable {
	private PayVoucherDto voucher_info;

	public PayVoucherDto getVoucher_info() {
		return voucher_info;
	}
}
