package de.belbenex;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/** Scratch runner of helper i12 (removed before hand-over). */
public class I12Only {
    @Test
    public void run() throws Exception {
        for (String m : System.getenv("ONLY").split(",")) {
            Result r = new JUnitCore().run(Request.method(Class.forName(System.getenv().getOrDefault("CLS", "de.belbenex.SettingsTest")), m));
            r.getFailures().forEach(f -> System.out.println("FAIL " + m + ": " + f.getTrace()));
            System.out.println("DONE " + m + " ok=" + r.wasSuccessful());
        }
    }
}
