/*
 * Two Robolectric tests of the catalog widgets. The first builds a coverflow of three articles
 * from a parsed catalog and checks its cursor padding. It also checks that the view stays hidden
 * until the image for position 0 arrives, even when a later position's image comes first. The
 * second puts a PagerWithCursor in a live layout and checks that the listener hears the adapter
 * size as soon as it is set. It then checks that adjustContentSize resizes the pager.
 */
package com.orange.appsplus.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.util.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverflowViewTest {

    /**
     * Banner URL shared by the three articles. The images the test checks are handed to the
     * adapter directly below.
     */
    private static final String MISSING = "file:///android_asset/missing.png";

    @Test
    @Config(qualifiers = "xhdpi")
    public void coverflowShowsWhenItsFirstImageArrivesAfterALaterOneAndKeepsTheDefaultCursorPadding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CatalogManager catalog = CatalogManager.parse("{'catalogs':[{'name':'T','rootId':'r','elements':["
                + "{'id':'r','type':'ROOT','name':'Root','children':['c']},"
                + "{'id':'c','type':'COVERFLOW','name':'C','children':['a','b','d']},"
                + "{'id':'a','type':'ARTICLE','name':'A','bannerUrl':'" + MISSING + "'},"
                + "{'id':'b','type':'ARTICLE','name':'B','bannerUrl':'" + MISSING + "'},"
                + "{'id':'d','type':'ARTICLE','name':'D','bannerUrl':'" + MISSING + "'}]}]}", "json").get(0);
        CoverflowView view = new CoverflowView(new PageContext(activity, null, null), catalog.getElement("c"));
        ViewGroup pager = (ViewGroup) view.findViewById(R.id.coverflow_container);
        // Child 1 of the container is the cursor, and its left padding must equal the xsmall
        // spacing dimension at xhdpi.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.appsplus_xsmall_spacing), pager.getChildAt(1).getPaddingLeft());

        CoverflowView.CoverflowAdapter adapter = (CoverflowView.CoverflowAdapter) ((ViewPager) pager.getChildAt(0)).getAdapter();
        Bitmap image = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // Position 2 goes first, then 0. The view must still be GONE before each delivery, so an
        // image for a later page does not show it by itself.
        for (int position : new int[] {2, 0}) {
            assertEquals(View.GONE, view.getVisibility());
            ImageInfo info = new ImageInfo(adapter, "http://host/" + position + ".png", null);
            // The supplementary info tells the adapter which page position the image belongs to.
            info.setSupplementaryInfo(position);
            adapter.displayImage(info, image);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void pagerTellsAListenerItsAdapterCountAndTakesANewSizeAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        PagerWithCursor pager = new PagerWithCursor(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);

        pager.setPagerAdapter(new PagerWithCursor.DefaultAdapter(Arrays.asList(R.layout.appsplus_coverflow_item, R.layout.appsplus_coverflow_item)));
        final ArrayList<Integer> sizes = new ArrayList<Integer>();
        pager.setOnPagerEventListener(new PagerWithCursor.OnPagerEventListener() {
            public void onPageClicked(int position, View currentView) {}
            public void onPageSelected(int position, int currentSize) { sizes.add(currentSize); }
            public void onPageLoaded(int position) {}
        });
        // The listener is called as soon as it is set, with size 2 from the two-layout adapter.
        assertEquals(2, (int) sizes.get(0));

        // Idling before and after lets both the first layout pass and the one for the new size run
        // before the height is read.
        shadowOf(Looper.getMainLooper()).idle();
        pager.adjustContentSize(ViewGroup.LayoutParams.MATCH_PARENT, 123);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, pager.getHeight());
    }
}
