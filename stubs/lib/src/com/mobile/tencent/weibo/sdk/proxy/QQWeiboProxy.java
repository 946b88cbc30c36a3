// Stand-in for the Tencent Weibo SDK (not served by any registry; sign-in and sharing service):
// Sport_OtherActivite only declares a field of this type and never signs in or shares with it,
// so the stand-in has no members.
package com.mobile.tencent.weibo.sdk.proxy;

public class QQWeiboProxy {
}
