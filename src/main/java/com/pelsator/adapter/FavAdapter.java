/*
 * Feeds a list view with saved favorite items, one row per ArticleMessage, reusing the home list
 * row layout through a ViewHolder. getView binds each row's image, title and price, then wires
 * three click actions. Tapping the row opens WebLoadActivity with the item's URL. Tapping the
 * favorite check box deletes the item from the only_enshrine table through DBManager and from the
 * list. Tapping the share icon hands the item to OnekeyShare. The constructor keeps the list by
 * reference, so removals here change the caller's list too.
 */
package com.pelsator.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.pelsator.db.DBManager;
import com.pelsator.main.R;
import com.pelsator.main.WebLoadActivity;
import com.pelsator.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class FavAdapter extends BaseAdapter{
	/**
	 * Backing rows; may be null, in which case getCount reports zero rows.
	 */
	private ArrayList<ArticleMessage> list;
	private Context context;
	int currentPosition;
	public FavAdapter(Context context,ArrayList<ArticleMessage> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public ArticleMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows keep their ViewHolder in the view tag, so the child lookups run only when a
	 * new row is inflated. Listeners are set again on every call because a recycled row may now
	 * show a different item.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder=null;
		currentPosition=position;
		final ArticleMessage info=list.get(position);
		if(view==null){
            viewHolder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.layout_home_list_item, null);
			viewHolder.layout_home_item=(LinearLayout) view.findViewById(R.id.layout_home_item);
	        viewHolder.img=(ImageView) view.findViewById(R.id.img);
	        viewHolder.img_share=(ImageView) view.findViewById(R.id.img_share);
	        viewHolder.text_title=(TextView) view.findViewById(R.id.text_title);
	        viewHolder.text_desc=(TextView) view.findViewById(R.id.text_desc);
	        viewHolder.text_comment=(TextView) view.findViewById(R.id.text_comment);
	        viewHolder.img_fav=(CheckBox) view.findViewById(R.id.img_fav);
	        view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_home_item:
					Intent intent=new Intent(context, WebLoadActivity.class);
					intent.putExtra("url", info.getObject_url());
					context.startActivity(intent);
					break;
				default:
					break;
				}
		    }
		  };
		  viewHolder.layout_home_item.setOnClickListener(click);
		  // Opens a DBManager per click and closes it right after, so no database handle outlives
		  // the click.
		  viewHolder.img_fav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DBManager dbManager = new DBManager(context);
					dbManager.deleteOneOnlyEnshrine(info.getObject_id());
					dbManager.closeDB();
					// Removes by object rather than by position, so the right item goes even if
					// positions have shifted since the row was bound; notifyDataSetChanged then
					// rebinds the shorter list.
					list.remove(info);
					FavAdapter.this.notifyDataSetChanged();
					Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
				}
			});
		  viewHolder.img_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				      showShare(position);
			}
		});
		  updateUI(viewHolder, info);
		  return view;
	}

	/**
	 * Every row here is a favorite, so the check box is always shown checked; nothing is set when
	 * info is null.
	 */
	private void updateUI(ViewHolder viewHolder, ArticleMessage info) {
		if (info != null) {
			FinalBitmap fb=FinalBitmap.create(context);
			fb.display(viewHolder.img,info.getObject_pic_url());
			viewHolder.text_title.setText(info.getObject_title());
			viewHolder.text_desc.setText(info.getObject_price());
			viewHolder.img_fav.setChecked(true);
		}
	}
	
	/**
	 * Reads the item at the given position when the share icon is tapped, then builds the share
	 * sheet: the title links to the item's URL, and the text is the title followed by that URL on
	 * a new line.
	 */
	private void showShare(int position){
		ShareSDK.initSDK(context);
	    OnekeyShare oks = new OnekeyShare();
	    oks.disableSSOWhenAuthorize(); 
	  
	    ArticleMessage articleMessage=list.get(position);
	    oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
	    oks.setTitle(context.getString(R.string.share));
	    // titleUrl是标题的网络链接
	    oks.setTitleUrl(articleMessage.getObject_url());
	    // text是分享文本
	    oks.setText(articleMessage.getObject_title()+"\n"+articleMessage.getObject_url());
	    oks.setUrl("http://www.sample-shop.example");
	    // comment是对这条分享的评论
	    oks.setComment("东东不错哈...");
	    // site是分享此内容的网站名称
	    oks.setSite(context.getString(R.string.app_name));
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl("http://www.sample-shop.example");
	    // 启动分享GUI
	    oks.show(context);
	}
	
	
	 static final class ViewHolder {
	        public LinearLayout layout_home_item;
	        public ImageView img;
	        public ImageView img_share;
	        public TextView text_title;
	        public TextView text_desc;
	        public TextView text_comment;
	        public CheckBox img_fav;
	    }
}
