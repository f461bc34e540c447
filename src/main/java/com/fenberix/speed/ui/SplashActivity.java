/*
 * Runs the launch screen and decides where the user goes next. setView shows a cached start-up
 * image if its time window is current. It then starts a tourist login, asks the server for a newer
 * image, and requests permissions. Only the permission outcome moves the screen on. On a first
 * launch the three-page guide appears after 1 s; otherwise SpeedUpActivity opens after 2 s. The
 * guide is left through the last page's button or a leftward swipe on that page. SpUtils holds the
 * shared state, namely the saved image record and the first-start flag. mHandler's pending
 * navigations are dropped in onDestroy.
 */
package com.fenberix.speed.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.base.BaseActivity;
import com.android.commonlib.net.response.RequestCallBack;
import com.android.commonlib.utils.BaseBitmapUtils;
import com.android.commonlib.utils.FileCacheUtils;
import com.android.commonlib.utils.FileUtils;
import com.android.commonlib.utils.ImageLoaderUtils;
import com.android.commonlib.utils.L;
import com.android.commonlib.utils.ResUtils;
import com.android.commonlib.view.custom.IndicatorView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenberix.speed.R;
import com.fenberix.speed.data.product.StartUpPageResp;
import com.fenberix.speed.http.HttpConfig;
import com.fenberix.speed.http.RequestBodyUtils;
import com.fenberix.speed.http.RequestManager;
import com.fenberix.speed.http.ResultUtils;
import com.fenberix.speed.utils.SpUtils;
import com.fenberix.speed.view.dialog.PermissionToastDialog;
import com.fenberix.vpnsocks.test.utils.Md5Utils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements View.OnTouchListener, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Request code passed to EasyPermissions for the combined request. Callbacks receive it back
     * as requestCode.
     */
    private static final int RC_GROUP = 121;

    private ImageView mIvSplash;
    private ViewPager mVpGuide;
    private IndicatorView mIndexView;
    /**
     * Created during construction on the main thread, so delayed navigation runs on the UI thread.
     * onDestroy clears every pending callback.
     */
    private final Handler mHandler = new Handler();

    /**
     * X position of the last ACTION_DOWN on the final guide page. onTouch measures moves against
     * it.
     */
    int lastX;

    private static final String KEY_TAG = "SplashActivity";

    private static final String KEY_TEST_IMAGE = "http://i1.umei.cc/uploads/tu/201608/80/msypnpvrlfs.jpg";

    /**
     * The granted path continues only when all three are held. A partial grant reaches
     * onPermissionsDenied for the refused ones, so judgeShowViewPage runs once through that path.
     */
    private String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initView() {
        super.initView();
        mIvSplash = findViewById(R.id.iv_splash_default);
        mVpGuide = findViewById(R.id.vp_splash);

        mIndexView = findViewById(R.id.vp_splash_indicator);
    }

    @Override
    public void setView() {
        super.setView();
        // The cached file is shown now. requestAdPageImage can replace that file for the next
        // launch, but it never updates this view.
        showAdImage();
        ResultUtils.requestTouristLogin();
        requestAdPageImage();
        // Navigation starts only from the permission outcome, so while permissions are missing the
        // splash stays until the user answers the dialog.
        getPermission();
    }

    /**
     * 展示广告页， 如果有当前时间在开始到结束时间之间则显示图片，否则显示默认图片
     */
    private void showAdImage() {
        StartUpPageResp lastImage = SpUtils.getLastAdImage();
        if (lastImage != null) {
            L.d(System.currentTimeMillis() + " last " + lastImage.toString());
        }
        // Both bounds are compared with the current Unix time in seconds and are exclusive.
        // Example: with start 1000 and end 2000, the image shows at 1500 but not at exactly 2000.
        if (lastImage != null && !TextUtils.isEmpty(lastImage.getStartPageUrl())
                && lastImage.getStartTime() < System.currentTimeMillis() / 1000
                && lastImage.getEndTime() > System.currentTimeMillis() / 1000) {
            String path = getImagePath(lastImage);
            L.d("image path = " + path);
            // When the expected file is absent, the saved record is cleared. The next server
            // response then finds no saved record and downloads again, even if its content is
            // unchanged.
            if (TextUtils.isEmpty(path) || !FileUtils.fileIsExists(path)) {
                mIvSplash.setImageResource(R.mipmap.ic_launcher);
                SpUtils.setLastAdImage(null);
            } else {
                ImageLoaderUtils.loadFile(new File(path), mIvSplash);
            }
        } else {
            mIvSplash.setImageResource(R.mipmap.ic_launcher);
        }
    }

    private String getImagePath(StartUpPageResp startUpPageResp) {
        if (startUpPageResp != null && !TextUtils.isEmpty(startUpPageResp.getStartPageUrl())) {
            // The extension is the text after the last dot. Example: a URL ending in splash.png
            // gives png. A URL with no dot leaves type null, which isPhotoTypeRight then judges.
            String[] nameList = startUpPageResp.getStartPageUrl().split("\\.");
            String type = null;
            if (nameList.length > 1) {
                type = nameList[nameList.length - 1];
            }
            if (!FileUtils.isPhotoTypeRight(type)) {
                return "";
            }
            // The name hashes the whole response's toString text, not just the URL. A change in
            // any field, such as new times, gives a different file for the same URL.
            String imageName = Md5Utils.getMd5(startUpPageResp.toString()) + "." + type;
            // downloadAdImage, which saves the file, and showAdImage, which reads it, both build
            // the path here, so they always agree on the name.
            File cacheDir = FileCacheUtils.getCacheDirectory(this, Environment.DIRECTORY_PICTURES);
            if (cacheDir == null) {
                return "";
            }
            return cacheDir.getAbsolutePath() + File.separator + imageName;
        }
        return "";
    }

    /**
     * 判断是展示引导页，还是进入主页（根据 SP 中的判断）
     */
    private void judgeShowViewPage() {
        // The first-start flag is cleared only in startMainActivity, so the guide returns on every
        // launch until the user leaves it.
        if (SpUtils.isFirstStartApp()) {
            prepareShowPage();
        } else {
            mVpGuide.setVisibility(View.GONE);
            mIvSplash.setVisibility(View.VISIBLE);
            mIndexView.setVisibility(View.GONE);
            prepareToMain();
        }
    }

    /**
     * 显示 ViewPage ， 一定要权限后 再 执行
     */
    private void showViewPage() {
        mVpGuide.setVisibility(View.VISIBLE);
        mIndexView.setVisibility(View.VISIBLE);
        mIvSplash.setVisibility(View.GONE);
        // Three pages match SplashAdapter.getCount. Index 2 is the last page, which onTouch and
        // the adapter both check for.
        mIndexView.setPageCount(3);
        mIndexView.setIndicator(20, 100);
        mIndexView.setIndicatorColor(ResUtils.getColor(R.color.black), ResUtils.getColor(R.color.colorAccent));
        mVpGuide.setAdapter(new SplashAdapter());
        // onTouch returns false, so the ViewPager still receives the same events and keeps paging
        // normally.
        mVpGuide.setOnTouchListener(this);
        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndexView.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void prepareToMain() {
        // The Handler posts to the creating thread's looper. The 2000 ms delay keeps the splash
        // visible before the main screen opens, unless the screen is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, 2000);
    }

    /**
     * 进入显示第一页
     */
    private void prepareShowPage() {
        // A 1000 ms delay before the guide replaces the splash image. Like the main-screen delay,
        // onDestroy cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showViewPage();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending Runnable, so neither delayed navigation runs after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void downloadAdImage(@NonNull StartUpPageResp lastImage) {
        L.e("download AD image");
        ImageLoaderUtils.loadImage(lastImage.getStartPageUrl(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                L.e("success");
                // The path is computed from the new response, giving the same name showAdImage
                // will look for once this record is saved.
                String path = getImagePath(lastImage);
                L.e("bitmap path " + path);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                boolean result = BaseBitmapUtils.saveImage(resource, path);
                L.d("save = " + result);
                // If saving fails, the old record and its file stay in use.
                if (!result) {
                    return;
                }
                // The previous record is read before it is overwritten, so its old file can be
                // deleted once the new image is on disk.
                StartUpPageResp imageResp = SpUtils.getLastAdImage();
                SpUtils.setLastAdImage(lastImage);
                if (imageResp == null) {
                    return;
                }
                // If the old and new records had the same toString text, this would be the file
                // just saved. requestAdPageImage downloads only when the two differ, which avoids
                // deleting it.
                String imagePath = getImagePath(imageResp);
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                boolean delete = FileUtils.deleteFile(imagePath);
                L.d("delete = " + delete);
            }
        });
    }

    @Override
    public String getTAG() {
        return KEY_TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d(KEY_TAG, "onActivityResult " + requestCode + " : " + resultCode);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            L.d(KEY_TAG, "onActivityResult");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the last guide page records a start point. Elsewhere lastX keeps
                // its previous value.
                if (mVpGuide.getVisibility() == View.VISIBLE && mIndexView.getSelectPosition() == 2) {
                    lastX = (int) event.getX();
                    L.d("lastX down = " + lastX);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                L.d("lastX move = " + lastX);
                // A leftward drag of more than 100 px from the recorded X on the last page counts
                // as swiping past the end. Example: a press at 600 and a move to 480 give 120,
                // which opens the main screen. Resetting lastX to 0 means a later move needs an X
                // below -100 to fire again.
                if (lastX - event.getX() > 100
                        && mVpGuide.getVisibility() == View.VISIBLE
                        && mIndexView.getSelectPosition() == 2) {
                    L.d("在此处添加界面跳转代码哦");
                    startMainActivity();
                    lastX = 0;
                }
                break;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 请求必要权限
     */
    private void getPermission() {
        // When every permission is already held, no dialog appears and the flow continues at once.
        if (EasyPermissions.hasPermissions(this, permissionList)) {
            getNotifyPermission();
            judgeShowViewPage();
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString(R.string.perm_dialog_describe), RC_GROUP, permissionList);
        }
    }

    /**
     * 权限允许，但是可能通知权限没有打开， 这样执行通知栏推送是没有用的，所以提示一下用户
     */
    private void getNotifyPermission() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            PermissionToastDialog.showPermissionToastDialog(this, ResUtils.getString(R.string.perm_dialog_title),
                    ResUtils.getString(R.string.perm_dialog_notify_describe));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        L.d("liao", " Granted " + requestCode);
        for (String perm : perms) {
            L.d("liao", " Granted perms " + perm);
        }
        // A partial grant stops here. The refused permissions reach onPermissionsDenied, which
        // continues the flow.
        if (EasyPermissions.hasPermissions(this, permissionList)) {
            getNotifyPermission();
            judgeShowViewPage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("liao", " Denied " + requestCode);
        for (String perm : perms) {
            Log.d("liao", " Denied perms " + perm);
        }
        // The flow continues even when permissions are refused. The dialog below only explains the
        // refusal.
        judgeShowViewPage();
        // Once a permission is permanently denied, the system dialog no longer appears, so this
        // explanation dialog is shown instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            L.i("" + requestCode);
            PermissionToastDialog.showPermissionToastDialog(this, ResUtils.getString(R.string.perm_dialog_title),
                    ResUtils.getString(R.string.perm_dialog_describe));
        }
    }

    private void startMainActivity() {
        // Clearing the flag here marks the first start as done on every exit from this screen,
        // including the timed path for returning users.
        SpUtils.setFirstStartApp(false);
        Intent intent = new Intent(SplashActivity.this, SpeedUpActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private class SplashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent, then added with explicit MATCH_PARENT sizes.
            // Inflating without a parent drops the root's own layout params.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_splash_pager, null);
            container.addView(root, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            ImageView top = root.findViewById(R.id.iv_splash_top);
            ImageView bottom = root.findViewById(R.id.iv_splash_bottom);
            TextView tv = root.findViewById(R.id.tv_splash_measure);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMainActivity();
                }
            });

            // Only the last page shows the button that opens the main screen. Pages 0 and 1 hide
            // it.
            switch (position) {
                case 0:
                    tv.setVisibility(View.GONE);
                    break;
                case 1:
                    tv.setVisibility(View.GONE);
                    break;
                case 2:
                    tv.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the root view that instantiateItem returns.
            return view == object;
        }
    }

    private void requestAdPageImage() {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_AD_IMAGE,
                RequestBodyUtils.getEmptyStr(), new RequestCallBack<StartUpPageResp>() {
                    @Override
                    public void onSuccess(StartUpPageResp startUpPageResp) {
                        super.onSuccess(startUpPageResp);
                        // Only RESULT_OK counts as success for this request.
                        if (startUpPageResp == null || startUpPageResp.getResult() != HttpConfig.RESULT_OK) {
                            return;
                        }
                        // A success with an empty URL is still saved. showAdImage then falls back
                        // to the launcher icon because its URL check fails.
                        if (TextUtils.isEmpty(startUpPageResp.getStartPageUrl())) {
                            SpUtils.setLastAdImage(startUpPageResp);
                            return;
                        }
                        StartUpPageResp lastImage = SpUtils.getLastAdImage();
                        if (lastImage != null) {
                            // Responses are compared by their toString text. An identical response
                            // triggers no new download.
                            if (!startUpPageResp.toString().equals(lastImage.toString())) {
                                downloadAdImage(startUpPageResp);
                            }
                        } else {
                            downloadAdImage(startUpPageResp);
                        }
                    }
                });
    }
}
