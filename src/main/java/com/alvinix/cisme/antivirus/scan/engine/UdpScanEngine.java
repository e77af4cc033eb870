/*
 * Looks up a file's reputation with a cloud server over UDP and returns the type byte of the reply
 * as a decimal string. init must run first for a real lookup, since both request builders copy the
 * static 16-byte deviceKey it derives from the telephony device ID. scan sends a lookup request
 * carrying the key and the file's SHA-1 to the host and port from the cloud.lookup system
 * property, then waits up to one second for a reply whose byte 5 is the type. For types 3 or 0 on
 * an item already marked RISK, a second socket sends an upload request with checksums and the
 * package name, and its reply is only logged.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.util.ScanTargets;
import com.alvinix.firstjni.FirstJniUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpScanEngine implements ScanEngine {

	public final static String logTag = UdpScanEngine.class.getSimpleName();

	private Context context;
	/**
	 * Static, so one key serves every instance; it is null until the first init, and scan then
	 * fails inside its try and returns 0.
	 */
	private static byte[] deviceKey;
	// the cloud lookup server as "host:port"
	private static final String[] server = System.getProperty("cloud.lookup",
			"lookup.cloudscan.example:4447").split(":");

	public UdpScanEngine(Context context) {
		this.context = context;
		Log.e(logTag, logTag);
	}

	/**
	 * The reply buffer is 1024 zeroed bytes, so a reply shorter than six bytes reads as type 0.
	 */
	private static byte readType(byte[] data) {
		return data[5];
	}

	/**
	 * Fills data as: byte 0 = 4, bytes 1-4 the version, bytes 5-8 the fixed values set below, the
	 * 16-byte key from byte 9, a 2 at byte 25, then the SHA-1 from byte 26. It returns the length
	 * used; with a 20-byte digest that is 46.
	 */
	private static int buildFileRequest(ScannableItemInfo scannableItemInfo,
			byte[] data) throws IOException {
		int index = 0;
		data[index] = 4;
		byte[] version = getVersionBytes();
		int versionIndex = 0;
		int pos = 1;
		while (versionIndex < 4) {
			data[pos] = version[versionIndex];
			++versionIndex;
			++pos;
		}
		pos += 1;
		data[5] = 1;
		data[6] = 0;
		data[7] = 3;
		data[8] = 7;
		int offset = pos + 1 + 1 + 1;
		int keyLength = deviceKey.length;
		int keyIndex = 0;
		while (keyIndex < keyLength) {
			byte value = deviceKey[keyIndex];
			data[offset] = value;
			++keyIndex;
			++offset;
		}
		data[offset++] = 2;
		byte[] sha1 = ScanTargets.computeFileSha1(scannableItemInfo.path);
		int sha1Length = sha1.length;
		while (index < sha1Length) {
			byte value = sha1[index];
			data[offset] = value;
			++index;
			++offset;
		}
		return offset;
	}

	private static void closeSocket(DatagramSocket datagramSocket) {
		if (datagramSocket != null) {
			try {
				datagramSocket.close();
			} catch (Exception e) {
				Log.e(logTag, "" + e.getMessage(), e);
			}
		}
	}

	/**
	 * Lowest byte first: 0x01020304 gives 4, 3, 2, 1.
	 */
	private static byte[] toLittleEndian(int value) {
		byte[] bytes = new byte[]{(byte) (value & 255),
				(byte) (value >> 8 & 255), (byte) (value >> 16 & 255),
				(byte) (value >>> 24) };
		return bytes;
	}

	/**
	 * Checks existence first, so a missing file fails with its own IOException; the stream is
	 * closed on both the normal and the failing path.
	 */
	private static byte[] computeFileHash(ScannableItemInfo scannableItemInfo)
			throws IOException {
		byte[] hash = null;
		FileInputStream fileInputStream = null;
		try {
			File file = new File(scannableItemInfo.path);
			if (!file.exists()) {
				throw new IOException("file not exists");
			}
			fileInputStream = new FileInputStream(file);
			int checksum = FirstJniUtils.computeChecksum(fileInputStream);
			hash = UdpScanEngine.toLittleEndian(checksum);
		} catch (Throwable e) {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			throw e;
		}
		fileInputStream.close();
		return hash;
	}

	/**
	 * Same header and key as buildFileRequest, but with marker 6 and byte 7 = 4. From byte 26 come
	 * the 4-byte file checksum, the 4-byte checksum of the SHA-1, the SHA-1, a 2-byte name length,
	 * the UTF-8 package name and a final 1. Example: a 20-byte digest and name "abc" put the
	 * length 0, 3 at 54-55, the name at 56-58 and the 1 at 59, and the method returns 60. A name
	 * too long for the 1024-byte array throws, which scan's upload catch logs.
	 */
	private static int buildUploadRequest(ScannableItemInfo scannableItemInfo,
			byte[] data) throws IOException {
		int index = 0;
		data[index] = 6;
		byte[] version = UdpScanEngine.getVersionBytes();
		int versionIndex = 0;
		int pos = 1;
		while (versionIndex < 4) {
			data[pos] = version[versionIndex];
			++versionIndex;
			++pos;
		}
		pos += 1;
		data[5] = 1;
		data[6] = 0;
		data[7] = 4;
		data[8] = 7;
		int offset = pos + 1 + 1 + 1;
		int keyLength = deviceKey.length;
		int keyIndex = 0;
		while (keyIndex < keyLength) {
			byte value = deviceKey[keyIndex];
			data[offset] = value;
			++keyIndex;
			++offset;
		}
		data[offset++] = 2;
		byte[] fileHash = UdpScanEngine.computeFileHash(scannableItemInfo);
		int fileHashLength = fileHash.length;
		int fileHashIndex = 0;
		while (fileHashIndex < fileHashLength) {
			byte value = fileHash[fileHashIndex];
			data[offset] = value;
			++fileHashIndex;
			++offset;
		}
		byte[] sha1 = ScanTargets.computeFileSha1(scannableItemInfo.path);
		byte[] sha1Checksum = UdpScanEngine.toLittleEndian(FirstJniUtils
				.computeChecksum(sha1));
		int sha1ChecksumLength = sha1Checksum.length;
		int sha1ChecksumIndex = 0;
		while (sha1ChecksumIndex < sha1ChecksumLength) {
			byte value = sha1Checksum[sha1ChecksumIndex];
			data[offset] = value;
			++sha1ChecksumIndex;
			++offset;
		}
		int sha1Length = sha1.length;
		int sha1Index = 0;
		while (sha1Index < sha1Length) {
			byte value = sha1[sha1Index];
			data[offset] = value;
			++sha1Index;
			++offset;
		}
		byte[] nameBytes = scannableItemInfo.packageName.getBytes("UTF-8");
		short s = (short) nameBytes.length;
		byte[] lengthBytes = new byte[2];
		int lengthIndex = 0;
		while (lengthIndex < 2) {
			// Shifts by 8 and then 0, so the length is big-endian, unlike toLittleEndian: 300
			// bytes give 1, 44.
			lengthBytes[lengthIndex] = (byte) (s >>> (1 - lengthIndex) * 8 & 255);
			++lengthIndex;
		}
		int lengthBytesLength = lengthBytes.length;
		int lengthCopyIndex = 0;
		while (lengthCopyIndex < lengthBytesLength) {
			byte value = lengthBytes[lengthCopyIndex];
			data[offset] = value;
			++lengthCopyIndex;
			++offset;
		}
		int nameLength = nameBytes.length;
		int nameIndex = 0;
		while (nameIndex < nameLength) {
			byte value = nameBytes[nameIndex];
			data[offset] = value;
			++nameIndex;
			++offset;
		}
		data[offset] = 1;
		return ++offset;
	}

	/**
	 * Reads bytes 0-3 as a big-endian id and byte 4 as a count, for the log only: 0, 0, 1, 2 give
	 * srid 258.
	 */
	private static void logDetectResponse(
			ScannableItemInfo scannableItemInfo, byte[] data) {
		byte[] idBytes = new byte[4];
		int src = 0;
		int dst = 0;
		while (dst < 4) {
			idBytes[dst] = data[src];
			++dst;
			++src;
		}
		int srid = 0;
		int i = 0;
		while (i < 4) {
			srid += (255 & idBytes[i]) << (3 - i) * 8;
			++i;
		}
		byte count = data[4];
		Log.d("DetectResponse",
				" DESERIALIZE DETECT RESPONSE"
						+ Thread.currentThread().getName() + "---"
						+ scannableItemInfo.packageName + "---srid:" + srid
						+ "---count" + count);
	}

	private static byte[] getVersionBytes() {
		byte[] version = new byte[]{0, 0, 0, 5 };
		return version;
	}

	@Override
	public final String scan(String path) {
		byte type = 0;
		ScannableItemInfo scannableItemInfo = ScanTargets
				.createSdCardItem(path);

		String verdict = "";

		DatagramSocket datagramSocket = null;

		try {
			datagramSocket = new DatagramSocket();
			// A missing reply throws SocketTimeoutException after one second, caught below, so the
			// verdict stays 0.
			datagramSocket.setSoTimeout(1000);

			byte[] lookupRequest = new byte[1024];
			int lookupRequestSize = UdpScanEngine.buildFileRequest(
					scannableItemInfo, lookupRequest);
			DatagramPacket outputToServer = new DatagramPacket(lookupRequest,
					lookupRequestSize,
					InetAddress.getByName(server[0]), Integer.parseInt(server[1]));

			datagramSocket.send(outputToServer);

			byte[] lookupResponse = new byte[1024];
			DatagramPacket inputFromServer = new DatagramPacket(
					lookupResponse, 1024,
					InetAddress.getByName(server[0]), Integer.parseInt(server[1]));

			datagramSocket.receive(inputFromServer);

			type = UdpScanEngine.readType(lookupResponse);

			if (type == 2) {
				scannableItemInfo.threatLevel = 2;
				scannableItemInfo.status = ScanStatus.RISK;
			} else if ((type == 3 || type == 0) && scannableItemInfo.status.equals(ScanStatus.RISK)) {
				// Frees the lookup socket before the upload; the outer finally closes it again
				// through closeSocket, which catches any exception.
				UdpScanEngine.closeSocket(datagramSocket);

				DatagramSocket ds = null;
				try {
					ds = new DatagramSocket();
					ds.setSoTimeout(1000);
					byte[] uploadRequest = new byte[1024];
					int uploadRequestSize = UdpScanEngine.buildUploadRequest(
							scannableItemInfo, uploadRequest);
					DatagramPacket sendPacket = new DatagramPacket(
							uploadRequest, uploadRequestSize,
							InetAddress.getByName(server[0]), Integer.parseInt(server[1]));
					ds.send(sendPacket);
					byte[] uploadResponse = new byte[1024];
					DatagramPacket getPacket = new DatagramPacket(uploadResponse, uploadResponse.length, InetAddress.getByName(server[0]), Integer.parseInt(server[1]));
					ds.receive(getPacket);
					UdpScanEngine.logDetectResponse(scannableItemInfo, uploadResponse);
				} catch (Exception e) {
					String name = scannableItemInfo.packageName == null ? ""
							: scannableItemInfo.packageName;
					Log.e(logTag,
							name + ": " + e.getMessage() + "virusDetectUdp",
							e);
				} finally {
					UdpScanEngine.closeSocket(ds);
				}
			}

		} catch (Exception e) {
			String name = scannableItemInfo.packageName == null ? ""
					: scannableItemInfo.packageName;
			Log.e(logTag, name + ": " + e.getMessage() + "virusLookUpUdp", e);
		} finally {
			UdpScanEngine.closeSocket(datagramSocket);
		}

		// type changes only after a reply arrives, so any failure before that returns 0.
		verdict = String.valueOf(type);

		return verdict;
	}

	@Override
	public final void release() {
		//nothing to do
	}

	@Override
	public final String getTag() {
		return logTag;
	}

	@Override
	public final void init() {
		// Runs once per process: once the key exists, later init calls from any instance do
		// nothing.
		if (deviceKey == null) {
			deviceKey = new byte[16];
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService("phone");
				// Up to 16 ID bytes are copied, and shorter IDs are padded with zero bytes. If the
				// ID is null the call throws and the catch logs it; the key then keeps its
				// allocated contents and is never rebuilt.
				byte[] idBytes = telephonyManager.getDeviceId().getBytes();
				byte index = 0;
				while (index < 16) {
					deviceKey[index] = idBytes == null || index >= idBytes.length ? 0
							: idBytes[index % 16];
					++index;
				}
			} catch (Exception e) {
				Log.e(logTag, "" + e.getMessage(), e);
			}
		}
	}

}
