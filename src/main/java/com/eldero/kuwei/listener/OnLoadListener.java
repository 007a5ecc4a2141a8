/*
 * Lifecycle callbacks for one LoadItem, covering its start, loading, end and failure, each
 * receiving that item.
 */
package com.eldero.kuwei.listener;

import com.eldero.kuwei.logic.model.LoadItem;

public interface OnLoadListener {
   public void onStartLoad(LoadItem loadItem);
   public void onLoading(LoadItem loadItem);
   public void onEndLoad(LoadItem loadItem);
   public void onFailureLoad(LoadItem loadItem);
}
