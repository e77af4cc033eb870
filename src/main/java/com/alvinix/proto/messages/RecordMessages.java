package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

import java.util.Arrays;

public interface RecordMessages {
	/**
	 * Protobuf message with fields kind (1), flags (2), payload bytes (3), label string (4) and
	 * active bool (5). Default values are not written.
	 */
	final class RecordItem extends e
	{
		public int kind;
		public int flags;
		public byte[] payload;
		public String label;
		public boolean active;
		private static volatile RecordItem[] cachedEmpty;

		public RecordItem() {
			this.kind = 0;
			this.flags = 0;
			this.payload = g.h;
			this.label = "";
			this.active = false;
			g_2 = -1;
		}

		public static RecordItem[] emptyArray() {
			if (RecordItem.cachedEmpty == null)
			{
				synchronized (c.c)
				{
					if (RecordItem.cachedEmpty == null) {
						RecordItem.cachedEmpty = new RecordItem[0];
					}
				}
			}
			return RecordItem.cachedEmpty;
		}

		@Override
		protected final int a() {
			int size = super.a();
			if (this.kind != 0) {
				size += b.c(1, this.kind);
			}
			if (this.flags != 0) {
				size += b.c(2, this.flags);
			}
			// Payload is compared by content against the default empty array, so an equal but
			// distinct empty array is also skipped.
			if (!Arrays.equals(this.payload, g.h)) {
				size += b.a(this.payload);
			}
			if (!(this.label.equals(""))) {
				size += b.b(4, this.label);
			}
			if (this.active) {
				// One tag byte plus one byte for the bool value.
				size += b.a(5) + 1;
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
						// Unlike RecordList.kind, this kind is stored without any range check.
						this.kind = input.f();
						break;
					}
					case 16: {
						this.flags = input.f();
						break;
					}
					case 26: {
						this.payload = input.e();
						break;
					}
					case 34: {
						this.label = input.d();
						break;
					}
					case 40: {
						this.active = input.c();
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
			if (this.flags != 0) {
				output.a(2, this.flags);
			}
			if (!Arrays.equals(this.payload, g.h)) {
				output.a(3, this.payload);
			}
			if (!(this.label.equals(""))) {
				output.a(4, this.label);
			}
			if (this.active) {
				output.a(5, this.active);
			}
			super.a(output);
		}
	}

	/**
	 * Protobuf message with a kind limited to 0 to 2 (field 1) and repeated RecordItem submessages
	 * (field 2). Null entries are skipped.
	 */
	final class RecordList extends e
	{
		public int kind;
		public RecordItem[] records;

		public RecordList() {
			this.kind = 0;
			this.records = RecordItem.emptyArray();
			g_2 = -1;
		}

		@Override
		protected final int a() {
			int size = super.a();
			if (this.kind != 0) {
				size += b.c(1, this.kind);
			}
			if ((this.records != null) && (this.records.length > 0)) {
				for (int i = 0; i < this.records.length; ++i) {
					final RecordItem recordItem = this.records[i];
					if (recordItem != null) {
						size += b.b(2, recordItem);
					}
				}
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
						// Values outside 0 to 2 are dropped, and the earlier kind remains.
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
						if (this.records == null) {
							i = 0;
						} else {
							i = this.records.length;
						}
						final RecordItem[] records = new RecordItem[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.records, 0, records, 0, i);
						}
						// Each consecutive field-2 entry becomes a new RecordItem appended after
						// existing records. The last one is read outside the loop so that no extra
						// tag is taken.
						while (i < records.length - 1) {
							records[i] = new RecordItem();
							input.a(records[i]);
							input.a();
							++i;
						}
						records[i] = new RecordItem();
						input.a(records[i]);
						this.records = records;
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
			if ((this.records != null) && (this.records.length > 0))
			{
				for (int i = 0; i < this.records.length; ++i)
				{
					RecordItem recordItem = this.records[i];
					if (recordItem != null) {
						output.a(2, recordItem);
					}
				}
			}
			super.a(output);
		}
	}
}
