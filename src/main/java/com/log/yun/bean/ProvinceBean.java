/*
 * Maps one province object of the area JSON. getCity returns null when the "city" key is absent,
 * since the field has no initializer.
 */
package com.log.yun.bean;

import java.util.List;

/**
 * A province of assets/area.json: [{"name": "...", "city": [{"name": "..."}, ...]}, ...].
 */
public class ProvinceBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
