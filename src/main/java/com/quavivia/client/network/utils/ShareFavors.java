/*
 * Keeps app settings and user data as key-value pairs in one SharedPreferences file, through a
 * singleton that must come from getInstance before any member is used. Plain booleans and strings
 * are written synchronously with commit. Base64 strings go through putEncrypt and getDecrypt,
 * backed by an in-memory ConcurrentMap cache. Sensitive strings go through putSecure and
 * getSecure, which encrypt with an AES-GCM key held in the Android Keystore and store under the
 * key plus "_secure", falling back to the Base64 path under the bare key when the Keystore path
 * throws. Serializable objects can also be stored as Base64 of their Java serialization through
 * the static share handle.
 */
package com.quavivia.client.network.utils;

import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.androidquery.util.AQUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyStore;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ShareFavors {

    /**
     * Name of the one preferences file that every read and write here opens; changing it leaves
     * all data already stored out of reach.
     */
    private final static String FILE_NAME          = "ZDYC_APP";

    public static final String  PREFERENCE         = "preference";

    public static final String  PROMPT             = "prompt";

    public static final String  USER_PHONE_REGISTER = "phone_show_register";

    public static final String  USER_PHONE_LOGINFAST = "phone_show_loginfast";

    public static final String  USER_PHONE_LOGINPWD = "phone_show_loginpwd";

    public static final String  USER_SECODE_INT   = "SECONDE_INT";        //注册、登录、找回密码的倒计时
    public static final String  USER_SECODE_INT_REGISTER = "SECONDE_INT_REGISTER";
    public static final String  USER_SECODE_INT_PWD = "SECONDE_INT_PWD";
    public static final String  USER_SECODE_INT_RESETPED = "SECONDE_INT_RESETPWD";

    public static final String  USER_PHONE_LOGINRESET = "phone_show_reset";

    public static final String  USER_TAG_REGISTER  = "no_receiver_register";

    /**
     * Holds the same string as USER_ISORNOTLOGINSCCESS_FAST_TIME, so the two constants address one
     * stored entry.
     */
    public static final String  USER_ISORNOTLOGINSCCESS_REGISTER_TIME = "ISORNOTLOGINSCCESS_FAST_TIME";

    /**
     * Holds the same string as USER_ISORNOTRESETSCCESS_FAST_TV, so both constants read and write
     * the same entry.
     */
    public static final String  USER_ISORNOTRESETSCCESS_REGISTER_TV   = "ISORNOTRESETSCCESS_FAST_TV";

    public static final String  USER_ISORNOTRESETSCCESS_RESET_TV    = "ISORNOTRESETSCCESS_RESET_TV";

    public static final String  USER_ISORNOTRESETSCCESS_RESET_TIME    = "ISORNOTRESETSCCESS_RESET_TIME";

    public static final String  USER_ISORNOTRESETSCCESS_FAST_TV  = "ISORNOTRESETSCCESS_FAST_TV";

    public static final String  USER_TAG_LOGINFAST  = "no_receiver_loginfast";

    public static final String  USER_ISORNOTLOGINSCCESS_FAST_TIME     = "ISORNOTLOGINSCCESS_FAST_TIME";

    public static final String  USER_TAG_LOGINREST = "no_receiver_reset";

    public static final String  USER_LOGINSCCESS_CODE_FAST   = "LOGINSCCESS_CODE_FAST";

    public static final String  USER_LOGINSCCESS_PHONE_PWD   = "LOGINSCCESS_PHONE_PWD";

    public static final String  USER_LOGINSCCESS_PHONE_FAST   = "LOGINSCCESS_PHONE_FAST";

    public static final String  USER_JOINTLY  = "USER_JOINTLY";

    public static final String  USER_DAOJISHI_REGISTER   = "DAOJISHI_TIME_REGISTER";

    public static final String  USER_DAOJISHI_MAILVERIFICATION   = "USER_DAOJISHI_MAILVERIFICATION";

    public static final String  USER_DAOJISHI_RESET   = "DAOJISHI_TIME_RESET";

    public static final String  USER_DAOJISHI_LOGINFAST   = "DAOJISHI_TIME_LOGINFAST";

    public static final String  USER_DAOJISHI_LOGINPWD  = "USER_DAOJISHI_LOGINPWD";

    public static final String  USER_DAOJISHI_MAILVERIFICATION_RESET  = "USER_DAOJISHI_MAILVERIFICATION_RESET";

    public static final String  USER_DAOJISHI_FORGRTPED  = "USER_DAOJISHI_FORGRTPED";

    public static final String  USER_ISLOGIN_REGISTER  = "USER_ISLOGIN_REDISTER";

    public static final String  USER_ISLOGIN_RESETPWD  = "USER_ISLOGIN_RESETPWD";

    public static final String  PHONE_CODE_REGISTER  = "PHONE_CODE_REGISTER";

    public static final String  PHONE_CODE_RESERTPWD  = "PHONE_CODE_RESETPWD";

    public static final String  PHONE_CODE_FORGRTPED  = "PHONE_CODE_FORGRTPED";

    /**
     * Holds the same string as PHONE_CODE_RESERTPWD, so both constants name one stored entry.
     */
    public static final String  PHONE_CODE_LOGINPWD  = "PHONE_CODE_RESETPWD";

    public static final String  USER_EARE_CODE_REGISTER = "USER_EARE_CODE_REGISTER";

    /**
     * The trailing underscore keeps it a different key from USER_EARE_CODE_REGISTER.
     */
    public static final String  USER_EARE_CODE_REGISTER_ = "USER_EARE_CODE_REGISTER_";

    public static final String  USER_EARE_CODE_RESERTPWD  = "USER_EARE_CODE_RESERTPWD";

    public static final String  USER_EARE_CODE_  = "eare_code_";

    public static final String  ONE_KEY_FAST_ORDER  = "ONE_KEY_FAST_ORDER";

    public static final String  PHONE_REGISTER  = "PHONE_REGISTER";

    public static final String  PHONE_FORGRTPED  = "PHONE_FORGRTPED";

    public static final String  PHONE_LOGINPWD  = "PHONE_LOGINPWD";

    public static final String  PHONE_RESETPWD  = "PHONE_RESETPWD";

    /**
     * Equals USER_PHONE followed by "_secure", the entry name putSecure(USER_PHONE, ...) writes
     * to.
     */
    public static final String  USER_PHONE_SECURE  = "phone_secure";

    public static final String  REMEMBER_USER_PHONE   = "remember_phone";

    public static final String  REMEMBER_USER_PHONE_AREA   = "REMEMBER_USER_PHONE_AREA";

    public static final String  DEVICE_ID         = "DEVICE_ID";

    public static final String  REQUEST_TOKEN    = "REQUEST_TOKEN";

    public static final String  REQUEST_CODE     = "REQUEST_CODE";

    public static final String  UPDATE_CONTENT    = "content";

    public static final String  UPDATE_URL    = "url";

    public static final String  MAP_ENGING_DTO    = "MAP_ENGING_DTO";

    public static final String  USER_PHONE         = "phone";

    public static final String  USER_EMAIL         = "email";

    /**
     * Equals USER_EMAIL followed by "_secure", matching the suffix putSecure adds.
     */
    public static final String  USER_EMAIL_SECURE       = "email_secure";

    public static final String  USER_AMOUNT         = "amount";

    public static final String  USER_NAME         = "real_name";

    public static final String  USER_EARE_CODE         = "eare_code";

    public static final String  USER_AREA         = "area";

    public static final String  USER_COMPONY         = "compony";

    public static final String  USER_GROUPE_ID         = "pay_group_id";

    public static final String  USER_GROUPE_NAME         = "pay_groupe_name";

    public static final String  USER_AVATAR         = "avatar";

    public static final String  USER_PAYMETHED         = "pay_method";

    public static final String  USER_PROTOCOL         = "user_protocol";

    public static final String  USER_LIST_REMIND       = "user_list_remind"; //后台拉回的用户未完成订单字符串

    /**
     * Equals USER_TOKEN followed by "_secure", the entry putSecure(USER_TOKEN, ...) writes and
     * getSecure(USER_TOKEN) reads.
     */
    public static final String  USER_TOKEN_SECURE         = "user_token_secure";

    public static final String  USER_TOKEN        = "user_token";

    public static final String  USER_TYPE        = "user_type";

    public static final String  USER_LEVEL        = "level";

    public static final String  UI_STATE        = "UI_STATE";

    public static final String  USER_SEX        = "sex";

    public static final String  USER_BIRTHDAY        = "birthday";

    public static final String USER_COLLECT_NUMBER = "collect_driver_number";

    public static final String FIRST_BIDND = "first_bidnd";

    public static final String IS_BIDND_NO = "is_bind_no";

    public static final String ARREARAGE_TIME = "arrearage";

    public static final String  CERT_REALNAME        = "CERT_REALNAME";

    public static final String  CERT_NO        = "CERT_NO";

    public static final String  CERT_STATUS        = "CERT_STATUS";

    public static final String  USER_CHANGE_MSG     = "change_message"; // 司机端账号变更消息

    public static final String  USER_CERT_NO          = "cert_no";

    public static final String  IS_MUST_UPDATE          = "is_update";

    public static final String  SYS_COUPON_IDS             = "SYS_COUPON_IDS";

    public static final String  SYS_MESSAGE_COUPON_CONTENT = "SYS_MESSAGE_COUPON_CONTENT";

    public static final String  SYS_MESSAGE_COUPON_TIME    = "SYS_MESSAGE_COUPON_TIME";

    public static final String  COUPONS_RE                 = "COUPONS_RE";

    public static final String  COUPONS_MSG                = "COUPONS_MAG";

    public static final String  SYSTEM_MESSAGE_LIST        = "system_message_list"; // 系统消息加操作消息

    public static final String  LAT                        = "lat";

    public static final String  LNG                        = "lng";

    public static final String  SWITCH_CITY_CODE           = "SWITCH_CITY_CODE";

    public static final String  ONLY_ONCE             = "onlyonce";

    public static final String  IS_SHOW_REMIND             = "isShowRemind";

    public static final String  HAS_SHOW_FLAK              = "HAS_SHOW_FLAK";

    public static final String  LOCATION_ADDRESS           = "location_address";

    public static final String  BD_UID                     = "bind_id";

    public final static String  SERVICE_DTO                = "service";

    public final static String  CITY_NAME                  = "city_name";

    public final static String  CITY_CODE                  = "city_code";

    public final static String  COUNT_BONUS                = "count_bonus"; //红包总数

    public final static String  COUPONS                    = "COUPONS"; //红包总金额

    public final static String  COUPON_LIST                = "coupon_list"; //红包列表

    public final static String  EARE_CODE                  = "user_eare_code";

    public final static String  LOCATION_GAO_DE            = "LOCATION_GAO_DE";

    public final static String  LOCATION_STREET            = "location_street";

    public final static String  CHANGE_CAR_LEVEL           = "change_car_level";

    public final static String  CAR_LEVEL                  = "car_level";

    public final static String  GCARLEVELID                  = "GCARLEVELID";

    public final static String  CTREATE_TYPE               = "CTREATE_TYPE";

    public final static String  ISRECHARGE                  = "recharge_switch";

    public final static String  LAST_NOTICE               = "LAST_NOTICE";

    public final static String  NOTIFICATION_TIME         = "notification_time";

    public final static String  NOTIFICATION_DELETE       = "notification_delete";

    public final static String  MAIL_VER                  = "MAIL_VER";

    public final static String  MAIL_VER_RESET            = "MAIL_VER_RESET";

    public final static String  MAIL_NUMBER               = "MAIL_NUMBER";

    public final static String  MAIL_NUMBER_RESET         = "MAIL_NUMBER_RESET";

    public final static String  MAIL_NUMBER_DAOJISHI      = "MAIL_NUMBER_DAOJISHI";

    public final static String  MAIL_NUMBER_RESET_DAOJISHI= "MAIL_NUMBER_RESET_DAOJISHI";

    public final static String  NEED_CHECK                = "need_check";

    public final static String  H5_VIEW_SHOW              = "h5_view_show"; //是否显示H5view

    public final static String  NETEASE_DRIVER_ACCID      = "netease_driver_accid";

    public final static String  ISWALLET                  = "ISWALLET"; //调建设银行钱包判断是否连接SDK;

    public final static String  SVIP                      = "SVIP"; //查询是否有接收券权限

    public final static String  VIP                      = "VIP"; //查询是否有接收优惠券权限

    public final static String  ISINVOICE                 = "ISINVOICE";

    public final static String ORDER_COUNT                 = "order_count"; //未支付订单数

    public final static String LAST_IMEI_NUMBER            = "LAST_IMEI_NUMBER"; //储存IMEI

    public final static String NO_ZHUAN_XIAN_INDICATE      = "no_zhuan_xian_indicate"; //是否在业务用车加载框中出现无专线提示

    public final static String NO_ORDER_INDICATE           = "no_order_indicate"; //附近有无司机提示

    public final static String ORDER_TIPS                  = "ORDER_TIPS"; //订单提示

    public final static String NAVIGATE_MODEL              = "navigate_model";

    public final static String ADV_LIST                    = "adv_list";

    public final static String CITY_LIST                   = "CITY_LIST";

    public final static String IpAddress                   = "IpAddress";

    public final static String Mac                         = "Mac";

    public final static String SERVICE_FROM_CITY_LIST      = "service_from_city_list";

    public static final String  SINA_WEIBO_ACCESS_TOKEN  = "sina_token";

    public static final String  SINA_WEIBO_EXPIRES_IN  = "sina_weibo_expires_in";

    public static final String  SINA_WEIBO_GET_TOKEN_TIME  = "sina_weibo_get_token_time";

    public static final String  SELECTE_AMOUNT  = "select_amount";

    public static final String  SELECT_AMOUNT_LIST  = "select_amount_list";

    /**
     * Provider name used both to load the key store and to generate the key inside it.
     */
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * GCM with no padding; on API 23 and up the key is generated with the matching block mode and
     * padding, and a mismatch makes Cipher.init throw.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Number of bytes decryptWithKeystore splits off the front of the stored blob as the IV;
     * encryptWithKeystore writes the cipher's IV in that position.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * GCM authentication tag length in bits (16 bytes), appended by doFinal to the ciphertext and
     * checked on decryption.
     */
    private static final int GCM_TAG_LENGTH = 128;

    private static ShareFavors  instance;

    /**
     * Preferences handle set by getInstance and used here by the object save and load methods;
     * being static, it is null until getInstance has run once.
     */
    public static SharedPreferences share;

    private ShareFavors(){

    }

    /**
     * Synchronized so concurrent first calls create one instance, one preferences handle and one
     * cache. It fills share and mShareKeyValues before returning, and the constructor is private,
     * so any instance a caller holds comes with both set.
     */
    public static synchronized ShareFavors getInstance() {
        if (share == null) {
            share = AQUtility.getContext().getSharedPreferences(FILE_NAME, 0);
        }
        if (instance == null) {
            instance = new ShareFavors();
        }
        if (mShareKeyValues == null) {
            mShareKeyValues = new ConcurrentHashMap<String, String>();
        }
        return instance;
    }

    /**
     * Uses commit, which blocks until the write finishes and returns whether it succeeded; opening
     * the file by name each time yields the same store that share refers to.
     */
    public boolean put(String key, boolean value) {
        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * String counterpart of the boolean put; a null value makes putString act as a removal of the
     * key.
     */
    public boolean put(String key, String value) {
        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).edit().putString(key, value).commit();
    }

    /**
     * 使用Android Keystore安全存储敏感信息
     */
    public boolean putSecure(String key, String value) {
        // An empty or null value stores nothing encrypted; the call goes to remove(key), which
        // clears the cache entry and the stored entry under the bare key.
        if (TextUtils.isEmpty(value)) {
            return remove(key);
        }

        // Any exception from the Keystore path drops to putEncrypt, which stores Base64 text under
        // the bare key instead of the suffixed one.
        try {
            // 使用Android Keystore加密存储
            String encryptedValue = encryptWithKeystore(value);
            // The ciphertext lives under key + "_secure", so USER_TOKEN becomes
            // "user_token_secure", leaving the bare key for the fallback format.
            return put(key + "_secure", encryptedValue);
        } catch (Exception e) {
            // 降级到原来的加密方式
            return putEncrypt(key, value);
        }
    }

    /**
     * Alias under which the single AES key is kept; both cipher methods look it up, so if the
     * alias is deleted or regenerated, older ciphertext fails to decrypt and getSecure falls back.
     */
    private static final String KEY_ALIAS = "user_data_key";

    /**
     * Produces Base64 text of the IV followed by ciphertext and tag, so one string carries all
     * that decryption needs apart from the key. For a 5-byte input: 12-byte IV + 5 bytes
     * ciphertext + 16-byte tag = 33 bytes, which Base64 turns into 44 characters.
     */
    private String encryptWithKeystore(String data) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // load(null) must run before any alias query or key lookup; the Android Keystore takes no
        // stream or password.
        keyStore.load(null);

        SecretKey secretKey = getOrCreateSecretKey(keyStore);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates a fresh one for each call, and it must be read
        // back below.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] iv = cipher.getIV();
        // getBytes uses the platform default charset, and decryptWithKeystore rebuilds the string
        // with the same default, so the round trip relies on both sides agreeing.
        byte[] encryptedData = cipher.doFinal(data.getBytes());

        // 将IV和加密数据合并
        byte[] combined = new byte[iv.length + encryptedData.length];
        // The IV goes first so decryption can split at a fixed offset.
        System.arraycopy(iv, 0, combined, 0, iv.length);
        System.arraycopy(encryptedData, 0, combined, iv.length, encryptedData.length);

        // NO_WRAP keeps the text on one line, and decryption decodes with the same flag.
        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    /**
     * Reverses encryptWithKeystore: decode, split off the first GCM_IV_LENGTH bytes as the IV, and
     * decrypt the rest with the tag length used on encryption. Fewer than 12 decoded bytes make
     * the array size negative and throw, and a wrong key or altered bytes fail the tag check in
     * doFinal; either exception reaches the fallback in getSecure.
     */
    private String decryptWithKeystore(String encryptedData) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        keyStore.load(null);

        SecretKey secretKey = getOrCreateSecretKey(keyStore);

        byte[] combined = Base64.decode(encryptedData, Base64.NO_WRAP);

        // 提取IV和加密数据
        byte[] iv = new byte[GCM_IV_LENGTH];
        // With 33 decoded bytes, iv gets bytes 0 to 11 and encrypted gets the remaining 21, which
        // are ciphertext plus the 16-byte tag.
        byte[] encrypted = new byte[combined.length - GCM_IV_LENGTH];
        System.arraycopy(combined, 0, iv, 0, GCM_IV_LENGTH);
        System.arraycopy(combined, GCM_IV_LENGTH, encrypted, 0, encrypted.length);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Unlike encryption, decryption must be given the stored IV and the tag length explicitly.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(GCM_TAG_LENGTH, iv));

        byte[] decryptedData = cipher.doFinal(encrypted);
        return new String(decryptedData);
    }

    /**
     * Returns the existing key when the alias is present; otherwise it generates one, which the
     * Keystore stores under KEY_ALIAS, so the first cipher call creates the key and later calls
     * reuse it.
     */
    private SecretKey getOrCreateSecretKey(KeyStore keyStore) throws Exception {
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);

            // KeyGenParameterSpec exists only from API 23 (M), so the spec that limits the key to
            // GCM without padding is applied only there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                keyGenerator.init(new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
            }

            return keyGenerator.generateKey();
        } else {
            // Android Keystore entries take no password, hence the null.
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
    }

    /**
     * Cache of decoded plain values for the Base64 path, created in getInstance; putEncrypt,
     * getDecrypt and remove keep it in step with the file so repeat reads skip decoding.
     */
    private static ConcurrentMap<String, String> mShareKeyValues;

    /**
     * Updates the cache first, then stores the value's Base64 under the bare key with commit.
     * Example: "abc" is cached as "abc" and stored as "YWJj".
     */
    public boolean putEncrypt(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            mShareKeyValues.put(key, value);
        } else if (mShareKeyValues.containsKey(key)) {
            mShareKeyValues.remove(key);
        }

        // An empty or null value writes an empty string, not a removal, so the key stays present
        // with no content.
        String encodeString = "";
        if (!TextUtils.isEmpty(value)) {
            encodeString = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
        }
        Log.d("ShareFavors", " key "+key);
        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).edit().putString(key,
                encodeString).commit();
    }

    /**
     * A missing key reads as false, so absence and a stored false look the same.
     */
    public boolean getBoolean(String key) {
        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).getBoolean(key, false);
    }

    /**
     * Missing keys read as the empty string rather than null; getSecure relies on this through
     * TextUtils.isEmpty.
     */
    public String get(String key) {
        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).getString(key, "");
    }

    /**
     * 使用Android Keystore安全读取敏感信息
     */
    public String getSecure(String key) {
        try {
            // When the suffixed entry is empty the result is "" and the bare-key Base64 entry is
            // not read; only an exception, such as a failed decryption, switches to
            // getDecrypt(key).
            String encryptedValue = get(key + "_secure");
            if (!TextUtils.isEmpty(encryptedValue)) {
                return decryptWithKeystore(encryptedValue);
            }
            return "";
        } catch (Exception e) {
            // 降级到原来的解密方式
            return getDecrypt(key);
        }
    }

    /**
     * Returns the cached value when present; otherwise reads the stored text, Base64-decodes it
     * and caches the result, so "YWJj" comes back as "abc" and later calls take it from memory.
     */
    public String getDecrypt(String key) {
        String value = "";
        if (mShareKeyValues.containsKey(key)) {
            value = mShareKeyValues.get(key);
        } else {
            value = AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).getString(key, "");
            // Empty stored text is returned as "" and not cached, so the next call reads the file
            // again.
            if (!TextUtils.isEmpty(value)) {
                try {
                    byte[] encodedData = Base64.decode(value, Base64.NO_WRAP);
                    value = new String(encodedData);
                    // Caching only after a successful decode means text that fails decoding is
                    // returned as stored and read again on the next call.
                    mShareKeyValues.put(key, value);
                } catch (Exception e) {
                    // 非Base64内容时按原值返回
                }
            }
        }
        return value;
    }

    /**
     * Clears the cache entry before the stored entry so getDecrypt cannot return the old value
     * from memory. Only the exact key is removed; a "_secure" entry that putSecure wrote for it
     * stays in place.
     */
    public boolean remove(String key) {
        if (mShareKeyValues.containsKey(key)) {
            mShareKeyValues.remove(key);
        }

        return AQUtility.getContext().getSharedPreferences(FILE_NAME, 0).edit().remove(key).commit();
    }

    /**
     * Stores obj as Base64 of its Java serialization through share, so getInstance must have run
     * first. obj and all it references must be Serializable, or writeObject throws, which is
     * printed and nothing is saved.
     */
    public void saveObjBySharedPreferences(Object obj,String key){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            String oAuth_Base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.NO_WRAP);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(key, oAuth_Base64);
            // apply writes in the background and reports no result, unlike the commit used by the
            // other writers.
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveObjBySharedPreferences and returns null on any failure. A key with no entry
     * passes null to the decoder; that exception and any decoding, class or stream error is
     * printed and null returned, so callers must check for null before casting.
     */
    public Object getObjBySharedPreferences(String key){
        Object obj = null;
        try {
            String productBase64 = share.getString(key, null);
            byte[] base64Bytes = Base64.decode(productBase64, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // readObject rebuilds the stored object graph; a class changed since the save can fail
            // here and ends in the catch.
            obj = ois.readObject();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  obj;
    }

}
