/*
 * Tests the app's local database through DBS and the model helpers that use it: banning and
 * unbanning sources, news likes, comment votes, settings read with defaults, and followed cities
 * and sources. It needs no server, so it does not extend TestSupport and calls freshProcess
 * itself.
 */
package com.LanroDor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.LanroDor.TestSupport;
import com.LanroDor.models.City;
import com.LanroDor.models.Setting;
import com.LanroDor.models.Source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBSTest {
    private Context context;
    private DBS dbs;

    @Before
    public void open() {
        // Without this, getInstance could return a DBS cached by an earlier test, bound to that
        // test's application.
        TestSupport.freshProcess();
        context = RuntimeEnvironment.getApplication();
        dbs = DBS.getInstance(context);
    }

    private static Source source(int id, String name) {
        Source source = new Source();
        source.setId(id);
        source.setName(name);
        source.setUrl("https://" + name + ".example.com");
        source.setLogo("logo-" + id);
        return source;
    }

    @Test
    public void banningASourceListsIt() {
        Source a = source(1, "a");
        Source b = source(2, "b");
        a.banne(context);
        // Banning a twice still leaves a single entry for it, so a, a, b gives 2 banned sources.
        a.banne(context);
        b.banne(context);
        assertTrue(a.isBanned(context));
        assertEquals(2, dbs.bannedSources().size());
        assertEquals("b", dbs.bannedSources().get(0).getName());
        a.unbanne(context);
        assertFalse(a.isBanned(context));
        assertEquals(1, dbs.bannedSources().size());
    }

    @Test
    public void likesAndCommentVotes() {
        dbs.likeNews(5);
        assertTrue(dbs.isNewsLiked(5));
        dbs.unlikeNews(5);
        assertFalse(dbs.isNewsLiked(5));

        // The second argument is the vote: 1 is a like and 0 a dislike. A second likeComment does
        // not replace an existing vote, so 9 stays liked. Only after unlikeComment does the 0 vote
        // count as a dislike.
        dbs.likeComment(9, 1);
        dbs.likeComment(9, 0);
        assertTrue(dbs.isCommentLiked(9));
        assertFalse(dbs.isCommentDisliked(9));
        dbs.unlikeComment(9);
        dbs.likeComment(9, 0);
        assertTrue(dbs.isCommentDisliked(9));
    }

    @Test
    public void storedSettingWinsOverDefault() {
        // Ids 5 and 6 read true before any update, even though the default passed is false. The
        // unknown id 42 reads false.
        assertTrue(Setting.checkSetting(5, context, false));
        assertFalse(Setting.checkSetting(42, context, false));
        dbs.updateSetting(new Setting(5, false));
        // Once a row is stored, its value is returned whatever default is passed.
        assertFalse(Setting.checkSetting(5, context, true));
        dbs.updateSetting(new Setting(5, true));
        assertTrue(Setting.checkSetting(5, context, false));
        assertTrue(Setting.checkSetting(6, context, false));
    }

    @Test
    public void followedCitiesAndSources() {
        City city = new City();
        city.setId_c(3);
        city.setName_city("Rabat");
        DBS.addLocalCity(city);
        assertTrue(DBS.isCityFollowed(3));
        assertEquals("Rabat", DBS.getAllFollowedLocal().get(0).getName_city());
        DBS.deleteLocalCity(city);
        assertFalse(DBS.isCityFollowed(3));

        DBS.followSource(source(4, "d"));
        // Following the same id again keeps one entry, and it carries the latest name, d2.
        DBS.followSource(source(4, "d2"));
        assertTrue(DBS.isSourceFollowed(4));
        assertEquals(1, DBS.getAllFollowedSources().size());
        assertEquals("d2", DBS.getAllFollowedSources().get(0).getName());
        // Unfollowing matches by id: the Source named "d" removes the entry now named "d2".
        DBS.unfollowSource(source(4, "d"));
        assertFalse(DBS.isSourceFollowed(4));
    }
}
