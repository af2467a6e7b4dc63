/*
 * Holds one message layout read from a msg XML node: its oper code, its id, and its value child
 * nodes turned into the element list MessageParser walks.
 */
package Gix.Net.HashMessage;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class MessageStruct {
	public static final String ATTRIB_ID = "id";
	public static final String ATTRIB_OPER = "oper";
	private short m_operCode;
	private String m_id;
	private MessageSturctElement[] m_elementList;// 子列表
	
	public short operCode()
	{
		return m_operCode;
	}
	public String id() {
		return m_id;
	}
	public MessageSturctElement[] elementList()
	{
		return m_elementList;
	}

	public MessageStruct(Node tx)
	{
		m_operCode = GXMLConvert.ToInt16(tx, ATTRIB_OPER);
		m_id = GXMLConvert.ToString(tx, ATTRIB_ID);

		// 创建子集
		ArrayList<Node> nodeListValues = GXMLConvert.SelectNodes(tx, "value");
		m_elementList = new MessageSturctElement[nodeListValues.size()];
		int iCurrentCount = 0; // 当前元素的索引
		// Elements keep the value nodes' document order, and that order fixes the byte layout on
		// the wire.
		for (Node node : nodeListValues) {
			m_elementList[iCurrentCount] = new MessageSturctElement(node);
			iCurrentCount++;
		}
	}
}
