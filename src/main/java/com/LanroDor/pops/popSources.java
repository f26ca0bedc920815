/*
 * Shows a full-screen dialog that lists sources in a three-column staggered grid and fills it
 * batch by batch. onCreateDialog binds the adapter to myDataset and starts loadingTask. That task
 * fetches a batch from DAO.getSourcesTofollow off the UI thread, appends it on the UI thread, and
 * only then adds the endless-scroll listener. The listener's onLoadMore starts loadingMoreTask,
 * which appends further batches the same way. The adapter and both tasks share the one myDataset
 * list.
 */
package com.LanroDor.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.LanroDor.R;
import com.LanroDor.adapters.sourcesAdapter;
import com.LanroDor.data.DAO;
import com.LanroDor.models.Source;
import com.LanroDor.tools.EndlessRecyclerViewScrollListener;
import com.LanroDor.tools.myStaggeredGridLayoutManager;

import java.util.ArrayList;

public class popSources extends DialogFragment {
    private static DialogFragment dialogFragment;

    /**
     * The dialog object is kept in a static field for the whole process, so every caller shows the
     * same fragment. Its myDataset keeps the rows from earlier showings.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null)
            dialogFragment = new popSources();

        return dialogFragment;
    }

    private ImageView btn_back;
    private RecyclerView mRecyclerView;
    private sourcesAdapter mAdapter;
    private myStaggeredGridLayoutManager mLayoutManager;
    /**
     * Created with the field so the adapter can hold this same reference. The tasks only add to
     * it, and notifyDataSetChanged then redraws.
     */
    private ArrayList<Source> myDataset = new ArrayList<Source>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_sources);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mRecyclerView = dialog.findViewById(R.id.listsourcestofollow);
        btn_back = dialog.findViewById(R.id.btn_back);


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // If building the layout manager or adapter throws, the error is ignored and the grid is
        // left without them.
        try {
            mLayoutManager = new myStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new sourcesAdapter(myDataset, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
        }

        // Started after the adapter is set, so the later notifyDataSetChanged reaches a bound
        // adapter.
        new loadingTask().execute();

        return dialog;
    }

    /**
     * Loads the first batch. Its onPostExecute also adds the scroll listener, so paging cannot
     * start before the first batch has arrived.
     */
    private class loadingTask extends AsyncTask<String, Integer, String> {
        private ArrayList<Source> loaded = new ArrayList<Source>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The current list is passed to the DAO. A failure leaves the list unchanged, and
                // the adapter is notified anyway. The list itself changes on the UI thread only.
                loaded = DAO.getSourcesTofollow(getActivity(), myDataset);

            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The append runs here, on the UI thread, so the adapter never sees the list change
            // from the background thread.
            myDataset.addAll(loaded);
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // The listener is bound to the same mLayoutManager that lays out the grid.
            mRecyclerView
                    .addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {

                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // Triggered only when new data needs to be appended
                            // to the list

                            new loadingMoreTask().execute();

                        }
                    });

        }
    }

    /**
     * Performs the same fetch as loadingTask but adds no listener. Each onLoadMore starts a fresh
     * instance, because an AsyncTask can execute only once.
     */
    private class loadingMoreTask extends AsyncTask<String, Integer, String> {
        private ArrayList<Source> loaded = new ArrayList<Source>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The returned batch is appended as it is. The call must therefore return only
                // rows not already in myDataset, or those rows appear twice.
                loaded = DAO.getSourcesTofollow(getActivity(), myDataset);

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDataset.addAll(loaded);
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }


        }
    }
}
