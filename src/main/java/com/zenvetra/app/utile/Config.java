/*
 * Central table of server endpoint strings for the app's network calls. Host and port come from
 * the system properties zenvetra.server.ip and zenvetra.server.port, each with a fixed default.
 * Almost every URL is built by appending a service path to Server_Url. All values are computed
 * once when the class is initialised, top to bottom in declaration order. Reassigning IP, DU or
 * Server_Url at run time therefore does not change the URLs already derived from them.
 */
package com.zenvetra.app.utile;

public class Config {

    /**
     * Read once at class load; the default applies only when the property is unset, so the
     * property must be set before anything touches Config.
     */
    public static String IP = System.getProperty("zenvetra.server.ip", "203.0.113.11");
    
	/**
	 * The port is kept as text because it is only concatenated into URLs, never parsed.
	 */
	public static String DU = System.getProperty("zenvetra.server.port", "80");
	/**
	 * Checks the raw property rather than IP. When zenvetra.server.ip is unset, this URL uses its
	 * own fixed host and port 80, which need not match the default in IP, and DU is ignored. When
	 * the property is set, it uses IP and DU like the other URLs.
	 */
	public static final String SERVER_BRM_URL=System.getProperty("zenvetra.server.ip") == null ? "http://203.0.113.10:80/brm" : "http://"+IP+":"+DU+"/brm";
	/**
	 * Final and built from SERVER_BRM_URL, so it follows whichever branch that field took at class
	 * load.
	 */
	public static final String getBrmAuth= SERVER_BRM_URL+"/AuthServletApi";
	/**
	 * A fixed host that does not depend on IP or DU, so overriding the server properties leaves it
	 * unchanged.
	 */
	public static final String about_url  = "http://203.0.113.10/abouthold/";
	public static String shopping_url     = "http://m.taobao.com/";
	/**
	 * Must stay after IP and DU because static fields are initialised top to bottom, and it
	 * captures their values at that moment.
	 */
	public static String URL_SHOPING      = "http://"+IP+":"+DU+"/shopping/";
	/**
	 * Base for nearly all service URLs below. It is not final, but the derived strings copy its
	 * value at class load, so later changes reach only code that reads Server_Url itself.
	 */
	public static String Server_Url       = "http://"+IP+":"+DU+"/bdcServer";
	/**
	 * Unlike the other entries, this field and testConnect are bare paths with no host, so the
	 * caller must put a base address in front of them.
	 */
	public static String Server_BDR_Url_CMD= "/BdrServer/CmdSendApi";
	public final static String testConnect = "/BdrServer/ConnectStateApi"; //BdrServer / ConnectStateApi
	/**
	 * Mutable like most entries up to this point: an assignment elsewhere changes the endpoint for
	 * every later reader, but not for values already copied.
	 */
	public static String loginUrl          = Server_Url + "/services/login/loginRequest";
	public static String logutUrl          = Server_Url + "/services/login/logoutRequest";
	public static String VerificationCodeUrl=Server_Url + "/services/register/registerGetVcodeRequest";
	public static String RegisterUrl       = Server_Url + "/services/register/registerSubmitInfoRequest";
	public static String Member_InfoUrl    = Server_Url + "/services/member/getMemberInfoRequest";
	public static String Member_InfoChangeUrl= Server_Url + "/services/member/modifyMemberInfoRequest";
	public static String qxDesc_url        = Server_Url + "/services/common/getEqipRequest";
	public static String rechargeMemberUrl = Server_Url + "/services/memberAccount/rechargeMember";
	public static String phoneChangeUrl    = Server_Url + "/services/member/modifyMemberPhoneRequest";
	public static String pwdChangeUrl      = Server_Url + "/services/member/modifyMemberPwdRequest";
	public static String getMemberPwdRequestUrl    = Server_Url + "/services/member/getMemberPwdRequest";
	public static String getMarketInfoByTimeUrl    = Server_Url + "/services/market/getMarketInfoByTime";
	public static String uploadMemberAvatarUrl     = Server_Url + "/services/member/uploadMemberAvatar";
	

	/**
	 * Holds the same URL as loadPrescriptionList further down.
	 */
	public static String getPrescriptionOverviewRequest=Server_Url+"/services/prescription/getPrescriptionOverviewRequest";
	public static String getPrescriptionRequest_url=Server_Url+"/services/prescription/getPrescriptionContentsRequest";
	/**
	 * Same path as uploadMemberAvatarUrl above, so both names resolve to one endpoint.
	 */
	public static String uploadMemberAvatar_url= Server_Url+"/services/member/uploadMemberAvatar";
	public static String getMemberAccountArray_url=Server_Url+"/services/memberAccount/getMemberAccountArray";
	//getMemberAccountArray
	public static String getPrescriptionHistory_url=Server_Url+"/services/history/getPrescriptionHistory"; 
	public static String getPrescriptionResultHistory_url=Server_Url+"/services/history/getPrescriptionResultHistory"; 
	public static String getMemberFitnessCount_url=Server_Url+"/services/memberCount/getMemberFitnessCount";
	public static String getMemberDancheCount_url=Server_Url+"/services/memberCount/getMemberDancheCount";
	public static String getMemberTuoyuanjiCount_url=Server_Url+"/services/memberCount/getMemberTuoyuanjiCount";
	public static String getMemberLxxlqCount_url=Server_Url+"/services/memberCount/getMemberLxxlqCount";
	public static String getStrengthTrainingResult_url=Server_Url+"/services/memberCount/getStrengthTrainingResult";
	
	public static String insertPrescriptionResult_url=Server_Url+"/services/prescription/insertPrescriptionResult";
	public static String getNoCommentPrescription_url = Server_Url+"/services/comment/getNoCommentPrescription";
	public static String memberToPrescriptionCommen_url=Server_Url+"/services/comment/memberToPrescriptionCommen";
	public static String insertAdviceInfo_url = Server_Url+"/services/member/insertAdviceInfo";
	
	
	
	
	

	//getNoCommentPrescription  memberToPrescriptionCommen
	
	public static String getServicePersonInfo_url = Server_Url+"/services/common/getServicePersonInfo";
	//BandPersonaltrainer_url
	public static String BandPersonaltrainer_url = Server_Url+"/services/common/getServicePersonInfoByPersonaltrainerId";
	//bangServicePersonInfo_url
	public static String bangServicePersonInfo_url = Server_Url+"/services/common/memberBandPersonaltrainer";
	//getExpertInfo_url
	public static String getExpertInfo_url = Server_Url+"/services/common/getExpertInfo";
	//getServicePersonList_url
	public static String getServicePersonList_url = Server_Url+"/services/common/getServicePersonList";
	//getFrontDeskInfo_url
	public static String getFrontDeskInfo_url = Server_Url+"/services/common/getFrontDeskInfo";
	
	
	public static String post_ImRestServer_visitor_track_url=Server_Url+"/services/im/visitor_track";
	
	public static String registerThirdPartyAccount_url = Server_Url+"/services/common/registerThirdPartyAccount";
	
	//getThirdPartyAccount_url
	public static String getThirdPartyAccount_url = Server_Url+"/services/common/getThirdPartyAccount";
	public static String getFitnessArmory_url = Server_Url+"/services/fitnessHall/getFitnessArmory";
	//getFitnessHalls_url  getMemberFitnessInfo_url
	
	public static String getFitnessHalls_url = Server_Url+"/services/fitnessHall/getFitnessHalls";
	//getMemberFitnessInfo_url
	public static String getMemberFitnessInfo_url = Server_Url+"/services/fitnessHall/getMemberFitnessInfo";
	//getFitnessClasses_url
	public static String getFitnessClasses_url = Server_Url+"/services/fitnessHall/getFitnessClasses";
	//signUpClass
	public static String signUp_url = Server_Url+"/services/fitnessHall/signUpClass";
	//getFitnessClassDetail_url
	public static String getFitnessClassDetail_url = Server_Url+"/services/common/getFitnessClassDetail";
	//getServicePersonByType
    public static String load_SJ_List=Server_Url+"/services/common/getServicePersonByType";
    //getPrescriptionOverview
    public static String loadPrescriptionList=Server_Url+"/services/prescription/getPrescriptionOverviewRequest";
    //getClassSignUpPersion   getLatestVersion
    public static String getClassSignUpPersion=Server_Url+"/services/fitnessHall/getClassSignUpPersion";
    
    //getLatestVersion
    public static String checkVersion = Server_Url+"/services/common/getLatestVersion";
	public static String updateFitnessClassViews = Server_Url+"/services/fitnessHall/updateFitnessClassViews";
    /**
     * From here to the end every endpoint is final, so these cannot be redirected at run time,
     * unlike most of the earlier ones.
     */
    public static final String zhuce= Server_Url+"/services/member/scanBandBarcode";
	public static final String getprescription=Server_Url+"/services/prescription/getPrescriptionContentsOfWeek";
    ///services/member/getHeightHis  getWeightHis     getWaistHis
	public static final String getHeightHistory=Server_Url+"/services/member/getHeightHis";
	public static final String getWeightHistory=Server_Url+"/services/member/getWeightHis";
	public static final String getWaistlineHistory=Server_Url+"/services/member/getWaistHis";
	public static final String getMemberIndexData=Server_Url+"/services/member/getPhysicalIndicators";
		
	public static final String getUpdateSportequips = Server_Url+"/services/member/memberUpdateSportequips";
	public static final String submitServiceSatisfaction=Server_Url+"/services/member/submitServiceSatisfaction";
	public static final String updateExerciseFeelings=Server_Url+"/services/member/updateExerciseFeelings";
	public static final String updateBodyIndicators=Server_Url+"/services/member/updateBodyIndicators";
	//buyEquipment  equipOrder
	public static final String buyEquipment=Server_Url+"/services/other/equipOrder";
	//equipAppraise
	public static final String submitEvaluate=Server_Url+"/services/euip/equipAppraise";
	
	public static final String changgeserverperson=Server_Url+"/services/member/insertMemberTrainerChg";
	//updateMemberManifesto
	public static final String updateMemberManifesto=Server_Url+"/services/member/updateMemberManifesto";
	//getEquipAppraiseList
	public static final String EvaluateListURL=Server_Url+"/services/euip/getEquipAppraiseList";
	//equipRepair_sub
	public static final String ReportRepairURL=Server_Url+"/services/euip/equipRepair_sub";
}
