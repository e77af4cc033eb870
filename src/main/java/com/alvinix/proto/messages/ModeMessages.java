package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface ModeMessages {
    /**
     * mode is always written, even when it is 0; level is omitted only when it equals its default
     * of 1.
     */
    public final static class ModeMessage extends com.google.a.a.e {

        public int mode = 0;
        public int level = 1;

        public ModeMessage() {
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            i += b.c(1, mode);
            if(level != 1)
                i += b.c(2, level);
            return i;
        }

        @Override
        public final e a(a a1)   throws d {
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
                                int j = a1.f();
                                // Only 0 and 1 are accepted for mode; any other value leaves the
                                // field unchanged.
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                    mode = j;
                                    break;
                                }
                                break;

                            case 16: // '\020'
                                int k = a1.f();
                                switch(k)
                                {
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                case 4: // '\004'
                                case 5: // '\005'
                                case 6: // '\006'
                                    level = k;
                                    break;
                                }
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
        public final void a(b b1)   throws b.a {
            b1.a(1, mode);
            if(level != 1)
                b1.a(2, level);
            super.a(b1);
        }
    }
}
