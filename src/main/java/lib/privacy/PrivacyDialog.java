/*
 * Builds a consent dialog whose texts are chosen by language and whose three actions go to one
 * Callback. The back key and outside taps cannot close it. Agree and Disagree dismiss it, then
 * call their callback; the policy link only calls onViewPolicy and leaves the dialog open.
 */
package lib.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * Privacy consent shown on first start. It cannot be cancelled: Agree or Disagree closes it, and
 * the policy link leaves it open.
 */
public class PrivacyDialog extends Dialog {

    public interface Callback {
        void onDisagree();

        void onAgree();

        void onViewPolicy();
    }

    /**
     * Private, so the static show() is the only way to make one.
     */
    private PrivacyDialog(Activity activity, boolean isZh, final Callback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.l_ke224cl_core_privacy_dialog);
        // With both turned off, the back key and a tap outside do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.ke224cidcore_privacy_title)).setText(isZh ? R.string.privacy_title_zh : R.string.privacy_title_en);
        ((TextView) findViewById(R.id.ke224cidcore_privacy_text)).setText(isZh ? R.string.privacy_text_zh : R.string.privacy_text_en);
        // Each text is picked by isZh from a Chinese and an English string.
        TextView link = findViewById(R.id.ke224cidcore_privacy_link);
        link.setText(isZh ? R.string.privacy_link_zh : R.string.privacy_link_en);
        Button agree = findViewById(R.id.ke224cidcore_privacy_agree);
        agree.setText(isZh ? R.string.privacy_agree_zh : R.string.privacy_agree_en);
        Button disagree = findViewById(R.id.ke224cidcore_privacy_disagree);
        disagree.setText(isZh ? R.string.privacy_disagree_zh : R.string.privacy_disagree_en);

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, so the user comes back to the dialog after viewing the policy.
                callback.onViewPolicy();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the callback runs with the dialog already closed.
                dismiss();
                callback.onAgree();
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onDisagree();
            }
        });
    }

    /**
     * Shows the consent dialog over the activity, in Chinese when isZh, otherwise in English.
     */
    public static void show(Activity activity, boolean isZh, Callback callback) {
        new PrivacyDialog(activity, isZh, callback).show();
    }
}
