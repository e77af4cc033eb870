package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface EnvelopeMessages {
    /**
     * Acts as a one-of: payload holds the message for field number which (4..9), and only that one
     * is sized and written.
     */
    public final static class Envelope extends com.google.a.a.e {

        // field number of the payload currently held, 0 when none is set
        public int which = 0;
        public RecordMessages2.Record header = null;
        public int status = 0;
        public Object payload = null;

        public Envelope() {
            which = 0;
            payload = null;
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            if(header != null)
                i += b.b(1, header);
            if(status != 0)
                i += b.d(2, status);
            // Each branch casts payload to e, so payload must be an e whenever which is 4..9.
            if(which == 4)
                i += b.b(4, (e)payload);
            if(which == 5)
                i += b.b(5, (e)payload);
            if(which == 6)
                i += b.b(6, (e)payload);
            if(which == 7)
                i += b.b(7, (e)payload);
            if(which == 8)
                i += b.b(8, (e)payload);
            if(which == 9)
                i += b.b(9, (e)payload);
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

                            case 10: // '\n'
                                // A repeated header is merged into the existing Record rather than
                                // replacing it.
                                if(header == null)
                                    header = new RecordMessages2.Record();
                                a1.a(header);
                                break;

                            case 16: // '\020'
                                status = a1.f();
                                break;

                            case 34: // '"'
                                // If the same one-of field comes again, the parse merges into the
                                // existing payload. A different field replaces it with a new
                                // instance, and which is updated after the parse.
                                if(which != 4)
                                    payload = new BlobMessages.BlobHolder();
                                a1.a((e)payload);
                                which = 4;
                                break;

                            case 42: // '*'
                                if(which != 5)
                                    payload = new ByteMessages.ByteHolder();
                                a1.a((e)payload);
                                which = 5;
                                break;

                            case 50: // '2'
                                if(which != 6)
                                    payload = new RecordMessages.RecordList();
                                a1.a((e)payload);
                                which = 6;
                                break;

                            case 58: // ':'
                                if(which != 7)
                                    payload = new BlobMessages2.BlobMessage();
                                a1.a((e)payload);
                                which = 7;
                                break;

                            case 66: // 'B'
                                if(which != 8)
                                    payload = new BlobMessagesAlt.BlobMessageAlt();
                                a1.a((e)payload);
                                which = 8;
                                break;

                            case 74: // 'J'
                                if(which != 9)
                                    payload = new PairMessages.PairList();
                                a1.a((e)payload);
                                which = 9;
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
        public final void a(b b1)
            throws b.a {
            if(header != null)
                b1.a(1, header);
            if(status != 0)
                b1.b(2, status);
            if(which == 4)
                b1.a(4, (e)payload);
            if(which == 5)
                b1.a(5, (e)payload);
            if(which == 6)
                b1.a(6, (e)payload);
            if(which == 7)
                b1.a(7, (e)payload);
            if(which == 8)
                b1.a(8, (e)payload);
            if(which == 9)
                b1.a(9, (e)payload);
            super.a(b1);
        }
    }
}
