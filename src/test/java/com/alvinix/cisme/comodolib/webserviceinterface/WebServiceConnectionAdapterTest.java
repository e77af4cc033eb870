/*
 * Runs an HTTP server on this machine that echoes each request body back. It checks that a string
 * POST gets its body returned through the listener, and that three JSON POSTs from separate
 * adapters all finish without starting a thread each. Answers from the listener and from the third
 * constructor argument go into one list, which await polls.
 */
package com.alvinix.cisme.comodolib.webserviceinterface;

import static com.alvinix.cisme.antivirus.scan.ScanFixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Requests to a web service on this machine that answers with the body it got. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceConnectionAdapterTest {

    @Test
    public void stringRequestSendsItsBodyAndCallsShareOneQueue() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A length of -1 tells the server there is no response body; a positive length is sent
            // as the body's exact size.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final List<String> answers = new ArrayList<>();
        IResponseListener listener = new IResponseListener() {
            @Override public void onSuccess(String result) { answers.add(result); }
            @Override public void onSuccess(Bitmap result) { }
        };
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The third argument also writes into answers, so anything it receives is counted as well.
        new WebServiceConnectionAdapter(RuntimeEnvironment.getApplication(), listener, answers::add)
                .requestToServiceString(IRequest.Method.POST, url, "{\"op\":\"check\"}");
        // Requests complete on other threads, so the test waits until the echo arrives before
        // reading it.
        await(() -> answers.size() == 1);
        assertEquals("{\"op\":\"check\"}", answers.get(0));
        // Threads are counted before the three requests; fewer than three new ones shows the
        // adapters share a queue rather than each starting its own.
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            new WebServiceConnectionAdapter(RuntimeEnvironment.getApplication(), listener, answers::add)
                    .requestToServiceJson(IRequest.Method.POST, url, "{\"n\":" + i + "}");
        }
        await(() -> answers.size() == 4);
        assertTrue(Thread.activeCount() < threads + 3);
        // stop(0) shuts the server down at once, without waiting for open exchanges.
        server.stop(0);
    }
}
