package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface FlagListMessagesAlt {
    /**
     * Same as FlagListMessages.FlagList: repeated booleans in field 1, read packed or unpacked and
     * written unpacked.
     */
    public final static class FlagListAlt extends com.google.a.a.e {

        public boolean[] values = g.e;

        public FlagListAlt() {
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            if(values != null && values.length > 0) {
                // Two bytes are counted per value, one for the tag and one for the boolean; for
                // example, four values add 8.
                i += values.length * 1;
                i += values.length * 1;
            }
            return i;
        }

        @Override
        public final e a(a a1) throws d {
            do {
                do {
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
                            // The new values go after any already held, so repeated runs
                            // accumulate.
                            int j = g.b(a1, 8);
                            int k = values == null ? 0 : values.length;
                            boolean aflag[] = new boolean[j + k];
                            if(k != 0)
                                System.arraycopy(values, 0, aflag, 0, k);
                            for(; k < aflag.length - 1; k++) {
                                aflag[k] = a1.c();
                                a1.a();
                            }

                            aflag[k] = a1.c();
                            values = aflag;
                            break;

                        case 10: // '\n'
                            // Two passes over the packed bytes: count, rewind with d(i1), then
                            // read. The limit taken from b(...) is restored with c(l).
                            int l = a1.b(a1.f());
                            int i1 = a1.h();
                            int j1;
                            for(j1 = 0; a1.g() > 0; j1++)
                                a1.c();

                            a1.d(i1);
                            int k1 = values != null ? values.length : 0;
                            boolean aflag1[] = new boolean[j1 + k1];
                            if(k1 != 0)
                                System.arraycopy(values, 0, aflag1, 0, k1);
                            for(; k1 < aflag1.length; k1++)
                                aflag1[k1] = a1.c();

                            values = aflag1;
                            a1.c(l);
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
            if(values != null && values.length > 0) {
                for(int i = 0; i < values.length; i++)
                    b1.a(1, values[i]);

            }
            super.a(b1);
        }
    }
}
