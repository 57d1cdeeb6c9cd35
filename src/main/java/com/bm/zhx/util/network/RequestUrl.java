/*
 * Gathers the app's server endpoints as public static strings that other classes read and complete
 * when they build a request; there are no methods, only these fields. Most values are a base plus
 * a path, and a value ending in "/" leaves a segment, such as an id, for the caller to append.
 * Pairs named _1 and _2 bracket a segment between them, so the caller writes prefix + id + suffix.
 * H5 page addresses end in "tokenData=" and the chat base ends in "chat_token=", which leaves the
 * token value to be concatenated on.
 */
package com.bm.zhx.util.network;

/**
 * Holds every endpoint as a string built once when the class loads. The fields are not final, and
 * each derived URL copies its base string at that moment. Assigning MAIN_URL_ADDRESS or
 * MAIN_H5_URL_ADDRESS at run time therefore changes none of the URLs built from them. Java also
 * rejects forward references here, so the bases must stay declared above the fields that use them.
 * The system properties zhx.api and zhx.chat, when set before the class loads, replace the API
 * and chat bases (the README's stand-ins); without them the given addresses stay.
 */
public class RequestUrl {
    /**
     * No other field here is built from this value, so it reaches only code that reads the field
     * directly.
     */
    public static String H5_OFFICIAL_WEBSITE = "https://www.medapp.example/";
    /**
     * System.getProperty returns the second argument only when the property is unset. An override
     * must end in "/" because every API path below is joined with plain concatenation and starts
     * without a slash; "appAuth/login" on a base lacking it would fuse into the host or the last
     * segment.
     */
    public static String MAIN_URL_ADDRESS = System.getProperty("zhx.api", "https://docapi.medapp.example/");
    /**
     * The trailing "#/" puts every page name after it into the hash fragment of one index.html, so
     * "myHome?..." is read as a client-side route and never sent to the server as a path.
     */
    public static String MAIN_H5_URL_ADDRESS = "https://doctor-patient.medapp.example/doctor/dist/index.html#/";
    /**
     * Nothing in this class adds the "chat_token=" query tail, so an override through the property
     * must carry it itself or the appended token lands in the wrong place.
     */
    public static String MAIN_CHAT_URL_ADDRESS = System.getProperty("zhx.chat", "wss://ws.medapp.example:9501/?chat_token=");
    /**
     * Same text as MAIN_H5_URL_ADDRESS but a separate field: assigning either one leaves the other
     * as it is.
     */
    public static String H5_FRONTEND = "https://doctor-patient.medapp.example/doctor/dist/index.html#/";
    /**
     * Ends in "openid=", so the caller appends the id value. Unlike the bases above, it uses plain
     * http.
     */
    public static String H5_HELP_FEEDBACK = "http://feedback.medapp.example/?role=doctor&openid=";
    /**
     * The trailing "/" expects a path segment to be appended by the caller.
     */
    public static String H5_HEALTH_ASSESSMENT="http://online.medapp.example/frontend/wap/allHistory/";
    // H5 页面
    public static String H5_MY_MAIN_PAGE = MAIN_H5_URL_ADDRESS + "myHome?platform_origin=app&tokenData=";
    public static String H5_USER_AGREEMENT = MAIN_H5_URL_ADDRESS + "agreement/serviceIntro?platform_origin=app&tokenData=";
    public static String H5_REG_USER_AGREEMENT = MAIN_H5_URL_ADDRESS + "agreement/sharenoAccserviceIntro?platform_origin=app&tokenData=";
    public static String H5_SEND_EMAIL = MAIN_H5_URL_ADDRESS + "addEmailScienceArticle?platform_origin=app&tokenData=";
    public static String H5_INQUIRY = MAIN_H5_URL_ADDRESS + "inquiry/serviceIntro?platform_origin=app&tokenData=";
    public static String H5_FAMILY = MAIN_H5_URL_ADDRESS + "family/serviceIntro?platform_origin=app&tokenData=";
    public static String H5_FAMILY_ALL = MAIN_H5_URL_ADDRESS + "familyAll/serviceIntro?platform_origin=app&tokenData=";
    public static String H5_MEN_ZHEN_YU_YUE = MAIN_H5_URL_ADDRESS + "order/serviceIntro?platform_origin=app&tokenData=";
    public static String H5_FOLLOW_WECHAT = MAIN_H5_URL_ADDRESS + "attentionWx?platform_origin=app&tokenData=";
    /**
     * The "%s" must be filled with String.format before use, e.g. String.format(H5_LINGQU_WULIAO,
     * "x") yields ".../#/x/collectMaterial?platform_origin=app&tokenData=". Appending a token
     * without formatting leaves a literal "%s" in the route.
     */
    public static String H5_LINGQU_WULIAO = MAIN_H5_URL_ADDRESS + "%s/collectMaterial?platform_origin=app&tokenData=";

    //登陆注册接口
    public static String LOGIN = MAIN_URL_ADDRESS + "appAuth/login";//登录
    /**
     * Every auth path shares the "appAuth/" prefix, so a change to that prefix on the server means
     * editing each line here, both in this section and in the chat-login section further down.
     */
    public static String LOGIN_SMS_CODE = MAIN_URL_ADDRESS + "appAuth/loginForSmsCode";//登录（短信登录）
    public static String REFRESH_TOKEN = MAIN_URL_ADDRESS + "appAuth/refreshToken";//登录（刷新token）
    public static String SEND_SMS_CODE_FOT_REGISTER = MAIN_URL_ADDRESS + "appAuth/sendSmsCodeForRegister";//注册（发送验证码）
    public static String REGISTER = MAIN_URL_ADDRESS + "appAuth/register";//注册（设置密码）
    public static String SEND_SMS_CODE = MAIN_URL_ADDRESS + "appAuth/sendSmsCode";//发送验证码
    public static String BIND_PHONE_SEND_SMS_CODE = MAIN_URL_ADDRESS + "appAuth/bindPhoneSendSmsCode";//更换手机（发送验证码）
    public static String BIND_PHONE = MAIN_URL_ADDRESS + "appAuth/bindPhone";//更换手机（绑定手机号）
    public static String RESET_PASSWORD = MAIN_URL_ADDRESS + "appAuth/resetPass";//忘记密码
    public static String UPDATE_PASSWORD = MAIN_URL_ADDRESS + "appAuth/updatePass";//修改密码

    //个人信息
    public static String GET_INFO = MAIN_URL_ADDRESS + "doctor/info";//（GET获取 POST 提交）个人信息
    /**
     * Same string as GET_INFO; the two stay separate fields, so reassigning one at run time does
     * not move the other.
     */
    public static String UPDATE_USER_INFO =  MAIN_URL_ADDRESS + "doctor/info";//（GET获取 POST 提交）个人信息
    public static String GET_PROVINCES = MAIN_URL_ADDRESS + "hospitals/provinces";//省份列表
    /**
     * Used with GET_AREAS_2 around an id: GET_AREAS_1 + 12 + GET_AREAS_2 gives base +
     * "hospitals/12/areas".
     */
    public static String GET_AREAS_1 = MAIN_URL_ADDRESS + "hospitals/";
    /**
     * Holds only a suffix with no host, so it is never a full URL by itself.
     */
    public static String GET_AREAS_2 = "/areas";
    /**
     * Same prefix as GET_AREAS_1; only the suffix "/all" instead of "/areas" tells the two
     * requests apart.
     */
    public static String GET_HOSPITALS_1 = MAIN_URL_ADDRESS + "hospitals/";
    public static String GET_HOSPITALS_2 = "/all";
    public static String INIT_INFO = MAIN_URL_ADDRESS + "doctor/initInfo";//个人信息初始化
    public static String UPLOAD_PHOTO_HEAD = MAIN_URL_ADDRESS + "doctor/face";//上传头像
    public static String UPLOAD_PHOTO_CERTIFY = MAIN_URL_ADDRESS + "doctor/certify";//上传认证照片
    /**
     * A bare suffix with no base, so it gives a full URL only after a prefix and an id, in the
     * same way as the _2 fields.
     */
    public static String MEMBERS_INFO_REMARK = "/remark";

    //钱包
    public static String WALLET_AMOUNT = MAIN_URL_ADDRESS + "wallet/amount";//医生余额
    public static String WALLET_STATEMENT = MAIN_URL_ADDRESS + "wallet/statement";//钱包（打款报表）
    public static String WALLET_RECORD = MAIN_URL_ADDRESS + "wallet/income";//钱包（收益记录）
    public static String WALLET_BANKS = MAIN_URL_ADDRESS + "wallet/banks";//银行列表
    public static String WALLET_ADD_BANK_CARD = MAIN_URL_ADDRESS + "wallet/addBankCard";//添加银行卡
    public static String WALLET_DELETE_BANK_CARD = MAIN_URL_ADDRESS + "wallet/unbindBankCard";//删除银行卡（解绑银行卡）
    public static String WALLET_BAND_CARD_VERIFY_CODE = MAIN_URL_ADDRESS + "wallet/bandCardVerifyCode";//（绑卡）短信验证码
    public static String WALLET_TI_XIAN_VERIFY_CODE = MAIN_URL_ADDRESS + "wallet/transferVerifyCode";//（提现）短信验证码
    public static String WALLET_BANKS_CARDS = MAIN_URL_ADDRESS + "wallet/bankCards";//（提现）绑定的银行卡信息
    public static String WALLET_TRANSFER = MAIN_URL_ADDRESS + "wallet/transfer";//提现
    public static String WALLET_TRANSFER_RECORDS = MAIN_URL_ADDRESS + "wallet/transferRecords";//提现记录
    /**
     * The trailing "/" expects the record id to be appended, unlike the list endpoint above it.
     */
    public static String WALLET_TRANSFER_RECORDS_DETAIL = MAIN_URL_ADDRESS + "wallet/transferDetail/";//提现记录详情
    public static String WALLET_TRANSFER_AUTHORIZED = MAIN_URL_ADDRESS + "wallet/transferAuthorized";//提现授权

    //服务设置
    public static String GET_SWITCH = MAIN_URL_ADDRESS + "getSwitch";//服务设置 显示那些服务
    public static String SERVICE_SETTING_SWITCH_PHONE = MAIN_URL_ADDRESS + "set/callSwitch";//服务设置 电话咨询 开关
    public static String SERVICE_SETTING_SET_SWITCH_PHONE = MAIN_URL_ADDRESS + "set/callSetting";//服务设置 电话咨询 设置
    public static String SERVICE_SETTING_SWITCH_FREE = MAIN_URL_ADDRESS + "set/freeSwitch";//服务设置 免费咨询 开关
    public static String SERVICE_SETTING_SET_SWITCH_FREE = MAIN_URL_ADDRESS + "set/freeSetting";//服务设置 免费咨询 设置
    public static String SERVICE_SETTING_SWITCH_MEN_ZHEN = MAIN_URL_ADDRESS + "set/appointSwitch";//服务设置 门诊预约 开关
    public static String SERVICE_SETTING_SET_SWITCH_MEN_ZHEN = MAIN_URL_ADDRESS + "set/appointSetting";//服务设置 门诊预约 设置
    public static String SERVICE_SETTING_SWITCH_TUWEN_CI = MAIN_URL_ADDRESS + "set/chatSwitch";//服务设置 图文问诊 开关
    public static String SERVICE_SETTING_SET_SWITCH_TUWEN_CI = MAIN_URL_ADDRESS + "set/chatSetting";//服务设置 图文问诊 设置
    public static String SERVICE_SETTING_SET_SWITCH_TUWEN_QI = MAIN_URL_ADDRESS + "set/familySetting";//服务设置 常规家庭问诊设置
    public static String SERVICE_MIANFEI_SUIFANG = MAIN_URL_ADDRESS + "set/freeSetForPatient";//服务设置 免费随访
    public static String SERVICE_SETTING_SWITCH_TUWEN_QI = MAIN_URL_ADDRESS + "set/familySwitch";//服务设置 常规家庭问诊 开关
    /**
     * Differs from GET_HOSPITALS_ADDRESS only by the final "s", so swapping the two sends a
     * request to the wrong resource.
     */
    public static String EDIT_HOSPITALS_ADDRESS = MAIN_URL_ADDRESS + "doctor/hospital";//(修改、添加)执业地点
    public static String GET_HOSPITALS_ADDRESS = MAIN_URL_ADDRESS + "doctor/hospitals";//获取执业地点列表
    public static String GET_MEN_ZHEN_DATE = MAIN_URL_ADDRESS + "appoint/get";//获取接诊时间
    public static String GET_MEN_ZHEN_DATE_ONE = MAIN_URL_ADDRESS + "appoint/getOne";//获取单独时间接诊时间
    public static String SET_MEN_ZHEN_DATE_ONE = MAIN_URL_ADDRESS + "appoint/set";//修改接诊时间
    public static String INVITE_MEMBER_QR_CODE = MAIN_URL_ADDRESS + "doctor/profileQRcode";//医生——邀请患者（二维码）
    public static String INVITE_DOCTOR_QR_CODE = MAIN_URL_ADDRESS + "doctor/appInviteQRcode";//邀请同行（二维码）
    public static String INVITE_DOCTOR_SMS = MAIN_URL_ADDRESS + "doctor/smsInvite";//邀请同行（短信）

    //会诊
    public static String TING_ZHEN_LIST = MAIN_URL_ADDRESS + "appoint/appointClosures";//获取停诊列表
    public static String MEN_ZHEN_LIST = MAIN_URL_ADDRESS + "appoint/appointRecords";//门诊就诊列表（预约订单）
    public static String PUBLISH_TING_ZHEN = MAIN_URL_ADDRESS + "appoint/setAppointClosure";//发布停诊
    public static String TING_ZHEN_CANCEL = MAIN_URL_ADDRESS + "appoint/cancelAppointClosure";//停诊取消
    /**
     * Expects the week to be chosen by request parameters, since nothing is appended to this path.
     */
    public static String GET_MEN_ZHEN_DATE_WEEK = MAIN_URL_ADDRESS + "appoint/appointTemporaries";//（获取某一周的）临时停诊列表
    public static String GET_MEN_ZHEN_DETAILS = MAIN_URL_ADDRESS + "appoint/appointTemporaryDetail";//停诊详情/获取具体时间段内的接诊情况
    public static String PUBLISH_MEN_ZHEN = MAIN_URL_ADDRESS + "appoint/setAppointTemporary";//发布临时停诊


    //微信
    public static String WE_CHAR_LOGIN = MAIN_URL_ADDRESS + "appAuth/wxAuth";//微信登录
    public static String WE_CHAR_INFO = MAIN_URL_ADDRESS + "appAuth/getWxInfo";//获取微信用户信息
    public static String WE_CHAR_SEND_VERIFY_CODE = MAIN_URL_ADDRESS + "appAuth/wxBindSendSmsCode";//（微信未绑定手机号）发送验证码
    public static String WE_CHAR_BIND_ACCOUNT = MAIN_URL_ADDRESS + "appAuth/wxBindPhone";//（微信未绑定手机号）绑定手机号
    public static String WE_CHAR_SET_PASSWORD = MAIN_URL_ADDRESS + "appAuth/wxRegister";//（微信未绑定手机号）设置密码


    /**
     * Same string as TO_DO_NUM further down; changing one field leaves the other unchanged.
     */
    public static String GET_TODO = MAIN_URL_ADDRESS + "doctor/todoNum";//获取待办工作数量
    /**
     * No trailing slash, unlike the "hospitals/" prefixes above, so it is used as-is rather than
     * extended with an id.
     */
    public static String SEARCH_HOSPITALS = MAIN_URL_ADDRESS + "hospitals";//（搜索医院）

    //快捷回复
    public static String GET_QUICK_REPLY = MAIN_URL_ADDRESS + "chat/commonReply/get";//快捷回复列表
    public static String DELETE_QUICK_REPLY = MAIN_URL_ADDRESS + "chat/commonReply/delete";//快捷回复删除
    public static String ADD_QUICK_REPLY = MAIN_URL_ADDRESS + "chat/commonReply/add";//快捷回复添加
    public static String UPDATE_QUICK_REPLY = MAIN_URL_ADDRESS + "chat/commonReply/edit";//快捷回复编辑
    public static String GET_SYSTEM_QUICK_REPLY = MAIN_URL_ADDRESS + "chat/getSystemCommonReply";//获取系统常见回复



    //患者
    public static String MEMBERS_INFO_1 = MAIN_URL_ADDRESS + "patients/";//获取患者信息
    public static String MEMBERS_INFO_2 = "/info";//获取患者信息
    /**
     * Paired with ADD_MEMBERS_TO_GROUP_2 around a group id: prefix + 5 + "/patients" gives base +
     * "contacts/groups/5/patients".
     */
    public static String ADD_MEMBERS_TO_GROUP_1 = MAIN_URL_ADDRESS + "contacts/groups/";//移动分组
    public static String ADD_MEMBERS_TO_GROUP_2 = "/patients";//移动分组
    public static String GET_MEMBERS_ZHEN_QIAN_MIAO_SHU_1 = MAIN_URL_ADDRESS + "patients/";//（获取）患者——诊前描述、问诊
    public static String GET_MEMBERS_ZHEN_QIAN_MIAO_SHU_2 = "/inquiry";//（获取）患者——诊前描述、问诊
    public static String GET_MEMBERS_ORDER = MAIN_URL_ADDRESS + "order/patient/";//（根据患者ID）获取他的订单页
    public static String GET_MEMBERS_CHAT_RECORD = MAIN_URL_ADDRESS + "chat/history/";//（根据病人ID）获取他的服务记录
    /**
     * The team endpoints that end in "/" expect a team id after them. Those without it, such as
     * TEAM_BAND_CARD_VERIFY_CODE and TEAM_UNBIND_BANK, take no appended segment, so anything added
     * would run into the path name.
     */
    public static String GET_TEAM_AMOUNT = MAIN_URL_ADDRESS + "team/getAmount/";//群聊余额
    public static String GET_TEAM_INCOME_RECORD = MAIN_URL_ADDRESS + "team/income/";//群聊收益
    public static String GET_TEAM_STATEMENT = MAIN_URL_ADDRESS + "team/statement/";//群聊打款报表
    public static String GET_TEAM_BANK_CARD = MAIN_URL_ADDRESS + "team/bankCards/";//群聊账户信息、银行卡
    public static String TEAM_ADD_BANK_CARD = MAIN_URL_ADDRESS + "team/addBankCard/";//群聊账户信息 -添加银行卡
    public static String TEAM_BAND_CARD_VERIFY_CODE = MAIN_URL_ADDRESS + "team/bandCardVerifyCode";//（绑卡） 群主发送验证码
    public static String TEAM_TI_XIAN_VERIFY_CODE = MAIN_URL_ADDRESS + "team/transferVerifyCode";//（提现）发送验证码
    public static String TEAM_TI_XIAN = MAIN_URL_ADDRESS + "team/transfer/";//群聊 提现
    public static String TEAM_UNBIND_BANK = MAIN_URL_ADDRESS + "team/unbindBank";//群聊删除银行卡
    public static String TEAM_TI_XIAN_RECORD = MAIN_URL_ADDRESS + "team/transferRecord/";//群聊提现记录
    public static String TEAM_TI_XIAN_RECORD_DETAILS = MAIN_URL_ADDRESS + "team/transferDetail/";//群聊提现记录详情

    //聊天
    public static String GET_CHAT_TOKEN = MAIN_URL_ADDRESS + "chat/token";//聊天（获取token）
    /**
     * Both invite paths end in "/" and are completed with an appended segment.
     */
    public static String INVITE_MEMBERS = MAIN_URL_ADDRESS + "share/workHomeInvitePatient/";//邀请
    public static String INVITE_DOCTOR = MAIN_URL_ADDRESS + "share/workHomeInviteDoctor/";//邀请同行
    /**
     * Same string as CHAT_IMAGE below; they are independent fields holding one address.
     */
    public static String CHAT_UPLOADING = MAIN_URL_ADDRESS + "chat/images";//聊天——上传图片
    public static String GET_CHAT_MEN_ZHEN_LIST = MAIN_URL_ADDRESS + "appoint/list";//聊天——门诊预约
    public static String GET_CHAT_TEAM_RECORD = MAIN_URL_ADDRESS + "teamChat/chatDocHistory/";//聊天——获取群聊记录
    public static String GET_AT_DOCTOR_LIST = MAIN_URL_ADDRESS + "team/teamDocCharterList/";//聊天——获取@列表
    public static String TEAM_AT_DOCTOR = MAIN_URL_ADDRESS + "teamChat/docTeamAtDoctor/";//聊天——群聊@医生
    public static String TEAM_MESSAGE_REJECT = MAIN_URL_ADDRESS + "team/rejectMsg/";//聊天——开启关闭拒收
    public static String TEAM_NOTICE_LIST = MAIN_URL_ADDRESS + "team/notices/";//聊天——获取公告列表
    public static String TEAM_NOTICE_ADD = MAIN_URL_ADDRESS + "team/createNotice/";//聊天——发布公告(删除)
    public static String TEAM_NOTICE_DETAILS = MAIN_URL_ADDRESS + "team/detailNotice/";//聊天——公告详情
    public static String GET_CHAT_TEAM_PATIENT_RECORD = MAIN_URL_ADDRESS + "teamChat/history/";//聊天——群聊——获取群聊记录
    public static String TEAM_PATIENT_AT_DOCTOR = MAIN_URL_ADDRESS + "teamChat/patTeamAtDoctor/";//聊天——群聊——@
    public static String CHAT_REPLAYED = MAIN_URL_ADDRESS + "chat/replayed/";//聊天——已回复
    public static String CHAT_TEAM_REPLAYED = MAIN_URL_ADDRESS + "teamChat/replayed/";//聊天——群已回复
    /**
     * Shares the exact string "contacts/patients/" with REVIEWPASS, so the two operations differ
     * only in what the caller appends or in how the request is sent.
     */
    public static String DELETE_MEMBERS = MAIN_URL_ADDRESS + "contacts/patients/";//删除一个联系人
    public static String CHECK_IN_LIST = MAIN_URL_ADDRESS + "contacts/checkInList";//获取患者待审核列表
    public static String SET_CHECK_IN = MAIN_URL_ADDRESS + "set/reviewSwitch";//（设置页）审核开关
    public static String ALL_PATIENTS_LIST = MAIN_URL_ADDRESS + "contactsManage/allPatients";//我的患者页面——获取我的全部获取患者及分组
    public static String REVIEWPASS = MAIN_URL_ADDRESS + "contacts/patients/";//审核通过或拒绝
    public static String TO_DO_NUM = MAIN_URL_ADDRESS + "doctor/todoNum";//获取待办工作数量
    public static String PATIENTS_NOTIFY = MAIN_URL_ADDRESS + "tool/getPatientsNotify";//消息列表
    public static String SAVE_GROUP = MAIN_URL_ADDRESS + "contactsManage/saveGroup";//保存分组
    /**
     * Both group-delete paths end in "/" for an id, while SAVE_GROUP and GROUP_LIST take none.
     */
    public static String DETELE_GROUP = MAIN_URL_ADDRESS + "contactsManage/deleteGroup/";//删除分组
    public static String DETELE_GROUP_PATIENT = MAIN_URL_ADDRESS + "contactsManage/deletePatient/";//删除分组中某个患者
    public static String GROUP_LIST = MAIN_URL_ADDRESS + "contacts/groups";//分组列表
    public static String PATIENTS_NOTIFY_DETELE = MAIN_URL_ADDRESS + "tool/patientsNotify/";// 消息删除
    public static String SEND_PATIENTS_NOTIFY = MAIN_URL_ADDRESS + "tool/sendPatientsNotify";// 发送消息
    public static String CHAT_IMAGE = MAIN_URL_ADDRESS + "chat/images";// 上传图片

    //订单
    public static String MY_INQUIRIES = MAIN_URL_ADDRESS + "order/myInquiries"; // 订单列表
    public static String CALL_LIST = MAIN_URL_ADDRESS + "call/callList";// 电话订单列表
    /**
     * The call endpoints ending in "/" expect the order id appended, e.g. CALL_FINISH + 42 gives
     * base + "call/finish/42".
     */
    public static String CALL_FINISH = MAIN_URL_ADDRESS + "call/finish/";// 完成电话
    public static String CANCEL_ORDER = MAIN_URL_ADDRESS + "call/cancelOrder/";// 取消订单
    public static String MY_ORDERS = MAIN_URL_ADDRESS + "order/myOrders";// 我的订单-咨询
    public static String ORDER_DETAIL = MAIN_URL_ADDRESS + "order/detail/";// 订单详情-咨询
    public static String TEAM_ORDER_DETAIL = MAIN_URL_ADDRESS + "team/orderDetail/";// 查看订单
    public static String CALL_ORDER_DETAIL = MAIN_URL_ADDRESS + "call/orderDetail/";// 查看订单
    public static String MODIFY_CALL_TIME = MAIN_URL_ADDRESS + "call/modifyCallTime/";// 电话订单拨打时间修改
    public static String CALL_BACK = MAIN_URL_ADDRESS + "call/callback/";// 订单拨打

    //预约
    public static String MY_APPOINTMENTS = MAIN_URL_ADDRESS + "appoint/status/";// 全部预约列表
    public static String MY_APPOINTMENTS_REVIEW = MAIN_URL_ADDRESS + "appoint/review/";// 审核预约
    public static String MY_APPOINTMENTS_CANCEL = MAIN_URL_ADDRESS + "appoint/cancel/";// 取消预约
    public static String MY_APPOINTMENTS_NOARRIVE = MAIN_URL_ADDRESS + "appoint/noArrive/";// 预约未就诊
    public static String APPOINTMENT_DETAIL = MAIN_URL_ADDRESS + "appoint/info/";// 预约详情
    public static String APPOINTMENT_PROGRESS = MAIN_URL_ADDRESS + "appoint/log/";// 预约进度详情
    public static String CALL_APPOINTMENT_PROGRESS = MAIN_URL_ADDRESS + "call/orderLog/";// 电话订单进度详情

    //更多
    public static String GET_BING_LI_DESCRIBE_1 = MAIN_URL_ADDRESS + "patients/";//（历史病历）获取
    /**
     * A two-segment suffix: GET_BING_LI_DESCRIBE_1 + 7 + this gives base +
     * "patients/7/inquiry/notes".
     */
    public static String GET_BING_LI_DESCRIBE_2 = "/inquiry/notes";//（历史病历）获取
    public static String ADD_DESC = MAIN_URL_ADDRESS + "appoint/addDesc";//（预约）诊证描述——添加
    /**
     * Takes an appended segment, while ADD_DESC above is used as-is.
     */
    public static String GET_DESC = MAIN_URL_ADDRESS + "appoint/desc/";//（预约）诊证描述——获取

    //文章
    public static String MY_ARTICLES = MAIN_URL_ADDRESS + "articles/myArticles";// 我的文章
    public static String COLLECT_ARTICLES = MAIN_URL_ADDRESS + "articles/collectArticles";// 收藏的文章
    public static String SEARCH_ARTICLES = MAIN_URL_ADDRESS + "articles/articlesSearch";// 搜索文章
    public static String ARTICLES = MAIN_URL_ADDRESS + "articles/articles";// 获取指定专题
    public static String ADD_ARTICLES = MAIN_URL_ADDRESS + "articles/addArticles";// 添加文章
    /**
     * Only the detail path ends in "/" for an article id; the list, search, add and uncollect
     * paths are used without one.
     */
    public static String DETAIL_ARTICLES = MAIN_URL_ADDRESS + "articles/detailArticles/";// 文章详情
    public static String REMOVE_ARTICLES = MAIN_URL_ADDRESS + "articles/disCollectArticles";// 取消收藏文章

    //团队
    public static String MY_TEAM = MAIN_URL_ADDRESS + "team/myTeam";// 我的团队
    public static String MY_TEAM_CHAT = MAIN_URL_ADDRESS + "team/myTeamChat";// 我的团队群聊
    public static String CREATE_TEAM = MAIN_URL_ADDRESS + "team/create";// 创建团队
    /**
     * The last four team paths end in "/" and need the team id appended; MY_TEAM, MY_TEAM_CHAT and
     * CREATE_TEAM take none.
     */
    public static String TEAM_ORDER_LIST = MAIN_URL_ADDRESS + "team/orderList/";// 群订单列表
    public static String TEAM_DETAIL = MAIN_URL_ADDRESS + "team/detail/";// 团队详情
    public static String TEAM_UPDATE = MAIN_URL_ADDRESS + "team/update/";// 群设置
    public static String TEAM_SERVICE_SET = MAIN_URL_ADDRESS + "team/chatSetting/";// 团队服务设置
}
