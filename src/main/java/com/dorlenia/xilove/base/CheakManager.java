package com.dorlenia.xilove.base;

import com.dorlenia.xilove.base.corck.Cockroach;
import com.dorlenia.xilove.base.corck.MyExceptionHandler;

public class CheakManager{

     /**
      * Installs the Cockroach handler with MyExceptionHandler.
      */
     public static void cheak(){
             Cockroach.install(new MyExceptionHandler());
     }
 }
