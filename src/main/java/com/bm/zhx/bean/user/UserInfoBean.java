/*
 * Models a user-info reply: an unread-message count and tag, one profile record (InfoBean) and a
 * list of message summaries (MessageBean). The nested classes are plain holders with getters and
 * setters and no logic. A JSON mapper fills them by field name, which is why the snake_case names
 * stay as they are and why the Java keyword key abstract goes through Gson's SerializedName.
 * Anything missing from the input keeps the Java default, null for objects and lists and 0 for
 * ints, so readers of this object must handle both.
 */
package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoBean extends BaseBean{

    /**
     * An int, so a missing key and a real zero both read as 0; nothing here can tell them apart.
     */
    private int messageUnreadNum;
    /**
     * Kept separately from messageUnreadNum and never derived from it; if one is set by hand, the
     * other does not follow.
     */
    private String messageUnreadTag;
    /**
     * Null until set or filled from input; getInfo() hands back this same object, so changes made
     * through it are seen by every holder of this bean.
     */
    private InfoBean info;
    /**
     * The setter stores the caller's list reference as is, so later changes to that list show up
     * here; missing input leaves it null rather than empty.
     */
    private List<MessageBean> messages;

    public String getMessageUnreadTag() {
        return messageUnreadTag;
    }

    public void setMessageUnreadTag(String messageUnreadTag) {
        this.messageUnreadTag = messageUnreadTag;
    }

    public int getMessageUnreadNum() {
        return messageUnreadNum;
    }

    public void setMessageUnreadNum(int messageUnreadNum) {
        this.messageUnreadNum = messageUnreadNum;
    }

    public List<MessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }


    /**
     * One conversation summary; static so it can be built without an outer UserInfoBean, as
     * reflection-based mappers require.
     */
    public static class MessageBean {

        /**
         * Held as an int, not a boolean, so tests must compare numbers; a missing key reads as 0.
         */
        private int is_at_me;
        private String team_id;
        private String from;
        private String account;
        /**
         * name and headimg are stored exactly as received; no text or URL checks are made here.
         */
        private String name;
        private String headimg;
        private String text;
        /**
         * Per-message count, independent of the outer messageUnreadNum; nothing here sums one into
         * the other.
         */
        private int unread_num;
        /**
         * Kept as text and never parsed here; sorting on the String compares characters, so "9"
         * orders after "10", and numeric order needs a parse first.
         */
        private String timestamp;

        public int getIs_at_me() {
            return is_at_me;
        }

        public void setIs_at_me(int is_at_me) {
            this.is_at_me = is_at_me;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Profile record in which most fields are Strings even where they look like flags or counts,
     * so checks must use equals on the exact text received, and null means the key was missing.
     */
    public static class InfoBean {
        private String id;
        private String phone;
        private String unionid;
        private String account;
        private String hx_account;
        private String created;
        private String face;
        private String name;
        private String sex;
        private String hospital;
        private String hospitals_code;
        private String address;
        /**
         * Same names and String type as the area ids in AddressBean.AddressData, so a profile's
         * area can be matched to an address list entry with equals.
         */
        private String provinces_area_id;
        private String cities_area_id;
        private String towns_area_id;
        private String department;
        private String technical;
        private String skill;
        /**
         * The certification and switch fields from here on are Strings, not booleans, so a
         * non-null value alone does not tell whether a flag is on.
         */
        private String is_certified;
        private String review_switch;
        private String appoint_switch;
        private String chat_switch;
        private String chat_m6_switch;
        private String chat_m12_switch;
        private String call_switch;
        private String family_switch;
        private String free_switch;
        private String long_free_switch;
        private String certify;
        /**
         * abstract is a Java keyword and can't name a field, so the field is abstractX and the
         * annotation maps the key abstract onto it; keep the annotation value if the field is
         * renamed.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String hope;
        private String notice;
        private String wechat_real_name;
        private String version;

        private String banner_color;
        private String wx_title;
        private String hm_title;
        private String sub_title;

        /**
         * The one camelCase key in this class: the input must spell it isRegister exactly, and as
         * an int it reads 0 when missing.
         */
        private int isRegister;
        private String openid;
        /**
         * Held alongside the single hospital and hospitals_code Strings; the three are stored
         * independently and nothing keeps them consistent.
         */
        private List<HospitalsBean> hospitals;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getChat_m6_switch() {
            return chat_m6_switch;
        }

        public void setChat_m6_switch(String chat_m6_switch) {
            this.chat_m6_switch = chat_m6_switch;
        }

        public String getChat_m12_switch() {
            return chat_m12_switch;
        }

        public void setChat_m12_switch(String chat_m12_switch) {
            this.chat_m12_switch = chat_m12_switch;
        }

        public String getCall_switch() {
            return call_switch;
        }

        public void setCall_switch(String call_switch) {
            this.call_switch = call_switch;
        }

        public String getLong_free_switch() {
            return long_free_switch;
        }

        public void setLong_free_switch(String long_free_switch) {
            this.long_free_switch = long_free_switch;
        }

        public String getCertify() {
            return certify;
        }

        public void setCertify(String certify) {
            this.certify = certify;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getHx_account() {
            return hx_account;
        }

        public void setHx_account(String hx_account) {
            this.hx_account = hx_account;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getHospitals_code() {
            return hospitals_code;
        }

        public void setHospitals_code(String hospitals_code) {
            this.hospitals_code = hospitals_code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProvinces_area_id() {
            return provinces_area_id;
        }

        public void setProvinces_area_id(String provinces_area_id) {
            this.provinces_area_id = provinces_area_id;
        }

        public String getCities_area_id() {
            return cities_area_id;
        }

        public void setCities_area_id(String cities_area_id) {
            this.cities_area_id = cities_area_id;
        }

        public String getTowns_area_id() {
            return towns_area_id;
        }

        public void setTowns_area_id(String towns_area_id) {
            this.towns_area_id = towns_area_id;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getTechnical() {
            return technical;
        }

        public void setTechnical(String technical) {
            this.technical = technical;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        /**
         * Getter and setter use the Java-side name abstractX; only the serialized key is abstract.
         */
        public String getAbstractX() {
            return abstractX;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public String getHope() {
            return hope;
        }

        public void setHope(String hope) {
            this.hope = hope;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getIs_certified() {
            return is_certified;
        }

        public void setIs_certified(String is_certified) {
            this.is_certified = is_certified;
        }

        public String getWechat_real_name() {
            return wechat_real_name;
        }

        public void setWechat_real_name(String wechat_real_name) {
            this.wechat_real_name = wechat_real_name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBanner_color() {
            return banner_color;
        }

        public void setBanner_color(String banner_color) {
            this.banner_color = banner_color;
        }

        public String getWx_title() {
            return wx_title;
        }

        public void setWx_title(String wx_title) {
            this.wx_title = wx_title;
        }

        public String getHm_title() {
            return hm_title;
        }

        public void setHm_title(String hm_title) {
            this.hm_title = hm_title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public int getIsRegister() {
            return isRegister;
        }

        public void setIsRegister(int isRegister) {
            this.isRegister = isRegister;
        }

        public String getReview_switch() {
            return review_switch;
        }

        public void setReview_switch(String review_switch) {
            this.review_switch = review_switch;
        }

        public String getAppoint_switch() {
            return appoint_switch;
        }

        public void setAppoint_switch(String appoint_switch) {
            this.appoint_switch = appoint_switch;
        }

        public String getChat_switch() {
            return chat_switch;
        }

        public void setChat_switch(String chat_switch) {
            this.chat_switch = chat_switch;
        }

        public String getFamily_switch() {
            return family_switch;
        }

        public void setFamily_switch(String family_switch) {
            this.family_switch = family_switch;
        }

        public String getFree_switch() {
            return free_switch;
        }

        public void setFree_switch(String free_switch) {
            this.free_switch = free_switch;
        }

        /**
         * Returns the held list itself, not a copy, and may return null.
         */
        public List<HospitalsBean> getHospitals() {
            return hospitals;
        }

        public void setHospitals(List<HospitalsBean> hospitals) {
            this.hospitals = hospitals;
        }

        /**
         * Static inside InfoBean so it can be created on its own; each entry wraps a single
         * hospital String.
         */
        public static class HospitalsBean {
            private String hospital;

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }
        }
    }
}
