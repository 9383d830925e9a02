// Stand-in for the Snail SDK's update listener.
package com.snail.statistic.update;

public interface CheckUpdateListener {
	void onCheckFinished();
}
