package com.dorlenia.xilove.tmp;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInProbe {
    @Test
    public void signIn() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
        System.out.println("[probe] " + AppDriver.signIn("13800000077") + " top " + AppDriver.top());
        AppDriver.close();
    }
}
