/*
 * Callbacks that hand a chosen count and two spec strings back as text.
 */
package com.eldero.kuwei.listener;

public interface GoodsPopLisen {
	public void getNum(String num);
	public void getGuige(String guige,String kufig);

}
