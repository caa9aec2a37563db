/*
 * Lets the user pick how an order is paid: the personal account (pay_method "1"), the option under
 * container_dangmianfu ("2"), or one of the company's groups in the list ("3"). initData sets the
 * starting choice, balance and card number from a Dlogin in the Intent, and explicit pay_method,
 * pay_group_id and pay_group_name extras take precedence over it. Each tap rewrites the three
 * pay_* fields and the check icons. Confirming posts an AccountEvent on EventBus and records flags
 * in the "setting" SharedPreferences. The recharge_switch setting decides whether recharging and
 * balance refreshes are offered.
 */
package com.quavivia.client.order.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.AccountListAdapter;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.event.UseCarAfterSuccessfulRechargeEvent;
import com.quavivia.client.user.utils.time.TextUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class AccountActivity extends BaseActivity {
    /**
     * Request code that matches the RechargeActivity result in onActivityResult.
     */
    private static final int RECHARGE = 1;
    private AccountListAdapter accountListAdapter;

    /**
     * Preference key written on confirm when the personal account is chosen: true if
     * SELECTED_COMPANY_ACCOUNT was true at that moment.
     */
    public static final String SHOULD_SHOW_DIALOG = "should_show_dialog";
    /**
     * Preference key recording whether pay_method was "3" at the last onResume, or when a company
     * group was confirmed.
     */
    public static final String SELECTED_COMPANY_ACCOUNT = "select_company_account";

    /**
     * Current choice as a string code, "1", "2" or "3". It stays null if initData returned early
     * because there was no Dlogin.
     */
    private String pay_method;
    /**
     * Id of the chosen company group, or "0" after picking either of the other two options.
     */
    private String pay_group_id;
    private String pay_group_name;
    private String pay_from;
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountListAdapter = new AccountListAdapter(this);
        setContentView(R.layout.order_act_account);
        setExitAnim(0, R.anim.slide_out_to_bottom);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes a snapshot of the current choice on every resume, so the first resume records
        // whether the screen opened on a company group. The confirm handler compares against this
        // snapshot.
        if(!TextUtil.isEmpty(pay_method) && pay_method.equals("3")){
            sp.edit().putBoolean(SELECTED_COMPANY_ACCOUNT, true).apply();
        }else{
            sp.edit().putBoolean(SELECTED_COMPANY_ACCOUNT, false).apply();
        }
        // With recharge enabled, the balance is fetched again each time the screen comes back, for
        // example after returning from RechargeActivity.
        if(ShareFavors.getInstance().get("recharge_switch").equals("1")){
            getUserInfo();
        }

    }

    @Override
    protected void initView() {

        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        });

        //充值
        aQuery.id(R.id.pay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, RechargeActivity.class);
                intent.putExtra("go_to_the_car", "AccountActivity");
                // Started for a result so onActivityResult can show the new balance from the
                // returned "amount" extra.
                startActivityForResult(intent, RECHARGE);
            }
        });

        //仅获取选择过的支付类型退出
        aQuery.id(R.id.common_text_right).text(R.string.ok).visible().clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the screen opens with pay_method "3", so onResume stores
                // SELECTED_COMPANY_ACCOUNT true. The user then taps the personal account,
                // pay_method becomes "1", and SHOULD_SHOW_DIALOG is stored true. Choice "2" leaves
                // both keys untouched.
                if(pay_method.equals("3")){
                    sp.edit().putBoolean(SELECTED_COMPANY_ACCOUNT,true).apply();
                }else if(pay_method.equals("1")){
                    if(sp.getBoolean(SELECTED_COMPANY_ACCOUNT,false)) {
                        sp.edit().putBoolean(SHOULD_SHOW_DIALOG, true).apply();
                    }else{
                        sp.edit().putBoolean(SHOULD_SHOW_DIALOG, false).apply();
                    }
                }
                // The event carries the card text currently shown in R.id.account together with
                // the three pay_* fields as they stand.
                EventBus.getDefault().post(new AccountEvent(aQuery.id(R.id.account).getText().toString(), pay_method, pay_group_id, pay_group_name));
                finish();
            }
        });
        aQuery.id(R.id.listViewAccount).adapter(accountListAdapter);

        ListView listView = aQuery.id(R.id.listViewAccount).getListView();
        View chargeLayout = View.inflate(this, R.layout.order_layout_charge, null);
        // The charge layout is added as a list footer so it scrolls below the company group rows.
        listView.addFooterView(chargeLayout);

        //recharge_switch:0-不显示收费界面（包括充值）,1-显示所有
        if (ShareFavors.getInstance().get("recharge_switch").equals("0")) {
            aQuery.id(R.id.common_text_title).text(R.string.select_pay_method);
            aQuery.id(R.id.tv_charge_hint).visibility(View.GONE);
            aQuery.id(R.id.tv_charge_hint_content).visibility(View.GONE);
            aQuery.id(R.id.pay).visibility(View.GONE);
        } else {
            aQuery.id(R.id.common_text_title).text(R.string.select_pay_method);
            aQuery.id(R.id.tv_charge_hint).visibility(View.VISIBLE);
            aQuery.id(R.id.tv_charge_hint_content).visibility(View.VISIBLE);
        }

        aQuery.id(R.id.accountLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the personal account clears the group selection, and passing an empty
                // group to the adapter leaves no list row matching the selection.
                pay_method = "1";
                pay_group_id = "0";
                pay_group_name="";
                aQuery.id(R.id.current_icon).visible();
                aQuery.id(R.id.current_icon_dangmianfu).gone();
                accountListAdapter.setPay_group("");
                accountListAdapter.notifyDataSetChanged();
            }
        });

        aQuery.id(R.id.listViewAccount).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A row with no backing item is ignored, so the current choice stays as it was.
                if (accountListAdapter.getItem(index) == null) {
                    return;
                }
                DGroupList item = (DGroupList) accountListAdapter.getItem(index);
                aQuery.id(R.id.current_icon).gone();
                aQuery.id(R.id.current_icon_dangmianfu).gone();
                pay_method = "3";
                pay_group_id = item.getId();
                pay_group_name = item.getName();
                accountListAdapter.setPay_group(pay_group_id);
                accountListAdapter.notifyDataSetChanged();
            }
        });
        aQuery.id(R.id.container_dangmianfu_relative).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the container_dangmianfu option clears the group selection in the same
                // way as the personal account, but shows its own check icon.
                pay_method = "2";
                pay_group_id = "0";
                pay_group_name="";
                aQuery.id(R.id.current_icon).gone();
                aQuery.id(R.id.current_icon_dangmianfu).visible();
                accountListAdapter.setPay_group("");
                accountListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECHARGE:
                // A recharge result with no data leaves the shown balance unchanged.
                if (data == null) {
                    return;
                }
                if (data.hasExtra("amount")) {
                    aQuery.id(R.id.amount).text("¥" + data.getStringExtra("amount"));
                }
                break;
        }
    }

    /**
     * Finds the group whose id equals the Dlogin's pay_group_id and copies its id and name. If
     * several groups match, the last one wins. With no company or no match, the fields keep their
     * previous values.
     */
    private void getPayGroupName(Dlogin dlogin) {
        if (dlogin.getCompany() != null) {
            for (DGroupList dGroupList : dlogin.getCompany().getGroup_list()) {
                if (dGroupList.getId().equals(dlogin.getPay_group_id())) {
                    pay_group_id = dGroupList.getId();
                    pay_group_name = dGroupList.getName();
                }
            }
        }
    }

    @Override
    protected void initData() {
        //获取默认选择和乘客信息
        sp = getSharedPreferences("setting",Context.MODE_PRIVATE);
        // Without a Dlogin the method stops before any choice, balance or visibility is set, which
        // leaves pay_method null.
        Intent intent = getIntent();
        Dlogin dlogin= (Dlogin) intent.getSerializableExtra("UserInfo");
        if (dlogin == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // An empty or missing pay_method, pay_group_id or pay_group_name extra falls back to the
        // value from the Dlogin. For the group id, the fallback is the lookup in getPayGroupName.
        String payMethodFirst = bundle.getString("pay_method");
        if (TextUtils.isEmpty(payMethodFirst)) {
            pay_method = dlogin.getPay_method();
        } else {
            pay_method = bundle.getString("pay_method");
        }

        //判断公司是否在集团
        if (TextUtils.isEmpty(getIntent().getStringExtra("pay_group_id"))) {
            getPayGroupName(dlogin);
        } else {
            pay_group_id = getIntent().getStringExtra("pay_group_id");
        }

        if (TextUtils.isEmpty(getIntent().getStringExtra("pay_group_name"))) {
            pay_group_name = dlogin.getPay_group_name();
        } else {
            pay_group_name = getIntent().getStringExtra("pay_group_name");
        }

        if(getIntent().hasExtra("pay_from")) {
            pay_from = getIntent().getStringExtra("pay_from");
            // The container_dangmianfu option is offered only when the caller passed one of these
            // three pay_from values. Otherwise it stays hidden.
            if (pay_from.equals("CarRentalActivity")||
                    pay_from.equals("HalfDayRentActivity")||pay_from.equals("ScenicSpotLineActivity")) {
                aQuery.id(R.id.container_dangmianfu).visibility(View.VISIBLE);
                aQuery.id(R.id.tv_dangmian_hint).visibility(View.VISIBLE);
                aQuery.id(R.id.tv_dangmian_hint_content).visibility(View.VISIBLE);
            } else {
                aQuery.id(R.id.container_dangmianfu).visibility(View.GONE);
                aQuery.id(R.id.tv_dangmian_hint).visibility(View.GONE);
                aQuery.id(R.id.tv_dangmian_hint_content).visibility(View.GONE);
            }
        } else {
            aQuery.id(R.id.container_dangmianfu).visibility(View.GONE);
            aQuery.id(R.id.tv_dangmian_hint).visibility(View.GONE);
            aQuery.id(R.id.tv_dangmian_hint_content).visibility(View.GONE);
        }

        // With recharge off, the recharge button is hidden. ISWALLET "1" shows the balance.
        // ISWALLET "0" hides the balance row only when a card number is shown. Any other value
        // keeps the personal-account caption with no balance.
        if (ShareFavors.getInstance().get("recharge_switch").equals("0")) {
            //显示个人中心字样
            aQuery.id(R.id.amount).visible().text(R.string.personal_account);
            //ISWALLET:1-显示钱包（否则只显示个人中心）
            if (ShareFavors.getInstance().get("ISWALLET").equals("1")) {
                aQuery.id(R.id.pay).visibility(View.GONE);
                aQuery.id(R.id.amount).text("¥" + dlogin.getAmount());
                if (dlogin.getCredit_card_no().equals("0")) {
                    aQuery.id(R.id.account).gone();
                    aQuery.id(R.id.line_10dp).gone();
                } else {
                    aQuery.id(R.id.account).text(dlogin.getCredit_card_no());
                }
            } else if (ShareFavors.getInstance().get("ISWALLET").equals("0")) {
                aQuery.id(R.id.pay).visibility(View.GONE);
                //如果没有信用卡不显示信用卡布局,如果ISWALLET=0隐藏"个人账户余额"
                if (dlogin.getCredit_card_no().equals("0")) {
                    aQuery.id(R.id.account).gone();
                    aQuery.id(R.id.line_10dp).gone();
                } else {
                    aQuery.id(R.id.account).visible().text(dlogin.getCredit_card_no());
                    aQuery.id(R.id.amount).gone();
                    aQuery.id(R.id.line_10dp).gone();
                }
            }
        } else {
            //正常显示
            aQuery.id(R.id.amount).text("¥" + dlogin.getAmount());
            aQuery.id(R.id.pay).visibility(View.VISIBLE);
            // A card number of "0" means no card, and it hides the card row and its divider.
            if (dlogin.getCredit_card_no().equals("0")) {
                aQuery.id(R.id.account).gone();
                aQuery.id(R.id.line_10dp).gone();
            } else {
                aQuery.id(R.id.account).text(dlogin.getCredit_card_no());
            }
        }
        // The check icons show the starting choice. A company group ("3") shows neither icon and
        // is marked through the adapter instead.
        if (pay_method.equals("1")) {
            aQuery.id(R.id.current_icon).visible();
        } else {
            aQuery.id(R.id.current_icon).gone();
        }

        if (pay_method.equals("2")) {
            aQuery.id(R.id.current_icon_dangmianfu).visible();
        } else {
            aQuery.id(R.id.current_icon_dangmianfu).gone();
        }
        //有无公司判断
        if (dlogin.getCompany() == null) {
            aQuery.id(R.id.caption_company).gone();
        } else if (dlogin.getCompany().getGroup_list() != null && dlogin.getCompany().getGroup_list().size() != 0) {
            aQuery.id(R.id.caption_company).visible();
            // The company caption and group rows appear only when the company has at least one
            // group. The stored group is highlighted only if the starting choice is "3".
            accountListAdapter.setDGroupList(dlogin.getCompany().getGroup_list());
            if(pay_method.equals("3")) {
                accountListAdapter.setPay_group(pay_group_id);
            }else{
                accountListAdapter.setPay_group("");
            }
            accountListAdapter.notifyDataSetChanged();
        } else {
            aQuery.id(R.id.caption_company).gone();
        }
    }

    /**
     * Refreshes the balance from the server while a loading dialog blocks the screen. The dialog
     * is dismissed on success and on task or network errors. The balance changes only when the
     * reply includes passenger info.
     */
    public void getUserInfo() {
        loadingDialogShow(false);//请求时挡住界面
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
            // The list overload of onSuccess does nothing here. Only the single-object reply
            // updates the balance.
            @Override
            public void onSuccess(List<UserInfoDto> dtoList) {
            }

            @Override
            public void onSuccess(UserInfoDto dto) {
                loadingDialogDismiss();
                if (dto != null && dto.getPassenger_info() != null) {
                    aQuery.id(R.id.amount).text("¥" + dto.getPassenger_info().getAmount());
                }
            }

            @Override
            public void taskExcept(String message, int errorCode) {
                loadingDialogDismiss();
            }

            @Override
            public void netExcept(String exceptionMessage, int resultCode) {
                loadingDialogDismiss();
            }

            @Override
            public void netStatus(boolean isNetEnable, boolean isWifi) {

            }
        });
    }

    /**
     * EventBus callback run on the main thread. It closes this screen only when the event's tag
     * equals the simple class name "AccountActivity", the same string passed to RechargeActivity
     * as "go_to_the_car".
     */
    public void onEventMainThread(UseCarAfterSuccessfulRechargeEvent event) {
        if (this.getClass().getSimpleName().equals(event.getTag()))
            finish();
    }
}
