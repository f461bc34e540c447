/*
 * One shared instance hands each job to a cached thread pool, and jobs share no state beyond it.
 * startTask opens a socket through connect, either directly or after the SOCKS5 handshake. It then
 * writes a hand-built request head, checks the response head, and streams the body into a file or
 * the file into the socket. pingTest parses the system ping's reply times, and crnTest only
 * performs the handshake.
 */
package com.fenberix.vpnsocks.test.core;

import com.fenberix.vpnsocks.test.bean.SocksInfo;
import com.fenberix.vpnsocks.test.bean.SpeedTestReport;
import com.fenberix.vpnsocks.test.bean.SpeedTestRequest;
import com.fenberix.vpnsocks.test.listener.CRNConnectionListener;
import com.fenberix.vpnsocks.test.listener.IPingTestListener;
import com.fenberix.vpnsocks.test.listener.ISpeedTestListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the speed test's transfers, pings and relay checks on a worker thread. Transfers speak
 * HTTP/1.1 over a plain socket, opened directly or through a SOCKS5 relay with username/password
 * authentication (RFC 1928, RFC 1929). Listeners are called on the worker thread.
 */
public class SpeedTestManager {
	/** The connection, the relay or the HTTP exchange failed; a bad HTTP status is its own code. */
	public static final int ERROR_IO = -1;

	/**
	 * Bounds the connect and each blocking read; a stalled read throws SocketTimeoutException,
	 * which is reported as ERROR_IO.
	 */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * Each read moves up to 16 KB, and onProgress fires once per read.
	 */
	private static final int BUFFER_SIZE = 16 * 1024;
	/**
	 * Matches forms such as "time=12.6 ms" and "time<1ms"; group 1 is the number.
	 */
	private static final Pattern PING_TIME = Pattern.compile("time[=<]([0-9.]+) ?ms");

	/**
	 * volatile makes the double-checked locking below hand other threads only a fully built
	 * instance.
	 */
	private static volatile SpeedTestManager instance;
	/**
	 * Threads are created as needed and reused when idle, so no job waits behind another.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static SpeedTestManager getInstance() {
		if (instance == null) {
			synchronized (SpeedTestManager.class) {
				if (instance == null) {
					instance = new SpeedTestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * onPrepare, then onProgress(bytes done, total bytes) as data moves, then onCompletion, or
	 * onError at the first failure.
	 */
	public void startTask(final SpeedTestRequest request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ISpeedTestListener listener = request.getListener();
				listener.onPrepare();
				try {
					if (request.getTestType() == SpeedTestRequest.TestType.UPLOAD) {
						upload(request, listener);
					} else {
						download(request, listener);
					}
					// The report is empty; reaching this call is the only signal of success.
					listener.onCompletion(new SpeedTestReport());
				} catch (HttpStatusException e) {
					listener.onError(e.status, e.getMessage());
				} catch (IOException | RuntimeException e) {
					// RuntimeException covers parse failures, such as a non-numeric status code;
					// String.valueOf turns a null message into "null".
					listener.onError(ERROR_IO, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	/**
	 * Runs the system ping command: each reply's round trip in ms goes to onProgress, their
	 * average to onCompletion (0 when no reply came).
	 */
	public void pingTest(final String host, final IPingTestListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int sum = 0;
				int count = 0;
				try {
					// Sends four echo requests 0.2 s apart with a 10 s deadline. Stderr is merged
					// into the one stream read below.
					Process process = new ProcessBuilder("ping", "-c", "4", "-i", "0.2", "-w", "10", host)
							.redirectErrorStream(true).start();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						Matcher matcher = PING_TIME.matcher(line);
						if (matcher.find()) {
							// Rounded to whole milliseconds: 12.6 becomes 13.
							int rtt = Math.round(Float.parseFloat(matcher.group(1)));
							sum += rtt;
							count++;
							listener.onProgress(rtt);
						}
					}
					process.waitFor();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// The average of the counted replies: 12, 14 and 15 give 41 / 3 = 13.67, which is
				// reported as 14.
				listener.onCompletion(count == 0 ? 0 : Math.round((float) sum / count));
			}
		});
	}

	/**
	 * True only when the relay accepts the credentials and opens a connection through itself
	 * (a CONNECT to its own address and port).
	 */
	public void crnTest(final SocksInfo socksInfo, final CRNConnectionListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean success;
				// The relay is asked to connect to itself, and try-with-resources closes the
				// socket at once; only the completed handshake matters.
				try (Socket socket = connect(socksInfo.getAddress(), socksInfo.getPort(), socksInfo)) {
					success = true;
				} catch (IOException | RuntimeException e) {
					success = false;
				}
				listener.connectionSuccess(success);
			}
		});
	}

	private void download(SpeedTestRequest request, ISpeedTestListener listener) throws IOException {
		URL url = new URL(request.getUrl());
		try (Socket socket = open(url, request.getSocksInfo())) {
			OutputStream out = socket.getOutputStream();
			out.write(requestHead("GET", url, -1));
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The head is consumed first, so only body bytes reach the file.
			long total = readResponseHead(in);
			File dir = new File(request.getSaveFilePath());
			// The mkdirs result is not checked. A folder that cannot be made makes
			// FileOutputStream throw, which is reported as ERROR_IO.
			dir.mkdirs();
			// A path of /files/test.bin gives test.bin; a path of "/", or none, gives an empty
			// name.
			String name = new File(url.getPath()).getName();
			File file = new File(dir, name.isEmpty() ? "speed_test_download" : name);
			try (OutputStream fileOut = new FileOutputStream(file)) {
				byte[] buffer = new byte[BUFFER_SIZE];
				long done = 0;
				int read;
				// With a known length, the check runs before read, so no read waits past the last
				// byte. With no length, the loop reads until the server closes the connection.
				while ((total < 0 || done < total) && (read = in.read(buffer)) != -1) {
					fileOut.write(buffer, 0, read);
					done += read;
					// The counts are narrowed to int, so an unknown total arrives as -1.
					listener.onProgress((int) done, (int) total);
				}
				// A body shorter than its Content-Length fails the test instead of counting as
				// done.
				if (total >= 0 && done < total) {
					throw new IOException("connection closed after " + done + " of " + total + " bytes");
				}
			}
		}
	}

	private void upload(SpeedTestRequest request, ISpeedTestListener listener) throws IOException {
		URL url = new URL(request.getUrl());
		File file = new File(request.getUploadFilePath());
		// This is 0 for a missing file, but the FileInputStream below then throws
		// FileNotFoundException.
		long total = file.length();
		try (Socket socket = open(url, request.getSocksInfo()); InputStream fileIn = new FileInputStream(file)) {
			OutputStream out = socket.getOutputStream();
			out.write(requestHead("POST", url, total));
			byte[] buffer = new byte[BUFFER_SIZE];
			long done = 0;
			int read;
			while ((read = fileIn.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				listener.onProgress((int) done, (int) total);
			}
			out.flush();
			// The head is read only after the whole body has been sent. A status outside 2xx fails
			// the upload, and the response body is never read.
			readResponseHead(new DataInputStream(socket.getInputStream()));
		}
	}

	private Socket open(URL url, SocksInfo socksInfo) throws IOException {
		// A URL without a port uses its scheme's default, which is 80 for http.
		int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		return connect(url.getHost(), port, socksInfo);
	}

	private byte[] requestHead(String method, URL url, long contentLength) {
		// getFile keeps the query, so path /a with query x=1 is sent as /a?x=1; an empty file part
		// is sent as /.
		String path = url.getFile().isEmpty() ? "/" : url.getFile();
		StringBuilder head = new StringBuilder()
				.append(method).append(' ').append(path).append(" HTTP/1.1\r\n")
				.append("Host: ").append(url.getAuthority()).append("\r\n")
				.append("Connection: close\r\n");
		if (contentLength >= 0) {
			head.append("Content-Type: application/octet-stream\r\n")
					.append("Content-Length: ").append(contentLength).append("\r\n");
		}
		return head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * Reads the status line and headers; returns the Content-Length, or -1 without one.
	 */
	private long readResponseHead(DataInputStream in) throws IOException {
		String status = readLine(in);
		String[] parts = status.split(" ");
		// "HTTP/1.1 200 OK" gives 200. A line without a space gives 0, and a non-numeric code
		// throws NumberFormatException.
		int code = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		// Integer division accepts only 200 to 299: 204 / 100 is 2, but 301 / 100 is 3.
		if (code / 100 != 2) {
			throw new HttpStatusException(code, status);
		}
		long length = -1;
		String line;
		while (!(line = readLine(in)).isEmpty()) {
			int colon = line.indexOf(':');
			// Header names compare without case, and a repeated Content-Length keeps its last
			// value.
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
				length = Long.parseLong(line.substring(colon + 1).trim());
			}
		}
		return length;
	}

	private String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		// Reads single bytes so that no body byte is consumed along with the head. Each byte
		// becomes one char, and CR is dropped.
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				throw new IOException("connection closed in the response head");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/**
	 * A socket to host:port, directly when socksInfo is null, else through the SOCKS5 relay.
	 */
	private Socket connect(String host, int port, SocksInfo socksInfo) throws IOException {
		// Created unconnected so that connect can take a timeout and the catch below can close the
		// socket.
		Socket socket = new Socket();
		try {
			if (socksInfo == null) {
				socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
				socket.setSoTimeout(TIMEOUT_MS);
				return socket;
			}
			socket.connect(new InetSocketAddress(socksInfo.getAddress(), socksInfo.getPort()), TIMEOUT_MS);
			socket.setSoTimeout(TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Greeting: version 5, one method offered, username/password (2).
			out.write(new byte[]{5, 1, 2});
			out.flush();
			// The reply is version 5 followed by the chosen method; any other method fails, such
			// as 0xFF for no acceptable method.
			if (in.readUnsignedByte() != 5 || in.readUnsignedByte() != 2) {
				throw new IOException("relay refused username/password authentication");
			}
			// A null user or password throws here. RFC 1929 gives each length a single byte, so
			// each must be 1 to 255 bytes.
			byte[] user = socksInfo.getUser().getBytes(StandardCharsets.UTF_8);
			byte[] password = socksInfo.getPassword().getBytes(StandardCharsets.UTF_8);
			out.write(1);
			out.write(user.length);
			out.write(user);
			out.write(password.length);
			out.write(password);
			out.flush();
			if (in.readUnsignedByte() != 1 || in.readUnsignedByte() != 0) {
				throw new IOException("relay refused the credentials");
			}
			// CONNECT to a domain name (address type 3).
			byte[] name = host.getBytes(StandardCharsets.US_ASCII);
			out.write(new byte[]{5, 1, 0, 3, (byte) name.length});
			out.write(name);
			// The port is sent high byte first: 8080 goes out as 0x1F, 0x90.
			out.write(new byte[]{(byte) (port >> 8), (byte) port});
			out.flush();
			int version = in.readUnsignedByte();
			int reply = in.readUnsignedByte();
			in.readUnsignedByte();
			int addressType = in.readUnsignedByte();
			if (version != 5 || reply != 0) {
				throw new IOException("relay could not connect, reply " + reply);
			}
			// The bound address is 4 bytes for IPv4 and 16 for IPv6; any other type gives a length
			// byte and then the name. Two more bytes hold the port. All of it is drained so the
			// next read starts at the HTTP reply.
			int addressLength = addressType == 1 ? 4 : addressType == 4 ? 16 : in.readUnsignedByte();
			in.readFully(new byte[addressLength + 2]);
			return socket;
		} catch (IOException | RuntimeException e) {
			// Closing before rethrowing means a failed connect leaves no socket open.
			socket.close();
			throw e;
		}
	}

	/**
	 * Carries the HTTP status, so startTask can report it as the error code.
	 */
	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String statusLine) {
			super(statusLine);
			this.status = status;
		}
	}
}
