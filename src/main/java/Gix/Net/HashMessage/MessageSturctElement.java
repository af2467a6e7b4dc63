package Gix.Net.HashMessage;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

/** 구조체 정보 담는 클래스 */
public class MessageSturctElement {
	/** 변수타입 */
	public static enum ParamType {
		PARAMTYPE_SHORT,			// 짧은 숫자
		PARAMTYPE_BYTE,				// 바이트 숫자
		PARAMTYPE_INT,			// 긴 숫자
		PARAMTYPE_BUFFER,			// 버퍼
		PARAMTYPE_STRING,			// 스트링
		PARAMTYPE_ARRAY,			// 값들
		PARAMTYPE_REMAINBUFFER,	// 남은 버퍼
		PARAMTYPE_DATETIME			// 시간
	};
	
	/** 변수타입을 문자열에서 뽑아냄
	 * @param sPT	변수타입 문자열 
	 * @return		변수타입값
	 */
	public static ParamType GetParamType(String sPT){
		// Matching is exact and case-sensitive; null throws NullPointerException, and any
		// unmatched string such as "Int" falls back to PARAMTYPE_SHORT.
		ParamType rlt = ParamType.PARAMTYPE_SHORT;
		if(sPT.equals("short")){
			rlt = ParamType.PARAMTYPE_SHORT;
		}else if(sPT.equals("byte")){
			rlt = ParamType.PARAMTYPE_BYTE;
		}else if(sPT.equals("int")){
			rlt = ParamType.PARAMTYPE_INT;
		}else if(sPT.equals("buffer")){
			rlt = ParamType.PARAMTYPE_BUFFER;
		}else if(sPT.equals("string")){
			rlt = ParamType.PARAMTYPE_STRING;
		}else if(sPT.equals("array")){
			rlt = ParamType.PARAMTYPE_ARRAY;
		}else if(sPT.equals("remainBuffer")){
			rlt = ParamType.PARAMTYPE_REMAINBUFFER;
		}else if(sPT.equals("datetime")){
			rlt = ParamType.PARAMTYPE_DATETIME;
		}
		return rlt;
	}
	
	/** 변수이름 */
	private String m_paramName = "";
	
	public String paramName(){
		return m_paramName;
	}
	/** 변수타입 */
	private ParamType m_paramType;
	
	public ParamType paramType(){
		return m_paramType;
	}
	/** 변수크기 */
	private int m_paramLength;
	
	public int paramLength(){
		return m_paramLength;
	}
	/** 존재하는여부 를결정 ,변수 이름*/
	private String m_paramExistBy = "";
	public String paramExistBy(){
		return m_paramExistBy;
	}
	/** 존재하는 여부를 결정, 값*/
	private int m_paramExistValue;
	public int paramExistValue(){
		return m_paramExistValue;
	}
	/** pass여부를 결정, 변수이름*/
	private String m_paramPassBy = "";
	public String paramPassBy(){
		return m_paramPassBy;
	}
	/** pass여부를 결정, 변수값*/
	private int m_paramPassValue;
	public int paramPassValue(){
		return m_paramPassValue;
	}
	/** 반복 횟수를 결정, 변수이름*/
	private String m_paramCountBy = "";
	public String paramCountBy(){
		return m_paramCountBy;
	}
	/** 반복 횟수를 결정, 값*/
	private int m_paramCountValue;
	public int paramCountValue(){
		return m_paramCountValue;
	}
	/** 하위 "value" 노드들로 만든 하위 변수리스트*/
	private MessageSturctElement[] m_elementList;
	public MessageSturctElement[] elementList(){
		return m_elementList;
	}
	/** 생성자
	 * @param tx	부모값에서 Node가져옴 
	 */
	public MessageSturctElement(Node tx){
		m_paramName = GXMLConvert.ToString(tx,"name");
		m_paramType = GetParamType(GXMLConvert.ToString(tx,"type"));
		m_paramLength = GXMLConvert.ToInt32(tx,"length");
		m_paramExistBy = GXMLConvert.ToString(tx,"existBy");
		m_paramExistValue = GXMLConvert.ToInt32(tx,"existValue");
		m_paramPassBy = GXMLConvert.ToString(tx,"passBy");
		m_paramPassValue = GXMLConvert.ToInt32(tx,"passValue");
		m_paramCountBy = GXMLConvert.ToString(tx,"countBy");
		m_paramCountValue = GXMLConvert.ToInt32(tx,"countValue");
		// Each child "value" node becomes a nested element built by this same constructor, so
		// nesting follows the XML depth, in the order SelectNodes returns the nodes.
		ArrayList<Node> nodeListValues = GXMLConvert.SelectNodes(tx,"value");
		// Sized even when the list is empty, so elementList() gives a zero-length array, not null,
		// for elements without "value" children.
		m_elementList = new MessageSturctElement[nodeListValues.size()];
		if(nodeListValues.size()>0){
			int iCurrentCount = 0;
			for(int i = 0,iLen=nodeListValues.size();i<iLen;i++){
				Node node = nodeListValues.get(i);
				m_elementList[iCurrentCount] = new MessageSturctElement(node);
				iCurrentCount++;
			}
		}
	}
}
