/*
 * Defines a nano message with a boolean field 1 that defaults to true and an integer field 2, each
 * omitted from output while at its default. A shared zero-length array is created lazily for
 * callers that need an empty FlagValue array.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface FlagMessages {
	public static final class FlagValue extends MessageNano
	{
		public boolean enabled = true;
		public int level = 0;
		private static volatile FlagValue[] _emptyArray;

		public FlagValue()
		{
			cachedSize = -1;
		}

		/**
		 * Double-checked initialization under the library's shared lock; the volatile field makes
		 * the new array visible to other threads once assigned.
		 */
		public static FlagValue[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null) {
						_emptyArray = new FlagValue[0];
					}
				}
			}
			return _emptyArray;
		}

		@Override
		protected final int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			// The default is true, so only a false value is serialized.
			if (!this.enabled) {
				// A boolean takes one byte after its tag.
				size += CodedOutputByteBufferNano.computeTagSize(1) + 1;
			}
			if (this.level != 0) {
				size += CodedOutputByteBufferNano.computeUInt32Size(2, this.level);
			}
			return size;
		}

		@Override
		public final MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0: {
						return this;
					}
					case 8: {
						this.enabled = input.readBool();
						break;
					}
					case 16: {
						// Tag 16 is field 2 as a varint; it is read as a signed int32 and written
						// with the unsigned encoding, which produce the same bytes for
						// non-negative levels.
						this.level = input.readInt32();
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
		public final void writeTo(final CodedOutputByteBufferNano output) throws IOException
		{
			if (!this.enabled) {
				output.writeBool(1, this.enabled);
			}
			if (this.level != 0) {
				output.writeUInt32(2, this.level);
			}
			super.writeTo(output);
		}
	}
}
