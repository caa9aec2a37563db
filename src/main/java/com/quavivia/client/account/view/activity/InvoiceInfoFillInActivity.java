/*
 * Screen for checking and editing invoice delivery details. It shows the invoice record passed in
 * the launching intent, lets the user pick an area from a city list, and shows a type name and
 * quota line supplied by its presenter. initData builds the presenter with this activity as its
 * view; the presenter fills the form at once and fills the type name later, when the server
 * answers. Picking an area starts a city screen for a result, and the returned name is resolved to
 * an address for display and to a code handed to the presenter.
 */
package com.quavivia.client.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.InvoiceCityActivity;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.account.model.CityUtils;
import com.quavivia.client.account.presenter.InvoiceInfoFillInPresenter;
import com.quavivia.client.account.view.iactivityview.IInvoiceInfoFillInView;
import com.quavivia.client.order.view.RejectEmojiEditText;

public class InvoiceInfoFillInActivity extends BaseActivity implements IInvoiceInfoFillInView {


    @Bind(R.id.common_btn_exit)
    ImageButton commonBtnExit;
    @Bind(R.id.common_title_line)
    View commonTitleLine;
    @Bind(R.id.common_text_title)
    TextView commonTextTitle;
    @Bind(R.id.common_text_right)
    TextView commonTextRight;
    @Bind(R.id.common_title_bottom_line)
    View commonTitleBottomLine;
    @Bind(R.id.common_btn_right)
    ImageView commonBtnRight;
    @Bind(R.id.edit_value)
    RejectEmojiEditText editValue;
    @Bind(R.id.value_notice)
    TextView valueNotice;
    @Bind(R.id.edit_title)
    RejectEmojiEditText editTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.edit_addressee)
    RejectEmojiEditText editAddressee;
    @Bind(R.id.edit_tel)
    RejectEmojiEditText editTel;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.edit_address)
    RejectEmojiEditText editAddress;
    @Bind(R.id.edit_zipcode)
    RejectEmojiEditText editZipcode;
    @Bind(R.id.tv_invoice_notice)
    TextView tvInvoiceNotice;
    InvoiceInfoFillInPresenter invoiceInfoFillInPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place when initView binds the views, since every bound id is
        // required.
        setContentView(R.layout.account_act_invoice_check);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        commonTextTitle.setText(getResources().getString(R.string.invoice_check_title));
        commonTextTitle.setTextColor(getResources().getColor(R.color.text_black));

    }

    @Override
    protected void initData() {
        // The launching intent must carry an InvoiceDto under the "InvoiceDto" key; setInvoiceDto
        // reads its fields, so a missing extra throws here.
        invoiceInfoFillInPresenter = new InvoiceInfoFillInPresenter().
                addTaskListener(this)
                .setInvoiceDto((InvoiceDto) getIntent().getSerializableExtra("InvoiceDto"));
        invoiceInfoFillInPresenter.showInvoiceInfo();
        // Starts the type lookup after the form is filled; the type name arrives later through
        // showInvoiceType.
        invoiceInfoFillInPresenter.getInvoiceType();
    }


    @Override
    public void showInvoicesQuota(String invoicesQuota) {
        tvInvoiceNotice.setText(invoicesQuota);
    }

    @Override
    public void showInvoiceInfo(InvoiceDto invoiceDto) {
        editAddress.setText(invoiceDto.getInvoice_info().getAddress());
        editZipcode.setText(invoiceDto.getInvoice_info().getPost_code());
        editAddressee.setText(invoiceDto.getInvoice_info().getUser_name());
        editTel.setText(invoiceDto.getInvoice_info().getPhone());
        editTitle.setText(invoiceDto.getInvoice_info().getTitle());
        // With an empty area code, the area view keeps its layout text and color. Otherwise the
        // code is resolved to a readable address and shown in black.
        if(!invoiceDto.getInvoice_info().getArea_code().equals(""))
        {
            tvArea.setText(CityUtils.getInstance().getAddress(invoiceDto.getInvoice_info().getArea_code()));
            tvArea.setTextColor(getResources().getColor(R.color.text_black));
        }
        tvInvoiceNotice.setFocusableInTouchMode(true);
    }

    @Override
    public void showInvoiceType(String invoiceType) {
        tvType.setText(invoiceType);
    }

    @Override
    public void businessError(int errorCode, String errorMsg) {

    }

    @Override
    public void netError(int rspStatus, String errorMsg) {

    }


    @OnClick(R.id.tv_area)
    public void chooseArea() {
        Intent iCity = new Intent(this, InvoiceCityActivity.class);
        // Opens the city list for a result under request code 101; the chosen city comes back
        // through onActivityResult.
        startActivityForResult(iCity, 101);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    @OnClick(R.id.btn_next)
    public void next() {


    }

    @OnClick(R.id.common_btn_exit)
    public void exit() {
        // The transition is overridden right after finish so that closing uses the slide
        // animations given here instead of the default.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code and reads the "name" extra, so it expects a
        // non-null result intent carrying a city name. The name is looked up twice: once for the
        // address shown and once for the area code passed to the presenter.
        tvArea.setTextColor(getResources().getColor(R.color.text_black));
        tvArea.setText(CityUtils.getInstance().getCityInfo(data.getExtras().getString("name")).getAddress());
        invoiceInfoFillInPresenter.setAreaCode(CityUtils.getInstance().getCityInfo(data.getExtras().getString("name")).getCode());
    }
}
