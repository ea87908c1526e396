/*
 * Tests the messages screen against Backend, whose served notifications get a third entry before
 * each test. openMessages picks the messages row in the side menu and waits until the list has the
 * expected row count. The test then checks three things: unread rows are bold, opening the detail
 * screen marks a row read, and rows deleted in selection mode stay gone after a server reload.
 * tearDown destroys main without a check, so every test must go through openMessages.
 */
package com.orange.myorange.assistance.messages;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orange.myorange.Backend;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.assistance.messages.data.Data;
import com.orange.myorange.sidemenu.SideMenuAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private ActivityController<MyOrangeActivity> main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        JsonObject third = new JsonObject();
        third.addProperty("id", "3");
        third.addProperty("message", "Your bill is available.");
        third.addProperty("linkToIcon", "info");
        third.addProperty("date", "2024-05-06 08:00");
        // Changes the server's state after start. The added message is listed after the server's
        // own two, since it is the only row left once rows 0 and 1 are deleted.
        Backend.state().getAsJsonArray("notifications").add(third);
    }

    @After
    public void tearDown() {
        main.destroy();
        Backend.stop();
    }

    /** The main screen with the messages menu chosen in its side menu; waits for the rows. */
    private ListView openMessages(int rows) {
        main = Robolectric.buildActivity(MyOrangeActivity.class).setup();
        ListView menu = (ListView) main.get().findViewById(R.id.menu);
        // getItemPosition turns the menu code into the side-menu row to click.
        shadowOf(menu).performItemClick(((SideMenuAdapter) menu.getAdapter()).getItemPosition("messages"));
        // The fragment is found by its tag, "messages", and the rows sit in android.R.id.list.
        ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(android.R.id.list);
        Backend.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private boolean bold(ListView list, int position) {
        TextView text = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.msg_text);
        // A null typeface means normal text. Otherwise the BOLD bit of its style marks an unread
        // message.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void messagesAreShownReadOnceOpenedAndDeletedOnesStayGone() {
        ListView list = openMessages(3);
        assertTrue(bold(list, 0));

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Building the detail activity from the recorded intent is what opens the message.
        MessagesDetailActivity detail = Robolectric.buildActivity(MessagesDetailActivity.class, intent).setup().get();
        assertEquals("Your Internet pass has been renewed.", ((TextView) detail.findViewById(R.id.msgText)).getText().toString());
        // Pausing and resuming makes the list show the read state that the detail screen stored.
        main.pause().resume();
        assertFalse(bold(list, 0));
        assertTrue(bold(list, 1));

        MessagesFragment fragment = (MessagesFragment) main.get().getSupportFragmentManager().findFragmentByTag("messages");
        // MENU_EDIT switches the fragment into selection mode, where item clicks check rows
        // instead of opening them.
        shadowOf(main.get()).clickMenuItem(MyOrangeActivity.MENU_EDIT);
        assertTrue(fragment.isInSelectionMode());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        // Deleting ends selection mode, and the list drops the two checked rows at once.
        shadowOf(main.get()).clickMenuItem(MyOrangeActivity.MENU_DELETE);
        assertFalse(fragment.isInSelectionMode());
        assertEquals(1, list.getAdapter().getCount());

        MyOrangeApplication.notifyRefresh("messages");
        main.pause().resume();
        // After the refresh the list reloads from the server. The wait holds until the only
        // remaining row is message "3", so the two deleted messages do not come back.
        Backend.waitFor(() -> ((Data) list.getAdapter().getItem(0)).id.equals("3"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
