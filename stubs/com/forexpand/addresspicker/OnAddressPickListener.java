// Stand-in for the address picker's listener, called once a district is picked.
package com.forexpand.addresspicker;

public interface OnAddressPickListener {

	void onPick();
}
