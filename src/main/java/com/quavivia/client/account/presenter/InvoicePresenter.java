/*
 * Fetches the invoice quota over the network and hands it, formatted as a currency string, to an
 * attached IInvoiceView. A caller first attaches the view with addTaskListener and then calls
 * getInvoiceQuota. On success the callback keeps the InvoiceDto and sets isHaveValue, so the view
 * can later read getInvoiceDto without a new request. Business and network errors go to the view
 * unchanged.
 */
package com.quavivia.client.account.presenter;

import com.androidquery.AQuery;
import com.quavivia.client.AAApplication;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.account.view.iactivityview.IInvoiceView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.text.DecimalFormat;
import java.util.List;

/**
 *
 * 我的发票主页
 */
public class InvoicePresenter {

    private IInvoiceView     invoiceView;
    private boolean          isHaveValue = false;                //获取额度成功，返回true
    private InvoiceDto       invoiceDto;


    /**
     * Returns this so that creating the presenter and attaching the view fit in one expression. It
     * must run before getInvoiceQuota, because every callback calls invoiceView.
     */
    public InvoicePresenter addTaskListener(IInvoiceView invoiceView) {
        this.invoiceView = invoiceView;
        return this;
    }


    /**
     * 获取发票金额
     */
    public void getInvoiceQuota() {
        AAClientProtocol.getInvoicesQuotaTask(new AQuery(AAApplication.getApplication()), "", "", "", InvoiceDto.class, new HttpCallBack<InvoiceDto>() {
            @Override
            public void onSuccess(InvoiceDto invoiceDto) {
                // Only success sets this flag and nothing clears it, so after one success it stays
                // true even if later fetches fail.
                isHaveValue = true;
                InvoicePresenter.this.invoiceDto = invoiceDto;
                invoiceView.showInvoicesQuota(valueFormat(invoiceDto),invoiceDto.getNotice());
            }

            @Override
            public void onSuccess(List<InvoiceDto> objects) {
            }

            @Override
            public void taskExcept(String errorMsg, int errorCode) {
                invoiceView.businessError(errorCode,errorMsg);
            }

            @Override
            public void netExcept(String errorMsg, int errorCode) {
                invoiceView.netError(errorCode,errorMsg);
            }

            @Override
            public void netStatus(boolean netIsConnected, boolean isWifi) {

            }
        });
    }

    /**
     * 金额格式化
     * @param invoiceDto 实体类
     * @return 转换变成金额字符串
     */
    public String valueFormat(InvoiceDto invoiceDto){
        // The pattern always keeps two decimals and at least one integer digit, so "12.5" becomes
        // "¥12.50" and ".3" becomes "¥0.30". Double.valueOf throws if the amount is null or not
        // numeric.
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        double  amount= Double.valueOf(invoiceDto.getAmount());
        String  tAmount =decimalFormat.format(amount);//format 返回的字符串类型
        return "¥" + tAmount;
    }


    public boolean isHaveValue() {
        return isHaveValue;
    }

    public InvoiceDto getInvoiceDto(){return invoiceDto;}
}
