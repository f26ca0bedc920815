/*
 * Starts NewsServer on port 8089, launches MainActivity and walks the rows of the sources dialog's
 * list. For each row on screen it prints the adapter position, the view type and the visible
 * texts. The server is stopped in finally, even when a wait fails, so the port is free for the
 * next run.
 */
package com.LanroDor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LanroDor.pops.popSources;
import com.squareup.picasso.PicassoProvider;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): starts the server's stand-in and the launcher, as Android would,
 * and prints the rows that the launcher's sources list shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherShow {

    @Test
    public void show() throws Exception {
        NewsServer server = NewsServer.start(8089);
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The list lives in the dialog that MainActivity's onCreate opened, reached through
            // the shared popSources instance.
            RecyclerView list = popSources.getInstance().getDialog().findViewById(R.id.listsourcestofollow);
            // Sources arrive over HTTP off the main thread, so the count is awaited. The extra
            // second and the looper drain let pending main-thread work finish before layout.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // A fixed 1080 by 4000 pixel size makes the list lay out its rows as children; only
            // rows that fit in that height are printed.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            System.out.println(launcher.getTitle() + ": " + list.getAdapter().getItemCount() + " sources, shown as");
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child index and adapter position need not match, so the position is asked of the
                // list for each child.
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                System.out.println("  row " + position + " (type " + list.getAdapter().getItemViewType(position) + "):"
                        + shown(list.getChildAt(i)));
            }
        } finally {
            server.stop();
        }
    }

    /** The texts and buttons of a row that are visible. */
    private static String shown(View view) {
        // Hidden views and everything under them are skipped, so a row prints only what would be
        // seen.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so a follow button prints its label here.
            return "  " + ((TextView) view).getText();
        }
        if (!(view instanceof ViewGroup)) {
            // Leaf views without text, such as icons, print their content description in brackets,
            // or nothing when they have none.
            return view.getContentDescription() == null ? "" : "  [" + view.getContentDescription() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
