/*
 * Loads a quest map from XML: name fields, size, AP costs and a list of spaces built from its `mn`
 * children. After every space exists, `Init` turns each space's numeric next-space references into
 * object links through `GetMapNode`. `Dispose` releases the spaces and clears the list.
 */
package com.melrelio.unleashed.thai.element.quest;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTQuestMapData {
	
	public static final String XMLCODE_HEAD = "QM";
	
	/** マップID。 **/
	protected long _cd_map;
	/** マップIDを取得します。 **/
	public long cd_map() { return _cd_map; }
	/** ファイル名。 **/
	protected String _fileName;
	/** ファイル名を取得します。 **/
	public String fileName() { return _fileName; }
	/** 音楽ファイル名。 **/
	protected String _mus;
	public String mus() { return _mus; }
	/** マップ幅です。 **/
	public int map_w;
	/** マップ高さ。 **/
	public int map_h;
	/** 移動時のAP消費量。 **/
	public int ap_walk;
	/** 移動時のAP消費量。(分かれ道の場合) **/
	public int ap_walk_select;
	/** 戦闘時のAP消費量。 **/
	public int ap_battle;
	/** マップノードリスト。 **/
	private ArrayList<LTQuestMapSpace> _nodes;
	public ArrayList<LTQuestMapSpace> nodes() { return _nodes; }
	
	
	public static LTQuestMapData New(Node tx) {
		LTQuestMapData rlt = new LTQuestMapData();
		rlt.Init(tx);
		return rlt;
	}
	
	private LTQuestMapData() {
	
	}
	
	public void Dispose() {
		if (_nodes != null) {
			// Each space is disposed in reverse order, then the list is dropped, so `GetMapNode`
			// returns null afterwards.
			for (int i=_nodes.size()-1; i >= 0;i--) {
				_nodes.get(i).Dispose();
			}
		}
		_nodes = null;
	}
	
	private void Init(Node tx) {
		this._cd_map = GXMLConvert.ToID64(tx, "cd_map", XMLCODE_HEAD);
		this._fileName = GXMLConvert.ToString(tx, "fileName");
		this._mus = GXMLConvert.ToString(tx, "mus");
		this.map_w = GXMLConvert.ToInt32(tx, "map_w");
		this.map_h = GXMLConvert.ToInt32(tx, "map_h");
		
		this.ap_walk = GXMLConvert.ToInt32(tx, "ap_walk");
		this.ap_walk_select = GXMLConvert.ToInt32(tx, "ap_walk_select");
		this.ap_battle = GXMLConvert.ToInt32(tx, "ap_battle");
		
		this._nodes = new ArrayList<LTQuestMapSpace>();
		ArrayList<Node> txs_map_nodes = GXMLConvert.SelectNodes(tx, "mn");
		for (Node tx_node : txs_map_nodes) {
			LTQuestMapSpace mn = LTQuestMapSpace.New(tx_node);
			this._nodes.add(mn);
		}

		//次のノードの参照をつなぐ
		for (LTQuestMapSpace mn : this._nodes) {
			// A value of 0 or less means no link. A number that matches no space leaves the link
			// null.
			if (mn.next_p > 0) {
				mn.node_next_p = GetMapNode(mn.next_p);
			}
			if (mn.next_s > 0) {
				mn.node_next_s = GetMapNode(mn.next_s);
			}
		}
	}
	
	/**
	 * マップノードを取得します.
	 * @param iNodeNo
	 */
	public LTQuestMapSpace GetMapNode(int iNodeNo) {
		// Linear search by space number; if two spaces share a number, the first one in XML order
		// is returned.
		if (this._nodes != null) {
			int iLen = this._nodes.size();
			for (int i=0; i < iLen; i++) {
				LTQuestMapSpace nm = this._nodes.get(i);
				if (nm.no == iNodeNo) {
					return nm;
				}
			}
		}
		return null;
	}
	
}
