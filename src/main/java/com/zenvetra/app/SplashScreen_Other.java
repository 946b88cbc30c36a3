package com.zenvetra.app;

/**
 * 其他器材（Sport_OtherActivite）开始运动时的倒计时画面，同 SplashScreen；
 * 其 RESULT_OK 让 Sport_OtherActivite 开始计数。
 */
public class SplashScreen_Other extends SplashScreen {
}
