/*
 * Shows a one-time consent dialog over the current Activity and records acceptance through
 * SysManager's shared-preference store. createPrivacyView waits three seconds on the main thread,
 * then checks the stored flag. Unless the flag is "1", it stacks three views onto the Activity
 * content: a full-screen touch-absorbing image, a centred white panel, and a TextView holding the
 * styled text from createTextBuilder. Clickable spans inside that text open the policy page,
 * accept (store "1" and hide the views) or decline (hide and exit the process). SysManager.init
 * and init must both receive the Activity before the delayed task runs, because layout and storage
 * cast or read that context.
 */
package com.meta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Privacy {
    private static final String PRIVACY_TITLE = "\t\t\t\t\t用户协议和隐私政策\n\n";
    /**
     * APP_NAME is a placeholder that createTextBuilder replaces with the label returned by
     * SysManager.getAppName.
     */
    private static final String PRIVACY_CONTENT_1 = "感谢您选择“APP_NAME”!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读";
    private static final String PRIVACY_CONTENT_2 = "《隐私政策》";
    private static final String PRIVACY_CONTENT_3 = "和";
    private static final String PRIVACY_CONTENT_4 = "《用户协议》";
    /**
     * Body text that follows the two policy links; it is appended without spans, so it takes the
     * TextView's base 12sp size.
     */
    private static final String PRIVACY_CONTENT_5 = "" +
            "内的所有条款，尤其是：" +
            "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;" +
            "2.约定我们的限制责任免责条款;" +
            "3.其他以颜色或加粗进行标识的重要条款。" +
            "如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。" +
            "您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意并继续”开始使用我们的产品和服务！\n\n";
    private static final String PRIVACY_NOT_AGREE = "不同意";
    private static final String PRIVACY_AGREE = "同意并继续";

    private static final String PRIVACY_URL = "https://www.policy-site.example/Policy.html";
    /**
     * Preference key whose stored value "1" marks that the user accepted; any other value,
     * including the empty default, shows the dialog again.
     */
    private static final String PRIVACY_SHOW_KEY = "PRIVACY_SHOW_KEY";

    /**
     * Base64 image data that is decoded and then scaled to the panel size to form the dialog
     * background.
     */
    private static final String WHITE_BG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAKUlEQVRIie3NMQEAAAjDMMC/52ECvlRA00nqs3m9AwAAAAAAAAAAgMMWx/EDPUopmS0AAAAASUVORK5CYII=";
    // 全屏遮罩图片
    private static final String BLOCK_BG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAHElEQVQ4jWP8//8/AyWAiSLdowaMGjBqwCAyAABjmgMdtjw0ugAAAABJRU5ErkJggg==";
    private static Privacy _inst = null;

    private ImageView blockBg;
    private ImageView uiBg;

    private TextView textView;
    /**
     * Must be an Activity: the view code casts it to add content views and read display metrics,
     * and the link spans start activities from it.
     */
    private Context mContext;

    private Privacy() {}

    public static Privacy getInstance(){
        if (_inst == null) {_inst = new Privacy();}
        return _inst;
    }

    /**
     * Stores the context used for layout and link clicks; it has to be set before
     * createPrivacyView's delayed task fires.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Posts the build to the main looper after 3000 ms and returns at once, so it may be called
     * off the UI thread; each call schedules its own build.
     */
    public void createPrivacyView() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                _createPrivacyView();
            }
        }, 3000);
    }

    private void _createPrivacyView() {
        // 本地是否保存了协议本地信息
        String localData = SysManager.getInstance().getLocalData(PRIVACY_SHOW_KEY);
        Log.d("dog", "localData=" + localData);
        if (!localData.equals("1")) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // The panel size comes from a 600-wide design scaled against AdConst.DESIGN_WIDTH, and
            // the screen width is used for both sides. In landscape, SysManager.init sets that
            // width to 1280, so a 2560-pixel-wide screen gives pw 1200 and ph 1100. Multiplying
            // before dividing keeps the integer result exact enough.
            int pw, ph;
            if (SysManager.getInstance().isPortrait()) {
                pw = width * 600 / AdConst.DESIGN_WIDTH;
                ph = width * 700 / AdConst.DESIGN_WIDTH;
            } else {
                pw = width * 600 / AdConst.DESIGN_WIDTH;
                ph = width * 550 / AdConst.DESIGN_WIDTH;
            }


            // This full-screen layer is added first, so it sits beneath the panel. Being clickable
            // and focusable with a no-op listener, it consumes touches that would otherwise reach
            // the views below it.
            blockBg = new ImageView(mContext);
            byte[] blockString = Base64.decode(BLOCK_BG, 0);
            Bitmap blockBitmap = BitmapFactory.decodeByteArray(blockString, 0, blockString.length);
            blockBg.setImageBitmap(Bitmap.createScaledBitmap(blockBitmap, width, height, false));

            LinearLayout.LayoutParams blockParam = new LinearLayout.LayoutParams(width, height);
            ((Activity) mContext).addContentView(blockBg, blockParam);
            blockBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("dog", "onclick block");
                }
            });
            blockBg.setClickable(true);
            blockBg.setFocusable(true);


            // The white panel is sized by the params and then centred by moving its top-left
            // corner to half the leftover width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pw, ph);
            uiBg = new ImageView(mContext);
            byte[] decodedString = Base64.decode(WHITE_BG, 0);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            uiBg.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, pw, ph, false));
            ((Activity) mContext).addContentView(uiBg, params);
            uiBg.setX((width - pw)/2 );
            uiBg.setY((height - ph)/2);


            textView = new TextView(mContext);
            textView.setTextSize(12);
            textView.setText(createTextBuilder());
            // The text area is 80 px narrower than the panel. Its x offset works out to the
            // panel's left edge plus 55 (40 from recentring the narrower width, plus 15), and it
            // has a 20 px top inset.
            pw -= 80;
            LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(pw, ph);
            ((Activity) mContext).addContentView(textView, tempParam);
            textView.setWidth(pw);
            textView.setHeight(ph);
            textView.setX((width - pw)/2 + 15);
            textView.setY((height - ph)/2 + 20);
            textView.setClickable(true);
            // LinkMovementMethod routes touches to the ClickableSpans; without it, the links and
            // the two buttons would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds the dialog body in this order: an 18dip title, the app-name intro, two coloured links
     * joined by the connector, the body text, and then the decline and accept buttons separated by
     * tabs. Each styled piece is its own SpannableStringBuilder with spans covering its full
     * length, so the spans keep their ranges when appended.
     */
    private SpannableStringBuilder createTextBuilder() {
        String appName = SysManager.getInstance().getAppName();
        SpannableStringBuilder buildTags = new SpannableStringBuilder();

        // 标题
        SpannableStringBuilder titleSsb = new SpannableStringBuilder(PRIVACY_TITLE);
        titleSsb.setSpan(new AbsoluteSizeSpan(18, true), 0, PRIVACY_TITLE.length(), 0);
        buildTags.append(titleSsb);

        // replaceAll treats its first argument as a regex; the placeholder has no special
        // characters, so the match is literal.
        String str1 = PRIVACY_CONTENT_1.replaceAll("APP_NAME", appName);
        buildTags.append(str1);
        // 隐私政策信息
        SpannableStringBuilder colorSsb = new SpannableStringBuilder(PRIVACY_CONTENT_2);
        colorSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffF4606C")),0,PRIVACY_CONTENT_2.length(), 0);
        // Opens PRIVACY_URL through ACTION_VIEW. updateDrawState replaces the default link colour
        // with the same pink as the foreground span and keeps the underline.
        colorSsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击后用浏览器打开协议网页
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL));
                mContext.startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 244, 96, 108));
            }
        }, 0, PRIVACY_CONTENT_2.length(), 0);
        buildTags.append(colorSsb);

        buildTags.append(PRIVACY_CONTENT_3);

        // 用户协议
        SpannableStringBuilder colorSsb2 = new SpannableStringBuilder(PRIVACY_CONTENT_4);
        colorSsb2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffF4606C")),0,PRIVACY_CONTENT_4.length(), 0);
        // Opens the same PRIVACY_URL page as the policy link above and uses the same styling.
        colorSsb2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击后用浏览器打开协议网页
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL));
                mContext.startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 244, 96, 108));
            }
        }, 0, PRIVACY_CONTENT_4.length(), 0);
        buildTags.append(colorSsb2);

        buildTags.append(PRIVACY_CONTENT_5);

        // 不同意
        buildTags.append("\n\t\t");
        SpannableStringBuilder notAllowSsb = new SpannableStringBuilder(PRIVACY_NOT_AGREE);
        notAllowSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")),0,PRIVACY_NOT_AGREE.length(), 0);
        notAllowSsb.setSpan(new AbsoluteSizeSpan(16, true), 0, PRIVACY_NOT_AGREE.length(), 0);
        // Decline hides the views and then ends the process with System.exit(0). Nothing is
        // stored, so the dialog appears again after the delay on the next launch.
        notAllowSsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                hideAll();
                System.exit(0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }
        }, 0, PRIVACY_NOT_AGREE.length(), 0);
        buildTags.append(notAllowSsb);

        // 添加空格
        buildTags.append("\t\t\t\t\t\t\t\t\t");

        // 同意
        SpannableStringBuilder allowSsb = new SpannableStringBuilder(PRIVACY_AGREE);
        allowSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffF4606C")),0,PRIVACY_AGREE.length(), 0);
        allowSsb.setSpan(new AbsoluteSizeSpan(16, true), 0, PRIVACY_AGREE.length(), 0);
        // Accept saves "1" under PRIVACY_SHOW_KEY before hiding, so later _createPrivacyView runs
        // skip the whole build.
        allowSsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 本地保存当前已阅读
                SysManager.getInstance().setLocalData(PRIVACY_SHOW_KEY, "1");
                hideAll();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 244, 96, 108)); //设置超链接的颜色
            }
        }, 0, PRIVACY_AGREE.length(), 0);

        buildTags.append(allowSsb);
        return buildTags;
    }

    /**
     * Makes the three layers invisible rather than removing them. Invisible views are not drawn
     * and receive no touches, so the blocking layer stops intercepting input. The null checks
     * cover a call made before the views exist.
     */
    private void hideAll() {
        if (uiBg != null) {
            uiBg.setVisibility(View.INVISIBLE);
        }
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
        if (blockBg != null) {
            blockBg.setVisibility(View.INVISIBLE);
        }
    }
}
