/*
 * A short-lived activity that does one job, chosen by the "type" extra, and returns a result to
 * its caller. For "permission" it splits the requested permissions into held and pending, then
 * requests the pending ones one at a time while a panel shows the current one's title and
 * explanation. Each grant moves on to the next permission, a denial finishes with AllGranted
 * false, and an empty queue finishes with AllGranted true. For "intent" it launches the wrapped
 * Intent for a result and passes that result straight back. Any other type finishes at once.
 */
package com.dorlenia.xilove.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class ProcessActivity extends AbsActivity {

    private TextView titleView;
    private TextView descView;
    private RelativeLayout container;

    /**
     * A first-in, first-out queue whose head is the permission currently being requested.
     */
    private Queue<String> pendingPermissions;
    /**
     * Holds permissions that were already held at the start or granted during this run.
     */
    private List<String> grantedPermissions;



    /**
     * 处理权限
     */
    private void finishNotGranted() {
        Intent intent = new Intent();
        // The result code is RESULT_OK even on refusal, so callers must read AllGranted to see the
        // outcome.
        intent.putExtra("AllGranted", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 检查权限
     */
    private void checkPermissions(String... permissions) {
        // With no permissions it finishes without calling setResult, so the caller gets the
        // default RESULT_CANCELED.
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // Clearing existing collections lets a repeat call start from an empty state.
        if (this.pendingPermissions == null) {
            this.pendingPermissions = new LinkedBlockingDeque<>();
        } else {
            this.pendingPermissions.clear();
        }
        if (grantedPermissions == null) {
            grantedPermissions = new ArrayList<>();
        } else {
            grantedPermissions.clear();
        }
        for (String permission : permissions) {
            // For example, given [CAMERA, RECORD_AUDIO] with camera already held, pending becomes
            // [RECORD_AUDIO] and granted becomes [CAMERA].
            boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                this.pendingPermissions.add(permission);
            } else {
                grantedPermissions.add(permission);
            }
        }
        requestNextPermission();
    }

    /**
     * 获取权限描述
     */
    private String getPermissionDescription(String authority) {
        switch (authority) {

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "您可以通过开启存储权限使用或保存图片、视频或文件。若您不开启此权限,您将无法使用与存储卡读取或缓存相关的功能,但不影响您使用其他服务。";

            case Manifest.permission.CAMERA:
                return "您可以通过开通相册权限,以便上传设备中的图片或视频。若您不开启此权限,您将无法使用图片或视频上传相关的功能,但不影响您使用其他服务。";

            case Manifest.permission.RECORD_AUDIO:
                return "您可以开启麦克风权限,点击语音录制或发送按钮进行录制语音或发送语音,以便我们收集您的语音\u5167容并进行必要的处理。若您不开启此权限,您将无法使用语音输入相关的功能,但不影响您使用其他服务。";

            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "您可以通过开启位置权限,以便查看或获取当前所在区域的服务。若您不开启此权限,您将无法收到基于当前所在位置进行的推荐,但不影响您使用其他服务。";

            case Manifest.permission.READ_PHONE_STATE:
                return "包括您使用设备及服务过程中的操作系统版本号、应用程序信息（包括应用安装列表）、设备标识符（如IMEI、ICCID 、EMMCID/UFSID 、oaid/vaid/aaid 、SN码 和 IMSI、android id、移动国家码和Android设备的移动网号等）、MAC地址、移动运营商、使用语言、系统设置等系统、设备和应用程序数据.";

        }
        // Any permission not listed above gets an empty explanation.
        return "";
    }

    /**
     * 获取标题
     */
    private String getPermissionTitle(String authority) {
        switch (authority) {
            case Manifest.permission.CAMERA:
                return "相机权限使用说明";
            case Manifest.permission.READ_MEDIA_IMAGES:
                return "读写图片权限使用说明";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风权限使用说明";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位权限使用说明";
            case Manifest.permission.READ_PHONE_STATE:
                return "读取设备及应用信息使用说明";
        }
        // Any permission not listed above gets an empty title.
        return "";
    }

    private void markHeadGranted() {
        // This removes the head, which is the permission just granted, before asking for the next
        // one.
        String poll = pendingPermissions.poll();
        grantedPermissions.add(poll);
        requestNextPermission();
    }

    private void requestNextPermission() {
        // 检查待处理的权限队列
        if (pendingPermissions.size() > 0) {
            // The head is only peeked, so it stays queued until onRequestPermissionsResult reports
            // the outcome.
            String peek = pendingPermissions.peek();
            container.setVisibility(View.VISIBLE);
            this.titleView.setText(getPermissionTitle(peek));
            this.descView.setText(getPermissionDescription(peek));
            // Each request asks for a single permission with request code 0, and its outcome
            // arrives in onRequestPermissionsResult.
            requestPermissions(new String[]{peek}, 0);
        } else {
            // If every permission was already held, the activity reaches here at once and finishes
            // with AllGranted true without showing anything.
            Intent intent = new Intent();
            intent.putExtra("AllGranted", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The launched activity's result code and data are forwarded unchanged.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 检查权限请求的结果
        boolean isAllGranted = true;
        // Any single refusal marks the whole request as denied, and an empty grantResults array
        // leaves isAllGranted true.
        for (int x : grantResults) {
            if (x != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }
        }
        // A grant moves on to the next permission in the queue, while a refusal stops at once and
        // the remaining permissions are never asked.
        if (isAllGranted) {
            markHeadGranted();
        } else {
            // 有权限未获取，返回未全部授权的结果
            finishNotGranted();
        }
        AppLogger.logInfo("onRequestPermissionsResult:" + isAllGranted);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_process;
    }

    @Override
    protected void initView() {
        super.initView();
        // This is set before checkPermissions, which passes context to checkSelfPermission.
        context = this;
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Requires a non-null "type" extra, since equals is called on it directly.
        if (type.equals("permission")) {
            container = findViewById(R.id.container);
            // The panel stays hidden until requestNextPermission has a permission to explain.
            container.setVisibility(View.GONE);
            titleView = findViewById(R.id.title);
            descView = findViewById(R.id.text);
            checkPermissions(intent.getStringArrayExtra("permission"));
        } else if (type.equals("intent")) {
            Intent realIntent = intent.getParcelableExtra("intent");
            container = findViewById(R.id.container);
            container.setVisibility(View.GONE);
            // Request code 0; the result returns through onActivityResult, which finishes this
            // activity.
            startActivityForResult(realIntent, 0);
        } else {
            finish();
        }
    }
}
