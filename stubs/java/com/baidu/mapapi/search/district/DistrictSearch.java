// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.district.DistrictSearch: outlines from DistrictTable, delivered on the main looper.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetDistricSearchResultListener listener;
    private volatile boolean destroyed;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    // Posts NO_ERROR with the district's rings, or RESULT_NOT_FOUND for a name not in the table.
    public boolean searchDistrict(DistrictSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        List<List<LatLng>> rings = DistrictTable.outline(option.cityName);
        final DistrictResult result = rings == null
                ? new DistrictResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new DistrictResult(SearchResult.ERRORNO.NO_ERROR, rings);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetDistricSearchResultListener current = listener;
                if (!destroyed && current != null) {
                    current.onGetDistrictResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
