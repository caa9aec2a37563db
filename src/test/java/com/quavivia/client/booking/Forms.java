package com.quavivia.client.booking;

import static com.quavivia.client.AppDriver.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.VoucherDto;
import com.quavivia.client.order.event.AddressEvent;
import com.ypy.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the booking tests share: the state the home screen leaves behind, and the pickers' answers. */
final class Forms {

    private Forms() {
    }

    /**
     * A logged-in user in Beijing as the start and the home screen leave things: the map engine
     * cached, the location fix stored and the city's services fetched and cached
     * (MainActivity.loadCityServiceInfo).
     */
    static void home(String phone) {
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        // consent given at the first start: WelcomeActivity tells the location SDK
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        login(phone);
        ShareFavors.getInstance().put("lat", "39.9042");
        ShareFavors.getInstance().put("lng", "116.4074");
        ShareFavors.getInstance().putEncrypt("city_code", "010");
        ShareFavors.getInstance().putEncrypt("city_name", "北京");
        // the start cached the map engine (WelcomeActivity.getMap)
        Reply<com.quavivia.client.common.beans.MapEngineDto> engine = new Reply<>();
        AAClientProtocol.getMapMappingTask(new AQuery(RuntimeEnvironment.getApplication()),
                com.quavivia.client.common.beans.MapEngineDto.class, engine);
        waitFor(() -> engine.done);
        ShareFavors.getInstance().saveObjBySharedPreferences(engine.result, "MAP_ENGING_DTO");
        ShareFavors.getInstance().put("CTREATE_TYPE", engine.result.getMap_engine() != 2 ? "AMAP" : "TENCENT");
        Reply<ServiceAllDto> services = new Reply<>();
        AAClientProtocol.getLBSServicesTask(new AQuery(RuntimeEnvironment.getApplication()), ServiceAllDto.class,
                "39.9042", "116.4074", "010", "1", services);
        waitFor(() -> services.done);
        ShareFavors.getInstance().saveObjBySharedPreferences(services.result, "service");
    }

    /** The operator hands out a voucher for amount and the user redeems it (the wallet's recharge card). */
    static void topUp(String amount) {
        Backend.addVoucher("BK" + amount, amount);
        Reply<VoucherDto> r = new Reply<>();
        AAClientProtocol.payVoucherTask(new AQuery(RuntimeEnvironment.getApplication()), VoucherDto.class, "BK" + amount, r);
        waitFor(() -> r.done);
    }

    static final class Reply<T> implements HttpCallBack<T> {
        volatile boolean done;
        T result;

        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        public void onSuccess(List<T> result) {
            done = true;
        }

        public void taskExcept(String errMsg, int code) {
            done = true;
        }

        public void netExcept(String errMsg, int code) {
            done = true;
        }

        public void netStatus(boolean abort, boolean complete) {
        }
    }

    /** The intent MainActivity.goToActivity sends. */
    static Intent fromHome(Class<? extends Activity> form) {
        return new Intent(RuntimeEnvironment.getApplication(), form).putExtra("city_code", "010").putExtra("city_name", "北京");
    }

    /** Taps the time row and confirms the picker's first offered time. */
    static void pickTime(Activity form) {
        pickTime(form.getWindow().getDecorView());
    }

    static void pickTime(android.view.View form) {
        form.findViewById(R.id.elapsed_time_text).performClick();
        settle(200);
        Dialog picker = dialog();
        picker.findViewById(R.id.time_picker_positive).performClick();
        settle(300);
    }

    /** What the address pickers post when the user chooses a place (tag = the form's ACT_TAG). */
    static void address(int tag, String name, double lat, double lng) {
        AddressEvent e = new AddressEvent();
        e.setType(tag);
        e.setAddress(name);
        e.setStreet(name);
        e.setLat(lat);
        e.setLng(lng);
        EventBus.getDefault().post(e);
        settle(300);
    }

    /** Fills in an airport pickup: the first airport of the list, flight CA1234, a time and the destination 国贸. */
    static View airportPickup(Activity form) {
        View meeting = page((androidx.fragment.app.FragmentActivity) form, com.quavivia.client.order.view.MeetingAirport.class).getView();
        meeting.findViewById(R.id.get_on_address_text).performClick();
        settle(200);
        pickFromList(form, R.id.select_list_address, 0);
        ((android.widget.EditText) meeting.findViewById(R.id.flight_number_text)).setText("CA1234");
        pickTime(meeting);
        address(1005, "国贸", 39.9087, 116.4600);
        return meeting;
    }

    /** Fills in a day rental from 天安门 at the first offered time. */
    static View dayRental(Activity form) {
        View day = page((androidx.fragment.app.FragmentActivity) form, com.quavivia.client.order.view.CarRental.class).getView();
        address(1004, "天安门", 39.9087, 116.3975);
        pickTime(day);
        return day;
    }

    /** Waits for the form's answer: the next screen it started (fails with the dialog's text when none). */
    static Intent submitted(Activity form) {
        Intent[] next = {null};
        waitFor(() -> (next[0] = started(form)) != null);
        if (next[0] == null) {
            throw new AssertionError("no next screen (toast " + toast() + "): " + (dialog() == null ? screen(form) : screen(dialog().getWindow().getDecorView())));
        }
        return next[0];
    }

    /** Presses the button showing text in the dialog on top. */
    static void press(String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog().getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle(200);
    }

    /** The text of the latest toast, also of the app's own toast view (BaseActivity.toastShow). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        android.view.View v = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        return v != null ? ((android.widget.TextView) v).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The fragment of this type that the form shows. */
    static <T extends androidx.fragment.app.Fragment> T page(androidx.fragment.app.FragmentActivity form, Class<T> type) {
        for (androidx.fragment.app.Fragment f : form.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the picker the form started, picks the row at position and hands its answer back to the form. */
    static void pickFromList(Activity form, int listId, int position) {
        Intent request = started(form);
        Activity picker = open(activityClass(request), request);
        android.widget.ListView list = picker.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        org.robolectric.shadows.ShadowActivity sp = org.robolectric.Shadows.shadowOf(picker);
        org.robolectric.Shadows.shadowOf(form).receiveResult(request, sp.getResultCode(), sp.getResultIntent());
        settle(300);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
