/*
 * Edits the signed-in user's profile. Seven rows are built from the session user, and each one
 * opens a dialog or picker. Every choice becomes a small JSON object sent by updateProfile, and
 * its success calls refreshProfile to re-fetch the user, rebuild the rows and reload the avatar.
 * loadBasicData fills the shared province, occupation and marriage option lists and the voice and
 * signature texts; it runs at the end of initView and again when the voice dialog or signature
 * editor reports back. A new avatar is picked from the camera or gallery, uploaded, and then
 * passed to updateProfile as the remote file name.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.ProfileSettingAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ActivityResultHandler;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.dialog.NicknameDialog;
import com.dorlenia.xilove.dialog.SignatureRecordDialog;
import com.dorlenia.xilove.dialog.TwoLevelPickerDialog;
import com.dorlenia.xilove.dialog.WheelPickerDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.SetProfileProvinceBean;
import com.dorlenia.xilove.entity.SetProfileZhiyeBean;
import com.dorlenia.xilove.entity.SettingEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.PermissionUtils;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View fields are assigned in initView and later written by the HTTP callbacks. The three option
 * lists are shared: loadBasicData sets them and the pickers read them.
 */
public class UserSettingActivity extends AbsActivity {
    private ImageView avatarView;
    private TextView idText;
    private TextView voiceStatusText;
    private TextView signatureText;
    private View signatureRow;
    private RecyclerView recyclerView;
    private ProfileSettingAdapter settingAdapter;

    /**
     * Created on the first pickAvatar call and reused afterwards, so every MediaPickerHelper built
     * there reports to this same instance.
     */
    private FileListCallback avatarCallback;

    /**
     * Null until loadBasicData's first request succeeds; each later success replaces the whole
     * list.
     */
    private List<SetProfileProvinceBean> provinceList;
    private List<SetProfileZhiyeBean> occupationList;
    private List<String> marriageList;
    /**
     * Attached to the my_photo view in initView; it only opens the photo screen and gets nothing
     * back.
     */
    private View.OnClickListener myPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.toMyPhoto(context);
        }
    };

    /**
     * Fetches the picker option lists and the voice and signature state.
     */
    private void loadBasicData() {
        // The payload is the first element of infos, parsed as one object holding the provinces,
        // occupation and marriage arrays. A non-zero code or an empty infos array leaves the three
        // lists as they were.
        CommonHttp.getUserBasicData(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] infos) {
                if (code == 0) {
                    if (infos.length > 0) {
                        JSONObject obj = JSON.parseObject(infos[0]);
                        // 所有省市数据
                        provinceList = JSON.parseArray(obj.getString(
                                "provinces"), SetProfileProvinceBean.class);
                        // 职业数据
                        occupationList = JSON.parseArray(obj
                                .getString("occupation"), SetProfileZhiyeBean.class);
                        // 感情数据
                        marriageList = JSON.parseArray(obj.getString(
                                "marriage"), String.class);
                    }
                }
            }
        });
        // Independent of the request above; the two callbacks may arrive in either order, and this
        // one touches only the two texts.
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                UserEntity userEntity = entity.getData();
                String voiceSignature = userEntity.getVoiceSignature();
                // A null or empty voice signature leaves the status text untouched, so a status
                // already shown is not reset here.
                if (voiceSignature != null && !voiceSignature.isEmpty()){
                    voiceStatusText.setText("已上传");
                }
                signatureText.setText(userEntity.getSignature());
            }
        });
    }

    /**
     * Runs after each successful updateProfile and on every onResume, replacing the whole row list
     * and reloading the avatar each time.
     */
    private void refreshProfile() {
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String msg) {
                // buildSettingItems reads the session user, not entity. The rows are correct only if
                // the session was already refreshed when this callback runs.
                settingAdapter.replaceItems(buildSettingItems());
                // A full redraw, since every row object was replaced rather than changed in place.
                settingAdapter.notifyDataSetChanged();
                // Unlike the rows, the avatar is taken from this response's data.
                UserEntity userEntity = entity.getData();
                String avatar = userEntity.getAvatar();
                // 只加载完整的网络地址
                if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
                    ImageLoader.load(context, avatar, avatarView);
                }
            }
        });
    }

    /**
     * The wheel holds ages 18 to 120 inclusive, 103 entries stored as strings.
     */
    private void showAgePicker() {
        UserEntity mine = UserSession.getInstance().getUser();
        WheelPickerDialog picker = new WheelPickerDialog();
        picker.setTitleRes(R.string.age);
        List<String> items = new ArrayList<>();
        for (int i = 18; i <= 120; i++)
            items.add(String.valueOf(i));
        picker.setItems(items);
        picker.setListener(new WheelPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String age) {
                // The choice is sent as text, e.g. picking 25 sends the key age with the value
                // "25".
                JSONObject obj = new JSONObject();
                obj.put("age", age);
                updateProfile(obj);
            }
        });
        // Preselection matches by string: a stored age of 25 becomes "25", the eighth entry (index
        // 7).
        picker.setSelectedItem(mine.getAge() + "");
        // Every single-wheel picker in this class shows under this same tag.
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment1");
    }

    /**
     * Each caller sends only the fields it changed: one key, or province plus city for location.
     * Success shows the server message and re-fetches through refreshProfile. No onError is
     * overridden here, so refreshProfile runs only on success.
     */
    private void updateProfile(JSONObject obj){
        HttpUtils.updateInfo(obj, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> result, String msg) {
                ToastUtils.showToast(msg);
                refreshProfile();
            }
        });
    }

    /**
     * 选择城市
     */
    private void showLocationPicker() {
        TwoLevelPickerDialog picker = new TwoLevelPickerDialog();
        picker.setTitleRes(R.string.location);
        picker.setListener(new TwoLevelPickerDialog.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelected(String opt1, String opt2) {
                // Province and city go into the same update object, so one request carries both.
                JSONObject obj = new JSONObject();
                obj.put("province", opt1);
                obj.put("city", opt2);
                updateProfile(obj);
            }
        });
        // provinceList is null until loadBasicData's first request succeeds.
        picker.setOptions(provinceList);

        // Preselection uses the session's stored values. An empty province or city skips the
        // matching setSelectedOption call.
        UserEntity user = UserSession.getInstance().getUser();
        String province = user.getProvince();
        if (!TextUtils.isEmpty(province)) {
            picker.setSelectedOption1(user.getProvince());
        }
        String city = user.getCity();
        if (!TextUtils.isEmpty(city)) {
            picker.setSelectedOption2(user.getCity());
        }
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment2");
    }

    /**
     * 选择职业
     */
    private void showOccupationPicker() {
        // Occupation is stored as one string that joins both levels with a hyphen.
        UserEntity user = UserSession.getInstance().getUser();
        TwoLevelPickerDialog picker = new TwoLevelPickerDialog();
        picker.setTitleRes(R.string.occupation);
        picker.setListener(new TwoLevelPickerDialog.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelected(String opt1, String opt2) {
                JSONObject obj = new JSONObject();
                // Picking first level A and second level B sends "A-B".
                obj.put("occupation", opt1 + "-" + opt2);
                updateProfile(obj);
            }
        });
        picker.setOptions(occupationList);

        String occupation = user.getOccupation();
        String opt1 = null;
        String opt2 = null;
        // The split undoes the join. "A-B" preselects A and B, and "A-B-C" preselects A and B and
        // ignores C. "A-" yields only ["A"], so opt2 stays null, and "-B" gives an empty opt1 that
        // is skipped. A value with no hyphen preselects nothing.
        if (!TextUtils.isEmpty(occupation) && occupation.contains("-")) {
            String[] arr = occupation.split("-");
            if (arr.length > 0) opt1 = arr[0];
            if (arr.length > 1) opt2 = arr[1];
        }
        if (!TextUtils.isEmpty(opt1)) picker.setSelectedOption1(opt1);
        if (!TextUtils.isEmpty(opt2)) picker.setSelectedOption2(opt2);
        // Shares its tag with the location picker.
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment2");
    }

    /**
     * Options come from marriageList as loaded by loadBasicData, so this picker depends on that
     * request having succeeded.
     */
    private void showMarriagePicker() {
        UserEntity mine = UserSession.getInstance().getUser();
        WheelPickerDialog picker = new WheelPickerDialog();
        picker.setTitleRes(R.string.marriage);
        picker.setItems(marriageList);
        picker.setListener(new WheelPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String data) {
                JSONObject obj = new JSONObject();
                obj.put("marriage", data);
                updateProfile(obj);
            }
        });
        // The stored value is turned to text and trimmed so it can match a wheel entry exactly.
        picker.setSelectedItem(mine.getMarriage().toString().trim());
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment1");
    }

    private void showHeightPicker() {
        WheelPickerDialog picker = new WheelPickerDialog();
        picker.setTitleRes(R.string.height);
        List<String> items = new ArrayList<>();
        // 140 to 200 inclusive, 61 entries.
        for (int i = 140; i <= 200; i++)
            items.add(String.valueOf(i));
        picker.setItems(items);
        picker.setListener(new WheelPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String data) {
                JSONObject obj = new JSONObject();
                obj.put("height", data);
                updateProfile(obj);
            }
        });
        UserEntity mine = UserSession.getInstance().getUser();
        // The stored height is turned to text and trimmed so it can match one wheel entry exactly,
        // e.g. "170".
        picker.setSelectedItem(mine.getHeight().toString().trim());
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment1");
    }

    private void showWeightPicker() {
        WheelPickerDialog picker = new WheelPickerDialog();
        picker.setTitleRes(R.string.weight);
        List<String> items = new ArrayList<>();
        // 70 to 200 inclusive, 131 entries.
        for (int i = 70; i <= 200; i++)
            items.add(String.valueOf(i));
        picker.setItems(items);
        picker.setListener(new WheelPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String data) {
                JSONObject obj = new JSONObject();
                obj.put("weight", data);
                updateProfile(obj);
            }
        });
        UserEntity mine = UserSession.getInstance().getUser();
        // Matched against the wheel by trimmed text, as with height.
        picker.setSelectedItem(mine.getWeight().toString().trim());
        picker.show(getSupportFragmentManager(), "SetProfileDialogFragment1");
    }

    private void showNicknameDialog() {
        UserEntity mine = UserSession.getInstance().getUser();
        NicknameDialog nicknameDialog = new NicknameDialog();
        nicknameDialog.setListener(new NicknameDialog.OnNicknameConfirmListener() {
            @Override
            public void onNicknameConfirmed(String nickname) {
                JSONObject obj = new JSONObject();
                // The server key here is user_nickname, unlike the single-word keys of the other
                // fields.
                obj.put("user_nickname", nickname);
                updateProfile(obj);
            }
        });
        // Leading and trailing spaces are dropped from the stored nickname before it is shown for
        // editing.
        nicknameDialog.setInitialText(mine.getUserNickname().trim());
        nicknameDialog.show(getSupportFragmentManager(), "SetProfileNameDialogFragment");
    }

    /**
     * The current signature goes in as the "tip" extra. Any result reloads voice and signature
     * state through loadBasicData.
     */
    private void openSignatureEditor() {
        UserEntity mine = UserSession.getInstance().getUser();
        Intent intent = new Intent(context, SetSignatureActivity.class);
        intent.putExtra("tip", mine.getSignature());
        PermissionUtils.startForResult(UserSettingActivity.this, intent, new ActivityResultHandler() {
            @Override
            public void onResult(Intent data) {
                loadBasicData();
            }
        });
    }

    /**
     * Builds the editable rows from the session user. It also refreshes the
     * ID and signature texts as a side effect.
     */
    private List<SettingEntity> buildSettingItems() {
        UserEntity userEntity =  UserSession.getInstance().getUser();
        idText.setText("ID:" + userEntity.getVid());
        signatureText.setText(userEntity.getSignature());

        // Seven rows in fixed order: nickname, age, city, occupation, marriage, height, weight.
        // Each row's callback ignores the item and position it receives and only opens its editor,
        // so reordering rows needs no change to the callbacks.
        List<SettingEntity> items = new ArrayList<>();
        items.add(new SettingEntity(
                "昵称",
                userEntity.getUserNickname(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int postion) {
                        showNicknameDialog();
                    }
                }));
        items.add(new SettingEntity(
                "年龄",
                userEntity.getAge() + "",
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showAgePicker();
                    }
                }));
        items.add(new SettingEntity(
                "城市",
                userEntity.getCity(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showLocationPicker();
                    }
                }));
        items.add(new SettingEntity(
                "职业",
                userEntity.getOccupation(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showOccupationPicker();
                    }
                }));
        items.add(new SettingEntity(
                "感情",
                userEntity.getMarriage(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showMarriagePicker();
                    }
                }));
        items.add(new SettingEntity(
                "身高",
                userEntity.getHeight(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showHeightPicker();
                    }
                }));
        items.add(new SettingEntity(
                "体重",
                userEntity.getWeight(),
                new IndexedCallback<SettingEntity>() {
                    @Override
                    public void onItemSelected(SettingEntity item, int position) {
                        showWeightPicker();
                    }
                }));
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also called indirectly from initView via loadBasicData, so the first display loads both
        // paths.
        refreshProfile();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    /**
     * Views are looked up before loadBasicData runs at the end, because its callbacks write
     * voiceStatusText and signatureText.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleText("编辑资料");

        avatarView = findViewById(R.id.avatariv);
        idText = findViewById(R.id.tv_id);

        voiceStatusText = findViewById(R.id.tv_voice_status);
        signatureText = findViewById(R.id.signature);
        signatureRow = findViewById(R.id.rl_signature);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // No rows are supplied here; in this class the adapter gets rows only through
        // refreshProfile.
        settingAdapter = new ProfileSettingAdapter(context);

        SpaceItemDecoration decoration = new SpaceItemDecoration(context,
                0xF5F5F5, 2f, 2f);
        decoration.setDrawEdges(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(settingAdapter);

        avatarView.setOnClickListener(v -> pickAvatar());

        findViewById(R.id.tv_upload_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the voice dialog reports back, with any arguments, loadBasicData re-reads
                // the voice status and signature.
                SignatureRecordDialog.open(getSelf(), new VarargsCallback() {
                    @Override
                    public void dispatch(Object... objs) {
                        loadBasicData();
                    }
                });
            }
        });

        findViewById(R.id.my_photo).setOnClickListener(myPhotoClickListener);
        signatureRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignatureEditor();
            }
        });
        loadBasicData();
    }

    /**
     * Flow: a two-item source dialog opens MediaPickerHelper with the shared callback. Its
     * onSuccess(File) obtains an upload strategy and uploads that one file. On success it sends
     * the remote file name as the avatar through updateProfile, whose refreshProfile reloads the
     * avatar.
     */
    public void pickAvatar() {
        if (avatarCallback == null) {
            avatarCallback = new FileListCallback() {
                @Override
                public void onSuccess(final File file) {
                    FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
                        @Override
                        public void accept(UploadStrategy manager) {
                            // Without a strategy the picked file is dropped, with no upload and no
                            // message.
                            if (manager == null) return;
                            List<UploadBean> uploadBeans = new ArrayList<>();
                            UploadBean bean = new UploadBean(file, 1);
                            uploadBeans.add(bean);
                            manager.upload(uploadBeans, true, new UploadCallback() {
                                @Override
                                public void onFinish(List<UploadBean> list, boolean success) {
                                    // Only a successful upload with at least one result changes
                                    // the avatar; the first entry's remote name is used.
                                    if (success && list != null && list.size() > 0) {
                                        String avatar = list.get(0).getRemoteFileName();
                                        JSONObject obj = new JSONObject();
                                        obj.put("avatar", avatar);
                                        updateProfile(obj);
                                    }
                                }
                            });
                        }
                    });
                }

                // Multi-path results and failures are ignored, so a cancelled or failed pick does
                // nothing.
                @Override
                public void onSuccess(List<String> paths) {
                }

                @Override
                public void onFailure() {
                }
            };
        }
        // The returned tag is compared with the string resource IDs, so any tag other than the
        // camera one goes to chooseFromChat.
        DialogUtils.showItemDialog(context, new Integer[]{R.string.img_from_cam, R.string.img_from_gal}, true, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String text, int tag) {
                // A new helper is made for each choice, but it always uses the same
                // avatarCallback.
                MediaPickerHelper picker = new MediaPickerHelper(getSelf());
                picker.setCallback(avatarCallback);
                if(tag == R.string.img_from_cam){
                    picker.takePhoto(true);
                }else {
                    picker.chooseFromChat(true);
                }
            }
        });
    }
}
