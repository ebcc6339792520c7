/*
 * Supplies a wheel with its item count, each item's text and the longest item length.
 */
package com.vellebex.fragment.timePicker;

/**
 * Wheel adapter.
 */
public interface  WheelAdapter {
	int getMaximumLength();
	int getItemsCount();
	String getItem(int index);
}
