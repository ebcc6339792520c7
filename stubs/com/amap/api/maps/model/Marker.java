// Stand-in written for this project from its callers: the AMap SDK's Marker (a point added to the
// map). The AMap map SDK is not served by any package registry.
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;
	private final Runnable onChange;
	private boolean infoWindowShown;

	/**
	 * Made by AMap.addMarker; onChange redraws the map when the info window opens or closes.
	 */
	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		onChange.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
