/*
 * Shows a full-width gift dialog anchored to the bottom of the screen, for sending a gift from the
 * signed-in user to another user. The caller sets the recipient with setUser, and can set a
 * listener with setListener, before the dialog is shown. onActivityCreated then fills in both
 * names and avatars, wires the send button and requests the gift's picture and price. Pressing
 * send posts the gift for the recipient's id. On success the dialog closes and the listener is
 * told; error code 1008 opens the coin screen instead.
 */
package com.dorlenia.xilove.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ToastUtils;

public class GiftDialog extends BaseDialog {

    /**
     * Recipient; must be set through setUser before onActivityCreated runs, because that method
     * and the send click read it without a null check.
     */
    private UserEntity user;
    /**
     * Optional; it is called only after a gift is sent successfully.
     */
    private OperationCallback listener;
    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.Dialog_Gift_Default;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView name = (TextView) findView(R.id.to_name);
        TextView from_name = (TextView) findView(R.id.from_name);
        ImageView from = (ImageView) findView(R.id.from_avatar);
        ImageView avatar = (ImageView) findView(R.id.to_avatar);
        name.setText(user.getUserNickname());
        ImageLoader.loadCenterCrop(context,user.getAvatar(),avatar);
        // The sender side comes from the current session, not from the dialog's fields.
        UserEntity me = UserSession.getInstance().getUser();
        from_name.setText(me.getUserNickname());
        ImageLoader.loadCenterCrop(context,me.getAvatar(),from);
        // The click reads user when it fires, so a later setUser changes which id is sent.
        findView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(user.getId());
            }

        });
        // The gift request starts only after the views are bound, because its callback looks up
        // R.id.gift and R.id.money_hint.
        loadGift(user.getId());
    }

    private void sendGift(String id) {
        // Returns without sending any request when canProceed() is false.
        if (!canProceed()) {
            return;
        }
        HttpUtils.sendFriendGift(id, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {

            @Override
            public void onError(int code, String msg) {
                // The base callback handles every error first; code 1008 also opens the coin
                // screen, and any other code gets only the base handling.
                super.onError(code, msg);
                switch (code) {
                    case 1008:
                        ActivityNavigator.toCoin(context);
                        break;
                }
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String msg) {
                // The toast text is fixed and ignores the msg the server returns.
                ToastUtils.showToast("添加成功");
                // The dismiss is requested before the listener is called, so the listener runs
                // with the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }

            }
        });
    }

    private void loadGift(String key) {
        HttpUtils.getFriendGift(key, new HttpEntityCallBack<BaseEntity<DressingCenterEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingCenterEntity> dressingCenterEntityBaseEntity, String msg) {
                // getData() is used without a null check, so the response must carry data.
                DressingCenterEntity daka = dressingCenterEntityBaseEntity.getData();
                ImageView img = (ImageView) findView(R.id.gift);
                // ImageLoader.load sets no placeholder, so the gift view stays empty until the
                // thumbnail arrives.
                ImageLoader.load(context,daka.getThumb(),img);
                TextView money = (TextView) findView(R.id.money_hint);

                // The name, coin count and 钻石 suffix are joined with no spaces: a name "Rose" with
                // needcoin 10 shows "Rose10钻石".
                money.setText(daka.getName()+daka.getNeedcoin()+"钻石");
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_gift;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge and stretches it to full width; the height keeps
        // the layout's value.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }
}
