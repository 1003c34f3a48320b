package com.dorlenia.xilove.entity;

/**
 * The team application state (user/getTeamStatus); no member is read.
 */
public class TeamStatusEntity {
}
