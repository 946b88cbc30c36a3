package com.zenvetra.app;

/**
 * 健身车（Sport_EB_Activite）开始运动时的倒计时画面，同 SplashScreen。
 */
public class SplashScreenEB extends SplashScreen {
}
