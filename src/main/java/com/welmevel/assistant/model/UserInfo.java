/*
 * Process-wide holder of the signed-in user's profile, kept in memory and persisted under the
 * preferences name USER_INFO_PREF_NAME through PreferencesUtil. getInstance returns the single
 * instance and loads the stored values the first time it is called. saveUserInfo writes the
 * recognised keys of a server map and then reloads them. logout clears both the memory copy and
 * the stored keys. The setters change only the memory copy.
 */
package com.welmevel.assistant.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welmevel.assistant.utils.PreferencesUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserInfo {
    /**
     * Created eagerly when the class loads, so there is exactly one instance per process.
     */
    private static final UserInfo instance = new UserInfo();
    public static final String USER_INFO_PREF_NAME = "user_info_preferences_file";
    private final String USER_ID = "uid";
    private final String NICK_NAME = "nickName";
    private final String ACCESS_TOKEN = "access_token";
    private final String PHONE = "mobilePhone";
    private final String HEAD = "headimage";
    private final String IDENTIFY = "idCard";
    private final String ADDRESS = "addressBeans";

    private String userId = null;// 用户Id
    private String nickName = null;// 用户昵称
    private String accessToken = null;// 通行证
    private String phone = null;// 电话
    private String head = null; //头像
    private String identity = null; //身份证
    private String address = null; //收货地址
    /**
     * Replaced on every getInstance call, so reads and writes use the context of the latest
     * caller.
     */
    private Context mContext = null;
    /**
     * Set before the first read, so the stored values are loaded only once per process. After
     * that, only saveUserInfo and logout keep memory in step with storage.
     */
    private boolean initRead = false;

    public static UserInfo getInstance(Context ctx) {
        instance.initUserData(ctx);
        return instance;
    }

    private void initUserData(Context ctx) {
        this.mContext = ctx;
        if (initRead == false) {
            initRead = true; // 标记为已read
            readData();
        }
    }

    private void readData() {
        // A key that was never stored reads as null.
        userId = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, USER_ID, null);
        nickName = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, NICK_NAME, null);
        accessToken = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, ACCESS_TOKEN, null);
        phone = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, PHONE, null);
        head = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, HEAD, null);
        identity = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, IDENTIFY, null);
        address = PreferencesUtil.getString(mContext, USER_INFO_PREF_NAME, ADDRESS, null);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty stored token also counts as logged
     * out.
     */
    public boolean isLogin() {
        // Logged in only with both a user id and an access token.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return false;
        } else {
            return true;
        }
    }

    public void logout() {
        // 释放内存中用户信息
        userId = null;
        nickName = null;
        accessToken = null;
        phone = null;
        head = null;
        identity = null;
        address = null;
        // Only these seven keys are removed; any other entries under the same preferences name
        // stay.
        PreferencesUtil.removeKeys(mContext, USER_INFO_PREF_NAME, new String[] { USER_ID, NICK_NAME, ACCESS_TOKEN, PHONE, HEAD, IDENTIFY, ADDRESS });
    }

    /**
     * Keys outside the seven are ignored. Six values are cast to String, and a value of another
     * type fails its cast. The address value may be any object; Gson turns it into JSON, so a list
     * of address maps is stored, and later returned by getAddress, as JSON array text.
     */
    public void saveUserInfo(Map<String, Object> map) {
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            if (USER_ID.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, USER_ID, (String) value);
            } else if (NICK_NAME.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, NICK_NAME, (String) value);
            } else if (ACCESS_TOKEN.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, ACCESS_TOKEN, (String) value);
            } else if (PHONE.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, PHONE, (String) value);
            } else if (HEAD.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, HEAD, (String) value);
            } else if (IDENTIFY.equals(key)) {
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, IDENTIFY, (String) value);
            } else if (ADDRESS.equals(key)) {
                
                Gson gson =new Gson();
                String address =gson.toJson(value);
                PreferencesUtil.putString(mContext, USER_INFO_PREF_NAME, ADDRESS, address);
            }
        }
        // The reload brings the fields in line with storage. Fields missing from the map keep
        // their earlier stored values.
        readData();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Like every setter here, this changes memory only; the next readData, run by saveUserInfo,
     * overwrites it from storage.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
