package obnelin.neu.zoobiionline.mvp.bean;

import java.util.List;

/**
 * One province of assets/province.json:
 * {"name": "...", "city": [{"name": "...", "area": ["...", ...]}, ...]}.
 */
public class JsonBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * One city of the province; its district list ("area") is not read.
     */
    public static class CityBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
