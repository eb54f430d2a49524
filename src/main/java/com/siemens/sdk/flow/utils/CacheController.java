/*
 * Drives cache refresh events from timestamps. tm maps a stamp in milliseconds to a cache type; a
 * type is due for refresh (isUpdate) once its stamp plus its tcm interval has passed, and its
 * alarm fires at its stamp plus its tcml interval. initTimer seeds tm from shared preferences and
 * starts the weekday menu timer. MyTimerTask picks the type with the earliest alarm, posts a
 * MessageEvent on EventBus, advances that type's stamp and reposts itself. updateCacheTimer
 * records a fresh refresh. Because tm is keyed by time, two types stamped in the same millisecond
 * share a key, and the later put replaces the earlier type.
 */
package com.siemens.sdk.flow.utils;

import android.os.Handler;
import android.util.Log;

import com.siemens.sdk.flow.trm.data.event.MessageEvent;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;

public class CacheController {
    public static final String TAG = CacheController.class.getSimpleName();
    /**
     * 86,400,000 ms; the product still fits in an int before it is widened.
     */
    public static final long DAY = 1000*60*60*24;
    public static final long TIMER_BUFFER = 100; // 100 ms
    public static CacheController cc = new CacheController();
    public static final String CACHE_UPDATE_PREFIX = "CACHE_UPDATE_";

    public static final String CACHE_USR = "USER_CACHE";
    public static final String CACHE_SEG = "SEGMENT_UPDATE";
    public static final String CACHE_CON = "CONTENT_CACHE";
    public static final String CACHE_LOY = "LOYALTY_UPDATE";
    public static final String CACHE_FNB = "FNB_CACHE";
    public static final String CACHE_MENU = "MENU_CACHE";
    public static final String CACHE_STOP = "STOP_CACHE";
    public static final String CACHE_FEA = "FEATURES_CACHE";
    public static final String CACHE_BEACONS = "BEACONS_CACHE";
    public static final String CAMPUS_SLO = "CAMPUS_UPDATE";
    public static final String NOTIF_MENU = "MENU_NOTIF";
    /**
     * Staleness interval per type, used by getNextOwnUpdate and isUpdate; only the four types in
     * the static block have entries.
     */
    public static final Map<String,Long> tcm = new HashMap<>();
    /**
     * Alarm interval per type, added to a stamp by getNextAlarm and updateNextOwnAlarm; only the
     * same four types have entries.
     */
    public static final Map<String,Long> tcml = new HashMap<>();

    public static final Map<Long,String> tm = new HashMap<Long, String>();
    /**
     * The no-argument Handler constructor binds to the looper of the thread that first loads this
     * class.
     */
    public static Handler timer = new Handler();
    /**
     * The single MyTimerTask instance, which reposts itself after each run.
     */
    public static final MyTimerTask timerTask = new MyTimerTask();
    public static Handler menuTimer = new Handler();

    static {
        // DAY/24 is 3,600,000 ms, one hour; CACHE_MENU below is 3 hours.
        tcm.put(CACHE_CON, DAY/24l);  //1h
        tcm.put(CACHE_FNB, DAY);
        tcm.put(CACHE_MENU, 3*DAY/24l);
        tcm.put(CACHE_STOP, DAY*7);   //1w

        tcml.put(CACHE_CON, DAY);
        tcml.put(CACHE_FNB, DAY*7);   //1w
        tcml.put(CACHE_MENU, DAY);
        tcml.put(CACHE_STOP, DAY*28);   //4w
    }


    public static synchronized CacheController getInstance(){

        if(cc == null) {
            synchronized (CacheController.class) {
                cc = new CacheController();
            }
        }

        return cc;
    }

    /**
     * Moves a type's stamp forward by its tcml interval, but only when that moment has already
     * passed; otherwise it changes nothing and returns the same time. Example: CACHE_CON stamped
     * at T with a due time of T+1 day, called after that, is rekeyed to T+1 day and persisted. A
     * type missing from tm has stamp 0, so its due time counts from the epoch and is always in the
     * past.
     */
    public static long updateNextOwnAlarm(String type){

        long alarmTime = getOwnUpdate(type);
        long updateTime = alarmTime + tcml.get(type);

        if (updateTime < new Date().getTime()){
            tm.remove(alarmTime);
            tm.put(updateTime, type);

            Utils.getInstance().getPrefs().edit().putLong(type,updateTime).apply();
        }

        return updateTime;
    }

    /**
     * Finds the smallest stamp-plus-tcml over tm. An empty tm returns Long.MAX_VALUE. On a tie,
     * the entry found first in HashMap iteration order wins.
     */
    public static long getNextAlarm() {

        String type = "";
        long alarmTime = Long.MAX_VALUE;


        for (Long time : tm.keySet()){

            String t = tm.get(time);
            Long updateTime = time + tcml.get(t);

            if(alarmTime > updateTime){
                alarmTime = updateTime;
                type = t;
            }
        }

        Date date = new Date(alarmTime);
        Log.i(TAG, "getNextAlarm: " + type + "  @ " + date.toLocaleString());

        return  alarmTime;
    }

    /**
     * Negative when the next alarm is already overdue.
     */
    public static long getNextAlarmDelay() {
        long alarmTime = getNextAlarm();

        Date date = new Date();
        long now = date.getTime();
        return alarmTime - now;

    }

    /**
     * Runs the same scan as getNextAlarm but returns the type; it returns "" when tm is empty.
     */
    public static String getNextAlarmType() {
        String type = "";
        long alarmTime = Long.MAX_VALUE;

        for (Long time : tm.keySet()){

            String t = tm.get(time);
            Long updateTime = time + tcml.get(t);

            if(alarmTime > updateTime){
                alarmTime = updateTime;
                type = t;
            }
        }

        return  type;
    }

    /**
     * Returns the stamp held for the type, or 0 if it has none. If several keys hold the type, the
     * last one in iteration order wins.
     */
    public static long getOwnUpdate(String type) {

        Date date = new Date();
        long now = date.getTime();
        long alarmTime = 0;

        for (Long time : tm.keySet()){

            if(tm.get(time).equals(type)){
                alarmTime = time;
            }
        }



        Date date2 = new Date(alarmTime);
        Log.i(TAG, "getOwnUpdate: " + type + "  @ " + date2.toLocaleString());

        return  alarmTime;

    }

    /**
     * Returns stamp plus tcm for the type, or 0 when the type is absent, which makes isUpdate
     * true.
     */
    public static long getNextOwnUpdate(String type) {

        long alarmTime = 0;
        Date date = new Date();
        long now = date.getTime();

        for (Long time : tm.keySet()){

            if(tm.get(time).equals(type)){
                alarmTime = time + tcm.get(type);
            }
        }



        Date date2 = new Date(alarmTime);
        Log.i(TAG, "getNextOwnUpdate: " + type + "  @ " + date2.toLocaleString());

        return  alarmTime;
    }

    public static void updateCacheTimer(String type) {

        Once.markDone(type);
        // Replaces the type's earlier stamps with a new key.
        tm.values().removeAll(Collections.singleton(type));
        tm.put(new Date().getTime(), type);

        // The persisted value is 100 ms later than the key put in tm, and initTimer reads this
        // buffered value after a restart.
        Utils.getInstance().getPrefs().edit().putLong(type, new Date().getTime()+TIMER_BUFFER).apply();
    }

    /**
     * Example: CACHE_CON stamped at 10:00 becomes due after 11:00, since its tcm interval is one
     * hour.
     */
    public static boolean isUpdate(String cacheSeg) {

        return getNextOwnUpdate(cacheSeg) < new Date().getTime();
    }

    /**
     * Example: 3,725,000 ms gives "1 h, 2 min, 5 sec"; hours are not wrapped into days.
     */
    public static String getStringFromMillis(long ms) {
        return String.format("%d h, %d min, %d sec",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))

        );
    }

    /**
     * Targets 10:44:59 today, or tomorrow if that time has passed, then moves past a weekend.
     * Example: called Friday at 11:00, it rolls to Saturday, adds 2 days and fires Monday at
     * 10:44:59. Each run calls this method again, and every call starts its own chain of posts.
     */
    public static void initMenuTimer() {
        menuTimer = new Handler();
        Date currentD = new Date();
        Date nextAlarmD = new Date();
        nextAlarmD.setHours(10);
        nextAlarmD.setMinutes(44);
        nextAlarmD.setSeconds(59);

        // setSeconds leaves the milliseconds of the current time, so this step truncates to whole
        // seconds.
        nextAlarmD = new Date(nextAlarmD.getTime() / 1000 * 1000);

        long delay = nextAlarmD.getTime() - currentD.getTime();

        long day = 0;

        if(delay<0){
            nextAlarmD = new Date(nextAlarmD.getTime() + (24*60*60*1000));
            delay = nextAlarmD.getTime() - currentD.getTime();
        }

        // Skip the weekend: Sunday moves one day, Saturday two days
        if (nextAlarmD.getDay() == 0) {
            day = 24*60*60*1000;
        }
        else if (nextAlarmD.getDay() == 6) {
            day = 2*24*60*60*1000;
        }

        Log.i(TAG, "initMenuTimer runs in: " + getStringFromMillis((nextAlarmD.getTime() + day)-new Date().getTime()));
        Log.i(TAG, "initMenuTimer runs at: " + (new Date(nextAlarmD.getTime() + day)).toString());
        Log.i(TAG, "initMenuTimer current date: " + new Date().toString());

        menuTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "initMenuTimer runs NOW");
                EventBus.getDefault().post(new MessageEvent(CacheController.NOTIF_MENU));
                initMenuTimer();
            }
        }, (nextAlarmD.getTime() + day)-new Date().getTime());
    }

    public static void initTimer(){

        // A missing preference defaults to now plus the buffer, so on a first run each type's
        // alarm falls one tcml interval from now.
        tm.put(Utils.getInstance().getPrefs().getLong(CACHE_CON, new Date().getTime()+TIMER_BUFFER), CACHE_CON);
        tm.put(Utils.getInstance().getPrefs().getLong(CACHE_FNB, new Date().getTime()+TIMER_BUFFER), CACHE_FNB);
        tm.put(Utils.getInstance().getPrefs().getLong(CACHE_STOP, new Date().getTime()+TIMER_BUFFER), CACHE_STOP);

        Date nextAlarmD = new Date();
        // Only the hour is set, so the default menu stamp keeps the current minutes and seconds.
        nextAlarmD.setHours(9);

        tm.put(Utils.getInstance().getPrefs().getLong(CACHE_MENU, nextAlarmD.getTime()), CACHE_MENU);

        // Nothing here posts timerTask, so its loop begins only once some caller posts it.
        initMenuTimer();

    }

    public static class MyTimerTask implements Runnable {
        public String type;

        private MyTimerTask() {
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void run() {

            Log.i(TAG, "CacheController.MyTimerTask.run");

            Log.i(TAG, "CacheController.MyTimerTask.run: " + getNextAlarm());
            Log.i(TAG, "CacheController.MyTimerTask.run2: " + getNextAlarmType());
            // The type is recomputed from tm; the type field set by setType is not read here.
            String type = getNextAlarmType();

            Log.i(TAG, "CacheController.MyTimerTask.run: " + type);

            // An empty type from an empty tm matches no case, and the task only reschedules
            // itself.
            switch (type) {

                case CACHE_CON:
                    Log.i(TAG, "CACHE_CON fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_CON));
                    updateNextOwnAlarm(CACHE_CON);
                    break;
                case CACHE_FNB:
                    Log.i(TAG, "CACHE_FNB fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_FNB));
                    updateNextOwnAlarm(CACHE_FNB);
                    break;
                case CACHE_STOP:
                    Log.i(TAG, "CACHE_STOP fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_STOP));
                    updateNextOwnAlarm(CACHE_STOP);
                    break;
                case CACHE_MENU:
                    Log.i(TAG, "CACHE_MENU fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_MENU));
                    updateNextOwnAlarm(CACHE_MENU);
                    break;
                case NOTIF_MENU:
                    Log.i(TAG, "NOTIF_MENU fired");
                    EventBus.getDefault().post(new MessageEvent(NOTIF_MENU));
                    updateNextOwnAlarm(NOTIF_MENU);
                    break;
            }


            // The task is reposted on the menu handler from Utils, not on timer. An overdue alarm
            // gives a negative delay, which the Handler runs as soon as possible.
            Utils.getInstance().getMenuHandler().postDelayed(timerTask, getNextAlarmDelay() + TIMER_BUFFER);
        }
    }
}
