/*
 * Maps the integer refresh-rate codes stored on subscriptions to unit constants and back, where
 * NONE is -1 and NOW is 0.
 */
package com.ibm.casemgmt.intgimpl.calendar;

public enum CalendarRefreshUnitType {

	NONE(-1), NOW(0), HOURS(1), DAYS(2), WEEKS(
			3);

	private final int value;

	private CalendarRefreshUnitType(int value) {
		this.value = value;
	}

	public static CalendarRefreshUnitType fromIntValue(int value) {
		for (CalendarRefreshUnitType ut : values()) {
			if (ut.value == value) {
				return ut;
			}
		}
		// Any code without a matching constant, such as 4, fails with the code as the message.
		throw new IllegalArgumentException(Integer.toString(value));
	}

	public int intValue() {
		return value;
	}

}
