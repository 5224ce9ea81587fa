package com.miverix.jikerairdroid.entity;

/**
 * 联系人组织信息
 */
public class OrgPhone {
}
