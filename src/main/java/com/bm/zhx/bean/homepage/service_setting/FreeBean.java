/*
 * Wraps a free-service setting with private fields behind plain getters and setters: a switch
 * value, days, num, a base price, six-month and whole-year prices, and a nested monthData holding
 * m6 and m12 strings. All amounts are kept as strings.
 */
package com.bm.zhx.bean.homepage.service_setting;

import com.bm.zhx.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class FreeBean extends BaseBean {

    private String days;
    /**
     * The JSON key is switch, a Java keyword, so Gson maps it onto switchX through this
     * annotation; renaming the field is harmless, changing the annotation value is not.
     */
    @SerializedName("switch")
    private String switchX;
    private String num;
    private monthData month;
    private String price;
    private String price_six_months;
    private String price_whole_year;

    public monthData getMonth() {
        return month;
    }

    public void setMonth(monthData month) {
        this.month = month;
    }

    public String getPrice_six_months() {
        return price_six_months;
    }

    public void setPrice_six_months(String price_six_months) {
        this.price_six_months = price_six_months;
    }

    public String getPrice_whole_year() {
        return price_whole_year;
    }

    public void setPrice_whole_year(String price_whole_year) {
        this.price_whole_year = price_whole_year;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getSwitchX() {
        return switchX;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * monthData is a non-static inner class, so creating one with new needs an enclosing FreeBean
     * instance.
     */
    public class monthData{
        private String m6;
        private String m12;

        public String getM6() {
            return m6;
        }

        public void setM6(String m6) {
            this.m6 = m6;
        }

        public String getM12() {
            return m12;
        }

        public void setM12(String m12) {
            this.m12 = m12;
        }
    }

}
