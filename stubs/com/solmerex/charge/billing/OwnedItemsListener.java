// Stand-in for the Google Play billing client's owned-items callback: result 0 and the owned ids.
package com.solmerex.charge.billing;

import java.util.List;

public interface OwnedItemsListener {
	void onOwnedItemsResult(int result, List<String> items);
}
