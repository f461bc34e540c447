/*
 * A bottom-anchored dialog that shows a grid of share targets and shares a Play Store link to this
 * app through the one chosen. initData builds one row per target from three parallel arrays read
 * by the same index; SMS and email are always offered, and the other targets only when their app
 * is installed. initView binds those rows to the grid. A tap closes the dialog, builds a ShareBean
 * from the tapped row's media type and localised texts, and passes it to ShareManager.
 * ShareManager's callbacks report start, success and failure as analytics events through
 * sendUmengEvent.
 */
package com.fenberix.speed.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.commonlib.utils.L;
import com.android.commonlib.utils.ResUtils;
import com.android.commonlib.utils.ToastUtils;
import com.android.umenglibrary.ShareBean;
import com.android.umenglibrary.ShareManager;
import com.android.umenglibrary.ShareTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenberix.speed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialogBottom extends Dialog {

    /**
     * Icon for each target, in the same order as name and shareMedias. initData pairs the three
     * arrays by index, so reordering one means reordering all of them.
     */
    int[] icon = {
            R.drawable.share_facebook,
            R.drawable.share_fbmessage,
            R.drawable.share_twitter,
            R.drawable.share_line,
            R.drawable.share_whatsapp,
            R.drawable.share_google,
            R.drawable.share_sms,
            R.drawable.share_gmail
    };
    /**
     * Label for each target, read with the same index as icon.
     */
    String[] name = {
            ResUtils.getString(R.string.name_facebook),
            ResUtils.getString(R.string.name_fbmessage),
            ResUtils.getString(R.string.name_twitter),
            ResUtils.getString(R.string.name_line),
            ResUtils.getString(R.string.name_whatsapp),
            ResUtils.getString(R.string.name_google),
            ResUtils.getString(R.string.short_message),
            ResUtils.getString(R.string.email)
    };

    private SimpleAdapter mAdapter;
    /**
     * Keys of each row map. The adapter binds KEY_IMAGE and KEY_TEXT to the item layout; KEY_TYPE
     * is only read back on click.
     */
    private static final String KEY_IMAGE = "image"; // 图像
    private static final String KEY_TEXT = "text"; // 标题
    private static final String KEY_TYPE = "type"; // 分享APP类型
    /**
     * The rows actually shown, one map per offered target. Grid positions index into this list.
     */
    private List<Map<String, Object>> mDataList;
    private GridView mGridView;
    /**
     * Candidate targets in display order. Rows are built only for the targets offered on this
     * device, so grid positions can differ from these indices.
     */
    private SHARE_MEDIA[] shareMedias = {
            SHARE_MEDIA.FACEBOOK,
            SHARE_MEDIA.FACEBOOK_MESSAGER,
            SHARE_MEDIA.TWITTER,
            SHARE_MEDIA.LINE,
            SHARE_MEDIA.WHATSAPP,
            SHARE_MEDIA.GOOGLEPLUS,
            SHARE_MEDIA.SMS,
            SHARE_MEDIA.EMAIL
    };

    /**
     * The activity is kept for install checks, analytics and the share call. Touching outside the
     * dialog cancels it.
     */
    public ShareDialogBottom(Activity context, ShareBean model) {
        super(context, R.style.Dialog_Bottom);
        setCanceledOnTouchOutside(true);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_bottom); // 设置一个自定义的view
        // 滑屏底部
        if (getWindow() != null) {
            // Anchors the window at the bottom of the screen. When getWindow() returns null,
            // window setup is skipped.
            getWindow().setGravity(Gravity.BOTTOM);
            // The dialog spans the full width but is only as tall as its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // initView needs the content view set above, because it finds the grid and the cancel
        // button in it.
        initView();

    }

    private Activity mActivity;

    private void initView() {
        mGridView = findViewById(R.id.gv_share_list);

        // The cancel text only closes the dialog; nothing is shared or logged.
        findViewById(R.id.tv_share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // mDataList must be filled before the adapter is built from it.
        initData();

        // 创建SimpleAdapter
        String[] from = {KEY_IMAGE, KEY_TEXT};
        // from and to pair up by position: the image resource goes into R.id.img and the label
        // into R.id.text.
        int[] to = {R.id.img, R.id.text};
        mAdapter = new SimpleAdapter(getContext(), mDataList, R.layout.item_share_dialog, from, to);
        mGridView.setAdapter(mAdapter);

        // 添加消息处理
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                L.d("click " + position + " : " + id);
                // The dialog is dismissed before sharing starts, so it closes whatever the
                // outcome.
                dismiss();
                // position is an index in mDataList, which holds only the offered targets, so the
                // media type is read from the row map and never from shareMedias by index.
                Map objectMap = mDataList.get(position);

                ShareBean bean = null;

                try {
                    bean = new ShareBean();
                    // The cast relies on KEY_TYPE holding a SHARE_MEDIA, as initData stores it.
                    bean.setShareMedia((SHARE_MEDIA) objectMap.get(KEY_TYPE));
                    bean.setTitle(ResUtils.getString(R.string.share_title));
                    bean.setContent(ResUtils.getString(R.string.share_message));
                    // The shared link is the Play Store page built from this app's package name.
                    bean.setUrl("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName());

                } catch (Exception e) {
                    // bean 为空时由 finally 提示并返回
                } finally {
                    if (bean == null) {
                        ToastUtils.showToast(ResUtils.getString(R.string.share_exception));
                        return;
                    }
                }


                // Callbacks map to sendUmengEvent states: start gives 0, result gives 2, error
                // gives 1. A cancel records nothing.
                ShareManager.shareUrl(mActivity, bean, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        sendUmengEvent(share_media, 0);
                        L.d("share " + share_media);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        sendUmengEvent(share_media, 2);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        sendUmengEvent(share_media, 1);
                        ToastUtils.showToast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });


            }
        });

    }

    /**
     * SMS and email rows are added unconditionally; the others only when ShareTools reports the
     * matching app as installed. The index check drops any target beyond the icon or name arrays.
     * For example, with only Twitter and Line installed, the list is Twitter, Line, SMS, email, in
     * shareMedias order.
     */
    private void initData() {
        // 创建一个List集合，List集合的元素是Map
        mDataList = new ArrayList<>();
        for (int i = 0; i < shareMedias.length; i++) {
            L.d(":" + shareMedias[i]);
            if (shareMedias[i] == SHARE_MEDIA.SMS || shareMedias[i] == SHARE_MEDIA.EMAIL) {
                // 是短信 或者邮箱，直接添加
                if (i < icon.length && i < name.length) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(KEY_IMAGE, icon[i]); // 添加图像资源的ID
                    map.put(KEY_TEXT, name[i]); // 按序号来做标题
                    map.put(KEY_TYPE, shareMedias[i]);
                    mDataList.add(map);
                }
            } else {
                if (ShareTools.isInstallApp(mActivity, shareMedias[i])) {
                    if (i < icon.length && i < name.length) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(KEY_IMAGE, icon[i]); // 添加图像资源的ID
                        map.put(KEY_TEXT, name[i]); // 按序号来做标题
                        map.put(KEY_TYPE, shareMedias[i]);
                        mDataList.add(map);
                    }
                }
            }
        }
    }

    /**
     * state is 0 when sharing starts, 1 on error and 2 on success; any other value sends no event.
     * Each platform with its own branch gets distinct event IDs. Media without a branch, such as
     * FACEBOOK_MESSAGER and GOOGLEPLUS, fall through to the shared "other" events.
     */
    private void sendUmengEvent(SHARE_MEDIA share_media, int state) {
        if (SHARE_MEDIA.SMS == share_media) {
            // 短信
            switch (state) {
                // The cases run in the order 0, 2, 1, but each one breaks, so the order has no
                // effect.
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_sms_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_sms_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_sms_fail");
                    break;
            }
        } else if (SHARE_MEDIA.EMAIL == share_media) {
            // 邮箱
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_email_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_email_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_email_fail");
                    break;
            }
        } else if (SHARE_MEDIA.FACEBOOK == share_media) {
            // facebook
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_facebook_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_facebook_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_facebook_fail");
                    break;
            }
        } else if (SHARE_MEDIA.TWITTER == share_media) {
            // twitter
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_twitter_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_twitter_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_twitter_fail");
                    break;
            }
        } else if (SHARE_MEDIA.WHATSAPP == share_media) {
            // whatsapp
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_whatsapp_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_whatsapp_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_whatsapp_fail");
                    break;
            }
        } else if (SHARE_MEDIA.LINE == share_media) {
            // line
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_line_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_line_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_line_fail");
                    break;
            }
        } else {
            // other
            switch (state) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "share_other_click");
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "share_other_success");
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "share_other_fail");
                    break;
            }
        }
    }

}
