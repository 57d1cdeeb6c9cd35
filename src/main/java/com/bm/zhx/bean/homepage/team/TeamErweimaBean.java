package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.BaseBean;

/**
 * A team's name and the address of its QR card.
 */
public class TeamErweimaBean extends BaseBean {

    private String title;
    private String qr_card;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQr_card() {
        return qr_card;
    }

    public void setQr_card(String qr_card) {
        this.qr_card = qr_card;
    }
}
