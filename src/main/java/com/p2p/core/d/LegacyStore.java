/*
 * Defines a serializable stored-item record whose natural order puts larger timestamps first and
 * whose equality matches names by suffix.
 */
package com.p2p.core.d;

import java.io.Serializable;

@Deprecated
public class LegacyStore implements Serializable
{
    public static class StoredItem implements Serializable, Comparable
    {
        public String name;
        public String url;
        public long size;
        public String label;
        public int status;
        public int attempts;
        public int rank;
        // sort key; newer items come first
        public long timestamp;

        @Override
        public int compareTo(Object item)
        {
            LegacyStore.StoredItem currentItem = (LegacyStore.StoredItem) item;
            // Example: timestamps 200 against 100 return -1, so a sort places 200 ahead, and equal
            // timestamps return 0.
            if (timestamp > currentItem.timestamp)
            {
                return -1;
            }
            else if (timestamp < currentItem.timestamp)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }

        @Override
        public boolean equals(Object item)
        {
            LegacyStore.StoredItem currentItem = (LegacyStore.StoredItem) item;
            // Matches when this name ends with the other's, so "a/b" equals "b" while "b" does not
            // equal "a/b".
            return name.endsWith(currentItem.name);
        }
    }


    // ------------------------------------------------------------------------------------------------------------------

}
