package com.fenberix.vpnsocks.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.bean.SpeedTestReport;
import com.fenberix.vpnsocks.test.bean.SpeedTestRequest;
import com.fenberix.vpnsocks.test.listener.ISpeedTestListener;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SocksRelay;
import standin.SpeedFiles;

public class SpeedTestManagerTest {

    private static SocksInfo socks(SocksRelay relay, String password) {
        SocksInfo socks = new SocksInfo();
        socks.setAddress(relay.host());
        socks.setPort(relay.port());
        socks.setUser(relay.user);
        socks.setPassword(password);
        return socks;
    }

    @Test
    public void relayCheckIsTrueOnlyForTheRightCredentials() throws Exception {
        SocksRelay relay = new SocksRelay();
        LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<>();
        SpeedTestManager.getInstance().crnTest(socks(relay, relay.password), answers::add);
        assertTrue(answers.poll(10, TimeUnit.SECONDS));
        SpeedTestManager.getInstance().crnTest(socks(relay, "wrong"), answers::add);
        assertFalse(answers.poll(10, TimeUnit.SECONDS));
        relay.stop();
    }

    /** Records the listener's calls in order and ends at onCompletion or onError. */
    private static List<String> run(String url, SocksInfo socks) throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
        SpeedTestRequest request = new SpeedTestRequest();
        request.setUrl(url);
        request.setTestType(SpeedTestRequest.TestType.DOWNLOAD);
        request.setSaveFilePath(Files.createTempDirectory("down").toString());
        request.setSocksInfo(socks);
        request.setListener(new ISpeedTestListener() {
            @Override
            public void onProgress(int min, int max) {
                if (!calls.contains("progress")) {
                    calls.add("progress");
                }
            }

            @Override
            public void onCompletion(SpeedTestReport speedTestReport) {
                calls.add("completion");
                done.add(true);
            }

            @Override
            public void onPrepare() {
                calls.add("prepare");
            }

            @Override
            public void onError(int errorId, String errorMessage) {
                calls.add("error " + errorId);
                done.add(false);
            }
        });
        SpeedTestManager.getInstance().startTask(request);
        done.poll(30, TimeUnit.SECONDS);
        return calls;
    }

    @Test
    public void downloadEndsInErrorWhenUnreachableMissingOrRefusedByTheRelay() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(List.of("prepare", "error -1"), run("http://127.0.0.1:" + closedPort + "/downFile", null));

        SpeedFiles files = new SpeedFiles();
        SocksRelay relay = new SocksRelay();
        assertEquals(List.of("prepare", "error 404"), run(files.address() + "/missing", null));
        assertEquals(List.of("prepare", "error -1"), run(files.address() + "/downFile", socks(relay, "wrong")));
        assertEquals(List.of("prepare", "progress", "completion"), run(files.address() + "/downFile", socks(relay, relay.password)));
        files.stop();
        relay.stop();
    }
}
