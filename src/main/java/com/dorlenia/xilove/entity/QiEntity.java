package com.dorlenia.xilove.entity;

/**
 * The upload token reply (common/getQiniuToken); no member is read.
 */
public class QiEntity {
}
