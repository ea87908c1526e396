/*
 * Tests the shop locator against Backend: text search, around-me search from a simulated location,
 * and the store map with its pins and balloons. openShops deep-links the main screen into its
 * shops menu and keeps the controller that tearDown destroys. nextScreen waits for and consumes
 * the next intent a screen started and checks its target class. Each test then builds that
 * activity from the intent itself, moving screen by screen through list, map and detail.
 */
package com.orange.myorange.assistance.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.data.Store;
import com.orange.myorange.assistance.shops.ui.BubbleOverlayItem;
import com.orange.myorange.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    private Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MyOrangeActivity> main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        // Assumes the test called openShops, since main is never null-checked.
        main.destroy();
        Backend.stop();
    }

    /** The shops menu of the main screen, as a deep link opens it. */
    private MyOrangeActivity openShops() {
        main = Robolectric.buildActivity(MyOrangeActivity.class, new Intent(app, MyOrangeActivity.class).putExtra("setMenu", "shops"));
        return main.setup().get();
    }

    private Intent nextScreen(Activity from, Class<?> expected) {
        // The list starts only after the server answers. peek waits without consuming, then get
        // takes the intent.
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private ShopsListActivity search(String keyword) {
        MyOrangeActivity shops = openShops();
        ((EditText) shops.findViewById(R.id.shops_search_text)).setText(keyword);
        shops.findViewById(R.id.shops_search_button).performClick();
        return Robolectric.buildActivity(ShopsListActivity.class, nextScreen(shops, ShopsListActivity.class)).setup().get();
    }

    @Test
    public void textSearchListsTheMatchingStoresBySectionAndOpensOne() {
        ShopsListActivity list = search("repairs");
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        // Four rows: each city header, a String, is followed by its Store, so Dakar heads row 0
        // and Thies row 2.
        assertEquals(4, listView.getAdapter().getCount());
        assertEquals("Dakar", listView.getAdapter().getItem(0));
        assertEquals("Plateau shop", ((Store) listView.getAdapter().getItem(1)).name);
        assertEquals("Thies", listView.getAdapter().getItem(2));
        assertEquals("Thies centre shop", ((Store) listView.getAdapter().getItem(3)).name);

        // Position 3 is the Thies store under the second header.
        shadowOf(listView).performItemClick(3);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, nextScreen(list, ShopDetailActivity.class)).setup().get();
        assertEquals("Thies centre shop", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Mon-Fri 8:30-18:00", ((TextView) detail.findViewById(R.id.working_hours)).getText().toString());
        detail.findViewById(R.id.call_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses ACTION_CALL with the store's number.
        assertEquals("tel:339511515", call.getDataString());

        // without a store the detail screen closes
        assertTrue(Robolectric.buildActivity(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void aroundMeListsTheStoresByDistanceFromTheLocation() {
        MyOrangeActivity shops = openShops();
        shops.findViewById(R.id.shops_around_me_button).performClick();
        simulateLocation(14.7900, -16.9400); // in Thies: the server answers the nearest stores first
        // Roaming is set before the list is built, so the list hides its map button.
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        ShopsListActivity list = Robolectric.buildActivity(ShopsListActivity.class, nextScreen(shops, ShopsListActivity.class)).setup().get();
        simulateLocation(14.7450, -17.5100); // the list sorts from its own fix, next to the Almadies shop
        // no map while roaming
        assertEquals(View.GONE, list.findViewById(R.id.mapButton).getVisibility());
        Utils.isRoaming = false; // the roaming warning shows once a session: a fresh one for the next tests

        ListView listView = (ListView) list.findViewById(android.R.id.list);
        assertEquals(3, listView.getAdapter().getCount());
        Store first = (Store) listView.getAdapter().getItem(0);
        Store second = (Store) listView.getAdapter().getItem(1);
        Store third = (Store) listView.getAdapter().getItem(2);
        assertEquals("Almadies shop", first.name);
        assertEquals("Plateau shop", second.name);
        assertEquals("Thies centre shop", third.name);
        // The nearest store is under 1000 away, and the other two follow in rising distance.
        assertTrue(first.distance < 1000 && second.distance < third.distance);
    }

    private void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time, so the listener gets a fix dated now.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idles the looper so location listeners run before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void mapShowsAPinPerStoreAndABalloonTapOpensTheStore() {
        ShopsListActivity list = search("dakar");
        list.findViewById(R.id.mapButton).performClick();
        // The map button first asks for confirmation, and only the positive button opens the map.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        ActivityController<ShopsMapV1Activity> controller = Robolectric.buildActivity(ShopsMapV1Activity.class, nextScreen(list, ShopsMapV1Activity.class)).setup().visible();
        controller.pause().resume(); // as back from the detail screen
        ShopsMapV1Activity map = controller.get();

        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        // All pins share one overlay, which has one item per store.
        assertEquals(1, mapView.getOverlays().size());
        BubbleOverlayItem pins = (BubbleOverlayItem) mapView.getOverlays().get(0);
        // The "dakar" search gives two stores, and the Almadies shop is the second.
        assertEquals(2, pins.size());
        OverlayItem almadies = pins.getItem(1);
        assertEquals("Almadies shop", almadies.getTitle());

        // Projects the pin's geo point to screen pixels.
        Point pin = mapView.getProjection().toPixels(almadies.getPoint(), null);
        tap(mapView, pin.x, pin.y - 5);
        // The first tap, 5 px above the point, hits the pin and shows its balloon. The second tap
        // lands 5 px above the pin drawable's full height, on the balloon, which opens the store.
        tap(mapView, pin.x, pin.y - map.getResources().getDrawable(R.drawable.pin).getIntrinsicHeight() - 5);
        Intent detail = nextScreen(map, ShopDetailActivity.class);
        // The detail intent carries the store as a parcelable under "current_store".
        assertEquals("Almadies shop", ((Store) detail.getParcelableExtra("current_store")).name);
    }

    private void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the view sees a tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
