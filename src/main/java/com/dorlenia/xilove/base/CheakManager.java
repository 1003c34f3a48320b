/*
 * Installs CrashGuard with MyExceptionHandler as the listener that receives caught exceptions.
 */
package com.dorlenia.xilove.base;

import com.dorlenia.xilove.base.crash.CrashGuard;
import com.dorlenia.xilove.base.corck.MyExceptionHandler;

public class CheakManager{

     public static void cheak(){
             CrashGuard.install(new MyExceptionHandler());
     }
 }
