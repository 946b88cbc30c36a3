/*
 * Holds public view references for one card record row: card number, type, club, dates, remaining
 * and used counts and payment, plus layouts that group the count and date rows. It has no
 * behaviour, so whatever code uses it sets and reads the fields directly.
 */
package com.zenvetra.app.memeber_AccountArrayInfo;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {

    /**
     * 卡编号
     */
    public TextView barcodeId;

    /**
     * 卡类型
     */
    public TextView functionName;

    /**
     * 所属俱乐部
     */
    public TextView deptName;

    /**
     * 办卡日期
     */
    public TextView rechargeTime;

    /**
     * 到期日期
     */
    public TextView expireTime;

    public TextView cz_expireTime;

    /**
     * 剩余次数
     */
    public TextView leftTimes;
    /**
     * 最后消费日期
     */
    public TextView lastTime;
    /**
     * 缴费金额
     */
    public TextView rechargeMoney;
    /**
     * 消费次数
     */
    public TextView useTimes;
    public LinearLayout layout_times;
    public TextView memberId;
    public TextView tv_card_type;
    public LinearLayout layout_date1;
    public LinearLayout layout_date2;
}
