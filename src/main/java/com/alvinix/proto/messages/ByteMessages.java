/*
 * Defines a protobuf nano message whose field 1 is an integer limited to 0, 1 or 2 on read and
 * whose field 2 is a repeated list of byte arrays. Sizing and writing both leave out a zero kind
 * and any null array, so the computed size matches the bytes writeTo emits. Parsing appends chunks
 * after the ones already present.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ByteMessages {
	final class ByteHolder extends MessageNano
	{
		public int kind;
		public byte[][] chunks;

		public ByteHolder() {
			this.kind = 0;
			this.chunks = WireFormatNano.EMPTY_BYTES_ARRAY;
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.kind != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
			}
			if ((this.chunks != null) && (this.chunks.length > 0)) {
				int dataSize = 0;
				int dataCount = 0;
				for (int i = 0; i < this.chunks.length; ++i) {
					final byte[] array = this.chunks[i];
					if (array != null) {
						++dataCount;
						dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(array);
					}
				}
				size = size + dataSize + 1 * dataCount;
			}
			return size;
		}

		@Override
		public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
					case 0: {
						return this;
					}
					case 8: {
						final int value = input.readInt32();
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
						// The helper counts the run of consecutive tag-18 fields; three in a row
						// with two chunks already held yields an array of five.
						final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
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
						// Every element except the last consumes the following tag, which is known
						// to be 18; the last one leaves the next, different tag for the outer loop
						// to read.
						while (length < chunks.length - 1) {
							chunks[length] = input.readBytes();
							input.readTag();
							++length;
						}
						chunks[length] = input.readBytes();
						this.chunks = chunks;
						break;
					}
					default: {
						// Unknown fields are skipped; a false result, such as for an end-group
						// tag, stops parsing.
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		@Override
		public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
			if (this.kind != 0) {
				output.writeInt32(1, this.kind);
			}
			if ((this.chunks != null) && (this.chunks.length > 0)) {
				for (int i = 0; i < this.chunks.length; ++i) {
					final byte[] array = this.chunks[i];
					if (array != null) {
						output.writeBytes(2, array);
					}
				}
			}
			super.writeTo(output);
		}
	}
}
