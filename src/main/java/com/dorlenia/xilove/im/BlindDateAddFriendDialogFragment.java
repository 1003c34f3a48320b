/*
 * Shows a bottom-anchored dialog with the target user and the logged-in user side by side, loads a
 * gift for the target and sends it when the button is tapped. The caller sets the target with
 * setToUserBean and may set a CallBack before showing it. onActivityCreated fills in both users,
 * wires the button to sendGift and starts getGift. Both requests use the same target id. A
 * successful send shows a toast, closes the dialog and then notifies the callback.
 */
package com.dorlenia.xilove.im;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.utils.ToastUtil;

public class BlindDateAddFriendDialogFragment extends BaseDialog {

    /**
     * Target user whose id is passed to both the fetch and the send request.
     */
    private UserEntity toUserBean;
    /**
     * Optional listener, used only after a successful send; the null check lets the dialog work
     * without one.
     */
    private CallBack callBack;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_add_friend;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        // The attributes are edited and written back with setAttributes so the bottom gravity and
        // full-width size take effect on the window.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;//底部
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setToUserBean(UserEntity toUserBean) {
        this.toUserBean = toUserBean;
    }

    /**
     * setToUserBean must be called before the dialog is shown. If toUserBean is missing, the
     * dialog closes; the logged-in user is read with no null check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (toUserBean == null) {
            dismiss();
            return;
        }
        // The "1" views show the target user and the "2" views show the logged-in user.
        TextView user_name1 = (TextView) findView(R.id.user_name1);
        TextView user_name2 = (TextView) findView(R.id.user_name2);
        ImageView image2 = (ImageView) findView(R.id.image2);
        ImageView image1 = (ImageView) findView(R.id.image1);
        user_name1.setText(toUserBean.getUserNickname());
        ImgLoader.displaycircleCrop(context, toUserBean.getAvatar(), image1);
        UserEntity userBean = UserSession.getInstance().getUser();
        user_name2.setText(userBean.getUserNickname());
        ImgLoader.displaycircleCrop(context, userBean.getAvatar(), image2);
        findView(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift(toUserBean.getId());
            }
        });
        // The fetch starts once the views are bound, so the button can be tapped before the gift
        // appears; sendGift needs only the id, not the fetched gift.
        getGift(toUserBean.getId());
    }

    /**
     * 获取礼物
     */
    private void getGift(String touid) {
        HttpUtils.getFriendGift(touid, new HttpEntityCallBack<BaseEntity<DressingCenterEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingCenterEntity> baseEntity, String msg) {
                DressingCenterEntity data = baseEntity.getData();
                ImageView img = (ImageView) findView(R.id.img);
                ImgLoader.display(context, data.getThumb(), img);
                TextView tv = (TextView) findView(R.id.tv);
                // Name, cost and unit are joined with no separator, so a gift named Rose with
                // needcoin 10 reads "Rose10钻石".
                tv.setText(data.getName() + data.getNeedcoin() + "钻石");
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 赠送礼物
     */
    private void sendGift(String touid) {
        // canProceed() limits repeated taps, so fast taps do not send several paid requests.
        if (!canProceed()) {
            return;
        }
        HttpUtils.sendFriendGift(touid, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Other error codes get only the base handling from super.onError.
                if (code == 1008) {
                    RouterUtils.openCoinForResult(context);
                }
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> baseEntity, String msg) {
                ToastUtil.show("添加成功");
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closing.
                dismiss();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

}
