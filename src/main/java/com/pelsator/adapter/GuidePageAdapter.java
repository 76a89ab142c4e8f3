/*
 * Binds ready-made page views to a ViewPager. Each page is filled with the picture of the matching
 * JSON slider entry when the pager instantiates it. The page count comes from pageViews alone, so
 * position i of pageViews and jsonArray must describe the same entry.
 */
package com.pelsator.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.xindaoshopping.dao.TopMessage;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;

/**
 * Pages of the home slider: page i is pageViews[i], showing the picture of slider entry i.
 */
public class GuidePageAdapter extends PagerAdapter {
	private Context context;
	private JSONArray jsonArray;
	private ArrayList<View> pageViews;

	public GuidePageAdapter(Context context, JSONArray jsonArray, ArrayList<View> pageViews) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		TopMessage topMessage = new TopMessage();
		// optJSONObject returns null instead of throwing when position is past the array's end.
		// That null is what parser then receives.
		topMessage.parser(jsonArray.optJSONObject(position));
		// The picture is requested on every instantiation, so a page that is destroyed and
		// instantiated again asks FinalBitmap for its image again.
		FinalBitmap.create(context).display(page, topMessage.getObject_pic_url());
		// The same view object is reused. destroyItem must remove it, because adding a view that
		// still has a parent throws.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
