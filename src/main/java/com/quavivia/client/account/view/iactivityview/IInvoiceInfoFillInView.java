package com.quavivia.client.account.view.iactivityview;

import com.quavivia.client.account.beans.InvoiceDto;

/**
 *
 * 发票信息填写
 */
public interface IInvoiceInfoFillInView {

    /**
     * Takes a single quota string, unlike IInvoiceView, which also passes a notice.
     */
    void showInvoicesQuota(String invoiceDto);

    void  showInvoiceType(String type);


    void showInvoiceInfo(InvoiceDto invoiceDto);

    void businessError(int errorCode, String errorMsg);

    void netError(int errorCode, String errorMsg);


}
