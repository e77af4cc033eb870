package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;
import java.util.Arrays;

public interface RecordMessages2 {
    /**
     * Fields are numbered 2, 3 and 4 (tags 16, 26 and 32); field 1 is neither read nor written.
     */
    public final static class Record extends com.google.a.a.e {

        public int type = 0;
        public byte data[];
        public int flags = 0;

        public Record() {
            // data starts as the shared empty array g.h, and Arrays.equals against it decides
            // whether data is counted and written, so a parsed empty array is also omitted.
            data = g.h;
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            if(type != 0)
                i += b.c(2, type);
            if(!Arrays.equals(data, g.h))
                i += b.a(data);
            if(flags != 0)
                i += b.c(4, flags);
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

                            case 16: // '\020'
                                int j = a1.f();
                                // type accepts 0..9 and flags accepts 0..3; other values leave the
                                // field as it was.
                                switch(j)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                case 4: // '\004'
                                case 5: // '\005'
                                case 6: // '\006'
                                case 7: // '\007'
                                case 8: // '\b'
                                case 9: // '\t'
                                    type = j;
                                    break;
                                }
                                break;

                            case 26: // '\032'
                                data = a1.e();
                                break;

                            case 32: // ' '
                                int k = a1.f();
                                switch(k)
                                {
                                case 0: // '\0'
                                case 1: // '\001'
                                case 2: // '\002'
                                case 3: // '\003'
                                    flags = k;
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
        public final void a(b b1) throws b.a {
            if(type != 0)
                b1.a(2, type);
            if(!Arrays.equals(data, g.h))
                b1.a(3, data);
            if(flags != 0)
                b1.a(4, flags);
            super.a(b1);
        }
    }
}
