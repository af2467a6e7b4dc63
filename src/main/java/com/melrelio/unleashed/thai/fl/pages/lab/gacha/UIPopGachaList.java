/*
 * Builds a gacha popup from a background, an animated piece and a panel holding a title, cancel
 * button, scrolling list and money display, then asks the server for the gacha list. Server
 * replies come back through OnWebLoaderResult and are routed by tagValue: 202302 fills the list
 * and downloads line images, and 202303 handles an execution result. Running a gacha goes from a
 * line event to a confirmation popup, then an execute request; on success the panel hides, the
 * piece animates, and each rewarded nox popup is shown one after another. The reserved nox list is
 * the queue shared between the result handler and that popup chain.
 */
package com.melrelio.unleashed.thai.fl.pages.lab.gacha;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.LTWeb;
import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.server.LTNoxAdd;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.dl.LTDownloadDisplayMini;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class UIPopGachaList extends Sprite {
    /**
     * Queue of nox codes waiting for a popup; successful execution results append to it and
     * OnDisposeStartNoxPop drains it from the front. It stays null until InitUI runs.
     */
    private ArrayList<Long> _reserved_noxs = null;
    private LTUser _linked_userdata = null;
    private MoneyDisplay _ui_money = null;
    private Sprite _sp_ui = null;
    private ListDisplayer _list_gacha = null;
    private final int RLT_GACHA_EXEC_OK = 1;
    private final int RLT_GACHA_EXEC_NOT_ENOUGH_POINT = 2;
    private final int RLT_GACHA_EXEC_ERROR = 99;
    /**
     * Animation piece played after a successful execution; its EVENT_ANI_END brings the panel back
     * and starts the reward popups.
     */
    private LTMCGacha _koma = null;

    /**
     * Returns the same instance New builds, typed as Sprite.
     */
    public static Sprite New_2() {
        return New();
    }

    /**
     * The constructor is private, so instances come from here or New_2; InitUI must still be
     * called to build the UI and create the queue.
     */
    public static UIPopGachaList New() {
        UIPopGachaList rlt = new UIPopGachaList();
        rlt.init();
        return rlt;
    }

    private UIPopGachaList() {
    }

    @Override
    public void Dispose() {
        super.Dispose();
        this._linked_userdata = null;
        this._koma = null;
        this._sp_ui = null;
        this._list_gacha = null;
        this._ui_money = null;
        this.EFOnDownloadImages = null;
        this.EFOnAniEndGacha = null;
    }

    public void InitUI(LTUser linked_user_data) {
        // The event manager is enabled first because listeners below and in later responses are
        // registered through it.
        EnableEventManager();
        this._linked_userdata = linked_user_data;
        this._reserved_noxs = new ArrayList<>();
        FLBitmap bm = FLBitmap.NewWithFile("ui/gacha/bg_gacha.jpg", false);
        bm.SetScales(2.0f);
        addChild(bm);
        this._koma = LTMCGacha.New();
        this._koma.SetScales(2.0f);
        this._koma.SetXY(256.0f, 68.0f);
        addChild(this._koma);
        this._sp_ui = Sprite.New_2();
        addChild(this._sp_ui);
        BGSubwin bg = BGSubwin.New(985, 518);
        bg.SetXY(17.0f, 75.0f);
        this._sp_ui.addChild(bg);
        TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 48.0f, -1), 6.0f);
        tf.SetXY(19.0f, 10.0f);
        tf.SetText(UIText.Gacha_title());
        this._sp_ui.addChild(tf);
        TextField tf2 = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 24.0f, -1), 6.0f);
        tf2.SetXY(200.0f, 25.0f);
        tf2.SetText(UIText.Gacha_title_sub());
        this._sp_ui.addChild(tf2);
        SimpleButton btn = ButtonNormal.New(UIText.Text_Cancel());
        btn.SetXY(822.0f, 6.0f);
        btn.SetScales(0.9f);
        this._sp_ui.addChild(btn);
        // Cancel closes this popup through the inherited self-dispose handler.
        this._eventManager.AddEventListener(btn, "OnClick", EFOnDisposeSelf());
        this._list_gacha = ListDisplayer.New(true, 983, 494, 288);
        this._list_gacha.SetXY(18.0f, 87.0f);
        this._list_gacha.startPosition = 13;
        this._sp_ui.addChild(this._list_gacha);
        this._ui_money = MoneyDisplay.New();
        this._ui_money.SetXY(561.0f, 597.0f);
        this._sp_ui.addChild(this._ui_money);
        // Parks the money display far below the stage, then the GMotion moves it back to y 597, so
        // it slides in from below.
        this._ui_money.y = Stage.uiHeight + 1000;
        GMotion motion = GMotion.New(this._ui_money, 15, false);
        motion.SetMotionY(597.0f, 0.9f);
        // The list request is last, so the screen is fully built before any response can fill
        // _list_gacha.
        RefreshMoney();
        ReqGachaList();
    }

    private void ReqGachaList() {
        // tagValue 202302 lets OnWebLoaderResult tell this list reply apart from execution
        // replies.
        LTWebLoader wl = new LTWebLoader();
        wl.SetForLT(String.valueOf(LTWebLoader.DOMAIN_SERVER) + "gacha/LTNoxGacha_list.ashx");
        wl.isCompressed = true;
        wl.tagValue = 202302;
        // The blocking overlay is tied to this loader's index and covers the screen while the
        // transfer runs.
        Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
        Stage.AddWebLoader(wl);
    }

    private void RefreshMoney() {
        if (!this._isDisposed && this._linked_userdata != null) {
            this._ui_money.SetMoney(this._linked_userdata.point_cash, this._linked_userdata.point_money);
        }
    }

    @Override
    public void OnWebLoaderResult(WebLoaderResult wlr) {
        super.OnWebLoaderResult(wlr);
        // Failed or unparseable responses are left to the base class; neither branch runs for
        // them.
        if (wlr.isSuccess && wlr.CreateXML() != null) {
            if (wlr.tagValue == 202302) {
                if (this._list_gacha != null) {
                    Node nd_user_nox_gacha_list = GXMLConvert.SelectSingleNode(wlr.xml, "user_nox_gacha_list");
                    if (nd_user_nox_gacha_list != null) {
                        ArrayList<Node> arr_nox_gacha = GXMLConvert.SelectNodes(nd_user_nox_gacha_list, "nox_gacha");
                        int iLen = arr_nox_gacha.size();
                        // An empty list falls through to the alert text below; a missing
                        // user_nox_gacha_list node shows nothing at all.
                        if (iLen > 0) {
                            // One downloader collects every line's image, and its completion event
                            // loads them into the lines together.
                            LTDownloadDisplayMini sp_downloader = LTDownloadDisplayMini.New(LTWeb.PATH_RESOURCE);
                            addChild(sp_downloader);
                            this._eventManager.AddEventListener(sp_downloader, "OnDownLoadComplete", this.EFOnDownloadImages);
                            for (int i = 0; i < iLen; i++) {
                                Node nd_nox_gacha = arr_nox_gacha.get(i);
                                LineGacha line = LineGacha.New(nd_nox_gacha);
                                this._list_gacha.AddLine(line);
                                String s_image = line.image();
                                if (s_image != null && s_image.length() > 0) {
                                    sp_downloader.downloader().AddFile(s_image);
                                }
                                // Each line's execute event routes to OnLineGachaExec so the
                                // player confirms before any request is sent.
                                this._eventManager.AddEventListener(line, LineGacha.EVENT_GACHA_EXEC, this.EFOnLineGachaExec);
                            }
                            // Scrolls back to the top after the lines are added.
                            this._list_gacha.currentPosition(0.0f);
                            sp_downloader.StartDownload();
                            // Returning here keeps the empty-list alert from showing when lines
                            // exist.
                            return;
                        }
                        TextField tf = LTTextStyle.Set_ALERT(TextField.NewWith(512, 64, null, 1, 30.0f, -1), 6.0f);
                        tf.SetXY(256.0f, 322.0f);
                        tf.SetText(UIText.Gacha_no_in_town());
                        addChild(tf);
                    }
                }
            } else if (wlr.tagValue == 202303) {
                Node nd_result = GXMLConvert.SelectSingleNode(wlr.xml, "result_gacha_excute");
                // Result 1 means success and 2 means too few points; any other code only refreshes
                // the money display.
                int result = GXMLConvert.ToInt32(nd_result, "result");
                if (result == 1) {
                    Node nd_reward_noxs = GXMLConvert.SelectSingleNode(wlr.xml, "reward_noxs");
                    ArrayList<Node> txs_add_nox = GXMLConvert.SelectNodes(nd_reward_noxs, "nox_add");
                    if (txs_add_nox != null) {
                        int iLen2 = txs_add_nox.size();
                        for (int i2 = 0; i2 < iLen2; i2++) {
                            Node tx_add_nox = txs_add_nox.get(i2);
                            LTNoxAdd nox_add = LTNoxAdd.New(tx_add_nox);
                            LTNox nox = LTNox.GetInstance(nox_add.cd_nox);
                            // Only codes with a local LTNox instance are queued, so unknown
                            // rewards never reach the popup chain.
                            if (nox != null) {
                                this._reserved_noxs.add(Long.valueOf(nox.cd_nox()));
                            }
                        }
                    }
                    if (this._sp_ui != null) {
                        // The panel is hidden so the animation plays unobstructed; OnAniEndGacha
                        // shows it again.
                        this._sp_ui.visible(false);
                    }
                    if (this._koma != null) {
                        this._eventManager.AddEventListener(this._koma, LTMCGacha.EVENT_ANI_END, this.EFOnAniEndGacha);
                        this._koma.StartAnimate();
                    } else {
                        // Without an animation piece, the reward popups start at once.
                        OnAniEndGacha();
                    }
                } else if (result == 2) {
                    UIPop.NotifyToStage(UIText.Gacha_exec_not_enough_point());
                }
                // Runs for every execution result, whichever code came back.
                RefreshMoney();
            }
        }
    }

    private EventFunction EFOnDownloadImages = new EventFunction() {
        @Override
        public void OnEvent(Event e) {
            // The downloader removes its listener and disposes itself, because it is only needed
            // until its one completion event.
            UIPopGachaList.this._eventManager.RemoveEventListener(e.currentTarget);
            e.currentTarget.Dispose();
            UIPopGachaList.this.OnDownloadImages();
        }
    };

    /**
     * Now that the files are downloaded, asks each LineGacha to load its image; other lines and
     * null entries are skipped.
     */
    private void OnDownloadImages() {
        if (this._list_gacha != null) {
            int iLen = this._list_gacha.GetLineCount();
            for (int i = 0; i < iLen; i++) {
                DisplayObject dp = this._list_gacha.GetLine(i);
                if (dp != null && (dp instanceof LineGacha)) {
                    ((LineGacha) dp).LoadImage();
                }
            }
        }
    }

    private EventFunction EFOnLineGachaExec = new EventFunction() {
        @Override
        public void OnEvent(Event e) {
            if (e.currentTarget instanceof LineGacha) {
                UIPopGachaList.this.OnLineGachaExec((LineGacha) e.currentTarget);
            }
        }
    };

    public void OnLineGachaExec(LineGacha line) {
        // The confirmation carries the line's cd_nox_gacha in linkedValueLong, so the yes handler
        // knows which gacha to run without keeping a reference to the line.
        UIPop pop = UIPop.ConfirmToStage(UIText.Gacha_exec_confirm(line.isCash(), line.price()));
        pop.linkedValueLong = line.cd_nox_gacha();
        // The OnDispose listener unregisters the popup when it closes.
        this._eventManager.AddEventListener(pop, "OnYes", this.EFOnYesGachaExec);
        this._eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
    }

    private EventFunction EFOnYesGachaExec = new EventFunction() {
        @Override
        public void OnEvent(Event e) {
            if (e.currentTarget instanceof UIPop) {
                UIPopGachaList.this.ReqNoxGachaExec(((UIPop) e.currentTarget).linkedValueLong);
            }
        }
    };

    /**
     * Sends the gacha code as a cd_nox_gacha parameter under tag 202303, behind the same transfer
     * overlay as the list request.
     */
    private void ReqNoxGachaExec(long cd_nox_gacha) {
        Hashtable<String, String> hs = new Hashtable<>();
        hs.put("cd_nox_gacha", new StringBuilder(String.valueOf(cd_nox_gacha)).toString());
        LTWebLoader wl = new LTWebLoader();
        wl.SetForLT(String.valueOf(LTWebLoader.DOMAIN_SERVER) + "gacha/LTNoxGacha_execute.ashx", hs);
        wl.isCompressed = true;
        wl.tagValue = 202303;
        Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
        Stage.AddWebLoader(wl);
    }

    private EventFunction EFOnAniEndGacha = new EventFunction() {
        @Override
        public void OnEvent(Event e) {
            // Checks that the event manager still exists before unregistering, then removes the
            // listener so a later animation end does not trigger the reward chain again.
            if (UIPopGachaList.this._eventManager != null) {
                UIPopGachaList.this._eventManager.RemoveEventListener(e.currentTarget);
            }
            UIPopGachaList.this.OnAniEndGacha();
        }
    };

    private void OnAniEndGacha() {
        // Brings the panel back before the first reward popup appears.
        if (this._sp_ui != null) {
            this._sp_ui.visible(true);
        }
        OnDisposeStartNoxPop();
    }

    private EventFunction EFOnDisposeStartNoxPop = new EventFunction() {
        @Override
        public void OnEvent(Event e) {
            if (UIPopGachaList.this._eventManager != null) {
                UIPopGachaList.this._eventManager.RemoveEventListener(e.currentTarget);
            }
            // As each nox popup starts closing, unreferenced textures are released before the next
            // popup is built.
            Stage.stage.RemoveNoneReferenceTextures();
            UIPopGachaList.this.OnDisposeStartNoxPop();
        }
    };

    // Shows the next reserved nox popup; the next one follows when this popup starts disposing.
    private void OnDisposeStartNoxPop() {
        LTNox nch;
        // Removes codes from the front until one resolves to an LTNox; for example, with a queue
        // of [a, b] where a has no instance, a is dropped and b is shown. If every code fails, the
        // method returns with the queue empty.
        if (this._reserved_noxs != null && this._reserved_noxs.size() > 0) {
            do {
                if (this._reserved_noxs.size() <= 0) {
                    return;
                }
                nch = LTNox.GetInstance(this._reserved_noxs.remove(0).longValue());
            } while (nch == null);
            // Sets the nox's level to 1 before it is shown.
            nch.lv(1);
            LTQPopNox pop = LTQPopNox.New(nch);
            Stage.stage.addChild(pop);
            this._eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
            // OnStartDispose rather than OnDispose drives the chain, so the next popup is
            // requested as soon as the current one begins closing.
            this._eventManager.AddEventListener(pop, "OnStartDispose", this.EFOnDisposeStartNoxPop);
        }
    }
}
