package com.melrelio.unleashed.thai.fl.text;

import Gix.android.flash.TextField;

/**
 * The game's text styles. Each Set_X gives a TextField its gradient fill and its outline of the
 * given width, and returns the same field so that callers can chain on it. Set_X must come before
 * SetText, which reads the style. The getters give colours (ARGB) and gradients for the places that
 * style a field themselves; the array getters return fresh arrays, as TextField keeps the reference.
 */
public class LTTextStyle {

	/** A two-stop vertical gradient and an outline on tf. */
	private static TextField Apply(TextField tf, float strokeWidth, int start, int end, int stroke) {
		tf.EnableGradientSimple(start, end);
		tf.EnableStroke(strokeWidth, stroke);
		return tf;
	}

	//  .  .  .  .  .  Styles  .  .  .  .  .
	/** Ivory: the default light text, warm white to cream, dark brown outline. */
	public static TextField Set_IVORY(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, 0xFFFFFFFA, 0xFFEFE2C2, 0xCC2B2015); }
	/** Metal: headings, white to steel grey-blue, dark slate outline. */
	public static TextField Set_METAL(TextField tf, float strokeWidth) {
		tf.EnableGradient(new int[]{0xFFFFFFFF, 0xFFDCE3EA, 0xFF9DADBD}, new float[]{0f, 0.5f, 1f});
		tf.EnableStroke(strokeWidth, 0xCC1B242B);
		return tf;
	}
	/** Nox: violet, deep purple outline. */
	public static TextField Set_NOX(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, 0xFFF6EBFF, 0xFFC197FF, 0xCC2A0F45); }
	/** Alert: red warnings and "nothing here" lines. */
	public static TextField Set_ALERT(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, ALERT_GRADIENT_START(), ALERT_GRADIENT_END(), ALERT_STROKE_COLOR()); }
	/** Cash (sphere): icy cyan to blue. */
	public static TextField Set_CASH(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, CASH_GRADIENT_START(), CASH_GRADIENT_END(), CASH_STROKE_COLOR()); }
	/** AP: pale peach to orange. */
	public static TextField Set_AP(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, 0xFFFFF1E0, 0xFFFF9A3C, 0xCC3A1400); }
	/** Money: pale yellow to gold. */
	public static TextField Set_MONEY(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, MONEY_GRADIENT_START(), MONEY_GRADIENT_END(), MONEY_STROKE_COLOR()); }
	/** Green: friendly actions, pale to leaf green. */
	public static TextField Set_GREEN(TextField tf, float strokeWidth) { return Apply(tf, strokeWidth, 0xFFF2FFE4, 0xFF7FE35A, 0xCC0F3310); }
	/** Sky: white to sky blue (as the loading screen's message). */
	public static TextField Set_SKY(TextField tf, float strokeWidth) {
		tf.EnableGradient(SKY_GRADIENT_COLORS(), SKY_GRADIENT_POS());
		tf.EnableStroke(strokeWidth, SKY_STROKE_COLOR());
		return tf;
	}

	//  .  .  .  .  .  Colours  .  .  .  .  .
	public static int ALERT_GRADIENT_START() { return 0xFFFFE3DA; }
	public static int ALERT_GRADIENT_END() { return 0xFFFF6A5A; }
	public static int ALERT_STROKE_COLOR() { return 0xFF300909; }

	public static int BOTTOM_BUTTON_GRADIENT_START() { return 0xFFFFFFFA; }
	public static int BOTTOM_BUTTON_GRADIENT_END() { return 0xFFE6D7B2; }
	public static int BOTTOM_BUTTON_STROKE_COLOR() { return 0xCC20160C; }

	public static int BTN_NORMAL_FONT_COLOR() { return 0xFFFBF8ED; }
	public static int BTN_NORMAL_STROKE_COLOR() { return 0xCC2B2015; }

	public static int CARDNAME_STROKE_COLOR() { return 0xCC000000; }

	public static int CASH_GRADIENT_START() { return 0xFFEAFBFF; }
	public static int CASH_GRADIENT_END() { return 0xFF5CC6FF; }
	public static int CASH_STROKE_COLOR() { return 0xCC0A2440; }

	public static int COLLECT_RATE_GRADIENT_START() { return 0xFFFFFFFF; }
	public static int COLLECT_RATE_GRADIENT_END() { return 0xFF8FF0D0; }
	public static int COLLECT_RATE_STROKE_COLOR() { return 0xCC0B2A26; }

	public static int FRIENDSHIP_FONT_COLOR() { return 0xFFFFC9E2; }
	public static int FRIENDSHIP_STROKE_COLOR() { return 0xCC4A0F2A; }

	public static int INPUT_FONT_COLOR() { return 0xFFFFF0B0; }

	public static int MONEY_GRADIENT_START() { return 0xFFFFFBD8; }
	public static int MONEY_GRADIENT_END() { return 0xFFF2C230; }
	public static int MONEY_STROKE_COLOR() { return 0xCC3B2A00; }

	public static int QUEST_FONT_COLOR() { return 0xFFFFF3D6; }
	public static int QUEST_STROKE_COLOR() { return 0xCC3A2406; }

	public static int SCARAB_GRADIENT_START() { return 0xFFE8FFF6; }
	public static int SCARAB_GRADIENT_END() { return 0xFF4FD6B0; }
	public static int SCARAB_STROKE_COLOR() { return 0xCC06302A; }

	public static int SCARAB_GOLD_GRADIENT_START() { return 0xFFFFF7CF; }
	public static int SCARAB_GOLD_GRADIENT_END() { return 0xFFFFC21A; }
	public static int SCARAB_GOLD_STROKE_COLOR() { return 0xCC3D2600; }

	public static int SKILL_DESC_GRADIENT_START() { return 0xFFFFFFFF; }
	public static int SKILL_DESC_GRADIENT_END() { return 0xFFE2FFD6; }

	public static int SKY_STROKE_COLOR() { return 0xCC1B242B; }

	public static int TAB_FONT_COLOR() { return 0xFFF2EAD3; }
	public static int TAB_STROKE_COLOR() { return 0xCC1A130B; }

	//  .  .  .  .  .  Gradients (colours and stops of equal length)  .  .  .  .  .
	/** Ivory on top fading to metal grey at the bottom. */
	public static int[] IVORY_METAL_GRADIENT_COLORS() { return new int[]{0xFFFFFFFA, 0xFFFBF8ED, 0xFFC6CDD4}; }
	public static float[] IVORY_METAL_GRADIENT_POS() { return new float[]{0f, 0.45f, 1f}; }
	/** Skill titles: cream to amber gold (outlined dark brown by the callers). */
	public static int[] SKILL_TITLE_GRADIENT_COLORS() { return new int[]{0xFFFFFDE8, 0xFFFFE38A, 0xFFE0A33A}; }
	public static float[] SKILL_TITLE_GRADIENT_POS() { return new float[]{0f, 0.5f, 1f}; }
	/** Sky: white, mint white, sky blue (LoadingApp's message uses 0xFFDFFFFB to 0xFF99EBFF). */
	public static int[] SKY_GRADIENT_COLORS() { return new int[]{0xFFFFFFFF, 0xFFDFFFFB, 0xFF99EBFF}; }
	public static float[] SKY_GRADIENT_POS() { return new float[]{0f, 0.4f, 1f}; }
}
