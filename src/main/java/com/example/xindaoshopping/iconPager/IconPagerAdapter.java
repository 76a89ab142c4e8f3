/*
 * Adapter contract giving a page count and an icon resource id per index.
 */
package com.example.xindaoshopping.iconPager;

public interface IconPagerAdapter
{
         int  getIconResId ( int  index );
        
         int  getCount ();
}
