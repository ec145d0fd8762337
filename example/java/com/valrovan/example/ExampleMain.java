package com.valrovan.example;

import com.valrovan.stub.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the stand-in backend, then runs the example game under Robolectric (ExampleRun) as the
 * launcher would, and exits with 0 when the game reached the SDK's login screen.
 */
public class ExampleMain {
	public static void main(String[] args) throws Exception {
		BackendServer.start();
		Result result = JUnitCore.runClasses(ExampleRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("[example] failed: " + failure.getMessage());
			failure.getException().printStackTrace(System.out);
		}
		System.out.println("[example] " + (result.wasSuccessful() ? "done" : "failed"));
		// Robolectric leaves non-daemon threads behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
