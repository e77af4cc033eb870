/*
 * Defines two nano messages: RecordItem, a flat record of five optional scalar fields, and
 * RecordList, which holds a kind and a repeated list of RecordItem sub-messages in field 2.
 * RecordList sizes and writes each non-null item as a length-delimited message. On parse it builds
 * a fresh RecordItem for each entry and appends it after any records already present. Both types
 * omit fields at their defaults in size and output alike.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import java.util.Arrays;

public interface RecordMessages {
	final class RecordItem extends MessageNano
	{
		public int kind;
		public int flags;
		public byte[] payload;
		public String label;
		public boolean active;
		/**
		 * Lazily created zero-length array shared by every caller of emptyArray.
		 */
		private static volatile RecordItem[] cachedEmpty;

		public RecordItem() {
			this.kind = 0;
			this.flags = 0;
			this.payload = WireFormatNano.EMPTY_BYTES;
			this.label = "";
			this.active = false;
			cachedSize = -1;
		}

		/**
		 * Checked before and again inside the lock, so concurrent first callers still assign only
		 * one array.
		 */
		public static RecordItem[] emptyArray() {
			if (RecordItem.cachedEmpty == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (RecordItem.cachedEmpty == null) {
						RecordItem.cachedEmpty = new RecordItem[0];
					}
				}
			}
			return RecordItem.cachedEmpty;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.kind != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
			}
			if (this.flags != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.flags);
			}
			// Arrays.equals compares contents, so any zero-length payload counts as the default
			// and is left out, not only the shared EMPTY_BYTES instance.
			if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
				size += CodedOutputByteBufferNano.computeBytesSize(3, this.payload);
			}
			if (!(this.label.equals(""))) {
				size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
			}
			if (this.active) {
				// The bool value occupies one byte after the tag for field 5.
				size += CodedOutputByteBufferNano.computeTagSize(5) + 1;
			}
			return size;
		}

		@Override
		public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0: {
						return this;
					}
					// Tags are field number times eight plus wire type: 8, 16 and 40 are varints
					// for fields 1, 2 and 5, and 26 and 34 are length-delimited fields 3 and 4.
					case 8: {
						// Unlike RecordList.kind, this kind is taken without any range check.
						this.kind = input.readInt32();
						break;
					}
					case 16: {
						this.flags = input.readInt32();
						break;
					}
					case 26: {
						this.payload = input.readBytes();
						break;
					}
					case 34: {
						this.label = input.readString();
						break;
					}
					case 40: {
						this.active = input.readBool();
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
			if (this.flags != 0) {
				output.writeInt32(2, this.flags);
			}
			if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, this.payload);
			}
			if (!(this.label.equals(""))) {
				output.writeString(4, this.label);
			}
			if (this.active) {
				output.writeBool(5, this.active);
			}
			super.writeTo(output);
		}
	}

	final class RecordList extends MessageNano
	{
		public int kind;
		public RecordItem[] records;

		public RecordList() {
			this.kind = 0;
			// Starts from the shared empty array, so an unpopulated list allocates no array of its
			// own.
			this.records = RecordItem.emptyArray();
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.kind != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
			}
			if ((this.records != null) && (this.records.length > 0)) {
				for (int i = 0; i < this.records.length; ++i) {
					final RecordItem recordItem = this.records[i];
					if (recordItem != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(2, recordItem);
					}
				}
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
						// Counts the run of tag-18 entries; with two records held and three
						// arriving, the new array has five slots and the loop fills indexes 2 to
						// 4.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i;
						if (this.records == null) {
							i = 0;
						} else {
							i = this.records.length;
						}
						final RecordItem[] records = new RecordItem[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.records, 0, records, 0, i);
						}
						while (i < records.length - 1) {
							records[i] = new RecordItem();
							// readMessage reads the length prefix and parses only that many bytes
							// into the new item; readTag then consumes the next tag 18 of the run.
							input.readMessage(records[i]);
							input.readTag();
							++i;
						}
						records[i] = new RecordItem();
						input.readMessage(records[i]);
						this.records = records;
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
			if ((this.records != null) && (this.records.length > 0))
			{
				for (int i = 0; i < this.records.length; ++i)
				{
					RecordItem recordItem = this.records[i];
					if (recordItem != null) {
						output.writeMessage(2, recordItem);
					}
				}
			}
			super.writeTo(output);
		}
	}
}
