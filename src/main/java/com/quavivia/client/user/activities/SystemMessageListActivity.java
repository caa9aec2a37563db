/*
 * Shows the user's system message list and records coupon state passed in by the launching Intent.
 * initData reads the extras: coupon ids from a serialized AllCouponListDto are joined and stored
 * in ShareFavors under a per-phone key, and the unread count is broadcast as two red-point events.
 * A serialized SystemMessageListDto then fills mSystemMessageList, which backs a
 * SystemMessageAdapter. Tapping any row opens the coupon list when logged in, otherwise the phone
 * sign-in screen. initSystemMessageList keeps a cached list in shared preferences, prepends a new
 * message and drops entries older than thirty days.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.activities.UserCouponsActivity;
import com.quavivia.client.promotion.bean.AllCouponDto;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.user.adapter.SystemMessageAdapter;
import com.quavivia.client.user.beans.SystemMessageDto;
import com.quavivia.client.user.beans.SystemMessageListDto;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SystemMessageListActivity extends BaseActivity implements ListView.OnItemClickListener {

    private ListView mLvSystemMessage;
    /**
     * 系统消息列表
     */
    private List<SystemMessageDto> mSystemMessageList = new ArrayList<SystemMessageDto>();

    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_list);
    }

    @Override
    protected void initView() {

        aQuery.id(R.id.common_text_title)
                .text(getResources().getString(R.string.system_message));
        mLvSystemMessage = (ListView) findViewById(R.id.lv_system_message);
        if (mLvSystemMessage != null) {
            mLvSystemMessage.setOnItemClickListener(this);
        }
        // 退出
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The coupons extra is optional. When it holds a non-empty list, each id is appended with
        // a comma after it, so ids 5 and 8 are stored as "5,8," with a trailing comma.
        if (intent.hasExtra("coupons")) {
            mAllCouponListDto = (AllCouponListDto) intent.getSerializableExtra("coupons");
            if (mAllCouponListDto != null) {
                if (mAllCouponListDto.getCoupon_list() != null) {
                    List<AllCouponDto> listCoupon = mAllCouponListDto.getCoupon_list();
                    if (listCoupon.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < listCoupon.size(); i++) {
                            sb.append(listCoupon.get(i).getId());
                            sb.append(",");
                        }
                        // The key is the decrypted phone value plus COUPONS, so each phone number
                        // keeps its own id string. An empty list writes nothing and leaves any
                        // earlier value in place.
                        ShareFavors.getInstance()
                                .put(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS", new String(sb));
                    }
                }
            }
        }
        if (intent.hasExtra("coupons_id")) {
            mCouponsId = intent.getStringExtra("coupons_id");
        }
        // Defaults to 0 when no count was passed. Both events carry this number, with 0 as their
        // second argument.
        int messageNum = intent.getIntExtra("message_number", 0);
        // 向首页发送红点事件
        EventBus.getDefault().post(new MainRedPoint(messageNum, 0));
        EventBus.getDefault().post(new RedPointEvent(messageNum, 0));

        String messageStr = "";
        if (intent.hasExtra("content")) {
            messageStr = intent.getStringExtra("content");
        }
        String timeStr = "";
        if (intent.hasExtra("time")) {
            timeStr = intent.getStringExtra("time");
        }
        int couponNum = intent.getIntExtra("coupon_number", 0);

        // The serialized list is appended to the field rather than replacing it. The DTO must
        // carry a non-null list, because addAll dereferences it.
        if (intent.hasExtra("SystemMessageListDto")) {
            SystemMessageListDto systemMessageListDto = (SystemMessageListDto) intent
                    .getSerializableExtra("SystemMessageListDto");
            mSystemMessageList.addAll(systemMessageListDto.getSystemMessageList());
        }

        if (mLvSystemMessage != null) {
            SystemMessageAdapter adapter = new SystemMessageAdapter(getApplicationContext(), mSystemMessageList);
            mLvSystemMessage.setAdapter(adapter);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row leads to the same place whatever its position. A logged-in user goes to the
        // coupon list; anyone else goes to the phone entry screen, which slides up from the
        // bottom.
        if (SomeLimit.isLogin()) {
            Intent intent = new Intent(SystemMessageListActivity.this, UserCouponsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            Intent intent = new Intent(SystemMessageListActivity.this, SetUserPhoneActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, 0);
        }
    }

    /**
     * Loads the list cached under system_message_list, creating an empty one on a first run. It
     * may prepend one message, then removes entries older than thirty days. Finally it points the
     * field at the result and writes the whole DTO back, so the pruning persists.
     */
    private void initSystemMessageList(String messageStr, String timeStr, int couponNum) {
        SystemMessageListDto systemMessageListDto = (SystemMessageListDto) ShareFavors.getInstance().getObjBySharedPreferences("system_message_list");

        if (systemMessageListDto == null) {
            systemMessageListDto = new SystemMessageListDto();
            systemMessageListDto.setSystemMessageList(new ArrayList<SystemMessageDto>());
        }

        List<SystemMessageDto> systemMessageList = systemMessageListDto.getSystemMessageList();
        // A message is added only when all three inputs are present: a non-zero coupon count,
        // non-empty text and a non-empty time. Index 0 puts the newest first.
        if (0 != couponNum && !TextUtils.isEmpty(messageStr) && !TextUtils.isEmpty(timeStr)) {
            SystemMessageDto systemMessage = new SystemMessageDto();
            systemMessage.setSystemMessageDesc(messageStr);
            systemMessage.setSystemMessageTime(timeStr);
            systemMessageList.add(0, systemMessage);
        }

        // Iterator.remove is used because removing through the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<SystemMessageDto> iterator = systemMessageList.iterator();
        while (iterator.hasNext()) {
            String systemMessageTime = iterator.next().getSystemMessageTime();
            if (isBeyondTheTime(systemMessageTime)) {
                iterator.remove();
            }
        }
        mSystemMessageList = systemMessageList;
        ShareFavors.getInstance().saveObjBySharedPreferences(systemMessageListDto, "system_message_list");
    }

    /**
     * Returns true only when the parsed time lies more than thirty days in the past. A time that
     * fails to parse is logged and treated as not expired, so it stays in the list.
     */
    private boolean isBeyondTheTime(String systemMessageTime) {
        try {
            long timeInMillis = mFormatter.parse(systemMessageTime).getTime();
            // This is 2,592,000,000 ms. The L makes the last multiplication long, because that
            // product exceeds the int maximum of 2,147,483,647. A message 31 days old differs by
            // about 2,678,400,000 ms and is removed; a future time gives a negative difference and
            // is kept.
            if (System.currentTimeMillis() - timeInMillis > 30 * 24 * 60 * 60 * 1000L) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private AllCouponListDto mAllCouponListDto;
    //优惠券ID
    private String mCouponsId;
}
