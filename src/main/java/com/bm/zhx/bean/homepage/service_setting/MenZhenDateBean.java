/*
 * Holds an int count and a list of MenZhenDateData entries, each a weekly slot with an id, count,
 * week day, week time, status, hospital id, hospital name and note. Only the entries implement
 * Parcelable, so single entries or lists of them can be put into a Parcel or Bundle while the
 * outer bean cannot. Entries start with every string empty except appoint_set_status, which is
 * "2".
 */
package com.bm.zhx.bean.homepage.service_setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MenZhenDateBean extends BaseBean {

    /**
     * An int here, while each entry's count is a String.
     */
    private int count;

    private List<MenZhenDateData> set;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MenZhenDateData> getSet() {
        return set;
    }

    public void setSet(List<MenZhenDateData> set) {
        this.set = set;
    }

    public static class MenZhenDateData implements Parcelable {
        private String id = "";
        private String count = "";
        private String week_day = "";
        private String week_time = "";
        /**
         * A fresh entry starts at "2" rather than empty; a Parcel round trip replaces it with
         * whatever was written.
         */
        private String appoint_set_status = "2";

        private String hospitals_id = "";
        private String hospital = "";//门诊医院
        private String note = "";

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getHospitals_id() {
            return hospitals_id;
        }

        public void setHospitals_id(String hospitals_id) {
            this.hospitals_id = hospitals_id;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public MenZhenDateData() {
        }

        /**
         * Leaves every other field at its default; for example new MenZhenDateData("a", "b") gives
         * id "", count "", hospital "" and appoint_set_status "2".
         */
        public MenZhenDateData(String week_day, String week_time) {
            this.week_day = week_day;
            this.week_time = week_time;

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getWeek_day() {
            return week_day;
        }

        public void setWeek_day(String week_day) {
            this.week_day = week_day;
        }

        public String getWeek_time() {
            return week_time;
        }

        public void setWeek_time(String week_time) {
            this.week_time = week_time;
        }

        public String getAppoint_set_status() {
            return appoint_set_status;
        }

        public void setAppoint_set_status(String appoint_set_status) {
            this.appoint_set_status = appoint_set_status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.count);
            dest.writeString(this.week_day);
            dest.writeString(this.week_time);
            dest.writeString(this.appoint_set_status);
            dest.writeString(this.hospitals_id);
            dest.writeString(this.hospital);
            dest.writeString(this.note);
        }

        /**
         * Each readString replaces the field default, so a null written from a null field comes
         * back as null rather than empty.
         */
        protected MenZhenDateData(Parcel in) {
            this.id = in.readString();
            this.count = in.readString();
            this.week_day = in.readString();
            this.week_time = in.readString();
            this.appoint_set_status = in.readString();
            this.hospitals_id = in.readString();
            this.hospital = in.readString();
            this.note = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild entries from a Parcel,
         * including arrays through newArray.
         */
        public static final Creator<MenZhenDateData> CREATOR = new Creator<MenZhenDateData>() {
            @Override
            public MenZhenDateData createFromParcel(Parcel source) {
                return new MenZhenDateData(source);
            }

            @Override
            public MenZhenDateData[] newArray(int size) {
                return new MenZhenDateData[size];
            }
        };
    }


}
