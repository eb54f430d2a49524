package de.talnolor.maps;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.map.download.MapDownloadTask;
import app.map.hint.MapNetwork;
import app.request.task.TaskResult;

/**
 * Downloads queued network maps one after the other. The first queued map is the one being
 * downloaded (currentTask); progress holds the percent per map id for every queued map. Listeners
 * are told on the main thread.
 */
public class NetworkMapService extends Service {

    /**
     * Told about the downloads of the service.
     */
    public interface DownloadListener {
        /** The map with this id was installed or its download ended. */
        void onMapItemChanged(String id);

        /** A download ended with this result (CANCELLED when cancelled). */
        void onDownloadUpdate(TaskResult result);

        /** The percent done per map id; a map without an entry is not queued. */
        void updateDownloadStatus(Map<String, Integer> progress);
    }

    public class LocalBinder extends Binder {
        public final NetworkMapService service = NetworkMapService.this;
    }

    public final LocalBinder binder = new LocalBinder();
    public final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    public final List<MapNetwork> queue = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Integer> progress = Collections.synchronizedMap(new HashMap<>());
    public final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    public volatile MapDownloadTask currentTask;
    public volatile boolean running;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts the download of the first queued map; with an empty queue the service goes idle. */
    public void startDownloads() {
        if (queue.isEmpty()) {
            running = false;
            currentTask = null;
            return;
        }
        running = true;
        MapNetwork map = queue.get(0);
        MapDownloadTask task = new MapDownloadTask(this, map.new DownloadCallback(null) {
            @Override
            public void onComplete() {
                super.onComplete();
                handler.post(() -> onDownloadEnded(getMap(), new TaskResult(TaskResult.Status.NONE, null)));
            }

            @Override
            public void onError(TaskResult result) {
                super.onError(result);
                handler.post(() -> onDownloadEnded(getMap(), result));
            }
        }, map.new ProgressListener() {
            @Override
            public void onProgress(int percent) {
                super.onProgress(percent);
                handler.post(() -> {
                    if (progress.containsKey(map.getId())) {
                        progress.put(map.getId(), percent);
                        notifyProgress();
                    }
                });
            }
        });
        currentTask = task;
        task.start();
    }

    /** The queue changed: an idle service starts the next download. */
    public void onQueueChanged() {
        if (!running) {
            startDownloads();
        }
    }

    public void onDownloadEnded(MapNetwork map, TaskResult result) {
        currentTask = null;
        running = false;
        queue.remove(map);
        progress.remove(map.getId());
        notifyProgress();
        for (DownloadListener listener : listeners) {
            listener.onMapItemChanged(map.getId());
            listener.onDownloadUpdate(result);
        }
        startDownloads();
    }

    public void notifyProgress() {
        for (DownloadListener listener : listeners) {
            listener.updateDownloadStatus(progress);
        }
    }
}
