package com.solvetix.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solvetix.bean.NewsPage;
import com.solvetix.bean.RecommendBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    @Test
    public void serverListsAndAdItemsAreParsedByFieldName() throws Exception {
        com.alibaba.fastjson.JSONArray c3 = ReplacementServer.filter("widgets.json", "stype", "c3");
        // Page 1 of the c3 widgets, 5 per page, wrapped as the server sends it; fields are matched
        // by name, so the fifth item keeps its title and url.
        List<NewsPage> news = ParseJsonUtils.parseNewsList(ReplacementServer.list(ReplacementServer.page(c3, "1", "5")));
        assertEquals(5, news.size());
        assertEquals(c3.getJSONObject(4).getString("title"), news.get(4).getTitle());
        assertEquals(c3.getJSONObject(4).getString("url"), news.get(4).getUrl());

        List<RecommendBean> apps = ParseJsonUtils.parseRecommendList("{\"b\":{\"bk\":[{\"j\":\"u\",\"k\":\"天气\"}]}}");
        assertEquals("天气", apps.get(0).getK());
        assertEquals("u", apps.get(0).getJ());
        // Text that is not JSON gives an empty list, not an exception.
        assertEquals(0, ParseJsonUtils.parseNewsList("not json").size());
        // an error reply without the data object or its list gives an empty list
        assertEquals(0, ParseJsonUtils.parseNewsList("{\"code\":500}").size());
        assertEquals(0, ParseJsonUtils.parseNewsList("{\"data\":{}}").size());
        assertEquals(0, ParseJsonUtils.parseRecommendList("{\"code\":500}").size());
        assertEquals(0, ParseJsonUtils.parseRecommendList("{\"b\":{}}").size());

        JSONObject row = new JSONObject("{\"click\":\"http://x/c\",\"q\":\"com.a\",\"n\":5,\"arr\":[1],\"big\":12345678901}");
        // getInt gives 0 for a non-numeric value or a missing key; getLong keeps 12345678901,
        // which is above the int maximum of 2147483647.
        assertEquals(5, JsonParseUtil.getInt(row, "n"));
        assertEquals(0, JsonParseUtil.getInt(row, "q"));
        assertEquals(0, JsonParseUtil.getInt(row, "none"));
        assertEquals(12345678901L, JsonParseUtil.getLong(row, "big"));
        assertNull(JsonParseUtil.getString(row, "none"));
        assertEquals(1, JsonParseUtil.getJsonArray(row, "arr").length());
        // A value that is not an array reads as null.
        assertNull(JsonParseUtil.getJsonArray(row, "n"));

        // The bare number 3 is not an object and is skipped, so three elements give two ads; the
        // object without "click" has a null item url.
        List<InformationAdItem> ads = InformationAdItem.parseJson(new JSONArray().put(row).put(new JSONObject("{\"q\":\"com.b\"}")).put(3));
        assertEquals(2, ads.size());
        assertEquals("http://x/c", ads.get(0).getItemurl());
        assertEquals("com.a", ads.get(0).getPackagename());
        assertNull(ads.get(1).getItemurl());
        assertEquals("com.b", ads.get(1).getPackagename());
    }

    @Test
    public void imagesAreCachedByFileNameAndReadBack() throws Exception {
        // Storage must report mounted before the image cache can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageUtils.CACHE_DIR = Environment.getExternalStorageDirectory() + "/imgsCache"; // this test's storage
        String url = "http://zkapi.example/img/news.png";
        // The cache file name is the last path segment of the URL; a string without "/" is its own
        // name.
        assertEquals("news.png", ImageUtils.getName(url));
        assertEquals("plain", ImageUtils.getName("plain"));
        // Removes a file left by an earlier run so that the first read is a miss.
        new File(ImageUtils.CACHE_DIR, "news.png").delete();
        assertNull(ImageUtils.readImg(url));

        byte[] png = Files.readAllBytes(new File(ReplacementServer.DATA, "img/news.png").toPath());
        ImageUtils.saveImg(url, png);
        // The cache is keyed only by file name: this URL's file already exists and is not
        // overwritten, and any URL ending in news.png reads it back.
        ImageUtils.saveImg("http://other.example/news.png", new byte[]{1});
        assertArrayEquals(png, Files.readAllBytes(new File(ImageUtils.CACHE_DIR, "news.png").toPath()));
        Bitmap read = ImageUtils.readImg("http://other.example/a/news.png");
        Bitmap source = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(source.getWidth(), read.getWidth());

        // The Bitmap overload stores a 3x2 image; a bare file name works for reading.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ImageUtils.saveImg("http://zkapi.example/pic/b.jpg", bitmap);
        assertEquals(2, ImageUtils.readImg("b.jpg").getHeight());
    }
}
