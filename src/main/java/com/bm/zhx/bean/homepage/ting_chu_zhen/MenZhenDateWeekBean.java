/*
 * Holds a list of TemporariesBean entries, each a dated slot with id, date, time, day, closed
 * flag, hospital id and name, count and note, all as strings, plus an int showState that starts at
 * 1. Entries implement Parcelable so one entry, or a list of them, can travel in a Parcel or
 * Bundle; the outer bean does not. The same nested layout is declared again in
 * MenZhenDateWeekDetailsBean as a separate type.
 */
package com.bm.zhx.bean.homepage.ting_chu_zhen;

import android.os.Parcel;
import android.os.Parcelable;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MenZhenDateWeekBean extends BaseBean{

    private List<TemporariesBean> temporaries;
    public List<TemporariesBean> getTemporaries() {
        return temporaries;
    }

    public void setTemporaries(List<TemporariesBean> temporaries) {
        this.temporaries = temporaries;
    }

    public static class TemporariesBean implements Parcelable {

        /**
         * Only field with a non-null default; a fresh entry reads 1, and setShowState(0) followed
         * by a Parcel round trip still reads 0.
         */
        private int showState = 1; //是否显示，1：是
        private String id;
        private String appoint_date;
        private String appoint_time;
        private String appoint_day;

        private String hospitals_id;
        private String hospital;//门诊医院
        private String appoint_count;
        private String appoint_note;
        /**
         * Held as a String here, while the list bean in MenZhenBean holds is_closed as an int.
         */
        private String is_closed;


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

        public String getAppoint_count() {
            return appoint_count;
        }

        public void setAppoint_count(String appoint_count) {
            this.appoint_count = appoint_count;
        }

        public String getAppoint_note() {
            return appoint_note;
        }

        public void setAppoint_note(String appoint_note) {
            this.appoint_note = appoint_note;
        }

        /**
         * Leaves every string null and showState at 1.
         */
        public TemporariesBean() {
        }

        public int getShowState() {
            return showState;
        }

        public void setShowState(int showState) {
            this.showState = showState;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppoint_date() {
            return appoint_date;
        }

        public void setAppoint_date(String appoint_date) {
            this.appoint_date = appoint_date;
        }

        public String getAppoint_time() {
            return appoint_time;
        }

        public void setAppoint_time(String appoint_time) {
            this.appoint_time = appoint_time;
        }

        public String getAppoint_day() {
            return appoint_day;
        }

        public void setAppoint_day(String appoint_day) {
            this.appoint_day = appoint_day;
        }

        public String getIs_closed() {
            return is_closed;
        }

        public void setIs_closed(String is_closed) {
            this.is_closed = is_closed;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.appoint_date);
            dest.writeString(this.appoint_time);
            dest.writeString(this.appoint_day);
            dest.writeString(this.is_closed);
            // showState is the one int in the stream; reading it with readString, or moving it
            // without matching the reader, misaligns every later field.
            dest.writeInt(this.showState);
            dest.writeString(this.hospitals_id);
            dest.writeString(this.hospital);
            dest.writeString(this.appoint_count);
            dest.writeString(this.appoint_note);
        }

        /**
         * Reads back in exactly the writer's order; each string may come back null if it was null
         * when written.
         */
        protected TemporariesBean(Parcel in) {
            this.id = in.readString();
            this.appoint_date = in.readString();
            this.appoint_time = in.readString();
            this.appoint_day = in.readString();
            this.is_closed = in.readString();
            this.showState = in.readInt();
            this.hospitals_id = in.readString();
            this.hospital = in.readString();
            this.appoint_count = in.readString();
            this.appoint_note = in.readString();
        }

        /**
         * Android requires this public static CREATOR to rebuild entries from a Parcel and to size
         * arrays for typed lists.
         */
        public static final Creator<TemporariesBean> CREATOR = new Creator<TemporariesBean>() {
            @Override
            public TemporariesBean createFromParcel(Parcel source) {
                return new TemporariesBean(source);
            }

            @Override
            public TemporariesBean[] newArray(int size) {
                return new TemporariesBean[size];
            }
        };
    }
}
