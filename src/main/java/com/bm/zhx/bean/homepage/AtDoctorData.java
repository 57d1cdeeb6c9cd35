/*
 * Holds five text fields for a doctor entry and lets Android carry it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order, so the two must always be changed together.
 * CREATOR is the static hook Android's Parcel machinery looks up to rebuild single instances and
 * arrays.
 */
package com.bm.zhx.bean.homepage;

import android.os.Parcel;
import android.os.Parcelable;

public class AtDoctorData implements Parcelable {
    private String account;
    private String hx_account;
    private String face;
    private String name;
    private String charter;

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

    public String getCharter() {
        return charter;
    }

    public void setCharter(String charter) {
        this.charter = charter;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors or other special
        // objects in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is account, hx_account, face, name, charter and must match the reading
        // constructor; Parcel.writeString accepts null, so an unset field comes back as null.
        dest.writeString(this.account);
        dest.writeString(this.hx_account);
        dest.writeString(this.face);
        dest.writeString(this.name);
        dest.writeString(this.charter);
    }

    public AtDoctorData() {
    }

    /**
     * Reads each string in the order writeToParcel wrote them; swapping two reads would silently
     * put, for example, the face value into hx_account.
     */
    protected AtDoctorData(Parcel in) {
        this.account = in.readString();
        this.hx_account = in.readString();
        this.face = in.readString();
        this.name = in.readString();
        this.charter = in.readString();
    }

    /**
     * Must stay public, static, final and named CREATOR, since Android finds it by that name when
     * unparcelling.
     */
    public static final Creator<AtDoctorData> CREATOR = new Creator<AtDoctorData>() {
        @Override
        public AtDoctorData createFromParcel(Parcel source) {
            return new AtDoctorData(source);
        }

        @Override
        public AtDoctorData[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new AtDoctorData[size];
        }
    };
}
