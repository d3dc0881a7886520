/*
 * Shows one cell per MoreApp of the list given at construction, reading that list live, so its
 * size and order are what the grid shows. An optional text colour applies to every cell once set.
 * A tap passes the tapped app to the listener.
 */
package com.mivolia.moreapps;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of the more-apps grid, each showing an app's name; a tap reports the app.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {
    private final Activity activity;
    private final List<MoreApp> apps;
    private final OnAppClickListener listener;
    /**
     * Null until setTextColor is called; while null, the layout's own colour stays.
     */
    private Integer textColor;

    public MoreAppsAdapter(Activity activity, List<MoreApp> apps, OnAppClickListener listener) {
        this.activity = activity;
        this.apps = apps;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Rebinds all cells so those already on screen take the new colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(apps.get(position).getName());
        if (textColor != null) {
            holder.name.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.app_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made during a data change report NO_POSITION and are ignored. The listener must
            // be non-null, because it is called without a check.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onAppSelected(apps.get(position));
            }
        }
    }

    public interface OnAppClickListener {
        void onAppSelected(MoreApp app);
    }
}
