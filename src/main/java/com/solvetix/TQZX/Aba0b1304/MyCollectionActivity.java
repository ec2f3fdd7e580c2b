package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.solvetix.adapters.ClassificationAdapter;
import com.solvetix.bean.NewsPage;
import com.solvetix.db.DBManager;

import java.util.List;

/**
 * 我的收藏：t_coll中保存的文章 (queryCollections already folds duplicates); a row opens the article page.
 */
public class MyCollectionActivity extends Activity {
    private ListView My_coll;
    private List<NewsPage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        My_coll = (ListView) findViewById(R.id.My_coll);
        // When the list is empty, the when_list_null view shows in its place.
        My_coll.setEmptyView(findViewById(R.id.when_list_null));
        // Loaded once in onCreate. Changes to t_coll while this page is open do not appear until
        // it is created again.
        list = DBManager.queryCollections(DBManager.getInstance(getApplicationContext()));
        My_coll.setAdapter(new ClassificationAdapter(this, list, new BitmapUtils(getApplicationContext())));

        My_coll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(MyCollectionActivity.this, DetailPageActivity.class);
                // The "id" extra carries the article's url. position indexes the same list the
                // adapter was given.
                it.putExtra("id", list.get(position).getUrl());
                it.putExtra("title", list.get(position).getTitle());
                it.putExtra("thumbnail_pic", list.get(position).getThumbnail_pic());
                it.putExtra("source", list.get(position).getSource());
                startActivity(it);
            }
        });
        // The back icon only finishes this page.
        findViewById(R.id.iv_coll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
