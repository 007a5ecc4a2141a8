/*
 * Pairs an int image id with a name.
 */
package com.eldero.kuwei.model;

public class SendModel {
	public int imgId;
	public String name;
}
