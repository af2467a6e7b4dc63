/*
 * Wraps a quest party editor as a sub-page and forwards the page lifecycle calls to it: create on
 * set, fill from the init XML, reload the nox list on refresh.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import com.melrelio.unleashed.thai.fl.common.party.LTPartyEditorQuest;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;

import org.w3c.dom.Node;

public class PSubPartyEditorQuest extends LTPageSub {
	
	@Override
	public void Dispose() {
		super.Dispose();
		_editor = null;
	}

	private LTPartyEditorQuest _editor;
	
	/**
	 * The null check means a repeated OnSetPage keeps the existing editor instead of adding a
	 * second one.
	 */
	@Override
	protected void OnSetPage() {
		if (_editor == null) {
			_editor = LTPartyEditorQuest.New(_page.userdata);
			addChild(_editor);
		}
	}
	
	/**
	 * Init XML that arrives before OnSetPage has built the editor is dropped.
	 */
	@Override
	protected void OnRecvPageInit(Node xml) {
		if (_editor != null) _editor.SetPartyFromXML(xml);
	}

	@Override
	public void OnRefreshUserData() {
		
	}

	@Override
	public void OnRefreshNoxList() {
		if (_editor != null) _editor.SetNoxList(_page.userdata_list_nox);
	}
	
	@Override
	public void PrepareDispose() {
		if (_editor != null) _editor.PrepareDispose();
	}

}
