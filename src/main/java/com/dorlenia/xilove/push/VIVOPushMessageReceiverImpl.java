/*
 * Receiver for the Vivo push SDK that adds nothing to OpenClientPushMessageReceiver.
 */
package com.dorlenia.xilove.push;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
}
