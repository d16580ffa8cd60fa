/*
 * Base activity that draws under a transparent, light status bar and keeps itself subscribed to
 * the default EventBus between onCreate and onDestroy. It routes network requests and permission
 * checks through shared helpers. request passes this activity as the OnDataListener to
 * AsyncTaskManager, which calls back into doInBackground, onSuccess and onFailure. Subclasses fill
 * in the first two, while onFailure closes loading dialogs and toasts the error. permission builds
 * a PermissionHelper, and the system's permission and activity results are forwarded to it. An
 * event with id 1000 finishes every registered instance.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.PermissionHelper;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.ui.ViewActionBar;
import com.welrotro.pldialog.PLDialogLoad;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Set in onCreate and null until then; onFailure uses it for dialogs and toasts.
     */
    protected Context mContext;

    /**
     * Null before onCreate, which is why request and cancelRequest check it.
     */
    public AsyncTaskManager mAsyncTaskManager;

    /**
     * 权限管理
     */
    public PermissionHelper mPermissionHelper;

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so AppCompat can
        // use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawableResource(R.color.colorWhite);
        // LAYOUT_FULLSCREEN lets content draw beneath the transparent status bar, and
        // LIGHT_STATUS_BAR switches its icons to dark for the white background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // EventBus throws if the same subscriber registers twice, so this check guards against a
        // subclass having registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
    }

    public void setViewActionBarTitle(String title) {
        // Returns quietly when the current layout has no view with id mViewActionBar.
        ViewActionBar bar = findViewById(R.id.mViewActionBar);
        if (bar == null) {
            return;
        }
        bar.setTitle(title);
    }

    public ViewActionBar getViewActionBar() {
        return findViewById(R.id.mViewActionBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the item still goes to super, and super's result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events such as 1000 from reaching a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void request(int actionId) {
        // Defaults to showing the loading dialog.
        request(actionId, true);
    }

    public void request(int actionId, boolean needDialog) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(actionId, needDialog, this);
        }
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String json) throws HttpException {
        // Default returns null; subclasses override it to parse json for their requestCode.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Both dialog kinds are dismissed, whichever the request showed, then HttpUtils turns
        // state and result into the toast text.
        PLDialogLoad.dismiss(mContext);
        PLDialogLoadTxt.dismiss(mContext);
        PLToast.show(mContext, HttpUtils.getFailureDesc(state, result));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void permission(PermissionHelper.PermissionModel permissionModel, PermissionHelper.OnApplyPermissionListener onApplyPermissionListener) {
        permission(new PermissionHelper.PermissionModel[] { permissionModel }, onApplyPermissionListener);
    }

    public void permission(String permission, String name, String desc, PermissionHelper.OnApplyPermissionListener onApplyPermissionListener) {
        PermissionHelper.PermissionModel permissionModel = new PermissionHelper.PermissionModel(name, permission, desc);
        permission(new PermissionHelper.PermissionModel[] { permissionModel }, onApplyPermissionListener);
    }

    private void permission(PermissionHelper.PermissionModel[] permissionModels, PermissionHelper.OnApplyPermissionListener onApplyPermissionListener) {
        // Each call replaces any earlier helper, so only the latest request gets forwarded
        // results; the listener is stored under key 0.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(0, onApplyPermissionListener);
        if (mPermissionHelper.isAllRequestedPermissionGranted(permissionModels)) {
            // When every permission is already granted, the listener runs at once with true and no
            // system prompt appears.
            onApplyPermissionListener.getPermissionCallback(0, true);
        } else {
            mPermissionHelper.applyPermissions(permissionModels);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            // Null until permission has been called once.
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mPermissionHelper != null) {
            // Only the request code is forwarded, and it goes before super handles the result.
            mPermissionHelper.onActivityResult(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent baseDataSynEvent) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + baseDataSynEvent.getEventId());
        // Every registered instance receives the event on the posting thread; id 1000 finishes
        // each of them, and any other id is only logged.
        switch (baseDataSynEvent.getEventId()) {
            case 1000:
                this.finish();
                break;
            default:
                break;
        }
    }
}
