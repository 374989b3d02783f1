/*
 * Builds a dialog that shows a privacy notice and cannot be cancelled. Three key phrases in the
 * notice are colored orange, enlarged and made clickable. Each click passes that phrase's URL to
 * the StartActivity's showUrlView. The user can close the dialog only with the exit or enter
 * button, which dismisses it and then reports the choice to the PrivacyListener. Once the content
 * is set up, the window is centered at full screen width.
 */
package zalvaza.privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lcgame.newnd.R;

import zalvaza.StartActivity;

public class ZSPrivacyDialog extends Dialog {
    public ZSPrivacyDialog(final StartActivity context, final String agreeUrl,final String privacyUrl,final String thirdpartyUrl, final PrivacyListener listener) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.zs_dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tipsView = findViewById(R.id.tv_privacy_tips);
        //设置局部改变文字颜色
        String value =getContext().getResources().getString(R.string.zs_privacy_tips);
        String key1 =getContext().getResources().getString(R.string.zs_privacy_tips_key1);
        String key2 =getContext().getResources().getString(R.string.zs_privacy_tips_key2);
        String key3 =getContext().getResources().getString(R.string.zs_privacy_tips_key3);
        // indexOf finds only the first occurrence of each key, and each key must appear in the
        // tips text: a missing key gives -1, and setSpan with a negative start throws, so the key
        // strings must stay in step with the tips string.
        int start1 = value.indexOf(key1);
        int start2 = value.indexOf(key2);
        int start3 = value.indexOf(key3);
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorOrange)), start1, start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorOrange)), start2, start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorOrange)), start3, start3+key3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置局部改变文字大小
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start1, start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start2, start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start3, start3+key3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each clickable span covers the same range as its color and size spans, so tapping an
        // orange phrase opens the matching URL: key1 opens agreeUrl, key2 opens privacyUrl and
        // key3 opens thirdpartyUrl.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.showUrlView(agreeUrl);
            }

            // The base method is not called, so the default link color and underline are never
            // applied and the orange foreground span stays visible.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);

            }
        }, start1, start1+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.showUrlView(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);

            }
        }, start2, start2+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                 context.showUrlView(thirdpartyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);

            }
        }, start3, start3+key3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsView.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明，否则会一直出现高亮
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tipsView.setText(spannableString);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener acts with the
                // dialog already closed.
                dismiss();
                listener.onNotAgree();
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAgree();
            }
        });
        // These attributes are set after setContentView, so the dialog spans the full screen width
        // while its height follows the layout.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * Receives the user's choice: each button press runs exactly one of these methods, after the
     * dialog has been dismissed.
     */
    public interface PrivacyListener {
        void onAgree();

        void onNotAgree();
    }
}
