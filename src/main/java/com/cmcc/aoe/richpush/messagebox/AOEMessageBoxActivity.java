/*
 * Lists the stored rich push messages for this app in a ListView. It shows an empty placeholder
 * when there are none, or when external storage is not mounted or has under 1 MB free. The
 * messages list is shared with MessageAdapter and MessageItemClickListener, and tapping a row
 * opens AOEMessagDetailActivity with that message. When started with a MsgId extra, it also opens
 * the detail screen at once for a message built from that id and the PushPropertyData url.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cmcc.aoe.helper.ResourceHelper;
import com.cmcc.aoe.richpush.RichPushMessage;
import com.cmcc.aoe.service.AoeUtils;
import com.cmcc.aoe.database.message.MessageStore;

import java.util.ArrayList;

public class AOEMessageBoxActivity extends Activity{
	private MessageStore loader;
	private ListView listView;
	private RelativeLayout emptyView;
	
	/**
	 * Same list object the adapter draws from; fill it in place, then notify the adapter.
	 */
	ArrayList messages;
	private MessageAdapter adapter;	
	private Button closeButton;
	
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	
	private void loadMessages(String appId) {
		if (isStorageAvailable()) {
			ArrayList ret = loader.queryMessages(appId);
			if (ret != null && ret.size()>0) {
				// Appends into the list the adapter holds rather than replacing that list.
				messages.addAll(ret);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * True only if external storage is mounted and at least 1 MB is free. For example, 200 free
	 * blocks of 4096 bytes is 819200 bytes, which integer division turns into 0 MB, so storage
	 * counts as unavailable.
	 */
	private boolean isStorageAvailable(){
		boolean res = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(res){
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();
			long availBlocks = sf.getAvailableBlocks();
			long sizeAvail = (availBlocks*blockSize)/1024/1024;
			if(sizeAvail<1){
				res = false;
			}else{
				res = true;
			}
		}
		return res;
	}
	
	protected void openActivity(Class cls, Bundle bd) {
		Intent intent = new Intent(this, cls);
		if(bd!=null){
			intent.putExtras(bd);
		}		
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "aoemessagebox"));
		String appId = AoeUtils.getAppId(this);
		
		loader = new MessageStore(this);
		listView = (ListView)this.findViewById(ResourceHelper.getViewId(this, "lstAOEMsgBox"));
		emptyView = (RelativeLayout)this.findViewById(ResourceHelper.getViewId(this, "rlAOEMsgboxEmpty"));
		// The list must exist before the adapter is built around it and before loadMessages fills
		// it.
		messages = new ArrayList();
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		loadMessages(appId);
		
		listView.setOnItemClickListener(itemClickListener);
		
		closeButton = (Button)this.findViewById(ResourceHelper.getViewId(this, "btnAOEMsgBoxLeft"));
		closeButton.setOnClickListener(new BoxCloseListener(this));
		
		Intent intent = getIntent();
		if(intent!=null){
			String messageId = intent.getStringExtra("MsgId");
			String urlstr = intent.getStringExtra("PushPropertyData");
			// Only a non-empty id triggers the direct open. The url may be null, and the detail
			// screen then relies on a saved file or finishes.
			if(messageId!=null&&messageId.length()>0){
				RichPushMessage mtmp = new RichPushMessage();
				mtmp.messageId = messageId;
				mtmp.url = urlstr;
				Bundle bundle = new Bundle();
				bundle.putSerializable("RichPushData", mtmp);
				openActivity(AOEMessagDetailActivity.class, bundle);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
