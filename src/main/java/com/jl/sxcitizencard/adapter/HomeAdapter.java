/*
 * Feeds a RecyclerView with rows built from a list of GuideBean items, each row inflated from
 * lv_msg and showing the item's title and date. The adapter keeps one list reference: refresh
 * replaces it, add appends to it, and getItemCount and onBindViewHolder read from it by position.
 * If a click listener is set before rows are bound, each bound row reports its current layout
 * position to it. A separate helper slides a view in from the right edge of the screen.
 */
package com.jl.sxcitizencard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.bean.GuideBean;
import com.jl.sxcitizencard.util.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    /**
     * Starts as an empty list so add works on a fresh adapter. The second constructor and refresh
     * replace it with the caller's own list, so later add calls also change that caller's list.
     */
    private List<GuideBean> datas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Used as the key for the view tag that runEnterAnimatin reads.
     */
    public static final int IS_IFRST = 0x000001;



    public HomeAdapter() {
    }

    public HomeAdapter(List<GuideBean> datas) {
        this.datas = datas;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_msg, parent, false);
        return new HomeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {
        holder.titleText.setText(datas.get(position).getTitle());
        holder.timeText.setText(datas.get(position).getDate());

        // The listener is read at bind time, so a listener set later only reaches rows bound after
        // that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on click rather than taken from the bound position, so the reported
                    // index follows inserts and removals made since the row was bound.
                    int pos = holder.getLayoutPosition();

                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    private void runEnterAnimatin(View view) {
        Boolean is_frist = (Boolean) view.getTag(IS_IFRST);
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;

        // Puts the view one screen width to the right (1080 px on a 1080-px-wide display), then
        // animates it back to 0 after 100 ms over 1000 ms, slowing sharply toward the end.
        view.setTranslationX(screenWidth);
        ViewPropertyAnimator animator = view.animate()
                .translationX(0)
                .setStartDelay(100)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(1000);
        animator.start();

    }

    @Override
    public int getItemCount() {
        // A null list, reachable through the constructor or refresh, counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    //刷新数据
    public void refresh(List<GuideBean> datas) {
        // Clearing is skipped when the same list is passed back, because clearing it would also
        // empty the new data. Otherwise the old list is emptied before it is dropped.
        if (this.datas != datas) {
            this.datas.clear();
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    //增加数据
    public void add(List<GuideBean> list) {
        for (GuideBean info : list) {
            this.datas.add(info);
        }
        // Signals a full change rather than an inserted range, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;


        public HomeViewHolder(View itemView) {
            super(itemView);
            // Lookups run once per inflated row and are reused on every rebind of that holder.
            timeText = itemView.findViewById(R.id.lv_time);
            titleText = itemView.findViewById(R.id.lv_title);

        }

    }

}
