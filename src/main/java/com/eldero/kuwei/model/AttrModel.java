/*
 * One selectable attribute: a label, its ValuesModel options (starting empty) and selectId for the
 * chosen option, which starts as "-1".
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttrModel  implements Serializable{
	public String label;
	public List<ValuesModel> lists = new ArrayList<ValuesModel>();
	public String selectId = "-1";
}
