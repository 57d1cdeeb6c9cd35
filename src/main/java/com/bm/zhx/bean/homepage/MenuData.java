/*
 * Describes one tile of a menu: a drawable resource id and a label fixed by the constructor, plus
 * two badge flags set afterwards.
 */
package com.bm.zhx.bean.homepage;

/**
 * A menu entry: icon resource, name, and the two badge flags (stateKaiTong 1 = not activated,
 * stateChuLi 1 = items waiting).
 */
public class MenuData {

    /**
     * An int resource id, not an image address, so it is passed to the resource loaders directly.
     */
    private int picResource;
    private String name;
    /**
     * Starts at 0 from the constructor, so a new entry does not read as not activated until it is
     * set to 1.
     */
    private int stateKaiTong;
    /**
     * Also starts at 0, meaning no waiting items until set.
     */
    private int stateChuLi;

    public MenuData(int picResource, String name) {
        this.picResource = picResource;
        this.name = name;
    }

    public int getPicResource() {
        return picResource;
    }

    public void setPicResource(int picResource) {
        this.picResource = picResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStateKaiTong() {
        return stateKaiTong;
    }

    public void setStateKaiTong(int stateKaiTong) {
        this.stateKaiTong = stateKaiTong;
    }

    public int getStateChuLi() {
        return stateChuLi;
    }

    public void setStateChuLi(int stateChuLi) {
        this.stateChuLi = stateChuLi;
    }
}
