/*
 * Shows a form for a passenger's name and phone above a list of contacts fetched from the server,
 * with the account's own row appended after them. initData reads the current passenger from the
 * intent extras, hands its phone to the adapter, prefills the form when it is someone other than
 * the account, then starts the contacts request. Both ways of picking, a list tap or the confirm
 * button, end in choose, which posts the event, returns RESULT_OK and closes with the slide-out
 * animation. The exit button closes without posting anything.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.HistoryListAdapter;
import com.quavivia.client.order.beans.CommonlyContactsDto;
import com.quavivia.client.order.beans.ContactsDto;
import com.quavivia.client.order.event.PassengerEvent;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * Ride for someone else: the passenger is typed in (name and phone) or picked from the contacts
 * the server keeps (/passenger/contacts), or the account itself is picked. The choice goes out as
 * a PassengerEvent (name, area, phone) and the screen closes.
 */
public class PassengerChooseActivity extends BaseActivity {

    /**
     * Created in onCreate and shared by the list binding, the item click handler and the contacts
     * callback.
     */
    private HistoryListAdapter historyListAdapter;
    /**
     * Area from the "passenger_area" extra, or "" when absent; neither way of picking edits it, so
     * it goes out unchanged with every choice.
     */
    private String passengerArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyListAdapter = new HistoryListAdapter(this);
        setContentView(R.layout.order_act_passenger_choose);
        setExitAnim(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.passenger_choose_title);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // Uses the same slide-out animation as choose, so closing without a choice
                        // looks the same.
                        overridePendingTransition(0, R.anim.slide_out_to_bottom);
                    }
                });
        aQuery.id(R.id.lv_passenger_history).adapter(historyListAdapter);
        aQuery.id(R.id.lv_passenger_history).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every row the adapter returns is a ContactsDto.
                ContactsDto contact = (ContactsDto) historyListAdapter.getItem(position);
                // The account's own row is sent with the account's name (stored at login), and the
                // forms show their "self" label for the own phone.
                if (contact.getPhone() != null && contact.getPhone().equals(ShareFavors.getInstance().getDecrypt("phone"))) {
                    choose(ShareFavors.getInstance().get("real_name"), contact.getPhone());
                } else {
                    // Other contacts go out with the name the server stored, which choose turns
                    // into "" when it is null.
                    choose(contact.getName(), contact.getPhone());
                }
            }
        });
        aQuery.id(R.id.btn_passenger_confirm).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name may be empty and only the phone is required; both are trimmed, so
                // spaces alone count as empty.
                String name = aQuery.id(R.id.et_passenger_name).getText().toString().trim();
                String phone = aQuery.id(R.id.et_passenger_phone).getText().toString().trim();
                // A phone of "  " trims to "", so the passengerisnull toast shows and the screen
                // stays open.
                if (TextUtils.isEmpty(phone)) {
                    toastShow(PassengerChooseActivity.this, R.string.passengerisnull);
                    return;
                }
                choose(name, phone);
            }
        });
    }

    @Override
    protected void initData() {
        passengerArea = getIntent().getStringExtra("passenger_area");
        // Normalised so the event never carries a null area.
        if (passengerArea == null) {
            passengerArea = "";
        }
        String phone = getIntent().getStringExtra("passenger_phone");
        String name = getIntent().getStringExtra("passenger_name");
        // The phone is null when no passenger was passed in.
        historyListAdapter.setCurrent(phone);
        // Prefills the form only for someone else; when the passenger is the account itself, or
        // none was passed, the fields stay empty.
        if (phone != null && !phone.equals(ShareFavors.getInstance().getDecrypt("phone"))) {
            aQuery.id(R.id.et_passenger_phone).text(phone);
            aQuery.id(R.id.et_passenger_name).text(name == null ? "" : name);
        }
        getContacts();
    }

    private void getContacts() {
        AAClientProtocol.getPassengerContactsTask(aQuery, CommonlyContactsDto.class, new HttpCallBack<CommonlyContactsDto>() {
            @Override
            public void onSuccess(CommonlyContactsDto result) {
                // A null result or list leaves the contacts out, but the own row is still added
                // below.
                if (result != null && result.getContact_list() != null) {
                    historyListAdapter.addList(result.getContact_list());
                }
                // addList clears the list, so the account's own row is appended after it.
                historyListAdapter.setMe(getString(R.string.benrenchengche), ShareFavors.getInstance().getDecrypt("phone"));
                historyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(List<CommonlyContactsDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                // On a server error the message is shown and the list stays empty, without the own
                // row, since setMe runs only on success.
                toastShow(PassengerChooseActivity.this, errMsg, false);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                toastShow(PassengerChooseActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    private void choose(String name, String phone) {
        // The name falls back to "" but the phone is passed as given; the confirm path ensures it
        // is not empty, while a list row's phone may be null.
        EventBus.getDefault().post(new PassengerEvent(name == null ? "" : name, passengerArea, phone));
        // The result only signals that a choice was made; the chosen data travels through the
        // event.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
