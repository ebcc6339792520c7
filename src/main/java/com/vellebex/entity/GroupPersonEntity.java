/*
 * Carries one group member's phone, display name, coordinates and an int position between Android
 * components as a Parcelable. writeToParcel and CREATOR must agree on the field sequence: phone,
 * fname, lat, lng, position.
 */
package com.vellebex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群成员位置
 */
public class GroupPersonEntity implements Parcelable {

	String phone;
	String fname;
	double lat;
	double lng;
	int position;

	public GroupPersonEntity(String phone, String fname, double lat, double lng, int position) {
		this.phone = phone;
		this.fname = fname;
		this.lat = lat;
		this.lng = lng;
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public String getFname() {
		return fname;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read in createFromParcel at the same point in the
		// sequence. Otherwise the later values shift into the wrong fields.
		dest.writeString(phone);
		dest.writeString(fname);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<GroupPersonEntity> CREATOR = new Parcelable.Creator<GroupPersonEntity>() {

		@Override
		public GroupPersonEntity createFromParcel(Parcel source) {
			// 读取顺序与 writeToParcel 的写入顺序一致
			return new GroupPersonEntity(source.readString(), source.readString(), source.readDouble(), source.readDouble(), source.readInt());
		}

		@Override
		public GroupPersonEntity[] newArray(int size) {
			// Returns an empty array of the requested size; Android fills it when unparcelling
			// arrays of this type.
			return new GroupPersonEntity[size];
		}
	};
}
