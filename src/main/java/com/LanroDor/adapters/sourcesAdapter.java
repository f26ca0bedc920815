/*
 * Shows a list of news sources in a RecyclerView with two row layouts, picked by each Source's
 * view type. Type 0 rows show name, URL and logo, and toggle a ban flag through Source.banne and
 * unbanne, then sync the banned list through DAO. Type 1 rows use DBS to follow or unfollow a
 * source and recolor their button. Tapping a type 0 row opens a dialog about that source. The
 * context passed in must be an Activity for that dialog to open.
 */
package com.LanroDor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LanroDor.R;
import com.LanroDor.data.DAO;
import com.LanroDor.data.DBS;
import com.LanroDor.models.Source;
import com.LanroDor.pops.pop_about_source;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class sourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Scratch value recomputed on every type 0 bind; it carries no state between rows.
     */
    private boolean followed = true;


    private ArrayList<Source> mDataset;

    /**
     * Keeps the caller's list reference, so later changes to that list must be followed by a
     * notify call on this adapter.
     */
    public sourcesAdapter(ArrayList<Source> myDataset,Context con) {
        mDataset = myDataset;
        this.context = con;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        RecyclerView.ViewHolder vh = null;

        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v = null;
        // Only view types 0 and 1 are inflated; these must match the values returned by
        // getItemViewType.
        switch (viewType) {
            case 0:
                v = vi.inflate(R.layout.source_row, parent, false);
                vh = new myViewHolder(v);
                break;
            case 1:
                v = vi.inflate(R.layout.row_source_to_follow, parent, false);
                vh = new sourceViewHolder(v);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final Source item = mDataset.get(position);
        int viewType = item.getViewType();

        if (holder != null) {
            switch (viewType) {

                case 0:
                    final myViewHolder viewHolder =
                            (myViewHolder) holder;
                    final TextView sourcename = viewHolder.sourcename;
                    final ImageView sourceicon = viewHolder.sourceicon;
                    final TextView sourceurl = viewHolder.sourceurl;
                    final View sourcerow = viewHolder.sourcerow;
                    final ImageButton followBtn = viewHolder.followBtn;
                    final ImageButton unfollowBtn = viewHolder.unfollowBtn;
                    sourceurl.setText(item.getUrl());
                    sourcename.setText(item.getName());
                    item.getName();
                    item.getName();
                    try {
                        // Picasso loads the logo asynchronously; the catch sets the placeholder
                        // only when the load call throws, such as for an invalid path.
                        Picasso.get().load(item.getLogo()).into(sourceicon);
                    }catch (Exception e){
                        sourceicon.setImageResource(R.drawable.placeholder);
                    }

                    // A source counts as followed when it is not banned, so the follow button
                    // appears only for banned sources.
                    followed = !item.isBanned(context);

                    if (!followed) {
                        unfollowUI(followBtn, unfollowBtn);

                    } else {
                        followUI(followBtn, unfollowBtn);
                    }

                    // Following here means clearing the ban. The UI is switched first, then the
                    // change is stored and pushed through DAO.upBannedSources.
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followUI(followBtn, unfollowBtn);
                            item.unbanne(context);
                            DAO.upBannedSources(context);
                        }
                    });
                    unfollowBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unfollowUI(followBtn, unfollowBtn);
                            item.banne(context);
                            DAO.upBannedSources(context);
                        }
                    });


                    // The row click opens pop_about_source for this item. A context that is not an
                    // Activity throws a ClassCastException, which the empty catch swallows.
                    viewHolder.sourcerow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                pop_about_source frag = new pop_about_source();


                                frag.source = item;

                                // Skips showing the dialog while the activity is finishing,
                                // because committing a dialog then could throw.
                                if (!((Activity) context).isFinishing())
                                    frag.show(((Activity) context).getFragmentManager(), "");
                            } catch (Exception e) {

                            }


                        }
                    });




                    break;
                case 1:
                    final sourceViewHolder viewHolder2 =
                            (sourceViewHolder) holder;


                    final TextView source_name = viewHolder2.source_name;
                    final ImageView source_logo = viewHolder2.source_logo;
                    final Button btn_follow = viewHolder2.btn_follow;


                     source_name.setText(item.getName());
                    try {
                        Picasso.get().load(item.getLogo()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(source_logo);
                    }catch (Exception e){
                        source_logo.setImageResource(R.drawable.placeholder);
                    }


                    // The follow state comes from DBS on each bind, so recycled rows always
                    // reflect stored data, not a value left over from a previous binding.
                    if(DBS.isSourceFollowed(item.getId())){
                        btn_follow.setBackgroundColor(ContextCompat.getColor( context,R.color.button_followd));
                        btn_follow.setTextColor(ContextCompat.getColor( context,android.R.color.black));
                        btn_follow.setText(context.getResources().getString(R.string.cancel));
                    }else{
                        btn_follow.setBackgroundColor(ContextCompat.getColor( context,R.color.button_follow));
                        btn_follow.setTextColor(ContextCompat.getColor( context,android.R.color.white));
                        btn_follow.setText(context.getResources().getString(R.string.follow));

                    }

                    btn_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the stored follow state and recolors at once. The button
                            // text is only set during binding, so it changes when the rebind below
                            // runs.
                            if(DBS.isSourceFollowed(item.getId())){
                                DBS.unfollowSource(item);
                                btn_follow.setBackgroundColor(ContextCompat.getColor( context,R.color.button_follow));
                                btn_follow.setTextColor(ContextCompat.getColor( context,android.R.color.white));
                            }else{

                                DBS.followSource(item);
                                btn_follow.setBackgroundColor(ContextCompat.getColor( context,R.color.button_followd));
                                btn_follow.setTextColor(ContextCompat.getColor( context,android.R.color.black));

                            }

                            try {
                                // Inside the anonymous listener, "this" refers to the listener, so
                                // thisAdapter() is used to reach the adapter. Rebinding every row
                                // refreshes the button text.
                                thisAdapter().notifyDataSetChanged();
                            }catch (Exception e){

                            }

                        }
                    });




                    break;

            }//switch
        }//if

    }

    /**
     * Shows only the follow button, for a source that is currently banned.
     */
    private void unfollowUI(ImageButton followBtn, ImageButton unfollowBtn) {
        followBtn.setVisibility(View.VISIBLE);
        unfollowBtn.setVisibility(View.GONE);
    }

    /**
     * Shows only the unfollow button, for a source that is not banned.
     */
    private void followUI(ImageButton followBtn, ImageButton unfollowBtn) {
        unfollowBtn.setVisibility(View.VISIBLE);
        followBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Both branches return the item's own view type, which onCreateViewHolder expects to be 0 or
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        Source object = mDataset.get(position);
        if(object.getViewType() > 0)
            return object.getViewType();
        else
            return object.getViewType();
    }


    /**
     * Holder for type 0 rows; looks up its views once by id so binding does not search the layout
     * again.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder  {

        public TextView sourcename;
        public TextView sourceurl;
        public ImageView sourceicon;
        public View sourcerow;
        public ImageButton followBtn;
        public ImageButton unfollowBtn;


        public myViewHolder(View itemView) {
            super(itemView);

            sourcename = itemView.findViewById(R.id.sourcename);
            sourceurl = itemView.findViewById(R.id.sourceurl);
            sourceicon = itemView.findViewById(R.id.sourceicon);
            sourcerow = itemView.findViewById(R.id.sourcerow);
            followBtn = itemView.findViewById(R.id.follow);
            unfollowBtn = itemView.findViewById(R.id.unfollow);

        }

    }

    /**
     * Holder for type 1 rows, with the name, logo and follow button.
     */
    public static class sourceViewHolder extends RecyclerView.ViewHolder  {

        public TextView source_name;
        public ImageView source_logo;
        public Button btn_follow;



        public sourceViewHolder(View itemView) {
            super(itemView);

            source_name =  itemView.findViewById(R.id.source_name);
            source_logo =  itemView.findViewById(R.id.source_logo);
            btn_follow = itemView.findViewById(R.id.btn_follow);

        }
    }

    /**
     * Gives anonymous listeners a reference to the enclosing adapter.
     */
    private sourcesAdapter thisAdapter(){
        return this;
    }



}
