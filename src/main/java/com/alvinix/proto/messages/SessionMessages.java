package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface SessionMessages {
	/**
	 * Protobuf message with four int64 fields (1 to 4) and a repeated int64 field 5. Zero scalars
	 * and an empty array are not written.
	 */
	final class CounterValues extends e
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
			this.values = g.b;
			g_2 = -1;
		}

		@Override
		protected final int a()
		{
			int size = super.a();
			if (this.firstValue != 0L) {
				size += b.b(1, this.firstValue);
			}
			if (this.secondValue != 0L) {
				size += b.b(2, this.secondValue);
			}
			if (this.thirdValue != 0L) {
				size += b.b(3, this.thirdValue);
			}
			if (this.fourthValue != 0L) {
				size += b.b(4, this.fourthValue);
			}
			if ((this.values != null) && (this.values.length > 0)) {
				int dataSize = 0;
				for (int i = 0; i < this.values.length; ++i) {
					dataSize += b.a(this.values[i]);
				}
				// Each repeated element costs one tag byte, because tag 40 (field 5, varint) fits
				// in a single byte. For example, values {1, 300} take 1+1 plus 2+1, so 5 bytes.
				size = size + dataSize + 1 * this.values.length;
			}
			return size;
		}

		@Override
		public final e a(a input) throws d {
			while (true) {
				int tag = input.a();
				switch (tag) {
					case 0: {
						return this;
					}
					case 8: {
						this.firstValue = input.b();
						break;
					}
					case 16: {
						this.secondValue = input.b();
						break;
					}
					case 24: {
						this.thirdValue = input.b();
						break;
					}
					case 32: {
						this.fourthValue = input.b();
						break;
					}
					// Unpacked repeated field 5. New elements are appended after any already held,
					// so repeated merges accumulate values instead of replacing them.
					case 40: {
						int arrayLength = g.b(input, 40);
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
						// Every element except the last is followed by one more tag read, so the
						// run of consecutive field-5 entries is consumed. The last element is read
						// after the loop so that no extra tag is taken.
						while (i < values.length - 1) {
							values[i] = input.b();
							input.a();
							++i;
						}
						values[i] = input.b();
						this.values = values;
						break;
					}
					// Packed form of field 5 (wire type 2, tag 42). It is accepted alongside tag
					// 40, and both forms append to the same array.
					case 42: {
						// Packed encoding: count the values first, then rewind and read them.
						int limit = input.b(input.f());
						int start = input.h();
						int count;
						for (count = 0; input.g() > 0; ++count) {
							input.b();
						}
						// Rewinding to start lets the second pass read exactly the count values
						// found in the first pass. That gives an array of the right size without a
						// growable buffer.
						input.d(start);
						int i;
						if (this.values == null) {
							i = 0;
						} else {
							i = this.values.length;
						}
						final long[] merged = new long[count + i];
						if (i != 0) {
							System.arraycopy(this.values, 0, merged, 0, i);
						}
						while (i < merged.length) {
							merged[i] = input.b();
							++i;
						}
						this.values = merged;
						// Restores the outer limit that was saved when the packed section was
						// entered. Without this, later fields would be cut off at the packed
						// section's end.
						input.c(limit);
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
			if (this.firstValue != 0L) {
				output.a(1, this.firstValue);
			}
			if (this.secondValue != 0L) {
				output.a(2, this.secondValue);
			}
			if (this.thirdValue != 0L) {
				output.a(3, this.thirdValue);
			}
			if (this.fourthValue != 0L) {
				output.a(4, this.fourthValue);
			}
			// Always written unpacked, one tagged entry per element, whichever form was read.
			if ((this.values != null) && (this.values.length > 0)) {
				for (int i = 0; i < this.values.length; ++i) {
					output.a(5, this.values[i]);
				}
			}
			super.a(output);
		}
	}

	/**
	 * Protobuf message holding repeated ValueItem submessages (field 1) and an int64 sequence
	 * (field 2).
	 */
	final class ValueBundle extends e {
		public ValueItem[] items;
		public long sequence;

		public ValueBundle() {
			this.items = ValueItem.emptyArray();
			this.sequence = 0L;
			g_2 = -1;
		}

		@Override
		protected final int a() {
			int size = super.a();
			// Null entries in items are skipped, both when sizing and when writing, so the
			// computed size matches the bytes written.
			if ((this.items != null) && (this.items.length > 0)) {
				for (int i = 0; i < this.items.length; ++i) {
					final ValueItem valueItem = this.items[i];
					if (valueItem != null) {
						size += b.b(1, valueItem);
					}
				}
			}
			if (this.sequence != 0L) {
				size += b.b(2, this.sequence);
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
					// Repeated field 1: each consecutive entry gets a fresh ValueItem appended
					// after the existing items. The last one is read outside the loop so that no
					// trailing tag is taken.
					case 10: {
						final int arrayLength = g.b(input, 10);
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
							items[length] = new ValueItem();
							input.a(items[length]);
							input.a();
							++length;
						}
						items[length] = new ValueItem();
						input.a(items[length]);
						this.items = items;
						break;
					}
					case 16: {
						this.sequence = input.b();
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
			if ((this.items != null) && (this.items.length > 0)) {
				for (int i = 0; i < this.items.length; ++i) {
					final ValueItem valueItem = this.items[i];
					if (valueItem != null) {
						output.a(1, valueItem);
					}
				}
			}
			if (this.sequence != 0L) {
				output.a(2, this.sequence);
			}
			super.a(output);
		}

		/**
		 * Nested protobuf message with an int64 key (field 1) and a string name (field 2). Zero
		 * and empty values are not written.
		 */
		public static final class ValueItem extends e {
			private static volatile ValueItem[] cachedEmpty;
			public long itemKey;
			public String itemName;

			public ValueItem() {
				this.itemKey = 0L;
				this.itemName = "";
				g_2 = -1;
			}

			/**
			 * Double-checked lazy init on a volatile field, so all callers share one zero-length
			 * array.
			 */
			public static ValueItem[] emptyArray() {
				if (ValueItem.cachedEmpty == null) {
					synchronized (c.c) {
						if (ValueItem.cachedEmpty == null) {
							ValueItem.cachedEmpty = new ValueItem[0];
						}
					}
				}
				return ValueItem.cachedEmpty;
			}

			@Override
			protected final int a() {
				int size = super.a();
				if (this.itemKey != 0L) {
					size += b.b(1, this.itemKey);
				}
				if (!this.itemName.equals("")) {
					size += b.b(2, this.itemName);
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
							this.itemKey = input.b();
							break;
						}
						case 18: {
							this.itemName = input.d();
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
				if (this.itemKey != 0L) {
					output.a(1, this.itemKey);
				}
				if (!this.itemName.equals("")) {
					output.a(2, this.itemName);
				}
				super.a(output);
			}
		}
	}
	/**
	 * Protobuf message with an int64 stamp (field 1) and a string note (field 2). Zero and empty
	 * values are omitted.
	 */
	final class StampInfo extends e
	{
		public long stamp;
		public String note;

		public StampInfo() {
			this.stamp = 0L;
			this.note = "";
			g_2 = -1;
		}

		@Override
		protected final int a() {
			int size = super.a();
			if (this.stamp != 0L) {
				size += b.b(1, this.stamp);
			}
			if (!(this.note.equals(""))) {
				size += b.b(2, this.note);
			}
			return size;
		}

		@Override
		public final e a(a input) throws d
		{
			while (true)
			{
				int tag = input.a();
				switch (tag)
				{
					case 0: {
						return this;
					}
					case 8: {
						this.stamp = input.b();
						break;
					}
					case 18: {
						this.note = input.d();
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
			if (this.stamp != 0L) {
				output.a(1, this.stamp);
			}
			if (!(this.note.equals(""))) {
				output.a(2, this.note);
			}
			super.a(output);
		}
	}
	/**
	 * Container of four optional submessages on fields 1 to 4. A null field is neither sized nor
	 * written.
	 */
	final class Envelope extends e
	{
		public FlagMessages.FlagValue flags;
		public StampInfo stamp;
		public ValueBundle bundle;
		public CounterValues counters;
		private static volatile Envelope[] cachedEmpty;

		public Envelope() {
			this.flags = null;
			this.stamp = null;
			this.bundle = null;
			this.counters = null;
			g_2 = -1;
		}

		public static Envelope[] emptyArray() {
			if (Envelope.cachedEmpty == null)
			{
				synchronized (c.c)
				{
					if (Envelope.cachedEmpty == null) {
						Envelope.cachedEmpty = new Envelope[0];
					}
				}
			}
			return Envelope.cachedEmpty;
		}

		@Override
		protected final int a() {
			int size = super.a();
			if (this.flags != null) {
				size += b.b(1, this.flags);
			}
			if (this.stamp != null) {
				size += b.b(2, this.stamp);
			}
			if (this.bundle != null) {
				size += b.b(3, this.bundle);
			}
			if (this.counters != null) {
				size += b.b(4, this.counters);
			}
			return size;
		}

		@Override
		public final e a(a input) throws d
		{
			while (true)
			{
				int tag = input.a();
				switch (tag)
				{
					case 0: {
						return this;
					}
					case 10: {
						// An existing submessage is reused and merged into rather than replaced,
						// so a field that appears twice combines both occurrences.
						if (this.flags == null) {
							this.flags = new com.alvinix.proto.messages.FlagMessages.FlagValue();
						}
						input.a(this.flags);
						break;
					}
					case 18: {
						if (this.stamp == null) {
							this.stamp = new StampInfo();
						}
						input.a(this.stamp);
						break;
					}
					case 26: {
						if (this.bundle == null) {
							this.bundle = new ValueBundle();
						}
						input.a(this.bundle);
						break;
					}
					case 34: {
						if (this.counters == null) {
							this.counters = new CounterValues();
						}
						input.a(this.counters);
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
			if (this.flags != null) {
				output.a(1, this.flags);
			}
			if (this.stamp != null) {
				output.a(2, this.stamp);
			}
			if (this.bundle != null) {
				output.a(3, this.bundle);
			}
			if (this.counters != null) {
				output.a(4, this.counters);
			}
			super.a(output);
		}
	}
}
