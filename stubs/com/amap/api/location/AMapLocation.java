// Stand-in for the location SDK's fix: a Location with the province, city and district names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;

	AMapLocation(Location location, String province, String city, String district) {
		super(location);
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
