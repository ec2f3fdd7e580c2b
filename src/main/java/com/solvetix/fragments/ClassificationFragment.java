/*
 * Shows a paged news list for one channel: a pull down reloads from page 1, a pull up appends the
 * next page, and tapping an item reports the click and opens its detail page. The listeners and
 * process set the shared fields page, url, pullorpush and parseJsonArray before calling request.
 * request sends an HTTP GET and, on success, parses the reply into NewsPage objects, appends them
 * to parseJsonArray and redraws the adapter built on that same list. Both outcomes then message
 * handler, which toasts according to pullorpush and ends the pull animation. With no network, a
 * background thread polls until a connection appears and then loads.
 */
package com.solvetix.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvetix.TQZX.Aba0b1304.DetailPageActivity;
import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.Utils.ClickReport;
import com.solvetix.Utils.InternetUtils;
import com.solvetix.Utils.NoNetworkDialog;
import com.solvetix.Utils.PostUtil;
import com.solvetix.adapters.ClassificationAdapter;
import com.solvetix.bean.NewsPage;

import cpm.tianqi.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationFragment extends BaseFragment {

	private PullToRefreshListView cl_listview;
	private RelativeLayout rels,waitingfather;
	/**
	 * Read from the "dialog" argument; 1 makes the first load open the no-network dialog when
	 * offline, and any other value only shows the retry image.
	 */
	private int dialogcontrol=0;
	
	private ImageView noNetworkImage,waiting;
	
	
	private String title="";
	
	/**
	 * One-based page number sent in the URL, with ten items a page.
	 */
	private int page = 1;
	
	/**
	 * These pieces are joined around classificationId and page: for id 31 and page 2 the query
	 * reads cid=31&page=2&size=10.
	 */
	private String URL_REQUEST1 = "http://zkapi.example:8086/public/v1/zake/list.json?cid=";
	private String URL_REQUEST2 = "&page=";
	private String URL_REQUEST3 = "&size=10";
	private String result="";
	
	private String classificationId,url = "";
	private String nexturl;
	private String ids="";
	private ClassificationAdapter adapter;
	/**
	 * 0 before any pull, 1 after a pull down, 2 after a pull up; sent as the handler message code
	 * so the toast matches the action.
	 */
	private int pullorpush=0;
	
	private BitmapUtils mBitmapUtils;
	
	private String pageid="";
	private String comefrom="";
	/**
	 * Copied into ClickReport.type_flag on every item click.
	 */
	private String type_flag = "3";
	
	@Override
	protected void initView(View view) {
		cl_listview = (PullToRefreshListView) view.findViewById(R.id.cl_listview);
		rels = (RelativeLayout) view.findViewById(R.id.gonevis);
		waitingfather = (RelativeLayout) view.findViewById(R.id.waiting_father);
		waiting = (ImageView) view.findViewById(R.id.waiting);
		
		rels.setVisibility(View.GONE);//上来就隐藏
		
		noNetworkImage = (ImageView) view.findViewById(R.id.first_wlan);
		
		//设置模式
		cl_listview.setMode(PullToRefreshBase.Mode.BOTH);
		//当获取的数据为0的时候，或则网络没加载时显示的ui
		cl_listview.setEmptyView(waitingfather);
		Animation myanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.myrotate);
		myanimation.setInterpolator(new LinearInterpolator());
		waiting.startAnimation(myanimation);
		
		mBitmapUtils = new BitmapUtils(getActivity());
				
		// The adapter is given parseJsonArray itself, so the code adds to and clears that one list
		// and calls notifyDataSetChanged instead of replacing it.
		adapter = new  ClassificationAdapter(getActivity(),parseJsonArray,mBitmapUtils);
		cl_listview.setAdapter(adapter);
		
	}

	@Override
	protected View loadView(LayoutInflater inflater) {
		Bundle bundle = getArguments();
		// The arguments must carry chan_id; a missing dialog key reads as 0, so no dialog appears.
		classificationId = bundle.getString("chan_id");
		dialogcontrol = bundle.getInt("dialog");
		
		return inflater.inflate(R.layout.fragment_classification, null);
	}
	
	private HttpUtils httpRequest = new HttpUtils();
	
	/**
	 * parseJsonArr holds only the latest reply's page, while parseJsonArray collects every page
	 * shown.
	 */
	private ArrayList<NewsPage> parseJsonArr = new ArrayList<NewsPage>();
	private ArrayList<NewsPage> parseJsonArray = new ArrayList<NewsPage>();
	
	private void request(String url){
		
			Log.e("NIRVANA", url);
		    httpRequest.send(HttpRequest.HttpMethod.GET,url,
		            new RequestCallBack<String>(){
		                @Override
		                public void onStart() {
		                    super.onStart();
		                }                    
		                @Override
		                public void onFailure(HttpException error, String msg) {
		                	// The page that failed is asked again by the next pull-up; the list (cleared
		                	// for a pull-down) is redrawn and the refresh indicator reset.
		                	if (page > 1) {
		                		page--;
		                	}
		                	adapter.notifyDataSetChanged();
		                	handler.sendEmptyMessage(0);
		                }
		                @Override
		                public void onSuccess(ResponseInfo<String> responseInfo) {
		                	//parseJsonArr清空  parseJsonArray保存全部数据  adapter更新UI
		                	result = responseInfo.result;
		        			parseJsonArr.clear();
		        			
		        			// Throws if parseNewsList returns null.
		        			parseJsonArr.addAll(parseNewsList(result));
		        				// A pull down clears parseJsonArray before its request, so this
		        				// leaves page 1 alone; a pull up adds the new page after the
		        				// earlier ones.
		        				parseJsonArray.addAll(parseJsonArr);
		        				Log.e("NIRVANA", "数组尺寸"+parseJsonArray.size());
		        				adapter.notifyDataSetChanged();
		        				
		        				
		        				// onFailure sends 0, which resets the refresh indicator without a toast.
		        				handler.sendEmptyMessage(pullorpush);//1刷新完成 2加载完成
		                	
		                }
		        });
		
		
	}
	
	/**
	 * Expects a reply shaped as {"data":{"list":[...]}}; the JSON library maps each list object
	 * onto NewsPage, and then entries that are null or have a null or empty title are removed. For
	 * example, [A, null, B with title ""] comes back as [A].
	 */
	public List<NewsPage> parseNewsList(String jsonstr) {  
		  
		List<NewsPage> list = new ArrayList<NewsPage>();
		
	    try {  
	        JSONObject jsonObject = new JSONObject(jsonstr);  
	        // A missing data or list key throws JSONException, and the list stays empty.
	        jsonObject = jsonObject.getJSONObject("data");  
	        JSONArray jsonArray = jsonObject.getJSONArray("list");  
	        list = JSON.parseArray(jsonArray.toString(), NewsPage.class);  
	    } catch (JSONException e) {  
	        Log.d("NIRVANA", "json解析处有异常");
	    }
	    // A null from the JSON library is returned as it is, skipping the filter below.
	    if( list == null ){
	    	return list;
	    }
	
	    try{
		    for(int i =0; i< list.size() ;i++){
		    	if(list.get(i) == null){
		    		list.remove(i);
	    			// i steps back so the item moved into this place is checked too.
	    			i --;
		    		
		    	}else if(list.get(i).getTitle() == null){
		    		list.remove(i);
	    			i --;
		    	}else if("".equals(list.get(i).getTitle())){
	    			list.remove(i);
	    			i --;
	    		}
		    }
	    }catch(IndexOutOfBoundsException e){
	    	Log.e("NIRVANA", "exception happend");
	    }
	    
	    return list;  

	}  
	
	int first = 0;
	int count = 0;
	
	/**
	 * Runs on the main thread; onRefreshComplete must come after every load so the pull header
	 * goes back to its normal state. A reply can come after the fragment has left its activity, so
	 * the toasts take the list view's context, which stays set.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(
				Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(cl_listview.getContext(), "刷新完成", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(cl_listview.getContext(), "加载完成", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			cl_listview.onRefreshComplete();//获取数据后调用才能把刷新界面补充为pulltorefresh原有界面
			
		};
	};
	
	@Override
	protected void process() {
		// Starting again at page 1 with an empty list means a repeat call reloads instead of
		// appending; pullorpush keeps its last value, so a repeat load shows the toast of the last
		// pull, while the very first load shows none.
		page = 1;
		url = URL_REQUEST1+classificationId+URL_REQUEST2+page+URL_REQUEST3;
		parseJsonArray.clear();
		
		if (InternetUtils.isConnect(getActivity())) {
			
			request(url);
			
		}else {
			
			// Tapping this image later opens the dialog if the device is still offline.
			noNetworkImage.setVisibility(View.VISIBLE);//开启网络设置按钮
			if (dialogcontrol==1) {
				NoNetworkDialog.show(getActivity());//开启网络设置框
			}
			//每2秒检查一次网络，连上后再请求数据
			new Thread(){

				public void run() {
					// Polls every 2 seconds until a connection appears, then requests; the loop
					// never ends if the network never returns, even after the fragment goes away,
					// so it asks with the view's context, which stays set.
					do {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (!InternetUtils.isConnect(noNetworkImage.getContext()));
					
					request(url);
					
					// The poll runs off the main thread, so hiding the image goes through
					// internetHandler, whose handleMessage runs on the main thread.
					internetHandler.sendEmptyMessage(0);
				}
				
			}.start();
			
		}
		
	}
	

	@Override
	protected void setAllClick() {
		
		cl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the current time down to the second.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String label = sdf.format(new Date(
						System.currentTimeMillis()));
				// 更新显示上拉或下拉刷新的时间
				cl_listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Page 1 and a cleared list are set before the request, so the reply replaces the
				// whole list; pullorpush 1 picks the refresh toast.
				page=1;
				url = URL_REQUEST1+classificationId+URL_REQUEST2+page+URL_REQUEST3;
				parseJsonArray.clear();
				pullorpush = 1;
				request(url);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				page++;
				url = URL_REQUEST1+classificationId+URL_REQUEST2+page+URL_REQUEST3;
				pullorpush=2;
				
				request(url);
				
			}
		});
		
		
		noNetworkImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!InternetUtils.isConnect(getActivity())) {
					NoNetworkDialog.show(getActivity());
				}
				
			}
		});
		//itemClick监听
		
		cl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view counts one header row before the items, so position 1 is
				// parseJsonArray index 0.
				ids = parseJsonArray.get(position-1).getUrl();
				//把id传出去
				Intent it = new Intent(getActivity(),DetailPageActivity.class);
				it.putExtra("id", ids);
				
				title = parseJsonArray.get(position-1).getTitle();
				it.putExtra("title", title);
				it.putExtra("thumbnail_pic", parseJsonArray.get(position-1).getThumbnail_pic());
				it.putExtra("source", parseJsonArray.get(position-1).getSource());
				
				// pk is split at its first underscore: "12_ab_c" gives pageid "12" and comefrom
				// "ab_c"; with no underscore, or a null pk, the whole value becomes the page id
				// and comefrom takes the default.
				String nkp = parseJsonArray.get(position-1).getPk();
				if (nkp!=null && nkp.contains("_")) {
					pageid = nkp.substring(0, nkp.indexOf("_"));
					comefrom = nkp.substring(nkp.indexOf("_")+1, nkp.length());
				}else {
					pageid = nkp;
					comefrom = "扎克";
				}
				
				// These statics are set before postRequest, which reads them.
				ClickReport.type_flag = type_flag;
				ClickReport.PAGE_ID = pageid;
				ClickReport.COME_FROM = comefrom;
				ClickReport.channel = "c3";
				// Any status other than "1", null included, is reported as "3".
				if ("1".equals(PostUtil.getStatus())) {
					ClickReport.status = "1";
				}else {
					ClickReport.status = "3";
				}
				PostUtil.postRequest(getActivity());
				
				getActivity().startActivity(it);
				// Called right after startActivity so the new activity opens with these enter and
				// exit animations.
				getActivity().overridePendingTransition(R.anim.ap2, R.anim.ap1);
				
			}
		});
		
	}
	
	
	/**
	 * Created on the thread that builds the fragment, so its messages run there; the poll thread
	 * uses it only to hide the retry image once the device is online.
	 */
	private Handler internetHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			noNetworkImage.setVisibility(View.GONE);
		};
	};
	
}
