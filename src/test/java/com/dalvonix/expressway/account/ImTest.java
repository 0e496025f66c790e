package com.dalvonix.expressway.account;

import org.junit.After;
import org.junit.Before;

import stub.im.ImServer;

/** The jobs that run with the IM stand-in: started before each test and stopped after it as MessagingTest does. */
public abstract class ImTest extends ServerTest {
    /** MessagingTest's IM start and stop, its dashboard with the IM service, and its IM service field. */
    final MessagingTest messaging = new MessagingTest();
    /** The IM stand-in (messaging.im). */
    ImServer im;

    @Before
    public void startIm() throws Exception {
        messaging.app = app;
        messaging.startIm();
        im = messaging.im;
    }

    @After
    public void stopIm() {
        messaging.stopIm();
    }
}
