/*
 * Shows a paged, pull-to-refresh list of news items for the category passed in the intent extras
 * "type" and "title", and opens a detail screen when an item is tapped. Each request URL is URL1 +
 * page + URL2 + type. Pull-down and the title button reset page to 1, clear the list and reload
 * it; pull-up raises page and appends the next page. pullorpush records which action started the
 * current request: handler uses it as msg.what to close the first-load dialog or pick a toast, and
 * onFailure uses it to lower page again. Item taps fill ClickReport's static fields and call
 * PostUtil.postRequest before DetailPageActivity starts.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvetix.Utils.ClickReport;
import com.solvetix.Utils.InternetUtils;
import com.solvetix.Utils.LoadingDialog;
import com.solvetix.Utils.NoNetworkDialog;
import com.solvetix.Utils.ParseJsonUtils;
import com.solvetix.Utils.PostUtil;
import com.solvetix.adapters.ClassificationAdapter;
import com.solvetix.bean.NewsPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryActivity extends SwipeBackActivity {
	
	private ClassificationAdapter adapter;
	private PullToRefreshListView lv;
	private ImageView noNetworkImage;
	
	private BitmapUtils mBitmapUtils;
	private ImageButton title_back;
	private ImageButton title_bt;
	private TextView tvtitle;
	private LoadingDialog dialog;
	
	private String titleSon = "";
	
	/**
	 * For page 3 and type "x", the full URL is URL1 + "3" + "&ps=5&stype=x".
	 */
	private String URL1 = "http://203.0.113.10/public/advs/widgetinfo.json?page=";
	private int page = 1;
	private String URL2 = "&ps=5&stype=";
	
	private String type = "";
	
	private String url = "";
	/**
	 * 0 means first load, 1 means refresh and 2 means load more; the value is passed unchanged as
	 * the what of handler's message.
	 */
	private int pullorpush = 0;
	
	/**
	 * The adapter's backing list; it is only cleared or appended to, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<NewsPage> parseJsonArray = new ArrayList<NewsPage>();
	/**
	 * Holds only the most recently parsed page, which is copied into parseJsonArray and then
	 * cleared.
	 */
	private List<NewsPage> parseJsonArr = new ArrayList<NewsPage>();
	
	private String detailid = "";
	private String title = "";
	
	HttpUtils httpRequest = new HttpUtils();
	
	private String result = "";
	
	private String pageid = "";
	private String comefrom = "";
	
	/**
	 * Copied into ClickReport.type_flag on every item click, before the detail screen opens.
	 */
	private String type_flag = "3";
	
	/**
	 * Hides the no-network image on the main thread once the polling thread in loadData sees a
	 * connection again.
	 */
	private Handler internetHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			noNetworkImage.setVisibility(View.GONE);
		}
		
	};
	
	
	/**
	 * what 0 closes the loading dialog, 1 and 2 show a toast, and every case ends by stopping the
	 * pull indicator.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				dialog.cancel();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "刷新完成", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			lv.onRefreshComplete();
		}
		
	};
	
	/**
	 *  发起网络请求
	 * @param httpUrl
	 */

	private void request(String httpUrl){
		httpRequest.send(HttpRequest.HttpMethod.GET, httpUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("moreten", msg);
				dialog.cancel();
				lv.onRefreshComplete();
				// Only a failed load-more lowers page, which undoes the page++ done in
				// onPullUpToRefresh; refresh and first load always use page 1.
				if (pullorpush == 2) {
					page--;
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				result = responseInfo.result;
				// The new page is appended after the items already shown; on a refresh the list
				// was cleared first, so the page replaces them.
				parseJsonArr = ParseJsonUtils.parseNewsList(result);
				parseJsonArray.addAll(parseJsonArr);
				parseJsonArr.clear();
				adapter.notifyDataSetChanged();
				// Sent only on success; when a request fails, onFailure closes the first-load
				// dialog and the refresh indicator without the toast.
				handler.sendEmptyMessage(pullorpush);
			}
		});
	}
	
	private void loadData(){
		if(InternetUtils.isConnect(getApplicationContext())){
			request(url);
			Log.i("moreten", "首次加载的URL"+url);
		}else{
			
			// With no connection, the image and dialog are shown and a background thread checks
			// every 2 seconds. When it finds a connection, it requests url as it stands at that
			// moment and then hides the image.
			noNetworkImage.setVisibility(View.VISIBLE);
			NoNetworkDialog.show(CategoryActivity.this);
			new Thread(){
				public void run(){
					do {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (!InternetUtils.isConnect(CategoryActivity.this));
					request(url);
					internetHandler.sendEmptyMessage(0);
				};
			}.start();
		}
	}


	/**
	 * 事件监听
	 */
	private void setlistener() {
		
		title_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does the same as a pull-down refresh, but without updating the last-updated
				// label.
				page= 1;
				url = URL1+page+URL2+type;
				
				parseJsonArray.clear();
				adapter.notifyDataSetChanged();
				pullorpush = 1;
				request(url);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The current time is shown as the last-updated label in the pull-down header.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String label = format.format(new Date(System.currentTimeMillis()));
				lv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				page= 1;
				url = URL1+page+URL2+type;
				
				parseJsonArray.clear();
				adapter.notifyDataSetChanged();
				pullorpush = 1;
				request(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is raised before the request and lowered again by onFailure, so a failed
				// page is fetched next time.
				page++;
				url = URL1+page+URL2+type;
				Log.i("moreten", "加载的URL"+url);
				pullorpush = 2;
				request(url);
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one higher than indices in parseJsonArray, so row 1 is item
				// 0.
				detailid = parseJsonArray.get(position-1).getUrl();
				titleSon = parseJsonArray.get(position-1).getTitle();
				Intent intent = new Intent(CategoryActivity.this,DetailPageActivity.class);
				String pk = parseJsonArray.get(position-1).getPk();
				// pk is split at its first "_": "12_abc" gives pageid "12" and comefrom "abc". A
				// pk with no "_" makes substring(0, -1) throw.
				pageid = pk.substring(0, pk.indexOf("_"));
				Log.i("moreten", pageid);
				comefrom = pk.substring (pk.indexOf("_")+1, pk.length());
				Log.i("moreten", comefrom);
				
				// The static fields are set before postRequest is called, so the call sees the
				// values for this tap.
				ClickReport.type_flag = type_flag;
				ClickReport.PAGE_ID = pageid;
				ClickReport.COME_FROM = comefrom;
				ClickReport.channel = type;
				
				// ClickReport.status becomes "1" when PostUtil reports "1", and "3" in all other
				// cases; this is set before postRequest is called.
				if("1".equals(PostUtil.getStatus())){
					ClickReport.status = "1";
				}else{
					ClickReport.status = "3";
				}
				
				PostUtil.postRequest(CategoryActivity.this);
				intent.putExtra("id", detailid);
				intent.putExtra("title", titleSon);
				startActivity(intent);
			}
		});
		
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_classification);
		// If the "type" extra is missing, type is null and the URL ends in "stype=null".
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		
		url = URL1+page+URL2+type;
		noNetworkImage = (ImageView) findViewById(R.id.first_wlan);
		lv = (PullToRefreshListView) findViewById(R.id.cl_listview);
		tvtitle = (TextView) findViewById(R.id.tv_title_d);
		title_bt = (ImageButton) findViewById(R.id.title_ib2_d);
		title_back = (ImageButton) findViewById(R.id.cate_title_ib);

		tvtitle.setText(title);
		// BOTH turns on pull-down refresh and pull-up load-more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		mBitmapUtils = new BitmapUtils(getApplicationContext());
		adapter = new ClassificationAdapter(getApplicationContext(),
				parseJsonArray, mBitmapUtils);
		lv.setAdapter(adapter);
		
		// The dialog stays open until the first request either succeeds, through handler's case 0,
		// or fails, through onFailure.
		dialog = LoadingDialog.createDialog(this);
		dialog.show();
		setlistener();
		loadData();
	}
}
