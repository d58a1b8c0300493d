/*
 * Builds HTTP address strings for a remote service from a host:port and a path. getUrl and
 * getImageHeadUrl pick the host from proUrl at the index urlIndex, which comes from config. The
 * system property lannofen.host overrides that host when it is set. getUrl then adds an action
 * name taken from portocal by id, plus ".action". getImagePostUrl has its own fixed default host,
 * and getPostUrl builds a page address from a note id.
 */
package com.lannofen;

/**
 * Implementing config is what makes urlIndex visible here without a qualifier.
 */
public final class ProtocalData implements config {
	// url对应的下标
	public static final String[] proUrl = { "203.0.113.10:28081",
			"203.0.113.12:8081", "192.168.1.131:8081",
			"192.168.1.141:8088", "192.168.1.142:8080" };

	/**
	 * The position in this array is the id passed to getUrl, so inserting or reordering entries
	 * changes which action every existing id calls. For example, 0 is terminalService_login and 2
	 * is terminalService_userImageUpload.
	 */
	private static final String[] portocal = { "terminalService_login",
			"terminalService_getLoginInfo", "terminalService_userImageUpload",
			"terminalService_setUserNickName",
			"terminalService_modifyPassword",
			"terminalService_modifyUserSettings",
			"terminalService_userRegister",
			"terminalService_setQualityGuaranteeInfo",
			"terminalService_getCarBrand", "terminalService_getBrandType",
			"terminalService_getTypeDetails",
			"terminalService_modifyCarAppraisementInfo",
			"terminalService_modifyCarInsuranceInfo",
			"terminalService_getCarInsuranceCompany",
			"terminalService_getReservationDetails",
			"terminalService_getAreaInfo", "terminalService_getShopkeeper",
			"terminalService_addReservation",
			"terminalService_getHistoryReservation",
			"carInspectionService_getCarInspectionInfo",
			"carInspectionService_getRouteInfo",
			"carInspectionService_getRoutePositions",
			"carInspectionService_getHistoryAppraisal",
			"carInspectionService_getMonthAppraisal",
			"carInspectionService_addCarAppr",
			"carInspectionService_getAppraisedCarList",
			"carInspectionService_getOilConsumBill",
			"carInspectionService_updateCarInspectionResult",
			"terminalService_carMonitor", "sendDevCmd_sendCarProtect",
			"strategyService_getPostInfos", "strategyService_getReplyInfos",
			"strategyService_addPostInfo", "strategyService_addReplyInfo",
			"strategyService_addAttentionOrActivity",
			"sendDevCmd_sendSecurityCode", "strategyService_addBrowseCount",
			"carInspectionService_getViolationInfo",
			"sendDevCmd_shareModuleInfo", "terminalService_addIdeaResult",
			"terminalService_getMsgSends",
			"terminalService_modifyAnnualIinspection",
			"sendDevCmd_sendSecurityCode2",
			"carInspectionService_getViolationInfo2",
			"sendDevCmd_updateMobileVersion",
			"strategyServiceSecond_drivingSelection",
			"strategyServiceSecond_foursActivity",
			"strategyServiceSecond_youAskMeAnswer",
			"strategyServiceSecond_addAttentionOrActivity2",
			"strategyServiceSecond_addReplyInfo2",
			"mineServiceSecond_myDrivingSelection",
			"mineServiceSecond_myFoursActivity",
			"mineServiceSecond_myYouAskMeAnswer",
			"mineServiceSecond_getUserBindDeviceInfos",
			"mineServiceSecond_modifyDeviceNickName",
			"mineServiceSecond_addDevices",
			"mineServiceSecond_switchDefaultDevice",
			"carInspectionSecond_getCarInspectionInfo",
			"carInspectionSecond_getDayAppraisalDetail",
			"carInspectionSecond_getHistoryAppraisal2",
			"carInspectionSecond_getTimePeriodPositions",
			"goodsShelfServiceSecond_getGoodClassify",
			"goodsShelfServiceSecond_getGoodDetail",
			"goodsShelfServiceSecond_addGoodBrowseCount" };

	// The system property lannofen.host (host:port), when set, replaces the fixed host:port.
	public static String getUrl(int id) {

		return "http://" + System.getProperty("lannofen.host", proUrl[urlIndex]) + "/" + portocal[id] + ".action";

	}

	public static String getImageHeadUrl() {

		// The result ends with a slash, so a relative path can be appended directly.
		return "http://" + System.getProperty("lannofen.host", proUrl[urlIndex]) + "/";

	}

	// 技术文章链接
	public static String getPostUrl(String noteID) {

		// noteID is concatenated unencoded, and a null argument produces the text "null".
		return "http://www.cms-portal.example/web/cms/contentInfo.action?key="
				+ noteID;

	}

	/**
	 * 返回上传图片接口
	 */
	public static String getImagePostUrl() {

		// The default host here does not come from proUrl, so urlIndex has no effect and only
		// lannofen.host changes it.
		return "http://" + System.getProperty("lannofen.host", "203.0.113.10:8080")
				+ "/sunrise4s/UploadFolder/";

	}
}
