/*
 * Describes a bank card response: a WeChat real name, a transfer authorization flag and a list of
 * CardsBean entries. Each card carries ids, bank code and name, card number, reserved phone,
 * activation state and two image fields. The outer bean and each card are both Parcelable, so the
 * whole structure can travel in an Intent or Bundle. writeToParcel writes the two strings and then
 * the card list, and the Parcel constructor reads them back in that same order, handing each card
 * to CardsBean.CREATOR, so those two methods must change together.
 */
package com.bm.zhx.bean.leftmenu.income.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

/**
 * Implements Parcelable itself, unlike HospitalsAddressBean, so the card list is carried along
 * when the bean is parcelled.
 */
public class BankCardBean extends BaseBean implements Parcelable {

    /**
     * 微信真实姓名
     */
    private String wechat_real_name;
    /**
     * 是否授权转账
     */
    private String transfer_authorized;

    public String getWechat_real_name() {
        return wechat_real_name;
    }

    public void setWechat_real_name(String wechat_real_name) {
        this.wechat_real_name = wechat_real_name;
    }

    public String getTransfer_authorized() {
        return transfer_authorized;
    }

    public void setTransfer_authorized(String transfer_authorized) {
        this.transfer_authorized = transfer_authorized;
    }

    /**
     * Declared after the accessors above, yet in the parcel it is always written and read last,
     * after the two strings.
     */
    private List<CardsBean> cards;

    public List<CardsBean> getCards() {
        return cards;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    /**
     * One card entry; any field may be null and stays null through parcelling.
     */
    public static class CardsBean implements Parcelable {
        /**
         * bank_card_id : 银行卡ID
         * bank_code : 银行编码
         * bank_name : 银行名称
         * card_number : 银行卡号
         * phone : 银行预留手机号
         * activation : 激活状态
         */
        private String team_bank_card_id;
        /**
         * The block above team_bank_card_id gives the meaning of this field and of the five fields
         * after it.
         */
        private String bank_card_id;
        private String bank_code;
        private String bank_name;
        private String card_number;
        private String phone;
        private String activation;
        /**
         * 银行logo小图标
         */
        private String icon;
        /**
         * 银行logo背景大图标
         */
        private String background;

        public String getTeam_bank_card_id() {
            return team_bank_card_id;
        }

        public void setTeam_bank_card_id(String team_bank_card_id) {
            this.team_bank_card_id = team_bank_card_id;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBank_card_id() {
            return bank_card_id;
        }

        public void setBank_card_id(String bank_card_id) {
            this.bank_card_id = bank_card_id;
        }

        public String getBank_code() {
            return bank_code;
        }

        public void setBank_code(String bank_code) {
            this.bank_code = bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getActivation() {
            return activation;
        }

        public void setActivation(String activation) {
            this.activation = activation;
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine strings in field declaration order, starting with team_bank_card_id and
         * ending with icon and background; the getters are listed in a different order, and the
         * Parcel constructor must follow this write order, not the getter order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.team_bank_card_id);
            dest.writeString(this.bank_card_id);
            dest.writeString(this.bank_code);
            dest.writeString(this.bank_name);
            dest.writeString(this.card_number);
            dest.writeString(this.phone);
            dest.writeString(this.activation);
            dest.writeString(this.icon);
            dest.writeString(this.background);
        }

        /**
         * Empty constructor for filling a card through the setters.
         */
        public CardsBean() {
        }

        /**
         * Reads the nine strings back by position; reading icon before activation, for example,
         * would put the activation value into icon and shift every value after it.
         */
        protected CardsBean(Parcel in) {
            this.team_bank_card_id = in.readString();
            this.bank_card_id = in.readString();
            this.bank_code = in.readString();
            this.bank_name = in.readString();
            this.card_number = in.readString();
            this.phone = in.readString();
            this.activation = in.readString();
            this.icon = in.readString();
            this.background = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer bean to rebuild each card, so it must stay
         * public, static, final and named CREATOR.
         */
        public static final Parcelable.Creator<CardsBean> CREATOR = new Parcelable.Creator<CardsBean>() {
            @Override
            public CardsBean createFromParcel(Parcel source) {
                return new CardsBean(source);
            }

            @Override
            public CardsBean[] newArray(int size) {
                return new CardsBean[size];
            }
        };
    }

    /**
     * Returns 0 because neither the strings nor the card list contain file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList stores the list size and then each card through CardsBean.writeToParcel; a
     * null list is written as -1, which createTypedArrayList reads back as null, while an empty
     * list comes back empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wechat_real_name);
        dest.writeString(this.transfer_authorized);
        dest.writeTypedList(this.cards);
    }

    /**
     * Empty constructor for filling the bean through the setters.
     */
    public BankCardBean() {
    }

    /**
     * Reads the two strings first and then the cards, matching writeToParcel; createTypedArrayList
     * rebuilds each card through CardsBean.CREATOR into a new ArrayList.
     */
    protected BankCardBean(Parcel in) {
        this.wechat_real_name = in.readString();
        this.transfer_authorized = in.readString();
        this.cards = in.createTypedArrayList(CardsBean.CREATOR);
    }

    /**
     * Android needs this public static final CREATOR to unparcel a BankCardBean, for example when
     * it is read back from an Intent extra.
     */
    public static final Parcelable.Creator<BankCardBean> CREATOR = new Parcelable.Creator<BankCardBean>() {
        @Override
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        @Override
        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
