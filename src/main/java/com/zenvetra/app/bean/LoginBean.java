/*
 * Carries one session's login data: the credentials sent, the server's reply (error text, state
 * code, uid), update details, image-server and IM connection settings, running totals and flags.
 * LocalJson writes the error text and state code from a response's errorDesc and errorCode.
 */
package com.zenvetra.app.bean;

public class LoginBean {
	
	/**
	 * Credentials are held as strings with accessors and no processing.
	 */
	private String phone;
	private String pwd;
	private String Error;
	/**
	 * Keeps -1 until setState is called, e.g. by LocalJson from errorCode.
	 */
	private int State=-1;
	private String uid;
	/**
	 * An int with no initializer, so it reads 0 until set; IM_port below behaves the same.
	 */
	private int changeFlag;
	
	
	/**
	 * These four strings start null and are only stored and returned.
	 */
	private String Apkurl;
	private String Version;
	private String Iemi;
	private String PhoneType;
	
	/**
	 * Image-server settings sit alongside the IM settings below, all strings except the int
	 * IM_port.
	 */
	private String ftp_ip;//图片服务器
	private String ftp_account;//图片服务器账号
	private String ftp_pwd;//图片服务器密码
	
	private String IM_serverName;//IM服务器
	private int IM_port;//IM服务端口
	private String IM_Ip;//IM登陆ip
	
	private String restflag;
	
	/**
	 * Running totals are kept as strings, unlike the numeric personal totals in FitnessArmoryBean.
	 */
	private String totalEnerny;// 总卡路里
	private String totalDistance;// 总公里
	private String totalTime;// 总时间
	
	private String serviceuserType;// 用户类型
	private String sfxx;//消息通知询问标志
	
	private String rechargeUrl;//充值地址
	
	
	
	public String getRechargeUrl() {
		return rechargeUrl;
	}
	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}
	public String getSfxx() {
		return sfxx;
	}
	public void setSfxx(String sfxx) {
		this.sfxx = sfxx;
	}
	public String getRestflag() {
		return restflag;
	}
	public void setRestflag(String restflag) {
		this.restflag = restflag;
	}
	
	public String getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	
	public String getTotalEnerny() {
		return totalEnerny;
	}
	public void setTotalEnerny(String totalEnerny) {
		this.totalEnerny = totalEnerny;
	}
	
	public String getServiceuserType() {
		return serviceuserType;
	}
	public void setServiceuserType(String serviceuserType) {
		this.serviceuserType = serviceuserType;
	}
	
	public String getIM_serverName() {
		return IM_serverName;
	}
	public void setIM_serverName(String iMServerName) {
		// The parameter's name differs from the field's, so the assignment needs no this
		// qualifier; the other renamed setters rely on the same.
		IM_serverName = iMServerName;
	}
	public int getIM_port() {
		return IM_port;
	}
	public void setIM_port(int iMPort) {
		IM_port = iMPort;
	}
	public String getIM_Ip() {
		return IM_Ip;
	}
	public void setIM_Ip(String iMIp) {
		IM_Ip = iMIp;
	}
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getApkurl() {
		return Apkurl;
	}

	public void setApkurl(String apkurl) {
		Apkurl = apkurl;
	}

	public String getIemi() {
		return Iemi;
	}
	public void setIemi(String iemi) {
		Iemi = iemi;
	}
	public String getPhoneType() {
		return PhoneType;
	}
	public void setPhoneType(String phoneType) {
		PhoneType = phoneType;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public String getError() {
		return Error;
	}
	public void setError(String error) {
		Error = error;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getChangeFlag() {
		return changeFlag;
	}
	public void setChangeFlag(int changeFlag) {
		this.changeFlag = changeFlag;
	}
	public String getFtp_ip() {
		return ftp_ip;
	}
	public void setFtp_ip(String ftpIp) {
		ftp_ip = ftpIp;
	}
	public String getFtp_account() {
		return ftp_account;
	}
	public void setFtp_account(String ftpAccount) {
		ftp_account = ftpAccount;
	}
	public String getFtp_pwd() {
		return ftp_pwd;
	}
	public void setFtp_pwd(String ftpPwd) {
		ftp_pwd = ftpPwd;
	}
	
}
