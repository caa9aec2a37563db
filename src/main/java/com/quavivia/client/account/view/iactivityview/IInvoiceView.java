package com.quavivia.client.account.view.iactivityview;

/**
 * 我的发票主页面接口
 */
public interface IInvoiceView {

    /**
     * The presenter passes amount already formatted with the ¥ prefix and two decimals.
     */
    void  showInvoicesQuota(String amount , String notice);

    void businessError(int errorCode, String errorMsg);

    void netError(int errorCode, String errorMsg);

}
