/*
 * Fetches ad entries from an ad server, shows them in a list, and lets a row become a home-screen
 * shortcut that is also saved in the local table t_fast. onCreate starts the push SDK, then
 * initView creates mlist, the adapter and dHelper before initData sends the request, so the HTTP
 * callback and handler find them set. On success the group1 array becomes Fasturl items, and saved
 * rows are checked against shortcuts still on the home screen: matching items are marked and rows
 * with no shortcut are deleted. handler receives a message whose arg1 indexes mlist; it adds the
 * shortcut, stores the row, marks the item and refreshes the list.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cmcc.aoe.push.aoeSDK.AoiSDK;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IconUtils;
import com.solvetix.Utils.ImageDownloader;
import com.solvetix.Utils.ImageUtils;
import com.solvetix.Utils.ShortCutUtils;
import com.solvetix.adapters.FastAdapter;
import com.solvetix.bean.Fasturl;
import com.solvetix.db.DBManager;
import com.solvetix.db.DatabaseHelper;
import com.solvetix.finstatic.AOEDemoCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK快捷方式
 */
public class AdMainActivity extends Activity {

	private String imei = "";
	private ListView lv;
	private BitmapUtils mBitmapUtils;
	/**
	 * One HttpUtils instance sends every request this screen makes.
	 */
	private HttpUtils httpRequest = new HttpUtils();

	private String url = "http://mapi.adline.com.cn:8081/public/v1/placements/material.json?mediaId=2&cId=26&num=1";

	private SQLiteDatabase db;
	/**
	 * Static, so every instance of this screen shares the helper that initView takes from
	 * DBManager.getInstance.
	 */
	private static DatabaseHelper dHelper;
	/**
	 * Reused for every insert in handler and cleared after each one, so no key from one entry
	 * carries over to the next.
	 */
	private ContentValues values = new ContentValues();

	private FastAdapter adapter;
	private List<Fasturl> mlist;
	private List<Fasturl> mlistdb;

	private TelephonyManager mTelephonyMgr;

	/**
	 * msg.arg1 must be a valid position in mlist. addShortCut only starts an icon download, so the
	 * database row and the mark are written before the shortcut exists, and they are written even
	 * if the download fails.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			addShortCut(mlist.get(msg.arg1).getImg_url(), mlist.get(msg.arg1).getTitle(), mlist.get(msg.arg1).getLink_url());
			
			// A writable database is opened for each message and closed again once the row is
			// inserted.
			db = dHelper.getWritableDatabase();
			values.put("title", mlist.get(msg.arg1).getTitle());
			values.put("urls", mlist.get(msg.arg1).getLink_url());
			values.put("adid", mlist.get(msg.arg1).getId());
			values.put("matid", mlist.get(msg.arg1).getMaterial_id());
			values.put("mediaid", mlist.get(msg.arg1).getMedia_id());
			values.put("channelid", mlist.get(msg.arg1).getChannel_id());
			values.put("posid", mlist.get(msg.arg1).getPos_id());
			DBManager.insertData(db, "t_fast", null, values);
			values.clear();
			
			// Setting the mark before notifyDataSetChanged lets the adapter redraw this row as
			// added.
			mlist.get(msg.arg1).setMark(true);
			
			DBManager.closeDb(db);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 解析Json数据
	 * 
	 * @param result
	 * @return
	 */
	private List<Fasturl> parseJson(String result,List<Fasturl> listInfo) {
		// Expects a body shaped like {"data":{"group1":[...]}}. A missing or invalid "data" object
		// throws JSONException, which is caught, so listInfo is returned unchanged; a missing
		// group1 also returns it unchanged.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject optJSONObject = jsonObject.getJSONObject("data");
			JSONArray jsonArray = optJSONObject.optJSONArray("group1");
			if(null!=jsonArray){
				listInfo = JSON.parseArray(jsonArray.toString(), Fasturl.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every returned item starts unmarked. On the unchanged path listInfo is mlist itself, so
		// marks already set there are cleared too.
		for (Fasturl url : listInfo) {
			url.setMark(false);
		}
		
		return listInfo;
	}

	/**
	 * 网络解析
	 * 
	 * @param httpUrl
	 */
	private void request(String httpUrl) {

		// onFailure is empty, so a failed request leaves the list empty and shows nothing to the
		// user.
		httpRequest.send(HttpRequest.HttpMethod.GET, httpUrl, new RequestCallBack<String>() {

			private String result;

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				result = responseInfo.result;
				// parseJson can hand back mlist itself when group1 is missing, and addAll then
				// appends the list to itself, doubling its contents.
				mlist.addAll(parseJson(result,mlist));
				
				/**
				 * 
				 * 遍历数据库数据
				 * 1、是否取得到数据
				 * 2、若取得到数据，桌面上仍有快捷方式的，与网络数据比对，将相同的标记设置为真
				 * 3、桌面上已无快捷方式的，删除对应的数据库记录
				 */
				mlistdb = DBManager.queryFastTitles(dHelper);
				if(mlistdb != null){
					for(int i=0;i<mlistdb.size();i++){
						Fasturl fasturl = mlistdb.get(i);
						// While a shortcut with this title exists, only the first network item
						// with the same non-empty title is marked, because of the break. For
						// example, with two items titled "A", only the one at the lower index is
						// marked.
						if(ShortCutUtils.hasShortcut(AdMainActivity.this, fasturl.getTitle())){
							for(int j = 0;j<mlist.size();j++){
								if(fasturl.getTitle() != null && !"".equals(fasturl.getTitle())){
									if(fasturl.getTitle().equals(mlist.get(j).getTitle())){
										mlist.get(j).setMark(true);
										break;
									}
								}
							}
						}else{
							// Rows are deleted by title; a null title becomes the string "null"
							// through String.valueOf.
							DBManager.deleteData(dHelper.getWritableDatabase(), "t_fast", "title = ?", new String[] { String.valueOf(fasturl.getTitle()) });
						}
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 初始化界面资源
	 */
	private void initView() {
		lv = (ListView) findViewById(R.id.lv_fast);
		mBitmapUtils = new BitmapUtils(getApplicationContext());
		// The adapter keeps this list, and all later code changes it in place, so it must not be
		// replaced with a new list.
		mlist = new ArrayList<Fasturl>();
		adapter = new FastAdapter(getApplicationContext(), mlist, mBitmapUtils, handler);
		dHelper = DBManager.getInstance(getApplicationContext());
		lv.setAdapter(adapter);
	}

	private void initData() {
		request(url);
	}

	private void setAllClick() {
	}

	/**
	 * 添加快捷方式到桌面
	 */
	public void addShortCut(String imageUrl, final String fastname, final String url) {
		// The callback reads the downloaded file as a bitmap and builds the shortcut from it;
		// isCancelled always returns false, so the download is never cancelled.
		ImageDownloader.getAsync(1, imageUrl, new ImageDownloader.Callback() {

			@Override
			public void response(String imagePath, byte[] result) // 图片下载完毕后回调，读取图片并生成快捷方式

			{
				Bitmap icon = ImageUtils.readImg(imagePath);
				// A null bitmap only shows the failure toast. No shortcut is created, but handler
				// has already saved the row and set the mark.
				if (icon != null) {
					IconUtils.addShortCut(getApplicationContext(),
							fastname, url, icon);
					Toast.makeText(getApplicationContext(), "成功添加快捷方式到桌面", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "未能成功添加快捷方式到桌面", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public boolean isCancelled(String path) {
				return false;
			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_right_in, R.anim.hold);
		setContentView(R.layout.activity_ad_main);

		// The push SDK is started before the views are built and the first request is sent.
		AoiSDK aoe = new AoiSDK();
		aoe.init(getApplicationContext(), "YOUR_AOE_APP_ID", new AOEDemoCallback(getApplicationContext()));

		
		initView();
		initData();
		setAllClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the exit animation that pairs with push_right_in from onCreate.
		overridePendingTransition(R.anim.hold,R.anim.push_right_out);
	}
}
