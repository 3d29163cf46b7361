package com.meta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a translucent health notice over the current activity and hides it after five seconds.
 */
public class HealthReminder {
    final private String TAG = "dog";
    private Context mContext;
    private TextView textView = null;

    private static HealthReminder _inst = null;

    private HealthReminder() {
    }

    /**
     * Created lazily on first call. All callers share this one instance and its context.
     */
    public static HealthReminder getInstance() {
        if (_inst == null) {
            _inst = new HealthReminder();
        }
        return _inst;
    }

    /**
     * The context must be an Activity and must be set before createHealthTip(), which casts it and
     * adds views to it.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void createHealthTip() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels; // width is obtained
        int height = dm.heightPixels; // height is obtained

        // Create LinearLayout object
        LinearLayout ll = new LinearLayout(mContext);
        // The layout covers the screen, so the notice placed near its bottom stays inside it.
        LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
                width,
                height
        );
        // Attach the layout to the activity
        ((Activity)mContext).addContentView(ll, lm);

        // Create TextView object
        textView = new TextView(mContext);
        LinearLayout.LayoutParams lm2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                width,
                height
        );
        // Add the text view to the layout
        ll.addView(textView, lm2);

        // Set display text
        textView.setText("健康游戏忠告\n抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。");
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(12f);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.BLACK);
        // The alpha applies to the whole view, text and background alike.
        textView.setAlpha(0.3f);

        // Offset from the bottom in pixels, e.g. a 1920-pixel-tall screen gives y = 1840 when
        // isPortrait() is true.
        if(SysManager.getInstance().isPortrait()){
            textView.setY(height - 80);
        }
        else {
            textView.setY(height - 110);
        }
        // Hide the tip after 5 seconds
        Handler handler = new Handler(Looper.getMainLooper());
        // The runnable runs on the main thread, where views may be changed. It hides the tip
        // made by this call, so each tip is hidden after its own 5 seconds.
        final TextView tip = textView;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // Hide texts
                if(tip != null){
                    // INVISIBLE keeps the view's space in the layout.
                    tip.setVisibility(View.INVISIBLE);
                }
            }
        }, 5000);
    }
}
