package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * api/user/all
 */
public class UserInfoResponseBean {
}
