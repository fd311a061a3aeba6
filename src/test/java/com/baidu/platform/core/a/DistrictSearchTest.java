package com.baidu.platform.core.a;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.sellelor.calendarsdk.CalendarTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** District search (d and e): a district not found is searched again by its city, keeping the city's code. */
@RunWith(RobolectricTestRunner.class)
public class DistrictSearchTest {

    @After
    public void tearDown() {
        // Districts are kept in static state, so they are cleared to stop tests from seeing each
        // other's entries.
        DistrictSearch.clearDistricts();
    }

    private DistrictResult search(String city, String district) {
        final AtomicReference<DistrictResult> result = new AtomicReference<DistrictResult>();
        DistrictSearch search = DistrictSearch.newInstance();
        search.setOnDistrictSearchListener(result::set);
        search.searchDistrict(new DistrictSearchOption().cityName(city).districtName(district));
        // The listener is called asynchronously, so the test polls until a result is set.
        CalendarTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void unknownDistrictFallsBackToItsCity() {
        // A null district is the city's own entry, which is what a missing district falls back to.
        DistrictSearch.addDistrict("Hangzhou", null, 179, new LatLng(30.27, 120.15));
        DistrictSearch.addDistrict("Hangzhou", "Xihu", 179, new LatLng(30.26, 120.13));

        DistrictResult found = search("Hangzhou", "Xihu");
        assertEquals(SearchResult.ERRORNO.NO_ERROR, found.error);
        assertEquals(30.26, found.getCenterPt().latitude, 1e-9);

        DistrictResult fallback = search("Hangzhou", "Nowhere");
        assertEquals(SearchResult.ERRORNO.NO_ERROR, fallback.error);
        // The fallback keeps the city's code 179 and the city's centre (30.27), not Xihu's
        // (30.26).
        assertEquals(179, fallback.getCityCode());
        assertEquals(30.27, fallback.getCenterPt().latitude, 1e-9);

        // When the city is unknown too, there is nothing to fall back to.
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, search("Atlantis", "Harbour").error);
    }
}
