/*
 * Parcelable result of a successful insurance order holding an id and a status. It has no getters,
 * so code outside the package cannot read either value back.
 */
package com.vellebex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保险下单成功的结果
 */
public class InsuranceSucceedEntity implements Parcelable {

	String id;
	String status;

	public InsuranceSucceedEntity(String id, String status) {
		this.id = id;
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as id then status, and createFromParcel reads in that same order. Reordering
		// either side swaps the two values.
		dest.writeString(id);
		dest.writeString(status);
	}

	public static final Parcelable.Creator<InsuranceSucceedEntity> CREATOR = new Parcelable.Creator<InsuranceSucceedEntity>() {

		@Override
		public InsuranceSucceedEntity createFromParcel(Parcel source) {
			// 读取顺序与 writeToParcel 的写入顺序一致
			return new InsuranceSucceedEntity(source.readString(), source.readString());
		}

		@Override
		public InsuranceSucceedEntity[] newArray(int size) {
			return new InsuranceSucceedEntity[size];
		}
	};
}
