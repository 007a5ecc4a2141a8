/*
 * Top-of-page data: AdModel ads and DrModel entries, both lists starting empty.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class TopModel {
	public List<AdModel> addLists = new ArrayList<AdModel>();
	public List<DrModel> drLists = new ArrayList<DrModel>();
}
