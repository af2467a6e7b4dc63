/*
 * Abstract sprite for a choice prompt, fed a main message plus option texts paired with indexes,
 * and naming an OnSelect event.
 */
package Gix.android.flash.talk;

import Gix.android.flash.Sprite;

public abstract class TalkUISelection extends Sprite{
	public final String EVENT_SELECT = "OnSelect";
	public abstract void SetSelection(String s_main_msg, int i_idx_sex, String[] s_options, int[] i_option_idx);

}
