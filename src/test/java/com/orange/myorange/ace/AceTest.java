/*
 * Robolectric tests of the FAQ and banner catalog screens, run against the Backend test server or
 * against an unreachable one. Each test first loads the catalogs through AceConnector, as the
 * splash screen does. It then opens MyOrangeActivity on a menu and walks from screen to screen. A
 * tap only records the next AceActivity intent, and openNext builds and runs that activity by
 * hand. tearDown relies on the controller that openMenu stores in main, and it stops Backend after
 * every test.
 */
package com.orange.myorange.ace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.appsplus.catalog.Category;
import com.orange.appsplus.widget.AppsPlusManager;
import com.orange.eden.EdenManager;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.home.ui.CarrouselTile;
import com.orange.myorange.util.ui.CustomAutocompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AceTest {

    /**
     * Controller of the last main screen that openMenu built. It stays null in tests that never
     * open a menu, which is why tearDown checks it.
     */
    private ActivityController<MyOrangeActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            // Walks the activity down through its lifecycle in order, so its fragments and loaders
            // are torn down before Backend stops.
            main.pause().stop().destroy();
        }
        // Runs for every test, including those that never started the server.
        Backend.stop();
    }

    /** Loads the catalogs as the splash screen does, and waits for the result. */
    private static AceConnector loadCatalogs() {
        final AceConnector connector = AceConnector.getInstance(RuntimeEnvironment.getApplication());
        connector.init();
        // Being loaded is not enough: the test also waits until the catalog list exists, because
        // later steps read it at once.
        Backend.waitFor(() -> connector.isCatalogLoaded() && connector.getAceManager().getCatalogList() != null);
        return connector;
    }

    private MyOrangeActivity openMenu(String menuCode) {
        // The SET_MENU extra picks the menu that the main screen shows first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrangeActivity.class).putExtra(MyOrangeActivity.SET_MENU, menuCode);
        // visible() attaches the window; without it isShown() stays false and rows() would find
        // nothing.
        main = Robolectric.buildActivity(MyOrangeActivity.class, intent).setup().visible();
        return main.get();
    }

    /** Opens the screen that the app started last. */
    private static Activity openNext() {
        // getNextStartedActivity consumes the intent, so each call moves one screen further along
        // the recorded starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AceActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AceActivity.class, next).setup().visible().get();
        // Idles the main looper so work the new screen posts, such as loading its web view, has
        // run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Names of the catalog rows shown. */
    private static List<String> rows(View view) {
        // Depth-first walk in child order, so names come back in the order of the view tree.
        // Hidden name views are skipped, and a matching view is not searched further.
        List<String> names = new ArrayList<String>();
        if (view.getId() == R.id.item_element_name && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    private static void tapRow(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the name. Only the first match
        // is used, and get(0) throws when there is none.
        activity.findViewById(R.id.appsplus_basic_container).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Climbs from the matched text to the nearest clickable view, itself included, since rows
        // handle the click on a parent.
        for (View v = found.get(0); ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                assertTrue(v.performClick());
                return;
            }
        }
    }

    @Test
    public void faqListsTheServedCategoriesAndAnArticleShowsItsText() throws Exception {
        Backend.start();
        loadCatalogs();
        MyOrangeActivity activity = openMenu("faq");
        final View root = activity.findViewById(R.id.appsplus_basic_container);
        // The list fills after the activity is set up, so the test waits for the three served
        // categories before it compares them.
        Backend.waitFor(() -> rows(root).size() == 3);
        assertEquals(Arrays.asList("My account", "Top-up", "Shops"), rows(root));

        tapRow(activity, "Top-up");
        // A category opens as another AceActivity, which lists its articles.
        Activity category = openNext();
        assertEquals(Arrays.asList("How do I use a scratch card?", "Can I send credit to a friend?"),
                rows(category.findViewById(R.id.appsplus_basic_container)));

        tapRow(category, "How do I use a scratch card?");
        Activity article = openNext();
        assertEquals(article.getString(R.string.FAQ_title_leaf), article.getTitle().toString());
        assertEquals("How do I use a scratch card?", ((TextView) article.findViewById(R.id.page_appli_name)).getText().toString());
        // Reads the HTML that the article passed to loadDataWithBaseURL. It must hold both the
        // answer text and the stylesheet link.
        String html = shadowOf((WebView) article.findViewById(R.id.page_appli_rich_desc)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("type its 14-digit code") && html.contains("ace/ace_content.css"));
    }

    @Test
    public void faqSearchFindsAnArticleByAWordOfItsAnswer() throws Exception {
        Backend.start();
        loadCatalogs();
        MyOrangeActivity activity = openMenu("faq");
        final View root = activity.findViewById(R.id.appsplus_basic_container);
        Backend.waitFor(() -> rows(root).size() == 3);

        FaqAceFragment faq = (FaqAceFragment) activity.getSupportFragmentManager().findFragmentByTag("faq");
        // A detached MenuBuilder lets the fragment add its search item without an action bar.
        Menu menu = new MenuBuilder(activity);
        faq.onPrepareOptionsMenu(menu);
        // The action view of item 24 is a group whose first child is the search field.
        final CustomAutocompleteTextView search = (CustomAutocompleteTextView)
                ((ViewGroup) MenuItemCompat.getActionView(menu.findItem(24))).getChildAt(0);
        // The word appears only in an answer, not in a title, so the match proves that answers are
        // searched.
        search.setText("identity");
        // Suggestions are filtered after the text changes, so the test waits for exactly one.
        Backend.waitFor(() -> search.getAdapter().getCount() == 1);
        // With a null convertView the adapter builds a fresh row: text1 holds the article and
        // text2 its category.
        View suggestion = search.getAdapter().getView(0, null, (ViewGroup) search.getParent());
        assertEquals("How do I change my plan?", ((TextView) suggestion.findViewById(R.id.text1)).getText().toString());
        assertEquals("My account", ((TextView) suggestion.findViewById(R.id.text2)).getText().toString());

        // Calls the listener directly; the parent argument is null and the position is 0.
        search.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        Activity article = openNext();
        assertEquals("How do I change my plan?", ((TextView) article.findViewById(R.id.page_appli_name)).getText().toString());
    }

    @Test
    public void theLocalCatalogIsUsedWhenTheServerIsDown() throws Exception {
        // Nothing listens on this address and Backend is not started, so the catalog load fails
        // and the app falls back.
        EdenManager.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl("http://localhost:1/");
        AceConnector connector = loadCatalogs();
        assertTrue(connector.isLocalContent());
        MyOrangeActivity activity = openMenu("faq");
        final View root = activity.findViewById(R.id.appsplus_basic_container);
        Backend.waitFor(() -> rows(root).size() > 0);
        // The bundled local catalog has two categories, where the served one has three.
        assertEquals(Arrays.asList("My account", "Top-up"), rows(root));
        // a page request without an id changes nothing
        ((AceFragment) activity.getSupportFragmentManager().findFragmentByTag("faq")).onPageRequest(null);
        assertEquals(Arrays.asList("My account", "Top-up"), rows(root));
    }

    @Test
    public void aLoadedCatalogIsReadFromItsCopyWhenTheServerStops() throws Exception {
        Backend.start();
        final AceConnector connector = loadCatalogs();
        // one loading per catalog URL: the server stops once both served catalogs are in
        Backend.waitFor(() -> connector.getAceManager().getCatalogList().size() == 2);
        // Stopping the server after both catalogs have arrived means the second load can only use
        // what the first one stored.
        Backend.stop();
        loadCatalogs();
        Backend.waitFor(() -> connector.getAceManager().getCatalogList().size() == 2);
        // Content read from the stored copy does not count as local content.
        assertFalse(connector.isLocalContent());
        AppsPlusManager manager = connector.getAceManager();
        manager.selectCatalog("FAQ");
        // The FAQ root still has the three served categories, not the two of the local catalog.
        assertEquals(3, ((Category) manager.getCurrentCatalog().getElement(manager.getCurrentCatalog().getRootId())).getElementsCount());
    }

    /** The banners of the home's carrousel tile, once they are shown. */
    private ViewPager banners() {
        MyOrangeActivity activity = openMenu("home");
        final ViewGroup dashboard = (ViewGroup) activity.findViewById(R.id.dashboard);
        // A one-slot array lets the lambda hand back the tile, since a lambda can only capture
        // effectively final locals. If several carrousel tiles exist, the last one wins.
        final View[] tiles = new View[1];
        Backend.waitFor(() -> {
            for (int i = 0; i < dashboard.getChildCount(); i++) {
                if (dashboard.getChildAt(i) instanceof CarrouselTile) {
                    tiles[0] = dashboard.getChildAt(i);
                }
            }
            return tiles[0] != null;
        });
        final View tile = tiles[0];
        // The coverflow container appears only after the banners load, so the test waits for it to
        // exist and be shown.
        Backend.waitFor(() -> tile.findViewById(R.id.coverflow_container) != null && tile.findViewById(R.id.coverflow_container).isShown());
        return (ViewPager) ((ViewGroup) tile.findViewById(R.id.coverflow_container)).getChildAt(0);
    }

    @Test
    public void carrouselTileShowsTheBannersAndABannerOpensItsPage() throws Exception {
        Backend.start();
        loadCatalogs();
        ViewPager pager = banners();
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are tagged with their position, so the autoboxed Integer 0 finds the first banner.
        View banner = pager.findViewWithTag(0);
        assertNotNull(((ImageView) banner.findViewById(R.id.coverflow_item_banner)).getDrawable());
        assertEquals("Surf with a daily, weekly or monthly bundle",
                ((TextView) banner.findViewById(R.id.coverflow_item_name)).getText().toString());

        // Tag 1 is the second banner, whose page carries a different title.
        pager.findViewWithTag(1).performClick();
        Activity page = openNext();
        assertEquals("A new shop in Dakar", ((TextView) page.findViewById(R.id.page_appli_name)).getText().toString());
    }

    @Test
    public void anApplicationLinkFormDialsItsCodeAndCloses() throws Exception {
        Backend.start();
        loadCatalogs();
        // The first banner's page has an application-link button in its call area.
        banners().findViewWithTag(0).performClick();
        Activity page = openNext();
        ((ViewGroup) page.findViewById(R.id.page_appli_btns_call)).getChildAt(0).performClick();
        Activity form = openNext();
        ((EditText) form.findViewById(R.id.appsplus_input_text_field)).setText("7");
        form.findViewById(R.id.page_input_form_btn_ok).performClick();
        assertEquals("tel:" + Uri.encode("*123*7#"), shadowOf(form).getNextStartedActivity().getDataString());
        // Idles the looper so the posted finish has run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }
}
