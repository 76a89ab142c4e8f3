/*
 * Builds a user-centre screen whose rows open fixed web pages or an about page, shows up to three
 * favourite thumbnails read through DBManager, and checks a server for a newer app version.
 * onCreate wires every row's click handler and then calls processFav. onActivityResult calls
 * processFav again so the strip matches what FavActivity left behind. The version check runs in a
 * callback: it stores the server's version fields on the activity, getVersionName fills
 * localVersion, and checkVersion reads both to build the update dialog. downloadFile and
 * isSignedLikeInstalledApp form a separate path that fetches an APK, shows its progress in a
 * notification, and installs it only when its package name and signatures match the installed app.
 */
package com.pelsator.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.util.Utils;
import com.pelsator.db.DBManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class CenterLogin extends Activity{
	
	private static final String tag = "CenterLogin";
	private LinearLayout 			layout_gallery;
	private ImageView  				img_more;
	private RelativeLayout			guan;
	private TextView					text_count;
	private ImageButton 			imagebtn_login;
	
	/**
	 * Both versions start at 0.0 and are compared as plain decimal numbers. They keep the values
	 * from an earlier check until the server callback or getVersionName overwrites them.
	 */
	private double localVersion = 0.0;
	private double serverVersion = 0.0;
	
	/**
	 * These five strings are set together, and only when the server answers with back_code 1000;
	 * otherwise they stay null or keep an earlier check's values. checkVersion puts them into the
	 * dialog.
	 */
	private String app_version = null;			//服务器检测的新版本号
	private String app_size = null;				//服务器发布的app包大小
	private String update_content = null;		//服务器发布的更新日志
	private String update_url = null;			//服务器app的适用链接
	private String update_date = null;			//服务器app包更新的更新时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        layout_gallery = (LinearLayout)findViewById(R.id.layout_gallery);
        text_count = (TextView)findViewById(R.id.text_count);
        img_more = (ImageView)findViewById(R.id.imageView2);
        
        ImageView imagebtn = (ImageView)findViewById(R.id.web_back_btn);
		imagebtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hands the launching intent back with RESULT_OK before finishing, so a caller
				// that used startActivityForResult sees success.
				Intent in = getIntent(); 
				setResult(RESULT_OK, in);
		        finish();
			}
		});
        
        guan = (RelativeLayout)findViewById(R.id.guanyu);
        guan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterLogin.this, AboutActivity.class);
		        CenterLogin.this.startActivity(intent);
		        CenterLogin.this.overridePendingTransition(R.anim.next_in,R.anim.next_out);
			}
		});
        
        imagebtn_login = (ImageButton)findViewById(R.id.btn_login);
        imagebtn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterLogin.this, TaoBaoWebActivity.class);
				// The web activity gets the page to open from an ArticleMessage extra under the
				// key "ArticleMessage"; only the title and URL are set.
				ArticleMessage articleMessage = new ArticleMessage();
				articleMessage.setObject_title("手机淘宝");
				articleMessage.setObject_url("http://login.m.taobao.com/login.htm");
				
			     
		        intent.putExtra("ArticleMessage", articleMessage);
		        
		        CenterLogin.this.startActivity(intent);
		        CenterLogin.this.overridePendingTransition(R.anim.next_in,R.anim.next_out);
			}
		});
        
        RelativeLayout gouwujilu = (RelativeLayout)findViewById(R.id.gouwujilu);
        gouwujilu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterLogin.this, TaoBaoWebActivity.class);
				ArticleMessage articleMessage = new ArticleMessage();
				articleMessage.setObject_title("手机淘宝");
				articleMessage.setObject_url("http://h5.m.taobao.com/awp/mtb/mtb.htm?spm=0.0.0.0&sprefer=p23590#!/awp/mtb/olist.htm?sta=4");
				
			     
		        intent.putExtra("ArticleMessage", articleMessage);
		        
		        CenterLogin.this.startActivity(intent);
		        CenterLogin.this.overridePendingTransition(R.anim.next_in,R.anim.next_out);
			}
		});
        
        RelativeLayout wuliuselect = (RelativeLayout)findViewById(R.id.wuliuselect);
        wuliuselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterLogin.this, TaoBaoWebActivity.class);
				ArticleMessage articleMessage = new ArticleMessage();
				articleMessage.setObject_title("手机淘宝");
				articleMessage.setObject_url("http://h5.m.taobao.com/awp/mtb/olist.htm");
				
			     
		        intent.putExtra("ArticleMessage", articleMessage);
		        
		        CenterLogin.this.startActivity(intent);
		        CenterLogin.this.overridePendingTransition(R.anim.next_in,R.anim.next_out);
			}
		});
        
        RelativeLayout check_version = (RelativeLayout)findViewById(R.id.check_version);
        check_version.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing true means a toast appears for both outcomes; with false, only the
				// update dialog would appear, and only when a newer version exists.
				netRequestVersion(true);
			}
		});
        RelativeLayout clear_cache= (RelativeLayout)findViewById(R.id.clear_cache);
        clear_cache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Toast.makeText(CenterLogin.this,"清除成功",Toast.LENGTH_LONG).show();
			}
		});
        
        // Runs last, after the gallery, counter and more-indicator views have been looked up,
        // because processFav writes to all three.
        processFav();
    }
    

    /**
     * Shows the total favourite count but at most three thumbnails. For example, with 5 stored
     * favourites the text reads "收藏/5", three images are added, and img_more becomes visible; with
     * 2 favourites there are two images and img_more is gone.
     */
    private void processFav(){
    	DBManager dbManager = new DBManager(this);
		List< ArticleMessage > list = dbManager.selectOnlyEnshrineTable();
		// The database is closed right away; the returned list is used only in memory afterwards.
		dbManager.closeDB();
		if (list!=null && list.size()>3) {
			img_more.setVisibility(View.VISIBLE);
		}else {
			img_more.setVisibility(View.GONE);
		}
		text_count.setText("收藏/"+(list!=null?list.size():0));
		// Cleared first because processFav runs again after every return from FavActivity; without
		// this the thumbnails would pile up.
		layout_gallery.removeAllViews();
		if (list!=null && list.size()>0) {
			LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams( Utils.dipToPixels(this, 60), Utils.dipToPixels(this, 60));
			LP.setMargins( Utils.dipToPixels(this, 5), 0, Utils.dipToPixels(this, 5), 0);
			
			FinalBitmap fb = FinalBitmap.create(this);
			// The bound is the smaller of the list size and 3.
			for (int i = 0; i < (list.size()>3?3:list.size()); i++) {
				ImageView view = new ImageView(this);
				view.setBackgroundResource(R.drawable.bankuang);
				view.setPadding( Utils.dipToPixels(this, 10), Utils.dipToPixels(this, 10), Utils.dipToPixels(this, 10), Utils.dipToPixels(this, 10));
				view.setId( i );
				
				fb.display(view, list.get(i).getObject_pic_url());

				layout_gallery.addView( view, LP);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CenterLogin.this, FavActivity.class);
						
						// Every thumbnail opens the same list with request code 1.
						// onActivityResult refreshes for any request or result code.
						startActivityForResult(intent,1);
					}
				});
			}
		
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	processFav();
    }
    


	/**
	 * 根据是否是从"更多"页面跳转过来的标志，作出不同的操作
	 * @param isFromMore
	 */
	private void netRequestVersion(final boolean isFromMore) {
		// Sends an asynchronous GET to a fixed URL; all the work happens in the callback's
		// onSuccess.
		String url = "http://update.example/phoneupdate.php?system=android";
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != null) {
					try {
						// The body is parsed twice, once for back_code and once for msg. Any other
						// code leaves the stored fields as they were, and the comparison below
						// then uses the old serverVersion.
						if (new JSONObject(content).getInt("back_code") == 1000) {
							JSONObject jsonObject = new JSONObject(content).getJSONObject("msg");
							app_version = jsonObject.getString("versions");
							// A version that is not a plain number, such as "1.2.3", throws here,
							// and the catch below returns before any comparison.
							serverVersion = Double.valueOf(app_version);
							app_size = jsonObject.getString("app_size");
							update_content = jsonObject.getString("update_content");
							update_url = jsonObject.getString("update_url");
							update_date = jsonObject.getString("update_date");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An unreadable answer tells nothing of the server's version.
						return;
					}
				}
				//获取当前版本号
				try {
					// Re-reads the installed version on every check. If reading it throws,
					// localVersion keeps its previous value.
					getVersionName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//判断是否显示更新
				if (serverVersion > localVersion) {
					checkVersion();
					//由"更多"页面跳转过来的判断标志
					if (isFromMore) {
						Toast.makeText(CenterLogin.this, "检测到新版本", Toast.LENGTH_SHORT)
								.show();
					}
				}else {
					if (isFromMore) {
						Toast.makeText(CenterLogin.this, "当前已是最新版本", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "errorNo " + errorNo + " str " + strMsg);
			}
		});
	}
	
	/**
	 * 提示新版本
	 */
	private void checkVersion() {
		// The comparison is repeated, so calling checkVersion on its own never shows a dialog for
		// an older or equal version. show() comes before setContentView because the dialog builds
		// its default content when first shown, which would otherwise replace the custom layout.
		if (localVersion < serverVersion) {
			final AlertDialog alert = new AlertDialog.Builder(CenterLogin.this).create();
			alert.show();
			alert.getWindow().setContentView(R.layout.update_show_dialog);
			TextView titTextView = (TextView)alert.getWindow().findViewById(R.id.dialog_title);
			TextView versionTextView = (TextView)alert.getWindow().findViewById(R.id.dialog_version);
			TextView sizeTextView = (TextView)alert.getWindow().findViewById(R.id.dialog_size);
			TextView contentTextView =(TextView) alert.getWindow().findViewById(R.id.dialog_content);
			Button leftButton =(Button) alert.getWindow().findViewById(R.id.dialog_leftBtn);
			Button rightButton =(Button) alert.getWindow().findViewById(R.id.dialog_rightBtn);
			titTextView.setText("检测到新版本");
			versionTextView.setText("更新版本: "+app_version);
			sizeTextView.setText("更新大小: "+app_size);
			contentTextView.setText(update_content);
			
			leftButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.cancel();
				}
			});
			
			rightButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// The right button opens update_url through Utils.openUrl and then closes
						// the dialog; the left button only closes it.
						Utils.openUrl(CenterLogin.this, update_url);
					
				
					alert.cancel();
				}
			});
			
			
		}
	}
	
	/**
	 * Parses this package's versionName as a double, so "1.5" becomes 1.5. Exceptions from the
	 * parse or from a null PackageInfo pass to the caller, which catches them.
	 */
	private void getVersionName() {

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		localVersion = Double.valueOf(packInfo.versionName);
	}
	
	/**
	 * Downloads the APK into CacheConfig's download directory. The anonymous callback's fields are
	 * set in onStart and used by the later callbacks, so onStart must run first.
	 */
	private static void downloadFile(final Context context, String downloadurl) {
		FinalHttp fh = new FinalHttp();

		// A millisecond timestamp name gives each download its own file.
		String dbFile = System.currentTimeMillis() + ".apk";
		File file = new File(CacheConfig.getDownloadFile(), dbFile);
		fh.download(downloadurl, file.getAbsolutePath(), true,
				new AjaxCallBack<File>() {

					private NotificationManager manager;
					private Notification notif;

					@Override
					public void onStart() {

						// Tapping the notification sends a "download_apk" broadcast with
						// download=true, using request code 1.
						Intent intent = new Intent("download_apk");
						intent.putExtra("download", true);
						manager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						PendingIntent pIntent = PendingIntent.getBroadcast(
								context, 1, intent, 0);
						notif = new Notification();
						notif.icon = R.drawable.ic_launcher;
						notif.when = System.currentTimeMillis();
						notif.contentView = new RemoteViews(
								context.getPackageName(),
								R.layout.content_view);
						notif.contentView.setTextViewText(
								R.id.content_view_text1,
								String.format(context.getResources()
										.getString(R.string.download_text),
										"0%"));
						notif.contentIntent = pIntent;
						// The ongoing flag keeps the user from swiping the progress notification
						// away while it is posted.
						notif.flags = Notification.FLAG_ONGOING_EVENT;
						// Notification id 0 is used in all three callbacks: each notify replaces
						// the same entry, and cancel(0) removes it.
						manager.notify(0, notif);

						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						// The percentage is integer math. For example, 512 of 2048 bytes gives
						// 512*100/2048 = 25, shown as "25%" and as bar position 25 of 100.
						notif.contentView.setTextViewText(
								R.id.content_view_text1,
								String.format(context.getResources().getString(
										R.string.download_text),
										(int) (current * 100 / count) + "%"));
						notif.contentView.setProgressBar(
								R.id.content_view_progress, 100,
								(int) (current * 100 / count), false);
						manager.notify(0, notif);
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(File t) {

						// The progress notification is removed before the file is checked.
						manager.cancel(0);
						if (t != null && t.exists()) {
							// Installs only a file that passes the signature test; any other
							// downloaded file is deleted.
							if (isSignedLikeInstalledApp(context, t.getAbsolutePath())) {
								Utils.installApk(context, t.getAbsolutePath());
							} else {
								t.delete();
							}

						}
						// 下载成功后执行的方法
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Returns false when the archive cannot be read, carries no signatures, or names a different
	 * package. A missing install record also gives false.
	 */
	private static boolean isSignedLikeInstalledApp(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, equal pairwise and in the same
			// order.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

}
