/*
 * Bottom sheet for buying a decoration item. The caller passes the item, a type string and a
 * position through setEntity before the dialog is shown. onActivityCreated lists the item's SKUs
 * in a horizontal list, shows the first SKU's price and score, lets the user look up a recipient
 * by ID, and wires four pay buttons to buy(). buy() posts an order with the pay type, the
 * recipient id or an empty string, the item id and the selected SKU index. Coin orders finish on
 * the server reply, WeChat and Alipay orders go to PayManager, and isBuying blocks a second order
 * while one is pending.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.SkuAdapter;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.entity.SkuEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.interfaces.OnItemClickListener;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.pay.PayManager;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.utils.ToastUtil;

import java.util.List;

/**
 * 装扮
 */
public class DressingCenterDialogFragment extends BaseDialog {

    private TextView money,score;
    private DressingCenterEntity entity;
    private String type;
    /**
     * Positions 0 and 2 hide the resend and recipient rows.
     */
    private int pos_type;
    private PayManager presenter;
    /**
     * Set in buy(); cleared on a coin success or by the PayManager callback.
     */
    private boolean isBuying ;
    /**
     * Recipient from the ID search or from a request-200 result; when null, an empty id is sent
     * with the order.
     */
    private HomeEntity selectUser;
    private EditText editText;
    /**
     * A value of 2 hides the score price row and the score pay button.
     */
    private int sex;
    private SkuEntity skuEntity;
    /**
     * Index of the chosen SKU sent to the server; it starts at 0 to match the default sku.get(0).
     */
    private int selectPos;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_dressing_center;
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
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
    /**
     * Must be called before the dialog is created, because onActivityCreated dereferences entity
     * and type.
     */
    public void setEntity(DressingCenterEntity entity, String type,int pos) {
        this.entity = entity;
        this.type = type;
        pos_type = pos;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Success clears the flag and closes; failure only clears the flag so the user can pick
        // another payment.
        presenter = new PayManager(getActivity());
        presenter.setCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("购买成功!");
                isBuying = false;
                dismiss();
            }

            @Override
            public void onFailed() {
                ToastUtil.show("支付失败");
                isBuying = false;
            }
        });
        entity.getMaterial();
        money = (TextView) findView(R.id.money);
        score = (TextView)findView(R.id.score);
        List<SkuEntity> sku = entity.getSku();
        // A null SKU list closes the dialog before any listener is attached.
        if (sku == null){
            dismiss();
            return;
        }
        TextView msg = (TextView) findView(R.id.msg);
        msg.setText(entity.getName()+"有效期");
        if (type.equals("driver")){

        }
        // Both positions hide the gift-related rows, leaving only the purchase controls.
        if (pos_type==2||pos_type==0){
            findView(R.id.ll_resend).setVisibility(View.GONE);
            findView(R.id.ll_user).setVisibility(View.GONE);
        }
        editText = (EditText) findView(R.id.edit);
        findView(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = editText.getText().toString();
                // Empty input shows a prompt and sends no request.
                if (s.isEmpty()){
                    ToastUtil.show("请输入ID");
                    return;
                }
                HttpUtils.search(s, 1, 1, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<ListEntity<HomeEntity>> listEntityBaseEntity, String msg) {

                        ListEntity<HomeEntity> data = listEntityBaseEntity.getData();
                        List<HomeEntity> data1 = data.getData();
                        // A miss clears the previous recipient, avatar and name, so an earlier
                        // pick is not sent with the order.
                        if (data1 ==null||data1.size()==0){
                            ToastUtil.show("未查询到用户");
                                selectUser = null;
                                ImageView img = (ImageView) findView(R.id.avatar);
                                img.setImageBitmap(null);
                                TextView  name = (TextView) findView(R.id.name_u);
                                name.setText("");
                                return;
                        }
                        // Only the first result is used as the recipient.
                        selectUser = data1.get(0);
                        ImageView img = (ImageView) findView(R.id.avatar);
                        ImgLoader.displaycircleCrop(context,selectUser.getAvatar(),img);
                        TextView name = (TextView) findView(R.id.name_u);
                        name.setText(selectUser.getUserNickname());

                    }
                });
            }
        });

        // The first SKU is the default selection, consistent with selectPos starting at 0.
        skuEntity = sku.get(0);
        money.setText(""+skuEntity.getMoney());
        score.setText(""+skuEntity.getScore());
        sex = UserSession.getInstance().getUser().getSex();
        if (sex == 2){
            findView(R.id.score_ll).setVisibility(View.GONE);
            findView(R.id.pay_2).setVisibility(View.GONE);
        }
            RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ItemDecoration decoration = new ItemDecoration(context, 0, 10, 10);
            // Adds spacing between SKU items without drawing a divider.
            decoration.setOnlySetItemOffsetsButNoDraw(true);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            SkuAdapter adapter = new SkuAdapter(context);
            adapter.setOnItemClickListener(new IndexedCallback<SkuEntity>() {
                @Override
                public void onItemSelected(SkuEntity bean, int position) {
                    skuEntity = bean;
                    money.setText(bean.getMoney()+"");
                    selectPos = position;
                }
            });
            adapter.replaceItems(entity.getSku());
            recyclerView.setAdapter(adapter);
            findView(R.id.pay_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy("coin");
                }
            });
            findView(R.id.pay_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy("score");
                }
            });
            findView(R.id.pay_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy("weixin");
                }
            });
            findView(R.id.pay_al).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy("alipay");
                }
            });
        findView(R.id.close_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findView(R.id.close_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves the current recipient unchanged; data without a "toUid" extra clears
        // it.
        if (requestCode == 200){
            if (data == null){
                return;
            }
            HomeEntity entity = data.getParcelableExtra("toUid");
            if (entity != null){
                selectUser = entity;
            }
            else
                selectUser = null;
        }
    }

    private void buy(String payType){
        // A second tap while an order is pending shows a retry message and returns.
        if (isBuying){
            ToastUtil.show("请稍后重试!");
            return;
        }
        isBuying = true;
        long id = entity.getId();
        HttpUtils.buyOrnament(payType, selectUser == null ?"":selectUser.getId(), "" + id, selectPos, new HttpEntityCallBack<BaseEntity<OrderEntity>>() {
            @Override
            public void onSuccess(BaseEntity<OrderEntity> emptyEntityBaseEntity, String msg) {
                // Coin payment is settled by the server, so the reply alone completes the
                // purchase.
                if (payType.equals("coin")) {
                    ToastUtil.show("购买成功!");
                    isBuying = false;
                    dismiss();
                    return;
                }
                OrderEntity data = emptyEntityBaseEntity.getData();
                if (payType.equals("weixin")) {
                    // The result comes back through the PayCallback set in onActivityCreated.
                    presenter.payWechat(data);
                } else if (payType.equals("alipay")) {
                    // For example, a SKU with coin 100 and money "6" gives goods name "100钻石" and
                    // params "&uid=<user id>&money=6&changeid=<sku id>&coin=100".
                    String money = skuEntity.getMoney();
                    String goodsName = StringUtils.concat(skuEntity.getCoin() + "", "钻石");
                    String orderParams = StringUtils.concat("&uid=", UserSession.getInstance().getUserId(), "&money=", money
                            , "&changeid=", skuEntity.getId() + "", "&coin=", "" + skuEntity.getCoin());
                    presenter.payAlipay(money, goodsName, orderParams, data);
                }
            }
        });
    }
}
