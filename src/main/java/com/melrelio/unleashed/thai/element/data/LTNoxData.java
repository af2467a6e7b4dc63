/*
 * Parses the nox table once in InitClass into LTNoxData objects with final fields. These are kept
 * in a static list beside an index-aligned array of their cd_nox ids, and static lookups search
 * them by id, by cake id or by town. The image id of an entry can be redirected through
 * LTNoxSkinApply: cd_cake(true) takes its skin mapping if one exists, while cd_cake(false) returns
 * the table value. InitClass must run before the lookups. DisposeClass sets the length to zero, so
 * the loops then find nothing.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.sys.LTImageCake;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTNoxData {
	public static final String NODE_NAME="nox";
	public static final String TABLE_NAME="table_nox";
	public static final String XMLCODE_HEAD="NX";
	public static final String XMLCODE_NAME="cd_nox";
	
	public static final int ATTRIB_HUMAN=1;
	public static final int ATTRIB_DIVINE=2;
	public static final int ATTRIB_ABADDON=3;
	public static final int ATTRIB_NATURAL=4;
	
	public static final int RARITY_BASIC=1;
	public static final int RARITY_COMMON=2;
	public static final int RARITY_UNCOMMON=3;
	public static final int RARITY_RARE=4;
	public static final int RARITY_SUPER_RARE=5;
	public static final int RARITY_MYTHIC=6;
	public static final int RARITY_LEGEND=7;
	
	protected static ArrayList<LTNoxData> __data_list=null;
	protected static int __data_list_len;
	/**
	 * __data_ids[i] caches __data_list.get(i).cd_nox so GetInstance can compare plain longs.
	 */
	protected static long[] __data_ids;
	
	public static void InitClass(Node root){
		ArrayList<Node> table_list=GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(root, TABLE_NAME),NODE_NAME);
		
		__data_list=new ArrayList<LTNoxData>();
		__data_list_len=table_list.size();
		__data_ids=new long[__data_list_len];
		for (int i=0;i<__data_list_len;i++){
			Node tx=table_list.get(i);
			LTNoxData ndt=new LTNoxData(tx);
			__data_list.add(ndt);
			__data_ids[i]=ndt.cd_nox;
		}
	}
	public static void DisposeClass(){
		__data_list=null;
		__data_list_len=0;
		__data_ids=null;
	}
	/**
	 * Maps a table cake id to the cake currently applied to its nox. A cake not found in the table
	 * comes back unchanged. For example, if nox X has table cake C and LTNoxSkinApply maps X to S,
	 * the result is S, and without that mapping it is C.
	 */
	public static long ConvertCakeSkin(long cd_cake){
		LTNoxData ndt=GetDataFromCake(cd_cake);
		return (ndt==null) ? cd_cake : ndt.cd_cake(true);
	}
	/**
	 * Linear search on the table cake id, not the skin one. ndt is reset to null on each miss, so
	 * the method ends with null when nothing matches and otherwise returns the first match.
	 */
	public static LTNoxData GetDataFromCake(long cd_cake){
		LTNoxData ndt=null;
		for (int i=0;i<__data_list_len;i++){
			ndt=__data_list.get(i);
			if (ndt._cd_cake==cd_cake){
				break;
			}else{
				ndt=null;
			}
		}
		return ndt;
	}
	
	
	public static ArrayList<LTNoxData> GetList(){
		// The clone is a shallow copy, so callers may add, remove or reorder items without
		// changing the table, but the entries themselves are shared.
		return (ArrayList<LTNoxData>)__data_list.clone();
	}
	/**
	 * Returns the entries whose cd_town equals the argument, in table order, in a new list on each
	 * call.
	 */
	public static ArrayList<LTNoxData> GetListTown(long l_cd_town){
		ArrayList<LTNoxData> vList=new ArrayList<LTNoxData>();
		for (int i=0;i<__data_list_len;i++){
			LTNoxData ndt=__data_list.get(i);
			if (ndt.cd_town==l_cd_town){
				vList.add(ndt);
			}
		}
		return vList;
	}
	/**
	 * Each non-empty hit sound path is put as a key with value 1. Entries sharing a path collapse
	 * into one key, and a key already in the map is overwritten with 1.
	 */
	public static void RegistFiles(HashMap<String,Integer> vList){
		for (int i=0;i<__data_list_len;i++){
			LTNoxData ndt=__data_list.get(i);
			if (ndt.snd_hit!=null&&ndt.snd_hit.length()>0){
				vList.put(ndt.snd_hit, 1);
			}
		}
	}
	/**
	 * Returns null for an unknown cd_nox. Otherwise it returns the thumbnail of the skin cake or
	 * the table cake, as bUseSkin chooses.
	 */
	public static String GetThumb(long cd_nox,boolean bUseSkin){
		LTNoxData ndt=GetInstance(cd_nox);
		return (ndt==null) ? null : LTImageCake.GetThumb(ndt.cd_cake(bUseSkin));
	}
	
	/**
	 * Walks backwards so that removing at i does not shift the indexes still to be visited. Every
	 * matching entry is removed, not only the first.
	 */
	public static void RemoveFromList(ArrayList<LTNoxData> arr_nox,long cd_nox){
		for (int i=arr_nox.size()-1;i>=0;i--){
			if (arr_nox.get(i).cd_nox==cd_nox){
				arr_nox.remove(i);
			}
		}
	}
	/**
	 * Returns the first entry with this id, or null when there is none or the table is not loaded.
	 */
	public static LTNoxData GetInstance(long cd){
		LTNoxData data=null;
		if (__data_ids!=null&&__data_list!=null){
			for (int i=0;i<__data_list_len;i++){
				if (cd==__data_ids[i]){
					return __data_list.get(i);
				}
			}
			
		}
		
		return data;
	}
	
	
	
	public final long cd_nox;
	
	public final long cd_chr;
	public final int attrib;
	public final int rarity;
	public final long cd_town;
	public final boolean isDealer;
	public final boolean isSupport;
	public final boolean isAssist;
	public final int limit_lv_nox;
	public final int cost;
	public final boolean isMale;
	public final float atk_a,atk_b,atk_c;
	public final float hp_a,hp_b,hp_c;
	public final String name;
	public final String name_sub;
	public final String artist;
	public final String[] tag;
	public final long[] skill_cd_skill;
	public final int[] skill_lv;
	
	private final long _cd_cake;
	/**
	 * With bUseSkin false the table cake id is returned. With true, the LTNoxSkinApply mapping for
	 * this cd_nox takes its place if there is one.
	 */
	public long cd_cake(boolean bUseSkin){
		long rlt=_cd_cake;
		if (bUseSkin){
			rlt=LTNoxSkinApply.ConvertForSkin(cd_nox, _cd_cake);
		}
		return rlt;
	}
	
	public final String snd_hit;
	public final boolean hasBGStory;
	public final long cd_sys_script;
	
	
//	<nox>
//    <cd_nox>NX0003</cd_nox>
//    <cd_chr>CHR0003</cd_chr>
//    <attrib>human</attrib>
//    <rarity>6</rarity>
//    <cd_town>TN0001</cd_town>
//    <isDealer>1</isDealer>
//    <isSupport>1</isSupport>
//    <isAssist>1</isAssist>
//    <limit_lv_nox>100</limit_lv_nox>
//    <cost>5</cost>
//    <isMale>1</isMale>
//    <atk_a>910</atk_a>
//    <atk_b>4</atk_b>
//    <atk_c>-26</atk_c>
//    <hp_a>1030</hp_a>
//    <hp_b>4</hp_b>
//    <hp_c>-40</hp_c>
//    <name>name</name>
//    <name_sub>name_sub</name_sub>
//    <artist>artistname</artist>
//    <tag>tag1:tag2:tag3:tag4</tag>
//    <skill_learn>
//      <cd_skill>SK0001</cd_skill>
//      <lv>1</lv>
//    </skill_learn>
//    <cd_cake>CAKE0001</cd_cake>
//    <snd_hit>file address</snd_hit>
//    <hasBGStory>1</hasBGStory>
//    <cd_sys_script>SSCR0001</cd_sys_script>
//  </nox>
   
	private LTNoxData(Node tx){
		cd_nox=GXMLConvert.ToID64(tx, XMLCODE_NAME,"NX");
				
		cd_chr=GXMLConvert.ToID64(tx, "cd_chr","CHR");
		attrib=GetAttrib(GXMLConvert.ToString(tx, "attrib"));
		rarity=GXMLConvert.ToInt32(tx, "rarity");
		cd_town=GXMLConvert.ToID32(tx, "cd_town","TN");
		
		isDealer=GXMLConvert.ToInt32(tx, "isDealer")>0;
		isSupport=GXMLConvert.ToInt32(tx, "isSupport")>0;
		isAssist=GXMLConvert.ToInt32(tx, "isAssist")>0;
		limit_lv_nox=GXMLConvert.ToInt32(tx, "limit_lv_nox");
		cost=GXMLConvert.ToInt32(tx, "cost");
		isMale=GXMLConvert.ToInt32(tx, "isMale")>0;
		
		atk_a=GXMLConvert.ToFloat(tx, "atk_a");
		atk_b=GXMLConvert.ToFloat(tx, "atk_b");
		atk_c=GXMLConvert.ToFloat(tx, "atk_c");
		
		hp_a=GXMLConvert.ToFloat(tx, "hp_a");
		hp_b=GXMLConvert.ToFloat(tx, "hp_b");
		hp_c=GXMLConvert.ToFloat(tx, "hp_c");
		
		name=GXMLConvert.ToString(tx, "name");
		name_sub=GXMLConvert.GetNodeValue(tx, "name_sub");
		artist=GXMLConvert.GetNodeValue(tx, "artist");
		tag=GXMLConvert.GetNodeValueStringArray(tx, "tag",':');
		
		// Each skill_learn child fills the same index in skill_cd_skill and skill_lv, so the two
		// arrays pair up by position. No children gives two empty arrays.
		ArrayList<Node> vListSkillLean=GXMLConvert.SelectNodes(tx, "skill_learn");
		int iLen=vListSkillLean.size();
		skill_cd_skill=new long[iLen];
		skill_lv=new int[iLen];
		
		for (int i=0;i<iLen;i++){
			Node txSkill=vListSkillLean.get(i);
			skill_cd_skill[i]=GXMLConvert.ToID64(txSkill, "cd_skill", "SK");
			skill_lv[i]=GXMLConvert.ToInt32(txSkill, "lv");
		}
		
		_cd_cake=GXMLConvert.ToID64(tx, "cd_cake","CAKE");
		snd_hit=GXMLConvert.ToString(tx, "snd_hit");
		hasBGStory=GXMLConvert.ToBit(tx, "hasBGStory");
		cd_sys_script=GXMLConvert.ToID64(tx, "cd_sys_script","SSCR");
	}
	
	/**
	 * Maps the four attribute words, matched exactly, to ATTRIB_ constants. Any other text gives
	 * 0, which no constant uses.
	 */
	private static int GetAttrib(String s){
		return s.equals("human") ? ATTRIB_HUMAN : s.equals("divine") ? ATTRIB_DIVINE : s.equals("abaddon") ? ATTRIB_ABADDON : s.equals("natural") ? ATTRIB_NATURAL : 0;
	}
	
}
