/*
 * Notifications that a LoadItem was added to, stopped in, or deleted from a queue.
 */
package com.eldero.kuwei.listener;

import com.eldero.kuwei.logic.model.LoadItem;

public interface OnLoadQueueChangeListener {

	public void onAddItem(LoadItem loadItem);
	public void onStopItem(LoadItem loadItem);
	public void onDeleteItem(LoadItem loadItem);

}
