/*
 * Checks RequestManager's four request kinds against the StandIns back end: a POST, a GET, a file
 * upload and a download each report one result, and a bad path or an unreadable body reports a
 * failure. The callbacks append to a shared list, and each test waits until the list holds the
 * expected count before asserting.
 */
package com.fenberix.speed.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.commonlib.net.download.FileDownLoadObserver;
import com.android.commonlib.net.response.RequestCallBack;
import com.fenberix.speed.Waits;
import com.fenberix.speed.data.BaseResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SpeedFiles;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * A thread-safe list, since callbacks may add from other threads while Waits.until reads its
     * size.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /**
     * Records resp.getResult() on success and the string fail on failure, so the list mixes
     * numbers and strings.
     */
    private RequestCallBack<BaseResp> callBack() {
        return new RequestCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {
                results.add(resp.getResult());
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        };
    }

    @Test
    public void postGetUploadAndDownloadEachWork() throws Exception {
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + HttpConfig.REQUEST_GLOBAL, "", callBack());
        RequestManager.doGetRequest(HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_UP, callBack());
        File upload = File.createTempFile("upload", ".bin");
        Files.write(upload.toPath(), new byte[1000]);
        RequestManager.doUploadFileRequest(HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_UP, upload.getPath(), callBack());
        File dir = Files.createTempDirectory("down").toFile();
        RequestManager.downloadFile(HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_DOWN, dir.getPath(), "file.bin",
                new FileDownLoadObserver() {
                    @Override
                    public void onDownLoadSuccess(File file) {
                        results.add(file.length());
                    }

                    @Override
                    public void onDownLoadFail(Throwable throwable) {
                        results.add("fail");
                    }
                });
        // One result per request; they may arrive in any order, so the assertions count and search
        // rather than index.
        Waits.until("four results", () -> results.size() == 4);

        // getResult yields a Long here, so the match needs 10000L: an Integer 10000 would never
        // equal it.
        assertEquals(3, results.stream().filter(r -> r.equals(10000L)).count());
        // The download's entry is the saved file's length, which must equal the size the back end
        // serves.
        assertTrue(results.contains((long) SpeedFiles.DOWNLOAD_SIZE));
        // An empty body still gets the base info.
        JSONObject body = standIns.backEnd.received(HttpConfig.REQUEST_GLOBAL).get(0).body;
        assertEquals(1, body.getInt("osType"));
        assertTrue(body.has("localLogTime"));
    }

    @Test
    public void failsOnABadStatusOrAnUnreadableBody() {
        // The POST to an unknown path gets a bad status, and the GET to the download URL gets a
        // body that isn't a BaseResp.
        RequestManager.doPostRequest(HttpConfig.BASE_REQUEST + "/no/such/path", "{}", callBack());
        RequestManager.doGetRequest(HttpConfig.BASE_REQUEST_UP_DOWN + HttpConfig.REQUEST_REQUEST_TEST_DOWN, callBack());
        Waits.until("two results", () -> results.size() == 2);
        assertEquals(List.of("fail", "fail"), results);
    }
}
