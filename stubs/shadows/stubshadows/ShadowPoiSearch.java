// Robolectric shadow for AMap's POI search (com.amap.api:search, served), which asks AMap's servers. The places
// there are handed in with addPlace; searchPOIAsyn searches them as the service does: the places within the bound's
// range of its centre, of the query's type (a type code starting with the query's), whose name or address holds the
// keyword (any, when empty), nearest first, one page (from 1) of the query's size, reported on the main looper
// with code 1000.
package stubshadows;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(PoiSearch.class)
public class ShadowPoiSearch {
    private static final List<PoiItem> places = new ArrayList<>();
    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    /** A place AMap knows (its type code, province, city and district set on it). */
    public static void addPlace(PoiItem place) {
        places.add(place);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query q) {
        query = q;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound b) {
        bound = b;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
        listener = l;
    }

    @Implementation
    protected void searchPOIAsyn() {
        final PoiResult result = search();
        final PoiSearch.OnPoiSearchListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    private PoiResult search() {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString();
        String type = query.getCategory() == null ? "" : query.getCategory();
        final List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : places) {
            if (!TextUtils.isEmpty(type) && (p.getTypeCode() == null || !p.getTypeCode().startsWith(type))) continue;
            if (!keyword.isEmpty() && !p.getTitle().contains(keyword) && (p.getSnippet() == null || !p.getSnippet().contains(keyword))) continue;
            if (bound != null && distance(bound.getCenter(), p.getLatLonPoint()) > bound.getRange()) continue;
            found.add(p);
        }
        if (bound != null) found.sort(Comparator.comparingDouble(p -> distance(bound.getCenter(), p.getLatLonPoint())));
        int size = query.getPageSize();
        int from = Math.max(0, (query.getPageNum() - 1) * size);
        ArrayList<PoiItem> page = new ArrayList<>(from >= found.size() ? Collections.<PoiItem>emptyList()
                : found.subList(from, Math.min(found.size(), from + size)));
        return PoiResult.createPagedResult(query, bound, null, null, size, found.size(), page);
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] out = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), out);
        return out[0];
    }
}
