/*
 * Keeps a small name-to-string map as one encrypted string of name=value entries joined by the
 * delimiter, decrypting it on every read and re-encrypting it on every write. _indexs remembers
 * each name's position in that string, so lookups split the decrypted text and pick that slot.
 * Init must be called before any other method.
 */
package Gix.Security;

import java.util.Hashtable;

public class ProtectedHashTable {
	protected XORCrypto _crypto;
	protected byte[] _data;
	protected Hashtable<String,Integer> _indexs;
	public String delimiter="&";
	public String valueDefine="=";
	
	public void Init(byte[] arrKeys,int iKeyBase,int iKeyExpand){
		_crypto = new XORCrypto(arrKeys,iKeyBase,iKeyExpand);
		_indexs = new Hashtable<String,Integer>();
	}
	
	public String GetString(String key){
		String s = _data == null ? "" : new String(_crypto.decrypt(_data)),rlt = "";
		if(s.length() <= 0) return "";
		if(!_indexs.containsKey(key)) return "";
		int idx = _indexs.get(key);
		try{
			// split treats both separators as regular expressions; an entry saved with an empty
			// value, such as a=, splits to one piece, so the caught index error returns an empty
			// string.
			rlt = s.split(delimiter)[idx].split(valueDefine)[1];
		}catch(Exception e){}
		return rlt;
	}
	
	public String[] GetStrings(String[] keys){
		int iLen = keys.length;
		String[] rlt = new String[iLen];
		for(int i=0;i<iLen;i++) rlt[i] = "";
		String s = _data == null ? "" : new String(_crypto.decrypt(_data));
		if(s.length() <= 0) return rlt;
		String[] arr_s_in_data = s.split(delimiter);
		String s_rlt;
		String key;
		for(int i=0;i<iLen;i++){
			key   = keys[i];
			s_rlt = "";
			if(_indexs.containsKey(key)){
				int idx = _indexs.get(key);
				try{
					s_rlt = arr_s_in_data[idx].split(valueDefine)[1];
				}catch(Exception e){}
				rlt[i] = s_rlt;
			}
		}
		return rlt;
	}
	
	public void SetString(String name,String value){
		String s = _data == null ? "" : new String(_crypto.decrypt(_data));
		if(s.length() <= 0){
			// The first entry always gets position 0, whatever the index map already held.
			s += name + valueDefine + value;
			_indexs.put(name,0);
		}else{
			int idx = -1;
			if(_indexs.containsKey(name)) idx = _indexs.get(name);
			if(idx >= 0){
				String[] arrS = s.split(delimiter);
				int iLen = arrS.length;
				String sNew = "";
				for(int i=0;i<iLen;i++){
					if(i > 0) sNew += delimiter;
					if(i == idx){
						sNew += name + valueDefine + value;
					}else{
						sNew += arrS[i];
					}
				}
				s = sNew;
			}else{
				s += delimiter + name + valueDefine + value;
				// An appended name takes the next position, matching the entry just added at the
				// end.
				_indexs.put(name,_indexs.size());
			}
		}
		_data = _crypto.encrypt(s.getBytes());
	}
	
	public byte[] GetData(){
		return _data;
	}
	
	public void Dispose(){
		if(_crypto != null) _crypto.Dispose();
		_crypto = null;
		if(_indexs != null) _indexs.clear();
		_indexs = null;
		_data = null;
	}
}
