/*
 * One row of the party editor: a dealer slot and four support slots, each a NoxSelectSpace, plus a
 * row label, a require-dealer warning and an ATK/HP stats panel. init builds the widgets and
 * registers clicks, and a click on any slot is re-dispatched as EVENT_CLICK_NOX_SPACE carrying
 * that slot's position code. SetNox is the entry point for changing slots: it routes to SetDelear
 * or SetSupport and then RefreshStats. RefreshStats sets the totals as targets of two value
 * counters, which OnEnterFrame advances and draws each frame. The getters read the slots in
 * dealer-then-support order, and most methods return early once the row is disposed.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GString;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMedium;
import com.melrelio.unleashed.thai.fl.common.nox.NoxSelectSpace;
import com.melrelio.unleashed.thai.fl.common.nums.NumIvory42;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class LTPartyEditorLine extends Sprite
{
	/**
	 * Dispatched with the clicked slot's position code as its integer payload; EFOnClickSelector
	 * sends it.
	 */
	public final String EVENT_CLICK_NOX_SPACE = "OnClickNoxSpace";
	public final String EVENT_CLICK_VIEW_SKILL = "OnClickViewSkill";
	
	protected LTPartyEditorLine(){}
	
	public static LTPartyEditorLine New(int idx, int i_userLv)
	{
		LTPartyEditorLine rlt = new LTPartyEditorLine();
		rlt.init(idx, i_userLv);
		return rlt;
	}
	public int line_idx()
	{
		return _line_idx;
	}
	/**
	 * Zero-based row index. The label shows it plus one as an ordinal, and position codes use it
	 * as the tens part.
	 */
	private int _line_idx;
	/**
	 * Player level taken at construction and compared only in init against each support slot's
	 * required level.
	 */
	private int _userLv;
	
	/**
	 * Base disposal runs first, then references are dropped; the methods that check _isDisposed
	 * return before touching the fields nulled here.
	 */
	public void Dispose()
	{
		super.Dispose();
		
		_nox_dealer = null;
		_nox_support = null;
		
		_tf_index_and_lv = null;
		_tf_require_dealer = null;
		
		_sp_stats = null;
		_tf_atk = null;
		_vcounter_atk = null;
		_tf_hp = null;
		_vcounter_hp = null;
		
		EFOnClickSelector = null;
		EFOnClickViewSkill = null;
	}
	
	protected void init(int idx, int i_userLv)
	{
		super.init();
		// Enables the _eventManager that every listener registered below goes through.
		EnableEventManager();
		
		_line_idx = idx;
		_userLv = i_userLv;
		
		BGSubwin bg = BGSubwin.New(217, 109);
		addChild(bg);

		bg = BGSubwin.New(556, 109);
		bg.x = 220;
		addChild(bg);
		
		TextField tf;

		tf = TextField.NewWith(106, 71, null, 2, 26, 0xffffffff);
		LTTextStyle.Set_METAL(tf, 6);
		tf.y = 25;
		// Initial label without a level; SetDelear rewrites it and adds the dealer's level once
		// one is set.
		tf.SetText(GString.GetOrdinal(_line_idx + 1) + " " + UIText.Text_Line());
		addChild(tf);
		_tf_index_and_lv = tf;
		
		tf = TextField.NewWith(345, 50, null, 1, 22, 0xffffffff);
		LTTextStyle.Set_METAL(tf, 4);
		tf.SetXY(220, -2);
		tf.SetText(UIText.Text_Supporter());
		addChild(tf);

		tf = TextField.NewWith(345, 50, null, 1, 22, 0xffffffff);
		tf.x = 220;
		tf.y = 50;
		tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
		tf.EnableStroke(6, 0x99000000);
		tf.SetText(UIText.Party_set_require_dealer());
		addChild(tf);
		// The warning stays visible until SetDelear receives a non-null dealer.
		_tf_require_dealer = tf;
		
		NoxSelectSpace noxselector;
		noxselector = NoxSelectSpace.New(true, null);
		noxselector.SetXY(112, 4);
		// Position code is row index times ten plus slot ordinal, and the dealer's ordinal is 1;
		// the dealer of the third row (index 2) gets 21.
		noxselector.position = _line_idx * 10 + 1;
		addChild(noxselector);
		_nox_dealer = noxselector;
		// EFOnClickSelector is already set here, because field initializers run during
		// construction, before New calls init.
		_eventManager.AddEventListener(noxselector, "OnClick", EFOnClickSelector);

		for(int i = 0; i < 4; i++)
		{
			noxselector = NoxSelectSpace.New(true, null);
			noxselector.x = i * 85 + 227;
			noxselector.y = 25;
			noxselector.SetScaleForH(80);
			noxselector.SetScaleForW(80);
			// Support ordinals run from 2 to 5; the second support (i = 1) of the first row gets 0
			// * 10 + 3 = 3.
			noxselector.position = _line_idx * 10 + (i + 2);
			addChild(noxselector);
			_nox_support[i] = noxselector;
			
			// Support slots stay locked until the user reaches the required level
			int iRequireLv = LTParty.GetLevelForSupport(i + 1);
			boolean bEnableSupport = (_userLv >= iRequireLv ? true: false);
			if(bEnableSupport)
			{
				_eventManager.AddEventListener(noxselector, "OnClick", EFOnClickSelector);
			}
			else
			{
				// Locked slots get no click listener and show the level they need, so clicks on
				// them never reach EFOnClickSelector.
				_nox_support[i].CreateLevelLimit(iRequireLv);
				_nox_support[i].isSelectable(false);
			}
		}

		// Holds the ATK/HP labels, numbers and skill button so SetDelear can show or hide them as
		// one group.
		Sprite sp = Sprite.New_2();
		addChild(sp);
		_sp_stats = sp;
		
		tf = TextField.NewWith(0, 0, null, 0, 30, 0xffffffff);
		LTTextStyle.Set_IVORY(tf, 5);
		tf.SetXY(586, 6 - tf.stroke_width);
		tf.SetText("ATK");
		sp.addChild(tf);
		
		tf = TextField.NewWith(0, 0, null, 0, 30, 0xffffffff);
		LTTextStyle.Set_IVORY(tf, 5);
		tf.SetXY(586, 33 - tf.stroke_width);
		tf.SetText("HP");
		sp.addChild(tf);
		
		NumIvory42 num;
		num = NumIvory42.New(7);
		num.align = 2;
		num.SetSpace(-2);
		num.SetScales(0.71f);
		num.SetXY(642, 8);
		sp.addChild(num);
		_tf_atk = num;
		
		// RefreshStats sets the counter's target; OnEnterFrame advances it and copies the
		// displayed value into _tf_atk.
		_vcounter_atk = new GValueCounter();
		_vcounter_atk.minimum_change = 1;
		
		num = NumIvory42.New(7);
		num.align = 2;
		num.SetSpace(-2);
		num.SetScales(0.71f);
		num.SetXY(642, 35);
		sp.addChild(num);
		_tf_hp = num;
		
		_vcounter_hp = new GValueCounter();
		_vcounter_hp.minimum_change = 1;
		
		SimpleButton btn;
		btn = ButtonMedium.New(UIText.Text_view_skill());
		btn.SetScales(0.75f);
		btn.SetXY(614, 62);
		sp.addChild(btn);
		// The button click goes through OnClickViewSkill and is re-dispatched as
		// EVENT_CLICK_VIEW_SKILL.
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickViewSkill);
	}
	/**
	 * The disposed check comes after super because Dispose nulls the counters and number widgets.
	 * Values are cast to int, which drops any fraction, and a number is written only while its
	 * widget is visible.
	 */
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		if(_isDisposed == false)
		{
			_vcounter_atk.OnEnterFrame();
			if(_tf_atk.cache_visible())
				_tf_atk.SetNum((int)_vcounter_atk.display_value());
			
			_vcounter_hp.OnEnterFrame();
			if(_tf_hp.cache_visible())
				_tf_hp.SetNum((int)_vcounter_hp.display_value());
		}
	}
	
	private NoxSelectSpace _nox_dealer;
	private NoxSelectSpace[] _nox_support = new NoxSelectSpace[4];
	
	private TextField _tf_index_and_lv;
	private TextField _tf_require_dealer;
	
	private Sprite _sp_stats;
	private NumIvory42 _tf_atk;
	private GValueCounter _vcounter_atk;
	private NumIvory42 _tf_hp;
	private GValueCounter _vcounter_hp;
	
	protected void OnClickViewSkill()
	{
		dispatchEvent(EVENT_CLICK_VIEW_SKILL);
	}
	
	public void ResetLine()
	{
		// Clearing the dealer also clears every support, so the later calls take the no-dealer
		// branch. Each call also reruns RefreshStats.
		SetNox(1, null);
		
		SetNox(2, null);
		SetNox(3, null);
		SetNox(4, null);
		SetNox(5, null);
	}
	/**
	 * Ordinal 0 is ignored. Setting the dealer (1) empties all four supports. Without a dealer, a
	 * support ordinal empties that slot and does not place the nox: SetNox(3, y) leaves support
	 * index 1 empty.
	 */
	public void SetNox(int idxOrdinalAtLine, LTNox nox)
	{
		if(idxOrdinalAtLine == 0)
			return;
		
		if(idxOrdinalAtLine == 1) // Dealer
		{
			SetDelear(nox);
			SetSupport(2, null);
			SetSupport(3, null);
			SetSupport(4, null);
			SetSupport(5, null);
		}
		else if(_nox_dealer == null || _nox_dealer.nox() == null) // No dealer set: clear the support slot
		{
			SetSupport(idxOrdinalAtLine, null);
		}
		else // Supporter
		{
			SetSupport(idxOrdinalAtLine, nox);
		}
		
		// Runs on every path, so the totals follow cleared slots too.
		RefreshStats();
	}
	/**
	 * Totals atk and hp over the filled slots. A dealer with 120/300 and one support with 40/100
	 * give targets of 160 ATK and 400 HP.
	 */
	public void RefreshStats()
	{
		if(_isDisposed)
			return;
		
		int i_total_atk = 0;
		int i_total_hp = 0;
		
		if(_nox_dealer.nox() != null)
		{
			LTNox nox = _nox_dealer.nox();
			i_total_atk += nox.atk();
			i_total_hp += nox.hp();
		}
		
		for(int i = 0; i < 4; i++)
		{
			if(_nox_support[i] != null && _nox_support[i].nox() != null)
			{
				LTNox nox = _nox_support[i].nox();
				i_total_atk += nox.atk();
				i_total_hp += nox.hp();
			}
		}

		_vcounter_atk.SetValue(i_total_atk);
		_vcounter_hp.SetValue(i_total_hp);
	}
	
	/**
	 * Ordinal 1 reads the dealer and 2 to 5 read support index ordinal minus 2; any other ordinal
	 * gives null. After Dispose both references are null, so it returns null.
	 */
	public LTNox GetNox(int idxOrdinalAtLine)
	{
		LTNox nox = null;
		if(idxOrdinalAtLine == 1) // Dealer
		{
			if(_nox_dealer != null)
				nox = _nox_dealer.nox();
		}
		else
		{
			int idx_at_array = idxOrdinalAtLine - 2;
			if(idx_at_array >= 0 
			&& idx_at_array < 4
			&& _nox_support != null)
			{
				nox = _nox_support[idx_at_array].nox();
			}
		}
		
		return nox;
	}
	/**
	 * Maps an ordinal to an array index by subtracting 2. Out-of-range ordinals such as 1 or 6 are
	 * skipped silently.
	 */
	private void SetSupport(int idxOrdinalAtLine, LTNox nox)
	{
		if(_isDisposed)
			return;
		
		int idx_at_array = idxOrdinalAtLine - 2;
		if(idx_at_array >= 0 
		&& idx_at_array < 4
		&& _nox_support != null)
		{
			_nox_support[idx_at_array].SetNox(nox);
		}
	}
	/**
	 * A null dealer shows the warning, hides the stats panel and support slots and shows the plain
	 * label. A dealer hides the warning, shows the panel and supports and adds "Lv." and its level
	 * on a second label line. Supports are not cleared here; SetNox does that.
	 */
	private void SetDelear(LTNox nox)
	{
		if(_isDisposed)
			return;
		
		_nox_dealer.SetNox(nox);
		
		_tf_require_dealer.visible(nox == null);
		if(nox == null)
		{
			_sp_stats.visible(false);
			_tf_index_and_lv.SetText(GString.GetOrdinal(_line_idx + 1) + " " + UIText.Text_Line());
		}
		else
		{
			_sp_stats.visible(true);
			_tf_index_and_lv.SetText(GString.GetOrdinal(_line_idx + 1) + " " + UIText.Text_Line() + "\n" + "Lv." + nox.lv());
		}
		
		for(int i = 0; i < 4; i++)
		{
			_nox_support[i].visible(nox != null);
		}
	}
	
	/**
	 * Sums data.cost over the filled slots; it is 0 for an empty row or after disposal.
	 */
	public int GetCost()
	{
		if(_isDisposed)
			return 0;
		
		// Dealer
		int rlt = 0;
		if(_nox_dealer.nox() != null)
			rlt = _nox_dealer.nox().data.cost;
		
		for(int i = 0; i < 4; i++)
		{
			if(_nox_support[i] != null && _nox_support[i].nox() != null)
			{
				rlt += _nox_support[i].nox().data.cost;
			}
		}
		return rlt;
	}
	/**
	 * Holds only the filled slots, dealer first, so list positions do not match slot ordinals; it
	 * is empty after disposal.
	 */
	public ArrayList<LTNox> GetNoxList()
	{
		ArrayList<LTNox> rlt = new ArrayList<LTNox>();
		
		if(_isDisposed)
			return rlt;
		
		// Dealer
		if(_nox_dealer.nox() != null)
			rlt.add(_nox_dealer.nox());
		
		for(int i = 0; i < 4; i++)
		{
			if(_nox_support[i] != null && _nox_support[i].nox() != null)
			{
				rlt.add(_nox_support[i].nox());
			}
		}
		
		return rlt;
	}
	/**
	 * Fixed length of 5: index 0 is the dealer and 1 to 4 are the supports. Empty slots stay 0, so
	 * each slot keeps its position.
	 */
	public long[] GetNoxIDs()
	{
		long[] rlt = new long[5];
		
		if(_isDisposed)
			return rlt;
		
		// Dealer
		if(_nox_dealer.nox() != null)
			rlt[0] = _nox_dealer.nox().noxID;
		
		for(int i = 0; i < 4; i++)
		{
			if(_nox_support[i] != null && _nox_support[i].nox() != null)
			{
				rlt[i + 1] = _nox_support[i].nox().noxID;
			}
		}
		
		return rlt;
	}
	/**
	 * Appends to the caller's list without checking for codes already present, so collecting from
	 * several rows can repeat values.
	 */
	public void AddChrCodes(ArrayList<Long> arr_cd_chr)
	{
		if(_isDisposed)
			return;
		
		// Dealer
		if(_nox_dealer.nox() != null)
			arr_cd_chr.add(_nox_dealer.nox().cd_chr());
		
		for(int i = 0; i < 4; i++)
		{
			if(_nox_support[i] != null && _nox_support[i].nox() != null)
				arr_cd_chr.add(_nox_support[i].nox().cd_chr());
		}
	}
	
	EventFunction EFOnClickViewSkill = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			OnClickViewSkill();
		}
	};
	
	EventFunction EFOnClickSelector = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			// currentTarget is the slot whose listener fired. Its position code lets the receiver
			// recover both the row and the slot ordinal.
			NoxSelectSpace noxselector = (NoxSelectSpace)e.currentTarget;
			
			LTPartyEditorLine.this.dispatchEventWithInteger(EVENT_CLICK_NOX_SPACE, noxselector.position);
		}
	};
}
