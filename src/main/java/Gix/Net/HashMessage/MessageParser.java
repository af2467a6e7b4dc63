/*
 * Turns XML message layouts into MessageStruct arrays and uses them to convert between framed byte
 * packets and NHashtable key-value maps. The layouts come from GetMsgStructList, which returns
 * null in this class, so lookups find nothing unless it is overridden. To read a packet, the code
 * strips the length prefix and decrypts the body when an XORCrypto is set. It then takes the
 * leading short as the oper code, and ParseElement walks the layout's elements in order, advancing
 * a shared byte index. To write, WriteElement appends each field's bytes and the oper code goes in
 * front; the body is then encrypted and given a length prefix whose width TYPE_PACKET_LEN chooses.
 */
package Gix.Net.HashMessage;

import Gix.Net.HashMessage.MessageSturctElement.ParamType;
import Gix.Security.XORCrypto;
import Gix.Xml.GXMLConvert;
import Gix.util.BitConverter;
import Gix.util.NHashtable;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MessageParser {
	//#region *** 静态方法 ***
	public static MessageSturctElement.ParamType TYPE_PACKET_LEN = MessageSturctElement.ParamType.PARAMTYPE_INT;
	//#region CreateMsgStructs 由xml文件生产消息处理器的方法
	/**
	 * 由xml文件生产消息处理器的方法
	 * @param fileName 要读取的xml文件
	 * @return 一个包含消息描述的MessageStruct数组
	 */
	public static MessageStruct[] CreateMsgStructs(String fileName)
	{
		//根据XML生成DOCUMENT文档对象
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体
		try {
			// Turning off external general and parameter entities keeps the parser from pulling in
			// files or URLs named in the layout XML; a parser that rejects these features keeps
			// its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
			// 解析器不支持这些特性时保持默认设置
		}
		// DocumentBuilder（解析器）定义的 API，用来从 XML 文档获取 DOM 文档实例
		DocumentBuilder builder = null;
		// Configuration and parse failures are rethrown unchecked, so callers get a
		// RuntimeException rather than a null or empty array.
		try{
		   builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) { 
			throw new RuntimeException(pce);
		}
		
		Document msgXML = null;
		try {
			msgXML = builder.parse(new File(fileName));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return CreateMsgStructs(msgXML);


	}

	/**
	 * 由xml文档生产消息处理器的方法
	 * @param data 已读取的xml文档
	 * @return 一个包含消息描述的MessageStruct数组
	 */
	public static MessageStruct[] CreateMsgStructs(Document data)
	{
		//获取根节点下的msg节点
		ArrayList<Node> nodeListMsg = GXMLConvert.SelectNodes(data.getFirstChild(), "msg");
		// One entry per msg node under the document's first child, built in document order.
		MessageStruct[] msgStructList = new MessageStruct[nodeListMsg.size()];
		int iCurrentCount = 0; //当前消息的索引
		
		for (Node node : nodeListMsg) {
			msgStructList[iCurrentCount] = new MessageStruct(node);
			iCurrentCount++;
		}
		return msgStructList;
	}
	//#endregion
	
	/**
	 * 根据字符串返回该字符串的字节长度，目前使用UTF-8编码测试，但可更改
	 * @param sValue 要测试字节长度的字符串
	 * @return 字节长度
	 */
	public static int GetByteLengthFromString(String sValue)
	{
		// Counts UTF-8 bytes, not chars: "ab" gives 2, and each CJK character adds 3. Null, or an
		// encoding failure, gives 0.
		int i = 0;
		if(sValue != null)
		{
			try
			{
				byte[] bfEndcoded = sValue.getBytes("UTF-8");
				i = bfEndcoded.length; 
			}
			catch(Exception e)
			{
				
			}
		}
		return i;	
	}
	//#endregion

	protected MessageStruct[] GetMsgStructList()
	{
		// With no layouts, both GetMessageStruct overloads return null, so ParseMessage yields an
		// empty map and WriteObject an oper-only body.
		return null;
	}
	
	/**
	 * Linear scan where the first layout whose id matches wins, so later duplicates are never
	 * reached; null when there is no match or no list.
	 */
	protected MessageStruct GetMessageStruct(String id)
	{
		MessageStruct struct = null; 
		MessageStruct[] msgStructList = GetMsgStructList();
		if(msgStructList != null)
		{
			int iLen = msgStructList.length;
			for(int i=0;i<iLen;i++)
			{
				if(msgStructList[i].id().equals(id))
				{
					struct = msgStructList[i];
					break;
				}
			}
		}
		return struct;
	}
	/**
	 * Same first-match scan as the id overload, keyed on the oper code that heads each packet
	 * body.
	 */
	protected MessageStruct GetMessageStruct(short operCode)
	{
		MessageStruct struct = null; 
		MessageStruct[] msgStructList = GetMsgStructList();
		if(msgStructList != null)
		{
			int iLen = msgStructList.length;
			for(int i=0;i<iLen;i++)
			{
				if(msgStructList[i].operCode() == operCode)
				{
					struct = msgStructList[i];
					break;
				}
			}
		}
		return struct;
	}

	public NHashtable GetHashTableObject(String id)
	{
		return GetHashTableObject(this.GetMessageStruct(id));
	}
	public NHashtable GetHashTableObject(short operCode)
	{
		return GetHashTableObject(this.GetMessageStruct(operCode));
	}
	/**
	 * Gives a table already holding the oper code and id under the keys ParseMessage fills, ready
	 * for field values and WriteObject; null when no layout matched.
	 */
	public NHashtable GetHashTableObject(MessageStruct msgstruct)
	{
		NHashtable hashtable = null;
		if(msgstruct != null)
		{
			hashtable = new NHashtable();
			hashtable.put(MessageStruct.ATTRIB_OPER, msgstruct.operCode());
			hashtable.put(MessageStruct.ATTRIB_ID, msgstruct.id());
		}
		return hashtable;
	}
	
	//#region *** 支持加密 xor key与expand ***
	protected XORCrypto _crypto = null;
	public boolean GetIsCryptoSetted()
	{
		return this._crypto != null; 
	}
	/**
	 * Once set, every later EncryptBody and DecryptBody call, and so every packet read or written,
	 * goes through this key.
	 */
	public void SetCrypto(byte[] ba, int iKeyBase, int iKeyExpand)
	{
		_crypto = new XORCrypto(ba, iKeyBase, iKeyExpand);
	}
	public void ClearCrypto()
	{
		if(_crypto != null)
			_crypto.Dispose();
		_crypto = null;
	}
	public byte[] EncryptBody(byte[] ba)
	{
		// With no crypto set, bodies pass through unchanged, so both ends must agree on whether
		// crypto is on.
		return _crypto != null ? _crypto.encrypt(ba) : ba; 
	}
	public byte[] DecryptBody(byte[] ba)
	{
		return _crypto != null ? _crypto.decrypt(ba) : ba; 
	}
	//#endregion
	
	
	//#region *** 消息解析方法 ***
	public NHashtable ParseMessage(byte[] src) {
		NHashtable rlt = new NHashtable();
		// Shorter input yields an empty table with no oper or id keys.
		if(src.length < 4) //消息的最短长度为4个字节 [int]len
		{
			return rlt;	
		}
		else
		{
			byte[] newSrc = null;
			// The length prefix is skipped, not checked: 4 bytes when TYPE_PACKET_LEN is the int
			// type, else 2. For example a 10-byte packet with an int prefix leaves a 6-byte body
			// to decrypt.
			if(TYPE_PACKET_LEN.equals(ParamType.PARAMTYPE_INT))
			{
				int iLenCopy = src.length - 4;
				newSrc = new byte[iLenCopy];
				for(int i=0;i<iLenCopy;i++)
				{
					newSrc[i] = src[i+4];
				}
			}
			else
			{
				int iLenCopy = src.length - 2;
				newSrc = new byte[iLenCopy];
				for(int i=0;i<iLenCopy;i++)
				{
					newSrc[i] = src[i+2];
				}
			}
			// Decryption covers only the body, matching WriteObject, which encrypts before
			// prefixing the length.
			byte[] bs = this.DecryptBody(newSrc);
			
			//根据前几个字节获取oper
			short sOperCode = 0;
			try
			{
				// If the oper code cannot be read it stays 0, which then matches only a layout
				// whose oper is 0.
				sOperCode = BitConverter.ToInt16(bs, 0);
			}
			catch(Exception e)
			{
				
			}
			MessageStruct msgstruct = this.GetMessageStruct(sOperCode);
			if (msgstruct != null) {
				rlt.put(MessageStruct.ATTRIB_OPER, msgstruct.operCode());
				rlt.put(MessageStruct.ATTRIB_ID, msgstruct.id());
				// Fields start at index 2, right after the oper code, and each ParseElement call
				// returns the index where the next field begins.
				int iLastIndex = 0;
				iLastIndex += 2; //short占用2个字节
				int iLen = msgstruct.elementList().length;
				for (int i = 0; i < iLen; i++) {
					iLastIndex = this.ParseElement(msgstruct.elementList()[i], rlt, bs, iLastIndex);
				}
			} else {
				return rlt;
			}
		}
		return rlt;
	}
	/**
	 * Reads one element at iLastIndex into rlt and returns the advanced index. Conditions and
	 * counts are looked up in rlt, so any field they name must come earlier in the layout, or
	 * earlier in the same item inside an array.
	 */
	protected int ParseElement(MessageSturctElement ele, NHashtable rlt, byte[] src, int iLastIndex)
	{
		// 判断List是否需要根据某个值为特定时不存在
		if (ele.paramExistBy().length() > 0) {
			try
			{
				int iExistValue = rlt.GetTransformedInt32(ele.paramExistBy());
				if (iExistValue != ele.paramExistValue()) {
					return iLastIndex;
				}
			}
			catch(Exception e)
			{				
			}
		}

		// 判断List是否需要根据某个值为特定时跳过
		if (ele.paramPassBy().length() > 0) {
			try
			{
				int iPassValue = rlt.GetTransformedInt32(ele.paramPassBy());
				if (iPassValue == ele.paramPassValue()) {
					return iLastIndex;
				}
			}
			catch(Exception e)
			{				
			}
		}

		if (ele.paramType().equals(ParamType.PARAMTYPE_SHORT)) {
			// Out-of-range reads store 0 but still advance by the full width, so later fields also
			// fall out of range and get defaults rather than shifted data.
			if (iLastIndex + 2 > src.length) // 已经超过长度
				rlt.put(ele.paramName(), (short)0);
			else
			{
				//判断是否小于2个字节的情况
				try
				{
					rlt.put(ele.paramName(), BitConverter.ToInt16(src, iLastIndex));
				}
				catch(Exception e)
				{
					Log.i("ParseElement", e.getMessage());
					rlt.put(ele.paramName(), (short)0);
				}
			}
			iLastIndex += 2;
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_BYTE)) {
			if (iLastIndex + 1 > src.length)
				rlt.put(ele.paramName(), (byte)0);
			else
				rlt.put(ele.paramName(), src[iLastIndex]);
			iLastIndex += 1;
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_INT)) {
			if (iLastIndex + 4 > src.length) // 已经超过长度
				rlt.put(ele.paramName(), 0);
			else
			{
				//判断是否小于4个字节的情况
				try
				{
					rlt.put(ele.paramName(), BitConverter.ToInt32(src, iLastIndex));
				}
				catch(Exception e)
				{
					Log.i("ParseElement", e.getMessage());
					rlt.put(ele.paramName(), 0);
				}
			}
			iLastIndex += 4;
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_BUFFER)) {
			int iCutLength = 0; // 需要截断的长度
			// Length comes from an earlier field named by paramCountBy, else from the fixed
			// paramLength; e.g. a count field holding 5 cuts 5 bytes.
			if (ele.paramCountBy().length() > 0) // 判断动态长度
			{
				iCutLength = rlt.GetTransformedInt32(ele.paramCountBy());
			} else // 如果无则使用固定长度
			{
				iCutLength = ele.paramLength();
			}
			// A length of 0 or less stores nothing and leaves the index alone.
			if (iCutLength > 0) {
				// If fewer bytes remain than asked for, an empty array is stored, yet the index
				// still moves by the full length.
				if (iCutLength > src.length - iLastIndex) // 已经超过长度
				{
					rlt.put(ele.paramName(), new byte[0]);
				} else // 如果没有超过，则截取相关字节重新组合
				{
					byte[] buffer = new byte[iCutLength];
					for (int i = 0; i < iCutLength; i++) {
						// 即时没有包含那么多长度，这里不报错，取多少填多少
						if (iLastIndex + i >= src.length) {
							break;
						}
						buffer[i] = src[iLastIndex + i];
					}
					rlt.put(ele.paramName(), buffer);
				}
				iLastIndex += iCutLength;
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_STRING)) {
			int iCutLength = 0; // 需要截断的长度
			if (ele.paramCountBy().length() > 0) // 判断动态长度
				iCutLength = rlt.GetTransformedInt32(ele.paramCountBy());
			else // 如果无则使用固定长度
				iCutLength = ele.paramLength();

			// Unlike buffers, a non-positive length still stores an empty string; otherwise
			// exactly iCutLength bytes are decoded by BitConverter.ToString.
			if (iCutLength > 0) {
				if (iCutLength > src.length - iLastIndex) // 已经超过长度
					rlt.put(ele.paramName(), "");
				else
					// 如果没有超过，则截取相关字节重新组合
					rlt.put(ele.paramName(), BitConverter.ToString(src, iLastIndex, iCutLength));
				iLastIndex += iCutLength;
			}
			else
			{
				rlt.put(ele.paramName(), "");
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_ARRAY)) {
			int iArrayLength = 0; // 列表长度
			if (ele.paramCountBy().length() > 0) // 判断动态长度
				iArrayLength = rlt.GetTransformedInt32(ele.paramCountBy());
			else // 如果无则使用固定长度
				iArrayLength = ele.paramLength();

			// Each item is parsed into its own table from the element's sub-layout, continuing
			// from the shared index. The loop stops once the index has passed the end, so the
			// stored array may hold fewer items than the count. A count of 0 or less stores no
			// key.
			if (iArrayLength > 0) {
				ArrayList<NHashtable> subHashList = new ArrayList<NHashtable>();
				// 循环添加，数据已读完时停止
				for (int i = 0; i < iArrayLength; i++) {
					NHashtable sub = new NHashtable();
					int iSubLen = ele.elementList().length;
					for (int iSubEle = 0; iSubEle < iSubLen; iSubEle++) {
						iLastIndex = this.ParseElement(ele.elementList()[iSubEle], sub, src, iLastIndex);
					}
					subHashList.add(sub);
					if (iLastIndex > src.length)
						break;
				}
				rlt.put(ele.paramName(), subHashList.toArray(new NHashtable[subHashList.size()]));
			} else {
				return iLastIndex;
			}

		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_REMAINBUFFER)) {
			// Takes every byte left and moves the index to the end, so any field after it reads as
			// out of range.
			int iRemainLength = src.length - iLastIndex;
			if (iRemainLength < 0) // 已经超过长度
				iRemainLength = 0;
			byte[] baRemainbuffer = new byte[iRemainLength];
			for (int i = 0; i < iRemainLength; i++) {
				baRemainbuffer[i] = src[iLastIndex + i];
			}
			rlt.put(ele.paramName(), baRemainbuffer);
			iLastIndex = src.length;
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_DATETIME)) {
			// Six consecutive shorts: year, month, day, hour, minute, second. The wire month is
			// 1-based and Calendar's is 0-based, so 3 becomes Calendar month 2 (March), while 0
			// stays 0. Short input yields 2000-01-01 00:00:00.
			int iCutLength = 12;
			Calendar dt = null;
			if (iLastIndex + iCutLength > src.length) {
				dt = Calendar.getInstance();
				dt.set(2000, 0, 1, 0, 0, 0);
			} else // 如果没有超过，则截取相关字节重新组合
			{
				int iYear = BitConverter.ToInt16(src, iLastIndex);
				int iMonth = BitConverter.ToInt16(src, iLastIndex + 2);
				int iDay = BitConverter.ToInt16(src, iLastIndex + 4);
				int iHour = BitConverter.ToInt16(src, iLastIndex + 6);
				int iMin = BitConverter.ToInt16(src, iLastIndex + 8);
				int iSec = BitConverter.ToInt16(src, iLastIndex + 10);
				if(iMonth > 0)
					iMonth -= 1;
				dt = Calendar.getInstance();
				dt.set(iYear, iMonth, iDay, iHour, iMin, iSec);
			}
			rlt.put(ele.paramName(), dt);
			iLastIndex += iCutLength;
		}
		return iLastIndex;
	}
	//#endregion


	//#region *** 消息打包生成方法 ***
	public byte[] WriteObject(NHashtable src) {
		// Null input gives an empty array; otherwise the result is a length prefix followed by the
		// encrypted oper code and fields.
		byte[] rltLast = null;
		if (src != null) {
			// 所有的bytes
			ArrayList<byte[]> arrByteArray = new ArrayList<byte[]>();

			//获取oper，然后计算整体报文的长度
			short sOperCode = 0;
			try
			{
				// A missing or unreadable oper, or oper 0, means no layout, so the body is just
				// the two bytes of the oper code.
				sOperCode = src.GetInt16(MessageStruct.ATTRIB_OPER);
			}
			catch(Exception e)
			{
			}
			MessageStruct msgstruct = sOperCode == 0 ? null : this.GetMessageStruct(sOperCode);
			if (msgstruct != null) {
				int iLen = msgstruct.elementList().length;
				for (int i = 0; i < iLen; i++) {
					// Each element appends zero or more byte chunks in layout order, the same
					// order ParseElement reads them.
					this.WriteElement(msgstruct.elementList()[i], src, arrByteArray);
				}
			}

			int iTotalLength = 0;
			for (int i = 0; i < arrByteArray.size(); i++) {
				byte[] temp = arrByteArray.get(i);
				iTotalLength += temp.length;
			}
			
			//创建并开始组织新的报文内容
			int iIndex = 0;
			// Two extra bytes hold the oper code ahead of the fields; e.g. one int field gives a
			// 6-byte body.
			byte[] rlt = new byte[iTotalLength + 2];
			//存oper
			byte[] baOper = BitConverter.GetBytes(sOperCode);
			BitConverter.CopyTo(baOper, rlt, 0);
			iIndex += 2;
			//存剩余内容
			for (int i = 0; i < arrByteArray.size(); i++) {
				byte[] temp = arrByteArray.get(i);
				int iTempLen = temp.length;
				for (int i2 = 0; i2 < iTempLen; i2++) {
					rlt[iIndex] = temp[i2];
					iIndex++;
				}
			}
			// Only oper code and fields are encrypted; the prefix added next stays plain so the
			// reader can frame the packet before decrypting.
			rlt = this.EncryptBody(rlt);
			//在加密后的报文前加上长度
			if(TYPE_PACKET_LEN == ParamType.PARAMTYPE_INT)
			{
				// The prefix holds the encrypted body length, not counting itself: a 6-byte body
				// becomes a 10-byte frame with 6 in its first four bytes.
				int iEntireLengthAfterEncrypt = rlt.length; //包 加密后的长度
				rltLast = new byte[rlt.length + 4];
				byte[] baLen = BitConverter.GetBytes(iEntireLengthAfterEncrypt);
				BitConverter.CopyTo(baLen, rltLast, 0);
				BitConverter.CopyTo(rlt, rltLast, 4);
			}
			else
			{
				// With the 2-byte prefix the body length is cast to short, so only lengths up to
				// 32767 come through unchanged.
				short sEntireLengthAfterEncrypt = (short)rlt.length; //包 加密后的长度
				rltLast = new byte[rlt.length + 2];
				byte[] baLen = BitConverter.GetBytes(sEntireLengthAfterEncrypt);
				BitConverter.CopyTo(baLen, rltLast, 0);
				BitConverter.CopyTo(rlt, rltLast, 2);
			}
		}
		else
		{
			rltLast = new byte[0];
		}
		return rltLast;
	}

	/**
	 * Appends one element's bytes to rlt, reading the value from src by paramName. Missing or
	 * unreadable values are written as zeros of the element's size, so a sparse table still yields
	 * a frame the reader can walk.
	 */
	protected void WriteElement(MessageSturctElement ele, NHashtable src, ArrayList<byte[]> rlt) {
		if (src == null) // 如果为空则使用一个空的表
			src = new NHashtable();
		// Same exist and pass tests as ParseElement, evaluated against src, so a skipped element
		// takes no bytes on either side.
		if (ele.paramExistBy().length() > 0) // 判断是否存在
		{
			try
			{
				int iExistValue = src.GetTransformedInt32(ele.paramExistBy());
				if (iExistValue != ele.paramExistValue()) {
					return;
				}
			}
			catch(Exception e)
			{				
			}
		}

		// 判断List是否需要根据某个值为特定时跳过
		if (ele.paramPassBy().length() > 0) {
			try
			{
				int iPassValue = src.GetTransformedInt32(ele.paramPassBy());
				if (iPassValue == ele.paramPassValue()) {
					return;
				}
			}
			catch(Exception e)
			{				
			}
		}

		byte[] dataAdd = null;
		boolean bSuccessWrite = false;
		if (ele.paramType().equals(ParamType.PARAMTYPE_SHORT)) {
			if (src.containsKey(ele.paramName())) {
				try
				{
					short sValue = src.GetInt16(ele.paramName());
					dataAdd = BitConverter.GetBytes(sValue);
					bSuccessWrite = true;
				}
				catch(Exception e)
				{					
				}
			}
			if (!bSuccessWrite) {
				short sValue = 0;
				dataAdd = BitConverter.GetBytes(sValue);
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_BYTE)) {
			dataAdd = new byte[1];
			if (src.containsKey(ele.paramName())) {
				try
				{
					byte bValue = src.GetByte(ele.paramName());
					dataAdd[0] = bValue;
					bSuccessWrite = true;
				}
				catch(Exception e)
				{
				}
			}
			if (!bSuccessWrite) {
				dataAdd[0] = 0;
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_INT)) {
			if (src.containsKey(ele.paramName())) {
				try
				{
					int iValue = src.GetInt32(ele.paramName());
					dataAdd = BitConverter.GetBytes(iValue);
					bSuccessWrite = true;
				}
				catch(Exception e)
				{					
				}
			}
			if (!bSuccessWrite) {
				int iValue = 0;
				dataAdd = BitConverter.GetBytes(iValue);
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_BUFFER)) {
			// Buffers and strings are written at exactly the computed length: shorter values are
			// zero-padded, longer ones truncated; e.g. "abc" in a 5-byte string becomes a, b, c,
			// 0, 0.
			int iCutLength = 0; // 需要截断的长度
			if (ele.paramCountBy().length() > 0) // 判断动态长度
				iCutLength = src.GetTransformedInt32(ele.paramCountBy());
			else // 如果无则使用固定长度
				iCutLength = ele.paramLength();

			if (iCutLength > 0) {
				if (src.containsKey(ele.paramName())) {
					try
					{
						byte[] baValue = src.GetBytes(ele.paramName());
						dataAdd = new byte[iCutLength];
						System.arraycopy(baValue, 0, dataAdd, 0, Math.min(baValue.length, iCutLength));
						bSuccessWrite = true;
					}
					catch(Exception e)
					{
					}
				}

				if (!bSuccessWrite) {
					dataAdd = new byte[iCutLength];
				}
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_STRING)) {
			int iCutLength = 0; 
			if (ele.paramCountBy().length() > 0) // 判断动态长度
				iCutLength = src.GetTransformedInt32(ele.paramCountBy());
			else // 如果无则使用固定长度
				iCutLength = ele.paramLength();

			if (iCutLength > 0) {
				if (src.containsKey(ele.paramName())) {
					try
					{
						// Strings are encoded as UTF-8, so a count field must hold the byte count
						// that GetByteLengthFromString gives, not the char count.
						byte[] baValue = src.GetString(ele.paramName()).getBytes("UTF-8");
						dataAdd = new byte[iCutLength];
						System.arraycopy(baValue, 0, dataAdd, 0, Math.min(baValue.length, iCutLength));
						bSuccessWrite = true;
					}
					catch(Exception e)
					{
					}
				}
				if (!bSuccessWrite) {
					dataAdd = new byte[iCutLength];
				}
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_ARRAY)) {
			int iArrayLength = 0; // 列表长度
			if (ele.paramCountBy().length() > 0) // 判断动态长度
				iArrayLength = src.GetTransformedInt32(ele.paramCountBy());
			else // 如果无则使用固定长度
				iArrayLength = ele.paramLength();

			// Writes exactly iArrayLength items, using empty tables for missing ones so they come
			// out as defaults. Item bytes go straight into rlt through recursion, and dataAdd
			// stays null, so nothing more is added for the array itself.
			if (iArrayLength > 0) {
				// 循环添加
				NHashtable[] subSrcList = src.GetHashtables(ele.paramName());
				for (int i = 0; i < iArrayLength; i++) {
					NHashtable subSrc = null;
					if (i < subSrcList.length) {
						subSrc = subSrcList[i];
					} else {
						subSrc = new NHashtable();
					}
					int iSubLen = ele.elementList().length;
					for (int iSubEle = 0; iSubEle < iSubLen; iSubEle++) {
						this.WriteElement(ele.elementList()[iSubEle], subSrc, rlt);
					}
				}
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_REMAINBUFFER)) {
			// Written as is with no length, and the reader takes everything to the end, so this
			// belongs last in a layout.
			if (src.containsKey(ele.paramName())) {
				try
				{
					dataAdd = src.GetBytes(ele.paramName());
					bSuccessWrite = true;
				}
				catch(Exception e)
				{										
				}
			}
			if (!bSuccessWrite) {
				dataAdd = new byte[0];
			}
		}
		else if (ele.paramType().equals(ParamType.PARAMTYPE_DATETIME)) {
			if (src.containsKey(ele.paramName())) {
				try
				{
					Calendar dt = src.GetDateTime(ele.paramName());
					// Mirrors the reader's 12-byte layout, adding 1 to Calendar's 0-based month; a
					// missing or unreadable date writes twelve zero bytes.
					dataAdd = new byte[12];
					BitConverter.CopyTo(BitConverter.GetBytes((short)dt.get(Calendar.YEAR)), dataAdd, 0);
					BitConverter.CopyTo(BitConverter.GetBytes((short)(dt.get(Calendar.MONTH) + 1)), dataAdd, 2);
					BitConverter.CopyTo(BitConverter.GetBytes((short)dt.get(Calendar.DAY_OF_MONTH)), dataAdd, 4);
					BitConverter.CopyTo(BitConverter.GetBytes((short)dt.get(Calendar.HOUR_OF_DAY)), dataAdd, 6);
					BitConverter.CopyTo(BitConverter.GetBytes((short)dt.get(Calendar.MINUTE)), dataAdd, 8);
					BitConverter.CopyTo(BitConverter.GetBytes((short)dt.get(Calendar.SECOND)), dataAdd, 10);
					bSuccessWrite = true;
				}
				catch(Exception e)
				{
					
				}
			}
			if (!bSuccessWrite)
				dataAdd = new byte[12];
		}

		if (dataAdd != null) {
			rlt.add(dataAdd);
		}
	}
	//#endregion
}
