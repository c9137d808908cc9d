/*
 * Stand-in for the in-house "scaleimage" module (not served by any registry): a pager of pictures
 * and recordings; a double tap zooms a picture, a tap on a recording asks to play it.
 */
package com.lib.scaleimage;

import com.landalia.entity.LocalRec;

public interface PlayCallback {
    void play(LocalRec rec);
}
