/*
 * Keeps an eagerly created shared list of activities so they can all be finished together.
 * Activities are added when created and when resumed, and removed when destroyed.
 */
package com.bravavik.android.verify;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class VerifyActivityManager {

    public List<Activity> actList;
    public static VerifyActivityManager mInstance = new VerifyActivityManager();

    public VerifyActivityManager() {
        actList = new ArrayList<>();
    }

    public static VerifyActivityManager getInstance() {
        return mInstance;
    }

    /**
     * Calls finish on each tracked activity but leaves the list unchanged; entries leave only
     * through onActivityDestroyed.
     */
    public void finishActivity() {
        if(actList.size()>0){
            for (Activity act : actList) {
                act.finish();
            }
        }
    }

    public boolean hasVerifyActivity(){
        return actList.size()>0;
    }

    public void onActivityCreated(Activity activity) {
        // Adds without a duplicate check, unlike onActivityResumed, so calling this twice for one
        // activity stores it twice.
        actList.add(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        // Removes a single occurrence, so a doubly added activity remains listed once.
        if (actList.contains(activity)){
            actList.remove(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        if (!actList.contains(activity)){
            actList.add(activity);
        }
    }
}
