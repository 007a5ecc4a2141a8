/*
 * Lottery result with an int id and a name; DrModel holds one as its winner field.
 */
package com.eldero.kuwei.model;

public class Lottery {
	public int id;
	public String name;
}
