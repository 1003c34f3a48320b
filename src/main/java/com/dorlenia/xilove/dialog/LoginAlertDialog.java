/*
 * Shows a login notice whose body text carries tappable links, each opening a web page, and closes
 * it only through its two buttons. The alert content may arrive through setAlert before or after
 * the views exist: setAlert renders at once when titleView is already bound, and otherwise
 * onActivityCreated renders the stored alert. With no alert, only a default title is shown. Cancel
 * finishes the hosting activity, while confirm dismisses and then runs the action given to
 * setConfirmAction.
 */
package com.dorlenia.xilove.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.PrivateAlert;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

public class LoginAlertDialog extends BaseDialog implements View.OnClickListener{
    private TextView titleView,contentView;
    /**
     * Run after dismissal when confirm is tapped; may be null, in which case confirm only closes
     * the dialog.
     */
    private Runnable confirmAction;
    private PrivateAlert alert;

    private ImageView toggleView;
    /**
     * Flipped by each tap on the return_home view, which swaps its icon; starts on.
     */
    private boolean toggleOn = true;
    private Drawable onIcon;
    private Drawable offIcon;

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpToPx(280);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * titleView being non-null means the views already exist, so the text is rendered now;
     * otherwise it is rendered later from the stored alert in onActivityCreated.
     */
    public void setAlert(PrivateAlert alert) {
        this.alert = alert;

        if(titleView != null){
            PrivateAlert.Alert loginAlert = alert.getLogin_alert();
            titleView.setText(loginAlert.getTitle());
            showLinkedMessage(loginAlert.getContent(),alert);
        }
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_login_alert;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        if(dialog != null){
            // swallows the back key
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key event; other keys return false and keep
                    // their default handling.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        return true;
                    }
                    return false;
                }
            });
        }

        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.confirm).setOnClickListener(this);

        titleView = findView(R.id.title);
        contentView = findView(R.id.content);
        if(alert != null){
            PrivateAlert.Alert loginAlert = alert.getLogin_alert();
            titleView.setText(loginAlert.getTitle());

            showLinkedMessage(loginAlert.getContent(),alert);
        }else{
            if(titleView != null){
                titleView.setText(StringResUtils.getString(R.string.login_alert_title));
            }
        }

        // Both icons are loaded once here and reused on every toggle tap.
        onIcon = ContextCompat.getDrawable(context,R.mipmap.icon_toggle_on);
        offIcon = ContextCompat.getDrawable(context,R.mipmap.icon_toggle_off);

        toggleView = findView(R.id.return_home);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                toggleView.setImageDrawable(toggleOn ? onIcon : offIcon);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Closes the dialog and finishes the host; context is cast to AppCompatActivity, so a
            // host of another type would throw ClassCastException.
            case R.id.cancel:
                dismiss();
                if(context != null){
                    ((AppCompatActivity)context).finish();
                }
                break;
            case R.id.confirm:
                // Dismisses first and then runs the action, so the action runs with the dialog
                // already closing.
                dismiss();
                if(confirmAction != null){
                    confirmAction.run();
                }
                break;
            default:
        }
    }

    /**
     * Links each message title to its URL by finding the title's first occurrence in content. A
     * title missing from content gets no link, and later occurrences stay plain. For example, in
     * "Read Terms and Privacy" the title "Privacy" is found at index 15 and spans 15 to 22.
     */
    private void showLinkedMessage(String content,PrivateAlert alert){

        SpannableString spannableString = new SpannableString(content);

        List<PrivateAlert.ALertMessage> messageList = alert.getLogin_alert().getMessage();
        int size = messageList.size();
        for(int i=0;i<size;i++){
            PrivateAlert.ALertMessage message = messageList.get(i);
            String title = message.getTitle();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // message is captured separately in each loop pass, so each span opens its own
                    // message's URL.
                    ActivityNavigator.toWebView(context, message.getUrl(), false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xfffcbe74);
                    // Link text keeps its colour but drops the usual underline.
                    ds.setUnderlineText(false);

                }
            };

            int clickIndex = content.indexOf(title);

            if(clickIndex >= 0){
                spannableString.setSpan(clickableSpan,clickIndex,clickIndex+title.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        contentView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the background that would otherwise flash on a tap.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0x00000000);
    }

    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }
}
