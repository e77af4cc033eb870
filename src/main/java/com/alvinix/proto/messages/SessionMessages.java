/*
 * Defines four nano messages and an outer Envelope that nests them as optional sub-messages in
 * fields 1 to 4. CounterValues carries four int64 fields and a repeated int64 list, which it reads
 * in both unpacked and packed form but writes unpacked. ValueBundle holds a repeated list of
 * nested ValueItem messages plus a sequence number, and StampInfo pairs a number with a note. Each
 * type skips fields at their default or null value in both size and write. Parsing appends
 * repeated entries and merges a repeated sub-message into the instance already held.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface SessionMessages {
	final class CounterValues extends MessageNano
	{
		public long firstValue;
		public long secondValue;
		public long thirdValue;
		public long fourthValue;
		public long[] values;

		public CounterValues() {
			this.firstValue = 0L;
			this.secondValue = 0L;
			this.thirdValue = 0L;
			this.fourthValue = 0L;
			this.values = WireFormatNano.EMPTY_LONG_ARRAY;
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (this.firstValue != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, this.firstValue);
			}
			if (this.secondValue != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(2, this.secondValue);
			}
			if (this.thirdValue != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(3, this.thirdValue);
			}
			if (this.fourthValue != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(4, this.fourthValue);
			}
			// A null or empty values array contributes nothing.
			if ((this.values != null) && (this.values.length > 0)) {
				int dataSize = 0;
				for (int i = 0; i < this.values.length; ++i) {
					dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(this.values[i]);
				}
				// Tag 40 takes one byte, so each value adds one tag byte plus its varint length;
				// values {1, 300} give 1+2 data bytes and 2 tag bytes, 5 in all, and any negative
				// value takes 10 bytes.
				size = size + dataSize + 1 * this.values.length;
			}
			return size;
		}

		@Override
		public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0: {
						return this;
					}
					// Tags 8, 16, 24 and 32 are varint fields 1 to 4; a repeated occurrence
					// overwrites the earlier value.
					case 8: {
						this.firstValue = input.readInt64();
						break;
					}
					case 16: {
						this.secondValue = input.readInt64();
						break;
					}
					case 24: {
						this.thirdValue = input.readInt64();
						break;
					}
					case 32: {
						this.fourthValue = input.readInt64();
						break;
					}
					// Tag 40 is field 5 as separate varints, one tag per value.
					case 40: {
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 40);
						int i;
						if (this.values == null) {
							i = 0;
						} else {
							i = this.values.length;
						}
						long[] values = new long[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.values, 0, values, 0, i);
						}
						// Each value but the last consumes the following tag 40 of the run; the
						// last leaves the next tag for the outer loop.
						while (i < values.length - 1) {
							values[i] = input.readInt64();
							input.readTag();
							++i;
						}
						values[i] = input.readInt64();
						this.values = values;
						break;
					}
					case 42: {
						// Packed encoding: count the values first, then rewind and read them.
						int limit = input.pushLimit(input.readInt32());
						// pushLimit bounds reading to the packed byte length and returns the outer
						// limit, which popLimit restores after both passes.
						int start = input.getPosition();
						int count;
						// Varints vary in length, so the count is found only by reading them all;
						// a 3-byte packed block holding 1 and 300 gives a count of 2.
						for (count = 0; input.getBytesUntilLimit() > 0; ++count) {
							input.readInt64();
						}
						input.rewindToPosition(start);
						int i;
						if (this.values == null) {
							i = 0;
						} else {
							i = this.values.length;
						}
						// The new array keeps the old values first and the packed ones after, so
						// unpacked and packed runs may mix.
						final long[] merged = new long[count + i];
						if (i != 0) {
							System.arraycopy(this.values, 0, merged, 0, i);
						}
						while (i < merged.length) {
							merged[i] = input.readInt64();
							++i;
						}
						this.values = merged;
						// Restoring the outer limit lets the enclosing message continue past the
						// packed block.
						input.popLimit(limit);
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
			// Values are written unpacked with tag 40, matching the size computed above.
			if (this.firstValue != 0L) {
				output.writeInt64(1, this.firstValue);
			}
			if (this.secondValue != 0L) {
				output.writeInt64(2, this.secondValue);
			}
			if (this.thirdValue != 0L) {
				output.writeInt64(3, this.thirdValue);
			}
			if (this.fourthValue != 0L) {
				output.writeInt64(4, this.fourthValue);
			}
			if ((this.values != null) && (this.values.length > 0)) {
				for (int i = 0; i < this.values.length; ++i) {
					output.writeInt64(5, this.values[i]);
				}
			}
			super.writeTo(output);
		}
	}

	/**
	 * Field 1 is a repeated ValueItem list and field 2 the sequence; items starts as the shared
	 * empty ValueItem array.
	 */
	final class ValueBundle extends MessageNano {
		public ValueItem[] items;
		public long sequence;

		public ValueBundle() {
			this.items = ValueItem.emptyArray();
			this.sequence = 0L;
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if ((this.items != null) && (this.items.length > 0)) {
				for (int i = 0; i < this.items.length; ++i) {
					final ValueItem valueItem = this.items[i];
					if (valueItem != null) {
						// computeMessageSize includes the tag and the length prefix; null entries
						// are skipped here and in writeTo alike.
						size += CodedOutputByteBufferNano.computeMessageSize(1, valueItem);
					}
				}
			}
			if (this.sequence != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(2, this.sequence);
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
					case 10: {
						// Tag 10 is field 1, length-delimited; the helper counts consecutive
						// tag-10 entries so the items array grows once per run.
						final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int length;
						if (this.items == null) {
							length = 0;
						} else {
							length = this.items.length;
						}
						final ValueItem[] items = new ValueItem[arrayLength + length];
						if (length != 0) {
							System.arraycopy(this.items, 0, items, 0, length);
						}
						while (length < items.length - 1) {
							// Each item is a fresh ValueItem filled by readMessage, which parses
							// only the bytes given by its length prefix.
							items[length] = new ValueItem();
							input.readMessage(items[length]);
							input.readTag();
							++length;
						}
						items[length] = new ValueItem();
						input.readMessage(items[length]);
						this.items = items;
						break;
					}
					case 16: {
						this.sequence = input.readInt64();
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
		public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
			if ((this.items != null) && (this.items.length > 0)) {
				// Items are written in array order with tag 10, each preceded by its own size.
				for (int i = 0; i < this.items.length; ++i) {
					final ValueItem valueItem = this.items[i];
					if (valueItem != null) {
						output.writeMessage(1, valueItem);
					}
				}
			}
			if (this.sequence != 0L) {
				output.writeInt64(2, this.sequence);
			}
			super.writeTo(output);
		}

		public static final class ValueItem extends MessageNano {
			/**
			 * Shared zero-length array, created once on the first emptyArray call.
			 */
			private static volatile ValueItem[] cachedEmpty;
			public long itemKey;
			public String itemName;

			public ValueItem() {
				this.itemKey = 0L;
				this.itemName = "";
				cachedSize = -1;
			}

			/**
			 * Double-checked creation: the volatile read avoids locking after the first call, and
			 * the locked re-check keeps concurrent first calls from assigning twice.
			 */
			public static ValueItem[] emptyArray() {
				if (ValueItem.cachedEmpty == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (ValueItem.cachedEmpty == null) {
							ValueItem.cachedEmpty = new ValueItem[0];
						}
					}
				}
				return ValueItem.cachedEmpty;
			}

			@Override
			protected final int computeSerializedSize() {
				int size = super.computeSerializedSize();
				if (this.itemKey != 0L) {
					size += CodedOutputByteBufferNano.computeInt64Size(1, this.itemKey);
				}
				// itemName must not be null, since equals is called on it here and in writeTo.
				if (!this.itemName.equals("")) {
					size += CodedOutputByteBufferNano.computeStringSize(2, this.itemName);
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
							this.itemKey = input.readInt64();
							break;
						}
						case 18: {
							this.itemName = input.readString();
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
			public final void writeTo(final CodedOutputByteBufferNano output) throws IOException {
				if (this.itemKey != 0L) {
					output.writeInt64(1, this.itemKey);
				}
				if (!this.itemName.equals("")) {
					output.writeString(2, this.itemName);
				}
				super.writeTo(output);
			}
		}
	}
	/**
	 * Pairs an int64 in field 1 with a string in field 2; note must not be null, as sizing and
	 * writing call equals on it.
	 */
	final class StampInfo extends MessageNano
	{
		public long stamp;
		public String note;

		public StampInfo() {
			this.stamp = 0L;
			this.note = "";
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.stamp != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, this.stamp);
			}
			if (!(this.note.equals(""))) {
				size += CodedOutputByteBufferNano.computeStringSize(2, this.note);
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
					case 8: {
						this.stamp = input.readInt64();
						break;
					}
					case 18: {
						this.note = input.readString();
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
			if (this.stamp != 0L) {
				output.writeInt64(1, this.stamp);
			}
			if (!(this.note.equals(""))) {
				output.writeString(2, this.note);
			}
			super.writeTo(output);
		}
	}
	/**
	 * Each sub-message field is null when absent; no instance is created until its tag is read.
	 */
	final class Envelope extends MessageNano
	{
		public FlagMessages.FlagValue flags;
		public StampInfo stamp;
		public ValueBundle bundle;
		public CounterValues counters;
		/**
		 * Zero-length Envelope array shared by emptyArray, created on first use.
		 */
		private static volatile Envelope[] cachedEmpty;

		public Envelope() {
			this.flags = null;
			this.stamp = null;
			this.bundle = null;
			this.counters = null;
			cachedSize = -1;
		}

		public static Envelope[] emptyArray() {
			if (Envelope.cachedEmpty == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (Envelope.cachedEmpty == null) {
						Envelope.cachedEmpty = new Envelope[0];
					}
				}
			}
			return Envelope.cachedEmpty;
		}

		@Override
		protected final int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.flags != null) {
				// A non-null sub-message is counted even if all its own fields are default,
				// costing its tag and a zero length byte.
				size += CodedOutputByteBufferNano.computeMessageSize(1, this.flags);
			}
			if (this.stamp != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, this.stamp);
			}
			if (this.bundle != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(3, this.bundle);
			}
			if (this.counters != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.counters);
			}
			return size;
		}

		/**
		 * Reads tags until the end of input or an end-group tag; parsing into an Envelope that
		 * already holds sub-messages merges into them rather than resetting them.
		 */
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
					// Tags 10, 18, 26 and 34 are fields 1 to 4, each length-delimited.
					case 10: {
						// A second occurrence of the field merges into the instance created by the
						// first, so later scalars overwrite and repeated entries append.
						if (this.flags == null) {
							this.flags = new com.alvinix.proto.messages.FlagMessages.FlagValue();
						}
						input.readMessage(this.flags);
						break;
					}
					case 18: {
						if (this.stamp == null) {
							this.stamp = new StampInfo();
						}
						input.readMessage(this.stamp);
						break;
					}
					case 26: {
						if (this.bundle == null) {
							this.bundle = new ValueBundle();
						}
						input.readMessage(this.bundle);
						break;
					}
					case 34: {
						if (this.counters == null) {
							this.counters = new CounterValues();
						}
						input.readMessage(this.counters);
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
			// Written in field order 1 to 4, matching the sizes summed in computeSerializedSize.
			if (this.flags != null) {
				output.writeMessage(1, this.flags);
			}
			if (this.stamp != null) {
				output.writeMessage(2, this.stamp);
			}
			if (this.bundle != null) {
				output.writeMessage(3, this.bundle);
			}
			if (this.counters != null) {
				output.writeMessage(4, this.counters);
			}
			super.writeTo(output);
		}
	}
}
