package com.eldero.bqc.bean.event;

/** Posted when an order is paid or signed up: type 1 experience, 2 VIP, 3 idea. */
public class PayResultEvent {
	private final int type;

	/** status 1: paid or signed up. */
	public PayResultEvent(int type, int status) {
		// status is not kept; only type reaches the subscribers.
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
