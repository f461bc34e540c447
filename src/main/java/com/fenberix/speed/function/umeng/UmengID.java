/*
 * Holds 28 string constants that name user actions. Seven cover clicks on two tabs, one icon and
 * four buttons. The other 21 give a click, a fail and a success key for each of seven share
 * targets.
 */
package com.fenberix.speed.function.umeng;

/**
 * Values are lowercase with underscores and differ from the constant names in places. Button keys
 * start with "but_" rather than "btn", and KEY_CLICK_BTN_START_SPEED maps to "but_startspeed" with
 * no inner underscore. Share keys all follow share_<target>_<click|fail|success>, with target
 * words such as sms or email, and "other" for the remaining case. All 28 values are distinct, so
 * any two events can be told apart by string alone. The class has no methods or instance state and
 * is used only through its static fields.
 */
public class UmengID {
    /**
     * 分享tab
     */
    public static final String KEY_CLICK_TAB_SHARE = "tab_share";
    /**
     * 给我们评论tab
     */
    public static final String KEY_CLICK_TAB_EVALUATE = "tab_evaluate";
    /**
     * 点击主页面的我图标
     */
    public static final String KEY_CLICK_ICON_MINE = "icon_mine";
    /**
     * 点击测试网络图标
     */
    public static final String KEY_CLICK_BTN_TESTSPEED = "but_testspeed";
    /**
     * 点击开始加速按钮
     */
    public static final String KEY_CLICK_BTN_START_SPEED = "but_startspeed";
    /**
     * 点击停止加速按钮
     */
    public static final String KEY_CLICK_BTN_STOPSPEED = "but_stopspeed";
    /**
     * 点击当前网速的按钮
     */
    public static final String KEY_CLICK_BTN_NOWSPEED = "but_nowspeed";
    /**
     * 点击WhatsApp分享
     */
    public static final String KEY_SHARE_WHATSAPP_CLICK = "share_whatsapp_click";
    /**
     * WhatsApp分享失败
     */
    public static final String KEY_SHARE_WHATSAPP_FAIL = "share_whatsapp_fail";
    /**
     * WhatsApp分享成功
     */
    public static final String KEY_SHARE_WHATSAPP_SUCCESS = "share_whatsapp_success";
    /**
     * 点击Line分享
     */
    public static final String KEY_SHARE_LINE_CLICK = "share_line_click";
    /**
     * Line分享失败
     */
    public static final String KEY_SHARE_LINE_FAIL = "share_line_fail";
    /**
     * Line分享成功
     */
    public static final String KEY_SHARE_LINE_SUCCESS = "share_line_success";
    /**
     * 点击sms分享
     */
    public static final String KEY_SHARE_SMS_CLICK = "share_sms_click";
    /**
     * sms分享失败
     */
    public static final String KEY_SHARE_SMS_FAIL = "share_sms_fail";
    /**
     * sms分享成功
     */
    public static final String KEY_SHARE_SMS_SUCCESS = "share_sms_success";
    /**
     * 点击email分享
     */
    public static final String KEY_SHARE_EMAIL_CLICK = "share_email_click";
    /**
     * email分享失败
     */
    public static final String KEY_SHARE_EMAIL_FAIL = "share_email_fail";
    /**
     * email分享成功
     */
    public static final String KEY_SHARE_EMAIL_SUCCESS = "share_email_success";
    /**
     * 点击facebook分享
     */
    public static final String KEY_SHARE_FACEBOOK_CLICK = "share_facebook_click";
    /**
     * facebook分享失败
     */
    public static final String KEY_SHARE_FACEBOOK_FAIL = "share_facebook_fail";
    /**
     * facebook分享成功
     */
    public static final String KEY_SHARE_FACEBOOK_SUCCESS = "share_facebook_success";
    /**
     * 点击twitter分享
     */
    public static final String KEY_SHARE_TWITTER_CLICK = "share_twitter_click";
    /**
     * twitter分享失败
     */
    public static final String KEY_SHARE_TWITTER_FAIL = "share_twitter_fail";
    /**
     * twitter分享成功
     */
    public static final String KEY_SHARE_TWITTER_SUCCESS = "share_twitter_success";
    /**
     * 点击Other分享
     */
    public static final String KEY_SHARE_OTHER_CLICK = "share_other_click";
    /**
     * Other分享失败
     */
    public static final String KEY_SHARE_OTHER_FAIL = "share_other_fail";
    /**
     * Other分享成功
     */
    public static final String KEY_SHARE_OTHER_SUCCESS = "share_other_success";

}
