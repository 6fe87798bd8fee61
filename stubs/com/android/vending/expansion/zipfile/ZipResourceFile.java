package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement for the APK expansion zip library: reads the central directory of
 * each zip and hands out an AssetFileDescriptor on the zip at a stored (uncompressed) entry's
 * data, so players can read the file in place. A later zip's entries replace earlier ones.
 */
public class ZipResourceFile {

	private static final int END_OF_CENTRAL_DIR = 0x06054b50;
	private static final int CENTRAL_DIR_ENTRY = 0x02014b50;

	private static class Entry {
		File zip;
		long dataOffset;
		long length;
		boolean stored;
	}

	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	void addPatchFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		RandomAccessFile zip = new RandomAccessFile(file, "r");
		try {
			// the end record sits in the last 22 bytes plus a comment of up to 64 KiB
			int tail = (int) Math.min(zip.length(), 22 + 0xFFFF);
			ByteBuffer end = read(zip, zip.length() - tail, tail);
			int at = tail - 22;
			while (at >= 0 && end.getInt(at) != END_OF_CENTRAL_DIR)
				at--;
			if (at < 0)
				throw new IOException("Not a zip file: " + zipFileName);
			int count = end.getShort(at + 10) & 0xFFFF;
			long dirSize = end.getInt(at + 12) & 0xFFFFFFFFL;
			long dirOffset = end.getInt(at + 16) & 0xFFFFFFFFL;
			ByteBuffer dir = read(zip, dirOffset, (int) dirSize);
			int pos = 0;
			for (int i = 0; i < count; i++) {
				if (dir.getInt(pos) != CENTRAL_DIR_ENTRY)
					throw new IOException("Bad central directory in " + zipFileName);
				Entry entry = new Entry();
				entry.zip = file;
				entry.stored = dir.getShort(pos + 10) == 0;
				entry.length = dir.getInt(pos + 20) & 0xFFFFFFFFL;
				int nameLength = dir.getShort(pos + 28) & 0xFFFF;
				int extraLength = dir.getShort(pos + 30) & 0xFFFF;
				int commentLength = dir.getShort(pos + 32) & 0xFFFF;
				long localHeader = dir.getInt(pos + 42) & 0xFFFFFFFFL;
				byte[] name = new byte[nameLength];
				dir.position(pos + 46);
				dir.get(name);
				ByteBuffer local = read(zip, localHeader, 30);
				entry.dataOffset = localHeader + 30 + (local.getShort(26) & 0xFFFF) + (local.getShort(28) & 0xFFFF);
				entries.put(new String(name, "UTF-8"), entry);
				pos += 46 + nameLength + extraLength + commentLength;
			}
		} finally {
			zip.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		file.seek(offset);
		file.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * @return null for a missing entry, or one that is compressed and so can't be read in place.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = entries.get(assetPath);
		if (entry == null || !entry.stored)
			return null;
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.zip, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.dataOffset, entry.length);
		} catch (IOException e) {
			return null;
		}
	}
}
