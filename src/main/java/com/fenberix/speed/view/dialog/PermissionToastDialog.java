/*
 * Shows the easypermissions app-settings dialog with the caller's title and rationale and
 * localised cancel and OK buttons. The dialog sends the user to the app's system settings to grant
 * denied permissions.
 */
package com.fenberix.speed.view.dialog;

import android.app.Activity;

import com.android.commonlib.utils.ResUtils;
import com.fenberix.speed.R;

import pub.devrel.easypermissions.AppSettingsDialog;

public class PermissionToastDialog {

    /**
     * 显示提示用户去修改权限的弹窗
     *
     * @param activity 上下文
     * @param title 标题
     * @param message 提示
     */
    public static void showPermissionToastDialog(Activity activity, String title, String message) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(activity);
        builder.setTitle(title);
        builder.setRationale(message);
        builder.setNegativeButton(ResUtils.getString(R.string.cancel));
        builder.setPositiveButton(ResUtils.getString(R.string.ok));
        builder.build().show();
    }
}
