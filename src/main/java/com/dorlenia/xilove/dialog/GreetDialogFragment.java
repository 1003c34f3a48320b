/*
 * Dialog that greets several users at once. On creation it fills a 4-column grid from the home
 * user list and fills a spinner with preset greeting texts, with the first text chosen by default.
 * Refresh reloads the grid. The send button passes the adapter's ids to a server check, sends the
 * chosen text as an IM text message to each id the server returns, then shows a toast and closes.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.GreetAdapter;
import com.dorlenia.xilove.custom.GridSpacingDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.SayEntity;
import com.dorlenia.xilove.entity.SayListEntity;
import com.dorlenia.xilove.entity.UserIdEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.im.ImMessageUtil;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打招呼
 */
public class GreetDialogFragment extends BaseDialog implements View.OnClickListener {
    private RecyclerView recycler_view;
    private TextView title;
    private GreetAdapter greetAdapter;
    private Spinner spinner;
    /**
     * Greeting text to send; it is set by the spinner or defaults to the first loaded text, and
     * confirm does nothing while it is null.
     */
    private String select;
    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_greeting;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(300);
        params.height = DpUtil.dp2px(650);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title = (TextView) findView(R.id.title);
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        findView(R.id.btn).setOnClickListener(this);
        findView(R.id.close).setOnClickListener(this);
        findView(R.id.refresh).setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recycler_view.setLayoutManager(gridLayoutManager);
        greetAdapter = new GreetAdapter(context);
        recycler_view.setAdapter(greetAdapter);
        // Spacing of 40 between grid cells.
        recycler_view.addItemDecoration(new GridSpacingDecoration(40));
        spinner = (Spinner) findView(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                select =  adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        load();
        loadText();
    }

    private void loadText() {
        HttpUtils.getSayHelloList(new HttpEntityCallBack<BaseEntity<SayListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<SayListEntity> entity, String msg) {
                // context is cleared in onDestroy, so a reply that arrives after the dialog is
                // gone is dropped here.
                if (context == null) {
                    return;
                }
                SayListEntity data = entity.getData();
                List<SayEntity> sayHello = data.getSayHello();
                List<String> strings = new ArrayList<>();
                for (SayEntity sayEntity : sayHello) {
                    strings.add(sayEntity.getContent());
                }
                // A default is chosen so sending works without touching the spinner; an empty list
                // leaves select as it was.
                if (sayHello.size() > 0)
                    select = sayHello.get(0).getContent();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, strings);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void load() {
        HttpUtils.homeList(1, 12, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<HomeEntity>> listEntityBaseEntity, String msg) {
                ListEntity<HomeEntity> data = listEntityBaseEntity.getData();
                List<HomeEntity> data1 = data.getData();
                // The whole grid is replaced, so refresh swaps the users rather than appending.
                greetAdapter.replaceItems(data1);
                greetAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.close) {
            dismiss();
        } else if (i == R.id.btn) {
            confirm();
        } else if (i == R.id.refresh) {
            load();
        }
    }

    private void confirm() {
        if (select == null) {
            return;
        }
        // Only the ids returned by the server receive a message, not every id sent.
        HttpUtils.checkSayHello(greetAdapter.getIds(), new HttpEntityCallBack<BaseEntity<UserIdEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserIdEntity> entity, String msg) {
                UserIdEntity data = entity.getData();
                List<String> toUserIds = data.getToUserIds();
                for (String mToUid : toUserIds) {
                    ImMessageBean messageBean = ImMessageUtil.getInstance().createTextMessage(mToUid, select);
                    // No send callback is passed, so the success toast does not wait for delivery.
                    ImMessageUtil.getInstance().sendMessage(mToUid, messageBean, null);
                }
                ToastUtil.show("发送成功");
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // loadText's reply checks for this null to skip UI updates after the dialog is destroyed.
        context = null;
        super.onDestroy();
    }
}
