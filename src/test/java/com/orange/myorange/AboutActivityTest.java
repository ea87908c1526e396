/*
 * Checks the About screens. The first test adds a section to the server's live state, opens About
 * from the main screen's options menu, and waits for the sections to be drawn. The second checks
 * that the Google terms screen shows its title in the toolbar.
 */
package com.orange.myorange;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aboutShowsTheSectionsOfTheServer() throws Exception {
        Backend.start();
        // Changing the live state before the screen opens makes the server include the extra
        // section in its about answer.
        JsonObject about = Backend.state().getAsJsonObject("about");
        JsonObject section = new JsonObject();
        section.addProperty("sectionName", "Release notes");
        section.addProperty("sectionBody", "Credit transfer is new.");
        about.getAsJsonArray("sections").add(section);

        ActivityController<MyOrangeActivity> main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
        // "about" is the second option of options.menus
        shadowOf(main.get()).clickMenuItem(12);
        // AboutActivity is built from the intent the main screen started, as the system would do.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.about_data);
        // The data come from a background call, hence the wait. There are three children once the
        // added section is drawn, with the added one last at index 2.
        Backend.waitFor(() -> sections.getChildCount() == 3);
        assertEquals("Release notes", ((TextView) sections.getChildAt(2).findViewById(R.id.section_name)).getText().toString());
        assertEquals(about.get("copyright").getAsString(), ((TextView) activity.findViewById(R.id.about_copyright)).getText().toString());
        // The main activity is torn down here so its work does not run on into the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void aboutGoogleOpensWithItsTitleInTheToolbar() {
        AboutGoogleActivity activity = Robolectric.buildActivity(AboutGoogleActivity.class).setup().get();
        assertEquals(activity.getString(R.string.google_play_terms_of_use),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
