// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): what a
// LocationClient tells its listeners.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
