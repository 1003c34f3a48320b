/*
 * Sends a chosen greeting to users picked from a grid. On creation it loads a page of home users
 * into a selectable four-column grid and the greeting texts into a spinner; refresh reloads only
 * the users. Send posts the selected user ids to HttpUtils.checkSayHello. For each id the server
 * returns, it asks ImManager for a message built from that id and the current greeting, sends it,
 * and then closes. The dialog ignores the back key and outside taps, so close and a completed send
 * are the ways out.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.SelectableHomeAdapter;
import com.dorlenia.xilove.chat.ImManager;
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
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说你好弹窗
 */
public class SayHelloDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;

    private SelectableHomeAdapter adapter;

    private TextView titleView;

    private Spinner spinner;

    /**
     * Does nothing until a greeting is known, that is, while the greeting list has not loaded or
     * came back empty.
     */
    private void sendSayHello() {

        if (selectedSayHello == null) return;

        // Messages go to the ids the server returns in toUserIds, not directly to the selected
        // ids.
        HttpUtils.checkSayHello(adapter.getSelectedIds(), new HttpEntityCallBack<BaseEntity<UserIdEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserIdEntity> entity, String msg) {
                UserIdEntity userIdEntity = entity.getData();

                List<String> toUserIds = userIdEntity.getToUserIds();

                for (String uid : toUserIds) {

                    ImMessageBean imMessageBean = ImManager.getInstance().findMessage(uid, selectedSayHello);

                    // No callback is passed, so the success toast below does not wait for
                    // delivery.
                    ImManager.getInstance().sendTrackedMessage(uid, imMessageBean, null);
                }

                ToastUtils.showToast("发送成功");
                dismiss();

            }
        });
    }

    private void loadHomeList() {
        // Replaces the grid contents on each call rather than appending to them.
        HttpUtils.homeList(1, 12, new HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<HomeEntity>> entity, String msg) {
                ListEntity<HomeEntity> listEntity = entity.getData();

                List<HomeEntity> results = listEntity.getData();
                adapter.replaceItems(results);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Greeting text to send. It is set to the first loaded greeting and then updated by spinner
     * selections.
     */
    private String selectedSayHello;

    private void loadSayHelloList() {
        HttpUtils.getSayHelloList(new HttpEntityCallBack<BaseEntity<SayListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<SayListEntity> entity, String msg) {
                SayListEntity listEntity = entity.getData();

                List<SayEntity> results = listEntity.getSayHello();

                List<String> messages = new ArrayList<>();
                for (SayEntity sayEntity : results) {

                    messages.add(sayEntity.getContent());
                }

                // Preselects the first greeting so send works even if the spinner never reports a
                // selection.
                if (results.size() > 0) {
                    selectedSayHello = results.get(0).getContent();
                }


                // Only the spinner wiring needs the context; selectedSayHello above has already
                // been set.
                if (context == null) return;

                // This local adapter shadows the grid adapter field and lists the greeting texts
                // in reply order.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_dropdown_item, messages);

                spinner.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getStyleRes() {

        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {

        return R.layout.dialog_say_hello;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView = (TextView) findView(R.id.title);
        recyclerView = (RecyclerView) findView(R.id.refresh_list);

        findView(R.id.btn_send).setOnClickListener(this);
        findView(R.id.close).setOnClickListener(this);
        findView(R.id.refresh).setOnClickListener(this);

        // Four columns, with spacing of 40 from GridSpacingDecoration.
        GridLayoutManager manager = new GridLayoutManager(context, 4);

        recyclerView.setLayoutManager(manager);

        adapter = new SelectableHomeAdapter(context);

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new GridSpacingDecoration(40));

        spinner = (Spinner) findView(R.id.spinner);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the text of the chosen row, which is the greeting content.
                selectedSayHello = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both requests start together, and send stays inert until the greeting list arrives.
        loadHomeList();
        loadSayHelloList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.btn_send) {
            sendSayHello();
        } else if (id == R.id.refresh) {
            loadHomeList();
        }
    }

    @Override
    public void onDestroy() {

        // Cleared before teardown. Network callbacks that arrive later see the null context and
        // skip building the spinner adapter.
        context = null;

        super.onDestroy();
    }


    @Override
    protected boolean shouldCancel() {

        return false;
    }

    @Override
    protected void configureWindow(Window window) {

        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 300 by 650 dp, centred.
        params.width = DensityUtils.dpToPx(300);
        params.height = DensityUtils.dpToPx(650);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
