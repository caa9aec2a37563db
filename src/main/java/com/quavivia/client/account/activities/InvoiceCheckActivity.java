/*
 * Collects an invoice request, checks it locally, then makes two server calls in a row: a check
 * and, if that passes, the commit. The radio groups, the type dialog and the city picker result
 * keep the form state in fields (isPaper, useType, invoiceTypeId, areaCode). The text fields are
 * read only when the next button is pressed. The loading dialog raised in checkInvoice stays up
 * through both calls, and whichever callback ends the chain dismisses it: a check error, a commit
 * error or success. Invoice types are fetched in initData and fetched again on demand while the
 * list is still empty.
 */
package com.quavivia.client.account.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceDto;
import com.quavivia.client.account.beans.InvoiceIdDto;
import com.quavivia.client.account.beans.InvoiceTypeDto;
import com.quavivia.client.account.beans.InvoiceTypeListDto;
import com.quavivia.client.account.model.CityUtils;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请开票界面
 * Started from the invoice main screen with the quota (INVOICE_NOTICE) and the InvoiceDto of the
 * last invoice's details. The user fills in amount, title, type and either a postal address (paper,
 * is_paper 1) or an e-mail (electronic, is_paper 2); the request is checked by the server, then
 * created, and InvoiceSuccessActivity is shown with invoiceType "1" or "2".
 */
public class InvoiceCheckActivity extends BaseActivity {

    /**
     * Request code for the city picker, matched in onActivityResult to pick out its answer.
     */
    private static final int REQUEST_CITY = 101;

    /**
     * May be null when the extra is missing. The quota is then taken as zero, so no amount passes
     * the check.
     */
    private InvoiceDto invoiceDto;
    /**
     * Empty until it is prefilled or picked, and an empty code blocks a paper request.
     */
    private String areaCode = "";
    /**
     * Empty until it is prefilled or chosen in the dialog, and an empty id blocks every request.
     */
    private String invoiceTypeId = "";
    /**
     * Empty until the type list arrives. chooseInvoiceType fetches again instead of showing an
     * empty dialog.
     */
    private List<InvoiceTypeDto> invoiceTypes = new ArrayList<InvoiceTypeDto>();
    private boolean isPaper = true;       // 纸质发票 / 电子发票
    private String useType = "1";         // 1-个人 2-公司

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice_check);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(R.string.invoice_check_title);
        aQuery.id(R.id.tv_type).clicked(this, "onClick");
        aQuery.id(R.id.tv_area).clicked(this, "onClick");
        aQuery.id(R.id.btn_next).clicked(this, "onClick");

        ((RadioGroup) aQuery.id(R.id.rg_invoice_kind).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any choice other than the electronic button counts as paper, and the two
                // containers are swapped so only the fields that apply are shown.
                isPaper = checkedId != R.id.rb_invoice_electronic;
                aQuery.id(R.id.container_paper).visibility(isPaper ? View.VISIBLE : View.GONE);
                aQuery.id(R.id.container_email).visibility(isPaper ? View.GONE : View.VISIBLE);
            }
        });
        ((RadioGroup) aQuery.id(R.id.rg_use_type).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Company use shows the code field, which checkInvoice then requires.
                useType = checkedId == R.id.rb_use_company ? "2" : "1";
                aQuery.id(R.id.container_code).visibility("2".equals(useType) ? View.VISIBLE : View.GONE);
            }
        });
        // Hides the parts that do not apply to the defaults, isPaper true and useType "1", before
        // any radio button has fired its listener.
        aQuery.id(R.id.container_email).gone();
        aQuery.id(R.id.container_code).gone();
    }

    @Override
    protected void initData() {
        invoiceDto = (InvoiceDto) getIntent().getSerializableExtra("InvoiceDto");
        String quota = getIntent().getStringExtra(GlobalConstants.INVOICE_NOTICE);
        // A missing quota extra shows the reminder text alone rather than "null".
        aQuery.id(R.id.tv_invoice_notice).text(getString(R.string.invoice_remind) + (quota == null ? "" : quota));
        if (invoiceDto != null) {
            aQuery.id(R.id.value_notice).text(invoiceDto.getNotice());
            if (invoiceDto.getInvoice_info() != null) {
                // 上次开票的信息预先填好
                aQuery.id(R.id.edit_title).text(invoiceDto.getInvoice_info().getTitle());
                aQuery.id(R.id.edit_addressee).text(invoiceDto.getInvoice_info().getUser_name());
                aQuery.id(R.id.edit_tel).text(invoiceDto.getInvoice_info().getPhone());
                aQuery.id(R.id.edit_address).text(invoiceDto.getInvoice_info().getAddress());
                aQuery.id(R.id.edit_zipcode).text(invoiceDto.getInvoice_info().getPost_code());
                // The stored area code is kept only when it is not empty, and its address text is
                // looked up through CityUtils.
                if (!TextUtils.isEmpty(invoiceDto.getInvoice_info().getArea_code())) {
                    areaCode = invoiceDto.getInvoice_info().getArea_code();
                    aQuery.id(R.id.tv_area).text(CityUtils.getInstance().getAddress(areaCode));
                }
                if (!TextUtils.isEmpty(invoiceDto.getInvoice_info().getInvoice_type())) {
                    // The type's name is not known yet; getInvoiceTypes below fills it in once the
                    // list arrives.
                    invoiceTypeId = invoiceDto.getInvoice_info().getInvoice_type();
                }
            }
        }
        getInvoiceTypes();
    }

    /**
     * 发票类型列表，显示已选类型的名称
     */
    private void getInvoiceTypes() {
        AAClientProtocol.getInvoiceTypeTask_(aQuery, InvoiceTypeListDto.class, new HttpCallBack<InvoiceTypeListDto>() {
            @Override
            public void onSuccess(InvoiceTypeListDto result) {
                // A null list from the server keeps the types already held.
                if (result.getInvoice_type_list() != null) {
                    invoiceTypes = result.getInvoice_type_list();
                }
                for (InvoiceTypeDto type : invoiceTypes) {
                    // Shows the name of the type whose id matches the prefilled or chosen id. If
                    // several match, the last one's name stays; with no match the label is left
                    // unchanged.
                    if (type.getId().equals(invoiceTypeId)) {
                        aQuery.id(R.id.tv_type).text(type.getName());
                    }
                }
            }

            // The list form of the answer is not used for types.
            @Override
            public void onSuccess(List<InvoiceTypeListDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                // Type errors only show a toast, since no loading dialog was raised for this
                // request.
                Toast.makeText(InvoiceCheckActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String errMsg, int code) {
                Toast.makeText(InvoiceCheckActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.tv_type:
                chooseInvoiceType();
                break;
            case R.id.tv_area:
                // The answer comes back in onActivityResult under REQUEST_CITY.
                startActivityForResult(new Intent(this, InvoiceCityActivity.class), REQUEST_CITY);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btn_next:
                checkInvoice();
                break;
            default:
                break;
        }
    }

    private void chooseInvoiceType() {
        // With no types yet, a tap only starts the fetch and returns, so the user must tap again
        // once the list arrives.
        if (invoiceTypes.isEmpty()) {
            getInvoiceTypes();
            return;
        }
        String[] names = new String[invoiceTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = invoiceTypes.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes invoiceTypes directly, because names was built from that list in
                // the same order.
                invoiceTypeId = invoiceTypes.get(which).getId();
                aQuery.id(R.id.tv_type).text(invoiceTypes.get(which).getName());
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A picker closed by its back button sets no data, so data is
        // null and nothing changes.
        if (requestCode == REQUEST_CITY && data != null && data.hasExtra("name")) {
            CityUtils.CityInfo city = CityUtils.getInstance().getCityInfo(data.getStringExtra("name"));
            // The picker returns only the city name. CityUtils maps it to the area code and the
            // address text that a paper request sends.
            areaCode = city.getCode();
            aQuery.id(R.id.tv_area).text(city.getAddress());
        }
    }

    private String text(int id) {
        // A missing EditText gives "", so the empty-field checks below reject it instead of
        // failing.
        EditText editText = aQuery.id(id).getEditText();
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /**
     * 校验填写的信息，再请服务器检查
     */
    private void checkInvoice() {
        // 金额以元为单位，与额度相同，保留两位小数
        final String amount;
        try {
            // An empty or non-numeric entry throws NumberFormatException and is caught below. A
            // quota string that does not parse lands there too.
            BigDecimal value = new BigDecimal(text(R.id.edit_value));
            BigDecimal quota = new BigDecimal(invoiceDto == null ? "0" : invoiceDto.getAmount());
            // The amount must be above zero and at most the quota. With a quota of "100.00", "0"
            // and "100.01" fail and "100.00" passes.
            if (value.signum() <= 0 || value.compareTo(quota) > 0) {
                Toast.makeText(this, R.string.money_invoice_amount_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Extra decimals are cut, not rounded: "99.999" becomes "99.99" and "5" becomes
            // "5.00".
            amount = value.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.money_invoice_amount_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final String title = text(R.id.edit_title);
        final String code = text(R.id.edit_code);
        final String email = text(R.id.edit_email);
        final String userName = text(R.id.edit_addressee);
        final String phone = text(R.id.edit_tel);
        final String address = text(R.id.edit_address);
        // Title and type are always required. The code is required only for company use, name,
        // phone, area and address only for paper, and the e-mail only for electronic.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(invoiceTypeId)
                || ("2".equals(useType) && TextUtils.isEmpty(code))
                || (isPaper && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(address)))
                || (!isPaper && TextUtils.isEmpty(email))) {
            Toast.makeText(this, R.string.money_invoice_info_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays up through the check and the commit; only the failure callbacks here and the
        // commit's outcome dismiss it.
        loadingDialogShow(false);
        // Shared by both check calls. On success it goes on to the commit without dismissing the
        // dialog.
        HttpCallBack<Object> checked = new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The values checked above reach the commit as captured final locals.
                commitInvoice(amount, title, code, email, userName, phone, address);
            }

            @Override
            public void onSuccess(List<Object> result) {
                commitInvoice(amount, title, code, email, userName, phone, address);
            }

            @Override
            public void taskExcept(String errMsg, int errorCode) {
                loadingDialogDismiss();
                Toast.makeText(InvoiceCheckActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String errMsg, int errorCode) {
                loadingDialogDismiss();
                Toast.makeText(InvoiceCheckActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        };
        // The paper check sends the postal details, and the electronic check sends the e-mail
        // instead.
        if (isPaper) {
            AAClientProtocol.checkInvoice_(aQuery, Object.class, amount, title, invoiceTypeId, userName, phone,
                    areaCode, address, "", useType, code, checked);
        } else {
            AAClientProtocol.checkInvoiceElectronic(aQuery, Object.class, amount, title, invoiceTypeId, email, code,
                    useType, checked);
        }
    }

    /**
     * 检查通过后提交开票申请
     */
    private void commitInvoice(String amount, String title, String code, String email, String userName,
                               String phone, String address) {
        // isPaper, invoiceTypeId and areaCode are read from the fields at this moment, not handed
        // over from the check.
        if (isPaper) {
            AAClientProtocol.commitInvoice_(aQuery, Object.class, amount, title, invoiceTypeId, userName, phone,
                    areaCode, address, "", useType, code, "", "", "", new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            showSuccess();
                        }

                        @Override
                        public void onSuccess(List<Object> result) {
                            showSuccess();
                        }

                        @Override
                        public void taskExcept(String errMsg, int errorCode) {
                            commitFailed(errMsg);
                        }

                        @Override
                        public void netExcept(String errMsg, int errorCode) {
                            commitFailed(getString(R.string.net_error));
                        }

                        @Override
                        public void netStatus(boolean abort, boolean complete) {
                        }
                    });
        } else {
            // The electronic commit answers with InvoiceIdDto, and either form of the answer
            // counts as success.
            AAClientProtocol.commitInvoiceElectronic(aQuery, InvoiceIdDto.class, amount, title, invoiceTypeId, email,
                    code, useType, "", "", "", new HttpCallBack<InvoiceIdDto>() {
                        @Override
                        public void onSuccess(InvoiceIdDto result) {
                            showSuccess();
                        }

                        @Override
                        public void onSuccess(List<InvoiceIdDto> result) {
                            showSuccess();
                        }

                        @Override
                        public void taskExcept(String errMsg, int errorCode) {
                            commitFailed(errMsg);
                        }

                        @Override
                        public void netExcept(String errMsg, int errorCode) {
                            commitFailed(getString(R.string.net_error));
                        }

                        @Override
                        public void netStatus(boolean abort, boolean complete) {
                        }
                    });
        }
    }

    private void commitFailed(String message) {
        // Ends the chain begun in checkInvoice, and the form stays filled so the user can try
        // again.
        loadingDialogDismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showSuccess() {
        loadingDialogDismiss();
        Intent intent = new Intent(this, InvoiceSuccessActivity.class);
        // Tells the success screen which kind was requested: "1" for paper and "2" for electronic.
        intent.putExtra("invoiceType", isPaper ? "1" : "2");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // Finishing here keeps the back button from returning to the form that was already sent.
        finish();
    }
}
