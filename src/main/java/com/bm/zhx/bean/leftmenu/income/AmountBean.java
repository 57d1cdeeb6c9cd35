/*
 * Carries four income figures as strings: total income, unsettled, settled and transfer amounts.
 * It has plain getters and setters, so any sum, comparison or formatting needs the caller to parse
 * the text first.
 */
package com.bm.zhx.bean.leftmenu.income;

import com.bm.zhx.bean.BaseBean;

/**
 * @Function 总金额（总收入，未结算 已结算金额，转账金额）
 */
public class AmountBean extends BaseBean {

    /**
     * 总收入
     */
    private String total_amount;
    /**
     * 未结算金额
     */
    private String unsettled_amount;
    /**
     * 已结算金额
     */
    private String settled_amount;
    /**
     * 转账金额
     */
    private String transfer_amount;

    /**
     * Returns the text as stored, or null if it was never set; no numeric check is made.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getUnsettled_amount() {
        return unsettled_amount;
    }

    public void setUnsettled_amount(String unsettled_amount) {
        this.unsettled_amount = unsettled_amount;
    }

    public String getSettled_amount() {
        return settled_amount;
    }

    public void setSettled_amount(String settled_amount) {
        this.settled_amount = settled_amount;
    }

    public String getTransfer_amount() {
        return transfer_amount;
    }

    public void setTransfer_amount(String transfer_amount) {
        this.transfer_amount = transfer_amount;
    }
}
