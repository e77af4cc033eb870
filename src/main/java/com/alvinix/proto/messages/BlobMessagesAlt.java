package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface BlobMessagesAlt {
    /**
     * Same layout and parsing as BlobMessages2.BlobMessage: type is limited to 0..2, and field 2
     * holds the repeated byte arrays.
     */
    public final static class BlobMessageAlt extends com.google.a.a.e {

        public int type = 0;
        public byte[] blobs[] = com.google.a.a.g.g;

        public BlobMessageAlt() {
            g_2 = -1;
        }

        @Override
        protected final int a() {
            // One tag byte is counted per non-null blob because field 2 with wire type 2 encodes
            // as the single byte 18.
            int i = super.a();
            if(type != 0)
                i += b.c(1, type);
            if(blobs != null && blobs.length > 0) {
                int k = 0;
                int l = 0;
                for(int i1 = 0; i1 < blobs.length; i1++) {
                    byte abyte0[] = blobs[i1];
                    if(abyte0 != null) {
                        l++;
                        k += b.b(abyte0);
                    }
                }
                i += k;
                i += l * 1;
            }
            return i;
        }

        @Override
        public final e a(a a1) throws d {
            do
            {
                do
                    {
                    label0:
                        {
                            int i = a1.a();
                            switch(i)
                            {
                            default:
                                if(g.a(a1, i))
                                    continue;
                                // fall through

                            case 0: // '\0'
                                break label0;

                            case 8: // '\b'
                                // An out-of-range value is ignored and type keeps what it had
                                // before.
                                int j = a1.f();
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                    type = j;
                                    break;
                                }
                                break;

                            case 18: // '\022'
                                // New entries are appended to existing ones, and the array grows
                                // by the run length g.b reports.
                                int k = g.b(a1, 18);
                                int l = blobs != null ? blobs.length : 0;
                                byte abyte0[][] = new byte[k + l][];
                                if(l != 0)
                                    System.arraycopy(blobs, 0, abyte0, 0, l);
                                for(; l < abyte0.length - 1; l++)
                                {
                                    abyte0[l] = a1.e();
                                    // The tag is consumed between elements only; after the final
                                    // element the next tag goes back to the outer switch.
                                    a1.a();
                                }

                                abyte0[l] = a1.e();
                                blobs = abyte0;
                                break;
                            }
                            continue;
                        }
                    break;
                } while(true);
                return this;
            } while(true);
        }

        @Override
        public final void a(b b1) throws b.a {
            if(type != 0)
                b1.a(1, type);
            if(blobs != null && blobs.length > 0) {
                for(int i = 0; i < blobs.length; i++) {
                    byte abyte0[] = blobs[i];
                    if(abyte0 != null)
                        b1.a(2, abyte0);
                }

            }
            super.a(b1);
        }
    }
}
