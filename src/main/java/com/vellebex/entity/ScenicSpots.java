/*
 * A place found by a map keyword search: its name, distance text and a Bundle holding the
 * coordinate. getScenicLocation returns that same Bundle rather than a copy, so changes a caller
 * makes to it show up here.
 */
package com.vellebex.entity;

import android.os.Bundle;

/**
 * 地图关键字查询到的地点。scenicLocation 中以 "scenicLocation" 存放 Location。
 */
public class ScenicSpots extends Entity {

	String name;
	String distance;
	Bundle scenicLocation;

	public ScenicSpots(String name, String distance, Bundle scenicLocation) {
		this.name = name;
		this.distance = distance;
		this.scenicLocation = scenicLocation;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public Bundle getScenicLocation() {
		return scenicLocation;
	}
}
