/*
 * Returns fixed Thai strings for the game's screens, grouped by a name prefix per screen, with no
 * fields and no shared state, so any method can be called at any time and in any order. Methods
 * with parameters build their sentence by plain string concatenation: most money, sphere, scarab
 * and OD amounts go through the private helper n, which formats them with GString.FormatNumber,
 * while levels, AP values, percentages and plain counts are appended as raw decimal digits.
 * Several methods return exactly the same text under different names, so editing one never changes
 * the others. A String argument that is null shows up as the four letters "null", since Java
 * concatenation converts it that way.
 */
package com.melrelio.unleashed.thai.fl.text;

import Gix.util.GString;

/**
 * The game's UI strings in Thai, one static method per text. Arguments are the values shown inside
 * the sentence (amounts, names, levels, order ids). Button labels stay short: buttons scale long
 * labels down. Stat names (AP, ATK, HP), "OD" and "EXP" stay in Latin letters as on the game's art.
 */
public class UIText {

	/** An amount with thousands separators: 12500 gives "12,500". */
	private static String n(long v) { return GString.FormatNumber(Long.valueOf(v)); }

	//  .  .  .  .  .  Base  .  .  .  .  .
	public static String Base_OD() { return "OD"; }
	/**
	 * The \n splits the message into two lines. Its first line is the same phrase that opens
	 * Base_quest_continue_question, and each copy must be edited on its own.
	 */
	public static String Base_msg_cannot_use_worldmap() { return "มีเควสที่เล่นค้างอยู่\nจึงใช้แผนที่โลกไม่ได้"; }
	public static String Base_post() { return "จดหมาย"; }
	/**
	 * Label for taking every item in the mailbox at once. It is distinct from Base_post_cmd_get,
	 * which is the single-item label.
	 */
	public static String Base_post_batch() { return "รับทั้งหมด"; }
	public static String Base_post_cmd_delete() { return "ลบ"; }
	public static String Base_post_cmd_get() { return "รับ"; }
	public static String Base_post_cmd_reply() { return "ตอบกลับ"; }
	public static String Base_post_no_line() { return "ไม่มีจดหมาย"; }
	public static String Base_post_title() { return "กล่องจดหมาย"; }
	public static String Base_post_title_desc() { return "ข้อความและของขวัญที่ได้รับ"; }
	public static String Base_quest() { return "เควส"; }
	public static String Base_quest_cannot_start() { return "ไม่สามารถเริ่มเควสนี้ได้"; }
	/**
	 * Returns the same text as Base_quest_continue_continue on the next line. The two are separate
	 * methods, so changing one wording leaves the other as it is.
	 */
	public static String Base_quest_continue() { return "เล่นต่อ"; }
	public static String Base_quest_continue_continue() { return "เล่นต่อ"; }
	/**
	 * The question that Base_quest_continue_continue and Base_quest_continue_retire answer. It
	 * shares its first line with Base_msg_cannot_use_worldmap.
	 */
	public static String Base_quest_continue_question() { return "มีเควสที่เล่นค้างอยู่\nต้องการทำอย่างไร?"; }
	public static String Base_quest_continue_retire() { return "ยกเลิกเควส"; }
	/**
	 * Two-line confirmation: the first line asks, and the line after \n says that the quest's
	 * progress will be lost.
	 */
	public static String Base_quest_continue_retire_confirm() { return "ยกเลิกเควสที่เล่นค้างอยู่ใช่ไหม?\nความคืบหน้าในเควสนี้จะหายไป"; }
	public static String Base_quest_retire() { return "ยกเลิกเควสแล้ว"; }
	public static String Base_raid() { return "เรด"; }
	public static String Base_worldmap() { return "แผนที่โลก"; }

	//  .  .  .  .  .  Battle  .  .  .  .  .
	public static String Battle_attack_fail() { return "ตอนนี้โจมตีไม่ได้"; }
	/**
	 * Same text as Battle_control_mode_confirm_auto and Play_battle_mode_auto.
	 * Battle_control_mode_confirm_auto_no_skill is this word plus a bracketed suffix, so a new
	 * wording has to be copied into all four to stay consistent.
	 */
	public static String Battle_control_mode_auto() { return "ออโต้"; }
	public static String Battle_control_mode_confirm() { return "เปลี่ยนเป็นโหมดต่อสู้อัตโนมัติ?"; }
	public static String Battle_control_mode_confirm_auto() { return "ออโต้"; }
	public static String Battle_control_mode_confirm_auto_no_skill() { return "ออโต้ (ไม่ใช้สกิล)"; }
	/**
	 * Same word as Play_battle_mode_maual, which keeps its own spelling in its name.
	 */
	public static String Battle_control_mode_manual() { return "แมนนวล"; }
	public static String Battle_friend_act() { return "เพื่อนมาช่วย!"; }
	public static String Battle_help_select_attack_target() { return "เลือกศัตรูที่จะโจมตี"; }
	public static String Battle_help_select_skill_target_e() { return "เลือกศัตรูที่จะใช้สกิล"; }
	public static String Battle_help_select_skill_target_u() { return "เลือกพวกเดียวกันที่จะใช้สกิล"; }
	public static String Battle_msg_confirm_flee() { return "ต้องการหนีจากการต่อสู้ใช่ไหม?"; }
	/**
	 * Identical text to Battle_use_sk_no_have. The two names are independent copies.
	 */
	public static String Battle_no_skill() { return "ไม่มีสกิลที่ใช้ได้"; }
	public static String Battle_use_as_fail() { return "ตอนนี้ใช้สกิลผู้ช่วยไม่ได้"; }
	/**
	 * max is appended raw, without n. For example, max = 3 gives "ใช้สกิลผู้ช่วยได้ไม่เกิน 3
	 * ครั้งต่อการต่อสู้". Zero or a negative value is printed as given, with no check.
	 */
	public static String Battle_use_as_max(int max) { return "ใช้สกิลผู้ช่วยได้ไม่เกิน " + max + " ครั้งต่อการต่อสู้"; }
	public static String Battle_use_as_no_have() { return "ไม่มีสกิลผู้ช่วยที่ใช้ได้"; }
	public static String Battle_use_sk_fail() { return "ตอนนี้ใช้สกิลไม่ได้"; }
	/**
	 * Built like Battle_use_as_max, without the helper word. max = 5 puts "5" between the limit
	 * phrase and the per-battle phrase, digits only and with no separators.
	 */
	public static String Battle_use_sk_max(int max) { return "ใช้สกิลได้ไม่เกิน " + max + " ครั้งต่อการต่อสู้"; }
	public static String Battle_use_sk_no_have() { return "ไม่มีสกิลที่ใช้ได้"; }

	//  .  .  .  .  .  CreateAccount  .  .  .  .  .
	public static String CreateAccount_Title() { return "สร้างบัญชี"; }
	public static String CreateAccount_btn_cancel() { return "ยกเลิก"; }
	/**
	 * Kept to one short word because it sits on a button beside CreateAccount_btn_cancel.
	 */
	public static String CreateAccount_btn_ok() { return "สมัคร"; }
	public static String CreateAccount_form_email() { return "อีเมล"; }
	public static String CreateAccount_form_email_help() { return "ใช้อีเมลนี้ในการเข้าสู่ระบบ"; }
	public static String CreateAccount_form_password() { return "รหัสผ่าน"; }
	/**
	 * Label for the second password field. The mismatch text for this pair of fields is
	 * Msg_pass_not_match.
	 */
	public static String CreateAccount_form_password_repeat() { return "ยืนยันรหัส"; }

	/**
	 * Two lines: the failure comes first, then the request to check the connection and retry.
	 * Compare Trans_error_for_retry, which is a separate message for a failed connection.
	 */
	public static String Download_error_for_retry() { return "ดาวน์โหลดไม่สำเร็จ\nกรุณาตรวจสอบอินเทอร์เน็ตแล้วลองอีกครั้ง"; }

	//  .  .  .  .  .  EventCode  .  .  .  .  .
	public static String EventCode_code_error() { return "โค้ดไม่ถูกต้อง"; }
	public static String EventCode_error() { return "ใช้โค้ดไม่สำเร็จ กรุณาลองใหม่ภายหลัง"; }
	/**
	 * The player already took part in this event. Distinct from EventCode_has_used, which says the
	 * code itself was already redeemed.
	 */
	public static String EventCode_has_apply() { return "คุณเคยร่วมกิจกรรมนี้แล้ว"; }
	public static String EventCode_has_used() { return "โค้ดนี้ถูกใช้ไปแล้ว"; }
	public static String EventCode_result_ok() { return "ใช้โค้ดสำเร็จ!"; }

	//  .  .  .  .  .  Friend  .  .  .  .  .
	public static String Friend_button_delete() { return "ลบเพื่อน"; }
	/**
	 * Friend buttons are short labels, because buttons scale long labels down.
	 */
	public static String Friend_button_invite() { return "ขอเป็นเพื่อน"; }
	public static String Friend_button_msg_send() { return "ส่งข้อความ"; }
	public static String Friend_button_msg_send_all() { return "ส่งถึงทุกคน"; }
	public static String Friend_button_recv_accept() { return "ตอบรับ"; }
	public static String Friend_button_recv_reject() { return "ปฏิเสธ"; }
	/**
	 * The number unit "OD" stays in Latin letters inside the Thai label.
	 */
	public static String Friend_button_relation_convert_to_od() { return "แลกเป็น OD"; }
	public static String Friend_button_relation_help() { return "มิตรภาพคือ?"; }
	public static String Friend_button_send_cancel() { return "ยกเลิกคำขอ"; }
	public static String Friend_list_delete_confirm() { return "ลบเพื่อนคนนี้ใช่ไหม?"; }
	public static String Friend_list_delete_ok() { return "ลบเพื่อนแล้ว"; }
	public static String Friend_list_msg_failed() { return "ส่งข้อความไม่สำเร็จ"; }
	public static String Friend_list_msg_ok() { return "ส่งข้อความแล้ว"; }
	public static String Friend_list_no_line() { return "ยังไม่มีเพื่อน"; }
	public static String Friend_list_write_msg_title() { return "เขียนข้อความ"; }
	public static String Friend_menu_add() { return "ค้นหาเพื่อน"; }
	public static String Friend_menu_list() { return "รายชื่อเพื่อน"; }
	public static String Friend_menu_recv() { return "คำขอที่ได้รับ"; }
	public static String Friend_menu_send() { return "คำขอที่ส่ง"; }
	/**
	 * The name sits between two spaces: "ตอบรับ " + name + " เป็นเพื่อนใช่ไหม?". With name "Mira"
	 * this reads "ตอบรับ Mira เป็นเพื่อนใช่ไหม?". An empty name leaves two spaces side by side.
	 */
	public static String Friend_recv_accept_confirm(String name) { return "ตอบรับ " + name + " เป็นเพื่อนใช่ไหม?"; }
	public static String Friend_recv_invite_accept_alredy_friend() { return "เป็นเพื่อนกันอยู่แล้ว"; }
	/**
	 * Word for word the same as Friend_search_invite_result_max_count. Both are about the player's
	 * own friend list being full.
	 */
	public static String Friend_recv_invite_accept_max_count_me() { return "จำนวนเพื่อนของคุณเต็มแล้ว"; }
	/**
	 * Differs from Friend_recv_invite_accept_max_count_me only in whose friend list is full: here
	 * it is the other player's.
	 */
	public static String Friend_recv_invite_accept_max_count_sender() { return "จำนวนเพื่อนของอีกฝ่ายเต็มแล้ว"; }
	public static String Friend_recv_invite_accept_no_data() { return "ไม่พบคำขอนี้แล้ว"; }
	public static String Friend_recv_invite_accept_ok() { return "เป็นเพื่อนกันแล้ว!"; }
	public static String Friend_recv_invite_reject_ok() { return "ปฏิเสธคำขอแล้ว"; }
	public static String Friend_recv_no_line() { return "ไม่มีคำขอเป็นเพื่อน"; }
	/**
	 * Same pattern as Friend_recv_accept_confirm: the name is inserted with a space on each side
	 * and no quoting.
	 */
	public static String Friend_recv_reject_confirm(String name) { return "ปฏิเสธคำขอจาก " + name + " ใช่ไหม?"; }
	public static String Friend_search_button() { return "ค้นหา"; }
	public static String Friend_search_input_title() { return "ชื่อเล่นที่ค้นหา"; }
	/**
	 * The name is followed by a space before the question particle, and is not quoted or trimmed.
	 */
	public static String Friend_search_invite_confirm(String name) { return "ส่งคำขอเป็นเพื่อนถึง " + name + " ใช่ไหม?"; }
	/**
	 * Covers two cases in one message: already friends, or a request already sent. Its first
	 * clause matches Friend_recv_invite_accept_alredy_friend.
	 */
	public static String Friend_search_invite_result_already_friend() { return "เป็นเพื่อนกันอยู่แล้ว หรือส่งคำขอไปแล้ว"; }
	public static String Friend_search_invite_result_max_count() { return "จำนวนเพื่อนของคุณเต็มแล้ว"; }
	public static String Friend_search_invite_result_max_count_recv() { return "คำขอที่อีกฝ่ายได้รับเต็มแล้ว"; }
	public static String Friend_search_invite_result_ok() { return "ส่งคำขอเป็นเพื่อนแล้ว"; }
	public static String Friend_search_no_result() { return "ไม่พบผู้เล่น"; }
	/**
	 * The minimum of 2 characters is literal text, not an argument. The same literal 2 appears in
	 * Lab_change_too_short.
	 */
	public static String Friend_search_too_short() { return "กรุณาป้อนชื่ออย่างน้อย 2 ตัวอักษร"; }
	public static String Friend_send_cancel_confirm() { return "ยกเลิกคำขอเป็นเพื่อนใช่ไหม?"; }
	public static String Friend_send_cancel_ok() { return "ยกเลิกคำขอแล้ว"; }
	public static String Friend_send_no_line() { return "ไม่มีคำขอที่ส่งไว้"; }

	public static String GMT_official_Party() { return "ชุมชน"; }

	//  .  .  .  .  .  Gacha  .  .  .  .  .
	public static String Gacha_exec_confirm(boolean isCash, int price) { return "ใช้ " + n(price) + (isCash ? " สเฟียร์" : " สคารับ") + "\nเพื่อหมุนกาชาใช่ไหม?"; }
	/**
	 * Generic shortage text with no amount. The amount-bearing shortage messages are
	 * Msg_not_enough_cash and the ones after it.
	 */
	public static String Gacha_exec_not_enough_point() { return "แต้มไม่พอสำหรับหมุนกาชา"; }
	public static String Gacha_no_in_town() { return "เมืองนี้ไม่มีกาชา"; }
	public static String Gacha_title() { return "กาชา"; }
	/**
	 * Heading for the list of possible gacha results. Gacha_view_drop_table is the button that
	 * opens it.
	 */
	public static String Gacha_title_drop_table() { return "น็อกซ์ที่อาจได้รับ"; }
	public static String Gacha_title_sub() { return "สุ่มรับน็อกซ์"; }
	public static String Gacha_view_drop_table() { return "ดูรายการ"; }

	//  .  .  .  .  .  IAP  .  .  .  .  .
	public static String IAP_msg_failed(String orderId, String mail, String tel) { return "การซื้อไม่สำเร็จ\nเลขคำสั่งซื้อ: " + orderId + "\nติดต่อ: " + mail + "\nโทร: " + tel; }
	/**
	 * The order id follows a label on the second line, unformatted. A null orderId would print as
	 * "null".
	 */
	public static String IAP_msg_success(String orderId) { return "ซื้อสำเร็จ!\nเลขคำสั่งซื้อ: " + orderId; }
	public static String IAP_title() { return "ร้านค้า"; }
	/**
	 * Shop subtitle naming the premium currency. The same word is also returned alone by
	 * Text_cash.
	 */
	public static String IAP_title_sub() { return "ซื้อสเฟียร์"; }

	//  .  .  .  .  .  Lab  .  .  .  .  .
	public static String Lab_change_nick_result_already_exist() { return "ชื่อเล่นนี้มีผู้ใช้แล้ว"; }
	/**
	 * One of four nickname-change results. Msg_cannnot_change_nick is the variant that adds the
	 * number of days left.
	 */
	public static String Lab_change_nick_result_cannot_change() { return "ตอนนี้เปลี่ยนชื่อเล่นไม่ได้"; }
	public static String Lab_change_nick_result_ok() { return "เปลี่ยนชื่อเล่นแล้ว"; }
	public static String Lab_change_nick_result_same_nick() { return "เป็นชื่อเล่นเดิม"; }
	/**
	 * The limit of 9 characters is literal text and is not passed in.
	 */
	public static String Lab_change_too_long() { return "ชื่อเล่นยาวได้ไม่เกิน 9 ตัวอักษร"; }
	/**
	 * The minimum of 2 is literal text, like the one in Friend_search_too_short.
	 */
	public static String Lab_change_too_short() { return "ชื่อเล่นต้องมีอย่างน้อย 2 ตัวอักษร"; }
	public static String Lab_collector_confirm() { return "แลกรับน็อกซ์ตัวนี้ใช่ไหม?"; }
	public static String Lab_collector_no_log() { return "ยังไม่เคยพบน็อกซ์ตัวนี้\nจึงยังแลกไม่ได้"; }
	/**
	 * per is appended raw, directly before "%", and is not clamped. 75 gives "สะสม 75%", and 130
	 * would print "สะสม 130%".
	 */
	public static String Lab_collector_rate(int per) { return "สะสม " + per + "%"; }
	public static String Lab_collector_result_error() { return "แลกน็อกซ์ไม่สำเร็จ"; }
	public static String Lab_collector_result_nox_max() { return "ช่องน็อกซ์เต็มแล้ว"; }
	public static String Lab_collector_tip_head() { return "TIP"; }
	public static String Lab_collector_tip_text() { return "แลกน็อกซ์ที่เคยพบด้วยสคารับ"; }
	public static String Lab_collector_title() { return "น็อกซ์ในเมืองนี้"; }
	/**
	 * The Thai word here is the same one that Text_Leviathan_KOR returns.
	 */
	public static String Lab_combine_excute_lev_lv_up() { return "เลเวลเลวีอาธานเพิ่มขึ้น!"; }
	public static String Lab_combine_expect_exp() { return "EXP ที่จะได้รับ"; }
	public static String Lab_combine_nox() { return "เสริมพลัง"; }
	public static String Lab_combine_nox_for_base() { return "น็อกซ์หลัก"; }
	public static String Lab_combine_nox_for_combine() { return "น็อกซ์วัตถุดิบ"; }
	public static String Lab_comment_change() { return "แก้ข้อความ"; }
	public static String Lab_comment_change_dialog() { return "ป้อนข้อความแนะนำตัว"; }
	/**
	 * The limit of 30 characters is literal text.
	 */
	public static String Lab_comment_too_long() { return "ข้อความยาวได้ไม่เกิน 30 ตัวอักษร"; }
	public static String Lab_compose_material_not_enough() { return "วัตถุดิบไม่พอ"; }
	public static String Lab_compose_material_not_lv_reach() { return "เลเวลน็อกซ์วัตถุดิบยังไม่ถึง"; }
	public static String Lab_compose_preview() { return "ดูผลลัพธ์"; }
	/**
	 * The level goes straight after "Lv." with no space. lv = 10 gives "ต้องการ Lv.10 ขึ้นไป".
	 */
	public static String Lab_compose_require_lv(int lv) { return "ต้องการ Lv." + lv + " ขึ้นไป"; }
	public static String Lab_compose_result_error() { return "ผสมไม่สำเร็จ"; }
	public static String Lab_compose_run() { return "ผสม"; }
	/**
	 * The second line, after \n, warns that the material nox will be consumed.
	 */
	public static String Lab_compose_run_confirm() { return "ผสมน็อกซ์ใช่ไหม?\nน็อกซ์วัตถุดิบจะหายไป"; }
	public static String Lab_compose_title() { return "ผสมน็อกซ์"; }
	public static String Lab_compose_title_nox_core() { return "น็อกซ์แกนหลัก"; }
	/**
	 * Same text as Lab_combine_nox_for_combine. They are separate methods.
	 */
	public static String Lab_compose_title_nox_material() { return "น็อกซ์วัตถุดิบ"; }
	public static String Lab_compose_title_nox_target() { return "น็อกซ์ที่จะได้"; }
	public static String Lab_compose_title_sub() { return "เลือกสูตรผสม"; }
	public static String Lab_menu_collector() { return "สะสม"; }
	/**
	 * Same word as Party_chr_quest_title_nox and Quest_List_reward_nox.
	 */
	public static String Lab_menu_combine() { return "น็อกซ์"; }
	public static String Lab_menu_gacha() { return "กาชา"; }
	public static String Lab_menu_lev() { return "เลวีอาธาน"; }
	public static String Lab_menu_noxsell() { return "ขายน็อกซ์"; }
	/**
	 * Same word as Lab_compose_run.
	 */
	public static String Lab_mix_nox() { return "ผสม"; }
	public static String Lab_msg_cannot_combine_quest_exist() { return "เสริมพลังไม่ได้ระหว่างมีเควสค้างอยู่"; }
	public static String Lab_msg_cannot_mix_quest_exist() { return "ผสมไม่ได้ระหว่างมีเควสค้างอยู่"; }
	public static String Lab_msg_cannot_sell_in_party() { return "ขายน็อกซ์ที่อยู่ในปาร์ตี้ไม่ได้"; }
	public static String Lab_msg_cannot_sell_quest_exist() { return "ขายไม่ได้ระหว่างมีเควสค้างอยู่"; }
	public static String Lab_msg_nox_skin_apply_failed() { return "ใส่สกินไม่สำเร็จ"; }
	public static String Lab_msg_nox_skin_apply_success() { return "ใส่สกินแล้ว"; }
	public static String Lab_msg_nox_skin_buy_failed() { return "ซื้อสกินไม่สำเร็จ"; }
	public static String Lab_msg_nox_skin_buy_success() { return "ซื้อสกินแล้ว"; }
	/**
	 * Builds one sentence from two flags. overRare adds the ★4-and-above clause, notLv1 adds the
	 * over-level-1 clause, and the joining word "และ" appears only when both flags are true.
	 */
	public static String Lab_msg_sell_check_confirm(boolean overRare, boolean notLv1) {
		// Tracing the four cases. (true, true) gives "มีน็อกซ์ระดับหายาก★4 ขึ้นไปและที่เลเวลเกิน
		// 1\nขายต่อใช่ไหม?". (true, false) drops the connector and the level clause. (false, true)
		// keeps only the level clause. (false, false) leaves just "มีน็อกซ์\nขายต่อใช่ไหม?".
		return "มีน็อกซ์" + (overRare ? "ระดับหายาก★4 ขึ้นไป" : "") + (overRare && notLv1 ? "และ" : "") + (notLv1 ? "ที่เลเวลเกิน 1" : "") + "\nขายต่อใช่ไหม?";
	}
	public static String Lab_msg_sell_complete() { return "ขายน็อกซ์แล้ว"; }
	/**
	 * price is widened to long and formatted by n. Per n's own comment, 12500 shows as "12,500",
	 * followed by the money word and the question on the next line.
	 */
	public static String Lab_msg_sell_confirm(int price) { return "ขายน็อกซ์ที่เลือกได้ " + n(price) + " เงิน\nขายใช่ไหม?"; }
	/**
	 * cash is formatted through n, so a large amount such as 1500 appears with the grouping
	 * GString.FormatNumber applies.
	 */
	public static String Lab_msg_stat_reset_confirm(int cash) { return "รีเซ็ตค่าสถานะโดยใช้ " + n(cash) + " สเฟียร์ใช่ไหม?"; }
	public static String Lab_msg_stat_reset_failed() { return "รีเซ็ตค่าสถานะไม่สำเร็จ"; }
	/**
	 * For the same cash value this produces exactly the same text as Msg_not_enough_cash and
	 * Storage_nox_expand_not_enogh.
	 */
	public static String Lab_msg_stat_reset_not_enogh(int cash) { return "สเฟียร์ไม่พอ\nต้องใช้ " + n(cash) + " สเฟียร์"; }
	public static String Lab_msg_stat_reset_success() { return "รีเซ็ตค่าสถานะแล้ว"; }
	/**
	 * count is appended raw, not through n. AP stays in Latin letters, and the three methods after
	 * this one differ only in the stat name.
	 */
	public static String Lab_msg_stat_up_ap(int count) { return "ใช้ " + count + " แต้มเพิ่ม AP ใช่ไหม?"; }
	public static String Lab_msg_stat_up_atk(int count) { return "ใช้ " + count + " แต้มเพิ่ม ATK ใช่ไหม?"; }
	public static String Lab_msg_stat_up_hp(int count) { return "ใช้ " + count + " แต้มเพิ่ม HP ใช่ไหม?"; }
	/**
	 * Same sentence as the AP, ATK and HP variants, with the stat name NOX.
	 */
	public static String Lab_msg_stat_up_nox(int count) { return "ใช้ " + count + " แต้มเพิ่ม NOX ใช่ไหม?"; }
	public static String Lab_nick_change() { return "เปลี่ยนชื่อ"; }
	public static String Lab_nick_change_dialog() { return "ป้อนชื่อเล่นใหม่"; }
	/**
	 * The skin name ends the first line, and the formatted price begins the second. ("Fox", 300)
	 * gives "ซื้อสกิน Fox\nด้วย " + n(300) + " สเฟียร์ใช่ไหม?".
	 */
	public static String Lab_nox_skin_buy_confirm(String name, int price) { return "ซื้อสกิน " + name + "\nด้วย " + n(price) + " สเฟียร์ใช่ไหม?"; }
	/**
	 * Same text as Quest_dlc_already_have.
	 */
	public static String Lab_nox_skin_have_already() { return "มีแล้ว"; }
	public static String Lab_nox_skin_have_no() { return "ยังไม่มี"; }
	public static String Lab_nox_skin_release() { return "ถอดสกิน"; }
	public static String Lab_nox_skin_title() { return "สกิน"; }
	public static String Lab_nox_skin_title_preview() { return "ตัวอย่าง"; }
	public static String Lab_nox_skin_title_sub() { return "เปลี่ยนรูปลักษณ์น็อกซ์"; }
	/**
	 * Label next to the remaining stat points. When none are left, the message is
	 * Msg_no_stat_point.
	 */
	public static String Lab_remain_stat_point() { return "แต้มคงเหลือ"; }
	public static String Lab_reset_stat() { return "รีเซ็ต"; }
	public static String Lab_sell_nox() { return "ขาย"; }
	public static String Lab_set_partner() { return "ตั้งคู่หู"; }
	public static String Lab_skin_change() { return "สกิน"; }

	/**
	 * Single-line prompt on the login screen; it takes no arguments.
	 */
	public static String Login_touch_screen() { return "แตะหน้าจอเพื่อเริ่มเกม"; }

	//  .  .  .  .  .  Menu  .  .  .  .  .
	public static String Menu_bottom_friend() { return "เพื่อน"; }
	public static String Menu_bottom_lab() { return "แล็บ"; }
	/**
	 * Same word as Menus_title and Play_title_menu.
	 */
	public static String Menu_bottom_menu() { return "เมนู"; }
	public static String Menu_bottom_party() { return "ปาร์ตี้"; }
	public static String Menu_bottom_storage() { return "คลัง"; }
	public static String Menus_code_input_type() { return "ป้อนโค้ดกิจกรรม"; }
	public static String Menus_duel_rank() { return "อันดับดวล"; }
	public static String Menus_duel_record() { return "สถิติดวล"; }
	public static String Menus_emergency() { return "ประกาศด่วน"; }
	/**
	 * Identical to Menus_option. The two are kept as separate methods.
	 */
	public static String Menus_goption() { return "ตั้งค่า"; }
	public static String Menus_myinfo() { return "ข้อมูลฉัน"; }
	public static String Menus_notice() { return "ประกาศ"; }
	public static String Menus_option() { return "ตั้งค่า"; }
	public static String Menus_raid() { return "เรด"; }
	public static String Menus_title() { return "เมนู"; }

	//  .  .  .  .  .  Msg  .  .  .  .  .
	public static String Msg_buy_item(String name) { return "ซื้อ " + name + " แล้ว"; }
	/**
	 * maxPerDay is raw and sits inside brackets on the second line. ("Potion", 3) gives "ซื้อ
	 * Potion ใช่ไหม?\n(ซื้อได้วันละ 3 ครั้ง)".
	 */
	public static String Msg_buy_item_confirm(String name, int maxPerDay) { return "ซื้อ " + name + " ใช่ไหม?\n(ซื้อได้วันละ " + maxPerDay + " ครั้ง)"; }
	/**
	 * Unlike the other Msg_buy_item texts, this one starts with the name itself, so an empty name
	 * leaves the text starting with a space.
	 */
	public static String Msg_buy_item_error_limit(String name, int maxPerDay) { return name + " ซื้อได้วันละ " + maxPerDay + " ครั้ง\nวันนี้ซื้อครบแล้ว"; }
	public static String Msg_buy_item_error_not_enough(String name) { return "ยอดเงินไม่พอสำหรับซื้อ " + name; }
	/**
	 * days is appended raw, with no special case for zero or negatives, unlike Text_days_prev.
	 * days = 0 reads "ใน 0 วัน".
	 */
	public static String Msg_cannnot_change_nick(int days) { return "เปลี่ยนชื่อเล่นได้อีกครั้งใน " + days + " วัน"; }
	public static String Msg_cannot_move_town() { return "ยังเดินทางไปเมืองนี้ไม่ได้"; }
	public static String Msg_cannot_use_event_code() { return "ตอนนี้ใช้โค้ดกิจกรรมไม่ได้"; }
	public static String Msg_cannot_use_func() { return "ยังใช้ฟังก์ชันนี้ไม่ได้"; }
	/**
	 * First line: the function is unavailable to guest accounts. Second line: asks the player to
	 * log in with a member account.
	 */
	public static String Msg_cannot_use_func_guest() { return "บัญชีผู้เยี่ยมชมใช้ฟังก์ชันนี้ไม่ได้\nกรุณาเข้าสู่ระบบด้วยบัญชีสมาชิก"; }
	public static String Msg_combine_has_in_party() { return "มีน็อกซ์ที่อยู่ในปาร์ตี้ถูกใช้เป็นวัตถุดิบ\nเสริมพลังต่อใช่ไหม?"; }
	public static String Msg_combine_has_over_rare() { return "มีน็อกซ์หายากถูกใช้เป็นวัตถุดิบ\nเสริมพลังต่อใช่ไหม?"; }
	/**
	 * money goes through n, in the same form as the other cost confirmations.
	 */
	public static String Msg_confirm_combine_cost(int money) { return "เสริมพลังโดยใช้ " + n(money) + " เงินใช่ไหม?"; }
	public static String Msg_confirm_nick_change(String nick) { return "เปลี่ยนชื่อเล่นเป็น " + nick + " ใช่ไหม?"; }
	public static String Msg_disabled_combine_lev_max_lv() { return "เลวีอาธานถึงเลเวลสูงสุดแล้ว"; }
	public static String Msg_disabled_combine_nox_limit_lv() { return "น็อกซ์ถึงเลเวลที่จำกัดไว้แล้ว"; }
	public static String Msg_disabled_combine_nox_max_lv() { return "น็อกซ์ถึงเลเวลสูงสุดแล้ว"; }
	public static String Msg_dlc_buy_failed() { return "ซื้อ DLC ไม่สำเร็จ"; }
	public static String Msg_dlc_buy_success() { return "ซื้อ DLC แล้ว!"; }
	/**
	 * For the same number, identical to Msg_not_enough_money. Msg_error_exchange_scarab and
	 * Msg_error_exchange_scarab_gold likewise equal Msg_not_enough_scarab and
	 * Msg_not_enough_scarab_gold.
	 */
	public static String Msg_error_exchange_money(int need) { return "เงินไม่พอ\nต้องใช้ " + n(need) + " เงิน"; }
	public static String Msg_error_exchange_scarab(int need) { return "สคารับไม่พอ\nต้องใช้ " + n(need) + " สคารับ"; }
	public static String Msg_error_exchange_scarab_gold(int need) { return "สคารับทองไม่พอ\nต้องใช้ " + n(need) + " สคารับทอง"; }
	public static String Msg_exchange_money_confirm() { return "แลกเงินเป็นสคารับใช่ไหม?"; }
	public static String Msg_exchange_scarab_confirm() { return "แลกสคารับเป็นเงินใช่ไหม?"; }
	public static String Msg_exchange_scarab_gold_confirm() { return "แลกสคารับทองเป็นสคารับใช่ไหม?"; }
	/**
	 * Four lines joined by \n: how friendship grows, an example, conversion to OD, and where OD is
	 * spent.
	 */
	public static String Msg_help_relation() { return "มิตรภาพจะเพิ่มขึ้นเมื่อเล่นร่วมกับเพื่อน\nเช่น ให้เพื่อนช่วยในการต่อสู้\nนำค่ามิตรภาพไปแลกเป็น OD ได้\nใช้ OD ซื้อของได้ที่ร้าน OD"; }
	public static String Msg_no_email() { return "กรุณาป้อนอีเมลให้ถูกต้อง"; }
	public static String Msg_no_list() { return "ไม่มีรายการ"; }
	public static String Msg_no_skill() { return "ไม่มีสกิล"; }
	public static String Msg_no_stat_point() { return "ไม่มีแต้มสถานะเหลือ"; }
	public static String Msg_not_avaiable_func() { return "ตอนนี้ยังไม่เปิดให้ใช้ฟังก์ชันนี้"; }
	public static String Msg_not_enough_cash(int price) { return "สเฟียร์ไม่พอ\nต้องใช้ " + n(price) + " สเฟียร์"; }
	public static String Msg_not_enough_compose_material() { return "น็อกซ์วัตถุดิบไม่พอ"; }
	public static String Msg_not_enough_compose_point() { return "แต้มผสมไม่พอ"; }
	public static String Msg_not_enough_money(int price) { return "เงินไม่พอ\nต้องใช้ " + n(price) + " เงิน"; }
	public static String Msg_not_enough_scarab(int price) { return "สคารับไม่พอ\nต้องใช้ " + n(price) + " สคารับ"; }
	public static String Msg_not_enough_scarab_gold(int price) { return "สคารับทองไม่พอ\nต้องใช้ " + n(price) + " สคารับทอง"; }
	/**
	 * The scarab shortage without an amount. Msg_not_enough_scarab is the variant that includes
	 * one.
	 */
	public static String Msg_not_enough_scarabs() { return "สคารับไม่พอ"; }
	public static String Msg_nox_no_compose_reciepe() { return "น็อกซ์ตัวนี้ไม่มีสูตรผสม"; }
	public static String Msg_nox_no_skin() { return "น็อกซ์ตัวนี้ไม่มีสกิน"; }
	public static String Msg_noxmark_result_failed() { return "ประเมินไม่สำเร็จ"; }
	public static String Msg_noxmark_result_success(int money) { return "ขอบคุณที่ประเมิน!\nได้รับ " + n(money) + " เงิน"; }
	public static String Msg_pass_error() { return "กรุณาป้อนรหัสผ่าน"; }
	public static String Msg_pass_not_match() { return "รหัสผ่านทั้งสองช่องไม่ตรงกัน"; }
	/**
	 * Both levels are raw and placed after "Lv." inside brackets. The method does not compare
	 * them, so (12, 15) and (20, 15) both say the player's level is below the recommended one.
	 */
	public static String Msg_quest_start_lv_confirm(int userLv, int rcmdLv) { return "เลเวลของคุณ (Lv." + userLv + ") ต่ำกว่าเลเวลแนะนำ (Lv." + rcmdLv + ")\nเริ่มเควสใช่ไหม?"; }
	public static String Msg_quest_start_no_party_confirm() { return "ยังไม่ได้จัดปาร์ตี้\nเริ่มเควสใช่ไหม?"; }
	public static String Msg_recv_batch_nox_max() { return "ช่องน็อกซ์เต็ม\nรับได้ไม่ครบทุกรายการ"; }
	public static String Msg_recv_nox_max() { return "ช่องน็อกซ์เต็ม รับไม่ได้"; }
	public static String Msg_recv_result_error() { return "รับไม่สำเร็จ"; }
	/**
	 * relation is formatted through n, and the second line says it is not yet enough to convert to
	 * OD.
	 */
	public static String Msg_relation_to_od_cannot_convert(int relation) { return "มิตรภาพรวม " + n(relation) + "\nยังไม่พอสำหรับแลก OD"; }
	/**
	 * Both numbers go through n. (1200, 12) gives the relation amount on the first line and "เป็น
	 * " + n(12) + " OD ใช่ไหม?" on the second.
	 */
	public static String Msg_relation_to_od_confirm(int relation, int od) { return "แลกมิตรภาพ " + n(relation) + "\nเป็น " + n(od) + " OD ใช่ไหม?"; }
	/**
	 * Same layout as Msg_relation_to_od_confirm, but reports the result ("ได้รับ") instead of
	 * asking.
	 */
	public static String Msg_relation_to_od_result(int relation, int od) { return "แลกมิตรภาพ " + n(relation) + "\nได้รับ " + n(od) + " OD"; }
	/**
	 * Shown while a request is in progress. The trailing three dots are plain characters.
	 */
	public static String Msg_transfer() { return "กำลังสื่อสาร..."; }

	//  .  .  .  .  .  Name  .  .  .  .  .
	public static String Name_exp() { return "EXP"; }
	public static String Name_friendship() { return "มิตรภาพ"; }
	public static String Name_level() { return "เลเวล"; }
	public static String Name_linked_chr() { return "ตัวละคร"; }
	/**
	 * Stat names are returned in Latin letters, as the game's art shows them.
	 */
	public static String Name_stat_ap_eng() { return "AP"; }
	public static String Name_stat_atk_eng() { return "ATK"; }
	public static String Name_stat_hp_eng() { return "HP"; }

	//  .  .  .  .  .  OD  .  .  .  .  .
	public static String OD_added() { return "ได้รับ OD แล้ว"; }
	public static String OD_buy_result_failed() { return "แลกไม่สำเร็จ"; }
	public static String OD_buy_result_ok() { return "แลกสำเร็จ!"; }
	public static String OD_cannot_buy() { return "OD ไม่พอ"; }
	/**
	 * od is formatted through n, after the label and a colon.
	 */
	public static String OD_count(int od) { return "OD ที่มี: " + n(od); }
	public static String OD_count_desc() { return "แลก OD ได้จากมิตรภาพกับเพื่อน"; }
	public static String OD_title() { return "ร้าน OD"; }
	public static String OD_title_desc() { return "ใช้ OD แลกของ"; }
	/**
	 * Number first, then " OD". For example, 50 gives n(50) + " OD".
	 */
	public static String OD_use(int od) { return n(od) + " OD"; }
	/**
	 * od is formatted and followed by " OD" on the first line; the item name is on the second.
	 */
	public static String OD_use_confirm(String name, int od) { return "ใช้ " + n(od) + " OD\nแลก " + name + " ใช่ไหม?"; }

	//  .  .  .  .  .  Option  .  .  .  .  .
	public static String Option_Off() { return "ปิด"; }
	/**
	 * Paired with Option_Off for the on/off toggles.
	 */
	public static String Option_On() { return "เปิด"; }
	public static String Option_desc_battle_simpe_cut() { return "ย่อฉากใช้สกิลในการต่อสู้ให้สั้นลง"; }
	public static String Option_desc_family() { return "แสดงภาพตัวละครเป็นเงาดำ"; }
	public static String Option_desc_motion() { return "ภาพตัวละครเคลื่อนไหว (ปิดเพื่อประหยัดแบตเตอรี่)"; }
	public static String Option_desc_motion_acc() { return "ภาพตัวละครขยับตามการเอียงเครื่อง"; }
	public static String Option_desc_motion_touch() { return "ภาพตัวละครขยับเมื่อแตะ"; }
	/**
	 * Describes the stronger touch reaction. The short line label for it is
	 * Option_line_motion_touch_acc.
	 */
	public static String Option_desc_motion_touch_acc() { return "เมื่อแตะ ภาพขยับแรงตามความเร็วนิ้ว"; }
	public static String Option_desc_voice() { return "เสียงพากย์ของตัวละคร"; }
	public static String Option_line_battle_simpe_cut() { return "ย่อฉากสกิล"; }
	public static String Option_line_bgm() { return "เพลง"; }
	public static String Option_line_family() { return "โหมดครอบครัว"; }
	public static String Option_line_motion() { return "ภาพเคลื่อนไหว"; }
	public static String Option_line_motion_acc() { return "เซนเซอร์เอียง"; }
	public static String Option_line_motion_touch() { return "ขยับเมื่อแตะ"; }
	public static String Option_line_motion_touch_acc() { return "แตะแบบเร่ง"; }
	public static String Option_line_noti_event() { return "แจ้งเตือนกิจกรรม"; }
	public static String Option_line_noti_raid() { return "แจ้งเตือนเรด"; }
	public static String Option_line_sfx() { return "เสียงเอฟเฟกต์"; }
	public static String Option_line_voice() { return "เสียงพากย์"; }
	public static String Option_sub_title_battle() { return "การต่อสู้"; }
	public static String Option_sub_title_etc() { return "อื่นๆ"; }
	public static String Option_sub_title_motion() { return "ภาพเคลื่อนไหว"; }
	public static String Option_sub_title_noti() { return "การแจ้งเตือน"; }
	public static String Option_sub_title_sound() { return "เสียง"; }

	//  .  .  .  .  .  Party  .  .  .  .  .
	public static String Party_chr_bg_story(String name) { return "เรื่องราวของ " + name; }
	public static String Party_chr_quest_no_line() { return "ไม่มีเควสที่เกี่ยวข้อง"; }
	/**
	 * A literal placeholder of three question marks, followed by a note in brackets that the quest
	 * is not cleared.
	 */
	public static String Party_chr_quest_not_clear() { return "??? (ยังไม่ผ่าน)"; }
	/**
	 * The name is appended after a space, with no quoting. Party_chr_bg_story is built the same
	 * way.
	 */
	public static String Party_chr_quest_title(String name) { return "เควสของ " + name; }
	public static String Party_chr_quest_title_cat() { return "ประเภท"; }
	public static String Party_chr_quest_title_name() { return "ชื่อเควส"; }
	public static String Party_chr_quest_title_nox() { return "น็อกซ์"; }
	public static String Party_converse_mark() { return "ประเมิน"; }
	public static String Party_converse_view_background_story() { return "ประวัติ"; }
	public static String Party_converse_view_entire() { return "ดูเต็มภาพ"; }
	public static String Party_converse_view_first_script() { return "บทพูดแรก"; }
	public static String Party_converse_view_mode_card() { return "ดูการ์ด"; }
	public static String Party_converse_view_mode_chr() { return "ดูตัวละคร"; }
	public static String Party_converse_view_story() { return "เนื้อเรื่อง"; }
	public static String Party_menu_converse() { return "สนทนา"; }
	/**
	 * Same text as Party_set_party_default_name_duel. Party_menu_quest also equals
	 * Party_set_party_default_name_quest.
	 */
	public static String Party_menu_duel() { return "ปาร์ตี้ดวล"; }
	public static String Party_menu_quest() { return "ปาร์ตี้เควส"; }
	public static String Party_msg_mark_did() { return "ประเมินน็อกซ์ตัวนี้ไปแล้ว"; }
	public static String Party_msg_nox_has_not_bg_story() { return "น็อกซ์ตัวนี้ไม่มีประวัติ"; }
	public static String Party_msg_nox_has_not_first_script() { return "น็อกซ์ตัวนี้ไม่มีบทพูดแรก"; }
	public static String Party_nox_list_sort_mode() { return "เรียงลำดับตาม"; }
	public static String Party_nox_list_sort_mode_cost() { return "คอสต์"; }
	/**
	 * Sort label for ordering nox by the order in which they were obtained.
	 */
	public static String Party_nox_list_sort_mode_id() { return "ลำดับที่ได้รับ"; }
	public static String Party_nox_list_sort_mode_level() { return "เลเวล"; }
	public static String Party_nox_list_sort_mode_name() { return "ชื่อ"; }
	public static String Party_nox_list_sort_mode_normal() { return "ปกติ"; }
	public static String Party_nox_list_sort_mode_rarity() { return "ความหายาก"; }
	public static String Party_select_party_expand() { return "เพิ่มช่อง"; }
	public static String Party_set_cost_over() { return "คอสต์รวมเกินขีดจำกัด"; }
	public static String Party_set_edit_partyname() { return "เปลี่ยนชื่อปาร์ตี้"; }
	/**
	 * Same text as Party_titile_select_party.
	 */
	public static String Party_set_edit_select_party() { return "เลือกปาร์ตี้"; }
	public static String Party_set_expand_max() { return "จำนวนปาร์ตี้ถึงสูงสุดแล้ว"; }
	public static String Party_set_expand_not_enough() { return "สเฟียร์ไม่พอสำหรับเพิ่มปาร์ตี้"; }
	public static String Party_set_expand_ok() { return "เพิ่มช่องปาร์ตี้แล้ว"; }
	/**
	 * cash goes through n. The count of one slot is literal text on the second line, not an
	 * argument.
	 */
	public static String Party_set_expand_partyID(int cash) { return "ใช้ " + n(cash) + " สเฟียร์\nเพื่อเพิ่มช่องปาร์ตี้ 1 ช่องใช่ไหม?"; }
	public static String Party_set_party_cost() { return "คอสต์"; }
	public static String Party_set_party_default_name_duel() { return "ปาร์ตี้ดวล"; }
	public static String Party_set_party_default_name_quest() { return "ปาร์ตี้เควส"; }
	/**
	 * The limit of 10 characters is literal text.
	 */
	public static String Party_set_party_name_too_long() { return "ชื่อปาร์ตี้ยาวได้ไม่เกิน 10 ตัวอักษร"; }
	public static String Party_set_require_dealer() { return "ต้องมีน็อกซ์ดีลเลอร์"; }
	public static String Party_set_save() { return "บันทึก"; }
	public static String Party_set_save_failed() { return "บันทึกปาร์ตี้ไม่สำเร็จ"; }
	public static String Party_set_save_ok() { return "บันทึกปาร์ตี้แล้ว"; }
	public static String Party_set_title_party_name_dialog() { return "ป้อนชื่อปาร์ตี้"; }
	public static String Party_titile_select_party() { return "เลือกปาร์ตี้"; }

	//  .  .  .  .  .  Play (quest board)  .  .  .  .  .
	public static String Play_battle_mode_auto() { return "ออโต้"; }
	/**
	 * Same text as Battle_control_mode_manual.
	 */
	public static String Play_battle_mode_maual() { return "แมนนวล"; }
	public static String Play_encount_normal() { return "พบศัตรู!"; }
	public static String Play_encount_raid() { return "พบบอสเรด!"; }
	public static String Play_menu_party() { return "ปาร์ตี้"; }
	public static String Play_menu_retire() { return "ยกเลิก"; }
	public static String Play_menu_return() { return "กลับเมือง"; }
	public static String Play_move_mode_random() { return "สุ่มเดิน"; }
	public static String Play_move_mode_select() { return "เลือกช่อง"; }
	/**
	 * ap is appended raw, unlike money in Play_msg_get_money. So 1200 AP prints "1200", while 1200
	 * money prints whatever n(1200) gives.
	 */
	public static String Play_msg_get_ap(int ap) { return "ได้รับ AP " + ap + "!"; }
	public static String Play_msg_get_money(int money) { return "ได้รับ " + n(money) + " เงิน!"; }
	/**
	 * The nox name fills the middle of "ได้รับ ...!", with no count.
	 */
	public static String Play_msg_get_nox(String name) { return "ได้รับ " + name + "!"; }
	/**
	 * Scarab counts here go through n, although Lab_msg_stat_up_ap and similar counts do not.
	 */
	public static String Play_msg_get_scarab(int count) { return "ได้รับสคารับ " + n(count) + "!"; }
	public static String Play_msg_menu_retire() { return "ยกเลิกเควสนี้ใช่ไหม?"; }
	/**
	 * Second, stronger confirmation after Play_msg_menu_retire: it states the quest ends and
	 * cannot be resumed later.
	 */
	public static String Play_msg_menu_retire_2nd() { return "เควสนี้จะจบลงและเล่นต่อภายหลังไม่ได้\nยืนยันยกเลิกเควสใช่ไหม?"; }
	/**
	 * The second line says the quest can be resumed later. This is the difference from retiring.
	 */
	public static String Play_msg_menu_return() { return "กลับเมืองใช่ไหม?\nเล่นเควสนี้ต่อได้ภายหลัง"; }
	public static String Play_msg_nox_max() { return "ช่องน็อกซ์เต็มแล้ว\nรับน็อกซ์ตัวนี้ไม่ได้"; }
	public static String Play_msg_nox_max_in_result() { return "ช่องน็อกซ์เต็มแล้ว\nกรุณาขายหรือฝากน็อกซ์ไว้ในคลัง"; }
	public static String Play_msg_retire_failed() { return "ยกเลิกเควสไม่สำเร็จ"; }
	public static String Play_raid_pass() { return "ผ่าน"; }
	public static String Play_raid_start() { return "ท้าสู้"; }
	public static String Play_time_limit() { return "เวลาเหลือ"; }
	public static String Play_title_menu() { return "เมนู"; }
	public static String Play_title_mode_battle() { return "การต่อสู้"; }
	public static String Play_title_mode_move() { return "การเดิน"; }
	public static String Play_title_mode_raid() { return "เรด"; }
	public static String Play_title_move_select() { return "เลือกจำนวนช่อง"; }
	public static String Play_walk_cancel() { return "ยกเลิก"; }
	public static String Play_walk_rnd_go() { return "ไป!"; }

	public static String Policy_purchase_head() { return "นโยบายการซื้อ"; }
	/**
	 * The leading space is part of the returned value. Trimming it changes the spacing wherever
	 * this text follows other text.
	 */
	public static String Policy_purchase_text() { return " อ่านและยอมรับแล้ว"; }

	//  .  .  .  .  .  PopAP  .  .  .  .  .
	public static String PopAP_ap_is_full() { return "AP เต็มแล้ว"; }
	public static String PopAP_ap_no_item() { return "ไม่มีไอเท็มฟื้น AP"; }
	/**
	 * cash goes through n and ends the first line, and the full-restore question follows.
	 */
	public static String PopAP_restore_full_confirm(int cash) { return "ใช้ " + n(cash) + " สเฟียร์\nฟื้น AP จนเต็มใช่ไหม?"; }
	public static String PopAP_restore_full_purchase() { return "ฟื้นเต็ม"; }
	public static String PopAP_title() { return "ฟื้น AP"; }
	public static String Pop_noxmark_grp() { return "ภาพ"; }
	public static String Pop_noxmark_ok() { return "ประเมิน"; }
	public static String Pop_noxmark_pfm() { return "ความสามารถ"; }
	public static String Pop_noxmark_title() { return "ประเมินน็อกซ์"; }
	public static String Purchase_msg_policy_cannot_buy() { return "กรุณายอมรับนโยบายการซื้อก่อน"; }

	//  .  .  .  .  .  Quest  .  .  .  .  .
	public static String Quest_Help() { return "วิธีเล่น"; }
	public static String Quest_List_area() { return "พื้นที่"; }
	public static String Quest_List_clear_count() { return "ผ่านแล้ว"; }
	/**
	 * min is raw and followed by the word for minutes. 0 prints "0 นาที", and negatives are not
	 * checked.
	 */
	public static String Quest_List_limitMin(int min) { return min + " นาที"; }
	public static String Quest_List_limit_time() { return "เวลา"; }
	public static String Quest_List_reward() { return "รางวัล"; }
	public static String Quest_List_reward_nox() { return "น็อกซ์"; }
	public static String Quest_List_title_sub() { return "เลือกเควส"; }
	public static String Quest_Start() { return "เริ่ม"; }
	public static String Quest_dlc_already_have() { return "มีแล้ว"; }
	/**
	 * The name is wrapped in escaped double quotes, so ("Winter") gives ซื้อ DLC "Winter" ใช่ไหม?.
	 */
	public static String Quest_dlc_buy_confirm(String name) { return "ซื้อ DLC \"" + name + "\" ใช่ไหม?"; }
	public static String Quest_dlc_title_sub() { return "เควสพิเศษ"; }
	public static String Quest_menu_DLC() { return "DLC"; }
	public static String Quest_menu_quest_list() { return "เควส"; }

	//  .  .  .  .  .  Raid  .  .  .  .  .
	public static String Raid_detail_enemy_stats() { return "ข้อมูลบอส"; }
	/**
	 * Same text as Play_raid_start.
	 */
	public static String Raid_detail_go() { return "ท้าสู้"; }
	public static String Raid_detail_party() { return "ปาร์ตี้"; }
	public static String Raid_detail_title() { return "รายละเอียดเรด"; }
	public static String Raid_finder() { return "ผู้พบ"; }
	public static String Raid_menu_failed() { return "ล้มเหลว"; }
	public static String Raid_menu_help() { return "ขอช่วย"; }
	public static String Raid_menu_on() { return "กำลังสู้"; }
	public static String Raid_menu_success() { return "สำเร็จ"; }
	public static String Raid_msg_error() { return "เกิดข้อผิดพลาดในเรด"; }
	public static String Raid_msg_has_end() { return "เรดนี้จบไปแล้ว"; }
	public static String Raid_msg_has_expire() { return "เรดนี้หมดเวลาแล้ว"; }
	public static String Raid_msg_help() { return "บอสเรดที่พบระหว่างเควส\nสามารถขอให้เพื่อนมาช่วยสู้ได้\nโค่นบอสก่อนหมดเวลาเพื่อรับรางวัล"; }
	/**
	 * ap is appended raw at the end of the second line.
	 */
	public static String Raid_msg_no_ap(int ap) { return "AP ไม่พอ\nต้องใช้ AP " + ap; }
	public static String Raid_msg_no_data() { return "ไม่พบข้อมูลเรด"; }
	/**
	 * Same raw AP form as Raid_msg_no_ap, on a single line.
	 */
	public static String Raid_require_ap(int ap) { return "ใช้ AP " + ap; }
	public static String Raid_status_end() { return "จบแล้ว"; }
	public static String Raid_status_expire() { return "หมดเวลา"; }
	public static String Raid_status_remain_time() { return "เหลือเวลา"; }
	public static String Raid_title() { return "เรด"; }
	public static String Raid_title_desc() { return "ร่วมกันโค่นบอสเรด"; }

	//  .  .  .  .  .  Reward  .  .  .  .  .
	public static String Reward_chr_intimacy(String name, int v) { return "ความสนิทกับ " + name + " +" + v; }
	/**
	 * A literal "+" goes in front of v. A negative v would print as "+-3", since nothing checks
	 * the sign.
	 */
	public static String Reward_chr_max_lv(String name, int v) { return "เลเวลสูงสุดของ " + name + " +" + v; }
	public static String Reward_name_money() { return "เงิน"; }
	public static String Reward_name_scarab() { return "สคารับ"; }
	public static String Reward_name_scarab_gold() { return "สคารับทอง"; }
	/**
	 * The result form of Reward_chr_intimacy: the word "เพิ่มขึ้น" and a space replace the "+".
	 */
	public static String Reward_rlt_chr_intimacy(String name, int v) { return "ความสนิทกับ " + name + " เพิ่มขึ้น " + v; }
	public static String Reward_rlt_chr_max_lv(String name, int v) { return "เลเวลสูงสุดของ " + name + " เพิ่มขึ้น " + v; }
	/**
	 * count is appended raw after "x", while Reward_scarab and Reward_scarab_gold format their
	 * counts through n.
	 */
	public static String Reward_rlt_item(String name, int count) { return "ได้รับ " + name + " x" + count; }
	public static String Reward_rlt_money(int money) { return "ได้รับ " + n(money) + " เงิน"; }
	public static String Reward_rlt_new_town() { return "เปิดเมืองใหม่แล้ว!"; }
	public static String Reward_rlt_no_nox() { return "ไม่ได้รับน็อกซ์"; }
	public static String Reward_rlt_no_reward_texts() { return "ไม่มีรางวัลอื่น"; }
	public static String Reward_rlt_scarab(int count) { return "ได้รับสคารับ " + n(count); }
	public static String Reward_rlt_scarab_gold(int count) { return "ได้รับสคารับทอง " + n(count); }
	/**
	 * v is raw. Its short form with "+" is Reward_user_max_lv.
	 */
	public static String Reward_rlt_user_max_lv(int v) { return "เลเวลสูงสุดของเลวีอาธานเพิ่มขึ้น " + v; }
	/**
	 * Formats the count through n after "x". 2000 gives "สคารับ x" + n(2000).
	 */
	public static String Reward_scarab(int count) { return "สคารับ x" + n(count); }
	public static String Reward_scarab_gold(int count) { return "สคารับทอง x" + n(count); }
	public static String Reward_user_max_lv(int v) { return "เลเวลสูงสุดเลวีอาธาน +" + v; }

	//  .  .  .  .  .  Storage  .  .  .  .  .
	public static String Storage_exchange_title() { return "แลกเปลี่ยน"; }
	public static String Storage_exchange_title_sub() { return "แลกเงินและสคารับ"; }
	public static String Storage_inven_title() { return "ไอเท็ม"; }
	public static String Storage_inven_title_sub() { return "ไอเท็มที่มีอยู่"; }
	public static String Storage_menu_exchange() { return "แลกเปลี่ยน"; }
	public static String Storage_menu_inven() { return "ไอเท็ม"; }
	public static String Storage_menu_nox() { return "คลังน็อกซ์"; }
	public static String Storage_menu_purchase() { return "ร้านค้า"; }
	public static String Storage_nox_blank() { return "ว่าง"; }
	public static String Storage_nox_expand() { return "ขยายคลัง"; }
	/**
	 * cash goes through n on the first line, and the storage question is on the second.
	 */
	public static String Storage_nox_expand_confirm(int cash) { return "ใช้ " + n(cash) + " สเฟียร์\nเพื่อขยายคลังน็อกซ์ใช่ไหม?"; }
	public static String Storage_nox_expand_error() { return "ขยายคลังไม่สำเร็จ"; }
	/**
	 * max is appended raw, followed by the word for slots.
	 */
	public static String Storage_nox_expand_max(int max) { return "คลังน็อกซ์ขยายได้สูงสุด " + max + " ช่อง"; }
	/**
	 * For equal cash, identical to Lab_msg_stat_reset_not_enogh and Msg_not_enough_cash.
	 */
	public static String Storage_nox_expand_not_enogh(int cash) { return "สเฟียร์ไม่พอ\nต้องใช้ " + n(cash) + " สเฟียร์"; }
	public static String Storage_nox_expand_ok() { return "ขยายคลังน็อกซ์แล้ว"; }
	public static String Storage_nox_from_storage_error() { return "นำน็อกซ์ออกจากคลังไม่สำเร็จ"; }
	/**
	 * The nox slots are full, so nothing can be taken out of storage. Storage_nox_to_storage_max
	 * is the reverse case: storage itself is full.
	 */
	public static String Storage_nox_from_storage_max() { return "ช่องน็อกซ์เต็ม นำออกจากคลังไม่ได้"; }
	public static String Storage_nox_title() { return "คลังน็อกซ์"; }
	public static String Storage_nox_title_sub() { return "ฝากและนำน็อกซ์ออก"; }
	public static String Storage_nox_to_storage_error() { return "ฝากน็อกซ์ไม่สำเร็จ"; }
	public static String Storage_nox_to_storage_max() { return "คลังน็อกซ์เต็มแล้ว"; }

	//  .  .  .  .  .  Text (common words)  .  .  .  .  .
	public static String Text_Assist() { return "ผู้ช่วย"; }
	public static String Text_Back() { return "กลับ"; }
	public static String Text_Cancel() { return "ยกเลิก"; }
	public static String Text_Close() { return "ปิด"; }
	/**
	 * Same text as Uipop_btn_ok. Text_Yes and Text_No likewise equal Uipop_btn_yes and
	 * Uipop_btn_no.
	 */
	public static String Text_Confirm() { return "ตกลง"; }
	public static String Text_Default_comment() { return "ยินดีที่ได้รู้จัก!"; }
	public static String Text_Exchange() { return "แลก"; }
	public static String Text_Leviathan_ENG() { return "LEVIATHAN"; }
	public static String Text_Leviathan_KOR() { return "เลวีอาธาน"; }
	public static String Text_Line() { return "แถว"; }
	public static String Text_No() { return "ไม่"; }
	public static String Text_ReplicaLeviathan() { return "เลวีอาธานจำลอง"; }
	public static String Text_Select() { return "เลือก"; }
	public static String Text_Skip() { return "ข้าม"; }
	/**
	 * Same text as Text_nox_type_support.
	 */
	public static String Text_Supporter() { return "ซัพพอร์ต"; }
	public static String Text_Use() { return "ใช้"; }
	public static String Text_Yes() { return "ใช่"; }
	public static String Text_apply() { return "ใส่"; }
	public static String Text_buy() { return "ซื้อ"; }
	public static String Text_cash() { return "สเฟียร์"; }
	/**
	 * count is raw and followed by the word for times. 3 gives "3 ครั้ง".
	 */
	public static String Text_count(int count) { return count + " ครั้ง"; }
	/**
	 * Any days of 0 or below gives the word for today. Otherwise the raw number comes before "days
	 * ago": 1 gives "1 วันก่อน", and 30 gives "30 วันก่อน".
	 */
	public static String Text_days_prev(int days) { return days <= 0 ? "วันนี้" : days + " วันก่อน"; }
	/**
	 * per is appended raw, between the discount word and "%". 20 gives "ลด 20%".
	 */
	public static String Text_discount(int per) { return "ลด " + per + "%"; }
	public static String Text_have() { return "มีอยู่"; }
	public static String Text_last_play() { return "(เล่นล่าสุด)"; }
	public static String Text_money() { return "เงิน"; }
	public static String Text_move() { return "เดินทาง"; }
	public static String Text_nox_type_dealer() { return "ดีลเลอร์"; }
	public static String Text_nox_type_support() { return "ซัพพอร์ต"; }
	public static String Text_price() { return "ราคา"; }
	public static String Text_tag() { return "แท็ก"; }
	/**
	 * EXP stays in Latin letters at the start of this label, matching Name_exp.
	 */
	public static String Text_to_next_level() { return "EXP ถึงเลเวลถัดไป"; }
	public static String Text_view_skill() { return "ดูสกิล"; }

	//  .  .  .  .  .  Transfer / popup  .  .  .  .  .
	public static String Trans_error_for_retry() { return "การเชื่อมต่อล้มเหลว\nกรุณาลองอีกครั้ง"; }
	/**
	 * The statement form. Trans_error_for_retry_confirm is the question form, with the same first
	 * line.
	 */
	public static String Trans_error_for_retry_confirm() { return "การเชื่อมต่อล้มเหลว\nลองอีกครั้งใช่ไหม?"; }
	/**
	 * The connection-error text that does not ask for a retry.
	 */
	public static String Trans_error_no_retry() { return "เกิดข้อผิดพลาดในการเชื่อมต่อ"; }
	public static String Ui_change_tab_loading() { return "กำลังโหลด..."; }
	/**
	 * Popup button labels. They match the Text_ yes, no and confirm words exactly, as separate
	 * copies.
	 */
	public static String Uipop_btn_no() { return "ไม่"; }
	public static String Uipop_btn_ok() { return "ตกลง"; }
	public static String Uipop_btn_yes() { return "ใช่"; }
}
