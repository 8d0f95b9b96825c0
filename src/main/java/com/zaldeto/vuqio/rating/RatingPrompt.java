package com.zaldeto.vuqio.rating;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * Process-wide holder that decides when to show the rating dialog. It uses the launch count,
 * install date, remind date and enabled flag kept in RatingPreferences.
 */
public class RatingPrompt {

    private final Context appContext;

    private static RatingPrompt instance;

    /**
     * Defaults: 10 days since install, 10 launches, and 1 day between prompts.
     */
    private int minDaysSinceInstall = 10;
    private int minLaunchCount = 10;
    private int minDaysBetweenPrompts = 1;
    private int maxCount = -1;
    private boolean cancelable = true;
    private boolean force = false;
    private View contentView = null;
    private ResultCallback listener;

    private RatingPrompt(Context context) {
        // The application context is kept so the singleton never holds on to an Activity.
        this.appContext =  context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static RatingPrompt getInstance(Context context) {
        if (instance == null) {
            synchronized (RatingPrompt.class) {
                if (instance == null) {
                    instance = new RatingPrompt(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the minimum number of launches before the dialog will display.
     */
    public RatingPrompt setMinLaunchCount(int launchCount) {
        minLaunchCount = launchCount;
        return this;
    }

    /**
     * Sets the minimum number of days since app install before the dialog
     * will display.
     */
    public RatingPrompt setMinDaysSinceInstall(int daysSinceInstall) {
        minDaysSinceInstall = daysSinceInstall;
        return this;
    }

    /**
     * Sets the minimum number of days between dialog prompts.
     */
    public RatingPrompt setMinDaysBetweenPrompts(int daysBetweenPrompts) {
        minDaysBetweenPrompts = daysBetweenPrompts;
        return this;
    }

    /**
     * Sets whether or not the dialog is cancelable.
     */
    public RatingPrompt setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Shows the Dialog regardless of requirements.
     */
    public RatingPrompt setForce(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Sets the listener notified of the user's choice.
     */
    public RatingPrompt setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Records a launch of the app and stores the launch count.
     */
    public void recordLaunch() {
        // The install date is stored on the first launch only, so days since install count from
        // then.
        if (RatingPreferences.isFirstLaunch(appContext)) {
            RatingPreferences.storeInstallDate(appContext);
        }
        // Each call adds one, so call this exactly once per launch.
        RatingPreferences.setLaunchCount(appContext, RatingPreferences.getLaunchCount(appContext) + 1);
    }

    /**
     * Shows the rating dialog if needed. Returns {@code true} if the
     * dialog was shown.
     */
    public static boolean showIfNeeded(Activity activity) {
        // Reads the static instance, so getInstance must have been called earlier or this throws
        // NullPointerException. force skips every check, including a prompt disabled by Rate or No
        // Thanks.
        boolean showRatingDialog = (instance.force || instance.shouldShow());
        if(showRatingDialog) {
            instance.showDialog(activity);
        }

        return showRatingDialog;
    }

    /**
     * Shows the dialog.
     */
    public void showDialog(Activity activity) {
        if (!activity.isFinishing()) {
            // Create the dialog.
            RatingDialog.create(activity, cancelable, listener, contentView).show();
        }
    }

    /**
     * Returns {@code true} if the rating prompt should be shown.
     */
    public boolean shouldShow() {
        // Every condition must hold. A disabled prompt short-circuits the rest.
        return RatingPreferences.isPromptEnabled(appContext)
                && hasEnoughLaunches()
                && hasInstalledLongEnough()
                && hasWaitedSincePrompt();
    }

    private boolean hasEnoughLaunches() {
        return RatingPreferences.getLaunchCount(appContext) >= minLaunchCount;
    }

    private boolean hasInstalledLongEnough() {
        return isDaysElapsed(RatingPreferences.getInstallDate(appContext), minDaysSinceInstall);
    }

    private boolean hasWaitedSincePrompt() {
        return isDaysElapsed(RatingPreferences.getRemindDate(appContext), minDaysBetweenPrompts);
    }

    private boolean isDaysElapsed(long originLong, int daysElapsed) {
        Date originDate = new Date(originLong);
        Date currentDate = new Date();
        long timeElapsed = currentDate.getTime() - originDate.getTime();
        long milliSecondsPerDay = 24 * 60 * 60 * 1000;

        // Example: with daysElapsed 10 this becomes true once 864,000,000 ms have passed since the
        // origin.
        return timeElapsed >= (daysElapsed * milliSecondsPerDay);
    }
}
