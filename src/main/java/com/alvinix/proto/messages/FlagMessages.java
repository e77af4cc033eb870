package com.alvinix.proto.messages;

public interface FlagMessages {
	/**
	 * Protobuf message with a bool (field 1) defaulting to true and an int32 level (field 2).
	 */
	public static final class FlagValue extends com.google.a.a.e
	{
		public boolean enabled = true;
		public int level = 0;
		private static volatile FlagValue[] _emptyArray;

		public FlagValue()
		{
			g_2 = -1;
		}

		public static FlagValue[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (com.google.a.a.c.c)
				{
					if (_emptyArray == null) {
						_emptyArray = new FlagValue[0];
					}
				}
			}
			return _emptyArray;
		}

		@Override
		protected final int a()
		{
			int size = super.a();
			// The default is true, so only a false value is serialized.
			if (!this.enabled) {
				// One tag byte plus one byte for the bool: 2 bytes in total.
				size += com.google.a.a.b.a(1) + 1;
			}
			if (this.level != 0) {
				size += com.google.a.a.b.d(2, this.level);
			}
			return size;
		}

		@Override
		public final com.google.a.a.e a(final com.google.a.a.a input) throws com.google.a.a.d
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
						this.enabled = input.c();
						break;
					}
					case 16: {
						this.level = input.f();
						break;

					}
					default: {
						if (!com.google.a.a.g.a(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		@Override
		public final void a(final com.google.a.a.b output) throws com.google.a.a.b.a
		{
			// This must stay consistent with the size check above. Writing true here would produce
			// bytes that the size does not count.
			if (!this.enabled) {
				output.a(1, this.enabled);
			}
			if (this.level != 0) {
				output.b(2, this.level);
			}
			super.a(output);
		}
	}
}
