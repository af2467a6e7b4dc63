/*
 * An empty Sprite subclass that adds no members or behavior of its own.
 */
package com.melrelio.unleashed.thai.fl.pv;

import Gix.android.flash.Sprite;

public class PVRoot extends Sprite{

}
