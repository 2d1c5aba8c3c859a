/*
 * Copies touch coordinates and ad size into one AdsBean, chosen by how many extra ints
 * collectParameter receives.
 */
package app.track;

import android.view.MotionEvent;

import app.track.bean.AdsBean;

import com.kuaiyou.utils.LogUtils;

/**
 * EventCollector  为数据搜集类，由此将外部数据转化为统一格式数据
 */

public class EventCollector {

    private AdsBean data;

    /**
     * A null bean is replaced by an empty AdsBean and an error is logged, so data is never null
     * afterwards.
     */
    public EventCollector(AdsBean data){
        //外部应传入数据对象，且有相关必要数据
        if(data != null){
            this.data = data;
        }else{
            this.data = new AdsBean();
            LogUtils.logError("collector is Error",new Exception("Track Log"));
        }
    }

    /**
     * 收集外部数据，存入数据对象中
     * @param tempPolymerization 二变参数，可以为空，可以包含容量及方位数组
     */
    public void collectParameter(MotionEvent event,int... tempPolymerization){

        // Zero extras records the event, two set width and height while the event is ignored, and
        // any other count, such as one or three, only logs.
        switch (tempPolymerization.length){
            case 0:
                //无可变参数，此处将事件处理
                if(event != null && event.getAction() == MotionEvent.ACTION_DOWN){
                    // Coordinates are truncated to int, so 12.7 becomes 12; a null event records
                    // nothing.
                    data.setAction_down_x((int) event.getX());
                    data.setAction_down_y((int) event.getY());
                } else if (event != null && event.getAction() == MotionEvent.ACTION_UP){
                    data.setAction_up_x((int) event.getX());
                    data.setAction_up_y((int) event.getY());
                } else {
                    if(event != null){
                        LogUtils.logInfo("event not need collect");
                        break;
                    }
                }
                break;
            case 2:
                //有可变参数，传入大小
                data.setRealAdWidth(tempPolymerization[0]);
                data.setRealAdHeight(tempPolymerization[1]);
                break;
            default:
                LogUtils.logInfo("parameter is illegal");
                break;
        }


    }


}
