/*
 * Shared abstract Sprite type for the top and bottom highlight overlays; it adds no members of its
 * own.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.Sprite;

public abstract class LTBChrOn extends Sprite {
}
