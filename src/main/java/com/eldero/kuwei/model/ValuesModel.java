/*
 * One option of an AttrModel: an id and its value.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;

public class ValuesModel  implements Serializable{
	public String id;
	public String value;
}
