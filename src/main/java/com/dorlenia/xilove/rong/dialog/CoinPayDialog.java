/*
 * Centered dialog that lets the user pick a payment method and confirms it by id. The owner calls
 * setPayList, setHints, setSubtitle and setListener before the dialog is shown, because
 * onActivityCreated reads those fields to build the views and the adapter. Picking a row updates
 * the currency symbol and the hint text. Confirm hands the adapter's selected id to the listener
 * and closes the dialog.
 */
package com.dorlenia.xilove.rong.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.CoinPayBean;
import com.dorlenia.xilove.rong.adapter.CoinPayAdapter;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

public class CoinPayDialog extends BaseDialog implements View.OnClickListener{
    public interface ConfirmListener {
        void onConfirm(String payId);
    }

    /**
     * Text for the subtitle view, set through setSubtitle and read once in onActivityCreated.
     */
    private String subtitle;
    private String defaultHint;
    private String paypalHint;
    private String selectedHint;
    private TextView amountView;
    private CoinPayAdapter adapter;
    private RecyclerView recyclerView;
    private List<CoinPayBean> payList;
    private ConfirmListener listener;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.confirm).setOnClickListener(this);
        amountView = (TextView) findView(R.id.amount);
        TextView hintView = (TextView) findView(R.id.hint);
        TextView subtitleView = (TextView) findView(R.id.subtitle);
        hintView.setText(defaultHint);
        subtitleView.setText(subtitle);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Without a pay list no adapter is made, so the list stays empty and Confirm does nothing.
        if (payList != null){
            adapter = new CoinPayAdapter(context, payList);
            adapter.setOnItemClickListener(new IndexedCallback<CoinPayBean>() {
                @Override
                public void onItemSelected(CoinPayBean data, int index) {
                    if (amountView != null){
                        // The "paypal" id switches to the USD symbol and the PayPal hint. Any
                        // other id shows the CNY symbol and the default hint.
                        if ("paypal".equals(data.getId())){
                            selectedHint = StringResUtils.getString(R.string.money_symbol_usd);
                            hintView.setText(paypalHint);
                        }else {
                            selectedHint = StringResUtils.getString(R.string.money_symbol_cny);
                            hintView.setText(defaultHint);
                        }
                        amountView.setText(selectedHint);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel){
            dismiss();
        }else if (id == R.id.confirm){
            confirmSelection();
        }
    }

    /**
     * Needs both an adapter and a listener, otherwise the dialog stays open. The id passed on may
     * be null if the list was empty.
     */
    private void confirmSelection() {
        if (adapter != null && listener != null){
            listener.onConfirm(adapter.getSelectedId());
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the owner's listener so the dialog no longer holds a reference to it once
        // destroyed.
        listener = null;
        super.onDestroy();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    protected void configureWindow(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 310 by 330 dp window, centered, sliding in with the bottom-to-top animation.
        params.width = DensityUtils.dpToPx(310);
        params.height = DensityUtils.dpToPx(330);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Marks only the first entry checked, matching the adapter's starting selection of index 0.
     * The list must not be null, since its size is read first.
     */
    public void setPayList(List<CoinPayBean> payList) {
        int len = payList.size();
        for (int i = 0; i < len; i++) {
            CoinPayBean data = payList.get(i);
            data.setChecked(i == 0);
        }
        this.payList = payList;
    }

    /**
     * Both hints are read when the dialog builds its views and again on each selection.
     */
    public void setHints(String defaultHint, String paypalHint) {
        this.defaultHint = defaultHint;
        this.paypalHint = paypalHint;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_coin_pay;
    }

}
