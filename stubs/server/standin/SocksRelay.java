// Stand-in for the relay (the "CRN", a server this project cannot have here): a SOCKS5 server on
// loopback that asks for a username and password (RFC 1929), refuses wrong ones, and relays
// CONNECT requests (RFC 1928).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SocksRelay {
    public final String user = "relay-user";
    public final String password = UUID.randomUUID().toString().substring(0, 12);
    private final ServerSocket serverSocket;

    public SocksRelay() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket client = serverSocket.accept();
                    new Thread(() -> serve(client), "socks-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "socks-relay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                client.close();
                return;
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean offered = false;
            for (byte m : methods) {
                offered |= m == 2;
            }
            out.write(new byte[]{5, (byte) (offered ? 2 : 0xFF)});
            if (!offered) {
                client.close();
                return;
            }
            // The sub-negotiation version byte is skipped unchecked, though the SOCKS5
            // username/password exchange fixes it at 1.
            in.readUnsignedByte();
            String givenUser = readString(in, in.readUnsignedByte());
            String givenPassword = readString(in, in.readUnsignedByte());
            boolean accepted = user.equals(givenUser) && password.equals(givenPassword);
            out.write(new byte[]{1, (byte) (accepted ? 0 : 1)});
            if (!accepted) {
                client.close();
                return;
            }
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            String host;
            if (type == 1) {
                byte[] ip = new byte[4];
                in.readFully(ip);
                host = InetAddress.getByAddress(ip).getHostAddress();
            } else if (type == 3) {
                host = readString(in, in.readUnsignedByte());
            } else {
                byte[] ip = new byte[16];
                in.readFully(ip);
                host = InetAddress.getByAddress(ip).getHostAddress();
            }
            int port = in.readUnsignedShort();
            Socket target = new Socket();
            try {
                // BIND and UDP ASSOCIATE get the same reply 5 as a refused connect, whereas a full
                // SOCKS5 server answers them with reply 7, command not supported.
                if (command != 1) {
                    throw new IOException("only CONNECT is served");
                }
                target.connect(new InetSocketAddress(host, port), 5000);
            } catch (IOException e) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                target.close();
                client.close();
                return;
            }
            out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            Thread up = pipe(client.getInputStream(), target);
            pipe(target.getInputStream(), client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies until the source ends, then half-closes the sink so the other side sees the end. */
    private static Thread pipe(InputStream from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[16 * 1024];
            try {
                OutputStream out = to.getOutputStream();
                int n;
                while ((n = from.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                to.shutdownOutput();
            } catch (IOException e) {
                // either side closed
            }
        }, "socks-pipe");
        thread.start();
        return thread;
    }

    private static String readString(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
