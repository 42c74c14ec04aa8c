/*
 * Collects the server endpoints as static strings, each formed by appending a dotted method name
 * such as "user.login" to the base address in all. The joins run once, in declaration order, when
 * the class is initialized. That is why all has to be declared before the rest, and why
 * reassigning all later leaves every other field on the old base. Every field is public, static
 * and not final, so any code can overwrite a single endpoint at run time.
 */
package com.example.administrator.bathe.View;

/**
 * 所有接口的url
 */

public class BaseUrl {

    // The server's base address; the setting "bathe.server" (a system property) points it elsewhere.
    public static String all = System.getProperty("bathe.server", "http://api.bathe.example/");



    /**
     *          配置
     */
    public static String first = all + "config.get";
    public static String pay_ments = all + "payments.list";

    /**
     *        登录/注册
     */
    public static String sms_send = all + "sms.send";
    /**
     * The base and the method name are joined with no separator, so a bathe.server value has to
     * end in a slash; without it the method name runs straight into the host or path.
     */
    public static String sms_validate = all + "sms.validate";
    public static String user_mobile_validate = all + "user.mobile.validate";
    public static String user_reg = all + "user.reg";
    public static String user_login = all + "user.login";
    public static String user_info_get = all + "user.info.get";
    public static String user_info_update = all + "user.info.update";
    public static String user_mobile_update = all + "user.mobile.update";
    public static String user_foget_password = all + "user.forget";
    public static String user_get_ares = all + "user.getareas";
    public static String user_get_school = all + "user.getschool";

    /**
     *      房间信息
     */
    public static String user_get_flat = all + "user.getflat";
    public static String user_get_building = all + "user.getbuilding";
    public static String user_get_floor = all + "user.getfloor";
    public static String user_get_room = all + "user.getroom";

    /**
     *      充值记录
     */
    public static String log_money = all + "log.money";
    public static String user_advice = all + "user.advice";
    public static String page_guide = all + "page.guideweb";
    public static String page_ads = all + "page.ads";
    public static String page_zdads = all + "page.zdads";
    public static String log_moneylist= all + "log.moneylist";

    /**
     *      热水
     */
    public static String user_getroomwm = all + "user.getroomwm";
    public static String user_start = all + "user.start";
    public static String user_stop = all + "user.stop";


    /**
     *      消息
     */
    public static String page_sysnotice = all + "page.sysnotice";
    public static String baths_baths_house = all + "baths.bathshouse";
    public static String baths_baths_room = all + "baths.bathsroom";
    /**
     * user_getflat through user_getroom use the same method names as user_get_flat through
     * user_get_room above, so each pair holds an identical URL string.
     */
    public static String user_getflat = all + "user.getflat";
    public static String user_getbuilding= all + "user.getbuilding";
    public static String user_getfloor= all + "user.getfloor";
    public static String user_getroom= all + "user.getroom";

    public static String page_getunread= all + "page.getunread";
    public static String sms_sendnotice= all + "sms.sendnotice";
    public static String page_usernotice = all + "page.usernotice";
    public static String user_repair = all + "user.repair";


    /**********************折线统计*********************************/
    /** 获取月统计数据*/
    public static String user_waterdata_getmonth = all + "user.waterdata.getmonth";
    /** 获取年统计数据*/
    public static String user_waterdata_getyear = all + "user.waterdata.getyear";
    public static String user_waterdata_recent = all + "user.waterdata.recent";

    //充值
    public static String user_recharge = all + "user.recharge";

    public static String user_authorizecheck = all + "user.authorizecheck";

    //授权绑定
    public static String user_authorizebind = all + "user.authorizebind";

    public static String page_share = all + "page.share";
    //优惠计算
    public static String get_discount = all + "get.discount";
    //查询卡
    public static String user_card_get = all + "user.card.get";
    //绑定卡
    public static String user_card_bind = all + "user.card.bind";
    //解绑卡
    public static String user_card_unbind = all + "user.card.unbind";

    //更换密码
    public static String user_editpwd = all + "user.editpwd";


}
