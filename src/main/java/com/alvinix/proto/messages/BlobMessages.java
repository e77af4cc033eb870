/*
 * Holds a protobuf nano message with an integer field 1 and a repeated bytes field 2, and converts
 * it to and from the wire format. computeSerializedSize, writeTo and mergeFrom must agree: size
 * and write both skip a zero kind and null chunk entries, so the counted bytes match the bytes
 * written. mergeFrom appends incoming chunks after any chunks already held instead of replacing
 * them.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface BlobMessages {
	final class BlobHolder extends MessageNano
	{
		public int kind;
		public byte[][] chunks;

		public BlobHolder() {
			this.kind = 0;
			this.chunks = WireFormatNano.EMPTY_BYTES_ARRAY;
			// Minus one marks the serialized size as not yet computed.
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
				// Tag 18 fits in one varint byte, so each non-null chunk adds one tag byte; chunks
				// of 3 and 200 bytes give 1+3, 2+200 and 2 tag bytes, 208 in all.
				size = size + dataSize + 1 * dataCount;
			}
			return size;
		}

		@Override
		public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException
		{
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0: {
						return this;
					}
					// Tag 8 is field 1 as a varint; a value other than 0, 1 or 2 is read but
					// leaves kind unchanged.
					case 8: {
						int value = input.readInt32();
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
						// Counts how many tag-18 entries follow in a row, so the array grows once
						// for the whole run.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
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
						while (i < chunks.length - 1) {
							chunks[i] = input.readBytes();
							input.readTag();
							++i;
						}
						chunks[i] = input.readBytes();
						this.chunks = chunks;
						break;
					}
					default: {
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		@Override
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException
		{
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
