/*
 * Holds a certification flag and a list of hospital entries, all as strings; each entry gives a
 * hospital, its code, department, technical title, address, three area ids and a default flag.
 * Only the nested HospitalsBean is Parcelable, so one entry can be put in a Bundle or Intent, but
 * the outer wrapper cannot be written to a Parcel itself. An entry is flattened by writeToParcel
 * and rebuilt by CREATOR through the Parcel constructor, which must read the fields in exactly the
 * order they were written.
 */
package com.bm.zhx.bean.leftmenu;

import android.os.Parcel;
import android.os.Parcelable;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

/**
 * @Function 描述功能 医院科室 职称Bean
 */
public class HospitalsAddressBean extends BaseBean {
    /**
     * Kept as a raw string; no value is checked or converted here.
     */
    private String is_certified;

    public String getIs_certified() {
        return is_certified;
    }

    public void setIs_certified(String is_certified) {
        this.is_certified = is_certified;
    }

    /**
     * Null until set; the getter returns the stored list itself, so changes made through it also
     * change this bean.
     */
    private List<HospitalsBean> hospitals;

    public List<HospitalsBean> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<HospitalsBean> hospitals) {
        this.hospitals = hospitals;
    }

    /**
     * Every field may be null, and Parcel.writeString followed by readString carries a null
     * through unchanged.
     */
    public static class HospitalsBean implements Parcelable {
        private String id;
        private String doctors_id;
        private String hospital;
        private String hospitals_code;
        private String provinces_area_id;
        private String cities_area_id;
        private String towns_area_id;
        private String department;
        private String technical;
        private String address;
        /**
         * Kept as a string; deciding what counts as the default entry is left to callers.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDoctors_id() {
            return doctors_id;
        }

        public void setDoctors_id(String doctors_id) {
            this.doctors_id = doctors_id;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        /**
         * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit
         * is not needed.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eleven string fields in declaration order, and the Parcel constructor reads
         * them back by position, so adding, removing or reordering a field here must be mirrored
         * there or every later field shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.doctors_id);
            dest.writeString(this.hospital);
            dest.writeString(this.hospitals_code);
            dest.writeString(this.provinces_area_id);
            dest.writeString(this.cities_area_id);
            dest.writeString(this.towns_area_id);
            dest.writeString(this.department);
            dest.writeString(this.technical);
            dest.writeString(this.address);
            dest.writeString(this.is_default);
        }

        /**
         * Empty constructor for building an entry field by field with the setters.
         */
        public HospitalsBean() {
        }

        /**
         * Rebuilds an entry with reads that match writeToParcel one for one; reading department
         * before towns_area_id, for example, would swap those two values.
         */
        protected HospitalsBean(Parcel in) {
            this.id = in.readString();
            this.doctors_id = in.readString();
            this.hospital = in.readString();
            this.hospitals_code = in.readString();
            this.provinces_area_id = in.readString();
            this.cities_area_id = in.readString();
            this.towns_area_id = in.readString();
            this.department = in.readString();
            this.technical = in.readString();
            this.address = in.readString();
            this.is_default = in.readString();
        }

        /**
         * Android looks up this static field by name when unparcelling, so it must stay public,
         * static, final and named CREATOR.
         */
        public static final Parcelable.Creator<HospitalsBean> CREATOR = new Parcelable.Creator<HospitalsBean>() {
            @Override
            public HospitalsBean createFromParcel(Parcel source) {
                return new HospitalsBean(source);
            }

            // Returns an array of nulls of the requested size, which the framework fills when
            // reading typed arrays.
            @Override
            public HospitalsBean[] newArray(int size) {
                return new HospitalsBean[size];
            }
        };
    }
}
