package com.torvolio.ad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.torvolio.ad.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows come from one mixed list, and each item's runtime type decides its view type.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ItemViewHolder> {

    private List<Object> items;

    /**
     * Keyed by the ad's view instance, so each ad view maps to the last position recorded for it.
     */
    private HashMap<View,Integer> viewPositions = new HashMap<>();

    public static final int TYPE_DATA = 0;

    public static final int TYPE_AD = 1;


    public CustomAdapter(List items) {
        this.items = items;
    }


    public void putAdData(int key, FnFlowData data){
        viewPositions.put(data.getViews(),key);
    }

    public Integer getAdViewPosition(FnFlowData data){
        return viewPositions.get(data.getViews());
    }

    /**
     * Inserts before the item now at position, so appending at items.size() is refused, as are
     * null data and any position in an empty list. No notify call is made here.
     */
    public void addADViewToPosition(int position, FnFlowData data) {
        if (position < 0 || position >= items.size() || data == null) {
            return;
        }
        this.items.add(position, data);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any FnFlowData is an ad row. Every other item is treated as a data row.
        if (items.get(position) instanceof FnFlowData) {
            return TYPE_AD;// 广告
        }
        return TYPE_DATA;
    }

    public void removeADView(int index) {
        this.items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, items.size() - 1);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int id = R.layout.adapter_flow_data;
        if (TYPE_AD == viewType) {
            id = R.layout.adapter_flow_ads;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(id, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (TYPE_AD == getItemViewType(position)) {
            FnFlowData fnFlowData = (FnFlowData) items.get(position);
            // Re-recorded on every bind, so getAdViewPosition reflects where the ad was last
            // shown.
            viewPositions.put(fnFlowData.getViews(),position);
            // 广告位置
            if (holder.itemParent.getChildCount() > 0){ // 有广告了
                View childAt = holder.itemParent.getChildAt(0);
                // Same view already attached: return early so a rebind neither re-adds nor
                // re-renders the ad.
                if (childAt == fnFlowData.getViews()){// 同样的布局实例
                    return;
                }
            }
            if (holder.itemParent.getChildCount() > 0){
                holder.itemParent.removeAllViews();
            }
            // A View can have only one parent, and addView throws if it still has one, so detach
            // it from any recycled holder first.
            if (fnFlowData.getViews().getParent() != null){
                ((ViewGroup) fnFlowData.getViews().getParent()).removeView(fnFlowData.getViews());
            }
            holder.itemParent.addView(fnFlowData.getViews());
            // Rendered only after the view is attached to this row.
            fnFlowData.render();
        } else { // 普通数据
            // Non-ad rows must be NewsItem instances; any other type throws ClassCastException here.
            com.bravavik.android.news.NewsItem flowTitle = (com.bravavik.android.news.NewsItem) items.get(position);
            holder.title.setText(flowTitle.getTitle());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewGroup itemParent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemParent = itemView.findViewById(R.id.itemParent);
        }
    }
}
