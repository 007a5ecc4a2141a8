/*
 * Channel entry with descriptive fields and the int circle_id it belongs to; lists holds
 * MasterModel entries and starts empty.
 */
package com.eldero.kuwei.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel {
	public String id;
	public String name;
	public String introduction;
	public String img;
	public String user_num;
	public int circle_id;
	public List<MasterModel> lists = new ArrayList<MasterModel>();//offical
	
}
