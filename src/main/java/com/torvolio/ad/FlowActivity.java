/*
 * Shows a RecyclerView of ten placeholder news items and loads feed ads into it. loadAd asks
 * FnFLowAd for ads sized to the screen width in dp. onLoaded passes them through dispatchFlowData
 * to insertFlowAds, which places each ad at a computed position and keeps it in flowDataList. A
 * closed ad is removed after its position is looked up in the adapter, and onDestroy calls
 * onDestroy on every ad that was kept.
 */
package com.torvolio.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.torvolio.ad.adapter.CustomAdapter;
import com.bravavik.android.news.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends Activity {
    private static final String TAG = FlowActivity.class.getCanonicalName();
    private RecyclerView recyclerView;
    private List<NewsItem> newsList;
    public CustomAdapter adapter;
    /**
     * With ITEMS_PER_AD this puts the first ad at index 1 and two items between consecutive ads.
     */
    public static int FIRST_AD_POSITION = 1;
    public static int ITEMS_PER_AD = 2;
    public static final int AD_COUNT = 3;
    /**
     * Keeps every loaded ad so onDestroy can release them.
     */
    private List<FnFlowData> flowDataList;
    private LinearLayoutManager layoutManager;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        flowDataList = new ArrayList<>();

        // The adapter must exist before loadAd, because the load callback writes into it.
        initNewsAdapter();

        loadAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flowDataList != null && flowDataList.size() > 0) {
            int size = flowDataList.size();
            for (int i = 0; i < size; i++) {
                FnFlowData flowData = flowDataList.get(i);
                if (flowData != null) {
                    flowData.onDestroy();
                }
            }
        }
    }

    private void initNewsAdapter() {
        newsList = new ArrayList<>();

        for (int i =0;i<10;i++){
            NewsItem item = new NewsItem();
            item.setTitle("news"+i);
            newsList.add(item);
        }

        adapter = new CustomAdapter(newsList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static entry point used by the load callback; the raw List is passed on unchecked as
     * FnFlowData items.
     */
    public static void dispatchFlowData(FlowActivity flowActivity, List list) {
        flowActivity.insertFlowAds(list);
    }

    /**
     * Positions are 1 + 2i + i, giving 1, 4 and 7 for the first three ads. The extra +i counts the
     * ads already inserted before this one, so two news items stay between consecutive ads. Each
     * ad is stored by position and inserted, and the whole list is refreshed at the end.
     */
    private void insertFlowAds(List<FnFlowData> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            int p = FIRST_AD_POSITION + ITEMS_PER_AD * i + i;
            FnFlowData adObject = list.get(i);
            // 刷新广告数据
            adapter.putAdData(p, adObject);
            // 插入广告数据
            adapter.addADViewToPosition(p, adObject);
            adapter.notifyItemInserted(p);
        }

        flowDataList.addAll(list);
        adapter.notifyDataSetChanged();
    }


    public void loadAd(){

        // 获得手机屏幕的像素密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获得dp单位下的手机宽度
        float density = dm.density;
        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp.
        int dpWidth = (int) (dm.widthPixels / density);
        FnFLowAd fnFLowAd = new FnFLowAd();
        //设置信息流加载个数
        fnFLowAd.setAdCount(1);
        //需要与信息流左右边距总和
        fnFLowAd.setWidth(dpWidth - 40);
        // Requests one ad at the dp width less 40 for the side margins (392 gives 352), so in
        // practice a single ad lands at position 1.
        fnFLowAd.loadAd(this, "null", new FnFlowAdListener() {
            @Override
            public void onLoaded(List<FnFlowData> list) {
                Log.e(getTag(), "xxx-FeedActivity onLoaded");
                FlowActivity.dispatchFlowData(FlowActivity.this, list);
            }

            /**
             * 广告加载失败
             * @param errorCode
             * @param message
             */
            @Override
            public void onError(int errorCode, String message, String detail) {
                // The toast shows only the message, while the log carries the code, message and
                // detail.
                String errorMessage = String.format("error [%d - %s -  %s]", errorCode, message, detail);
                Toast.makeText(FlowActivity.this, message, Toast.LENGTH_SHORT).show();
                Log.e(getTag(), errorMessage+"--detail:"+detail);
            }

            @Override
            public void onClose(FnFlowData fnFlowData) {
                Log.e(getTag(), "xxx-FeedActivity onClose");
                if (adapter != null) {
                    // A null position means the adapter does not know this ad, so nothing is
                    // removed.
                    Integer removePosition = adapter.getAdViewPosition(fnFlowData);
                    if (removePosition != null) {
                        adapter.removeADView(removePosition);
                    }
                }
            }

            @Override
            public void onExposure() {
                Log.e(getTag(), "xxx-FeedActivity onExposure");
            }

            @Override
            public void onClick() {
                Log.e(getTag(), "xxx-FeedActivity onClick");
            }
        });
    }
}
