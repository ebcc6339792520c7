// Stand-in written for this project for the map provider's place (POI) search, which no package
// registry serves: a small directory of places in Nanchang, around the point the app's map
// screens centre on (28.662012, 115.918815), searched by keyword and, when a centre and radius
// are given, by distance. Tests may add their own places with add().
package standin.map;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiStore {

	public static class Place {
		public final String name;
		public final String address;
		public final String type;
		public final double latitude;
		public final double longitude;

		Place(String name, String address, String type, double latitude, double longitude) {
			this.name = name;
			this.address = address;
			this.type = type;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}
	}

	private static final List<Place> places = new ArrayList<Place>();

	static {
		add("八一大道加油站", "江西省南昌市东湖区八一大道", "加油站", 28.6700, 115.9100);
		add("青山湖加油站", "江西省南昌市青山湖区青山湖大道", "加油站", 28.6810, 115.9520);
		add("红谷滩加油站", "江西省南昌市红谷滩区赣江中大道", "加油站", 28.6880, 115.8560);
		add("昌北加油站", "江西省南昌市新建区昌北大道", "加油站", 28.7600, 115.8300);
		add("东湖桑拿洗浴中心", "江西省南昌市东湖区阳明路", "保健桑拿", 28.6850, 115.9050);
		add("滕王阁足浴桑拿", "江西省南昌市西湖区榕门路", "保健桑拿", 28.6800, 115.8880);
		add("中山路KTV", "江西省南昌市西湖区中山路", "娱乐", 28.6790, 115.8990);
		add("红谷滩影城", "江西省南昌市红谷滩区会展路", "娱乐", 28.6950, 115.8600);
		add("秋水广场音乐喷泉", "江西省南昌市红谷滩区沿江北大道", "娱乐", 28.6860, 115.8670);
		add("八一广场", "江西省南昌市东湖区八一大道", "景点", 28.6757, 115.9097);
		add("滕王阁", "江西省南昌市东湖区仿古街", "景点", 28.6826, 115.8828);
		add("南昌火车站", "江西省南昌市西湖区站前路", "交通", 28.6640, 115.9270);
	}

	private PoiStore() {
	}

	public static synchronized void add(String name, String address, String type, double latitude, double longitude) {
		places.add(new Place(name, address, type, latitude, longitude));
	}

	/**
	 * 搜索名称或类别包含关键字的地点（关键字为空时不限）。center 不为空时按距离由近到远排序，
	 * radius 大于 0 时只要距 center 不超过 radius 米的地点。
	 */
	public static synchronized List<Place> search(String keyword, final LatLng center, int radius) {
		List<Place> result = new ArrayList<Place>();
		for (Place place : places) {
			boolean match = keyword == null || keyword.length() == 0 || place.name.contains(keyword)
					|| place.type.contains(keyword);
			if (match && center != null && radius > 0
					&& AMapUtils.calculateLineDistance(center, place.getLatLng()) > radius) {
				match = false;
			}
			if (match) {
				result.add(place);
			}
		}
		if (center != null) {
			Collections.sort(result, new Comparator<Place>() {
				@Override
				public int compare(Place a, Place b) {
					return Float.compare(AMapUtils.calculateLineDistance(center, a.getLatLng()),
							AMapUtils.calculateLineDistance(center, b.getLatLng()));
				}
			});
		}
		return result;
	}
}
