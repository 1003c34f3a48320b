package com.mob;

/**
 * Stand-in for MobSDK's {@code OperationCallback}: the type of the optional answer to submitPolicyGrantResult.
 */
public abstract class OperationCallback<T> {
}
