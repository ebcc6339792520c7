/*
 * Distance helpers for LatLng points. One method gives great-circle kilometres by the spherical
 * law of cosines on a 6371 km sphere, and another gives a squared difference in degrees for
 * comparing closeness. The overload taking four doubles wraps them into LatLng and delegates.
 */
package com.vellebex.util;

import com.vellebex.entity.LatLng;

public class Juli {
	// Great-circle distance in kilometres
	public double getDistance(LatLng lat_a, LatLng lat_b) {

		// π/180, converting degrees to radians.
		double rad = 0.017453292519943295;

		double a1 = rad * lat_a.latitude;

		double b1 = rad * lat_b.latitude;

		double a2 = rad * lat_a.longitude;

		double b2 = rad * lat_b.longitude;

		double r = 6371.0;

		// Example: two equator points 1° apart give t=cos(1°), acos gives 0.01745 rad, times 6371
		// ≈ 111.2 km.
		double t = Math.sin(a1) * Math.sin(b1) + Math.cos(a1) * Math.cos(b1)
				* Math.cos(b2 - a2);

		// rounding can push the cosine slightly above 1
		double tt = Math.acos(Math.min(1.0, t));

		return tt * r;

	}

	
	
	/**
	 * Squared difference in degrees, not kilometres; (1,1) against (0,0) gives 2. There is no
	 * square root, and longitude is not scaled by latitude.
	 */
	public double getjieguo(LatLng point,LatLng center) {
		
		double nub_x,nub_y,jie_guo ;
		nub_x =  point.latitude - center.latitude;
		
		nub_y = point.longitude - center.longitude;
		
		jie_guo = nub_x*nub_x + nub_y*nub_y;
		
	
		return jie_guo;
		
	}

	public double getDistance(double latitudeA, double longitudeA,
			double latitudeB, double longitudeB) {
		Juli jl = new Juli();
		LatLng ss = new LatLng(latitudeA, longitudeA);
		LatLng aa = new LatLng(latitudeB, longitudeB);

		double a = jl.getDistance(ss, aa);
		return a;

	}
}
