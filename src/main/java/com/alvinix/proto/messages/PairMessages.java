package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface PairMessages {
    /**
     * items is written as field 1 messages and ids as unpacked field 2 values; on reading, ids are
     * accepted both unpacked (tag 16) and packed (tag 18).
     */
    public final static class PairList extends e {

        public StringPair items[];
        public int ids[];

        public PairList()
        {
            // This starts from the shared zero-length array, so appending always builds a new
            // array and never writes into the shared one.
            items = StringPair.getInstances();
            ids = g.a;
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            if(items != null && items.length > 0)
            {
                for(int j = 0; j < items.length; j++)
                {
                    StringPair stringpair = items[j];
                    if(stringpair != null)
                        i += b.b(1, stringpair);
                }

            }
            if(ids != null && ids.length > 0)
            {
                int k = 0;
                for(int l = 0; l < ids.length; l++)
                    k += b.b(ids[l]);

                i += k;
                // One tag byte is counted per id, matching the b1.b(2, ...) call in the write
                // loop.
                i += ids.length * 1;
            }
            return i;
        }

        @Override
        public final e a(a a1)  throws d {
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

                        case 10: // '\n'
                            int j = g.b(a1, 10);
                            int k = items == null ? 0 : items.length;
                            StringPair astringpair[] = 
                                new StringPair[j + k];
                            if(k != 0)
                                System.arraycopy(items, 0, astringpair, 0, k);
                            // Every element gets a fresh StringPair before it is filled, and the
                            // last is read outside the loop so the next tag stays for the switch.
                            for(; k < astringpair.length - 1; k++)
                            {
                                astringpair[k] = new StringPair();
                                a1.a(astringpair[k]);
                                a1.a();
                            }

                            astringpair[k] = new StringPair();
                            a1.a(astringpair[k]);
                            items = astringpair;
                            break;

                        case 16: // '\020'
                            int l = g.b(a1, 16);
                            int i1 = ids == null ? 0 : ids.length;
                            int ai[] = new int[l + i1];
                            if(i1 != 0)
                                System.arraycopy(ids, 0, ai, 0, i1);
                            for(; i1 < ai.length - 1; i1++)
                            {
                                ai[i1] = a1.f();
                                a1.a();
                            }

                            ai[i1] = a1.f();
                            ids = ai;
                            break;

                        case 18: // '\022'
                            // For the packed form, the values are counted in a first pass, the
                            // position is rewound with d(k1), and they are read again into an
                            // array of exactly that size. The limit saved in j1 is restored at the
                            // end.
                            int j1 = a1.b(a1.f());
                            int k1 = a1.h();
                            int l1;
                            for(l1 = 0; a1.g() > 0; l1++)
                                a1.f();

                            a1.d(k1);
                            int i2 = ids == null ? 0 : ids.length;
                            int ai1[] = new int[l1 + i2];
                            if(i2 != 0)
                                System.arraycopy(ids, 0, ai1, 0, i2);
                            // Unlike the unpacked case, no tag is read between packed values.
                            for(; i2 < ai1.length; i2++)
                                ai1[i2] = a1.f();

                            ids = ai1;
                            a1.c(j1);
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
            if(items != null && items.length > 0)
            {
                for(int i = 0; i < items.length; i++)
                {
                    StringPair stringpair = items[i];
                    if(stringpair != null)
                        b1.a(1, stringpair);
                }

            }
            if(ids != null && ids.length > 0)
            {
                for(int j = 0; j < ids.length; j++)
                    b1.b(2, ids[j]);

            }
            super.a(b1);
        }
    }

    /**
     * Empty strings are the defaults, so a pair with both strings empty adds only what super.a()
     * counts.
     */
    public final static class StringPair extends e {

        private static volatile StringPair cache[];
        public String name;
        public String value;

        public static StringPair[] getInstances()
        {
            // Double-checked lazy init: the volatile field and the second null check inside the
            // lock ensure only one empty array is ever published.
            if(cache == null)
                synchronized(c.c)
                {
                    if(cache == null)
                        cache = new StringPair[0];
                }
            return cache;
        }

        public StringPair()
        {
            name = "";
            value = "";
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            // This uses equals, not a reference check, because parsed strings are new objects even
            // when empty.
            if(!name.equals(""))
                i += b.b(1, name);
            if(!value.equals(""))
                i += b.b(2, value);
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

                        case 10: // '\n'
                            name = a1.d();
                            break;

                        case 18: // '\022'
                            value = a1.d();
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
            if(!name.equals(""))
                b1.a(1, name);
            if(!value.equals(""))
                b1.a(2, value);
            super.a(b1);
        }
    }

}
