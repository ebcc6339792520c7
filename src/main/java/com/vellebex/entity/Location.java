/*
 * A latitude/longitude pair that can be written to a Parcel and rebuilt from one, so it can travel
 * inside a Bundle or Intent.
 */
package com.vellebex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置（经纬度），放在 Bundle 中传递
 */
public class Location implements Parcelable {

	double latitude;
	double longitude;

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Latitude is written first; CREATOR depends on this order, and Java evaluates its two
		// readDouble arguments left to right.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {

		@Override
		public Location createFromParcel(Parcel source) {
			// 读取顺序与 writeToParcel 的写入顺序一致
			return new Location(source.readDouble(), source.readDouble());
		}

		@Override
		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
