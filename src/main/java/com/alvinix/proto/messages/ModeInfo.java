/*
 * Defines a nano message carrying a mode number in field 1 and a text label in field 2. Mode is
 * written even when it is zero, while an empty label is left out of both the size and the output.
 */
package com.alvinix.proto.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ModeInfo {
	final class ModeSetting extends MessageNano {
		public int mode;
		public String label;

		public ModeSetting() {
			this.mode = 0;
			this.label = "";
			cachedSize = -1;
		}

		@Override
		protected final int computeSerializedSize() {
			// Field 1 is counted unconditionally to match writeTo; label must not be null because
			// equals is called on it.
			int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, mode);
			if (!(label.equals(""))) {
				size += CodedOutputByteBufferNano.computeStringSize(2, label);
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
					case 8: {
						int value = input.readInt32();
						// Only modes 0 through 3 are accepted; any other value read leaves mode as
						// it was.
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
						label = input.readString();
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
		public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeInt32(1, mode);
			if (!(label.equals(""))) {
				output.writeString(2, label);
			}
			super.writeTo(output);
		}
	}
}
