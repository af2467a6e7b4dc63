/*
 * Builds the world map page once the server's init reply arrives. OnRecvPageInit lays out the map
 * images and one button per town, locks towns whose id is above the unlocked maximum, and adds a
 * friend list. Clicking a town moves the focus arrow and refilters that list to friends based in
 * the town. The move button sends the selected town to the server and changes the page after a
 * successful reply. _selected_town, _cd_town_max and _user_friends are shared by these handlers,
 * and SetSelectedTown does nothing until OnRecvPageInit has set the list and the friends.
 */
package com.melrelio.unleashed.thai.fl.pages.world;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.DragAreaSprite;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.element.data.LTWorld;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.etc.FocusArrow;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTFriend;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class LTPage_World extends LTPage {
	
	/**
	 * Index passed to AddNormalButton when the move button is added to the tab.
	 */
	private int BTN_INDEX_MOVE_TOWN = 19235073;
	
	private SimpleButton _btn_move;
	private DragAreaSprite _sp_map;
	private ArrayList<LTFriend> _user_friends;
	/**
	 * Highest unlocked town id from the init reply; towns with a larger id are drawn as locked,
	 * and moving to them is refused.
	 */
	private long _cd_town_max;
	private FocusArrow _arrow;
	/**
	 * Town currently picked on the map; it stays 0 when userdata is null, and OnClickMoveTown then
	 * sends nothing.
	 */
	private long _selected_town;
	private ListDisplayer _list_friends;
	
	@Override
	public void Dispose() {
		super.Dispose();
		_btn_move = null;
		_sp_map = null;
		_user_friends = null;
		_arrow = null;
		_list_friends = null;
		
		EFOnClickMoveTown = null;
		EFOnClickTown = null;
	}

	@Override
	protected void OnInitPage(int iPageCode) {
		CreateUI_tab();
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);
		_btn_move = _ui_tab.AddNormalButton(UIText.Text_move(), BTN_INDEX_MOVE_TOWN);
		// Places the move button two button widths plus 5 from the right edge; e.g. uiWidth 1024
		// and width 100 give x = 1024 - 200 - 5 = 819.
		_btn_move.x = (float)Stage.uiWidth - _btn_move.width * 2.f - 5.f;
		_eventManager.AddEventListener(_btn_move, "OnClick", EFOnClickMoveTown);
	} // end initPage()
	
	@Override
	protected void OnStartPage() {
		
	}
	
	@Override
	protected void OnRecvPageInit(Node xml) {
		
		_user_friends = LTFriend.ParseFriendList(GXMLConvert.SelectSingleNode(xml, "friend_list"));
		
		_cd_town_max = GXMLConvert.ToInt64(
				GXMLConvert.SelectSingleNode(xml, "world_town_max"),
				"cd_town_max");
		
		_selected_town = 0;
		// Starting on the user's base town lets the loop below center the map on it and lets
		// SetSelectedTown list its friends.
		if(userdata != null) _selected_town = userdata.basetown;
		
		LTWorld world = LTWorld.CreateInstance();
		
		// The drag area is one screen in size over a content area of the world's full width and
		// height.
		_sp_map = DragAreaSprite.New(Stage.uiWidth, Stage.uiHeight, world.w, world.h);
		_layer_game.addChild(_sp_map);
		
		_arrow = FocusArrow.New();
		// The arrow is turned 180 degrees and scaled to 0.3, and is later placed at the top center
		// of the selected town button.
		_arrow.rotation = 180.f;
		_arrow.SetScales(0.3f);
		
		FLBitmap bm;
		int i;
		// Background images come from parallel arrays indexed by i, and all of them are added
		// before any town.
		for(i=0;i<world.img_len;++i) {
			bm = FLBitmap.NewWithFile(world.img_files[i], false);
			bm.SetXY(world.img_xs[i], world.img_ys[i]);
			bm.SetScales(world.img_scales[i]);
			_sp_map.AddChildToLayer(bm);
		}
		
		long cd_town;
		for(i=0;i<world.town_len;++i) {
			
			cd_town = world.town_ids[i];
			
			TownImageButton sb = TownImageButton.New(world.town_icons[i], cd_town);
			sb.SetXY(world.town_xs[i], world.town_ys[i]);
			
			// Only the button whose id equals the start town centers the map and receives the
			// arrow, at x = sb.x + sb.width / 2.
			if(_selected_town == cd_town) {
				_sp_map.SetFocusCenter(sb.x, sb.y);
				_arrow.SetXY(sb.x + sb.width / 2, sb.y);
			}
			
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickTown);
			
			String sTownName;
			
			// Locked town: with max 5, town id 7 gets the name "??" and black colors. An unlocked
			// id with no LTTown data gets an empty name.
			if(_cd_town_max < world.town_ids[i]) {
				sTownName = "??";
				sb.SetBaseColor(0.f, 0.f, 0.f);
				sb.SetOverColor(0.f, 0.f, 0.f);
				sb.SetRGB(0.f, 0.f, 0.f);
			} else {
				LTTown town = LTTown.GetInstance(cd_town);
				if(town != null) {
					sTownName = town.name;
				} else {
					sTownName = "";
				}
			}
			
			TextField tf;
			String s_name_on = world.town_name_on[i];
			// town_name_on picks the label side: "b" below, "l" left, "r" right, and any other
			// value above. Only the fourth NewWith argument differs between the sides.
			if(s_name_on.equals("b")) {
				tf = TextField.NewWith(256, 30, null, 1, 24.f, 0xffffffff);
			} else if(s_name_on.equals("l")) {
				tf = TextField.NewWith(256, 30, null, 2, 24.f, 0xffffffff);
			} else if(s_name_on.equals("r")) {
				tf = TextField.NewWith(256, 30, null, 0, 24.f, 0xffffffff);
			} else {
				tf = TextField.NewWith(256, 30, null, 1, 24.f, 0xffffffff);
			}
			tf.EnableStroke(4.f, 0xff000000);
			tf.SetText(sTownName);
			
			if(s_name_on.equals("b")) {
				tf.x = sb.x + sb.width / 2 - tf.width / 2;
				tf.y = sb.y + sb.height;
			} else if(s_name_on.equals("l")) {
				tf.x = sb.x - tf.width;
				// Side labels are centered vertically; e.g. button height 60 and label height 30
				// give y = sb.y + 15.
				tf.y = sb.y + (sb.height - tf.height) / 2;
			} else if(s_name_on.equals("r")) {
				tf.x = sb.x + sb.width;
				tf.y = sb.y + (sb.height - tf.height) / 2;
			} else {
				tf.x = sb.x + sb.width / 2 - tf.width / 2;
				tf.y = sb.y - tf.height;
			}
			
			// Each label is added before its own button.
			_sp_map.AddChildToLayer(tf);
			_sp_map.AddChildToLayer(sb);
			
		} // end for now cd_town
		
		// The arrow is added only after every label and town button.
		_sp_map.AddChildToLayer(_arrow);
		
		BGSubwin bg_list = BGSubwin.New(304, 144);
		bg_list.SetXY(3.f, 501.f);
		_layer_game.addChild(bg_list);
		
		_list_friends = ListDisplayer.New(false, 293, 136, 42);
		_list_friends.SetXY(10.f, 505.f);
		_list_friends.startPosition = 3;
		_layer_game.addChild(_list_friends);
		
		// Fills the friend list for the start town and sets the move button's alpha, then signals
		// that the page is ready.
		SetSelectedTown(_selected_town);
		dispatchEvent("OnPageReady");
	} // end onRecvPageInit()
	
	@Override
	protected void OnRecvChangeTab(Node xml) {
		Dispose();
	} // end onRecvChangeTab()
	
	/**
	 * _selected_town is set before SetSelectedTown because that method reads it for the move
	 * button's alpha.
	 */
	private void OnClickTown(TownImageButton sbtn) {
		_selected_town = sbtn.cd_town;
		_arrow.SetXY(sbtn.x + sbtn.width / 2, sbtn.y);
		SetSelectedTown(sbtn.cd_town);
	} // end onClickTown()
	
	private void SetSelectedTown(long cd_town) {
		if(_list_friends == null || _user_friends == null) return;
		if(_btn_move != null) {
			// Half transparent while the selected town is locked; e.g. selected 7 with max 5 gives
			// 0.5.
			_btn_move.alpha = _selected_town > _cd_town_max ? 0.5f : 1.f;
		}
		_list_friends.ClearLines(_eventManager);
		int i;
		int iLen = _user_friends.size();
		LTFriend friend;
		for(i=0;i<iLen;++i) {
			friend = _user_friends.get(i);
			// Only friends whose base town equals cd_town are listed, and null entries are
			// skipped.
			if(friend != null && friend.basetown == cd_town) {
				WorldFriendLine line = WorldFriendLine.New(friend);
				_list_friends.AddLine(line);
			}
		} // end for i
		// Scrolls back to the start position after the lines are rebuilt.
		_list_friends.currentPosition(_list_friends.startPosition);
	}// end setSelectedTown()
	
	private void OnClickMoveTown() {
		// No town is selected, or no base town was known.
		if(_selected_town <= 0) return;
		if(_selected_town > _cd_town_max) {
			UIPop.NotifyToStage(UIText.Msg_cannot_move_town());
			return;
		}
		ReqMoveTown(_selected_town);
	} // end onClickMoveTown()
	
	private void ReqMoveTown(long cd_town) {
		
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_town", "" + cd_town);
		
		LTWebLoader wl = new LTWebLoader();
		// Tag 206101 ties the reply to the branch in OnWebLoaderResult.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/world/Func_move_town.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 206101;
		
		// The blocking overlay is keyed by the loader's index and is added before the loader is
		// queued.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	} // end reqMoveTown()
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Only the move reply is handled here. A success with XML that parses changes to page 1,
		// and any other result leaves the page as it is.
		if(wlr.tagValue == 206101) {
			if(wlr.isSuccess && wlr.CreateXML() != null) {
				DispatchChangePage(1);
			}
		}
	} // end onWebLoaderResult()
	
	
	
	private EventFunction EFOnClickTown = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Ignores click events whose target is not a town button.
			if(e.currentTarget instanceof TownImageButton) {
				OnClickTown((TownImageButton)e.currentTarget);
			}
		}};
		
	private EventFunction EFOnClickMoveTown = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickMoveTown();
		}};

}
