/*
 * Holds four Strings describing how to reach a place, set together by the only constructor and
 * exposed through plain getters and setters.
 */
package com.vellebex.entity;

public class TrafficInfo extends Entity {

	String arrivalWay;
	/**
	 * distance is kept as text, so any unit handling or number parsing is left to callers.
	 */
	String distance;
	String locationName;
	String startLocation;
	
	
	/**
	 * The four String parameters bind by position, so their order must match each call site
	 * exactly.
	 */
	public TrafficInfo(String arrivalWay, String distance, String locationName, String startLocation) {
		super();
		this.arrivalWay = arrivalWay;
		this.distance = distance;
		this.locationName = locationName;
		this.startLocation = startLocation;
	}
	public String getArrivalWay() {
		return arrivalWay;
	}
	public void setArrivalWay(String arrivalWay) {
		this.arrivalWay = arrivalWay;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getStartLocation() {
		return startLocation;
	}
	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

}
