/*
 * Holds a list of banks. Each BanksData carries a display name, a code and an icon address as
 * Strings. The list starts empty and is returned without copying.
 */
package com.bm.zhx.bean.leftmenu.income.bankcard;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks a card can be added for.
 */
public class BankBean extends BaseBean {

    private List<BanksData> banks = new ArrayList<BanksData>();

    public List<BanksData> getBanks() {
        return banks;
    }

    public void setBanks(List<BanksData> banks) {
        this.banks = banks;
    }

    /**
     * One bank: its name, bank code and icon address.
     */
    public static class BanksData {
        private String name;
        /**
         * Returned as given, with no check that it is non-empty or unique across the list, so
         * duplicates pass through.
         */
        private String code;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
