package com.dorlenia.xilove;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command (README): hosts the app in Robolectric through JUnitCore; needs the test classpath. */
public final class Launch {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchScenario.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // Exits with 0 only when every test in the scenario passed and 1 otherwise, so a calling
        // script can check the status.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
