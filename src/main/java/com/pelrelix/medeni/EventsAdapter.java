/*
 * RecyclerView adapter for the event list with endless scrolling. The list holds Event objects,
 * plus a null entry that marks the footer row. The footer shows a spinner, or a retry button when
 * reload is set. A scroll listener added in the constructor calls onLoadMoreListener when the last
 * visible row comes within the threshold of the end. The loading flag blocks repeat calls until
 * setLoaded or removeProgress clears it. The caller is expected to add the footer, fetch, remove
 * the footer and then add data, or to set reload on failure. The adapter also receives
 * EventActivity's visited callback and clears that row's new marker.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrelix.medeni.data.models.Event;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter implements EventActivity.OnEventVisitedListener {

    /**
     * getItemViewType maps non-null entries to VIEW_ITEM and the null footer to VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Context context;
    private boolean reload;
    private boolean loading;
    private int lastVisibleItem;
    private int totalItemCount;
    private List<Event> events;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 40 rows, loading starts once the last visible position reaches 32, since 40 <= 32 + 8.
     */
    private int visibleThreshold = 8;

    public EventsAdapter(Context context, List<Event> events, RecyclerView recyclerView) {
        this.context = context;
        this.events = events;

        // The cast requires the RecyclerView to already have a LinearLayoutManager when the
        // adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The loading flag is set before the call so that further scroll events do not
                // trigger it again; only setLoaded, directly or through removeProgress, clears it.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loading = true;
                    // Posting delays the callback past the current scroll pass. RecyclerView
                    // rejects adapter changes made inside a scroll callback, such as the footer
                    // insert from addProgress. onLoadMoreListener must be set before the first
                    // scroll.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event, parent, false);

            vh = new EventViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof EventViewHolder) {
            final Event event = events.get(position);

            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(context)
                    .load(event.getThumb())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.event_placeholder_round));

            EventViewHolder holder = (EventViewHolder) viewHolder;
            requestBuilder.into(holder.image);

            holder.title.setText(event.getName().getLocalized());
            holder.place.setText(event.getVenue().getName().getLocalized());
            holder.date.setText(event.getDateTimeString());

            if (!event.isNew()) {
                holder.is_new.setVisibility(View.GONE);
            } else {
                holder.is_new.setVisibility(View.VISIBLE);
            }

            // The captured bind-time position goes to EventActivity and comes back through
            // eventVisited to clear the marker at that index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Medeni.getContext(), EventActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("event", event);
                    intent.putExtra("position", position);
                    // The adapter registers itself right before launching, so the list that was
                    // clicked last receives the visited callback.
                    EventActivity.setOnEventVisitedListener(EventsAdapter.this);
                    context.startActivity(intent);
                }
            });
        } else if (!reload) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            progressViewHolder.refresh.setVisibility(View.GONE);
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            progressViewHolder.progressBar.setIndeterminate(true);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            progressViewHolder.refresh.setVisibility(View.VISIBLE);
            progressViewHolder.progressBar.setVisibility(View.GONE);
            progressViewHolder.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    /**
     * The list must be non-empty, since get(-1) throws.
     */
    public boolean isLastItemNull() {
        return events.get(events.size() - 1) == null;
    }

    /**
     * Assumes the footer is the last row; rebinding it switches between spinner and retry.
     */
    public void setReload(boolean reload) {
        this.reload = reload;
        notifyItemChanged(events.size() - 1);
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return events.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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

    @Override
    public void eventVisited(int position) {
        // Relies on the position from bind time still indexing the same event. addData appends, so
        // earlier indexes stay the same; setData replaces the whole list.
        events.get(position).setIs_new(false);
        notifyItemChanged(position);
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView place;
        public TextView date;
        public ImageView image;
        public ImageView is_new;

        public EventViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);
            place = v.findViewById(R.id.place);
            date = v.findViewById(R.id.date);
            image = v.findViewById(R.id.image);
            is_new = v.findViewById(R.id.is_new);

            // Colours and the clock icon are fixed when the holder is created, and recycled
            // holders keep them.
            int white_text_color = Medeni.getContext().getResources().getColor(R.color.white_text_color);
            int dark_black_color = Medeni.getContext().getResources().getColor(R.color.dark_black_color);

            if (Medeni.isDarkModeEnabled()) {
                title.setTextColor(white_text_color);
                place.setTextColor(white_text_color);
                date.setTextColor(white_text_color);
                date.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_clock_white), null, null, null);
            }else {
                title.setTextColor(dark_black_color);
                place.setTextColor(dark_black_color);
                date.setTextColor(dark_black_color);
                date.setCompoundDrawablesWithIntrinsicBounds(Medeni.getContext().getResources().getDrawable(R.drawable.ic_clock), null, null, null);
            }
        }
    }

    /**
     * The null entry becomes the footer row and shows the spinner while reload is false.
     */
    public void addProgress() {
        events.add(null);
        notifyItemInserted(events.size() - 1);
    }

    /**
     * Removes the last entry, which is assumed to be the footer. The notified index is the new
     * size, which equals the removed index: with the footer at 20 of 21 rows, the size becomes 20
     * and row 20 is reported removed.
     */
    public void removeProgress() {
        setLoaded();
        events.remove(events.size() - 1);
        notifyItemRemoved(events.size());
    }

    /**
     * Appending 10 events to 20 reports 10 insertions starting at index 20. Call this after
     * removeProgress, or the new events land after the footer.
     */
    public void addData(List<Event> newData) {
        int initialPosition = events.size();
        int newItemsCount = newData.size();

        events.addAll(newData);
        notifyItemRangeInserted(initialPosition, newItemsCount);
    }

    /**
     * The new list is stored as given, not copied, and loading and reload are left unchanged.
     */
    public void setData(List<Event> newData) {
        events = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}
