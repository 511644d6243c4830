// Backend stand-in for cnlife (not the real backend): surefire starts it before the first test
// (outside Robolectric's sandbox) unless something already listens on 127.0.0.1:8092.
package com.talvatec.stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
	private boolean started;

	@Override
	public void testRunStarted(Description description) throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 8092), 1000);
			System.out.println("[stub] a server already listens on 127.0.0.1:8092; using it");
			return;
		} catch (IOException e) {
			// nothing listens: start ours
		}
		StubServer.start();
		started = true;
	}

	@Override
	public void testRunFinished(Result result) {
		if (started) {
			StubServer.stop();
		}
	}
}
