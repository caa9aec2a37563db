/*
 * Supplies an invoice-details screen with its data. It takes an invoice record, pushes its fields
 * and a formatted quota line to the view, and fetches the invoice types from the server to turn
 * the record's type id into a display name. addTaskListener and setInvoiceDto must both be called
 * before showInvoiceInfo or getInvoiceType, since those use the view and the record without null
 * checks. The view can later replace the area code after the user picks a new area.
 */
package com.quavivia.client.account.presenter;

import com.androidquery.AQuery;
import com.quavivia.client.AAApplication;
import com.quavivia.client.BasePresenter;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.account.beans.InvoiceTypeDto;
import com.quavivia.client.account.beans.InvoiceTypeListDto;
import com.quavivia.client.account.view.iactivityview.IInvoiceInfoFillInView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceInfoFillInPresenter extends BasePresenter {
    private IInvoiceInfoFillInView iInvoiceInfoFillInView;
    private InvoiceDto invoiceDto;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setInvoiceTypeId(String invoiceTypeId){
        this.invoiceTypeId = invoiceTypeId;
    }

    private String areaCode = "";
    private String invoiceTypeId = "";

    public InvoiceInfoFillInPresenter addTaskListener(IInvoiceInfoFillInView iInvoiceInfoFillInView) {
        this.iInvoiceInfoFillInView = iInvoiceInfoFillInView;
        return this;
    }

    public void checkInvoiceInfo() {

    }

    /**
     * Also copies the record's area code and type id into the fields, so a null record or missing
     * invoice info throws here.
     */
    public InvoiceInfoFillInPresenter setInvoiceDto(InvoiceDto invoiceDto) {
        this.invoiceDto = invoiceDto;
        areaCode = invoiceDto.getInvoice_info().getArea_code();
        invoiceTypeId = invoiceDto.getInvoice_info().getInvoice_type();
        return this;
    }

    public void showInvoiceInfo() {
        iInvoiceInfoFillInView.showInvoiceInfo(invoiceDto);

        iInvoiceInfoFillInView.showInvoicesQuota(valueFormat(invoiceDto));
    }

    /**
     * Puts the reminder string in front of the amount in yuan. Exactly "0" gives "0.00", and
     * amounts above 1 are formatted directly, so "25.3" gives "25.30". Smaller amounts get a
     * leading "0", because the pattern prints "0.5" as ".50", which then becomes "0.50".
     */
    public String valueFormat(InvoiceDto invoiceDto) {
        String s;
        DecimalFormat df2 = new DecimalFormat("###.00");
        if ("0".equals(invoiceDto.getAmount())) {
            s = AAApplication.getApplication().getResources().getString(R.string.invoice_remind) + "0.00元";
        } else {
            if (Double.valueOf(invoiceDto.getAmount()) * 100 > 100) {
                s = AAApplication.getApplication().getResources().getString(R.string.invoice_remind) + df2.format(Double.valueOf(invoiceDto.getAmount())) + "元";
            } else {
                s = AAApplication.getApplication().getResources().getString(R.string.invoice_remind) + "0" + df2.format(Double.valueOf(invoiceDto.getAmount())) + "元";
            }
        }
        return s;
    }

    public void getInvoiceType()
    {
        AAClientProtocol.getInvoiceTypeTask_(new AQuery(AAApplication.getApplication()), InvoiceTypeListDto.class, new HttpCallBack<InvoiceTypeListDto>() {
            @Override
            public void onSuccess(InvoiceTypeListDto result) {
               // Only a non-empty list with a known type id reaches the view. Otherwise, and on
               // any failure callback, the type text is left unchanged.
               if(result.getInvoice_type_list()!=null&&result.getInvoice_type_list().size()>0)
               {
                   if(!invoiceTypeId.equals(""))
                   {
                       iInvoiceInfoFillInView.showInvoiceType( getInvoiceType(invoiceTypeId,result.getInvoice_type_list()));
                   }

               }

            }

            @Override
            public void netStatus(boolean status, boolean isError) {

            }

            @Override
            public void taskExcept(String errorMsg, int rspStatus) {

            }

            @Override
            public void netExcept(String errorMsg, int rspStatus) {

            }
        });
    }

    /**
     * Linear search that returns the name of the first type whose id equals the given id, or an
     * empty string when none matches.
     */
    public String getInvoiceType(String invoice_type_id,List<InvoiceTypeDto> invoiceTypeListDto)
    {
        String invoiceTypeName ="";
        for (int i =0;i<invoiceTypeListDto.size();i++)
        {
            if(invoice_type_id.equals(invoiceTypeListDto.get(i).getId()))
            {
                invoiceTypeName = invoiceTypeListDto.get(i).getName();
                break;
            }
        }
        return invoiceTypeName;
    }


}
