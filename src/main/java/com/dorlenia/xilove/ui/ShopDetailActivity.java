/*
 * The screen has two modes, and the presence of the "good" extra picks one. getLayoutId and
 * initView make the same check, so the layout and the setup always match. In detail mode, onResume
 * reloads the address and rose balance each time the screen comes back. Tapping the address
 * reopens this activity in address mode with the last loaded address; returning then shows the
 * saved one. In address mode, saving sends the three trimmed fields to HttpUtils.addAddress and
 * finishes on success.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.GoodAddressEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * Shows one exchangeable good passed in the "good" extra, along with the user's address and rose
 * balance, and exchanges the good on tap; opened with the "goodAddress" extra it is the address form.
 */
public class ShopDetailActivity extends AbsActivity {

    /**
     * Stays null in address mode, which is how onResume tells the modes apart.
     */
    private DressingCenterEntity good;
    /**
     * Null until getAddress succeeds. A tap on the address before then passes null, and the form
     * opens with an empty address field.
     */
    private GoodAddressEntity address;

    private void loadAddress() {

        // The address and balance requests are independent, and each updates only its own view on
        // success.
        HttpUtils.getAddress(new HttpEntityCallBack<BaseEntity<GoodAddressEntity>>() {
            @Override
            public void onSuccess(BaseEntity<GoodAddressEntity> response, String msg) {

                address = response.getData();
                TextView name = (TextView) findViewById(R.id.name);
                name.setText(address.getContactAddress());
            }
        });

        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> assetInfoEntityBaseEntity, String s) {
                AssetInfoEntity assetInfoEntity = assetInfoEntityBaseEntity.getData();
                TextView buy_tips = (TextView) findViewById(R.id.buy_tips);
                buy_tips.setText("我的玫瑰" + assetInfoEntity.getScore());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume, not only once, shows the address saved in the form after
        // returning from it.
        if (good != null) {
            loadAddress();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Opened with "goodAddress" instead (toShopDetailByAddress), the screen edits the delivery address.
        if (!getIntent().hasExtra("good")) {
            initAddressView(getIntent().getParcelableExtra("goodAddress"));
            return;
        }

        good = getIntent().getParcelableExtra("good");

        setTitleText(good.getName());
        ImageView image = (ImageView) findViewById(R.id.image);
        ImageLoader.loadRounded(context, good.getThumb(), 10, image);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(good.getDescription());

        TextView detail = (TextView) findViewById(R.id.detail);
        detail.setText(good.getDetail());

        TextView score = (TextView) findViewById(R.id.score);
        // Concatenating with "" turns the score into text before setText.
        score.setText("" + good.getScore());

        TextView name = (TextView) findViewById(R.id.name);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toShopDetailByAddress(context, address);
            }
        });

        View buy = findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The good's id is sent as a string. Only success is handled, with the server
                // message shown.
                HttpUtils.excGoods(good.getId() + "", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                       ToastUtils.showToast(msg);
                    }
                });
            }
        });

    }

    /** The delivery address form: saves the contact name, mobile and address, then goes back to the good. */
    private void initAddressView(GoodAddressEntity current) {
        setTitleText("收货地址");
        final EditText nameInput = findViewById(R.id.contact_name);
        final EditText mobileInput = findViewById(R.id.contact_mobile);
        final EditText addressInput = findViewById(R.id.contact_address);
        // Only the address is prefilled; the name and mobile fields always start empty.
        if (current != null) {
            addressInput.setText(current.getContactAddress());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments go in the order address, mobile, name, which differs from the
                // order of the fields on screen.
                HttpUtils.addAddress(addressInput.getText().toString().trim(), mobileInput.getText().toString().trim(),
                        nameInput.getText().toString().trim(), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                            @Override
                            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                                ToastUtils.showToast(msg);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Checks the same "good" extra as initView, so address mode gets the address layout that
        // holds the contact_ and btn_save views.
        return getIntent().hasExtra("good") ? R.layout.activity_shop_detail : R.layout.activity_shop_address;
    }
}
