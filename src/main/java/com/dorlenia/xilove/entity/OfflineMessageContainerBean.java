/*
 * Holds one OfflineMessageBean in a public field, with no accessors.
 */
package com.dorlenia.xilove.entity;

public class OfflineMessageContainerBean {

    public OfflineMessageBean entity;
}
