/*
 * Response holding inquiryData, which groups a description, drug text, a created time and two
 * lists of image strings. All fields are private and reached only through getters and setters. The
 * lists are handed out and stored by reference, with no defaults.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class ZhenQianMiaoShuBean extends BaseBean {
    /**
     * Null until setInquiryData is called, so callers check it before reading the nested fields.
     */
    private InquiryDataBean inquiryData;

    public InquiryDataBean getInquiryData() {
        return inquiryData;
    }

    public void setInquiryData(InquiryDataBean inquiryData) {
        this.inquiryData = inquiryData;
    }

    public static class InquiryDataBean {

        private String ill_desc;   //疾病描述
        private String drug_desc;    //用药
        private String created;     //创建时间
        /**
         * Both image lists stay null until set, since no empty list is created here.
         */
        private List<String> ill_imgs;  //疾病图片
        private List<String> drug_imgs; //药品图片

        public String getIll_desc() {
            return ill_desc;
        }

        public void setIll_desc(String ill_desc) {
            this.ill_desc = ill_desc;
        }

        public String getDrug_desc() {
            return drug_desc;
        }

        public void setDrug_desc(String drug_desc) {
            this.drug_desc = drug_desc;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * Returns the stored list itself, so changes a caller makes show up in this bean.
         */
        public List<String> getIll_imgs() {
            return ill_imgs;
        }

        /**
         * Stores the given list without copying, so later changes to it by the caller are
         * reflected here.
         */
        public void setIll_imgs(List<String> ill_imgs) {
            this.ill_imgs = ill_imgs;
        }

        public List<String> getDrug_imgs() {
            return drug_imgs;
        }

        public void setDrug_imgs(List<String> drug_imgs) {
            this.drug_imgs = drug_imgs;
        }
    }
}
