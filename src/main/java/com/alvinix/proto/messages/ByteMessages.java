package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface ByteMessages {
	/**
	 * Same layout as BlobHolder: kind 0 to 2 on field 1, repeated bytes on field 2, with null
	 * chunks skipped when sizing and writing.
	 */
	final class ByteHolder extends e
	{
		public int kind;
		public byte[][] chunks;

		public ByteHolder() {
			this.kind = 0;
			this.chunks = g.g;
			g_2 = -1;
		}

		@Override
		protected final int a() {
			int size = super.a();
			if (this.kind != 0) {
				size += b.c(1, this.kind);
			}
			if ((this.chunks != null) && (this.chunks.length > 0)) {
				int dataSize = 0;
				int dataCount = 0;
				for (int i = 0; i < this.chunks.length; ++i) {
					final byte[] array = this.chunks[i];
					if (array != null) {
						++dataCount;
						dataSize += b.b(array);
					}
				}
				// Chunk bytes plus one tag byte each. For example, two 3-byte chunks cost
				// (1+3)+(1+3)+2 = 10 bytes.
				size = size + dataSize + 1 * dataCount;
			}
			return size;
		}

		@Override
		public final e a(final a input) throws d {
			while (true) {
				final int tag = input.a();
				switch (tag) {
					case 0: {
						return this;
					}
					case 8: {
						final int value = input.f();
						// Out-of-range kinds are discarded silently, and the field keeps its
						// earlier value.
						switch (value) {
							case 0:
							case 1:
							case 2: {
								this.kind = value;
								break;
							}
						}
						break;
					}
					case 18: {
						final int arrayLength = g.b(input, 18);
						int length;
						if (this.chunks == null) {
							length = 0;
						} else {
							length = this.chunks.length;
						}
						final byte[][] chunks = new byte[arrayLength + length][];
						if (length != 0) {
							System.arraycopy(this.chunks, 0, chunks, 0, length);
						}
						// Consecutive field-2 entries are appended to any chunks already present.
						// The last chunk is read after the loop so the following tag stays unread.
						while (length < chunks.length - 1) {
							chunks[length] = input.e();
							input.a();
							++length;
						}
						chunks[length] = input.e();
						this.chunks = chunks;
						break;
					}
					default: {
						if (!g.a(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		@Override
		public final void a(final b output) throws b.a {
			if (this.kind != 0) {
				output.a(1, this.kind);
			}
			if ((this.chunks != null) && (this.chunks.length > 0)) {
				for (int i = 0; i < this.chunks.length; ++i) {
					final byte[] array = this.chunks[i];
					if (array != null) {
						output.a(2, array);
					}
				}
			}
			super.a(output);
		}
	}
}
