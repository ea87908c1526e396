/*
 * A Robolectric test of a web menu entry. With the tutorial turned off, it runs the splash launch
 * and opens the main activity with the intent the splash started. It then picks the "contact"
 * entry of the side menu and checks that the web view loaded its page. Finally it fakes a followed
 * link in the view's history and checks that back steps the web view back while "contact" stays
 * the current menu.
 */
package com.orange.myorange.web;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.SplashActivityTest;
import com.orange.myorange.sidemenu.SideMenuAdapter;
import com.orange.myorange.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void webMenuShowsItsTabPageAndBackGoesBackInItsHistory() throws Exception {
        Backend.start();
        PrefManager.saveBoolInPreferences(RuntimeEnvironment.getApplication(), "displayTutorial", false);
        SplashActivityTest.launch();
        ActivityController<MyOrangeActivity> controller = Robolectric.buildActivity(MyOrangeActivity.class, SplashActivityTest.nextActivity()).setup();
        MyOrangeActivity main = controller.get();

        ListView menu = (ListView) main.findViewById(R.id.menu);
        // getItemPosition finds the entry by its code, so the test does not depend on where
        // "contact" sits in the menu.
        menu.performItemClick(null, ((SideMenuAdapter) menu.getAdapter()).getItemPosition("contact"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found under its menu code as tag, and its root view is the WebView
        // itself.
        WebView page = (WebView) main.getSupportFragmentManager().findFragmentByTag("contact").getView();
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals("http://www.example.com/contact", shadowPage.getLastLoadedUrl());

        // a link followed in the page, then back, which the activity hands to the web view while the side menu is open
        shadowPage.pushEntryToHistory("http://www.example.com/contact");
        shadowPage.pushEntryToHistory("http://www.example.com/contact/hours");
        ((DrawerLayout) main.findViewById(R.id.main_layout)).openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // One step back in the faked two-entry history lands on the first entry, and the menu code
        // is checked to show that the back press did not leave the page.
        assertEquals("http://www.example.com/contact", page.getOriginalUrl());
        assertEquals("contact", main.getCurrentMenuCode());
        controller.pause().stop().destroy();
    }
}
