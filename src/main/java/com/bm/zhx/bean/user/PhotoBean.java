package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;

/**
 * 上传头像、证件照的返回数据。Both paths come without the host.
 */
public class PhotoBean extends BaseBean {

    private String face;
    private String certifyImg;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getCertifyImg() {
        return certifyImg;
    }

    public void setCertifyImg(String certifyImg) {
        this.certifyImg = certifyImg;
    }
}
