/*
 * Shows the balance, previews the amount that will be received, and submits a withdrawal to a
 * chosen account. loadCashInfo fetches the balance and the config that sets takeRate and
 * exchangeRate. Until the config arrives exchangeRate is 0, and both the preview and withdraw
 * treat that as not ready. The account is picked in CashAccountActivity, started with request code
 * 30, and its result fills the account row.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.AccountEntity;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CashEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.math.BigDecimal;

public class CashActivity extends AbsActivity {
    private TextView taxInfoText, arrivalAmountText, balanceText;
    private EditText amountInput;

    private ImageView accountIcon;
    private TextView accountTypeText, accountNumberText;
    private AccountEntity selectedAccount;
    private CashEntity cashConfig;
    /**
     * takeRate is the percentage cashTake turned into a fraction, so "5" gives 0.05. exchangeRate
     * is cashRate as given. Both stay 0 until cashConfig responds.
     */
    private double takeRate, exchangeRate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    /**
     * Checks in order for a non-empty amount, a chosen account and a loaded rate. It then sends
     * the amount divided by exchangeRate, rounded half up to two decimals; "100" with a rate of 10
     * gives "10.00". Unlike the preview, takeRate is not subtracted here.
     */
    private void withdraw() {
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(String.format(StringResUtils.getString(R.string.text_input), "金额"));
            return;
        }
        if (selectedAccount == null) {
            ToastUtils.showToast("请选择账户");
            return;
        }

        String nums;
        try {
            // A zero rate means the config has not loaded yet. Returning here without a message
            // also avoids dividing by zero.
            if (exchangeRate == 0.0) return;

            nums = new BigDecimal(amount)
                    .divide(new BigDecimal(exchangeRate), 2, BigDecimal.ROUND_HALF_UP)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        } catch (Exception e) {
            // Text that BigDecimal cannot parse, such as "1.2.3", ends the withdrawal without a
            // message.
            return;
        }

        // Shows a loading dialog during the request. On success it reloads the balance and config.
        HttpUtils.setCash(nums, selectedAccount.getId(), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                ToastUtils.showToast(msg);
                loadCashInfo();
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    /**
     * Sends two independent requests that may finish in either order. The balance is shown as the
     * votes value in text form.
     */
    private void loadCashInfo() {
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> entity, String msg) {
                AssetInfoEntity infoEntity = entity.getData();
                balanceText.setText(infoEntity.getVotes() + "");
            }
        });
        HttpUtils.cashConfig(new HttpEntityCallBack<BaseEntity<CashEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CashEntity> entity, String msg) {
                cashConfig = entity.getData();
                double taxRate = Double.parseDouble(cashConfig.getCashTake());
                takeRate = taxRate / 100.0;
                exchangeRate = Double.parseDouble(cashConfig.getCashRate());
                taxInfoText.setText("实际到账金额(扣税" + cashConfig.getCashTake() + "%)");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 is handled. The result code is not checked, so any returned intent
        // carrying an account is applied.
        if (requestCode == 30) {
            if (data != null) {
                selectedAccount = data.getParcelableExtra("account");
                if (selectedAccount == null) return;
                int type = selectedAccount.getType();
                // Types 1 and 3 set their own label and icon. Any other type keeps the previous
                // label and icon, while the number still updates.
                if (type == 1) {
                    accountTypeText.setText("支付宝");
                    accountIcon.setImageResource(R.mipmap.ic_alipay);
                } else if (type == 3) {
                    accountTypeText.setText("银行卡");
                    accountIcon.setImageResource(R.mipmap.ic_bank_account);
                }

                accountNumberText.setText(selectedAccount.getAccount());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.account_number) {
            Intent intent = new Intent(context, CashAccountActivity.class);
            // Passes the current account id, or "" when none is chosen, which the list compares
            // with deleted accounts.
            intent.putExtra("cashAccountID", selectedAccount == null ? "" : selectedAccount.getId());
            startActivityForResult(intent, 30);
        } else if (v.getId() == R.id.cashBtn) {
            withdraw();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("提现");
        TextView actionView = findViewById(R.id.action);
        actionView.setText("提现记录");
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toCashList(context);
            }
        });
        taxInfoText = findViewById(R.id.info);
        amountInput = findViewById(R.id.amount);
        arrivalAmountText = findViewById(R.id.acount);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview is the amount times (1 - takeRate), divided by exchangeRate, with
                // two decimals. For example, 100 with takeRate 0.05 and a rate of 10 gives 100 ×
                // 0.95 / 10 = 9.50, shown as "¥9.50".
                if (s.length() > 0) {
                    // Input that is no number yet, such as ".", counts as 0.
                    double num;
                    try {
                        num = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        num = 0;
                    }
                    // Before the config loads, the preview text is left as it was.
                    if (exchangeRate == 0.0) return;
                    double finalNum = num * (1 - takeRate) / exchangeRate;
                    arrivalAmountText.setText(StringUtils.concat("¥", String.format("%.2f", finalNum)));
                } else {
                    // Clearing the input resets the preview to ¥0.00.
                    arrivalAmountText.setText(StringUtils.concat("¥", "0.00"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        balanceText = findViewById(R.id.balance);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setReverseLayout(false);

        accountNumberText = findViewById(R.id.account_number);
        accountTypeText = findViewById(R.id.account_type);

        accountIcon = findViewById(R.id.icon);

        bindClickById(R.id.account_number);
        loadCashInfo();
        bindClickById(R.id.cashBtn);
    }
}
