/*
 * Shows one article in a WebView and lets the user share it or save it to the t_coll collection
 * table. onCreate builds the URL from the "id" extra, shows a loading dialog, configures and loads
 * the WebView, then switches the collect icon if the URL is already among the saved collections.
 * The dialog is cancelled when the id is empty, when a load error occurs, or once progress reaches
 * 45. Links load in the same WebView, while pages that open a new window get a second WebView
 * placed ahead of the first in the same LinearLayout.
 */
package com.solvetix.TQZX.Aba0b1304;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvetix.Utils.LoadingDialog;
import com.solvetix.Utils.ShareUtils;
import com.solvetix.bean.NewsPage;
import com.solvetix.db.DBManager;
import com.solvetix.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

//加载服务器数据，使用WebView解析
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class DetailPageActivity extends SwipeBackActivity {
    private WebView mWebView;
    private WebSettings webSettings;
    private ImageView left;
    private ImageButton right;
    private ImageButton det_title_coll;
    private LoadingDialog dialog;
    // Static and shared across instances; onCreate reassigns it before the collections query and
    // before any collect tap can reach handler.
    private static DatabaseHelper dHelper;
    private SQLiteDatabase db;
    private WebView newWebView;

    private String id = "";
    private String title = "";
    private String picurl = "";
    private String source = "";
    // Stays an empty string when the id extra is absent, so the equals check against saved
    // collections still has a non-null receiver.
    private String url = "";

    private List<NewsPage> list = new ArrayList<NewsPage>();
    public String imei;
    private static final String DETAILURL = "http://203.0.113.10/public/hot_news/widget.php?id=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.hold);
        setContentView(R.layout.detailpage_layout);
        mWebView = (WebView) findViewById(R.id.webdemo);
        left = (ImageView) findViewById(R.id.det_title_ib1);
        right = (ImageButton) findViewById(R.id.det_title_ib2);
        det_title_coll = (ImageButton) findViewById(R.id.det_title_coll);//图片

        //接受值
        id = getIntent().getStringExtra("id");
        picurl = getIntent().getStringExtra("thumbnail_pic");
        source = getIntent().getStringExtra("source");
        title = getIntent().getStringExtra("title");
        // An id containing "http:" is used as the full address; any other id, for example "123",
        // is appended to DETAILURL.
        if (id!=null) {
            if (id.contains("http:")) {
                url = id;
            } else {
                url = DETAILURL + id;
            }

        }
        //解析：从服务器加载一个web页面
        Log.i("moreten", "webview打印：" + url);
        dialog = LoadingDialog.createDialog(DetailPageActivity.this);
        dialog.show();
        mWebView.requestFocus();
        // An empty or missing id only cancels the dialog and shows a toast; the WebView setup and
        // loadUrl below still run.
        if (id == null || "".equals(id)) {
            Toast.makeText(getApplicationContext(), "文章找不到了...换一篇美文吧亲!", Toast.LENGTH_LONG).show();
            dialog.cancel();
        }
        //获得WebSettings 对象：可以设置访问的web的内容或web子项等。
        webSettings = mWebView.getSettings();
        //JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        //加载Java对象
        mWebView.addJavascriptInterface(this, "DownLoad");
        //将图片调整到合适的webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //web页面打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许多窗口
        webSettings.setSupportMultipleWindows(true);
        //阻止web后台从网络下载图片
        webSettings.setBlockNetworkImage(true);
        //自适应屏幕：根据网页的大小调整Image 的大小，使得Image较好地适应屏幕。
        //调整网页的宽度使得网页能显示在手机的窗口中。
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = DetailPageActivity.this.getFilesDir().getAbsolutePath() + "cache";
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        //加载需要显示的网页
        mWebView.loadUrl(url);
        dHelper = DBManager.getInstance(getApplicationContext());
        // The loop does not break, so any matching saved URL sets the collected icon; if there is
        // no match, the default icon stays.
        list = DBManager.queryCollections(dHelper);
        if (list == null || list.size() == 0) {
            //数据为空,不用更改图标
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (url.equals(list.get(i).getUrl())) {
                    det_title_coll.setImageResource(R.drawable.colled);
                }
            }
        }
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back inside the WebView steps through its history first; returning false once
                // there is no history lets the activity handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(DetailPageActivity.this, title, url);
            }
        });
        det_title_coll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does no database work itself; it only posts to handler, which performs
                // the insert and updates the icon.
                handler.sendEmptyMessage(0);
            }
        });
    }

    //点击收藏按钮的Handler
    Handler handler = new Handler() {
        // Belongs to the handler and is cleared after each insert, so one save's columns never
        // carry into the next.
        private ContentValues values = new ContentValues();

        public void handleMessage(android.os.Message msg) {
            db = dHelper.getWritableDatabase();
            values.put("url", url);
            values.put("title", title);
            values.put("picurl", picurl);
            values.put("source", source);
            DBManager.insertData(db, "t_coll", null, values);
            values.clear();
            DBManager.closeDb(db);
            Toast.makeText(getApplicationContext(), "文章已经保存了哦，快去“我的收藏”查看吧!", Toast.LENGTH_SHORT)
                    .show();
            det_title_coll.setImageResource(R.drawable.colled);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hold, R.anim.push_right_out);

    }

    //在WebView中加载远程的页面 && 在WebView载入页面失败的时候给出提示
    final class MyWebClient extends WebViewClient {
        //有顶层类shouldOverrideUrlLoading调用webview.loadUrl(url)加载新的URL
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in the view that requested it; returning true tells the
            // WebView the URL has been handled here.
            view.loadUrl(url);
            Log.e("moreten", "^^^^^^^^^^^^^^^^^^^");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the image block set in onCreate once a page finishes loading.
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            registerForContextMenu(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error cancels the loading dialog immediately, so the user sees the toast
            // instead of a spinner.
            dialog.cancel();
            Toast.makeText(getApplicationContext(), "当前网络加载失败，请稍后重试", Toast.LENGTH_SHORT).show();

        }
    }

    //实现页面进度的处理和新窗口的创建
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        /**
         * The new WebView is inserted at mWebView's index, which places it before mWebView in the
         * parent. The transport hands it back through resultMsg, and returning true reports that a
         * window was created. newWebView keeps only the most recent window.
         */
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            newWebView = new WebView(DetailPageActivity.this);

            WebSettings webSetting = newWebView.getSettings();

            webSetting.setJavaScriptEnabled(true);

            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

            webSetting.setSupportMultipleWindows(true);

            webSetting.setUseWideViewPort(true);
            //让WebView默认是以窗口的宽度来显示网页
            webSetting.setLoadWithOverviewMode(true);

            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            //新窗口放在原网页之前，占满标题栏下的空间
            LinearLayout parent = (LinearLayout) mWebView.getParent();
            parent.addView(newWebView, parent.indexOfChild(mWebView), layoutParams);


            WebView.WebViewTransport transport =(WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog is cancelled once loading reaches 45 percent, before the page has
            // finished.
            if (newProgress >= 45) {
                dialog.cancel();
            }
        }
    }
    //JS回传数据
    @JavascriptInterface
    public void Down() {
        Log.i("moreten", "JS回传数据");
    }
    @JavascriptInterface
    public void Down(String taskJSON, String AdjResJSON) {
        Log.i("moreten", "JS回传数据1111" + taskJSON + AdjResJSON);
    }
}
