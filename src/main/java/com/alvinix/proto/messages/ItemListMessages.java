package com.alvinix.proto.messages;

import com.google.a.a.a;
import com.google.a.a.b;
import com.google.a.a.d;
import com.google.a.a.e;
import com.google.a.a.g;

public interface ItemListMessages {
    /**
     * A repeated list of Attribute messages under field 1; null entries are skipped when sizing
     * and writing.
     */
    public final static class ItemList extends e {

        public AttributeContainer.Attribute[] items = AttributeContainer.Attribute.emptyArray();

        public ItemList() {
            g_2 = -1;
        }

        @Override
        protected final int a() {
            int i = super.a();
            if(items != null && items.length > 0) {
                for(int j = 0; j < items.length; j++) {
                    AttributeContainer.Attribute attribute = items[j];
                    if(attribute != null)
                        i += b.b(1, attribute);
                }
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

                            case 10: // '\n'
                                // The run of tag-10 entries is appended to the existing items; for
                                // example, 1 existing and 2 new give 3.
                                int j = g.b(a1, 10);
                                int k = items != null ? items.length : 0;
                                AttributeContainer.Attribute[] attributes = 
                                    new AttributeContainer.Attribute[j + k];
                                if(k != 0)
                                    System.arraycopy(items, 0, attributes, 0, k);
                                // Each element is a new Attribute filled in place; the last is
                                // read after the loop so its following tag is left for the switch.
                                for(; k < attributes.length - 1; k++) {
                                    attributes[k] = new AttributeContainer.Attribute();
                                    a1.a(attributes[k]);
                                    a1.a();
                                }

                                attributes[k] = new AttributeContainer.Attribute();
                                a1.a(attributes[k]);
                                items = attributes;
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
            if(items != null && items.length > 0) {
                for(int i = 0; i < items.length; i++) {
                    AttributeContainer.Attribute attribute = items[i];
                    if(attribute != null)
                        b1.a(1, attribute);
                }

            }
            super.a(b1);
        }
    }
}
