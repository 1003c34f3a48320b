/*
 * Shows VIP plans as a horizontal list in a bottom sheet and lets the user buy the selected plan
 * with account balance or through the payment flow of `PayManager`. The caller must hand over the
 * plan list with `setRule` before the dialog's activity is created. If no list was set, the dialog
 * closes at once without wiring any views. Both payment paths close the dialog on success. The
 * `PayManager` built during setup is released in `onDestroy`.
 */
package com.dorlenia.xilove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.VipInfoAdapter;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.conf.HtmlConfig;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.entity.VipInfoEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.pay.PayManager;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.utils.ToastUtil;

import java.util.List;

public class VipDialogFragment extends BaseDialog {
    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_vip;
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
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The sheet spans the full screen width and is pinned to the bottom, with a fixed height
        // of 520dp converted to pixels for the device's density.
        lp.height = DpUtil.dp2px(520);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private RecyclerView recycler_view;
    private List<VipInfoEntity> rule;
    private VipInfoAdapter vipInfoAdapter;
    private PayManager mPayPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a plan list there is nothing to show, so the dialog closes and no listeners,
        // adapter or `PayManager` are created.
        if (rule == null) {
            dismiss();
            return;
        }
        findView(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        vipInfoAdapter = new VipInfoAdapter(context);
        vipInfoAdapter.replaceItems(rule);
        ItemDecoration itemDecoration = new ItemDecoration(context, 0x0FFFFFFF, 10, 10);
        // Only spacing between items is applied; the decoration draws nothing.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recycler_view.addItemDecoration(itemDecoration);
        recycler_view.setAdapter(vipInfoAdapter);
        // The payment manager gets its endpoint, notify URL and success callback here, before any
        // pay button can be tapped. A successful payment shows a toast and closes the dialog.
        mPayPresenter = new PayManager(getActivity());
        mPayPresenter.setBaseUrl("Vip.GetAliOrder");
        mPayPresenter.setNotifyUrl(HtmlConfig.ALI_PAY_VIP_URL);
        mPayPresenter.setCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("支付成功");
                dismiss();
            }

            @Override
            public void onFailed() {

            }
        });
        findView(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterUtils.forward(context, HtmlConfig.VIPSERVICE);
            }
        });
        // Each of the three pay buttons reads the adapter's current selection at click time, so
        // the plan used is whichever one is highlighted when the button is tapped.
        findView(R.id.pay_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipInfoEntity vipInfoEntity = vipInfoAdapter.getSelectedItem();
                payYE(vipInfoEntity);
            }
        });
        findView(R.id.pay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipInfoEntity vipInfoEntity = vipInfoAdapter.getSelectedItem();
                pay("wx", vipInfoEntity);
            }
        });
        findView(R.id.pay_al).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipInfoEntity vipInfoEntity = vipInfoAdapter.getSelectedItem();
                pay("ali", vipInfoEntity);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in `onActivityCreated`, where `mPayPresenter` is
        // never created.
        if (mPayPresenter != null) {
            mPayPresenter.release();
        }
        mPayPresenter = null;
    }

    /**
     * Stores the caller's list reference as is; it must be set before the dialog's activity is
     * created or the dialog dismisses itself.
     */
    public void setRule(List<VipInfoEntity> rule) {
        this.rule = rule;
    }

    /**
     * Builds the arguments for `PayManager.pay` from the chosen plan. The charge id is the plan
     * id, and the name is the plan name with a fixed suffix. The trade string appends uid, token,
     * money and vipid as query pairs. For example, plan id 3 priced "30" gives
     * "&uid=<uid>&token=<token>&money=30&vipid=3".
     */
    private void pay(String type, VipInfoEntity vipInfoEntity) {
        CoinBean coinBean = new CoinBean();
        coinBean.setMoney(vipInfoEntity.getCoinMoney());
        coinBean.setCoin(vipInfoEntity.getCoin() + "");
        String mMoney = vipInfoEntity.getCoinMoney();
        String mName = StringUtils.concat(vipInfoEntity.getName(), "会员");
        String mTrade = StringUtils.concat("&uid=", UserSession.getInstance().getUserId(), "&token=", UserSession.getInstance().getToken(), "&money=", mMoney, "&vipid=", vipInfoEntity.getId() + "");
        String mChargeId = vipInfoEntity.getId() + "";
        mPayPresenter.pay(type, mMoney, mName, mTrade, mChargeId, 1);
    }

    /**
     * Pays from the account balance by requesting a VIP order for the plan id with "0" as the
     * second argument. A loading dialog is shown during the request. On success, the server's
     * message is shown as a toast and the dialog closes.
     */
    private void payYE(VipInfoEntity vipInfoEntity) {
        HttpUtils.getVipOrder(vipInfoEntity.getId() + "", "0", new HttpEntityCallBack<BaseEntity<OrderEntity>>() {
            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public void onSuccess(BaseEntity<OrderEntity> result, String msg) {
                ToastUtil.show(msg);
                dismiss();
            }
        });
    }
}
