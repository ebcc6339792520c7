/*
 * Supplies an icon resource id for each page index along with the number of pages.
 */
package com.vellebex.adapter;

/**
*indicator的adapter
*/
public interface IconPagerAdapter {
  int getIconResId(int index);
  int getCount();
}
