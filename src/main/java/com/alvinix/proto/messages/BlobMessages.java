package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface BlobMessages {
	/**
	 * Protobuf message with an enum-like kind (field 1, values 0 to 2) and repeated bytes chunks
	 * (field 2). Null chunks are skipped.
	 */
	final class BlobHolder extends e
	{
		public int kind;
		public byte[][] chunks;

		public BlobHolder() {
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
				// One tag byte per non-null chunk (tag 18). Null chunks add nothing, so dataCount
				// can be smaller than chunks.length.
				size = size + dataSize + 1 * dataCount;
			}
			return size;
		}

		@Override
		public final e a(a input) throws d
		{
			while (true) {
				int tag = input.a();
				switch (tag) {
					case 0: {
						return this;
					}
					case 8: {
						int value = input.f();
						// Kinds outside 0 to 2 are ignored, and the previous kind is kept.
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
						int arrayLength = g.b(input, 18);
						int i;
						if (this.chunks == null) {
							i = 0;
						} else {
							i = this.chunks.length;
						}
						final byte[][] chunks = new byte[i + arrayLength][];
						if (i != 0) {
							System.arraycopy(this.chunks, 0, chunks, 0, i);
						}
						// Appends each consecutive field-2 chunk after the existing ones. The
						// final chunk is read outside the loop to avoid consuming the next field's
						// tag.
						while (i < chunks.length - 1) {
							chunks[i] = input.e();
							input.a();
							++i;
						}
						chunks[i] = input.e();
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
		public final void a(b output) throws b.a
		{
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
