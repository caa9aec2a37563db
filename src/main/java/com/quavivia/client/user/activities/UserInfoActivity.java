/*
 * Lets the user edit their profile (name, gender, email, birthday, avatar) and start a
 * phone-number reset, filling the form from values cached in ShareFavors. Avatar images come from
 * the gallery or the camera, pass through the system crop activity, and are shrunk and
 * JPEG-compressed. The Base64 text of the result is kept in encode and sent with the other fields
 * by commitChange. A successful save chains into getUserInfo, which refreshes the cached profile
 * and closes the screen. Request codes tie each startActivityForResult call to its branch in
 * onActivityResult, and clickedCameraOption tells the storage-permission callback whether the
 * image came from the camera or the gallery.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.bridezo.health.requestpermission.JYWRequestPermissionActivity;
import com.bridezo.health.requestpermission.PermissionRequester;
import com.bridezo.health.requestpermission.utils.PermissionUtils;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.PhotoUtils;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.user.utils.time.TimeSelector;
import com.quavivia.client.user.view.activity.CertificationSuccessActivity;
import com.quavivia.client.user.view.activity.RealnameActivity;
import com.quavivia.client.user.widget.UserInfoDialog;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 编辑资料
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Current choice dialog, replaced on each gender prompt; the listeners built in
     * initDialogListener dismiss it, so they assume it is set.
     */
    private UserInfoDialog dialog;
    private TimeSelector timeSelector;

    /**
     * Last result Intent handed to onActivityResult, stored whatever the request code or result.
     */
    private Intent imageData;
    /**
     * Fixed file name used both as the crop output target and as the image that editImage hands to
     * the crop activity.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Request codes matched in onActivityResult: gallery pick, camera capture and crop result.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Downscaled bitmap loaded from the picked image's file path before it is zoomed to 80 by 80.
     */
    private Bitmap bitmap_intent;
    /**
     * Base64 text of the latest compressed avatar JPEG, rebuilt by each compressImage call; it
     * stays empty until an image is chosen and is passed to commitChange as the avatar value.
     */
    private String encode = "";
    /**
     * Gender code sent on save: "1" goes with the 男 label and "2" with 女, matching the cached
     * "sex" codes read in showView.
     */
    private String gender = "1";
    /**
     * 64-symbol alphabet indexed by the 6-bit values computed in encode, so every index from 0 to
     * 63 is valid.
     */
    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Thumbnail made from the cropped bitmap in getImageToView.
     */
    private Bitmap photo;
    private String user_name, mail;

    /**
     * Button handlers for the two-choice UserInfoDialog, created in initDialogListener; initView
     * builds them before any click can reach showdialog.
     */
    View.OnClickListener onClickListener_top_avator, onClickListener_bottom_avator,
            onClickListener_top_gender, onClickListener_bottom_gender;

    /**
     * Selectors passed to showdialog.
     */
    private final int TYPE_AVATOR = 0;
    private final int TYPE_GENDER = 1;

    /**
     * Birthday text sent on save, loaded from the encrypted cache in initData and replaced by the
     * date selector's result.
     */
    private String birthday = "";

    public static final int PICTURE = 201;

    /**
     * Request code for the phone reset screen; a RESULT_OK answer under it closes this screen too.
     */
    private static final int RESULT_REQUEST_CODE_RESET_PHONE = 12345;

    /**
     * Only inflates the layout; the view wiring and data loading live in the initView and initData
     * overrides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_userinfo);
    }

    /**
     * Routes every clickable view to onClick by name through AQuery's clicked(this, "onClick"), so
     * onClick must stay public with that name and a single View parameter. showView fills the form
     * before initDialogListener builds the gender and avatar handlers.
     */
    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.title_userinfo).textColorId(R.color.text_black);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_title_back).clicked(this, "onClick");
        aQuery.id(R.id.tv_usericon).clicked(this, "onClick");
        aQuery.id(R.id.layout_image).clicked(this, "onClick");
        aQuery.id(R.id.layout_birthday).clicked(this, "onClick");
        aQuery.id(R.id.layout_realname).clicked(this, "onClick");
        aQuery.id(R.id.tv_sex).clicked(this, "onClick");
        aQuery.id(R.id.container_reset_phone).clicked(this, "onClick");
        aQuery.id(R.id.common_text_right).text("保存").textColorId(R.color.text_black).clicked(this, "onClick");
        showView();
        initDialogListener();
    }

    /**
     * Seeds birthday from the cache so the date selector opens at the stored date and an unchanged
     * birthday is resent on save.
     */
    @Override
    protected void initData() {
        birthday = ShareFavors.getInstance().getDecrypt("birthday");
    }

    /**
     * Refreshes the real-name status label on each resume, so it picks up a CERT_STATUS changed
     * while another screen was on top; values other than 0 and 1 leave the label unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int status = Integer.valueOf(ShareFavors.getInstance().get("CERT_STATUS"));
        switch (status) {
            case 0:
                aQuery.id(R.id.tv_real_name_status).text(R.string.no_renzheng).textColorId(R.color.text_gray);
                break;
            case 1:
                aQuery.id(R.id.tv_real_name_status).text(R.string.has_renzheng).textColorId(R.color.text_gray);
                break;
        }
    }

    /**
     * Single click dispatcher for the views wired in initView.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.common_text_right:
                // The name is trimmed but the email is not, so an email with surrounding spaces
                // reaches SomeLimit.isEmail as typed.
                user_name = aQuery.id(R.id.ed_username).getText().toString().trim();
                mail = aQuery.id(R.id.ed_mail).getText().toString();

                // A blank or all-space name stops the save with a toast; break leaves the switch
                // without sending anything.
                if (user_name.length() < 1) {
                    Toast.makeText(this, getString(R.string.name_length_short), Toast.LENGTH_SHORT).show();
                    break;
                }
                // An absent email is sent as an empty string; a present one must pass
                // SomeLimit.isEmail or the save stops.
                if (SomeLimit.isNull(mail)) {
                    mail = "";
                } else {
                    if (!SomeLimit.isEmail(mail)) {
                        Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // encode is still empty here when no new avatar was chosen during this visit.
                commitChange(user_name, gender, mail, encode, birthday);
                break;
            case R.id.container_reset_phone:
                checkResetPhone();
                break;
            case R.id.tv_usericon:
            case R.id.layout_image:
                showdialog(TYPE_AVATOR);
                break;
            case R.id.layout_birthday:
                // The selector's range runs from a fixed earliest date up to today, both in
                // yyyy-MM-dd form, and it opens at the current birthday.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String now = sdf.format(new Date(System.currentTimeMillis()));// 当前日期
                timeSelector = new TimeSelector(
                        this, new TimeSelector.ResultHandler() {
                    // Stores the picked date so the next save sends it, and shows it in black in
                    // place of the gray prompt.
                    public void handle(String time) {
                        birthday = time;
                        aQuery.id(R.id.tv_birthday).text(time).textColor(getResources().getColor(R.color.black));
                    }
                }, "1900-01-01", now, birthday);
                // Limits scrolling to year, month and day, with no time units.
                timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY);//显示范围
                timeSelector.show();
                break;
            case R.id.layout_realname:
                // Status 0 opens the verification form and 1 the success screen; any other value
                // does nothing.
                int status = Integer.valueOf(ShareFavors.getInstance().get("CERT_STATUS"));
                switch (status) {
                    case 0:
                        startActivity(new Intent(this, RealnameActivity.class));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    case 1:
                        startActivity(new Intent(this, CertificationSuccessActivity.class));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                }
                break;
            case R.id.tv_sex:
                showdialog(TYPE_GENDER);
                break;
        }

    }

    /**
     * Shows the server's reason the phone cannot be reset in a non-cancelable dialog whose only
     * button dismisses it.
     */
    private void showDoNotResetPhone(String msg) {
        AlertDialog dlg2 = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
        dlg2.show();
        // The custom layout is set on the window after show(), because AlertDialog builds its own
        // content when first shown and would replace a layout set earlier.
        Window mWindow = dlg2.getWindow();
        mWindow.setContentView(R.layout.dialog_orderfail_layout);
        Button btn = (Button) mWindow.findViewById(R.id.positiveButton);
        btn.setText(R.string.confirm);
        TextView tv = (TextView) mWindow.findViewById(R.id.tv_order_fail_tips);
        tv.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg2.dismiss();
            }
        });
    }

    /**
     * Asks the server whether a phone reset is allowed, behind a loading dialog that each
     * non-empty callback closes. Approval shows a cancel/reset confirmation wired to
     * onClickListener_reset_phone; a task error shows the server message through
     * showDoNotResetPhone, and a network error shows a generic toast.
     */
    public void checkResetPhone() {
        loadingDialogShow(false);
        AAClientProtocol.resetPhoneCheck(aQuery, Object.class, new HttpCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                loadingDialogDismiss();
                UiUtil.showAlertDialog(
                        UserInfoActivity.this,
                        getString(R.string.cancel),
                        getString(R.string.reset),
                        false,
                        getResources().getString(R.string.reset_phone_hint),
                        getResources().getString(R.string.reset_phone_content1),
                        null,
                        onClickListener_reset_phone);
            }

            // List results are not expected for this request and are ignored.
            @Override
            public void onSuccess(List<Object> t) {
            }

            @Override
            public void taskExcept(String error, int statusCode) {
                loadingDialogDismiss();
                showDoNotResetPhone(error);
            }

            @Override
            public void netExcept(String error, int statusCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, getString(R.string.net_error));
            }

            @Override
            public void netStatus(boolean netRealConnected, boolean connected) {
            }

        });
    }

    /**
     * Reset button of the confirmation: hides it and opens the reset screen for a result, so
     * onActivityResult can close this screen once the reset succeeds.
     */
    private View.OnClickListener onClickListener_reset_phone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtil.hideAlertDialog();
            Intent intent = new Intent(UserInfoActivity.this, ResetPhoneNumActivity.class);
            startActivityForResult(intent, RESULT_REQUEST_CODE_RESET_PHONE);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    };

    /**
     * Reloads the profile after a save and mirrors it into ShareFavors, encrypting the personal
     * fields (birthday, name, amount, sex, email) and storing the rest plainly. It closes the
     * loading dialog opened by commitChange, and success finishes the screen with the back
     * animation and a toast.
     */
    public void getUserInfo() {
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
            @Override
            public void onSuccess(UserInfoDto t) {
                loadingDialogDismiss();
                ShareFavors favor = ShareFavors.getInstance();
                Dlogin info = t.getPassenger_info();
                favor.put("order_count", info.getOrder_count());
                favor.putEncrypt("amount", info.getAmount());
                favor.put("is_bind_no", info.getCredit_card_no());
                favor.put("pay_method", info.getPay_method());
                // Only the first group of the company's list is cached as the payment group, and
                // only when the company and a non-empty list exist; otherwise the earlier values
                // stay.
                if (info.getCompany() != null && info.getCompany().getGroup_list() != null && info.getCompany().getGroup_list().size() != 0) {
                    favor.put("pay_group_id", ((DGroupList) info.getCompany().getGroup_list().get(0)).getId());
                    favor.put("pay_groupe_name", ((DGroupList) info.getCompany().getGroup_list().get(0)).getName());
                }
                favor.put("ONE_KEY_FAST_ORDER", info.getFast_order());
                favor.putEncrypt("birthday", info.getBirthday());
                favor.putEncrypt("real_name", info.getReal_name());
                favor.putEncrypt("amount", info.getAmount());
                favor.putEncrypt("sex", info.getSex());
                favor.putEncrypt("email", info.getEmail());
                favor.put("avatar", info.getAvatar());
                favor.put("count_bonus", info.getCount_bonus());
                favor.put("area", info.getArea());
                // The whole company object is stored as one entry under its own key.
                favor.saveObjBySharedPreferences(info.getCompany(), "compony");

                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                Toast.makeText(UserInfoActivity.this, getResources().getText(R.string.commit_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<UserInfoDto> t) {
            }

            @Override
            public void taskExcept(String error, int statusCode) {
                loadingDialogDismiss();
                Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            // A network failure only closes the loading dialog, leaving the form open for another
            // try.
            @Override
            public void netExcept(String error, int statusCode) {
                loadingDialogDismiss();
            }

            @Override
            public void netStatus(boolean netRealConnected, boolean connected) {

            }

        });
    }

    /**
     * Fills the form from cached profile values; gender changes only for cached codes "1" and "2",
     * so any other value keeps the default "1".
     */
    private void showView() {
        // A pending "111" flag is cleared when the form is shown.
        if ("111".equals(ShareFavors.getInstance().get("change_message"))) {
            ShareFavors.getInstance().put("change_message", "");
        }
        String url = ShareFavors.getInstance().get("avatar");
        aQuery.getCachedImage(url);

        // With a URL the avatar loads with memory and file caching and shows the default avatar
        // meanwhile; the callback sets the bitmap only when one arrived, so a failed load keeps
        // the placeholder. Without a URL the default avatar is shown.
        if (!SomeLimit.isNull(url)) {
            aQuery.id(R.id.iv_usericon).image(url, true, true, 0, R.mipmap.user_avatar, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (bm != null) iv.setImageBitmap(bm);
                }
            });
        } else {
            aQuery.id(R.id.iv_usericon).image(R.mipmap.user_avatar);
        }

        if (!"".equals(ShareFavors.getInstance().getDecrypt("real_name"))) {
            aQuery.id(R.id.ed_username).text(ShareFavors.getInstance().getDecrypt("real_name"));
        }


        if ("1".equals(ShareFavors.getInstance().getDecrypt("sex"))) {
            aQuery.id(R.id.tv_sex).text("男");
            gender = "1";
        } else if ("2".equals(ShareFavors.getInstance().getDecrypt("sex"))) {
            aQuery.id(R.id.tv_sex).text("女");
            gender = "2";
        }
        aQuery.id(R.id.tv_phone).text(ShareFavors.getInstance().getDecrypt("phone"));
        // With no cached email the whole email row is hidden, so ed_mail stays empty and a save
        // sends an empty email.
        if (TextUtil.isEmpty(ShareFavors.getInstance().getDecrypt("email"))) {
            aQuery.id(R.id.mail_wrapper).visibility(View.GONE);
        } else {
            aQuery.id(R.id.ed_mail).text(ShareFavors.getInstance().getDecrypt("email"));
        }
        // An empty cached birthday shows a gray prompt instead of a date.
        if ("".equals(ShareFavors.getInstance().getDecrypt("birthday"))) {
            aQuery.id(R.id.tv_birthday).text("请选择生日").textColor(getResources().getColor(R.color.text_gray));
        } else {
            aQuery.id(R.id.tv_birthday).text(ShareFavors.getInstance().getDecrypt("birthday")).textColorId(R.color.text_black);
        }

    }

    /**
     * TYPE_GENDER opens a two-choice dialog whose top button sets "1" and bottom button "2".
     * TYPE_AVATOR goes straight to the gallery and clears clickedCameraOption, so the
     * storage-permission callback crops the picked image rather than the camera file.
     */
    public void showdialog(int type) {
        switch (type) {
            case TYPE_GENDER:
                dialog = new UserInfoDialog(this, "男", "女", onClickListener_top_gender, onClickListener_bottom_gender);
                dialog.show();
                break;
            case TYPE_AVATOR:
                clickedCameraOption = false;
                pickImage();

                break;
        }

    }


    /**
     * Handles each result in up to three independent passes: the request-code switch for any
     * non-canceled result, a MediaStore lookup for any RESULT_OK result carrying a data Uri, and
     * the reset-phone check. A gallery pick therefore both starts the crop and, in the second
     * pass, at once encodes and shows an 80 by 80 version of the original image; a later crop
     * result overwrites encode and the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageData = data;
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE: //相册


                    // On Android 6.0 and later the storage permission is requested first; its
                    // callback then crops the picked Uri, since clickedCameraOption is false on
                    // this path.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        checkSdCardPermission(data);
                    } else {
                        startPhotoZoom(data.getData());
                    }
                    break;
                case CAMERA_REQUEST_CODE: //相机
                    // Camera results need external storage; without it only a toast is shown.
                    if (DeviceUtil.hasSdcard()) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            checkSdCardPermission(data);
                        } else {
                            editImage();
                        }
                    } else {
                        Toast.makeText(UserInfoActivity.this, getString(R.string.no_dcim), Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_REQUEST_CODE: //拍照的裁剪
                    // A crop result without an Intent is ignored, leaving the previous avatar.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }

        if (resultCode == RESULT_OK && null != data) {
            Uri selectedUri = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            if (selectedUri == null) {
                return;
            }
            // Resolves the Uri to a file path through the MediaStore DATA column; a null cursor
            // skips this pass.
            Cursor c = getContentResolver().query(selectedUri, filePathColumns, null, null, null);
            if (c != null) {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                // compressImage is called here for its side effect of refilling encode, while the
                // zoomed bitmap itself is what gets displayed.
                bitmap_intent = PhotoUtils.getSmallBitmap(picturePath);
                Bitmap zoomIntent = PhotoUtils.zoomImage(bitmap_intent, 80, 80);
                compressImage(zoomIntent);
                aQuery.id(R.id.iv_usericon).image(zoomIntent);
            }
        }
        if (requestCode == RESULT_REQUEST_CODE_RESET_PHONE && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the Uri of the fixed image file to crop: a FileProvider content Uri under external
     * storage on Android 7.0 and later, where file Uris may not be handed to other apps, or a file
     * Uri in the app cache directory before that.
     */
    private void editImage() {


        Uri uri = null;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(UserInfoActivity.this,
                    "com.quavivia.client.fileprovider",
                    new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)
            );
        } else {
            uri = Uri.fromFile(new File(getCacheDir(), IMAGE_FILE_NAME));
        }

        startPhotoZoom(uri);
    }

    //拍照的剪切操作
    public void startPhotoZoom(Uri uri) {
        // Crop request for a square 1:1 selection scaled to 320 by 320 JPEG. return-data asks the
        // crop activity to put the bitmap in the "data" extra that getImageToView reads, and
        // EXTRA_OUTPUT also names the fixed external file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Uri cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    // 因为我把剪切好的图片转化为Bitmap形式返回
    private void getImageToView(Intent intent) {
        // Reads the cropped bitmap from the "data" extra and turns it into an 80 by 80 thumbnail
        // through compressImage, which also refreshes encode; an Intent with no extras changes
        // nothing.
        Bundle extras = intent.getExtras();
        Bitmap bitmap = intent.getParcelableExtra("data");
        if (extras != null) {
            photo = extras.getParcelable("data");
            photo = compressImage(photo);
            aQuery.id(R.id.iv_usericon).image(photo);
        }
    }

    /**
     * Compresses to JPEG at quality 100, and while the result is over 500 KB recompresses at the
     * current quality, then lowers it by 10. The size test uses integer division, so up to 513,023
     * bytes pass and 513,024 loop. The first retry repeats quality 100, so a large bitmap is tried
     * at 100, 100, 90, 80 and so on until it fits. The final bytes become encode, and the decoded
     * image is cut to an 80 by 80 centered thumbnail.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();   //重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;  //每次都减少10
        }
        byte[] b = baos.toByteArray();
        encode = encode(b);

        ByteArrayInputStream isBm = new ByteArrayInputStream(b);//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        // OPTIONS_RECYCLE_INPUT recycles the decoded full-size bitmap, so only the returned
        // thumbnail may be used afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap,80,80,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Base64 with "=" padding: each 3 input bytes become 4 alphabet symbols, and a space follows
     * every 15 such groups (60 symbols). For example bytes 255, 0, 0 give indices 63, 48, 0, 0. An
     * empty array yields an empty string.
     */
    public String encode(final byte[] in) {
        int iLen = in.length;
        // Only an initial capacity; the output is about 4/3 of the input plus spaces, so the
        // buffer may grow.
        StringBuffer out = new StringBuffer(in.length * 3 / 2);
        int ip = 0;
        // Full groups run while at least 3 bytes remain; a 5-byte input does one group and leaves
        // 2 for the tail.
        int iEnd = iLen - 3;
        int i = 0;
        while (ip <= iEnd) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int i2 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out.append(legalChars[o0]);
            out.append(legalChars[o1]);
            out.append(legalChars[o2]);
            out.append(legalChars[o3]);
            // i counts groups since the last space; the 15th group sees i == 14, appends a space
            // and restarts the count.
            if (i++ >= 14) {
                i = 0;
                out.append(" ");
            }
        }
        // Two leftover bytes give 3 symbols plus one "=", so 5 bytes encode to 8 symbols; one
        // leftover byte gives 2 symbols plus "==". Missing low bits are filled with zeros by the
        // left shift.
        if (ip == iLen - 2) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0x0f) << 2);
            out.append(legalChars[o0]);
            out.append(legalChars[o1]);
            out.append(legalChars[o2]);
            out.append("=");
        } else if (ip == iLen - 1) {
            int i0 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            out.append(legalChars[o0]);
            out.append(legalChars[o1]);
            out.append("==");

        }
        return out.toString();
    }

    /**
     * Sends the edited fields to the server behind a loading dialog. On success it leaves the
     * dialog open and chains into getUserInfo, which closes it; errors close it and show either
     * the server message or a generic network toast.
     */
    public void commitChange(String realName, String sex, String email, String avatar, String birthday) {
        loadingDialogShow(false);
        AAClientProtocol.editUserinfo(aQuery, Object.class, email, realName, sex, avatar, birthday, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                getUserInfo();
            }

            @Override
            public void onSuccess(List<Object> t) {
            }

            @Override
            public void taskExcept(String error, int statusCode) {
                loadingDialogDismiss();
                Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String error, int statusCode) {
                loadingDialogDismiss();
                Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void netStatus(boolean netRealConnected, boolean connected) {

            }

        });
    }

    /**
     * Builds the handlers passed to UserInfoDialog; each dismisses the shared dialog field, so
     * they assume a dialog is showing. The avatar top handler marks the camera path and asks for
     * permission before the camera opens, and the gender handlers set the code and its label
     * together.
     */
    public void initDialogListener() {
        onClickListener_top_avator = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickedCameraOption = true;
                checkCameraPermission();
            }
        };
        onClickListener_bottom_avator = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        onClickListener_top_gender = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gender = "1";
                aQuery.id(R.id.tv_sex).text("男");
            }
        };
        onClickListener_bottom_gender = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gender = "2";
                aQuery.id(R.id.tv_sex).text("女");
            }
        };
    }

    /**
     * Opens the media gallery; the chosen Uri comes back under IMAGE_REQUEST_CODE.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Starts the camera only when an app can handle the capture and a target file exists; the
     * photo is written to that file through a FileProvider Uri with read and write grants, and the
     * result arrives under CAMERA_REQUEST_CODE. Otherwise nothing happens.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.quavivia.client.fileprovider",
                        photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Names the file with a yyyyMMdd_HHmmss timestamp in the app's external Pictures directory,
     * creating the directory if needed. It returns null unless that storage reports mounted, and
     * openCamera then skips the capture.
     */
    private File createImageFile() {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, imageFileName);
        String state = EnvironmentCompat.getStorageState(file);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return file;
        }
        return null;
    }

    /**
     * True when the avatar image comes from the camera handler, false after a gallery pick from
     * showdialog; checkSdCardPermission reads it to choose between editImage and cropping the
     * picked Uri.
     */
    boolean clickedCameraOption;

    /**
     * 请求存储权限，获准后打开相机拍照
     */
    private void checkCameraPermission() {
        // Only the storage group is added to the request, with option1 as its explanation text;
        // the result lambda runs on this activity, so openCamera or the toast happen here.
        Bundle option1 = new Bundle();
        option1.putString("permission_title", "存储权限使用说明");
        option1.putString("permission_desc", "为了编辑您的照片信息，我们需要申请您的存储权限");

        Bundle option = new Bundle();
        option.putString("permission_title", "相机权限使用说明");
        option.putString("permission_desc", "为了更新您的头像，我们需要申请您的相机权限");

        new PermissionRequester(this).addPermissionGroup(Arrays.asList(PermissionUtils.STORAGE_PERMISSIONS), option1)
                .requestGlobal(JYWRequestPermissionActivity.class, result -> {
                    if (result.granted()) {
                        openCamera();
                    } else {
                        Toast.makeText(this, "请开启相机权限~", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks for the storage group before using a picked or captured image; the lambda keeps the
     * Intent, so on grant the gallery path crops its data Uri while the camera path goes to
     * editImage. A denial shows a toast and drops the image.
     */
    private void checkSdCardPermission(Intent data) {
        Bundle option = new Bundle();
        option.putString("permission_title", "存储权限使用说明");
        option.putString("permission_desc", "为了编辑您的照片信息，我们需要申请您的存储权限");

        new PermissionRequester(this).addPermissionGroup(Arrays.asList(PermissionUtils.STORAGE_PERMISSIONS), option)
                .requestGlobal(JYWRequestPermissionActivity.class, result -> {
                    if (result.granted()) {
                        if (clickedCameraOption) {
                            editImage();
                        } else {
                            startPhotoZoom(data.getData());
                        }
                    } else {
                        Toast.makeText(this, "请开启存储权限~", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
