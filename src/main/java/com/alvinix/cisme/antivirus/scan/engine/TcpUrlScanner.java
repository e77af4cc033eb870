/*
 * Asks a remote service for a verdict on a URL, over a socket from SslSocketAdapter, and returns
 * it as a decimal string. init builds the mode message and session header and opens the streams.
 * scan then sends both length-prefixed messages, reads one reply into response and hands it to
 * parseVerdict. Verdicts go into a static cache keyed by the URL after stripUrlPrefix, shared by
 * every instance and kept across release, so a repeated URL skips the network. When not connected,
 * or when the reply gives no usable triplet, the result is 0 and nothing is cached.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import android.util.Log;

import com.alvinix.cisme.antivirus.ssl.SslSocketAdapter;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.UrlFilterUtils;
import com.alvinix.proto.messages.EnvelopeMessages;
import com.alvinix.proto.messages.EventContainer;
import com.alvinix.proto.messages.ModeMessages;
import com.alvinix.proto.messages.PairMessages;
import com.alvinix.proto.messages.RecordContainer;
import com.alvinix.proto.messages.HeaderMessages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TcpUrlScanner implements ScanEngine {

	public final static String logTag = TcpUrlScanner.class.getSimpleName();

	private Socket socket = null;
	private DataInputStream dataIn;
	private BufferedInputStream inStream = null;
	private DataOutputStream dataOut;
	private BufferedOutputStream outStream = null;
	private EventContainer.Event response = null;
	private ModeMessages.ModeMessage protocolHeader;
	private HeaderMessages.Header sessionHeader;
	private boolean connected = false;
	/**
	 * Raw map from stripped URL to Integer verdict; nothing in this class removes entries.
	 */
	private static final Map urlCache = new HashMap();

	public TcpUrlScanner() {
		Log.e(logTag, logTag);
	}

	/**
	 * The first triplet of the first group whose start is not 109 becomes the verdict and is
	 * cached, and each 109 triplet before it sends an analytics event. Example: starts 109 then 5
	 * give one event and verdict 5. A null event, as after a failed or skipped request, throws
	 * inside the try and yields 0 with an analytics event; this 0 fallback is not cached.
	 */
	private static int parseVerdict(String url, EventContainer.Event event) {
		int verdict = 0;
		try {
			for (RecordContainer.IndexTriplet element : event.getRecord().groups[0].triplets) {
				if (element.start != 109) {
					verdict = element.start;
					urlCache.put(url, verdict);
					return verdict;
				}
				AnalyticsHelper.sendEvent("URL_SCAN",
						"URL_SCAN_UNKNOWN_TYPE_RESPONSE", url, 0L);
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage(), e);
			AnalyticsHelper.sendEvent("URL_SCAN",
					"URL_SCAN_UNSUCCESSFUL_RESPONSE", url, 0L);
		}
		return verdict;
	}

	/**
	 * Writes the varint length and then the message into a buffer sized exactly for both: a
	 * 10-byte message gets a 1-byte prefix and an 11-byte array.
	 */
	private static byte[] serialize(com.google.protobuf.nano.MessageNano pMsg)
			throws IOException {
		int msgLength = pMsg.getSerializedSize();
		byte[] buff = new byte[msgLength + com.google.protobuf.nano.CodedOutputByteBufferNano.computeRawVarint32Size(msgLength)];
		com.google.protobuf.nano.CodedOutputByteBufferNano.newInstance(buff, 0, buff.length).writeMessageNoTag(pMsg);
		return buff;
	}

	@Override
	public final String scan(String url) {
		String result;

		if (urlCache.containsKey(UrlFilterUtils.stripUrlPrefix(url))) {
			result = String.valueOf(urlCache.get(UrlFilterUtils.stripUrlPrefix(url)));
		} else {
			// no reply yet for this url: a stale one from the previous url must not answer it
			response = null;
			if (connected) {
				PairMessages.PairList pairList = new PairMessages.PairList();
				pairList.items = new PairMessages.StringPair[1];
				pairList.items[0] = new PairMessages.StringPair();
				pairList.items[0].name = url;
				pairList.items[0].value = UrlFilterUtils.stripUrlPrefix(url);

				EnvelopeMessages.Envelope envelope = new EnvelopeMessages.Envelope();
				envelope.status = 65;
				envelope.header = sessionHeader;
				envelope.which = 9;
				envelope.payload = pairList;

				byte[] buff = null;

				try {
					// A fresh buffered wrapper over dataOut on each request; release closes the
					// last one made, and its catch absorbs the NullPointerException if scan never
					// got here.
					outStream = new BufferedOutputStream(dataOut);
					buff = TcpUrlScanner.serialize(protocolHeader);
					outStream.write(buff);
					outStream.write(TcpUrlScanner.serialize(envelope));
					outStream.flush();

					buff = new byte[1024];
					// One read of at most 1024 bytes; unfilled bytes stay zero, and the Event is
					// parsed as a length-prefixed message from offset 0.
					inStream.read(buff);

					response = new EventContainer.Event();
					com.google.protobuf.nano.CodedInputByteBufferNano bis = com.google.protobuf.nano.CodedInputByteBufferNano.newInstance(
							buff);
					bis.readMessage(response);

					Log.e(logTag, String.valueOf(response.getRecord()));
				} catch (IOException e) {
					Log.e(logTag, e.getMessage(), e);
					AnalyticsHelper.sendEvent("URL_SCAN",
							"URL_SCAN_UNSUCCESSFUL_RESPONSE", url, 0L);
				}
			}

			result = String.valueOf(TcpUrlScanner.parseVerdict(
					UrlFilterUtils.stripUrlPrefix(url), response));
		}
		return result;
	}

	@Override
	public final void release() {
		// The connected flag keeps a second release from closing again, and each close has its own
		// try so one failure does not skip the rest.
		if (connected) {
			connected = false;
			try {
				inStream.close();
			} catch (NullPointerException | IOException e) {
				Log.e(logTag, e.getMessage(), e);
			}
			try {
				outStream.close();
			} catch (NullPointerException | IOException e) {
				Log.e(logTag, e.getMessage(), e);
			}
			try {
				socket.close();
			} catch (NullPointerException | IOException e) {
				Log.e(logTag, e.getMessage(), e);
			}
		}
	}

	@Override
	public final String getTag() {
		return logTag;
	}

	@Override
	public final void init() {
		// Does nothing while connected; after release it builds new headers and reopens.
		if (!connected) {
			protocolHeader = new ModeMessages.ModeMessage();
			protocolHeader.mode = 0;
			protocolHeader.level = 6;
			sessionHeader = new HeaderMessages.Header();
			sessionHeader.type = 7;
			sessionHeader.data = String.valueOf(
					Calendar.getInstance().getTimeInMillis()).getBytes();
			sessionHeader.flags = 0;
			try {
				// On any failure connected stays false, so scan sends nothing and returns 0 for
				// uncached URLs.
				socket = ((SslSocketAdapter) SslSocketAdapter.getInstance())
						.createSocket();
				dataIn = new DataInputStream(socket.getInputStream());
				inStream = new BufferedInputStream(dataIn);
				dataOut = new DataOutputStream(socket.getOutputStream());
				connected = true;
			} catch (Exception e) {
				Log.e(logTag, e.getMessage(), e);
				connected = false;
			}
		}
	}

}
