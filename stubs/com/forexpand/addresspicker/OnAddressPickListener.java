package com.forexpand.addresspicker;

// Stand-in for the address picker's listener, called once a district is picked.
public interface OnAddressPickListener {

	void onPick();
}
