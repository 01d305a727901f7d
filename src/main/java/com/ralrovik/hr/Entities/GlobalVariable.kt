/*
 * Builds the addresses of the remote services the app calls, and also holds a shared proxy setting
 * and a small status/message result type. WebServiceUrls fills every address in its init block
 * from an environment code. It first picks three base hosts, then appends service paths to them,
 * and later strings are built from earlier ones, so the order of assignments matters. Each
 * WebServiceUrls instance keeps its own strings, which are fixed once construction ends.
 * ResponseWebService pairs a numeric status with a message.
 */
package com.ralrovik.hr.Entities

/**
 * GlobalVariable holds no state of its own. Its nested classes are not inner, so WebServiceUrls
 * and ResponseWebService are created without any GlobalVariable instance.
 */
class GlobalVariable {
    /**
     * There is one proxy value per process, shared by all callers. It is a val with a null
     * initializer, so it stays null and cannot be reassigned at runtime.
     */
    companion object{
        /**
         * The proxy handed to FuelManager; null connects directly.
         */
        public val proxy: java.net.Proxy? = null
    }
    /**
     * Every construction reruns init and rebuilds all the strings. Properties are initialized in
     * declaration order, so the "" defaults are assigned first and then overwritten by init.
     */
    class WebServiceUrls{
        var WebServiceBaseUrl: String = ""
        var WebServiceUrl: String = ""
        var WebServiceUrlAuth: String = ""
        var WebServiceGetCurrentServerDateTime: String = ""
        var WebServiceGetUserPin: String = ""
        /**
         * The environment code picks the host set: -1, 0, 1 or anything else. Its initializer runs
         * before init because it is declared above it, so init always sees 0. Assigning
         * environment after construction leaves every derived address unchanged.
         */
        var environment: Int = 0
        var WebServiceUrlGetFileEpayslip: String = ""
        var WebServiceUrlAddLogActivities: String = ""
        var WebServiceUrlGetEpayslip: String = ""
        var WebServiceUrlGetAllPesan: String = ""
        var WebServiceUrlGetPesan: String = ""
        var WebServiceUrlDeletePesan: String = ""
        var WebServiceUrlBookmarkPesan: String = ""
        var WebServiceUrlReadPesan: String = ""
        var WebServiceUrlGetAllDataFromReader: String = ""
        /**
         * These val properties have no initializer, so Kotlin requires init to assign each one
         * exactly once on every path. A new val that init does not assign will not compile.
         */
        val WebserviceUrlGetCaptcha: String
        val WebServiceUrlCheckUser: String
        val WebServiceUrlChangePassword: String
        val WebServiceUrlUserValidation: String
        val WebServiceUrlUserExternal: String
        val WebServiceUrlForgotPassword: String
        val WebServiceUrlUnlockUser: String
        val WebServiceUrlGetListPPH21: String
        val WebServiceUrlGetPemotongPPH21: String
        val WebServiceUrlGetAllTicket: String
        val WebServiceUrlGetDetailTicket: String
        val WebServiceUrlGetAllTicketSite: String
        val WebServiceUrlGetAllTicketService: String
        var WebServiceUrlUpdateStatusSuket: String = ""
        val WebServiceUrlGetIsResolvedTicketExists: String
        val WebServiceUrlSubmitNewTicket: String
        val WebServiceUrlGetInitialDetails: String
        val WebServiceUrlGetTicketAssets: String
        val WebServiceUrlGetAllTicketCaseType: String
        val WebServiceUrlGetTicketReview: String
        val WebServiceUrlSubmitTicketReview: String
        val WebServiceUrlGetTicketPerangkat: String
        val WebServiceUrlGetTicketHostname: String
        var WebServiceUrlGetServerTime: String = ""
        var WebServiceUrlGetHolidayByDate: String = ""
        var WebServiceUrlGetWorkflowType: String = ""
        val WebServiceUrlGetListApproval: String
        var WebServiceUrlPostResponseApproval: String = ""
        val WebServiceUrlGetAllInvitation: String
        val WebServiceUrlGetInvitation: String
        val WebServiceUrlInvitationAccept: String
        val WebServiceUrlInvitationDecline: String
        var WebServiceUrlGetUserInfo: String = ""
        var WebServiceUrlGetEmployeeInfo: String = ""
        var WebServiceUrlGetProfilePicture: String = ""
        var WebServiceUrlSetProfilePicture: String = ""
        var WebServiceUrlAddUserToken: String = ""
        var WebServiceUrlGetAccessToken: String = ""
        var WebServiceUrlGetInfoAbsensi: String = ""
        var WebServiceUrlGetInfoPenting: String = ""
        var WebServiceUrlGetSisaCuti: String = ""
        var WebServiceUrlGetPersetujuan: String = ""
        var WebServiceUrlGetPengobatan: String = ""
        var WebServiceUrlGetKehadiran: String = ""
        var WebServiceUrlGetFilePKB: String = ""
        var WebServiceUrlGetFileCalendar: String = ""
        var WebServiceUrlGetAllNews: String = ""
        var WebServiceUrlGetAllNewsImage: String = ""
        var WebServiceUrlGetImageInfoPenting: String = ""
        var WebServiceUrlGetPegawaiMCUResult: String = ""
        var WebServiceUrlGetNewNotification: String = ""
        var WebServiceUrlGetNewSingleNotification: String = ""
        var WebServiceUrlSetReadNotification: String = ""
        var WebServiceGetLatestUnreadNotification: String = ""
        var WebServiceUrlGetAllVoucher: String = ""
        var WebServiceUrlGetImageVoucher: String = ""
        var WebServiceUrlUpdateVoucher: String = ""
        var WebServiceUrlRegisterGCM: String = ""
        var webServiceUrlInnovation: String = ""
        val webServiceUrlGetInnovation: String
        var UrlHelp: String = ""
        var UrlForgotPassword: String = ""
        var UrlPortal: String = ""
        var UrlFileHandler: String = ""
        var UrlWebView: String = ""
        var UrlWebViewReDesign: String = ""
        var UrlWebViewReDesign2: String = ""
        var UrlWebViewReDesign3: String = ""
        var UrlWebViewHandler: String = ""
        var WebServicePortal: String = ""
        val FasilitasiWebServiceUrl: String
        val AttendanceWebServiceUrl: String
        val SHCWebServiceUrl: String
        val PusatBantuanWebServiceUrl: String
        val SRNWebServiceUrl: String
        var PortalURL: String = ""
        var UrlApi: String = ""

        init {
            // Base hosts depend on the selected environment
            when (environment) {
                -1 -> {
                    WebServiceBaseUrl = "https://test.hrportal.example/b2eqa/"
                    PortalURL = "https://test.hrportal.example/b2eqa/"
                    WebServicePortal = "https://test.hrportal.example/b2eqa/"
                }
                0 -> {
                    WebServiceBaseUrl = "https://portal.hrportal.example/b2eqa/"
                    PortalURL = "https://portal.hrportal.example/b2e/"
                    WebServicePortal = "https://portal.hrportal.example/b2eqa"
                }
                1 -> {
                    WebServiceBaseUrl = "https://qa.hrportal.example/oneheart/"
                    PortalURL = "https://qa.hrportal.example/"
                    WebServicePortal = "https://qa.hrportal.example/oneheart"
                }
                else -> {
                    WebServiceBaseUrl = "https://dev.hrportal.example/oneheart/"
                    PortalURL = "https://portaldev.hrportal.example/B2E/"
                    WebServicePortal = "https://dev.hrportal.example/oneheart"
                }
            }
            WebServiceUrlAuth = "$WebServiceBaseUrl"+""+"handlers/Auth.ashx"

            WebServiceUrl = "$WebServiceBaseUrl"+"ESSServices/AHMWebService.asmx/"
            WebServiceGetCurrentServerDateTime = "$WebServiceUrl"+"GetCurrentServerDateTime"
            WebServiceGetUserPin = "$WebServiceUrl"+"GetUserPIN"
            // This handler folder must be set before webServiceUrlGetInnovation, which is built
            // from it.
            webServiceUrlInnovation = "$WebServiceBaseUrl"+"app/ahmic/handlers/"
            WebServiceUrlRegisterGCM = "$WebServiceUrl"+"RegisterGCMDevice"
            WebServiceUrlGetUserInfo = "$WebServiceUrl"+"GetUserInfo"
            WebServiceUrlGetEmployeeInfo = "$WebServiceUrl"+"GetApprovedEmployeeInfo"
            WebServiceUrlGetProfilePicture = "$WebServiceUrl"+"GetUserProfilePicture"
            WebServiceUrlSetProfilePicture = "$WebServiceUrl"+"SetUserProfilePicture"
            WebServiceUrlGetAllNewsImage = "$WebServiceUrl"+"GetNewsImage"
            WebServiceUrlGetAllNews = "$WebServiceUrl"+"GetAllNews"
            WebServiceUrlGetHolidayByDate = "$WebServiceUrl"+"GetAllHolidaysByDate"
            WebServiceUrlGetImageInfoPenting = "$WebServiceUrl"+"GetInfoPentingImage"
            WebServiceUrlGetPegawaiMCUResult = "$WebServiceUrl"+"GetPegawaiMCUResult"
            WebServiceUrlGetEpayslip = "$WebServiceUrl"+"GetPaySlip"
            WebServiceUrlGetFileEpayslip = "$WebServiceUrl"+"GetPaySlipFile"
            WebServiceUrlGetAllDataFromReader = "$WebServiceUrl"+"GetAllDataFromReader"
            WebServiceUrlUpdateStatusSuket = "$WebServiceUrl"+"UpdateStatusSuket"
            WebServiceUrlGetAllPesan = "$WebServiceUrl"+"GetAllPesan"
            WebServiceUrlGetPesan = "$WebServiceUrl"+"GetPesan"
            WebServiceUrlDeletePesan = "$WebServiceUrl"+"DeletePesan"
            WebServiceUrlBookmarkPesan = "$WebServiceUrl"+"SetBookmarkedPesan"
            WebServiceUrlReadPesan = "$WebServiceUrl"+"SetReadPesan"
            WebServiceUrlGetListPPH21 = "$WebServiceUrl"+"GetESPTAll"
            WebServiceUrlGetPemotongPPH21 = "$WebServiceUrl"+"GetESPTPemotong"
            WebServiceUrlGetAllTicket = "$WebServiceUrl"+"GetListDataTicketUser"
            WebServiceUrlGetDetailTicket = "$WebServiceUrl"+"GetDetailTicket"
            WebServiceUrlGetAllTicketSite = "$WebServiceUrl"+"GetAllTicketSite"
            WebServiceUrlGetAllTicketService = "$WebServiceUrl"+"GetAllTicketService"
            WebServiceUrlGetIsResolvedTicketExists = "$WebServiceUrl"+"IsResolvedTicketExists"
            WebServiceUrlSubmitNewTicket = "$WebServiceUrl"+"SubmitNewTicket"
            WebServiceUrlGetInitialDetails = "$WebServiceUrl"+"GetTicketInitialDetails"
            WebServiceUrlGetTicketAssets = "$WebServiceUrl"+"GetAllTicketAsset"
            WebServiceUrlGetAllTicketCaseType = "$WebServiceUrl"+"GetAllTicketCaseType"
            WebServiceUrlGetTicketReview = "$WebServiceUrl"+"GetTicketReview"
            WebServiceUrlSubmitTicketReview = "$WebServiceUrl"+"SubmitTicketReview"
            WebServiceUrlGetTicketPerangkat = "$WebServiceUrl"+"GetAllTicketPerangkat"
            WebServiceUrlGetTicketHostname = "$WebServiceUrl"+"GetTicketHostname"
            // This holds the same string as WebServiceGetCurrentServerDateTime, since both append
            // GetCurrentServerDateTime to WebServiceUrl.
            WebServiceUrlGetServerTime = "$WebServiceUrl"+"GetCurrentServerDateTime"
            WebServiceUrlGetListApproval = "$WebServiceUrl"+"GetAllApproval"
            WebServiceUrlGetWorkflowType = "$WebServiceUrl"+"GetListWorkflow"
            WebServiceUrlPostResponseApproval = "$WebServiceUrl"+"PostResponseApproval"
            WebServiceUrlGetAllInvitation = "$WebServiceUrl"+"GetAllInvitation"
            WebServiceUrlGetInvitation = "$WebServiceUrl"+"GetInvitation"
            WebServiceUrlInvitationAccept = "$WebServiceUrl"+"InvitationAccept"
            WebServiceUrlInvitationDecline = "$WebServiceUrl"+"InvitationDecline"
            WebServiceUrlAddUserToken = "$WebServiceUrl"+"AddUserToken"
            WebServiceUrlAddLogActivities = "$WebServiceUrl"+"AddLogActivities"
            WebServiceUrlGetAccessToken = "$WebServiceUrl"+"GetUserToken"
            WebServiceUrlGetInfoAbsensi = "$WebServiceUrl"+"GetInfoAbsensi"
            WebServiceUrlGetInfoPenting = "$WebServiceUrl"+"GetAllPublishedInfoPenting"
            WebServiceUrlGetSisaCuti = "$WebServiceUrl"+"GetInfoSisaCuti"
            WebServiceUrlGetPersetujuan = "$WebServiceUrl"+"GetInfoPersetujuan"
            WebServiceUrlGetPengobatan = "$WebServiceUrl"+"GetInfoSisaMedical"
            WebServiceUrlGetKehadiran = "$WebServiceUrl"+"GetInfoKehadiran"
            WebServiceUrlGetFilePKB = "$WebServiceUrl"+"GetFilePKB"
            WebServiceUrlGetFileCalendar = "$WebServiceUrl"+"GetFileCalendar"
            // All four notification properties, this one and the next three, hold the identical
            // handler address under the base host.
            WebServiceUrlGetNewNotification = "$WebServiceBaseUrl"+"app/ahmhress/handlers/AHMHRESS053.ashx"
            WebServiceUrlGetNewSingleNotification = "$WebServiceBaseUrl"+"app/ahmhress/handlers/AHMHRESS053.ashx"
            WebServiceUrlSetReadNotification = "$WebServiceBaseUrl"+"app/ahmhress/handlers/AHMHRESS053.ashx"
            WebServiceGetLatestUnreadNotification = "$WebServiceBaseUrl"+"app/ahmhress/handlers/AHMHRESS053.ashx"
            WebServiceUrlGetAllVoucher = "$WebServiceUrl"+"GetAllVoucher"
            WebServiceUrlGetImageVoucher = "$WebServiceUrl"+"GetImageVoucher"
            WebServiceUrlUpdateVoucher = "$WebServiceUrl"+"UpdateUserVoucher"
            webServiceUrlGetInnovation = "${webServiceUrlInnovation}AHMHRIRS021.ashx"
            // UrlHelp and UrlForgotPassword are fixed strings that ignore environment. UrlHelp
            // ends in "token=", so a token appended directly completes the query.
            UrlHelp = "https://intranet.hrportal.example/b2eqa/handlers/Help.ashx?formid=Home&token="
            UrlForgotPassword = "https://portal.hrportal.example/b2e"

            when(environment){
                -1->{
                    UrlPortal = "https://test.hrportal.example/b2eqa/"
                }
                0->{
                    UrlPortal = "https://intranet.hrportal.example/b2eqa/"
                }
                else->{
                    UrlPortal = WebServiceBaseUrl
                }
            }

            // This reads UrlPortal, so it has to come after the block above. Only environment 0
            // takes the intranet portal; every other code uses the base, which for -1 is the same
            // test address anyway.
            when(environment){
                0->{
                    UrlFileHandler = UrlPortal
                }
                else->{
                    UrlFileHandler = WebServiceBaseUrl
                }
            }



            UrlWebView = "${UrlFileHandler}DefaultMobileNew.aspx?token="
            UrlWebViewReDesign = "${UrlFileHandler}MobileView.aspx?token="
            UrlWebViewReDesign2 = "${UrlFileHandler}MobileView3.aspx?token="
            UrlWebViewReDesign3 = "${UrlFileHandler}MobileView4.aspx?token="
            UrlWebViewHandler = "${UrlFileHandler}handlers/File.ashx?id="

            FasilitasiWebServiceUrl= "$WebServicePortal/app/AHMHRMCO/handlers/AHMHRMCO008.ashx"
            AttendanceWebServiceUrl= "$WebServicePortal/app/AHMHRMTN/handlers/AHMHRMTN001.ashx"
            SHCWebServiceUrl= "$WebServicePortal/app/AHMGAEHM/handlers/AHMGAEHM001.ashx"
            PusatBantuanWebServiceUrl= "$WebServicePortal/app/AHMITISM/handlers/AHMITMES001.ashx"
            SRNWebServiceUrl= "$WebServicePortal/app/AHMITISM/handlers/AHMITISM030.ashx"

            // Only environment 1 swaps PortalURL for the dev portal host; 0 and every other code
            // use PortalURL, so this has to follow the host selection at the top of init.
            UrlApi = when(environment){
                0-> {
                    PortalURL
                }
                1-> {
                    "https://portaldev.hrportal.example/B2E/"
                }
                else->{
                    PortalURL
                }
            }
            WebserviceUrlGetCaptcha = "$UrlApi"+"apps/b2eAuth/api/captcha"
            WebServiceUrlCheckUser =  "$UrlApi"+"apps/b2eAuth/api/user"
            WebServiceUrlChangePassword =  "$UrlApi"+"apps/b2eAuth/api/changepassword"
            WebServiceUrlUserValidation =  "$UrlApi"+"apps/b2eAuth/api/uservalidation"
            WebServiceUrlUserExternal =  "$UrlApi"+"apps/b2eAuth/api/userexternal"
            WebServiceUrlForgotPassword =  "$UrlApi"+"apps/b2eAuth/api/forgotpassword"
            WebServiceUrlUnlockUser =  "$UrlApi"+"apps/b2eAuth/api/unlockuser"
        }
    }

    /**
     * There is only a secondary constructor, with no primary constructor and no defaults, so
     * callers must supply both status and message. The field defaults are overwritten immediately,
     * and both fields stay mutable afterwards.
     */
    class ResponseWebService {
        var status: Int = 0
        var message: String = ""
        constructor(status: Int, message: String) {
            this.status = status
            this.message = message
        }
    }
}
