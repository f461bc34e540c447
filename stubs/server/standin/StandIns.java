// Starts the back end, the speed-file server and the relay stand-ins on loopback, and is the
// setting that points the app at them: HttpConfig's bases are set here, after App.onCreate and
// before any screen opens, so nothing goes to the fixed addresses in HttpConfig.
package standin;

import com.fenberix.speed.http.HttpConfig;

import java.io.IOException;

public class StandIns {
    public final SocksRelay relay;
    public final BackEnd backEnd;
    public final SpeedFiles speedFiles;

    public StandIns() throws IOException {
        relay = new SocksRelay();
        backEnd = new BackEnd(relay);
        speedFiles = new SpeedFiles();
        HttpConfig.BASE_REQUEST = backEnd.address();
        HttpConfig.BASE_REQUEST_UP_DOWN = speedFiles.address();
    }

    public void stop() throws IOException {
        backEnd.stop();
        speedFiles.stop();
        relay.stop();
    }
}
