/*
 * Indicator contract: bind to a ViewPager, optionally at a start position, receive its page
 * changes, select items, take another page-change listener and refresh on data changes.
 */
package com.example.xindaoshopping.iconPager;

import android.support.v4.view.ViewPager;

public   interface  PageIndicator  extends  ViewPager.OnPageChangeListener
{
         void  setViewPager ( ViewPager view );
        
         void  setViewPager ( ViewPager view ,  int  initialPosition );
        
         void  setCurrentItem ( int  item );
        
         void  setOnPageChangeListener ( ViewPager.OnPageChangeListener listener );
        
         void  notifyDataSetChanged ();
}
