/*
 * Holds three lists of AddressData, for provinces, areas and hospitals, on top of whatever
 * BaseBean carries. Each AddressData is a flat record of String ids and a name. The snake_case
 * field names match the input keys when a field-name based JSON mapper such as Gson fills the
 * object, so renaming a field silently stops it being filled.
 */
package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class AddressBean extends BaseBean {


    /**
     * Each list stays null when its key is missing from the input, so callers must check for null
     * as well as for an empty list.
     */
    private List<AddressData> provinces;
    private List<AddressData> areas;
    private List<AddressData> hospitals;


    public List<AddressData> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<AddressData> provinces) {
        this.provinces = provinces;
    }

    public List<AddressData> getAreas() {
        return areas;
    }

    public void setAreas(List<AddressData> areas) {
        this.areas = areas;
    }

    public List<AddressData> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<AddressData> hospitals) {
        this.hospitals = hospitals;
    }

    /**
     * Static, so it can be created without an enclosing AddressBean, as reflection-based mappers
     * need.
     */
    public static class AddressData {

        private String area_id;
        private String name;
        private String id;
        private String hospitals_code;
        /**
         * The parent area ids are plain Strings with no link to the other lists here; match them
         * with equals, not ==.
         */
        private String provinces_area_id;
        private String cities_area_id;
        private String towns_area_id;


        public String getTowns_area_id() {
            return towns_area_id;
        }

        public void setTowns_area_id(String towns_area_id) {
            this.towns_area_id = towns_area_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
