/*
 * Reads the bundled hotelCity.json through StringUtil.getJson and flattens its provinceList to
 * cityList nesting into one list of HotelSelectCityEntity, one per city in file order, with both
 * boolean flags false. When the JSON text is null the list is empty. On a JSONException the cities
 * already added are kept and returned, so a bad entry cuts the list short instead of emptying it.
 */
package com.vellebex.util;

import com.vellebex.BaseApplication;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelSelectCityEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResolveUtils {

	private static final String HOTEL_SELECT_CITY = "hotelCity.json";

	public static List<Entity> resolveHotelSelectCity(BaseApplication application) {
		List<Entity> list = new ArrayList<Entity>();
		String json = StringUtil.getJson(application.getApplicationContext(),
				HOTEL_SELECT_CITY);
		try {
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jArrayProvince = jsonObj.getJSONArray("provinceList");
				for (int i = 0; i < jArrayProvince.length(); i++) {
					JSONObject provinceObject = jArrayProvince.getJSONObject(i);
					JSONArray jArrayCity = provinceObject.getJSONArray("cityList");
					for (int j = 0; j < jArrayCity.length(); j++) {
						JSONObject cityObject = jArrayCity.getJSONObject(j);
						// getString throws if any of enName, id, name or prefixLetter is missing,
						// which ends the parse at that city.
						String citycityName = cityObject.getString("enName");
						String cityId = cityObject.getString("id");
						String cityName = cityObject.getString("name");
						String cityNameShortHand = cityObject.getString("prefixLetter");

						HotelSelectCityEntity hotelSelectCityEntity = new HotelSelectCityEntity(citycityName,
								cityId, cityName, cityNameShortHand, false, false);
						list.add(hotelSelectCityEntity);
					}
				}
				// This return and the one after the catch hand back the same list object.
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
