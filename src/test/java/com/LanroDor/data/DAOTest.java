/*
 * Tests DAO's traffic with the NewsServer. Sources to follow arrive page by page, based on how
 * many are already shown. The user, banned-source and account uploads carry the values held in
 * preferences and in the local database. When the server is down, the launcher's source dialog
 * stays open and empty, and the activity is not finishing.
 */
package com.LanroDor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.LanroDor.MainActivity;
import com.LanroDor.R;
import com.LanroDor.TestSupport;
import com.LanroDor.models.Source;
import com.LanroDor.models.User;
import com.LanroDor.pops.popSources;
import com.LanroDor.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DAOTest extends TestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sourcesComePageByPage() throws Exception {
        ArrayList<Source> shown = new ArrayList<Source>();
        // getSourcesTofollow takes the list already shown and returns the next page. From an empty
        // list it gives 6 sources, with 6 shown it gives 6 more ending with id 112, and with 12
        // shown it gives none.
        shown.addAll(DAO.getSourcesTofollow(context, shown));
        assertEquals(6, shown.size());
        Source first = shown.get(0);
        assertEquals(101, first.getId());
        assertEquals("Daily Courier", first.getName());
        assertEquals("desk@courier.example.com", first.getEmail());
        assertEquals("http://localhost:8089/picture.png?color=1565C0", first.getLogo());
        // The third source is a view-type-1 row. LauncherTest uses that row at position 2 for its
        // follow button.
        assertEquals(1, shown.get(2).getViewType());
        shown.addAll(DAO.getSourcesTofollow(context, shown));
        assertEquals(12, shown.size());
        assertEquals(112, shown.get(11).getId());
        assertEquals(0, DAO.getSourcesTofollow(context, shown).size());
    }

    @Test
    public void sendsWhatTheAppHolds() throws Exception {
        // These country and language values are what addUser sends as "3" and "2".
        context.getSharedPreferences("tools", 0).edit().putInt("ucountry", 3).putInt("ulangue", 2).commit();
        Tools.setFCMtoken(context, "token-1");
        DAO.addUser("token-1", context);

        Source source = new Source();
        source.setId(105);
        // banne records the source id in the local database. upBannedSources then sends the banned
        // ids joined by commas, "105,103", together with the FCM token.
        source.banne(context);
        source.setId(103);
        source.banne(context);
        DAO.upBannedSources(context);

        User user = new User();
        user.setName("Sara");
        user.setEmail("sara@example.com");
        user.setPhoto("https://example.com/sara.png");
        DAO.createAccount(user, context);

        TestSupport.waitFor(() -> server.stored("accounts").size() == 1);
        Map<String, String> added = server.stored("users").get(0);
        assertEquals("token-1", added.get("token"));
        assertEquals("3", added.get("country"));
        assertEquals("2", added.get("langue"));
        assertEquals("105,103", server.stored("banned").get(0).get("sources"));
        assertEquals("token-1", server.stored("banned").get(0).get("token"));
        Map<String, String> account = server.stored("accounts").get(0);
        assertEquals("Sara", account.get("name"));
        assertEquals("sara@example.com", account.get("email"));
        assertEquals("https://example.com/sara.png", account.get("photo"));
        assertEquals("token-1", account.get("token"));
    }

    @Test
    public void serverDownLeavesTheLauncherEmpty() throws Exception {
        // Stopping the server first makes every request below fail.
        server.stop();
        // With no server, this call must not throw.
        DAO.upBannedSources(context);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment sources = popSources.getInstance();
        RecyclerView list = sources.getDialog().findViewById(R.id.listsourcestofollow);
        // The pause gives the background sources load time to fail, and idling delivers its
        // outcome. The dialog must still show an empty list, and the launcher must not finish.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sources.getDialog().isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(!launcher.isFinishing());
    }
}
