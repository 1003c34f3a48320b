package com.dorlenia.xilove.tmp;

import com.dorlenia.xilove.ui.SocialJobsTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Scratch: runs chosen SocialJobsTest cases (-Dcases=a,b; social helper; to be deleted). */
public class SocialProbe {
    @Test
    public void probe() {
        for (String name : System.getProperty("cases", "").split(",")) {
            Result r = new JUnitCore().run(Request.method(SocialJobsTest.class, name));
            System.out.println("[probe] " + (r.wasSuccessful() ? "PASS " : "FAIL ") + name);
            for (Failure f : r.getFailures()) {
                System.out.println("[probe] " + f.getTrace());
            }
        }
    }
}
