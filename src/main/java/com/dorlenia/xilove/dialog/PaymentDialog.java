/*
 * Purchase sheet for a dressing-centre item. It shows the item's SKUs in a horizontal list with
 * price and score, can look up another user by ID as recipient, and starts payment by coin, score,
 * WeChat or Alipay. setData must be called before the dialog is shown, since onActivityCreated
 * reads the product, category and source directly. buy() first asks the server for an order
 * through HttpUtils.buyOrnament. Coin purchases finish on that reply, while WeChat and Alipay hand
 * the order to PayManager, whose callback ends the purchase. The paying flag is set in buy() and
 * cleared by those completions, and it keeps a second purchase from starting meanwhile.
 */
package com.dorlenia.xilove.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.SkuAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.entity.SkuEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.pay.PayManager;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.List;

/**
 *
 * 装扮购买弹窗
 */
public class PaymentDialog extends BaseDialog {

    private TextView priceView;

    private TextView scoreView;

    private EditText searchInput;

    private String type;

    private DressingCenterEntity product;

    /**
     * Caller-defined origin of the purchase; the values 0 and 2 hide the recipient search row.
     */
    private int source;

    /**
     * SKU whose price is shown and whose money, coin and id feed the Alipay request. It starts as
     * the first SKU.
     */
    private SkuEntity selectedSku;

    private int sex;

    private PayManager payHelper;

    /**
     * True from the start of buy() until a coin reply, a payment success or a payment failure
     * clears it.
     */
    private boolean paying;

    /**
     * Recipient of the purchase. Null means no recipient, which is sent to the server as an empty
     * user id.
     */
    private HomeEntity toUser;

    /**
     * Position of the chosen SKU, sent to the server as the SKU choice. The default 0 matches the
     * default first SKU.
     */
    private int selectedIndex;

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_payment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        payHelper = new PayManager(getActivity());
        // These callbacks run after the external WeChat or Alipay flow ends. Both clear paying so
        // the user may try again, and only success closes the dialog.
        payHelper.setCallback(new PayCallback() {
            @Override
            public void onFailed() {
                ToastUtils.showToast("支付失败");
                paying = false;
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast("购买成功!");
                paying = false;
                dismiss();
            }
        });

        product.getMaterial();

        priceView = (TextView) findView(R.id.price);


        scoreView = (TextView) findView(R.id.score);


        // Without SKUs there is nothing to buy, so the dialog closes before any list or button is
        // wired.
        if (product.getSku() == null) {
            dismiss();
            return;
        }

        TextView nameView = (TextView) findView(R.id.name);
        nameView.setText(product.getName() + "有效期");

        if (type.equals("driver")) {

        }


        // Source 0 or 2 hides the search icon and the recipient row, so no lookup is offered.
        if (source == 2 || source == 0) {
            findView(R.id.iv_search).setVisibility(View.GONE);
            findView(R.id.cl_user_split).setVisibility(View.GONE);
        }


        searchInput = (EditText) findView(R.id.content);


        findView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String q = searchInput.getText().toString();
                // An empty query is rejected locally without a request.
                if (q.isEmpty()) {
                    ToastUtils.showToast("请输入ID");
                    return;
                }

                HttpUtils.search(q, 1, 1, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> entity, String msg) {

                        ListEntity<HomeEntity> listEntity = entity.getData();

                        List<HomeEntity> results = listEntity.getData();

                        // When nothing matches, the recipient is cleared and the avatar and a name
                        // label are blanked, so an earlier match is not kept as the target.
                        if (results == null || results.size() == 0) {
                            ToastUtils.showToast("未查询到用户");
                            toUser = null;

                            ImageView avatarView = (ImageView) findView(R.id.avatar);

                            avatarView.setImageBitmap(null);

                            TextView nameView = (TextView) findView(R.id.nickname_label);
                            nameView.setText("");
                            return;
                        }

                        // Only the first result is used as the recipient.
                        toUser = results.get(0);

                        ImageView avatarView = (ImageView) findView(R.id.avatar);

                        ImageLoader.loadCenterCrop(context, toUser.getAvatar(), avatarView);

                        TextView nameView = (TextView) findView(R.id.nickname);
                        nameView.setText(toUser.getUserNickname());
                    }
                });
            }
        });

        // Defaults to the first SKU so the price, the score and selectedIndex 0 agree before any
        // tap.
        selectedSku = product.getSku().get(0);

        priceView.setText("" + selectedSku.getMoney());
        scoreView.setText("" + selectedSku.getScore());


        sex = UserSession.getInstance().getUser().getSex();
        // Sex 2 hides the score display and the score payment button.
        if (sex == 2) {
            findView(R.id.cl_score).setVisibility(View.GONE);
            findView(R.id.btn_score).setVisibility(View.GONE);
        }


        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, 10, 10);
        decoration.setIncludeEdge(true);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);

        BaseListAdapter<SkuEntity> adapter = new SkuAdapter(context);

        // A tap updates selectedSku, the price text and selectedIndex, which buy() sends.
        adapter.setOnItemClickListener(new IndexedCallback<SkuEntity>() {
            @Override
            public void onItemSelected(SkuEntity item, int position) {

                selectedSku = item;
                priceView.setText("" + item.getMoney());


                selectedIndex = position;


            }
        });

        adapter.replaceItems(product.getSku());

        recyclerView.setAdapter(adapter);


        // Each button passes its payment method string to buy(): coin, score, weixin or alipay.
        findView(R.id.btn_diamond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy("coin");
            }
        });

        findView(R.id.btn_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy("score");
            }
        });

        findView(R.id.btn_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy("weixin");
            }
        });

        findView(R.id.btn_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy("alipay");
            }
        });
        // Both the close icon and the back icon simply dismiss.
        findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findView(R.id.iv_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 delivers a chosen recipient as the "toUid" extra. A missing extra
        // clears toUser, while a null intent leaves it unchanged.
        if (requestCode == 200) {
            if (data == null) return;

            HomeEntity entity = data.getParcelableExtra("toUid");
            if (entity != null) {
                toUser = entity;
            } else {
                toUser = null;
            }
        }
    }

    private void buy(final String payMethod) {

        if (paying) {//防止多次购买导致问题
            ToastUtils.showToast("请稍后重试!");
            return;
        }

        // The flag is set before the request goes out, so a double tap is caught even before the
        // server replies.
        paying = true;


        final long dressingCenterId = product.getId();

        String userId = toUser == null ? "" : toUser.getId();

        // The product id goes as a string, and the SKU goes as its list position rather than its
        // id.
        HttpUtils.buyOrnament(payMethod, userId, "" + dressingCenterId, selectedIndex,
                new HttpEntityCallBack<BaseEntity<OrderEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<OrderEntity> entity, String msg) {
                        // Coin purchases complete on the server reply, so the dialog closes here
                        // without PayManager.
                        if (payMethod.equals("coin")) {
                            ToastUtils.showToast("购买成功!");
                            paying = false;
                            dismiss();
                        } else {

                            OrderEntity order = entity.getData();

                            if (payMethod.equals("weixin")) {
                                payHelper.payWechat(order);
                            } else if (payMethod.equals("alipay")) {
                                // The Alipay subject and body are built from the selected SKU's
                                // coin count, money and id plus the session user id, written as
                                // key=value pairs.
                                String money = selectedSku.getMoney();
                                String aliSubject = StringUtils.concat(selectedSku.getCoin() + "", "钻石");
                                String aliBody = StringUtils.concat("&uid=", UserSession.getInstance().getUserId(),
                                        "&money=", money,
                                        "&changeid=", selectedSku.getId() + "",
                                        "&coin=", selectedSku.getCoin() + "");
                                payHelper.payAlipay(money, aliSubject, aliBody, order);
                            }
                        }
                    }
                });

    }

    @Override
    protected boolean shouldCancel() {

        return true;
    }

    @Override
    protected void configureWindow(Window window) {

        WindowManager.LayoutParams params = window.getAttributes();
        // Full-width sheet at the bottom; the height is left as the theme and layout give it.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * The category becomes type, and source decides which rows are visible.
     */
    public void setData(DressingCenterEntity item, String category, int source) {
        this.product = item;
        this.type = category;
        this.source = source;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
