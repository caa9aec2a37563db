// Stand-in for the served AMap search SDK's com.amap.api.services.poisearch.PoiSearchV2 (with its
// Query and listener; com.amap.api:search): the served one asks AMap's server, which is out of
// reach here. This one finds a keyword's places in the query's city (the keyword, at a point
// computed from its name around the city centre, and its four gates; com.amap.standin.Places) and
// answers on the main looper. Only the members the app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.standin.Places;

import java.util.ArrayList;

/**
 * searchPOI builds every place found for the keyword and then cuts out the requested page;
 * searchPOIAsyn posts that same call to the main looper and hands its result, or its error code,
 * to the listener.
 */
public class PoiSearchV2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return eq(query, q.query) && eq(category, q.category) && eq(city, q.city) && pageNum == q.pageNum && pageSize == q.pageSize;
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(new Object[]{query, category, city, pageNum, pageSize});
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * The context is ignored; only the query given here is kept, and searchPOI reads it on each
     * call.
     */
    public PoiSearchV2(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Pages count from 1 (0 is taken as the first page too). */
    public PoiResultV2 searchPOI() throws AMapException {
        if (query == null || query.getQueryString() == null || query.getQueryString().trim().isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        String keyword = query.getQueryString().trim();
        ArrayList<PoiItemV2> all = new ArrayList<PoiItemV2>();
        String[] city = Places.cityIn(keyword, query.getCity());
        if (city != null) {
            // Only the keyword and the city choose the places; the query's category is stored but
            // plays no part here, whereas the served search filters by it.
            for (Object[] place : Places.named(keyword, city)) {
                String name = (String) place[0];
                double lat = (Double) place[1];
                double lng = (Double) place[2];
                PoiItemV2 item = new PoiItemV2(city[0] + "-" + Integer.toHexString(name.hashCode()), new LatLonPoint(lat, lng), name,
                        Places.address(lat, lng));
                item.setCityName(city[1]);
                item.setCityCode(city[0]);
                item.setAdCode(city[3]);
                item.setProvinceName(city[2]);
                all.add(item);
            }
        }
        int size = Math.max(1, query.getPageSize());
        int from = (Math.max(1, query.getPageNum()) - 1) * size;
        ArrayList<PoiItemV2> page = new ArrayList<PoiItemV2>();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return new PoiResultV2(query, page);
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onPoiSearched(searchPOI(), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onPoiSearched(null, e.getErrorCode());
                }
            }
        });
    }
}
