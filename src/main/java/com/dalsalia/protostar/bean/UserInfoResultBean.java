package com.dalsalia.protostar.bean;

/**
 * Login answer (guest login and the logins of the account service): the user's data.
 */
public class UserInfoResultBean extends BaseResultBean<UserInfoDataBean> {
}
