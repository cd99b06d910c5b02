/*
 * Builds and shows the consent dialog, using the portrait or landscape layout that matches the
 * current orientation. The dialog cannot be cancelled and is shown from its constructor. initView
 * finds two phrases inside the checkbox text by indexOf. It colours them, sets them to 14dp and
 * makes them clickable, forwarding taps to onProtocol and onPrivacy. The refuse and agree buttons
 * and the Back key forward to the same single listener. Each forwarding checks the listener at
 * click time, so it can be set after construction, as PrivacyActivity does.
 */
package com.bravitor.user.common;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravitor.common.util.ResUtils;

public class PrivacyDialog extends Dialog {

    /**
     * This stays null until setOnClickListener is called. Any tap or Back press before then is
     * ignored.
     */
    private OnClickListener onClickListener = null;

    public PrivacyDialog(Context context) {
        // The theme style is looked up by name through ResUtils rather than by a compiled resource
        // id.
        super(context, ResUtils.getStyle("skyprivacy_PrivacyThemeDialog"));
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResUtils.getLayout("skyprivacy_dialog_privacy_port"));
        } else {
            setContentView(ResUtils.getLayout("skyprivacy_dialog_privacy_land"));
        }
        // With both cancel paths off, neither Back nor a touch outside dismisses the dialog. Back
        // instead reaches the onBackPressed override below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(ResUtils.getDrawable("skyprivacy_transparent_bg"));
        // Showing from the constructor hands callers a dialog that is already visible. They attach
        // the listener afterwards.
        show();
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        int tipsColorId = ResUtils.getColor("skyprivacy_colorBlue");
        TextView tv = findViewById(ResUtils.getId("skyprivacy_tv_protocol_main"));
        // The main text scrolls inside its own view, so long terms fit the fixed dialog size.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());

        CheckBox cb = findViewById(ResUtils.getId("skyprivacy_cb_protocol"));
        TextView tvContentCheckBox = findViewById(ResUtils.getId("skyprivacy_tv_protocol_checkbox"));
        TextView btnRefuse = findViewById(ResUtils.getId("skyprivacy_btn_refuse"));
        TextView btnAgree = findViewById(ResUtils.getId("skyprivacy_btn_agree"));
        String contentCheckBoxStr = context.getResources().getString(ResUtils.getString("skyprivacy_protocol_checkbox_content"));
        String tips1 = context.getResources().getString(ResUtils.getString("skyprivacy_privacy_tips_key1"));
        String tips2 = context.getResources().getString(ResUtils.getString("skyprivacy_privacy_tips_key2"));

        // Both phrases must occur in the checkbox text. indexOf returns -1 otherwise, and setSpan
        // rejects a negative start. Example: for the text "agree to Terms and Privacy", "Terms"
        // starts at 9, and its spans cover 9 to 14.
        int tips1StartLocate = contentCheckBoxStr.indexOf(tips1);
        int tips2StartLocate = contentCheckBoxStr.indexOf(tips2);
        SpannableString spannableString = new SpannableString(contentCheckBoxStr);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a phrase's end joins the span and text
        // at its start does not. The spans are fixed once setText runs.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(tipsColorId)),
                tips1StartLocate, tips1StartLocate + tips1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(tipsColorId)),
                tips2StartLocate, tips2StartLocate + tips2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), tips1StartLocate, tips1StartLocate + tips1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Passing true to AbsoluteSizeSpan makes 14 a dip value, so the phrases scale with screen
        // density, not raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), tips2StartLocate, tips2StartLocate + tips2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The first phrase forwards to onProtocol and the second to onPrivacy. The order of the
        // two tips strings therefore decides which page each phrase opens.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onProtocol();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default link colour and underline.
                // The blue from ForegroundColorSpan stays and no underline is drawn.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onPrivacy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan1, tips1StartLocate, tips1StartLocate + tips1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, tips2StartLocate, tips2StartLocate + tips2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight stops a tapped phrase from flashing a background colour.
        tvContentCheckBox.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps at all. Without it
        // the phrases are only coloured.
        tvContentCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        tvContentCheckBox.setText(spannableString);

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onRefuse();
                }
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // The checkbox state is read at the moment of the tap. The dialog does not
                    // enforce it; the listener decides what an unticked agree means.
                    onClickListener.onAgree(cb.isChecked());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (onClickListener != null) {
            onClickListener.onBackPressed();
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onBackPressed();

        void onPrivacy();

        void onProtocol();

        void onRefuse();

        void onAgree(boolean checked);
    }
}
