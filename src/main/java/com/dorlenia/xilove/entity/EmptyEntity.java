package com.dorlenia.xilove.entity;

/**
 * 仅用于api接口请求成功，返回的datanull
 */
public class EmptyEntity {

}
