package com.dorlenia.xilove.entity;

/**
 * Payload of the IM "charge" notice, posted on EventBus when a charge arrives.
 */
public class ChargeSuccessBean {
}
