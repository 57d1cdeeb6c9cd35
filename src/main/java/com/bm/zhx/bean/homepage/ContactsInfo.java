package com.bm.zhx.bean.homepage;

import java.io.Serializable;

/**
 * A phone contact read from the address book: name, number and the first pinyin letter of the name.
 */
public class ContactsInfo implements Serializable {

    private String name;
    private String number;
    private String headerWord;

    public ContactsInfo(String name, String number, String headerWord) {
        this.name = name;
        this.number = number;
        this.headerWord = headerWord;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHeaderWord() {
        return headerWord;
    }

    public void setHeaderWord(String headerWord) {
        this.headerWord = headerWord;
    }
}
