package com.dorlenia.xilove.entity;

/**
 * The app version reply (common/version); no member is read.
 */
public class VersionEntity {
}
