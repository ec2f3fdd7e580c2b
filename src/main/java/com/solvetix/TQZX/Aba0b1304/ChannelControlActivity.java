/*
 * Lets the user move channels between two grids. The top grid shows the channels read from the
 * local database. The bottom grid shows channels fetched as JSON from a remote endpoint, minus any
 * whose name is already on top. onCreate loads the saved channels and builds both adapters.
 * onResume waits 300 ms on a background thread, then posts to handlerfirst, which attaches the
 * adapters and starts the HTTP request. Taps on either grid become Messages for handler, which
 * inserts into or deletes from the t_user table and refreshes both lists. Leaving returns a
 * Refresh flag to the caller.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvetix.bean.ChannelItem;
import com.solvetix.db.DBManager;
import com.solvetix.db.DatabaseHelper;
import com.solvetix.layouts.WithScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里是：添加频道和删除频道管理类
 */
public class ChannelControlActivity extends Activity {
    private GridView myChannelsGrid;//用户已经添加的频道
    private WithScrollGridView otherChannelsGrid;// 用户还没有添加的频道【整体】

    private Button bt_control;//管理和完成的按钮
    private View ib_control;//退出按钮
    /**
     * Static, so it is shared by every instance of this activity; onCreate reassigns it from
     * DBManager.getInstance each time.
     */
    private static DatabaseHelper dHelper;
    private SQLiteDatabase db;
    //频道管理接口
    private String channel_urls = "http://api.example:8086/public/v1/news/appchannel.json";

    private BaseAdapter myChannelsAdapter;//用户已经添加的频道的管理器
    private BaseAdapter otherChannelsAdapter; // 用户还没有添加的频道的管理器
    /**
     * The field is replaced by a new list in initData and in the delete branch of handler. The
     * adapters read the field on every call, so they see the replacement after
     * notifyDataSetChanged.
     */
    private List<ChannelItem> myChannels = new ArrayList<ChannelItem>();
    /**
     * Replaced by the parsed server list in onSuccess. Until that request finishes, it stays empty
     * and the bottom grid shows nothing.
     */
    private List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    /**
     * Toggled by bt_control and read by MyChannelsAdapter.getView to show or hide each delete
     * icon.
     */
    private boolean edit = false;//频道管理的编辑状态
    /**
     * Set to true by every message handler receives, including a delete refused for a default
     * channel and an add rejected as a duplicate.
     */
    private boolean refresh = false;//退出时传回新闻界面的值，标记是否需要刷新频道数据
    private HttpUtils httpRequest = new HttpUtils();
    private String result = "";//获取网络频道信息的缓存
    /**
     * Shared by every insert in handler and cleared after each one, so columns from one insert are
     * not carried into the next.
     */
    ContentValues values = new ContentValues();

    /**
     * Runs only after onResume's 300 ms delay, so the adapters are attached after the layout is
     * set. It fires again on every resume, so the channel list is requested again each time the
     * activity comes back.
     */
    Handler handlerfirst = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myChannelsGrid.setAdapter(myChannelsAdapter);
            otherChannelsGrid.setAdapter(otherChannelsAdapter);
            //解析URL（新闻频道管理接口），获取在线服务器上的频道
            request(channel_urls);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动画
        overridePendingTransition(R.anim.push_right_in, R.anim.hold);
        setContentView(R.layout.activity_channel_control);
        //初始化创建数据库
        dHelper = DBManager.getInstance(getApplicationContext());
        //初始化控件
        initView();
        //加载数据库的数据
        initData();
        //点击事件
        onclick();
        //创建适配器
        myChannelsAdapter = new MyChannelsAdapter();
        // The adapters are created after onclick has registered its listeners. This works because
        // the listeners only dereference myChannelsAdapter when they are clicked.
        otherChannelsAdapter = new OtherChannelsAdapter();
    }

    class MyChannelsAdapter extends BaseAdapter {
        public int getCount() {
            return myChannels.size();
        }

        public Object getItem(int position) {
            return myChannels.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so the click listeners rely on position, never on id.
            return 0;
        }

        /**
         * position is final because the delete listener captures it. The listener is set again on
         * every bind, so a recycled view always deletes the channel it currently shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder1 holder = null;
            if (convertView == null) {
                convertView = View.inflate(ChannelControlActivity.this,
                        R.layout.channel_item, //布局文件
                        null);
                holder = new Holder1();
                holder.iv = (TextView) convertView.findViewById(R.id.button_item_channel);//栏目的名称
                holder.delete = (ImageView) convertView.findViewById(R.id.image_item_delete);//栏目的删除的image
                holder.news = (ImageView) convertView.findViewById(R.id.image_item_news);//新闻是否更新
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            holder.iv.setText(myChannels.get(position).getName());
            //如果是编辑状态显示删除的控件
            if (!edit) {
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
            }
            //设置新闻更新的标签
            if ("1".equals(myChannels.get(position).getChannel_1())) {
                holder.news.setVisibility(View.GONE);
            } else {
                holder.news.setVisibility(View.VISIBLE);
            }
            //删除频道
            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //删除频道的代码
                    String remname = myChannels.get(position).getName();
                    Message message2 = Message.obtain();
                    message2.obj = remname;
                    message2.arg1 = 1;
                    handler.sendMessage(message2);
                }
            });
            return convertView;
        }

        class Holder1 {
            TextView iv;
            ImageView delete;
            ImageView news;
        }
    }

    class OtherChannelsAdapter extends BaseAdapter {
        public int getCount() {
            return otherChannels.size();
        }

        public Object getItem(int position) {
            return otherChannels.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder2 holder = null;
            if (convertView == null) {
                convertView = View.inflate(ChannelControlActivity.this,
                        R.layout.channel_item, null);
                holder = new Holder2();
                holder.iv = (TextView) convertView.findViewById(R.id.button_item_channel);
                holder.delete = (ImageView) convertView.findViewById(R.id.image_item_delete);//栏目的删除的image
                holder.news = (ImageView) convertView.findViewById(R.id.image_item_news);//新闻是否更新
                convertView.setTag(holder);
            } else {
                holder = (Holder2) convertView.getTag();
            }
            holder.iv.setText(otherChannels.get(position).getName());
            // Both icons are hidden on every bind because this grid reuses the same item layout,
            // which has delete and update icons.
            holder.delete.setVisibility(View.GONE);
            holder.news.setVisibility(View.GONE);

            return convertView;
        }

        class Holder2 {
            TextView iv;
            ImageView delete;
            ImageView news;
        }
    }

    /**
     * Opens and then closes a readable database around the query, so no handle is held after
     * loading.
     */
    private void initData() {
        db = dHelper.getReadableDatabase();
        myChannels = DBManager.queryChannels(dHelper);
        DBManager.closeDb(db);
    }


    //初始化控件
    private void initView() {
        myChannelsGrid = (GridView) findViewById(R.id.gv1_control);
        otherChannelsGrid = (WithScrollGridView) findViewById(R.id.gv2_control);

        bt_control = (Button) findViewById(R.id.bt_control);//管理和完成的按钮
        ib_control = findViewById(R.id.ib_control);//退出按钮
    }

    //点击事件
    private void onclick() {
        //返回新闻主界面
        ib_control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent backIntent = new Intent();
                backIntent.putExtra("Refresh", refresh);
                backIntent.putExtra("test", "test");
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });
        //编辑状态频道删除
        bt_control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edit = !edit;//每次都取反
                //编辑状态的点击事件
                if (edit) {
                    bt_control.setText("保存");
                } else {
                    bt_control.setText("管理");
                }
                //通知列表刷新(显示不同的页面)
                myChannelsAdapter.notifyDataSetChanged();
            }
        });
        //普通状态频道的点击事件
        myChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("moreten", "---->" + position);
            }
        });
        //点击添加频道
        otherChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //可以添加下一个频道，其他频道从未添加的界面删除
                Message msg2 = Message.obtain();
                // arg1 = 2 selects the add branch, and arg2 carries the tapped index into
                // otherChannels.
                msg2.arg1 = 2;
                msg2.arg2 = position;
                handler.sendMessage(msg2);
            }
        });
        //长按事件响应
        myChannelsGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                Log.e("moreten", "1---->" + position);
                // Returning false leaves the long press unconsumed; the only effect is the log
                // line.
                return false;
            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Set before the switch, so any message marks the channel list as changed for the
            // caller.
            refresh = true;
            switch (msg.arg1) {
                case 1://删除的频道
                    db = dHelper.getWritableDatabase();
                    // Only the first row with that name is checked. If its channel_1 is not "1",
                    // it goes back to the bottom grid before the delete is attempted.
                    List<ChannelItem> b = DBManager.queryChannelsByName(dHelper, msg.obj + "");
                    if (b != null && b.size() > 0) {
                        ChannelItem bl = b.get(0);
                        if (!"1".equals(bl.getChannel_1())) {//可以删除的频道就重新加入
                            otherChannels.add(bl);
                        }
                    }
                    // The channel1 = 0 condition limits deletion to user-added rows. For example,
                    // a row inserted by the add branch with channel1 0 is removed and the count is
                    // 1. A row stored with channel1 1 is left alone, the count is 0, and the toast
                    // explains that default channels can't be deleted.
                    int delete_result = DBManager.deleteData(db, "t_user", "channelname = ? and channel1 =0", new String[]{msg.obj + ""});
                    if (delete_result == 0) {
                        Toast.makeText(getApplicationContext(), "默认频道无法删除", Toast.LENGTH_SHORT).show();
                    }
                    myChannels.clear();
                    //重新查询数据
                    db = dHelper.getReadableDatabase();
                    myChannels = DBManager.queryChannels(dHelper);
                    DBManager.closeDb(db);
                    myChannelsAdapter.notifyDataSetChanged();
                    otherChannelsAdapter.notifyDataSetChanged();
                    break;
                case 2://增加频道
                    // arg2 is the position in otherChannels at the time of the tap. The list is
                    // read here on the main thread, the same thread that changes it.
                    final ChannelItem cha = otherChannels.get(msg.arg2);
                    //添加的重复问题
                    if (isNewChannel(cha)) {
                        db = dHelper.getWritableDatabase();
                        values.put("channelname", cha.getName());
                        values.put("channelid", cha.getId());
                        Log.e("NIRVANA",cha.getName()+cha.getId());
                        // A channel1 of 0 marks the row as user-added, which is the condition the
                        // delete branch requires, so channels added here can be removed later.
                        values.put("channel1", 0);
                        long a = DBManager.insertData(db, "t_user", null, values);
                        Log.e("NEXT", "=====>" + a);
                        values.clear();
                        // The item is copied to myChannels before remove(msg.arg2), because the
                        // removal shifts later items down and the same index would then point at a
                        // different channel.
                        myChannels.add(otherChannels.get(msg.arg2));
                        otherChannels.remove(msg.arg2);
                        myChannelsAdapter.notifyDataSetChanged();
                        otherChannelsAdapter.notifyDataSetChanged();
                        DBManager.closeDb(db);
                    }
                    break;
            }
        }
    };

    //添加的重复问题
    private boolean isNewChannel(ChannelItem cha) {
        boolean flag = false;
        for (int i = 0; i < myChannels.size(); i++) {
            if (cha != null && cha.getName() != null) {
                if (cha.getName().equals(myChannels.get(i).getName())) {
                    Toast.makeText(getApplicationContext(), "频道 "+ cha.getName() + "已经存在了!", Toast.LENGTH_SHORT).show();
                    return flag;
                }
            } else {
                return flag;
            }

        }
        flag = true;
        return flag;
    }

    //解析JOSN数据
    private List<ChannelItem> parseJson(String result) {
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        try {
            JSONObject news = new JSONObject(result);
            JSONObject zixun = news.getJSONObject("data");
            JSONArray listna = zixun.getJSONArray("list");
            for (int i = 0; i < listna.length(); i++) {
                ChannelItem b = new ChannelItem();
                JSONObject c = listna.getJSONObject(i);
                b.setId(c.optString("id"));
                b.setName(c.optString("name"));
                b.setChannel_1("0");
                list.add(b);
            }
            System.gc();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //解析URL（新闻频道管理接口） 解析二号频道下的索引值
    private void request(String url) {
        httpRequest.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the error is only logged; otherChannels keeps its previous
                        // contents.
                        Log.e("NEXT", "失败" + arg1);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("NEXT", "开始请求数据");
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        result = arg0.result;
                        otherChannels = parseJson(result);
                        //第一步，查询出相同的索引值
                        //第二步，让这些频道从总频道中删除
                        for (int i = 0; i < otherChannels.size(); i++) {
                            for (int j = 0; j < myChannels.size(); j++) {
                                if (otherChannels.get(i).getName()!=null&&otherChannels.get(i).getName().equals(myChannels.get(j).getName())) {
                                    otherChannels.remove(i);
                                    --i;
                                    break;
                                }
                            }
                        }
                        otherChannelsAdapter.notifyDataSetChanged();
                    }
                });
    }

    //返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the same Refresh result as the exit view and returns true to consume the key;
        // all other keys go to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent();
            backIntent.putExtra("Refresh", refresh);
            backIntent.putExtra("test", "test");
            setResult(RESULT_OK, backIntent);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the sleep is interrupted, the exception is only printed and the message is still
        // sent.
        new Thread() {
            public void run() {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handlerfirst.sendEmptyMessage(0);
            }
        }.start();
    }

}
