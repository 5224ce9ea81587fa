package com.miverix.jikerairdroid.entity;

/**
 * 联系人备注信息
 */
public class NotesPhone {
}
