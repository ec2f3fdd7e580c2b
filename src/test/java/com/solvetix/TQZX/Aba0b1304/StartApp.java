package com.solvetix.TQZX.Aba0b1304;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetix.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/** The app's start (not a test): the main screen against the replacement server, printed and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Waits for news, prints the shown tab and news texts, and writes the drawn window to a PNG.
     */
    @Test
    public void start() throws Exception {
        AppTests.start();
        final TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.cl_listview)).getRefreshableView();
        // More than two rows means news has arrived, since the adapter also counts a header and a
        // footer row.
        AppTests.until(() -> list.getAdapter().getCount() > 2);
        System.out.println("Tabs: " + texts(main.findViewById(R.id.rels_01), new ArrayList<String>()));
        System.out.println("News: " + texts(list, new ArrayList<String>()));
        View window = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // FileOutputStream does not create the target directory; it must already exist.
        FileOutputStream out = new FileOutputStream("target/tqmain.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window drawn to target/tqmain.png");
    }

    /**
     * Depth-first, in child order, it adds the text of every shown, non-empty TextView, then
     * returns the same list it was given.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
