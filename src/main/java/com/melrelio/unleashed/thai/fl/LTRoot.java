/*
 * Drives the app's top-level screen flow as a display-tree root: login, then download, then the
 * page, quest, script-only quest and battle screens. Every switch runs the same way. The outgoing
 * screen fires a request event, and its handler removes that screen's listeners and blocks its
 * touch input. A ChangerScreen is then put on the stage over it, and the actual switch waits for
 * that changer's OnChangeReady. The switch frees textures and sounds, builds the next screen,
 * wires its events and asks it to load. When that screen reports ready, the handler sets the
 * changer's isNextScreenHasReady and starts the screen. The shared fields _changer_for_page,
 * _page_next and _isOpeningView carry state between these asynchronous steps.
 */
package com.melrelio.unleashed.thai.fl;

import Gix.Net.Web.WebLoaderResult;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.EventManager;
import Gix.android.flash.event.custom.EventWithBoolean;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.event.custom.EventWithObject;

import com.melrelio.unleashed.thai.fl.battle.LTBattleMain;
import com.melrelio.unleashed.thai.fl.common.changer.ChangerScreen;
import com.melrelio.unleashed.thai.fl.iap.UIBuySphere;
import com.melrelio.unleashed.thai.fl.initial.LoadingApp;
import com.melrelio.unleashed.thai.fl.initial.dl.LTDownloadRoot;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.pages.friend.LTPage_Friend;
import com.melrelio.unleashed.thai.fl.pages.lab.LTPage_Lab;
import com.melrelio.unleashed.thai.fl.pages.menu.LTPage_Menu;
import com.melrelio.unleashed.thai.fl.pages.party.LTPage_Party;
import com.melrelio.unleashed.thai.fl.pages.storage.LTPage_Storage;
import com.melrelio.unleashed.thai.fl.pages.world.LTPage_World;
import com.melrelio.unleashed.thai.fl.quest.LTQuestMain;
import com.melrelio.unleashed.thai.fl.quest.LTQuestScriptOnly;

public class LTRoot extends Sprite
{
	static public final String LOG_TAG = "LTRoot";

	/**
	 * The constructor is protected, so instances come from here; init registers the static root
	 * and shows the login screen straight away.
	 */
	static public LTRoot New()
	{
		LTRoot rlt = new LTRoot();
		rlt.init();
		return rlt;
	}
	/**
	 * Same as New, typed as Sprite for callers that expect the base display type.
	 */
	static public Sprite New_2()
	{
		return LTRoot.New();
	}
	/**
	 * Set in init and cleared in Dispose, so it refers to the most recently initialized instance
	 * until that instance is disposed.
	 */
	public static LTRoot root;

	@Override
	public void Dispose()
	{
		super.Dispose();
		root = null;

		// After this the handler fields are null, so nothing here should wire new listeners once
		// Dispose has run.
		EFOnDownLoadRootEnd = null;
		EFOnExitBattle = null;
		EFOnExitPlay = null;
		EFOnExitPlayForBattle = null;
		EFOnLoginOk = null;
		EFOnNextPageReady = null;
		EFOnReadyBattle = null;
		EFOnReadyPlay = null;
		EFOnRequestChangePage = null;
		EFOnRequestPlayQuest = null;
		EFOnRequestPlayQuestScriptOnly = null;
		EFOnRequestRaidStart = null;
	}

	protected LTRoot()
	{
		super();
	}

	@Override
	public void init()
	{
		super.init();
		// Must run before DisplayLogin, which registers a listener through _eventManager.
		EnableEventManager();

		root = this;
		DisplayLogin();
	}

	////////////////////
	private boolean _isOpeningView = false;

	public boolean has_check_od = false;

	/////////////////////;
	private EventFunction EFOnLoginOk = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);
			_isOpeningView = ((EventWithBoolean) e).content;

			ChangerScreen changer = ChangerScreen.New(e.currentTarget);
			Stage.stage.addChild(changer);

			_eventManager.AddEventListener(changer, "OnChangeReady", new EventFunction()	{
				@Override
				public void OnEvent(Event e)
				{
					Stage.MusicStop();

					ChangerScreen changer = ((ChangerScreen) e.currentTarget);
					_eventManager.RemoveEventListener(e.currentTarget);

					// The download screen is added before the changer is told the next screen is
					// ready, so the changer uncovers a screen that already exists.
					DisplayDownload();
					changer.isNextScreenHasReady = true;
				}
			});
		}
	};

	private void DisplayLogin()
	{
		LoadingApp appload = LoadingApp.New();
		addChild(appload);
		_eventManager.AddEventListener(appload, "OnLoginOK", EFOnLoginOk);
	}

	private void DisplayDownload()
	{
		LTDownloadRoot dl = LTDownloadRoot.New(_isOpeningView);
		addChild(dl);
		_eventManager.AddEventListener(dl, "OnDownLoadEnd", EFOnDownLoadRootEnd);
	}

	//////////////
	private EventFunction EFOnDownLoadRootEnd = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);
			PrepareChangePage(1, e.currentTarget);
		}
	};

	///////////////
	private int _page_next = 0;
	/**
	 * The transition in progress. Each ready handler marks it ready and nulls it. Starting a new
	 * transition overwrites it, so only one transition is tracked at a time.
	 */
	private ChangerScreen _changer_for_page;
	private EventFunction EFOnNextPageReady = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			// Only the OnPageReady listener is removed; the page keeps its request listeners for
			// later navigation.
			_eventManager.RemoveEventListener(e.currentTarget, "OnPageReady", EFOnNextPageReady);

			if (_changer_for_page != null) _changer_for_page.isNextScreenHasReady = true;
			_changer_for_page = null;

			LTPage page = ((LTPage) e.currentTarget);

			page.StartPage();
		}
	};

	/**
	 * The target page id comes from the EventWithInteger content. The current page is flagged
	 * isPrepareDispose and loses touch input, so it takes no input while the changer covers it.
	 */
	private EventFunction EFOnRequestChangePage = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			EventWithInteger intEvent = (EventWithInteger) e;
			LTPage page = ((LTPage) e.currentTarget);
			page.isPrepareDispose = true;
			page.touchEnabled = false;

			PrepareChangePage(intEvent.content, e.currentTarget);
		}
	};

	/////////////
	private void PrepareChangePage(int idx, EventDispatcher prev)
	{
		_page_next = idx;

		_changer_for_page = ChangerScreen.New(prev);
		Stage.stage.addChild(_changer_for_page);

		_eventManager.AddEventListener(_changer_for_page, "OnChangeReady", new EventFunction()	{
			@Override
			public void OnEvent(Event e)
			{
				_eventManager.RemoveEventListener(e.currentTarget);
				ChangePage();
			}
		});
	}

	private void ChangePage()
	{
		// Unreferenced textures and all sounds are released before the next screen is built; each
		// Prepare* step does the same.
		Stage.stage.RemoveNoneReferenceTextures();
		Stage.gameGL().audio.UnloadSoundAll();

		LTPage nextPage = null;

		// Several ids share one class. For example, 2002 builds LTPage_Party and the page is then
		// initialized with 2002, so the page itself sees which sub id was asked for.
		switch (_page_next)
		{
			case 1: nextPage = LTPage_Base.New(); break;

			case 2001:
			case 2002:
			case 2003: nextPage = new LTPage_Party(); break;

			case 3001:
			case 3002:
			case 3003: nextPage = new LTPage_Lab(); break;

			case 4001:
			case 4002:
			case 4003:
			case 4004: nextPage = new LTPage_Storage(); break;

			case 5001:
			case 5002:
			case 5003:
			case 5004: nextPage = new LTPage_Friend(); break;

			case 6000: nextPage = new LTPage_Menu(); break;

			case 7001: nextPage = new LTPage_World(); break;
		}

		// Unmatched ids fall back to the base page, but Init still gets the original id. For
		// example, 6001 builds LTPage_Base and calls Init(6001).
		if (nextPage == null) nextPage = LTPage_Base.New();
		addChild(nextPage);

		// Listeners are attached before Init, so events the page dispatches during Init already
		// reach these handlers.
		_eventManager.AddEventListener(nextPage, "OnPageReady", EFOnNextPageReady);
		_eventManager.AddEventListener(nextPage, "OnRequestChangePage", EFOnRequestChangePage);
		_eventManager.AddEventListener(nextPage, "OnRequestPlayQuest", EFOnRequestPlayQuest);
		_eventManager.AddEventListener(nextPage, "OnRequestPlayQuestScriptOnly", EFOnRequestPlayQuestScriptOnly);
		_eventManager.AddEventListener(nextPage, "OnRequestRaidStart", EFOnRequestRaidStart);

		nextPage.Init(_page_next);
	}

	//////////////// quest
	/////////////
	private EventFunction EFOnRequestPlayQuest = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTPage page = ((LTPage) e.currentTarget);
			page.isPrepareDispose = true;
			page.touchEnabled = false;

			OnRequestPlayQuest(e.currentTarget);
		}
	};

	/**
	 * Also used when a battle that came from a quest ends, which sends play back into a fresh
	 * quest screen.
	 */
	private void OnRequestPlayQuest(EventDispatcher prev)
	{
		_changer_for_page = ChangerScreen.New(prev);
		Stage.stage.addChild(_changer_for_page);

		_eventManager.AddEventListener(_changer_for_page, "OnChangeReady", new EventFunction()	{
			@Override
			public void OnEvent(Event e)
			{
				_eventManager.RemoveEventListener(e.currentTarget);
				PreparePlayQuest();
			}
		});
	}

	private void PreparePlayQuest()
	{
		Stage.stage.RemoveNoneReferenceTextures();
		Stage.gameGL().audio.UnloadSoundAll();

		LTQuestMain play = LTQuestMain.New();
		addChild(play);

		_eventManager.AddEventListener(play, "OnReadyPlay", EFOnReadyPlay);
		_eventManager.AddEventListener(play, "OnExitPlay", EFOnExitPlay);
		_eventManager.AddEventListener(play, "OnExitPlayForBattle", EFOnExitPlayForBattle);

		// The map data request comes after the listeners are wired; OnReadyPlay is expected once
		// the data has arrived.
		play.ReqMapData();
	}

	private EventFunction EFOnReadyPlay = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			// Only the ready listener is dropped, so OnExitPlay and OnExitPlayForBattle stay
			// active during play.
			_eventManager.RemoveEventListener(e.currentTarget, "OnReadyPlay", EFOnReadyPlay);

			if (_changer_for_page != null) _changer_for_page.isNextScreenHasReady = true;
			_changer_for_page = null;

			LTQuestMain play = ((LTQuestMain) e.currentTarget);

			play.StartPlay();
		}
	};

	/**
	 * Leaving a quest normally returns to the base page, id 1.
	 */
	private EventFunction EFOnExitPlay = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTQuestMain play = ((LTQuestMain) e.currentTarget);
			play.touchEnabled = false;

			PrepareChangePage(1, e.currentTarget);
		}
	};

	////////// quest script
	/////////////
	private EventFunction EFOnRequestPlayQuestScriptOnly = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			if (e instanceof EventWithObject)
			{
				EventWithObject objEvent = (EventWithObject)e;

				if (objEvent.content != null && objEvent.content instanceof LTQuestScriptOnly)
				{
					LTQuestScriptOnly q_script = (LTQuestScriptOnly) objEvent.content;

					_eventManager.RemoveEventListener(e.currentTarget);

					LTPage page = ((LTPage) e.currentTarget);
					page.isPrepareDispose = true;
					page.touchEnabled = false;

					OnRequestPlayQuestScriptOnly(e.currentTarget, q_script);
				}
			}
		}
	};


	private void OnRequestPlayQuestScriptOnly(EventDispatcher prev, LTQuestScriptOnly q_script)
	{
		_changer_for_page = ChangerScreen.New(prev);
		Stage.stage.addChild(_changer_for_page);
		// The changer's next field carries the script object until PreparePlayQuestScriptOnly
		// picks it up.
		_changer_for_page.next = q_script;

		_eventManager.AddEventListener(_changer_for_page, "OnChangeReady", new EventFunction()	{
			@Override
			public void OnEvent(Event e)
			{
				_eventManager.RemoveEventListener(e.currentTarget);
				PreparePlayQuestScriptOnly();
			}
		});
	}

	/**
	 * Unlike the other Prepare steps, this one also stops music.
	 */
	private void PreparePlayQuestScriptOnly()
	{
		Stage.stage.RemoveNoneReferenceTextures();
		Stage.gameGL().audio.UnloadSoundAll();
		Stage.MusicStop();

		if (_changer_for_page != null && _changer_for_page.next instanceof LTQuestScriptOnly)
		{
			LTQuestScriptOnly q_script = (LTQuestScriptOnly)_changer_for_page.next;
			addChild(q_script);

			_eventManager.AddEventListener(q_script, "OnReady", EFOnReadyQuestScriptOnly);
			_eventManager.AddEventListener(q_script, "OnExit", EFOnExitQuestScriptOnly);

			q_script.PrepareTalk();
		}
		else
		{
			// Fallback when no script is attached: the current changer is released, then a fresh
			// transition to the base page starts with no previous screen.
			if (_changer_for_page != null) _changer_for_page.isNextScreenHasReady = true;
			_changer_for_page = null;

			PrepareChangePage(1, null);
		}
	}

	/**
	 * The ready handling matches the page and quest paths, but it ends by starting the talk.
	 */
	private EventFunction EFOnReadyQuestScriptOnly = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget, "OnReady", EFOnReadyQuestScriptOnly);

			if (_changer_for_page != null) _changer_for_page.isNextScreenHasReady = true;
			_changer_for_page = null;

			LTQuestScriptOnly play = ((LTQuestScriptOnly) e.currentTarget);
			play.StartTalk();
		}
	};

	/**
	 * Ending a script-only quest returns to the base page.
	 */
	private EventFunction EFOnExitQuestScriptOnly = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTQuestScriptOnly exit = ((LTQuestScriptOnly) e.currentTarget);
			exit.touchEnabled = false;

			PrepareChangePage(1, e.currentTarget);
		}
	};

	/////////////////// battle
	private EventFunction EFOnRequestRaidStart = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTPage page = ((LTPage) e.currentTarget);
			page.isPrepareDispose = true;
			page.touchEnabled = false;

			OnRequestRaidStart(e.currentTarget);
		}
	};

	private void OnRequestRaidStart(EventDispatcher prev)
	{
		_changer_for_page = ChangerScreen.New(prev);
		Stage.stage.addChild(_changer_for_page);

		_eventManager.AddEventListener(_changer_for_page, "OnChangeReady", new EventFunction()	{
			@Override
			public void OnEvent(Event e)
			{
				_eventManager.RemoveEventListener(e.currentTarget);
				PreparePlayBattle(true, false);
			}
		});
	}

	/**
	 * Quest to battle: the raid flag defaults to false unless the event carries a boolean.
	 */
	private EventFunction EFOnExitPlayForBattle = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTQuestMain play = ((LTQuestMain) e.currentTarget);
			play.touchEnabled = false;

			boolean bIsRaid = false;
			if (e instanceof EventWithBoolean)
			{
				EventWithBoolean boolEvent = (EventWithBoolean) e;
				bIsRaid = boolEvent.content;
			}

			OnExitPlayForBattle(e.currentTarget, bIsRaid);
		}
	};

	/**
	 * bIsRaid is final so the anonymous listener can capture it for the later OnChangeReady.
	 */
	private void OnExitPlayForBattle(EventDispatcher prev, final boolean bIsRaid)
	{
		_changer_for_page = ChangerScreen.New(prev);
		Stage.stage.addChild(_changer_for_page);

		_eventManager.AddEventListener(_changer_for_page, "OnChangeReady", new EventFunction()	{
			@Override
			public void OnEvent(Event e)
			{
				_eventManager.RemoveEventListener(e.currentTarget);
				PreparePlayBattle(bIsRaid, true);
			}
		});
	}

	private void PreparePlayBattle(boolean bIsRaid, boolean bIsFromQuest)
	{
		Stage.stage.RemoveNoneReferenceTextures();
		Stage.gameGL().audio.UnloadSoundAll();

		// Raids switch off SET_AUTO_ON_START before the battle is created; non-raid battles leave
		// the static flag as it was.
		if (bIsRaid) LTBattleMain.SET_AUTO_ON_START = false;
		LTBattleMain battle = LTBattleMain.New(bIsRaid, bIsFromQuest);
		addChild(battle);

		_eventManager.AddEventListener(battle, "OnReadyBattle", EFOnReadyBattle);
		_eventManager.AddEventListener(battle, "OnExitBattle", EFOnExitBattle);

		battle.ReqBattleData();
	}

	private EventFunction EFOnReadyBattle = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			// Only the ready listener is removed, so OnExitBattle is still received later.
			_eventManager.RemoveEventListener(e.currentTarget, "OnReadyBattle", EFOnReadyBattle);

			if (_changer_for_page != null) _changer_for_page.isNextScreenHasReady = true;
			_changer_for_page = null;

			LTBattleMain battle = ((LTBattleMain) e.currentTarget);
			battle.StartBattle();
		}
	};

	private EventFunction EFOnExitBattle = new EventFunction()	{
		@Override
		public void OnEvent(Event e)
		{
			_eventManager.RemoveEventListener(e.currentTarget);

			LTBattleMain battle = ((LTBattleMain) e.currentTarget);
			battle.touchEnabled = false;

			// The battle reports whether it came from a quest. If so, play returns to a new quest
			// screen; otherwise it returns to the base page.
			if (battle.isFromQuest())
			{
				OnRequestPlayQuest(e.currentTarget);
			}
			else PrepareChangePage(1, e.currentTarget);
		}
	};

	/**
	 * After base handling, results tagged 200021 that succeeded and yield parsed XML are handed to
	 * UIBuySphere.Consume.
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);

		{
			if (wlr.tagValue == 200021 && wlr.isSuccess) // consume
			{
				// CreateXML must return non-null before wlr.xml is used, so failed parses are
				// skipped.
				if (wlr.CreateXML() != null)
				{
					UIBuySphere.Consume(wlr.xml);
				}
			}
		}
	}
}
