/*
 * Enforces real-name and play-time checks through dialogs shown on the most recent tracked
 * activity. init registers lifecycle callbacks that keep a list of live activities. A resume
 * either starts a one-time sync, which gets an IP, asks the server for game auth info and then
 * runs check, or it re-shows the last dialog DialogManager recorded. check reads cached auth info
 * and picks the tip, identity or play-time path. A non-adult identity leads to a remaining-time
 * request and a per-second countdown that shows the time-over dialog at zero. Cancelling the tip
 * or time-over dialog ends the process.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuthSDK {

    /**
     * Milliseconds in one second, used as the countdown period.
     */
    public static final long SECOND = 1000;

    /**
     * Declared volatile so that getInstance's double-checked locking publishes a fully built
     * instance to other threads.
     */
    private static volatile AuthSDK mInstance;

    private static final String[] SPACE_P = new String[0];

    /**
     * Lazily builds one shared instance. The constructor is public, so other instances can still
     * be made, each with its own state.
     */
    public static AuthSDK getInstance() {
        if (mInstance == null) {
            synchronized (AuthSDK.class) {
                if (mInstance == null) {
                    mInstance = new AuthSDK();
                }
            }
        }

        return mInstance;
    }

    public AuthSDK() {
        mActivityList = new ArrayList<Activity>();
        // Starts true so the first resumed activity triggers sync. It is set false only once
        // sync's delayed task finds an adult in the cache or receives an IP.
        mNeedSync = true;
    }

    /**
     * Activities in the order they were created or resumed, with no duplicates. The last entry is
     * the one dialogs attach to, and destroyed activities are removed.
     */
    private List<Activity> mActivityList;

    private Context mContext;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    private Handler mHandler;

    private boolean mNeedSync ;

    /**
     * Must run before any dialog or request method, because it sets mContext and mHandler.
     * Callbacks are registered only when the application context is an Application. Each call
     * registers another callback set.
     */
    public void init(Context context) {
        AuthLogger.log("AuthSDK", "init");
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AuthLogger.log("AuthSDK", "onActivityCreated", activity);
                // 保存 Activity，弹窗时使用列表中最后一个
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AuthLogger.log("AuthSDK", "onActivityStarted", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AuthLogger.log("AuthSDK", "onActivityResumed", activity);
                // Also adding on resume covers activities that were created before init registered
                // these callbacks.
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
                // When AuthApplication reports isVs, a resume neither syncs nor restores a dialog.
                if(AuthApplication.getIns().isVs()){
                    return;
                }
                if (mNeedSync) {
                    sync();
                } else {
                    resumeDlg();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AuthLogger.log("AuthSDK", "onActivityPaused", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AuthLogger.log("AuthSDK", "onActivityStopped", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AuthLogger.log("AuthSDK", "onActivityDestroyed", activity);

                // After removal, getContext never returns this activity.
                mActivityList.remove(activity);
                DialogManager.getInstance().releaseDialog(activity);
            }
        };

        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }


    /**
     * Returns the last tracked activity, or null when none is tracked. For example, a list of [A,
     * B] returns B.
     */
    private Activity getContext() {
        AuthLogger.log("AuthSDK", mActivityList);
        if (mActivityList.isEmpty()) {
            return null;
        }
        int size = mActivityList.size();
        return mActivityList.get(size - 1);
    }

    private Timer mTimer;
    /**
     * Seconds of play left. The timer thread decrements it once per tick.
     */
    private long mSurplusTime;
    /**
     * Prevents a second Timer. startCountDown sets it true and cancelCountDown sets it false.
     */
    private boolean mTimerRunning = false;

    /**
     * Does nothing while the recorded dialog is still showing on the current activity. Otherwise
     * the record is cleared, then the matching dialog is shown again. Any other recorded class is
     * cleared without showing anything.
     */
    private void resumeDlg() {
        Class lastDialog = DialogManager.getInstance().getLastDialog();
        if (lastDialog != null) {
            // 检查当前 Dialog 是否在显示
            Dialog dialog = DialogManager.getInstance().findDialog(getContext(), lastDialog);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    return;
                }
            }
            DialogManager.getInstance().clearLastDialog();
            if (lastDialog == IdentityDialog.class) {
                showAuthDlg();
            } else if (lastDialog == TipDialog.class) {
                showAuthTipDlg();
            } else if (lastDialog == TimeOverDialog.class) {
                showTimeOverDlg();
            }
        }
    }

    private void showAuthTipDlg() {
        Activity context = getContext();
        if (context == null || context.isFinishing()) {
            return;
        }
        String tipNotice = AuthCache.getInstance().getTipNotice();
        if (TextUtils.isEmpty(tipNotice)) {
            // Default notice used when the cache holds none.
            tipNotice = "游客（未实名用户）请完成实名认证才\n可游戏。";
        }
        DialogManager.getInstance().showTipDialog(context, tipNotice, new TipDialog.Callback() {
            @Override
            public void onRetry() {
                showAuthDlg();
            }

            @Override
            public void onCancel() {
                // Cancelling ends the process with status -1. Retry opens the identity dialog.
                System.exit(-1);
            }
        });
    }

    void showAuthDlg() {
        Activity context = getContext();
        // With no activity, or one that is finishing, nothing is shown.
        if (context == null || context.isFinishing()) {
            return;
        }
        DialogManager.getInstance().showIdentityDialog(context, new IdentityDialog.Callback() {
            @Override
            public void onResult(boolean isAdult) {
                DialogManager.getInstance().clearLastDialog();
                // An adult needs no further check. Anyone else goes to the remaining-time request.
                if (isAdult) {
                    return;
                }
                checkTeenagerGameTime();
            }
        });
    }

    private void showTimeOverDlg() {

        Activity context = getContext();
        // Unlike the other dialog methods, a missing or finishing activity ends the process here
        // instead of returning.
        if (context == null || context.isFinishing()) {
            System.exit(-1);
        } else {
            String timeOver = AuthCache.getInstance().getTimeOverNotice();
            if (TextUtils.isEmpty(timeOver)) {
                timeOver = "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。";
            }
            DialogManager.getInstance().showTimeOverDialog(context, timeOver, new TimeOverDialog.Callback() {

                @Override
                public void onCancel() {
                    System.exit(-1);
                }
            });
        }
    }

    /**
     * Asks the server for remaining play time, and treats any failure as time over. It needs
     * mContext, so init must have run first.
     */
    public void checkTeenagerGameTime() {
        RemainTimeRequest request = new RemainTimeRequest(mContext);
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object result) {
                checkRemainTime((RemainTimeBean) result);
            }

            @Override
            public void onError(int code, String error) {
                showTimeOverDlg();
            }
        });

        request.execute();
    }

    private void checkRemainTime(RemainTimeBean bean) {
        // A null bean or time over shows the time-over dialog. Otherwise the surplus seconds seed
        // the countdown. For example, 90 reaches 0 on the 90th tick, about 89 seconds later,
        // because the first tick runs at once.
        if (bean == null || bean.isTimeOver()) {
            showTimeOverDlg();
            return;
        }
        mSurplusTime = bean.getSurplusTime();
        startCountDown();
    }

    /**
     * Checks run in this order. An empty support flag or "no_need_auth" skips everything. Missing
     * or unparsable auth info shows the tip. No identity shows the identity dialog. An adult stops
     * here. Anyone else gets the time check.
     */
    private void check() {
        DialogManager.getInstance().clearLastDialog();
        String realNameSupport = AuthCache.getInstance().getRealNameSupport();
        if (TextUtils.isEmpty(realNameSupport)) {
            return;
        }
        if (TextUtils.equals(realNameSupport, "no_need_auth")) {
            return;
        }
        AuthInfoBean infoBean = AuthInfoBean.parse(AuthCache.getInstance().getAuthInfo());
        if (infoBean == null) {
            showAuthTipDlg();
            return;
        }
        if (!infoBean.hasIdentity()) {
            showAuthDlg();
            return;
        }
        if (infoBean.isAdult()) {
            return;
        }

        checkTeenagerGameTime();
    }

    /**
     * Set once sync schedules its task and not reset in this class, so sync's delayed work runs at
     * most once per instance.
     */
    private boolean mReq = false;

    private void sync() {
        try {
            // If the current activity already shows a dialog, this resume does nothing. A missing
            // activity or dialog makes this block throw, and the exception is ignored, so the
            // request path continues.
            BaseDialog dialog = DialogManager.getInstance().getCurrentDialog(getContext());
            AuthLogger.log("AuthSDK", dialog);
            if (dialog.isShowing()) {
                return;
            }
        } catch (Exception ignore) {

        }
        if (mReq) {
            return;
        }
        mReq = true;
        // Runs after 500 ms on the main looper. An adult in the cache ends syncing with no
        // request. Otherwise an IP is requested and sent to syncGameAuthInfo. Clearing mNeedSync
        // sends later resumes to resumeDlg.
        HandlerUtils.postDelayed(mHandler, new Runnable() {
            @Override
            public void run() {
                AuthInfoBean infoBean = AuthInfoBean.parse(AuthCache.getInstance().getAuthInfo());
                if (infoBean != null && infoBean.hasIdentity() && infoBean.isAdult()) {
                    mNeedSync = false;
                    return;
                }
                IpProvider.getInstance().requestIp(new IpProvider.Callback() {
                    @Override
                    public void onResult(String ip) {
                        mNeedSync = false;
                        syncGameAuthInfo(ip);
                    }
                });
            }
        }, 500);
    }

    /**
     * On server success, check runs against the refreshed cache. On failure, a cached non-adult
     * identity still starts the time check.
     */
    private void syncGameAuthInfo(String ip) {
        GameAuthRequest request = new GameAuthRequest(mContext, ip);
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                check();
            }

            @Override
            public void onError(int code, String msg) {
                showTeenagerGameTimeByAuthForNotAdult();
            }
        });
        request.execute();
    }

    /**
     * Takes the auth info that a real-name request answered, as the identity dialog's result does.
     */
    void onAuthInfo(AuthInfoBean info) {
        new IdentityDialogCallback(this).onResult(info.isAdult());
    }

    /**
     * Dismisses the activity's dialog, then takes a code-200 result's auth info, or asks for the
     * identity again.
     */
    void onDialogButtonClick(Activity activity, ResultWrapper result) {
        DialogManager.getInstance().releaseDialog(activity);
        // 200 is the code RealNameAuthRequest returns for a successful reply, and that result
        // carries AuthInfoBean data.
        if (result.code == 200) {
            onAuthInfo((AuthInfoBean) result.data);
        } else {
            showAuthDlg();
        }
    }

    /**
     * Only a cached identity that is present and not adult triggers the time request. Anything
     * else does nothing.
     */
    final void showTeenagerGameTimeByAuthForNotAdult() {
        AuthInfoBean infoBean = AuthInfoBean.parse(AuthCache.getInstance().getAuthInfo());
        if (infoBean != null && infoBean.hasIdentity() && !infoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    private void cancelCountDown() {
        // Calling this when no timer is running does nothing.
        if (mTimer != null && mTimerRunning) {
            mTimerRunning = false;
            mTimer.cancel();
        }
    }

    private void startCountDown() {
        // A second checkRemainTime while a countdown runs only resets mSurplusTime, which the
        // running task keeps decrementing.
        if (mTimerRunning) {
            return;
        }
        mTimerRunning = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSurplusTime = mSurplusTime - 1;
                if (mSurplusTime < 1) {
                    // The dialog is posted to the main looper because the TimerTask runs on the
                    // Timer's own thread. Cancelling afterwards makes the dialog fire once.
                    HandlerUtils.post(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            showTimeOverDlg();
                        }
                    });
                    cancelCountDown();
                }
            }
        }, 0, SECOND);
    }
}
