// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.district.DistrictSearchOption: the district to look up.
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {
    String cityName;

    public DistrictSearchOption() {
    }

    public DistrictSearchOption cityName(String cityName) {
        this.cityName = cityName;
        return this;
    }
}
