package com.bm.zhx.bean.homepage.service_setting;

import com.bm.zhx.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * The phone consultation setting: switch, price (yuan) and minutes per call.
 */
public class PhoneBean extends BaseBean {

    /**
     * JSON key "switch": "2" on, "1" off.
     */
    @SerializedName("switch")
    private String switchX;
    private String price;
    private String minute;

    public String getSwitchX() {
        return switchX;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
