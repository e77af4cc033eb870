package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface ModeInfo {
	/**
	 * Protobuf message with field 1 (mode, varint) and field 2 (label, string). The label is left
	 * out when empty.
	 */
	final class ModeSetting extends e {
		public int mode;
		public String label;

		public ModeSetting() {
			this.mode = 0;
			this.label = "";
			g_2 = -1;
		}

		@Override
		protected final int a() {
			int size = super.a() + b.c(1, mode);
			if (!(label.equals(""))) {
				size += b.b(2, label);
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
						int value = input.f();
						// Only modes 0 to 3 are accepted; any other value is dropped and the
						// previous mode is kept.
						switch (value) {
							case 0:
							case 1:
							case 2:
							case 3: {
								mode = value;
								break;
							}
						}
						break;
					}
					case 18: {
						label = input.d();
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
		public final void a(b output) throws b.a {
			output.a(1, mode);
			if (!(label.equals(""))) {
				output.a(2, label);
			}
			super.a(output);
		}
	}
}
