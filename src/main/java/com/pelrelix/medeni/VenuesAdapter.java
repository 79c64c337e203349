/*
 * RecyclerView adapter for a venue list that loads more as the user scrolls. Non-null entries are
 * bound as venue rows; a null entry is the footer row, drawn as a spinner or, once reload is set,
 * as a refresh button. A scroll listener calls onLoadMore when the end is within visibleThreshold
 * rows and no load is in progress; the loading flag it sets stays on until setLoaded or
 * removeProgress clears it. addProgress, removeProgress, setReload and addData change the footer
 * and the rows and send the matching RecyclerView notifications.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrelix.medeni.data.models.Venue;

import java.util.List;

public class VenuesAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType maps non-null entries to VIEW_ITEM and null placeholders to VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * The caller's list is stored as is, not copied, so addData and addProgress also change the
     * caller's list.
     */
    private List<Venue> venues;
    private Context context;

    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    /**
     * Example: 20 rows with the last visible at index 12 gives 20 <= 12 + 8, so a load fires.
     */
    private int visibleThreshold = 8;
    private boolean loading;

    /**
     * Read when the footer is bound: false shows the spinner, true shows the refresh button.
     */
    private boolean reload;

    public VenuesAdapter(Context context, List<Venue> data, RecyclerView recyclerView) {
        this.context = context;
        this.venues = data;
        // The RecyclerView needs a LinearLayoutManager before this adapter is built; the cast
        // fails for other managers, and the scroll listener uses it on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // onScrolled fires on every small scroll, so the loading flag is what keeps one
                // approach to the end from firing several loads.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Set before the listener check, so with no listener set, no further load
                    // fires until setLoaded clears the flag.
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_venue, parent, false);
            vh = new VenueViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VenueViewHolder) {
            // Only VIEW_ITEM positions get a VenueViewHolder, so this entry is non-null.
            final Venue venue = venues.get(position);
            // Both the placeholder and the loaded thumbnail are cropped to a circle.
            Glide.with(context)
                    .load(venue.getThumb())
                    .apply(RequestOptions.placeholderOf(R.drawable.venue_placeholder_round).apply(RequestOptions.circleCropTransform()))
                    .apply(RequestOptions.circleCropTransform())
                    .into(((VenueViewHolder) holder).image);
            ((VenueViewHolder) holder).name.setText(venue.getName().getLocalized());
            ((VenueViewHolder) holder).address.setText(venue.getAddress().getLocalized());
            ((VenueViewHolder) holder).phones.setText(venue.getPhonesString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VenueActivity.class);
                    // NEW_TASK is needed because the stored context may not be an Activity, and
                    // starting an activity from such a context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("venue", venue);
                    context.startActivity(intent);
                }
            });
        } else if (!reload){
            ((ProgressViewHolder) holder).refresh.setVisibility(View.GONE);
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            ((ProgressViewHolder) holder).refresh.setVisibility(View.VISIBLE);
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
            ((ProgressViewHolder) holder).refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refresh tap calls the listener directly, skipping the scroll threshold and
                    // the loading flag.
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    public boolean isLastItemNull() {
        // Throws IndexOutOfBoundsException on an empty list, because it reads index -1.
        return venues.get(venues.size() - 1) == null;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
        // Rebinds the last row so it switches between spinner and refresh button; this has a
        // visible effect only when that row is the null footer.
        notifyItemChanged(venues.size() - 1);
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return venues.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void addProgress() {
        venues.add(null);
        notifyItemInserted(venues.size() - 1);
    }

    public void removeProgress() {
        // Also clears the loading flag, and removes the last entry whether or not it is the null
        // footer.
        setLoaded();
        venues.remove(venues.size() - 1);
        // After removal the size equals the removed row's old index: with 11 entries and the
        // footer at 10, the size becomes 10, which is the position reported.
        notifyItemRemoved(venues.size());
    }

    public void addData(List<Venue> data){
        int newItemsCount = data.size();
        venues.addAll(data);
        // New rows start at the old size: with 10 existing and 5 added, the size is 15 and the
        // insert starts at 15 - 5 = 10.
        notifyItemRangeInserted(venues.size() - newItemsCount, newItemsCount);
    }

    public void setData(List<Venue> data){
        // Replaces the stored reference, so later adds change this new list and not the earlier
        // one.
        this.venues = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return venues.size();
    }

    public static class VenueViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;
        public TextView phones;
        public ImageView image;

        public VenueViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            phones = itemView.findViewById(R.id.phones);
            image = itemView.findViewById(R.id.image);

            // Colours and icons are picked when each holder is created, from the dark-mode flag
            // stored at that moment.
            int whiteColor = Medeni.getContext().getResources().getColor(R.color.white_text_color);
            int darkColor = Medeni.getContext().getResources().getColor(R.color.dark_black_color);

            if (Medeni.isDarkModeEnabled()) {
                name.setTextColor(whiteColor);
                address.setTextColor(whiteColor);
                phones.setTextColor(whiteColor);

                // The WithIntrinsicBounds variant sizes each icon to its own dimensions, so no
                // setBounds call is needed.
                address.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_location_white), null, null, null);
                phones.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_phone_white), null, null, null);
            } else {
                name.setTextColor(darkColor);
                address.setTextColor(darkColor);
                phones.setTextColor(darkColor);

                address.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_location), null, null, null);
                phones.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_phone), null, null, null);
            }
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView refresh;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress);
            refresh = v.findViewById(R.id.refresh);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
