/*
 * Installs, confirms or rolls back offline plan data, loads the native library that uses it, and
 * then picks the next startup task. Three directories are involved, and marker files record
 * progress: "finish" in the backup directory marks a complete download, and "starttest" in the
 * plan data directory marks an installed update not yet confirmed. The first part rolls back or
 * installs before the library loads. The library is then loaded or reloaded. The second part
 * confirms the update if the library is loaded. Collected messages go to ShutdownTask,
 * RestartAppTask or a MessageQueueTask.
 */
package app.startup;

import android.app.Activity;
import android.util.Log;

import app.core.request.offline.LocationQueries;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import app.main.device.DeviceCapabilityChecker;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import java.io.File;
import java.util.ArrayList;

public class UpdateTask extends BaseTask {

    public boolean clearPlanData = false;

    public UpdateTask(TaskCallback callback, boolean clearPlanData) {
        super(TaskPriority.NORMAL, callback);
        this.clearPlanData = clearPlanData;
    }

    @Override
    public void run() {
        // Neither offline data nor offline stations-only is enabled, so the task ends here.
        if (!AppConfig.sharedInstance.isOfflineDataEnabled() && !AppConfig.sharedInstance.isOfflineStationsOnly()) {
            complete();
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {

            boolean permissionOk = true;

            // Clearing is skipped while the library is loaded; when it runs, it deletes the whole
            // plan data root recursively.
            if (clearPlanData && !LocationQueries.isLoaded) {
                File plandataDir = new File(LocationQueries.getPlanDataRoot(activity));
                LocationQueries.deleteRecursive(plandataDir);
            }

            // Without a plan data directory, permissionOk stays true and the capability check is
            // skipped.
            if (LocationQueries.getPlanDataDir() != null) {

                permissionOk = new DeviceCapabilityChecker(activity).isCompatible();
            }

            if (!permissionOk) {
                // Hands off to PermissionTask with the same clearPlanData flag. Once capability
                // passes, it creates a new UpdateTask with that flag, so clearing still happens on
                // the retry.
                PermissionTask permissionTask = new PermissionTask(null, clearPlanData);
                complete(permissionTask);
            } else {

                ArrayList<MessageQueueTask.QueuedMessage> messages = new ArrayList<>();
                boolean requestRestart = false;
                // Cleared only by a first-part file error, which skips loading the library.
                boolean requestTalnolorInit = true;

                // Second-part outcome: 0 ok, 1 file error, 2 restart required, 3 library not
                // loaded with no unconfirmed update, which hands over to UpdateNoticeTask.
                int secondPartTalnolorInit = 0;

                // Set when the library fails to load under offline search and a directory path is
                // missing; it takes precedence over a restart.
                boolean manualShutdown = false;


                final String planDataDir = LocationQueries.getPlanDataDir();
                final String backupDir = LocationQueries.getBackupDir();
                final String oldPlanDataDir = LocationQueries.getOldPlanDataDir();


                // 0 = ok, 1 = file error, 2 = restart required
                int firstPartTalnolorInit = 0;

                // The first part needs all three directories. If any is null it is skipped and
                // firstPartTalnolorInit stays 0. The plan data directory holds the active data, the
                // backup directory a downloaded update, and the old directory the previous data.
                if (planDataDir != null && backupDir != null && oldPlanDataDir != null) {
                    // Normal update flow: the backup holds "finish" and the plan directory holds
                    // the current data. The current data moves to old, the backup moves to plan,
                    // and "starttest" is created there. If the next run finds that marker before
                    // the second part has removed it, the rollback below restores the old data.
                    Log.i("update", "---update first part begin");

                    Log.i("update", "checking for problem");
                    // A leftover "starttest" means the installed update was never confirmed by the
                    // second part.
                    if (new File(planDataDir, "starttest").exists()) {
                        Log.i("update", "starttest found");
                        // With the library loaded, the directories are left alone and a restart is
                        // requested.
                        if (LocationQueries.isLoaded) {
                            Log.i("update", "talnolor still loaded, restart required");
                            firstPartTalnolorInit = 2;
                        } else {
                            Log.i("update", "rollback");

                            // If a backup already exists, the unconfirmed data is deleted;
                            // otherwise it is moved to the backup directory and takes its
                            // "starttest" marker along.
                            if (new File(backupDir).exists()) {
                                Log.i("update", backupDir + " exists, delete plandata dir " + planDataDir);
                                if (!LocationQueries.deleteRecursive(new File(planDataDir))) {
                                    Log.i("update", "fail!!!!!");
                                    firstPartTalnolorInit = 1;
                                }
                            } else {
                                Log.i("update", "move " + planDataDir + " to " + backupDir);
                                if (!new File(planDataDir).renameTo(new File(backupDir))) {
                                    Log.i("update", "fail!!!!!");
                                    firstPartTalnolorInit = 1;
                                }
                            }
                            if (firstPartTalnolorInit == 0) {
                                Log.i("update", "check for old plandata");
                                // The previous data is moved back into place; without an old
                                // directory the plan data directory stays absent.
                                if (new File(oldPlanDataDir).exists()) {
                                    Log.i("update", "move " + oldPlanDataDir + " to " + planDataDir);
                                    if (!new File(oldPlanDataDir).renameTo(new File(planDataDir))) {
                                        Log.i("update", "fail!!!!!");
                                        firstPartTalnolorInit = 1;
                                    }
                                }
                            }
                        }
                    }

                    if (firstPartTalnolorInit == 0) {
                        Log.i("update", "checking for updates");

                        // A backup carrying "starttest" is an update that was rolled back, so it
                        // is not installed again; only a finished, untried download qualifies.
                        if (new File(backupDir, "finish").exists() && !new File(backupDir, "starttest").exists()) {

                            Log.i("update", "new update found");
                            if (LocationQueries.isLoaded) {

                                Log.i("update", "talnolor still loaded, restart required");
                                firstPartTalnolorInit = 2;
                            } else {

                                Log.i("update", "install update");

                                // Any older copy is deleted first, so the old directory is free
                                // for the plan data to be renamed into it.
                                if (new File(oldPlanDataDir).exists()) {
                                    Log.i("update", "old dir found, delete");
                                    if (!LocationQueries.deleteRecursive(new File(oldPlanDataDir))) {
                                        Log.i("update", "fail!!!!!");
                                        firstPartTalnolorInit = 1;
                                    }
                                }
                                if (firstPartTalnolorInit == 0) {
                                    if (new File(planDataDir).exists()) {
                                        Log.i("update", "move " + planDataDir + " to " + oldPlanDataDir);
                                        if (!new File(planDataDir).renameTo(new File(oldPlanDataDir))) {
                                            Log.i("update", "fail!!!!!");
                                            firstPartTalnolorInit = 1;
                                        }
                                    }
                                }
                                if (firstPartTalnolorInit == 0) {
                                    Log.i("update", "move " + backupDir + " to " + planDataDir);
                                    // Each step runs only while the code is still 0, so the first
                                    // failure stops the sequence and leaves code 1.
                                    if (new File(backupDir).renameTo(new File(planDataDir))) {
                                        try {
                                            Log.i("update", "createfile starttest");
                                            // createNewFile returns false if the marker already
                                            // exists, which also counts as a file error.
                                            if (!new File(planDataDir, "starttest").createNewFile()) {
                                                Log.i("update", "fail!!!!!");
                                                firstPartTalnolorInit = 1;
                                            }
                                        } catch (Exception ex) {
                                            Log.i("update", "Exception " + ex.getMessage());
                                            firstPartTalnolorInit = 1;
                                        }
                                    } else {
                                        Log.i("update", "fail!!!!!");
                                        firstPartTalnolorInit = 1;
                                    }
                                }
                            }

                        }
                        if (firstPartTalnolorInit == 0) {
                            Log.i("update", "---update first part end");
                        }
                    }
                }

                // A file error queues "File error (1)" and skips the library load; code 2 requests
                // a restart but still loads the library.
                if (firstPartTalnolorInit == 1) {
                    messages.add(new MessageQueueTask.QueuedMessage(activity.getResources().getString(R.string.haf_error_caption), "File error (1)"));
                    requestTalnolorInit = false;
                    requestRestart = false;
                } else if (firstPartTalnolorInit == 2) {
                    requestRestart = true;
                }

                if (requestTalnolorInit) {
                    boolean loaded;
                    // Holding the LocationQueries class lock makes this load or reload exclusive
                    // with other code that holds the same lock.
                    synchronized (LocationQueries.class) {
                        if (!LocationQueries.isLoaded) {
                            System.loadLibrary("talnolor");
                            LocationQueries.prepareNativeLib(activity);
                            LocationQueries.loadNativeLib(activity);
                            if (LocationQueries.nativeLibFile != null && new File(LocationQueries.nativeLibFile).exists()) {
                                HciUtilsKt.throwKernelUnavailable();
                                throw new IllegalMonitorStateException();
                            }
                            loaded = LocationQueries.isLoaded;
                        } else {
                            // An already loaded library is reloaded and treated as loaded.
                            LocationQueries.reloadNativeLib(activity);
                            loaded = true;
                        }
                    }

                    // A failed load queues a hint message; under offline search with any directory
                    // path missing, the app is shut down.
                    if (!loaded) {
                        messages.add(new MessageQueueTask.QueuedMessage(activity.getResources().getString(de.talnolor.common.R.string.haf_hint), activity.getResources().getString(R.string.haf_core_plan_missing)));
                        if (AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
                            boolean ok = LocationQueries.getPlanDataDir() != null && LocationQueries.getBackupDir() != null && LocationQueries.getOldPlanDataDir() != null;
                            if (!ok) {
                                manualShutdown = true;
                            }
                        }
                    }
                }

                // The paths are read again after the library step instead of reusing the
                // first-part values.
                final String planDataDirLater = LocationQueries.getPlanDataDir();
                final String oldPlanDataDirLater = LocationQueries.getOldPlanDataDir();

                if (planDataDirLater != null && oldPlanDataDirLater != null) {
                    Log.i("update", "---update second part begin");

                    Log.i("update", "checking for starttest");
                    // A "starttest" here marks the update installed in the first part, or one left
                    // by an earlier run.
                    if (new File(planDataDirLater, "starttest").exists()) {

                        Log.i("update", "starttest found");
                        // With the library loaded the update is confirmed: the marker is deleted
                        // first, then the old data is removed.
                        if (LocationQueries.isLoaded) {

                            Log.i("update", "talnolor is running, cleanup");

                            // Because the marker goes first, a later failure to delete the old
                            // data still leaves the update confirmed and only reports "File error
                            // (2)".
                            if (!new File(planDataDirLater, "starttest").delete()) {
                                Log.i("update", "fail!!!!!");
                                secondPartTalnolorInit = 1;
                            } else {

                                if (new File(oldPlanDataDirLater).exists()) {
                                    if (!LocationQueries.deleteRecursive(new File(oldPlanDataDirLater))) {
                                        Log.i("update", "fail!!!!!");
                                        secondPartTalnolorInit = 1;
                                    }
                                }

                                if (secondPartTalnolorInit == 0) {
                                    Log.i("update", "---update second part end");
                                }
                            }

                        } else {
                            // The update is unconfirmed and the library is not loaded, so a
                            // restart retries the load.
                            Log.i("update", "talnolor not initialized, trigger restart");

                            secondPartTalnolorInit = 2;
                        }

                    } else {
                        // No pending update and no loaded library gives code 3.
                        if (!LocationQueries.isLoaded) {
                            Log.i("update", "talnolor not initialized");
                            secondPartTalnolorInit = 3;
                        } else {
                            Log.i("update", "---update second part end");
                        }
                    }

                }

                if (secondPartTalnolorInit == 1) {
                    messages.add(new MessageQueueTask.QueuedMessage(activity.getResources().getString(R.string.haf_error_caption), "File error (2)"));
                } else if (secondPartTalnolorInit == 2) {
                    requestRestart = true;
                } else if (secondPartTalnolorInit == 3) {
                    // The return skips the dispatch below, so messages collected so far are not
                    // passed on.
                    complete(new UpdateNoticeTask(null, de.talnolor.common.R.string.haf_hint, de.talnolor.common.R.string.haf_deprecated_update_askmanager));
                    return;
                }

                // Precedence is shutdown, then restart, then a plain message queue, then normal
                // completion; messages go into the shared INSTANCE queues of ShutdownTask or
                // RestartAppTask.
                if (manualShutdown) {
                    for (MessageQueueTask.QueuedMessage msg : messages) {
                        ShutdownTask.INSTANCE.messages.offer(msg);
                    }
                    complete(ShutdownTask.INSTANCE);
                } else if (requestRestart) {
                    for (MessageQueueTask.QueuedMessage msg : messages) {
                        RestartAppTask.INSTANCE.messages.offer(msg);
                    }
                    complete(RestartAppTask.INSTANCE);
                } else if (!messages.isEmpty()) {
                    // Leftover messages without a shutdown or restart are shown through a new
                    // MessageQueueTask.
                    MessageQueueTask mq = new MessageQueueTask(TaskPriority.NORMAL, null);
                    for (MessageQueueTask.QueuedMessage msg : messages) {
                        mq.messages.offer(msg);
                    }
                    complete(mq);
                } else {
                    complete();
                }
            }
        } else {
            complete();
        }
    }

}
