// Stand-in for Umeng's share SDK (not served by any registry): the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK, FACEBOOK_MESSAGER, TWITTER, LINE, WHATSAPP, GOOGLEPLUS, SMS, EMAIL
}
