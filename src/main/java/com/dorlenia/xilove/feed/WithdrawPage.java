/*
 * Collects withdrawal account details and sends them to the server through setCashAccount. A popup
 * on the type label switches accountType and which input panel is visible. Submitting reads the
 * fields for the current type, stops with a hint at the first empty one, closes the page, sends
 * the request and reports success to the OperationCallback. editing records whether the page is
 * attached: attachToParent sets it true and detach sets it false.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * 提现信息录入页面
 */
public class WithdrawPage extends BaseInflatedView implements View.OnClickListener {
  private LayoutInflater inflater;
  private boolean editing;

  // 提现信息配置控件
  private View alipayPanel, bankPanel, wechatPanel;
  private EditText bankNameInput, phoneInput, codeInput;
  private EditText nameInput, accountInput, cardInput;

  private TextView typeView;
  /**
   * Starts at 1 in initViews, and both submitWithdraw and the popup branch on it.
   */
  private int accountType;
  /**
   * Maps types 1 and 3 to their label strings. A SparseIntArray keeps its keys sorted, so index 0
   * is key 1 and index 1 is key 3, and the popup reads entries by index.
   */
  private SparseIntArray typeNames;

  private OperationCallback listener;

  public WithdrawPage(Context context, ViewGroup rootView) {
    super(context, rootView);
  }

  @Override
  public void attachToParent() {
    super.attachToParent();
    editing = true;
  }

  @Override
  public void initViews() {
    typeNames = new SparseIntArray();
    typeNames.put(1, R.string.account_type_alipay);
    typeNames.put(3, R.string.account_type_wechat);
    accountType = 1;
    inflater = LayoutInflater.from(context);
    findView(R.id.back).setOnClickListener(this);
    findView(R.id.action).setOnClickListener(this);
    typeView = (TextView) findView(R.id.account_type);
    typeView.setOnClickListener(this);
    // 注意顺序
    alipayPanel = findView(R.id.confAlipay);
    bankPanel = findView(R.id.confWithdraw);
    wechatPanel = findView(R.id.confWechat);
    // 账户信息
    accountInput = (EditText) findView(R.id.accountInput);
    nameInput = (EditText) findView(R.id.accountName);
    cardInput = (EditText) findView(R.id.cardInput);
    bankNameInput = (EditText) findView(R.id.bankNameInput);
    phoneInput = (EditText) findView(R.id.phoneInput);
    codeInput = (EditText) findView(R.id.codeInput);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Back only closes the page and submits nothing.
    if(viewId == R.id.back) {
      detach();
    } else if(viewId == R.id.account_type) {
      showTypePopup();
    } else if(viewId == R.id.action) {
      submitWithdraw();
    }
  }

  private void submitWithdraw() {
    String name = null;
    String account = null, bankName = null;

    // Type 1 needs an account and a name, and bankName stays null.
    if(accountType == 1) {
      account = accountInput.getText().toString().trim();
      if(TextUtils.isEmpty(account)) {
        ToastUtils.showToast(R.string.alipay_account_hint);
        return;
      }
      accountInput.setText(""); // 内容已保存用来提交，清空输入框
      name = nameInput.getText().toString().trim();
      if(TextUtils.isEmpty(name)) {
        ToastUtils.showToast(R.string.withdraw_name_hint);
        return;
      }
      nameInput.setText("");
    } else if(accountType == 2) {
      // Type 2 sends only the card field as account, with name and bankName left null.
      account = cardInput.getText().toString().trim();
      if(TextUtils.isEmpty(account)) {
        ToastUtils.showToast(R.string.wechat_account_hint);
        return;
      }
      cardInput.setText("");
    } else {
      // Every other type, including 3, takes this branch. The phone field becomes account, the
      // code field is sent as name, and a bank name is also required.
      account = phoneInput.getText().toString().trim();
      if(TextUtils.isEmpty(account)) {
        ToastUtils.showToast(R.string.phone_hint);
        return;
      }
      phoneInput.setText("");
      name = codeInput.getText().toString().trim();
      if(TextUtils.isEmpty(name)) {
        ToastUtils.showToast(R.string.bank_code_hint);
        return;
      }
      codeInput.setText("");
      bankName = bankNameInput.getText().toString().trim();
      if(TextUtils.isEmpty(bankName)) {
        ToastUtils.showToast(R.string.bank_name_hint);
        return;
      }
      bankNameInput.setText("");
    }
    // The page closes before the request is sent. Only a success reaches listener and shows the
    // server message.
    detach();
    // 提现账号
    HttpUtils.setCashAccount(accountType, name, account, bankName, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
      @Override
      public void onSuccess(BaseEntity<EmptyEntity> object, String msg) {
        if(listener != null) {
          listener.onSuccess();
        }
        ToastUtils.showToast(msg);
      }
    });
  }

  @Override
  public void detach() {
    super.detach();
    editing = false;
  }

  private void showTypePopup() {
    // A new popup is built on each tap; it is 60 dp wide, focusable and closes on an outside
    // touch.
    View content = inflater.inflate(R.layout.layout_withdraw_popup, null);
    final PopupWindow popup = new PopupWindow(content, DensityUtils.dpToPx(60),
            WindowManager.LayoutParams.WRAP_CONTENT, true);
    popup.setOutsideTouchable(true);
    popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_gray_line_blue_5dp));
    TextView type1 = content.findViewById(R.id.type1);
    TextView type2 = content.findViewById(R.id.type2);
    // Options are filled by index into typeNames. For type 1, type1 offers key 3, and in the last
    // branch type1 offers key 1. An option left without a tag is ignored when tapped.
    if(accountType == 1) {
      type1.setTag(typeNames.keyAt(1));
      type1.setText(typeNames.valueAt(1));
    } else if(accountType == 2) {
      type1.setTag(typeNames.keyAt(0));
      type1.setText(typeNames.valueAt(0));
      type2.setTag(typeNames.keyAt(2));
      type2.setText(typeNames.valueAt(2));
    } else {
      type1.setTag(typeNames.keyAt(0));
      type1.setText(typeNames.valueAt(0));
    }
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
        // 切换视图显示及承载的数据
        Object tag = v.getTag();
        if(tag != null) {
          // The tag holds the chosen type key, which becomes accountType and selects the label.
          // For types 1, 2 and 3, exactly one of the three panels is left visible.
          int newType = (int) tag;
          typeView.setText(typeNames.get(newType));
          accountType = newType;
          if(newType == 1) {
            // 如果是支付宝，显示支付宝面板
            if(alipayPanel.getVisibility() != View.VISIBLE) {
              alipayPanel.setVisibility(View.VISIBLE);
            }
            if(bankPanel.getVisibility() == View.VISIBLE) {
              bankPanel.setVisibility(View.GONE);
            }
            if(wechatPanel.getVisibility() == View.VISIBLE) {
              wechatPanel.setVisibility(View.GONE);
            }
          } else if(newType == 2) {
            if(alipayPanel.getVisibility() == View.VISIBLE) {
              alipayPanel.setVisibility(View.GONE);
            }
            if(bankPanel.getVisibility() != View.VISIBLE){
              bankPanel.setVisibility(View.VISIBLE);
            }
            if(wechatPanel.getVisibility() == View.VISIBLE) {
              wechatPanel.setVisibility(View.GONE);
            }
          } else if(newType == 3) {
            if(alipayPanel.getVisibility() == View.VISIBLE) {
              alipayPanel.setVisibility(View.GONE);
            }
            if(bankPanel.getVisibility() == View.VISIBLE) {
              bankPanel.setVisibility(View.GONE);
            }
            if(wechatPanel.getVisibility() != View.VISIBLE) {
              wechatPanel.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    };
    type1.setOnClickListener(listener);
    type2.setOnClickListener(listener);
    popup.showAsDropDown(typeView);
  }

  /**
   * True between attachToParent and detach.
   */
  public boolean isEditing() {
    return editing;
  }

  public void setListener(OperationCallback listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_withdraw;
  }
}
