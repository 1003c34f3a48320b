/*
 * Carries no data; the event's type alone signals a log-out.
 */
package com.dorlenia.xilove.event;

public class LogOutEvent {
}
