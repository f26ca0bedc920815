/*
 * Tests the launcher's sources dialog and the pieces it uses. MainActivity opens popSources, whose
 * list loads pages from the NewsServer as it is scrolled. Its row buttons follow a source, ban it,
 * or open pop_about_source, and the ban changes are sent to the server. Other tests show that
 * loaded sources reach the adapter only through the main looper, that a rebound row takes the
 * follow state of its new source, and that pop_about_source hides empty fields and keeps its
 * source across recreation.
 */
package com.LanroDor.pops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LanroDor.MainActivity;
import com.LanroDor.NewPost;
import com.LanroDor.R;
import com.LanroDor.TestSupport;
import com.LanroDor.adapters.sourcesAdapter;
import com.LanroDor.data.DBS;
import com.LanroDor.models.Source;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends TestSupport {

    @Before
    public void startPicasso() {
        // Picasso.get() takes its context from this provider, so rows can load logos without
        // failing.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lays the list out on a small screen, where the first page does not fit. */
    private static void layout(View view) {
        // A 480 by 100 list shows only a few rows. The idle afterwards runs the work that layout
        // posted.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherListsSourcesAndRowsWork() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment sources = popSources.getInstance();
        assertTrue(sources.getDialog().isShowing());
        final RecyclerView list = sources.getDialog().findViewById(R.id.listsourcestofollow);
        // The first page of 6 sources comes from the server on a background thread.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 6);
        layout(list);
        // Reaching the last row is what asks for the next page, and the list then grows to 12, two
        // pages of 6.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling back makes rows 0 and 2 laid out. findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(0);
        layout(list);
        assertEquals(12, list.getAdapter().getItemCount());

        // A type-1 row: its button toggles the source among the followed ones.
        Button follow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        assertTrue(DBS.isSourceFollowed(103));
        assertEquals(ContextCompat.getColor(launcher, R.color.button_followd), ((ColorDrawable) follow.getBackground()).getColor());
        // The holder is fetched again after layout, because the click may have rebound the row.
        layout(list);
        follow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_follow);
        assertEquals("Cancel", follow.getText().toString());
        follow.performClick();
        layout(list);
        assertFalse(DBS.isSourceFollowed(103));
        follow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_follow);
        assertEquals("Follow", follow.getText().toString());

        // A type-0 row: unfollow bans the source, follow lifts the ban; each sends the banned list.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.unfollow).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.follow).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.unfollow).getVisibility());
        assertEquals(1, DBS.getInstance(launcher).bannedSources().size());
        TestSupport.waitFor(() -> server.stored("banned").size() == 1);
        assertEquals("101", server.stored("banned").get(0).get("sources"));
        row.findViewById(R.id.follow).performClick();
        TestSupport.waitFor(() -> server.stored("banned").size() == 2);
        assertEquals("", server.stored("banned").get(1).get("sources"));

        // Tapping the row shows pop_about_source under the tag "". executePendingTransactions
        // makes it findable at once, and its link shows the first source's URL.
        row.findViewById(R.id.sourcerow).performClick();
        launcher.getFragmentManager().executePendingTransactions();
        pop_about_source about = (pop_about_source) launcher.getFragmentManager().findFragmentByTag("");
        assertEquals("https://courier.example.com",
                ((TextView) about.getDialog().findViewById(R.id.title_link)).getText().toString());
    }

    @Test
    public void loadedSourcesJoinTheListOnTheMainThread() throws Exception {
        // The gate blocks AsyncTask's serial executor, so a sources load started through that
        // executor by the activity queues behind it.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = popSources.getInstance().getDialog().findViewById(R.id.listsourcestofollow);
        gate.countDown();
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so loaded counts down only after the queued
        // load has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // The finished load has not touched the adapter yet. Its rows arrive only when the main
        // looper runs, as the next two lines show.
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter().getItemCount() >= 6);
    }

    @Test
    public void aRecycledRowShowsTheFollowStateOfItsNewSource() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Source> sources = new ArrayList<Source>();
        for (int id = 1; id <= 2; id++) {
            Source source = new Source();
            source.setId(id);
            sources.add(source);
        }
        // Only source 1 is banned, and both rows bind through one holder of view type 0.
        sources.get(0).banne(context);
        sourcesAdapter adapter = new sourcesAdapter(sources, context);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // A banned source shows its follow control.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.follow).getVisibility());
        // Rebinding the same holder to the unbanned source 2 must set both visibilities, or source
        // 1's state would stay on the row.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.follow).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.unfollow).getVisibility());
    }

    @Test
    public void aboutSourceHidesEmptyRows() {
        // NewPost serves only as a host activity with a fragment manager.
        ActivityController<NewPost> controller = Robolectric.buildActivity(NewPost.class).setup();
        Activity host = controller.get();
        Source source = new Source();
        source.setUrl("https://courier.example.com");
        // An email of "null" and an empty phone both hide their rows, while the set link keeps its
        // row visible.
        source.setEmail("null");
        source.setPhone("");
        pop_about_source about = new pop_about_source();
        // The source is assigned straight to the field before show, since the dialog has no
        // argument bundle here.
        about.source = source;
        about.show(host.getFragmentManager(), "about");
        host.getFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, about.getDialog().findViewById(R.id.cview_link).getVisibility());
        assertEquals(View.GONE, about.getDialog().findViewById(R.id.cview_email).getVisibility());
        assertEquals(View.GONE, about.getDialog().findViewById(R.id.cview_phone).getVisibility());

        source.setEmail("desk@courier.example.com");
        source.setPhone("+212500000101");
        pop_about_source full = new pop_about_source();
        full.source = source;
        full.show(host.getFragmentManager(), "full");
        host.getFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, full.getDialog().findViewById(R.id.cview_email).getVisibility());
        assertEquals("+212500000101",
                ((TextView) full.getDialog().findViewById(R.id.title_phone)).getText().toString());

        // Rotation: the system recreates the dialog, which keeps showing the same source.
        controller.recreate();
        // After recreation, the fragment manager restores "full" in the new activity, and it still
        // shows the phone number.
        full = (pop_about_source) controller.get().getFragmentManager().findFragmentByTag("full");
        assertEquals("+212500000101",
                ((TextView) full.getDialog().findViewById(R.id.title_phone)).getText().toString());
    }
}
