/*
 * Builds the main reading screen: channel rows stored in SQLite become indicator tabs and matching
 * ClassificationFragment pages in a ViewPager, beside a side drawer of menu entries and an
 * editable display name. onCreate seeds the channel table on first launch and then loads the rows.
 * addTab, bindTabSelection and setupPager must run in that order, because the pager adapter reads
 * the list that addTab fills. The indicator and the pager keep each other on the same index
 * through their listeners. A background thread feeds a reading-time label through timeHandler, and
 * onPause and onRestart shift startTime so stopped time is left out, while the "tqzx" preferences
 * hold the first-run, shortcut and name flags.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.renriza.kyindicator.KyIndicator;
import com.renriza.kyindicator.OnSelectedListener;
import com.solvetix.Utils.MobileEvent;
import com.solvetix.bean.ChannelItem;
import com.solvetix.db.DBManager;
import com.solvetix.db.DatabaseHelper;
import com.solvetix.finstatic.Constants;
import com.solvetix.fragments.ClassificationFragment;

import java.util.ArrayList;
import java.util.List;

public class TqMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so one helper is shared by every instance; onCreate sets it from
     * DBManager.getInstance and onActivityResult reuses it.
     */
    private static DatabaseHelper dHelper;

    private SharedPreferences shares;
    private FragmentManager fragmentManager;
    private LinearLayout.LayoutParams indicatorParams;
    private MyPagerAdapter adapter;
    private SQLiteDatabase db;
    private LayoutInflater inflate;
    /**
     * Pages in tab order: addTab appends one fragment per tab, so a list index equals a tab index,
     * and MyPagerAdapter reads this list directly.
     */
    private List<Fragment> lists;
     private KyIndicator indicator;
    private ViewPager viewPager;
    private DrawerLayout drawer;
    private RelativeLayout mainall;
    /**
     * Channel rows read from the database; channelCount must be set to its size before addTab
     * runs.
     */
    private List<ChannelItem> listBean;
    private  RelativeLayout rels_01;
    private  ImageView control,changecolor;
    private  LinearLayout my_coll_main;
    /**
     * Links the channel-editor launch in onClick to the check in onActivityResult.
     */
    public  final static int REQUESTCODE = 1;
    private  TextView txtView;
    private  View outpage;
    private TextView txt_log;
    String randomName;
    private  boolean isfirst,headset;
    private  Long start_fast;
    private  boolean  hasicon;
    private LinearLayout yijian,Contact_us,clearcache,gamesline;
    private ImageView headImage;
    private EditText editname;
    private TextView  textname;
    private Button setname;
    private String [] channelNames,channelIds;
    private  int channelCount;
    /**
     * 15 adjectives and 10 nouns give 150 possible random default names.
     */
    public static String [] nameAdjectives={"爱国的","睡觉的","ROCK的","朋克的","努力工作的", "赖床的","喝咖啡的",
            "扒代码的","朝九晚五的","归来的","帅气的","看电视的","泡网吧的","听雨的","solo吉他的"};
    public static String [] nameNouns={"Kurt","Cobain","林林","JACK","摇滚明星","记者","程序员","基督徒","狗仔","吉他手"};

    /**
     * Reading-time base: onCreate sets it to the launch time, and onRestart moves it forward by
     * the gap between stops (set in onPause) and restart.
     */
    long startTime   = 0;
    long restart  =0;
    long stops   = 0;
    /**
     * Written on the main thread in onDestroy and read by the timer thread; volatile makes the
     * change visible to that loop.
     */
    private volatile boolean destroyed = false;
    /**
     * Passed to ThirdActivity as the "fromurl" extra when the games entry is tapped.
     */
    private  String gameurl="http://game.app.example/?webview";
     /**
      * Sets up the header name area from the saved "head" flag. Until a name has been saved, the
      * button offers registration. After that, the saved username is shown, or randomName if none is
      * stored.
      */
     private void setHead(){
         headImage=(ImageView)findViewById(R.id.headimage);
         textname=(TextView)findViewById(R.id.textname);
         editname=(EditText)findViewById(R.id.editname);
         setname=(Button)findViewById(R.id.setname);
         shares = getSharedPreferences("tqzx", Context.MODE_PRIVATE);
          headset=shares.getBoolean("head", false);
          if(headset==false){
              editname.setVisibility(View.GONE);
              textname.setVisibility(View.GONE);
              setname.setText("一键注册");
              textname.setText(randomName);
              setname.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      headhandler.sendEmptyMessage(0);
                  }
              });
          }else{
              editname.setVisibility(View.GONE);
              textname.setVisibility(View.VISIBLE);
              String name=shares.getString("username",randomName);
              textname.setText(name);
              headImage.setImageResource(R.drawable.icon_256);
              setname.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                   headhandler.sendEmptyMessage(0);
                  }
              });
          }

     }

    /**
     * Makes one tab view and one ClassificationFragment for each of the first channelCount entries
     * of listBean, appending each fragment to lists so tab i and page i match. Each fragment gets
     * its channel id under "chan_id", and only the first also gets "dialog" = 1. An inflater
     * cached from an earlier call is reused.
     */
    private void addTab() {
          if(inflate==null){
              inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          }
            for (int i = 0; i < channelCount; i++) {
                View  item = inflate.inflate(R.layout.tabstyle, null);
                 indicator.addTab(item);
                ((TextView) item.findViewById(R.id.text)).setText(listBean.get(i).getName());
                 ClassificationFragment fragment = new ClassificationFragment();
                Bundle data = new Bundle();
                data.putString("chan_id",listBean.get(i).getId());
                if(i==0){
                    data.putInt("dialog",1);
                }
                fragment.setArguments(data);
                lists.add(fragment);
            }
            indicator.setCurrentTab(0);

    }

    /**
     * A tap on a tab selects the same index in the pager and recolours the tab text: opaque blue
     * for the selected tab, grey for a tab losing selection. Together with MyOnPageChangeListener
     * this keeps both views on one index.
     */
    private void bindTabSelection() {
        indicator.setOnSelectedListener(new OnSelectedListener() {

            @Override
            public void onSelected(View v, int index) {

                TextView t = ((TextView) v.findViewById(R.id.text));
                t.setTextColor(0xFF1283EC);
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onNoSelected(View v, int index) {
                TextView t = ((TextView) v.findViewById(R.id.text));
                t.setTextColor(0xFF646464);
            }
        });
    }

    /**
     * Both views go to this activity's onClick, which does not check which one was tapped.
     */
    private void bindEvent() {
        // 给控制按钮绑定事件
        control.setOnClickListener(this);
        changecolor.setOnClickListener(this);
    }

    /**
     * Finds the drawer and menu views and wires their clicks, then creates the tab indicator in
     * code and adds it to rels_01 filling its parent. onActivityResult later removes the first
     * child of rels_01 and adds a new indicator in the same way.
     */
    private void initView() {
        // 获取控件
        mainall =(RelativeLayout)findViewById(R.id.mainall);
        viewPager = (ViewPager) findViewById(R.id.vp_tq_main);
        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        my_coll_main=(LinearLayout)findViewById(R.id.my_coll_main);
        rels_01 = (RelativeLayout) findViewById(R.id.rels_01);
        control = (ImageView) findViewById(R.id.control);
        changecolor = (ImageView) findViewById(R.id.changecolor);
        txtView=(TextView)findViewById(R.id.txttime);
        outpage=findViewById(R.id.outpage);
        yijian=(LinearLayout)findViewById(R.id.yijian);
        gamesline=(LinearLayout)findViewById(R.id.gamesline);
        Contact_us=(LinearLayout)findViewById(R.id.Contact_us);
        clearcache=(LinearLayout)findViewById(R.id.clearcache);
        indicator = new KyIndicator(this);
        indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        rels_01.addView(indicator,indicatorParams);
        //设置打开关闭slide页面
        outpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.openDrawer(Gravity.LEFT);
            }
        });

        //用email发送反馈邮件
        Contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                data.putExtra(Intent.EXTRA_SUBJECT, "Test");
                data.putExtra(Intent.EXTRA_TEXT, "软件开发的伙计们你好：");
                data.setType("text/plain");
                startActivity(Intent.createChooser(data, "发送E-mail"));
            }
        });
        //跳转到游戏界面
        gamesline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data =new Intent(TqMainActivity.this,ThirdActivity.class);
                data.putExtra("fromurl",gameurl);
                startActivity(data);
            }
        });
        clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        //跳转到我的收藏界面
        my_coll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(TqMainActivity.this, MyCollectionActivity.class);
                // The drawer is closed before the collection screen starts, so it is shut on
                // return.
                drawer.closeDrawer(Gravity.LEFT);
                startActivity(data);
            }
        });

        yijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(TqMainActivity.this,YijianActivity.class);
                startActivity(data);
            }
        });

    }

    /**
     * Needs lists to exist, since getCount and getItem read it; onCreate calls this after addTab.
     */
    private void setupPager() {
        fragmentManager = this.getSupportFragmentManager();
        adapter = new MyPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // A rebuild happens only for a RESULT_OK result from the channel editor started by
         // onClick. A missing "Refresh" extra counts as true.
         if(requestCode==REQUESTCODE&&resultCode==RESULT_OK)
         {  boolean refresh=data.getBooleanExtra("Refresh",true);
             if(refresh)
             {
                 // Rebuild order: drop the old indicator, empty both lists, reload the channels,
                 // then add a fresh indicator, its tabs and its listener before telling the
                 // adapter. New fragments have new hash codes, so getItemId yields new ids and the
                 // pager builds fresh pages.
                 rels_01.removeViewAt(0);

                 listBean.clear();   // 清除listBean的内容
                 lists.clear();     // 清除lists的内容
                 System.gc();
                 db=dHelper.getReadableDatabase();
                 listBean=DBManager.queryChannels(dHelper);
                 DBManager.closeDb(db);
                 channelCount=listBean.size();
                 adapter.notifyDataSetChanged();
                 indicator=new KyIndicator(this);
                 rels_01.addView(indicator,indicatorParams);
                 addTab();  //更新TAB的封装方法
                 bindTabSelection();
                 adapter.notifyDataSetChanged();
                 viewPager.refreshDrawableState();
                 viewPager.setCurrentItem(0);
             }
         }



    }

    @SuppressLint("CommitPrefEdits")
	@Override
    public void onClick(View v) {

        startActivityForResult(new Intent(getApplicationContext(),ChannelControlActivity.class), REQUESTCODE);
    }

    @SuppressLint("CommitPrefEdits")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
           overridePendingTransition(R.anim.push_right_in,R.anim.hold);
           setContentView(R.layout.activity_tq_main1);
        Log.e("NIRVANA", "BEGIN===");
        // Runs the update check with its own UI; the completion callback does nothing.
        BDAutoUpdateSDK.uiUpdateAction(TqMainActivity.this, new UICheckUpdateCallback() {
            @Override
            public void onCheckComplete() {

            }
        });


        Log.e("NIRVANA", "END===");

        startTime = System.currentTimeMillis();
        dHelper=DBManager.getInstance(getApplicationContext());
        initView();
        shares=getSharedPreferences("tqzx",Context.MODE_PRIVATE);
        isfirst=shares.getBoolean("isfirst", true);
        start_fast=shares.getLong("fasticon",0);
        hasicon=shares.getBoolean("hasicon",false);

        // Shortcut step: it runs on a later launch once more than 4 seconds have passed since the
        // stored first-run time, then sets "hasicon" so it never repeats. On the first launch
        // start_fast is still 0, so it is skipped. Example: a first run at 1,000,000 ms and a next
        // launch at 1,010,000 ms give 10 seconds, so shortIcon runs.
        if(!hasicon&&start_fast!=0){
             long secondsSinceFirstRun =(startTime-start_fast)/1000;
            if(secondsSinceFirstRun>4){
                shortIcon();
                SharedPreferences.Editor editor = shares.edit();
                editor.putBoolean("hasicon",true);
                editor.commit();
            }
        }


        // First launch only: clears "isfirst", stores the launch time as "fasticon" for the
        // shortcut check, and writes one t_user row per channel name.
        if(isfirst) {
            SharedPreferences.Editor editor = shares.edit();
            editor.putBoolean("isfirst", false);
            editor.putLong("fasticon", startTime);
            editor.commit();

            // The two comma lists are paired by index. channelIds must have at least as many entries as
            // channelNames, or the loop goes out of range.
            channelNames = Constants.CHANNEL_NAMES.split(",");
		    channelIds = Constants.CHANNEL_IDS.split(",");

             // One ContentValues is reused for all rows and cleared after each insert before it is
             // refilled.
             ContentValues values = new ContentValues();
            db = dHelper.getWritableDatabase();
            channelCount=channelNames.length;
            for (int i = 0; i < channelCount; i++) {
                values.put("channelname", channelNames[i]);
                values.put("channelid", channelIds[i]);
                // Each seeded row gets channel1 = 1 and channel2 equal to its channel id.
                values.put("channel1", 1);
                values.put("channel2", channelIds[i]);
                DBManager.insertData(db, "t_user", null, values);
                values.clear();
            }
            DBManager.closeDb(db);
        }
        // A random default display name is built from one adjective and one noun. It must be set
        // before setHead, which shows it when no name has been saved.
        randomName=nameAdjectives[(int)(Math.random()*nameAdjectives.length)]+
                nameNouns[(int)(Math.random()*nameNouns.length)];
        setHead();   //获取并初始化title的head
        // Tabs and pages are built from the stored channel rows. channelCount must equal
        // listBean.size(), because addTab indexes listBean up to it.
        db=dHelper.getReadableDatabase();
        listBean=DBManager.queryChannels(dHelper);
        DBManager.closeDb(db);
        channelCount=listBean.size();
        lists = new ArrayList<Fragment>();
        addTab();
        bindTabSelection();
        setupPager();
        bindEvent();
        // Refreshes the reading-time label every 500 ms until onDestroy. The text is built here and
        // handed to timeHandler, so the view is only touched on the thread that owns timeHandler.
        new Thread() {
            public void run() {
                while (!destroyed) {
                    try {
                        // An interrupt is only logged, and the loop goes on.
                        sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String str = showTimeCount(System.currentTimeMillis() - startTime);

                    Message msg = Message.obtain();
                    msg.obj = str;
                    timeHandler.sendMessage(msg);
                }
            }

        }.start();
        Log.d("NIRVANA","11111111111111111111111111111111");
    }

    /**
     * Serves the fragments in lists in order, and its count follows lists.size(), so
     * notifyDataSetChanged after a rebuild picks up the new channel set.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            return lists.get(position);
        }

        // Pages are kept under this id: each rebuilt page gets its own, so a stale page is never reused.
        @Override
        public long getItemId(int position) {
            return lists.get(position).hashCode();
        }

    }

    /**
     * Only page selection is handled: a swipe moves the indicator to the same index, which pairs
     * with the tab listener.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            indicator.setCurrentTab(arg0);
        }

    }



     /**
      * Two-state name editor, run on the main thread where the handler is created. Message 0 opens
      * the edit box filled with the shown name and makes the button send 1. Message 1 shows and
      * saves the name, then makes the button send 0 again.
      */
     Handler headhandler=new Handler(){
        @Override
        public  void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    editname.setText(textname.getText());
                    editname.setVisibility(View.VISIBLE);
                    textname.setVisibility(View.GONE);
                    setname.setText("保存名称");
                    setname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headhandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case 1:
                    // An empty entry falls back to the generated randomName, so the saved username
                    // is never empty.
                    if(editname.getText()!=null&&editname.getText().length()>0){
                        textname.setText(editname.getText());
                    }else {
                        textname.setText(randomName);
                    }

                    editname.setVisibility(View.GONE);
                    textname.setVisibility(View.VISIBLE);
                    setname.setText("修改名称");
                    SharedPreferences.Editor editor = shares.edit();
                    // Saving the name also sets "head", so setHead shows the saved name on later
                    // launches.
                    editor.putString("username", textname.getText() + "");
                    editor.putBoolean("head", true);
                    editor.commit();
                    setname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headhandler.sendEmptyMessage(0);
                        }
                    });

                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Receives the formatted time string from the timer thread and shows it on the main thread.
     */
    Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            txtView.setText("您本次阅读时间为："+msg.obj.toString());
        }
    };


    public static boolean test=true;
    public static boolean test1=true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Only the first back press event is routed to MobileEvent. Key repeats and other keys
    	// take the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return  MobileEvent.keyCodeBack(keyCode,event,this,"再按一次退出")  ;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
          // onRestart reads stops to leave out the stopped interval.
          stops=System.currentTimeMillis();
        overridePendingTransition(R.anim.hold,R.anim.push_right_out) ;
    }

    @Override
    protected void onDestroy() {
        // The timer loop ends at its next check of this flag.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected  void onRestart(){
        restart = System.currentTimeMillis();
        // Example: stopped at 50,000 ms and restarted at 65,000 ms moves startTime forward by
        // 15,000 ms, so the label goes on from where it left off.
        startTime=startTime+(restart-stops);
        super.onRestart();
    }


    /**
     * Formats milliseconds as HH:MM:SS: each part gets a leading zero and keeps its last two
     * characters. Example: 3,723,000 ms gives hour 1, minute 2 and second 3, so "01:02:03". A time
     * of 360,000,000 ms (100 hours) or more returns "00:00:01".
     */
    public String showTimeCount(long time) {
        String strHour,strMinute,strSecond;
        if(time>=360000000)
        {
            strHour="00";
            strMinute="00";
            strSecond="01";
        }
        else
        {
            long hour=time/3600000;
            strHour="0"+hour;
            strHour=strHour.substring(strHour.length()-2,strHour.length());
            long minute=(time-hour*3600000)/60000;
            strMinute="0"+minute;
            strMinute=strMinute.substring(strMinute.length()-2,strMinute.length());
            long second=(time-hour*3600000-minute*60000)/1000;
            strSecond="0"+second;
            strSecond=strSecond.substring(strSecond.length()-2,strSecond.length());
        }
        return strHour+":"+strMinute+":"+strSecond;
    }

    /**
     * Broadcasts the launcher install-shortcut action for an icon named "轻应用" that opens
     * AdMainActivity with the extra "tName" and asks for no duplicate; whether a shortcut appears
     * is up to the launcher.
     */
    public void shortIcon(){

        Intent data=new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "轻应用");
        data.putExtra("duplicate", false);

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("tName","网址导航");
        shortcutIntent.setClassName("com.solvetix.TQZX.Aba0b1304","com.solvetix.TQZX.Aba0b1304.AdMainActivity");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_sec144);

        data.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        getApplicationContext().sendBroadcast(data);
    }

    /**
     * Custom dialog: the positive button, labelled cancel, only dismisses, while the negative
     * button, labelled confirm, posts to handler with a one-second delay and dismisses.
     */
    public  void showAlertDialog(){

        CustomDialog.Builder asDialog=new CustomDialog.Builder(TqMainActivity.this);
        asDialog.setMessage("要清理所有缓存吗");
        asDialog.setTitle("提示");
        asDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
            }
        });
        asDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Message msg = Message.obtain();
                handler.sendMessageDelayed(msg, 1000);
                dialog.dismiss();
            }
        });
        asDialog.create().show();

    }
    /**
     * Shows the finished toast when the delayed message from showAlertDialog arrives.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
             Toast.makeText(getApplicationContext(), "缓存已经清理完毕", Toast.LENGTH_SHORT).show();

        }
    };
}
