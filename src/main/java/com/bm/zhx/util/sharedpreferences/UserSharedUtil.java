/*
 * Stores the signed-in user's profile, tokens and a few switches as key-value pairs through
 * SharedPreferencesUtil. Each property is a static setter and getter pair that forwards one fixed
 * key. String getters pass "" as the default, and the boolean and int getters pass their own
 * per-key defaults. init is the only method that supplies a context and the store name "user", so
 * it has to run before any accessor.
 */
package com.bm.zhx.util.sharedpreferences;

import android.content.Context;

public class UserSharedUtil {

	public static void init(Context context) {
		SharedPreferencesUtil.init(context, "user");
	}

	/**
	 * Saved data follows the key strings, not the method names. For example, getId uses "userId"
	 * and getRzState uses "is_certified". Renaming a method keeps old values, but changing a key
	 * string orphans them.
	 */
	public static void setId(String value) {
		SharedPreferencesUtil.commitString("userId", value);
	}

	public static String getId() {
		return SharedPreferencesUtil.getString("userId", "");
	}

	public static void setChatToken(String value) {
		SharedPreferencesUtil.commitString("chatToken", value);
	}

	public static String getChatToken() {
		return SharedPreferencesUtil.getString("chatToken", "");
	}

	/**
	 * WebSocketUtils sets this to "" on a duplicate login.
	 */
	public static void setToken(String value) {
		SharedPreferencesUtil.commitString("token", value);
	}

	public static String getToken() {
		return SharedPreferencesUtil.getString("token", "");
	}

	public static void setRefreshToken(String value) {
		SharedPreferencesUtil.commitString("refresh_token", value);
	}

	public static String getRefreshToken() {
		return SharedPreferencesUtil.getString("refresh_token", "");
	}

	/**
	 * SendMessageUtils prefixes this value with "doctor_" each time it builds a frame, so the
	 * sender id always reflects the value stored at that moment.
	 */
	public static void setAccount(String value) {
		SharedPreferencesUtil.commitString("doctor_account", value);
	}

	public static String getAccount() {
		return SharedPreferencesUtil.getString("doctor_account", "");
	}

	public static void setIcon(String value) {
		SharedPreferencesUtil.commitString("userIcon", value);
	}

	public static String getIcon() {
		return SharedPreferencesUtil.getString("userIcon", "");
	}

	public static void setName(String value) {
		SharedPreferencesUtil.commitString("userName", value);
	}

	public static String getName() {
		return SharedPreferencesUtil.getString("userName", "");
	}

	/**
	 * Kept as a string under "is_certified", although the other switches in this class are
	 * booleans.
	 */
	public static void setRzState(String value) {
		SharedPreferencesUtil.commitString("is_certified", value);
	}

	public static String getRzState() {
		return SharedPreferencesUtil.getString("is_certified", "");
	}

	public static void setPhone(String value) {
		SharedPreferencesUtil.commitString("userPhone", value);
	}

	public static String getPhone() {
		return SharedPreferencesUtil.getString("userPhone", "");
	}

	public static void setOpenid(String value) {
		SharedPreferencesUtil.commitString("userOpenid", value);
	}

	public static String getOpenid() {
		return SharedPreferencesUtil.getString("userOpenid", "");
	}

	public static void setKeShi(String value) {
		SharedPreferencesUtil.commitString("userKeShi", value);
	}

	public static String getKeShi() {
		return SharedPreferencesUtil.getString("userKeShi", "");
	}

	public static void setZhiCheng(String value) {
		SharedPreferencesUtil.commitString("userZhiCheng", value);
	}

	public static String getZhiCheng() {
		return SharedPreferencesUtil.getString("userZhiCheng", "");
	}

	public static void setHospital(String value) {
		SharedPreferencesUtil.commitString("hospital", value);
	}

	public static String getHospital() {
		return SharedPreferencesUtil.getString("hospital", "");
	}

	/**
	 * Unlike the other boolean switches, both amount flags default to true, so they read true
	 * until explicitly set false.
	 */
	public static void setIsShowAmount(boolean value) {
		SharedPreferencesUtil.commitBoolean("isShowAmount", value);
	}

	public static boolean isShowAmount() {
		return SharedPreferencesUtil.getBoolean("isShowAmount", true);
	}

	public static void setIsShowTeamAmount(boolean value) {
		SharedPreferencesUtil.commitBoolean("isShowTeamAmount", value);
	}

	public static boolean isShowTeamAmount() {
		return SharedPreferencesUtil.getBoolean("isShowTeamAmount", true);
	}

    public static void setWXLogin(boolean value) {
        SharedPreferencesUtil.commitBoolean("isWXLogin", value);
    }

    public static boolean isWXLogin() {
        return SharedPreferencesUtil.getBoolean("isWXLogin", false);
    }


    public static void setWXCode(String value) {
        SharedPreferencesUtil.commitString("wxCode", value);
    }

    public static String getWXCode() {
        return SharedPreferencesUtil.getString("wxCode", "");
    }


    /**
     * Reads 0 until a version has first been stored.
     */
    public static void setLastVersion(int value) {
        SharedPreferencesUtil.commitInt("lastVersion", value);
    }

    public static int getLastVersion() {
        return SharedPreferencesUtil.getInt("lastVersion", 0);
    }

    /**
     * Keys match as exact, case-sensitive strings, so the capitalised "IsNoReply" and
     * "TeamIsNoReply" must be kept as written.
     */
    public static void setIsNoReply(boolean value) {
        SharedPreferencesUtil.commitBoolean("IsNoReply", value);
    }

    public static boolean getIsNoReply() {
        return SharedPreferencesUtil.getBoolean("IsNoReply", false);
    }

    public static void setTeamIsNoReply(boolean value) {
        SharedPreferencesUtil.commitBoolean("TeamIsNoReply", value);
    }

    public static boolean getTeamIsNoReply() {
        return SharedPreferencesUtil.getBoolean("TeamIsNoReply", false);
    }

}
