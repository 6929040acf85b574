// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (keyword search of
// places, answered by the vendor's server). This replacement searches the dozen places listed
// below, in Shanghai and Beijing: a place matches when the keyword is in its name, address or type
// and it lies in the query's city (name, city code or adcode; "" is the whole country). Answers
// come a page at a time (pages count from 0) through the listener on the main thread, with rCode 0.
// When nothing matches in the city but places elsewhere do, the answer lists those cities.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int SUCCESS = 0;

    /** name, address, latitude, longitude, province, city, district, city code, city adcode, type */
    private static final String[][] PLACES = {
            {"人民广场", "人民大道", "31.2317", "121.4751", "上海市", "上海市", "黄浦区", "021", "310000", "风景名胜"},
            {"外滩", "中山东一路", "31.2400", "121.4905", "上海市", "上海市", "黄浦区", "021", "310000", "风景名胜"},
            {"南京东路步行街", "南京东路", "31.2385", "121.4810", "上海市", "上海市", "黄浦区", "021", "310000", "购物服务"},
            {"上海火车站", "秣陵路303号", "31.2498", "121.4560", "上海市", "上海市", "静安区", "021", "310000", "交通设施服务"},
            {"静安寺", "南京西路1686号", "31.2235", "121.4454", "上海市", "上海市", "静安区", "021", "310000", "风景名胜"},
            {"新天地充电站", "马当路", "31.2195", "121.4746", "上海市", "上海市", "黄浦区", "021", "310000", "汽车服务;充电站"},
            {"徐家汇充电站", "虹桥路", "31.1950", "121.4370", "上海市", "上海市", "徐汇区", "021", "310000", "汽车服务;充电站"},
            {"天安门广场", "东长安街", "39.9031", "116.3975", "北京市", "北京市", "东城区", "010", "110000", "风景名胜"},
            {"王府井步行街", "王府井大街", "39.9140", "116.4105", "北京市", "北京市", "东城区", "010", "110000", "购物服务"},
            {"北京站", "毛家湾胡同甲13号", "39.9029", "116.4270", "北京市", "北京市", "东城区", "010", "110000", "交通设施服务"},
            {"西单充电站", "西单北大街", "39.9105", "116.3740", "北京市", "北京市", "西城区", "010", "110000", "汽车服务;充电站"},
            {"国贸充电站", "建国门外大街1号", "39.9088", "116.4590", "北京市", "北京市", "朝阳区", "010", "110000", "汽车服务;充电站"},
    };

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type.trim();
            this.city = city == null ? "" : city.trim();
        }

        Query(Query other) {
            this(other.keyword, other.type, other.city);
            pageSize = other.pageSize;
            pageNum = other.pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return keyword.equals(q.keyword) && type.equals(q.type) && city.equals(q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return ((keyword.hashCode() * 31 + type.hashCode()) * 31 + city.hashCode()) * 31 + pageSize * 1009 + pageNum;
        }

        boolean matches(String[] place) {
            if (keyword.isEmpty() && type.isEmpty()) {
                return false;
            }
            return (place[0].contains(keyword) || place[1].contains(keyword) || place[9].contains(keyword))
                    && place[9].contains(type);
        }

        boolean inCity(String[] place) {
            return city.isEmpty() || city.equals(place[5]) || city.equals(place[7]) || city.equals(place[8])
                    || place[5].equals(city + "市");
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches with the query as it is now; the listener hears the answer on the main thread. */
    public void searchPOIAsyn() {
        final PoiResult result = search(new Query(query));
        final OnPoiSearchListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query q) {
        List<String[]> found = new ArrayList<String[]>();
        Map<String, SuggestionCity> elsewhere = new LinkedHashMap<String, SuggestionCity>();
        for (String[] place : PLACES) {
            if (q.matches(place)) {
                if (q.inCity(place)) {
                    found.add(place);
                } else if (!elsewhere.containsKey(place[5])) {
                    elsewhere.put(place[5], new SuggestionCity(place[5], place[7], place[8]));
                }
            }
        }
        List<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = q.pageNum * q.pageSize; i < found.size() && i < (q.pageNum + 1) * q.pageSize; i++) {
            String[] p = found.get(i);
            page.add(new PoiItem(p[0], p[1], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])), p[4], p[5], p[6]));
        }
        List<SuggestionCity> suggestions = found.isEmpty()
                ? new ArrayList<SuggestionCity>(elsewhere.values()) : new ArrayList<SuggestionCity>();
        return new PoiResult(q, page, suggestions, (found.size() + q.pageSize - 1) / q.pageSize);
    }
}
